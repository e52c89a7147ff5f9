/*
 * Coupon record exposed only through getters; nothing here assigns its fields, so they keep
 * default values until filled by reflection, such as a JSON mapper.
 */
package com.norvotro.vpn.ui.bean;

public class Coupon {
	private String UserName;
	private double Amount;
	private int CouponID;
	private long CreateTime;
	private long ExpireTime;
	public double getAmount() {
		return Amount;
	}
	public int getCouponID() {
		return CouponID;
	}
	public long getCreateTime() {
		return CreateTime;
	}
	public long getExpireTime() {
		return ExpireTime;
	}
	public String getUserName() {
		return UserName;
	}
	
}
