/*
 * Read-only purchase log entry with goods name, amount, effect days and a creation time kept as a
 * string; PayLogs pages these entries.
 */
package com.norvotro.vpn.ui.bean;

public class PayLog {
	private String GoodsName;
	private double Amount;
	private int EffectDays;
	private String CreateTime;
	
	public double getAmount() {
		return Amount;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public int getEffectDays() {
		return EffectDays;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	
}
