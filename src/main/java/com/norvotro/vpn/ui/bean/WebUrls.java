/*
 * Wraps a single WebUrl under url_list, which the setter can replace.
 */
package com.norvotro.vpn.ui.bean;

public class WebUrls {
	private WebUrl url_list;

	public WebUrl getUrl_list() {
		return url_list;
	}

	public void setUrl_list(WebUrl url_list) {
		this.url_list = url_list;
	}
	
}
