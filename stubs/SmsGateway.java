/*
 * Stand-in for the SMS vendor's HTTP gateway, which delivers to phones and can't be had here.
 * It checks each request as a gateway would, prints one line per message it would deliver and
 * answers in plain text. Run it with: java stubs/SmsGateway.java <port> <userid> <pass>
 */
package stubs;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsGateway {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], System.out);
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/*
	 * Starts the gateway on 127.0.0.1 (port 0 takes a free one); delivered messages go to out
	 */
	public static HttpServer start(int port, String userid, String pass, PrintStream out) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean metamorph = "/metamorph".equals(path);
			boolean bulk = "/bulk".equals(path);
			if (!metamorph && !bulk && !"/send".equals(path)) {
				answer(exchange, 404, "ERROR unknown path " + path);
				return;
			}
			Map<String, String> fields = decode(bulk
					? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)
					: exchange.getRequestURI().getRawQuery());
			String[] numbers = String.valueOf(fields.get(metamorph ? "to" : "phone")).split(",");
			String msg = fields.get(metamorph ? "text" : "msg");
			String error = null;
			if (!userid.equals(fields.get("userid")) || !pass.equals(fields.get("pass"))) {
				error = "wrong userid or pass";
			} else if (msg == null || msg.isEmpty()) {
				error = "empty message";
			}
			for (String number : numbers) {
				if (error == null && !number.matches("\\+?[0-9]+")) {
					error = "not a phone number: " + number;
				}
			}
			if (error != null) {
				answer(exchange, 200, "ERROR " + error);
				return;
			}
			String title = fields.get("title");
			for (String number : numbers) {
				out.println((title == null ? "" : title + " ") + number + " " + msg);
			}
			answer(exchange, 200, bulk ? "OK " + numbers.length : "OK");
		});
		server.start();
		return server;
	}

	private static Map<String, String> decode(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : String.valueOf(form).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				fields.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
