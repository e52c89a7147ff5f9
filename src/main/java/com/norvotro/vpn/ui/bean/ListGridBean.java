/*
 * Groups GridBean cells under a string key, LID; the list is mutable and shared by reference
 * through its getter and setter.
 */
package com.norvotro.vpn.ui.bean;

import java.util.ArrayList;
import java.util.List;

public class ListGridBean {
	/**
	 * Constant 1 for every instance.
	 */
	private final int ID = 1;
	private String LID ;
	private List<GridBean> gridBeanList = new ArrayList<GridBean>();
	
	public ListGridBean(){
		
	}

	public void addGridBean(GridBean gridBean){
		this.gridBeanList.add(gridBean);
	}
	public List<GridBean> getGridBeanList() {
		return gridBeanList;
	}

	public int getID() {
		return ID;
	}

	public String getLID() {
		return LID;
	}

	/**
	 * Replaces the list instead of clearing it, so a list taken earlier from getGridBeanList keeps
	 * its items.
	 */
	public void resetGridBeanList(){
		this.gridBeanList = new ArrayList<GridBean>();
	}
	
	public void setGridBeanList(List<GridBean> gridBeanList) {
		this.gridBeanList = gridBeanList;
	}
	public void setLID(String lID) {
		LID = lID;
	}
	
}
