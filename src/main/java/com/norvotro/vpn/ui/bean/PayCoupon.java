/*
 * Read-only pair of a coupon id and its money amount; PayCoupons lists these.
 */
package com.norvotro.vpn.ui.bean;

public class PayCoupon {
	private int id;
	private double money;
	public int getId() {
		return id;
	}
	public double getMoney() {
		return money;
	}
	
}
