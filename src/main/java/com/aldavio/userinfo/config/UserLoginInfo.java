/*
 * Holds one mutable login-name and trader-name pair. UserInfo puts the same instance into both of
 * its maps, and UserInfoManager hands callers a clone so that their changes do not reach the
 * stored pair.
 */
package com.aldavio.userinfo.config;

import com.indigo.utils.Log;

import java.io.Serializable;

public class UserLoginInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private static final String CLASS_NAME = UserLoginInfo.class.getSimpleName();

	private String loginName;
	private String traderName;

	/**
	 * Starts with empty strings instead of nulls.
	 */
	public UserLoginInfo() {
		traderName = "";
		loginName = "";
	}

	public UserLoginInfo(String loginName, String traderName) {
		this.loginName = loginName;
		this.traderName = traderName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getTraderName() {
		return traderName;
	}

	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Aldavio Login Name : ");
		sb.append(loginName);
		sb.append(", Trader Name : ");
		sb.append(traderName);

		return sb.toString();
	}

	@Override
	public UserLoginInfo clone() {
		UserLoginInfo cloneObject = null;

		try {
			cloneObject = (UserLoginInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// this should never happen since this class implements Cloneable
			Log.error(CLASS_NAME, "clone", "Clone not supported, returning NULL", e);
		}

		return cloneObject;
	}

}
