/*
 * Read-only record of one usage session: user, VPN device and server, login IP, start and end
 * times, and a duration, all held as strings.
 */
package com.norvotro.vpn.ui.bean;

public class UseLog {
	private String UserName;
	private String VpnDeviceID;
	private String VpnServerIp;
	private String VpnServerName;
	private String LoginIp;
	private String StartTime;
	private String EndTime;
	/**
	 * The duration is a ready-made string; nothing here derives it from StartTime and EndTime.
	 */
	private String timelong;
	public String getEndTime() {
		return EndTime;
	}
	public String getLoginIp() {
		return LoginIp;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getTimelong() {
		return timelong;
	}
	public String getUserName() {
		return UserName;
	}
	public String getVpnDeviceID() {
		return VpnDeviceID;
	}
	public String getVpnServerIp() {
		return VpnServerIp;
	}
	public String getVpnServerName() {
		return VpnServerName;
	}
}
