/*
 * Read-only goods record holding an ID, name, amount and effect days, read through getters; Pays
 * maps string keys to these records.
 */
package com.norvotro.vpn.ui.bean;

public class Pay {
	private String goodsID;
	private String goodsName;
	private double amount;
	private int effectDays;
	
	public double getAmount() {
		return amount;
	}
	public int getEffectDays() {
		return effectDays;
	}
	public String getGoodsID() {
		return goodsID;
	}
	public String getGoodsName() {
		return goodsName;
	}

}
