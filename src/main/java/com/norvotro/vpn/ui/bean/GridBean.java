/*
 * One selectable grid cell for a line: a server ID and line name, plus a heading and show and
 * select flags changed by setters; ListGridBean groups these cells.
 */
package com.norvotro.vpn.ui.bean;

public class GridBean {
	private String ServerID ;
	private String LineName ;
	/**
	 * Constant -1 for every instance; ListGridBean returns 1 from the same getter name.
	 */
	private final int ID = -1;
	private String TopName ;
	/**
	 * Both flags start false, so a new cell is hidden and unselected until a setter changes them.
	 */
	private boolean isShow =false;
	private boolean isSelect =false;
	
	/**
	 * Leaves ServerID, LineName and TopName null.
	 */
	public GridBean(){
		
	}
	public GridBean(String LineName,String ServerID){
		this.LineName = LineName;
		this.ServerID = ServerID;
	}
	public int getID() {
		return ID;
	}

	public String getLineName() {
		return LineName;
	}
	public String getServerID() {
		return ServerID;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setLineName(String lineName) {
		LineName = lineName;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public void setServerID(String serverID) {
		ServerID = serverID;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public String getTopName() {
		return TopName;
	}
	public void setTopName(String topName) {
		TopName = topName;
	}
	
	
}
