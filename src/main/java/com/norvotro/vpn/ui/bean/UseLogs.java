/*
 * Paged response of UseLog entries, built like PayLogs: a code and message plus paging counters
 * that are stored as given, not derived from the list.
 */
package com.norvotro.vpn.ui.bean;

import java.util.ArrayList;

public class UseLogs {
	private int code;
	private String msg;
	private int total;
	private int epage;
	private int page;
	private int total_page;
	/**
	 * getList hands out this list itself, not a copy.
	 */
	private ArrayList<UseLog> list;
	public int getCode() {
		return code;
	}
	public int getEpage() {
		return epage;
	}
	public ArrayList<UseLog> getList() {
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
