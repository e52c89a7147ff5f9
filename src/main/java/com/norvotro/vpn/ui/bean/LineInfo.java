package com.norvotro.vpn.ui.bean;

/**
 * Plain holder for one server line's location, name, protocols and current IP.
 */
public class LineInfo {
	public String DeviceID;
	public String City;
	public String Province;
	public String ServerName;
	public String Protocols;
	public String CurrentIP;
}
