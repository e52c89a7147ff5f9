package com.norvotro.vpn.ui.bean;

/**
 * Reply wrapper: code and msg describe the result, and data is a plain string (an SMS serial or
 * the order info).
 */
public class CodeResult {
	/**
	 * There are no setters or constructor, so these fields are only read through the getters.
	 */
	private int code;
	private String msg;
	private String data;
	public int getCode() {
		return code;
	}
	public String getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	
}
