import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import com.vt.sendsms.SMSProps;
import com.vt.sendsms.SMSUtil;

/*
 * Example: sends one message through all four senders of SMSUtil and prints each result.
 * Arguments: <gateway base url> <userid> <pass> <message> <number>...
 */
public class SendSms {

	public static void main(String[] args) throws Exception {
		String base = args[0];
		String msg = args[3];
		// Every argument from the fifth on is a number, and at least one is needed. The single
		// sends use the first, and an empty list makes numbers.get(0) throw.
		List<String> numbers = Arrays.asList(args).subList(4, args.length);

		SMSProps smsProps = new SMSProps();
		smsProps.setSinglesmsurl(base + "/send");
		smsProps.setBulksmsurl(base + "/bulk");
		// the template carries the credentials itself; SMSUtil fills in <msisdns> and <message>
		smsProps.setMetamorphsmsurl(base + "/metamorph?userid=" + URLEncoder.encode(args[1], "UTF-8")
				+ "&pass=" + URLEncoder.encode(args[2], "UTF-8") + "&to=<msisdns>&text=<message>");
		smsProps.setCharset("UTF-8");
		smsProps.setUserid(args[1]);
		smsProps.setPass(args[2]);
		smsProps.setTitle("Example");
		smsProps.setSuccessresponse("OK");

		SMSUtil smsUtil = SMSUtil.getInstance();
		smsUtil.configure(smsProps);
		System.out.println("sendSMS: " + smsUtil.sendSMS(numbers.get(0), msg));
		System.out.println("bulkSMS: " + smsUtil.bulkSMS(numbers, msg));
		System.out.println("sendMetaMorphSMS: " + smsUtil.sendMetaMorphSMS(numbers.get(0), msg));
		System.out.println("sendMetaMorphBulkSMS: " + smsUtil.sendMetaMorphBulkSMS(numbers, msg));
	}
}
