/*
 * Plain holder for a named summary layout: a grouping list and two lists of column names. Nothing
 * is validated or copied, and every list is null until it is set.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

import java.util.List;

public class BrokerRestrictionSummaryDetail {

	private String name;
	
	private List<String> groupingList;
	
	/**
	 * These are two separate column lists, one per level. The getters return the stored
	 * references, so changes made through them alter this object's state.
	 */
	private List<String> levelOneColumns;
	private List<String> levelTwoColumns;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public List<String> getGroupingList() {
		return groupingList;
	}
	public void setGroupingList(List<String> groupingList) {
		this.groupingList = groupingList;
	}
	public List<String> getLevelOneColumns() {
		return levelOneColumns;
	}
	public void setLevelOneColumns(List<String> levelOneColumns) {
		this.levelOneColumns = levelOneColumns;
	}
	public List<String> getLevelTwoColumns() {
		return levelTwoColumns;
	}
	public void setLevelTwoColumns(List<String> levelTwoColumns) {
		this.levelTwoColumns = levelTwoColumns;
	}
	
	
	
}
