package com.norvotro.vpn.ui.bean;

import java.util.Map;

/**
 * Reply wrapper mapping a goods key to its Pay item.
 */
public class Pays {
	private int code;
	private String msg;
	private Map<String, Pay> data;
	public int getCode() {
		return code;
	}
	public Map<String, Pay> getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	
}
