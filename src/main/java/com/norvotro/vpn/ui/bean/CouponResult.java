/*
 * Response wrapper that pairs a status code and message with a PayCoupons payload.
 */
package com.norvotro.vpn.ui.bean;

public class CouponResult {
	private int code;
	private PayCoupons data;
	private String msg;
	public int getCode() {
		return code;
	}
	public PayCoupons getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	
}
