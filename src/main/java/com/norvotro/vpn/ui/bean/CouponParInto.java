/*
 * Coupon value filled through its constructor and then read through getters; it carries the same
 * data as Coupon, but its creation and expiry times are strings.
 */
package com.norvotro.vpn.ui.bean;

public class CouponParInto {
	private String UserName;
	private double Amount;
	private int CouponID;
	private String ExpireTime;
	private String CreateTime;
	
	/**
	 * The parameters put the expiry time before the creation time, which is the reverse of the
	 * field order; both are strings, so passing them swapped still compiles.
	 */
	public CouponParInto(String UserName,int CouponID,double Amount,String ExpireTime,String CreateTime){
		
		this.UserName = UserName;
		this.CouponID = CouponID;
		this.Amount = Amount;
		this.ExpireTime = ExpireTime;
		this.CreateTime = CreateTime;
		
	}
	public double getAmount() {
		return Amount;
	}
	public int getCouponID() {
		return CouponID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getExpireTime() {
		return ExpireTime;
	}
	public String getUserName() {
		return UserName;
	}
	
}
