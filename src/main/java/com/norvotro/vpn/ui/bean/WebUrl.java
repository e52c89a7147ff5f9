/*
 * Read-only table of named address strings, one for each service: information, about, usage log,
 * help, SMS checks and phone codes, user info, goods, two app payments, coupons, protocol,
 * recharge list and shop; WebUrls wraps it.
 */
package com.norvotro.vpn.ui.bean;

public class WebUrl {
	private String information;
	private String about;
	private String usagelog;
	private String help;
	/**
	 * checksms and getPhoneCode are separate entries, and the getter for getPhoneCode is named
	 * getGetPhoneCode.
	 */
	private String checksms;
	private String getPhoneCode;
	private String sendsms_zhilian;
	private String user_info;
	private String goods_list;
	/**
	 * The two app payment entries are stored apart and read through getPay_wx_app and
	 * getPay_alipay_app.
	 */
	private String pay_wx_app;
	private String pay_alipay_app;
	/**
	 * coupon_list and coupon are different entries, each with its own getter.
	 */
	private String coupon_list;
	private String coupon;
	private String protocol;
	private String rechargeList;
	private String shop;
	
	public String getAbout() {
		return about;
	}
	public String getChecksms() {
		return checksms;
	}
	public String getCoupon() {
		return coupon;
	}
	public String getCoupon_list() {
		return coupon_list;
	}
	public String getGetPhoneCode() {
		return getPhoneCode;
	}
	public String getGoods_list() {
		return goods_list;
	}
	public String getHelp() {
		return help;
	}
	public String getInformation() {
		return information;
	}
	public String getPay_alipay_app() {
		return pay_alipay_app;
	}
	public String getPay_wx_app() {
		return pay_wx_app;
	}
	public String getProtocol() {
		return protocol;
	}
	public String getRechargeList() {
		return rechargeList;
	}
	public String getSendsms_zhilian() {
		return sendsms_zhilian;
	}
	public String getShop() {
		return shop;
	}
	public String getUsagelog() {
		return usagelog;
	}
	public String getUser_info() {
		return user_info;
	}
	
}
