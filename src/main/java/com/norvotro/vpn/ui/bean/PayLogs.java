/*
 * Paged response of PayLog entries with a status code and message; total, epage, page and
 * total_page are stored as received, and none of them is computed from the list.
 */
package com.norvotro.vpn.ui.bean;

import java.util.ArrayList;

public class PayLogs {
	private int code;
	private String msg;
	private int total;
	private int epage;
	private int page;
	private int total_page;
	/**
	 * getList returns this list itself, so callers share it.
	 */
	private ArrayList<PayLog> list;
	public int getCode() {
		return code;
	}
	public int getEpage() {
		return epage;
	}
	public ArrayList<PayLog> getList() {
		return list;
	}
	public String getMsg() {
		return msg;
	}
	public int getPage() {
		return page;
	}
	public int getTotal() {
		return total;
	}
	public int getTotal_page() {
		return total_page;
	}
	
}
