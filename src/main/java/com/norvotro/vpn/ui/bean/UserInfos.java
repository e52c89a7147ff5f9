/*
 * Response wrapper that pairs a status code and message with a CodeResult payload.
 */
package com.norvotro.vpn.ui.bean;

public class UserInfos {
	private int code;
	private String msg;
	private CodeResult data;
	public int getCode() {
		return code;
	}
	public CodeResult getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	
}
