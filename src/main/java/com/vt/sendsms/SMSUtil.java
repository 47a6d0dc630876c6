/*
 * Sends SMS messages through vendor HTTP endpoints, using settings held in static fields that
 * configure fills from an SMSProps. The send methods read those fields, so configure must run
 * before any send. Because the fields are static, every caller and the getInstance singleton share
 * them. sendSMS uses a GET query and bulkSMS a form POST with comma-joined numbers, both through
 * HttpURLConnection. sendMetaMorphBulkSMS joins numbers and hands them to sendMetaMorphSMS, which
 * fills a URL template and calls sendGet (Apache HttpClient). Each send returns true only when the
 * vendor's response body matches successResponse.
 */
package com.vt.sendsms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class SMSUtil {
	
	/**
	 * Created lazily by getInstance. The configuration lives in the static fields below, not in
	 * this object.
	 */
	private static SMSUtil instance;
	private static String single_sms_url = null;
	private static String bulk_sms_url = null;
	private static String charset = null;
	private static String userid = null;
	private static String pass = null;
	private static String title = null;
	private static String successResponse = null;
	private static String metamorph_sms_url = null; 
	public static SMSUtil getInstance() {
		if (null == instance) {
			synchronized (SMSUtil.class) {
				// Checked again inside the class lock so that two threads that both saw null do
				// not each build an instance.
				if (null == instance) {
					instance = new SMSUtil();
				}
			}
		}
		return instance;
	}

	/*
	 * To Configure SMSUtil from the given SMS properties
	 */
	public void configure(SMSProps smsProps) {
		
		//to load settings from the SMSProps object
		single_sms_url = smsProps.getSinglesmsurl();
		// Each field is overwritten without any check, so a property left unset in SMSProps
		// becomes null here, and URLEncoder.encode then throws when a send tries to encode it.
		bulk_sms_url = smsProps.getBulksmsurl();
		charset = smsProps.getCharset();
		userid = smsProps.getUserid();
		pass = smsProps.getPass();
		title = smsProps.getTitle();
		successResponse = smsProps.getSuccessresponse();
		metamorph_sms_url = smsProps.getMetamorphsmsurl();

	}

	/*
	 * To Send Single SMS by GET method to particular Vendor
	 */
	public boolean sendSMS(String phone, String msg) {
		HttpURLConnection connection = null;
		BufferedReader in = null;
		String response = "";
		String responseContent = "";

		// Any exception while encoding, connecting or reading is printed and swallowed, leaving
		// response empty or partial, so the method returns false instead of throwing.
		try {
			// Create connection
			String query = String.format(
					"userid=%s&pass=%s&phone=%s&msg=%s&title=%s",
					URLEncoder.encode(userid, charset),
					URLEncoder.encode(pass, charset),
					URLEncoder.encode(phone, charset),
					URLEncoder.encode(msg, charset),
					URLEncoder.encode(title, charset));
			
			// Parameters are encoded with the configured charset before being appended, e.g. msg
			// "Hi there" becomes "Hi+there".
			URL url = new URL(single_sms_url+"?"+query);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");

			try {
				connection.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// read the result from the server
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			// Lines are joined without separators, so a body "OK\n" becomes "OK" before the
			// comparison.
			while ((responseContent = in.readLine()) != null) {
				response += responseContent;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally { // close and disconnect connection
			try {
				if (null != in) {
					in.close();
				}
				if (null != connection) {
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Requires exact, case-sensitive equality, e.g. a body of "OK " does not match "OK". A
		// null successResponse makes equals return false.
		if(null != response && !"".equals(response) && response.equals(successResponse)){
			System.out.println("Message Send Successfully : " + phone + " Msg : " + msg);
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * To Send Bulk SMS by POST method to particular Vendors
	 */
	public boolean bulkSMS(List<String> phoneNumbers, String msg) throws 
	UnsupportedEncodingException, MalformedURLException, IOException{
		
		//Send only when there is at least one msisdn
		if(null != phoneNumbers && !phoneNumbers.isEmpty() && phoneNumbers.size()>=1){
			
			//Make msisdns string with comma separated
			StringBuffer msisdns= new StringBuffer();
			// Joins the numbers with commas and no trailing comma, e.g. ["111","222"] gives
			// "111,222", which is later encoded as "111%2C222".
			for(int i=0; i<phoneNumbers.size(); i++){
				msisdns.append(phoneNumbers.get(i));
				if(i != phoneNumbers.size()-1){
					msisdns.append(",");
				}
			}
			
			// Unlike sendSMS, encoding and connection errors here are not caught and propagate to
			// the caller.
			String rawData = "userid=" + URLEncoder.encode(userid, charset)
					+ "&pass=" + URLEncoder.encode(pass, charset)
					+ "&phone=" + URLEncoder.encode(msisdns.toString(), charset)
					+ "&msg=" + URLEncoder.encode(msg, charset)
					+ "&title=" + URLEncoder.encode(title, charset);
			
			HttpURLConnection connection = null;
			URL url = null;
			String agent = "Mozilla/4.0";
			OutputStream output = null;
			BufferedReader in = null;

			String response = "";
			String responseContent = "";
			String encodedData = URLEncoder.encode(rawData, charset);
			url = new URL(bulk_sms_url);

			// Create connection
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Accept-Charset", charset);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=" + charset);
			connection.setRequestProperty("User-Agent", agent);
			connection.setRequestProperty("Content-Length",
					Integer.toString(encodedData.length()));
			
			// There is no catch block, so write and read failures propagate as IOException after
			// the finally block closes the streams.
			try {
				// Send data
				output = connection.getOutputStream();
				// The request body is rawData turned into bytes with the configured charset.
				output.write(rawData.getBytes(charset));
				// read the result from the server
				in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				while ((responseContent = in.readLine()) != null) {
					response += responseContent;
				}

			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != output) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// A prefix match lets the vendor append extra text, e.g. a body of "OK 12345" passes
			// when successResponse is "OK".
			if(null != response && !"".equals(response) && response.startsWith(successResponse)){
				System.out.println("Message Send Successfully:" + msisdns + " Msg:" + msg);
				return true;
			}else{
				return false;
			}
		}else{
			// A null or empty list returns false without any network call.
			return false;
		}
	}
	
	
	/*
	 * To Send Single SMS by GET method to particular Vendor
	 */
	public boolean sendMetaMorphSMS(String phone, String msg) {
		try {
			System.out.println("===========SEND SINGLE SMS===========:"+msg+"\n"+phone);
			// The phone value is inserted as given, while the message is URL-encoded, e.g.
			// "<msisdns>" becomes "111,222" for the bulk call.
			String url = metamorph_sms_url.replace("<msisdns>", phone).replace("<message>", URLEncoder.encode(msg,charset));
			String response = sendGet(url);
			// sendGet returns "" after any request failure, so network errors end up here as
			// false.
			if(null == response || "".equals(response) ||!response.equalsIgnoreCase(successResponse)){ 
				return false;
			}else{
				System.out.println("==========================Message Successfully Send To : "+phone);
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when, for example, the template or charset is null, because replace or
			// encode then throws.
			return false;
		}
	}

	/*
	 * To Send Bulk SMS as one comma separated GET request to particular Vendor
	 */
	public boolean sendMetaMorphBulkSMS(List<String> phoneNumbersList, String msg) {
		// Stays false for a null or empty list.
		boolean sent = false;
		try {
			if(phoneNumbersList != null && !phoneNumbersList.isEmpty()){
				String msisdns = "";
				for(int i=0;i< phoneNumbersList.size();i++){
					System.out.println("=========== SEND BULK SMS ===========:"+msg+"\n"+phoneNumbersList.get(i));
					msisdns += phoneNumbersList.get(i);
					if( i != phoneNumbersList.size()-1){
						msisdns +=",";
					}
				}
				// All numbers go out in one request, so the result is a single true or false for
				// the whole batch.
				sent = sendMetaMorphSMS(msisdns, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sent;
	}
	
	// HTTP GET request
	 public static String sendGet(String url) {
	 	StringBuffer resultStringBuffer = null;
		String result = "";
		CloseableHttpClient client = null;
		try {
			System.out.println("Sending 'GET' request to URL");
			System.out.println(url);
			client = HttpClientBuilder.create().build();
			HttpGet request = new HttpGet(url);
			// The status code is only printed, so a non-2xx response's body is still returned to
			// the caller.
			HttpResponse response = client.execute(request);
	 
			System.out.println("Response Code : " 
	                        + response.getStatusLine().getStatusCode());
			System.out.println("Response Message : " 
	                        + response.getStatusLine().getReasonPhrase());
	 
			BufferedReader rd = new BufferedReader(
				new InputStreamReader(response.getEntity().getContent()));
	 
			resultStringBuffer = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				resultStringBuffer.append(line);
			}
			System.out.println(resultStringBuffer);
			result = resultStringBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally { // closing the client closes its connections and the response stream
			try {
				if (null != client) {
					client.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
 	}
	 

}
