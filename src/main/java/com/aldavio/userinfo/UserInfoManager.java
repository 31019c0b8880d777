/*
 * Keeps a lazily created, process-wide snapshot of the login-name to trader-name mappings and
 * answers lookups in both directions. The constructor gets the config managers, registers a
 * listener on the user config key and then loads the snapshot, in that order. Each lookup reads
 * the volatile snapshot once and queries one of its maps. It returns null when there is no
 * snapshot or no matching entry. Save and delete events reload the snapshot, and a failed load
 * replaces it with null, so lookups then return null until a later load succeeds.
 */
package com.aldavio.userinfo;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigObjectManager;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.userinfo.config.ConfigConstants;
import com.aldavio.userinfo.config.UserInfo;
import com.aldavio.userinfo.config.UserLoginInfo;

public class UserInfoManager {

	private static final String CLASS_NAME = UserInfoManager.class.getSimpleName();
	private static final String VERSION = "1.0_03/17/2012";
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static UserInfoManager singleton = null;

	/**
	 * Built with the instance so that init can register it; only save and delete events trigger a
	 * reload.
	 */
	private ConfigListener configListener = new UserInfoConfigListener();
	private IConfigManager configManager;
	private ConfigObjectManager configObjectManager;
	/**
	 * Swapped as a whole by setUserInfo; volatile so lookup threads see the newest reference
	 * without locking.
	 */
	private volatile UserInfo userInfo;

	/**
	 * Any init failure is only logged, so the instance is still returned, with a null snapshot.
	 */
	private UserInfoManager() {
		Log.notice(CLASS_NAME, "UserInfoManager()", "VERSION : " + VERSION);
		init();
	}

	/**
	 * Synchronized so that two first callers cannot build two instances and register the listener
	 * twice.
	 */
	public static synchronized UserInfoManager getInstance() {
		if (singleton == null) {
			singleton = new UserInfoManager();
		}
		return singleton;
	}

	public String getTraderName() {
		// The login name is taken from the current connection's user profile sub id.
		return getTraderName(ZConnection.getInstance().getUserProfile().getSubId());
	}

	public String getTraderName(String loginName) {
		String traderName = null;
		// Copying the field into a local keeps the null check and the map lookup on the same
		// snapshot, even if a reload swaps it in between.
		UserInfo userInfo = getUserInfo();

		if (userInfo != null) {
			UserLoginInfo info = userInfo.getLoginNameMap().get(loginName);

			if (info != null) {
				traderName = info.getTraderName();
			}
		}

		return traderName;
	}

	/**
	 * Reverse lookup through the trader name map; if two config rows share a trader name, the
	 * later row's entry is the one found.
	 */
	public String getLoginName(String traderName) {
		String loginName = null;
		UserInfo userInfo = getUserInfo();

		if (userInfo != null) {
			UserLoginInfo info = userInfo.getTraderNameMap().get(traderName);

			if (info != null) {
				loginName = info.getLoginName();
			}
		}

		return loginName;
	}

	public UserLoginInfo getUserLoginInfo() {
		return getUserLoginInfo(ZConnection.getInstance().getUserProfile().getSubId());
	}

	public UserLoginInfo getUserLoginInfo(String loginName) {
		UserLoginInfo loginInfo = null;
		UserInfo userInfo = getUserInfo();

		if (userInfo != null) {
			UserLoginInfo info = userInfo.getLoginNameMap().get(loginName);

			if (info != null) {
				// using clone so we don't have to worry about directly changing the in memory information we store
				loginInfo = info.clone();
			}
		}

		return loginInfo;
	}

	/**
	 * Returns the fixed tag constant from ConfigConstants; nothing here depends on the user data.
	 */
	public int getTraderNameUDF() {
		return ConfigConstants.MAPPED_USER_NAME_TAG;
	}

	/**
	 * The managers must exist before registering and loading. An exception stops the remaining
	 * steps, so a failed registration also skips the first load and leaves userInfo null.
	 */
	private void init() {
		try {
			initConfigManagers();
			registerConfigListener();
			updateUserInfo();
		} catch (Exception e) {
			Log.error(CLASS_NAME, "init", e);
		}
	}

	private void initConfigManagers() throws Exception {
		configManager = ConfigManagerFactory.getInstance().getConfigManager();
		configObjectManager = ConfigObjectManager.getInstance();
	}

	private void registerConfigListener() throws Exception {
		// response to user changing config
		configManager.addConfigListener(ConfigConstants.USER_CONFIG_KEY, configListener);

	}

	/**
	 * A stored object of another type makes the cast throw, which updateUserInfo catches and logs
	 * like any other load failure.
	 */
	private UserInfo loadUserInfo() throws Exception {
		// Load the config objects
		return (UserInfo) configObjectManager.getConfigObject(ConfigConstants.USER_CONFIG_KEY);
	}

	/**
	 * Loads the stored user information and replaces the current one with it.
	 * If loading fails, the current user information is set to null.
	 */
	private void updateUserInfo() {
		UserInfo userInfo = null;

		try {
			userInfo = loadUserInfo();
		} catch (Exception e) {
			Log.error(CLASS_NAME, "updateUserInfo", e);
		}

		// Set outside the try so that a failed load also replaces the previous snapshot.
		setUserInfo(userInfo);
		// Logs through UserInfo.toString, one bracketed line per mapping.
		Log.notice(CLASS_NAME, "updateUserInfo", "Current users information : " + getUserInfo());
	}

	private UserInfo getUserInfo() {
		return userInfo;
	}

	private void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	private class UserInfoConfigListener implements ConfigListener {
		private static final long serialVersionUID = 1L;

		@Override
		public void configSaved(SaveConfigEvent saveEvent) {
			updateUserInfo();
		}

		@Override
		public void configRenamed(RenameConfigEvent renameEvent) {
		}

		@Override
		public void configDeleted(DeleteConfigEvent deleteEvent) {
			updateUserInfo();
		}

		@Override
		public void configAssigned(AssignConfigEvent assignEvent) {
		}

		@Override
		public void configUnassigned(UnassignConfigEvent unassignEvent) {
		}

	}

}
