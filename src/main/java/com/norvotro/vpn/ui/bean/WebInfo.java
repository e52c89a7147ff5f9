/*
 * Mutable holder for a user name and the two identifiers Sid and Uid, set and read through plain
 * accessors.
 */
package com.norvotro.vpn.ui.bean;

public class WebInfo {
	private String UserName;
	private String Sid;
	private String Uid;
	public String getSid() {
		return Sid;
	}
	public String getUid() {
		return Uid;
	}
	public String getUserName() {
		return UserName;
	}
	public void setSid(String sid) {
		Sid = sid;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	
}
