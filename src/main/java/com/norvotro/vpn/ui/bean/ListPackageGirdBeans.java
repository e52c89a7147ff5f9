/*
 * Keeps an ordered list of ListGridBean groups and finds them by LID; each lookup scans the whole
 * list.
 */
package com.norvotro.vpn.ui.bean;

import java.util.ArrayList;
import java.util.List;

public class ListPackageGirdBeans {
	private List<ListGridBean> gridList = new ArrayList<ListGridBean>();

	public ListPackageGirdBeans(){}
	
	
	public void addListGridBean(ListGridBean listGridBean){
		gridList.add(listGridBean);
    }
	
	
	/**
	 * Checks every group without stopping early, so with duplicate LIDs the last match wins; if
	 * nothing matches, it returns a new empty ListGridBean with a null LID rather than null.
	 */
	public ListGridBean  getGridBeanList(String lid) {
		
		ListGridBean listBean = new ListGridBean();
		for (int i = 0; i < this.gridList.size(); i++) {
	    	// Every stored group must have a non-null LID here, because equals is called on it.
	    	if(this.gridList.get(i).getLID().equals(lid)){
	    		listBean = this.gridList.get(i);
	    	 }
	    }
		 
		 return listBean;
	}

	public List<ListGridBean> getGridList() {
		return gridList;
	}
	
	/**
	 * LIDs come back in insertion order, with duplicates kept.
	 */
	public List<String> getLIDlist(){
		List<String> lidList = new ArrayList<String>();
		 for (int i = 0; i < this.gridList.size(); i++) {
		    	 lidList.add(this.gridList.get(i).getLID());
		 }
		 
			return lidList;
	 }

	public void setGridList(List<ListGridBean> gridList) {
		this.gridList = gridList;
	}
	
	
}
