package com.aldavio.configuration.remote.services.data;

/**
 * Each constant carries a ptsData code and three names: the directory name, the alias and the
 * custom column name. The codes are neither contiguous nor in declaration order, so match on
 * getPtsData rather than ordinal.
 */
public enum FileSystemBlotterType {
	BASKET((short) 1, "basket", "basket", "basket"),
	
	BASKET_DETAIL((short) 3, "basketdetail", "basketdetail", "basket_detail"),
	
	WAVE((short) 2, "wave", "wave", "wave"),
	
	WAVE_DETAIL((short) 4, "wavedetail", "wavedetail", "wave_detail"),
	
	/**
	 * Here the names differ: "index" for directories, "indexbasket" as the alias and "index" for
	 * custom columns.
	 */
	INDEX_BASKET((short) 8, "index", "indexbasket", "index"),
	
	INDEX_BASKET_DETAIL((short) 11, "indexdetail", "indexbasketdetail", "index_detail"),
	
	INDEX_WAVE((short) 9, "indexwave", "indexwave", "index_wave"),
	
	INDEX_WAVE_DETAIL((short) 15, "indexwavedetail", "indexwavedetail", "index_wave_detail"),
	
	ACTIVITY((short) 13, "activity", "activity", "activity"),
	
	POSITION((short) 16, "position", "position", "position"),
	
	QUOTE((short) 17, "quote", "quote", "quote"),
	
	OUTBOUND_TICKET((short) 20, "outboundticket", "outboundticket", "outboundticket"),
	
	INBOUNDTICKET((short) 21, "inboundticket", "inboundticket", "inboundticket"),
	
	INDICATION((short) 22, "indication", "indication", "indication"),
	
	ORDER_ENTRY((short) 23, "orderentry", "orderentry", "order_entry"),
	
	STAGING((short) 14, "staging", "staging", "staging");
	
	//the ptsdata of the type of blotter this is
	private short ptsData;
	
	//the name which is used for Filters/Algorithms/BlotterInstances directories
	private String blotterName;
	
	//the name which is used to store the column Name in the custom column file
	private String blotterAliasName;
	
	/**
	 * Holds the fourth constructor argument, which uses underscores where the directory name has
	 * none, e.g. "basket_detail" against "basketdetail".
	 */
	private String blotterCustColName;
	
	
	private FileSystemBlotterType(short ptsData, String blotterName, String blotterAliasName, String customCol) {
		this.ptsData = ptsData;
		this.blotterName = blotterName;
		this.blotterAliasName = blotterAliasName;
		this.blotterCustColName = customCol;
	}

	
	/**
	 * @return the ptsData
	 */
	public short getPtsData() {
		return ptsData;
	}


	/**
	 * @param ptsData the ptsData to set
	 */
	public void setPtsData(short ptsData) {
		// Enum constants are single shared instances, so a change made by any setter is seen
		// everywhere the constant is used. No check keeps ptsData codes unique.
		this.ptsData = ptsData;
	}


	/**
	 * @return the blotterName
	 */
	public String getBlotterName() {
		return blotterName;
	}


	/**
	 * @param blotterName the blotterName to set
	 */
	public void setBlotterName(String blotterName) {
		this.blotterName = blotterName;
	}


	/**
	 * @return the blotterAliasName
	 */
	public String getBlotterAliasName() {
		return blotterAliasName;
	}


	/**
	 * @param blotterAliasName the blotterAliasName to set
	 */
	public void setBlotterAliasName(String blotterAliasName) {
		this.blotterAliasName = blotterAliasName;
	}


	/**
	 * @return the blotterCustColName
	 */
	public String getBlotterCustColName() {
		return blotterCustColName;
	}


	/**
	 * @param blotterCustColName the blotterCustColName to set
	 */
	public void setBlotterCustColName(String blotterCustColName) {
		this.blotterCustColName = blotterCustColName;
	}
	
	
}
