/*
 * Tests SMSUtil against a local SmsGateway HTTP server, which prints one line per delivered
 * message into the byte buffer delivered, so each test compares that buffer with the lines it
 * expects. Before each test a gateway starts on a free port and SMSUtil is configured with URLs
 * pointing at it, and after each test the gateway is stopped. Tests that call configure again keep
 * using the field smsUtil, so they rely on getInstance returning the same object.
 */
package com.vt.sendsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.SmsGateway;

public class SMSUtilTest {

	/**
	 * The non-ASCII letters and the ampersand show that the message was encoded in the configured
	 * charset and did not split the gateway's form fields at "&".
	 */
	private static final String MSG = "Grüße & bye";
	/**
	 * The leading plus still matches the gateway's number pattern \+?[0-9]+.
	 */
	private static final List<String> NUMBERS = Arrays.asList("5550001", "+5550002");

	private final ByteArrayOutputStream delivered = new ByteArrayOutputStream();
	private HttpServer gateway;
	private String base;
	private SMSUtil smsUtil;

	@Before
	public void startGateway() throws IOException {
		// An autoflushing UTF-8 stream matches the charset that delivered() decodes with.
		gateway = SmsGateway.start(0, "vt", "secret", new PrintStream(delivered, true, StandardCharsets.UTF_8));
		base = "http://127.0.0.1:" + gateway.getAddress().getPort();
		smsUtil = configure("secret", "OK");
	}

	@After
	public void stopGateway() {
		gateway.stop(0);
	}

	private SMSUtil configure(String pass, String successResponse) {
		SMSProps smsProps = new SMSProps();
		smsProps.setSinglesmsurl(base + "/send");
		smsProps.setBulksmsurl(base + "/bulk");
		smsProps.setMetamorphsmsurl(base + "/metamorph?userid=vt&pass=" + pass + "&to=<msisdns>&text=<message>");
		smsProps.setCharset("UTF-8");
		smsProps.setUserid("vt");
		smsProps.setPass(pass);
		smsProps.setTitle("VT");
		smsProps.setSuccessresponse(successResponse);
		SMSUtil util = SMSUtil.getInstance();
		util.configure(smsProps);
		return util;
	}

	private String delivered() {
		return delivered.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void sendSMS() {
		assertTrue(smsUtil.sendSMS("5550001", MSG));
		// The gateway prints title, number and message, and println ends each line with the
		// platform separator.
		assertEquals("VT 5550001 " + MSG + System.lineSeparator(), delivered());
	}

	@Test
	public void bulkSMS() throws IOException {
		assertTrue(smsUtil.bulkSMS(NUMBERS, MSG));
		// A bulk send gives one line per number, in list order.
		assertEquals("VT 5550001 " + MSG + System.lineSeparator() + "VT +5550002 " + MSG + System.lineSeparator(),
				delivered());
	}

	@Test
	public void sendMetaMorphSMS() {
		assertTrue(smsUtil.sendMetaMorphSMS("5550001", MSG));
		// Metamorph lines have no title prefix because the template sends no title field.
		assertEquals("5550001 " + MSG + System.lineSeparator(), delivered());
	}

	@Test
	public void sendMetaMorphBulkSMS() {
		assertTrue(smsUtil.sendMetaMorphBulkSMS(Arrays.asList("5550001", "5550002"), MSG));
		assertEquals("5550001 " + MSG + System.lineSeparator() + "5550002 " + MSG + System.lineSeparator(),
				delivered());
	}

	@Test
	public void sendGet() throws IOException {
		// The query is the message already in UTF-8 form encoding: ü is %C3%BC, ß is %C3%9F, a
		// space is + and & is %26.
		assertEquals("OK", SMSUtil.sendGet(base + "/metamorph?userid=vt&pass=secret&to=5550001&text=Gr%C3%BC%C3%9Fe+%26+bye"));
		assertEquals("5550001 " + MSG + System.lineSeparator(), delivered());
		// the client must close its connection once the answer is read, not keep it open
		try (ServerSocket server = new ServerSocket(0)) {
			// The reply has a fixed length of two bytes, and reading until end of stream succeeds
			// only once the client closes. The 5000 ms timeout makes a lingering connection fail
			// the test instead of hanging it.
			new Thread(() -> SMSUtil.sendGet("http://127.0.0.1:" + server.getLocalPort() + "/")).start();
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(5000);
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nOK".getBytes(StandardCharsets.US_ASCII));
				InputStream in = socket.getInputStream();
				while (in.read() != -1) {
				}
			}
		}
	}

	@Test
	public void answerOtherThanSuccessResponseGivesFalse() throws IOException {
		// The gateway answers "ERROR wrong userid or pass", which matches "OK" by no rule.
		configure("wrong", "OK");
		assertFalse(smsUtil.sendSMS("5550001", MSG));
		assertFalse(smsUtil.bulkSMS(NUMBERS, MSG));
		assertFalse(smsUtil.sendMetaMorphSMS("5550001", MSG));
		assertFalse(smsUtil.sendMetaMorphBulkSMS(NUMBERS, MSG));
		// single sends match exactly, bulk sends by prefix, metamorph sends ignoring case
		configure("secret", "ok");
		assertFalse(smsUtil.sendSMS("5550001", MSG));
		assertFalse(smsUtil.bulkSMS(NUMBERS, MSG));
		assertTrue(smsUtil.sendMetaMorphSMS("5550001", MSG));
		configure("secret", "O");
		assertFalse(smsUtil.sendSMS("5550001", MSG));
		assertTrue(smsUtil.bulkSMS(NUMBERS, MSG));
	}

	@Test
	public void emptyOrNullNumberListGivesFalse() throws IOException {
		assertFalse(smsUtil.bulkSMS(Collections.emptyList(), MSG));
		assertFalse(smsUtil.bulkSMS(null, MSG));
		assertFalse(smsUtil.sendMetaMorphBulkSMS(Collections.emptyList(), MSG));
		assertFalse(smsUtil.sendMetaMorphBulkSMS(null, MSG));
		// An empty or null list sends no request.
		assertEquals("", delivered());
	}

	@Test
	public void unreachableGatewayFails() {
		// With no gateway running, the senders fail in different ways: sendSMS returns false,
		// bulkSMS throws IOException and sendGet returns an empty string.
		gateway.stop(0);
		assertFalse(smsUtil.sendSMS("5550001", MSG));
		assertThrows(IOException.class, () -> smsUtil.bulkSMS(NUMBERS, MSG));
		assertEquals("", SMSUtil.sendGet(base + "/send"));
	}
}
