/*
 * Total count plus a PayCoupon list; total is stored as given, not counted from the list.
 */
package com.norvotro.vpn.ui.bean;

import java.util.ArrayList;

public class PayCoupons {
	private int total;
	private ArrayList<PayCoupon> data;
	public ArrayList<PayCoupon> getData() {
		return data;
	}
	public int getTotal() {
		return total;
	}
	
}
