package com.aldavio.userinfo.config;

import com.aldavio.configuration.Config;
import com.aldavio.userinfo.config.ConfigConstants.UserLoginProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the mappings between login names and trader names. It is loaded
 * through the configuration object manager.
 */
public class UserInfo implements Serializable {

	private static final String CLASS_NAME = UserInfo.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	// note : the map references are replaced as a whole, but the maps and the objects they point to are not thread safe, so don't change them directly.
	private volatile Map<String, UserLoginInfo> loginNameMap = new HashMap<String, UserLoginInfo>();
	private volatile Map<String, UserLoginInfo> traderNameMap = new HashMap<String, UserLoginInfo>();

	public Map<String, UserLoginInfo> getLoginNameMap() {
		return loginNameMap;
	}

	public Map<String, UserLoginInfo> getTraderNameMap() {
		return traderNameMap;
	}

	/**
	 * Builds both maps from scratch from the rows of userLoginConfig. A null config gives two
	 * empty maps. Rows lacking either child or either value are skipped. For a repeated name the
	 * later row wins. With rows (a, Bob) and (b, Bob), traderNameMap holds only Bob to b, while
	 * loginNameMap keeps both a and b.
	 */
	private void populateUserLoginInfo(Config userLoginConfig) {
		// using temp objects so we can minimize the amount of time an updated map takes to be updated
		Map<String, UserLoginInfo> tempLoginNameMap = new HashMap<String, UserLoginInfo>();
		Map<String, UserLoginInfo> tempTraderNameMap = new HashMap<String, UserLoginInfo>();

		if (userLoginConfig != null) {
			List<Config> rowConfigList = userLoginConfig.getChildren();
			Config rowConfig;

			Config loginNameConfig;
			Config traderNameConfig;

			String rowLoginName;
			String rowTraderName;

			UserLoginInfo info;

			for (int i = 0, length = rowConfigList.size(); i < length; i++) {
				rowConfig = rowConfigList.get(i);

				loginNameConfig = rowConfig.getChild(UserLoginProperties.LOGIN_NAME.getKey());
				traderNameConfig = rowConfig.getChild(UserLoginProperties.TRADER_NAME.getKey());

				if ((loginNameConfig != null) && (traderNameConfig != null) && (loginNameConfig.getValue() != null) && (traderNameConfig.getValue() != null)) {
					// A non-String value throws here. The previous maps then stay in place, since
					// nothing is assigned until the end.
					rowLoginName = (String) loginNameConfig.getValue();
					rowTraderName = (String) traderNameConfig.getValue();

					info = new UserLoginInfo(rowLoginName, rowTraderName);
					tempLoginNameMap.put(rowLoginName, info);
					tempTraderNameMap.put(rowTraderName, info);

				}
			}
		}

		loginNameMap = tempLoginNameMap;
		traderNameMap = tempTraderNameMap;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("User Information/User Name Mappings");
		sb.append("\n");

		Iterator<UserLoginInfo> i = loginNameMap.values().iterator();

		while (i.hasNext()) {
			sb.append("[");
			sb.append(i.next());
			sb.append("]");
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * Replaces all mappings rather than merging into them.
	 */
	public void setUserLoginConfig(Config userLoginConfig) {
		populateUserLoginInfo(userLoginConfig);
	}

}
