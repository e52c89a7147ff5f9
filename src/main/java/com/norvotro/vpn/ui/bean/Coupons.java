/*
 * Response wrapper with a status code, a message and a list of Coupon records; getData returns the
 * stored list itself, not a copy.
 */
package com.norvotro.vpn.ui.bean;

import java.util.ArrayList;

public class Coupons {
	private int code;
	private ArrayList<Coupon> data;
	private String msg;
	public int getCode() {
		return code;
	}
	public ArrayList<Coupon> getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	
}
