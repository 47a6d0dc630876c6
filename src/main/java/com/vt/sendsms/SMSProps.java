/*
 * Holds the settings that SMSUtil.configure copies into its static fields: the vendor URLs for
 * single, bulk and template-based sending, the charset used for URL-encoding, the credentials, the
 * sender title and the response text that counts as success. It is a plain mutable holder with no
 * validation, so every property stays null until its setter is called.
 */
package com.vt.sendsms;

public class SMSProps {
	private String singlesmsurl;
	private String bulksmsurl;
	/**
	 * Template URL whose "<msisdns>" and "<message>" placeholders are filled in by
	 * SMSUtil.sendMetaMorphSMS.
	 */
	private String metamorphsmsurl;
	private String charset;
	private String userid;
	private String pass;
	private String title;
	/**
	 * Compared with the vendor's response body: sendSMS needs an exact match, bulkSMS a prefix
	 * match and sendMetaMorphSMS a case-insensitive match.
	 */
	private String successresponse;

	
	
	public String getBulksmsurl() {
		return bulksmsurl;
	}

	public void setBulksmsurl(String bulksmsurl) {
		this.bulksmsurl = bulksmsurl;
	}
	
	public String getMetamorphsmsurl() {
		return metamorphsmsurl;
	}

	public void setMetamorphsmsurl(String metamorphsmsurl) {
		this.metamorphsmsurl = metamorphsmsurl;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSinglesmsurl() {
		return singlesmsurl;
	}

	public void setSinglesmsurl(String singlesmsurl) {
		this.singlesmsurl = singlesmsurl;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getSuccessresponse() {
		return successresponse;
	}

	public void setSuccessresponse(String successresponse) {
		this.successresponse = successresponse;
	}

	@Override
	public String toString() {
		return "SmsDetails [singlesmsurl=" + singlesmsurl + ", bulksmsurl="
				+ bulksmsurl + ", charset=" + charset + ", userid=" + userid
				+ ", pass=" + pass + ", title=" + title + ", successresponse="
				+ successresponse + ", phonenumber=" + "]";
	}
}
