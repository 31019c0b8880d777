/*
 * Pairs an AssetType with a class name held as a plain String. This bean only stores the two
 * values and builds nothing from the name.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

public class BrokerAvailabityManagerSettings {

	private AssetType assetType;

	private String brokerRestrictionManagerClass;

	public AssetType getAssetType() {
		return assetType;
	}

	public void setAssetType(AssetType assetType) {
		this.assetType = assetType;
	}

	public String getBrokerRestrictionManagerClass() {
		return brokerRestrictionManagerClass;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in
	 * brokerRestrictionManagerClass and returned by getBrokerRestrictionManagerClass.
	 */
	public void setBrokerRestrictionManagerClass(String brokerRestrictionManagerFactoryClass) {
		this.brokerRestrictionManagerClass = brokerRestrictionManagerFactoryClass;
	}

	@Override
	public String toString() {
		return "BrokerAvailabityManagerSettings [assetType=" + assetType + ", brokerRestrictionManagerClass="
				+ brokerRestrictionManagerClass + "]";
	}
	
	

}
