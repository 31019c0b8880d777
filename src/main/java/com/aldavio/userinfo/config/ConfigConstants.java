/*
 * Holds the user-info config key, the display texts and the tag value, plus two enums that
 * describe the config properties. UserInfoProperties describes the table property that holds the
 * login mappings. UserLoginProperties describes the two columns of each row. UserInfo reads each
 * row's cells by the UserLoginProperties keys.
 */
package com.aldavio.userinfo.config;

public class ConfigConstants {

	/**
	 * UserInfoManager registers its listener and loads the UserInfo object under this key.
	 */
	public static final String USER_CONFIG_KEY = "/User Info/ConfigParams";
	public static final String USER_CONFIG_DESCRIPTION = "Config description for user information.";

	public static final String CATAGORY_USER_LOGIN = "User Login";

	/**
	 * Returned as is by UserInfoManager.getTraderNameUDF.
	 */
	public static final int MAPPED_USER_NAME_TAG = -10015;

	public enum UserInfoProperties {
		USER_LOGIN_INFO("User Login Information", "Mappings of licensed aldavio login names to real trader names", CATAGORY_USER_LOGIN, "userLoginConfig");

		private final String key;
		private final String displayKey;
		private final String description;
		private final String catagory;
		private final String variableName;

		UserInfoProperties(String displayKey, String description, String catagory, String variableName) {
			// The key is the constant's own name, for example "USER_LOGIN_INFO", kept separate
			// from the display text.
			key = name();
			this.displayKey = displayKey;
			this.description = description;
			this.catagory = catagory;
			this.variableName = variableName;
		}

		public String getKey() {
			return key;
		}

		public String getDisplayKey() {
			return displayKey;
		}

		public String getDescription() {
			return description;
		}

		public String getCatagory() {
			return catagory;
		}

		public String getVariableName() {
			return variableName;
		}
	}

	public enum UserLoginProperties {
		LOGIN_NAME("Login Name", "Aldavio licensed login name", CATAGORY_USER_LOGIN),
		TRADER_NAME("Trader Name", "Trader's real name", CATAGORY_USER_LOGIN);

		private final String key;
		private final String displayKey;
		private final String description;
		private final String catagory;

		UserLoginProperties(String displayKey, String description, String catagory) {
			// The key is the constant name, "LOGIN_NAME" or "TRADER_NAME", and UserInfo uses it to
			// look up each row's child config, so renaming a constant changes which cells are
			// read.
			key = name();
			this.displayKey = displayKey;
			this.description = description;
			this.catagory = catagory;
		}

		public String getKey() {
			return key;
		}

		public String getDisplayKey() {
			return displayKey;
		}

		public String getDescription() {
			return description;
		}

		public String getCatagory() {
			return catagory;
		}
	}

}
