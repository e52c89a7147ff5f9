/*
 * Holds a city's name, two spelling keys and two public visibility flags.
 */
package com.norvotro.vpn.ui.bean;

public class City {
	public String cityName;
	public String cityPinYin;
	public String firstPinYin;
	public boolean hideEnable;
	public boolean GVhideEnable;
}
