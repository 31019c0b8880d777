/*
 * Works out which blotters, default blotters and blotter instances every non-excluded shared user
 * has in common. It loads per-user preferences through ConfigUtilFactory into UserData lists keyed
 * by blotter type id, then intersects those per-user sets for each filtered BlotterType.
 * getCommonBlotters unions the common defaults with the common instances, and getBlotterIdsMap
 * turns common instance names back into instance ids. Static fields keep the last loaded lists and
 * instance-id maps, so the plain getters return null until a load has run.
 * getBlotterInstancesForAllUsers needs the default data, because it drops instances that are a
 * user's default, so it loads the defaults first if none are cached.
 */
package com.aldavio.configuration.remote.services.util;

import com.indigo.neuron.gui.ActivityBlotter;
import com.indigo.neuron.gui.GuiComponentData;
import com.indigo.neuron.gui.InboundTicketBlotter;
import com.indigo.neuron.gui.OutboundTicketBlotter;
import com.indigo.neuron.gui.PositionBlotter;
import com.indigo.neuron.gui.QuoteBlotter;
import com.indigo.neuron.gui.blotter.BlotterType;
import com.indigo.utils.Log;
import com.indigo.utils.db.SessionFactory;
import com.indigo.utils.properties.ConfigUtil;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.aldavio.config.ConfigInfo;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.remote.services.data.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

import configdescriptor.ExcludedUsersConfigDescriptor;

public class BlotterUtil {
	private static final String CLASS_NAME = "BlotterUtil";
	/**
	 * Suffix that marks a name as a default blotter. Saved default names and fallback type names
	 * get it appended, so "X" becomes "X (Default)", and every comparison against default sets
	 * must include it.
	 */
	public static final String defaultStr = " (Default)";
	/**
	 * Config type and name pair that loadObjects uses to fetch each user's GUI component instance
	 * data.
	 */
	private static final String GUI_COMPONENT_MANAGER_TYPE = "GuiComponentManager";
	private static final String GUI_COMPONENT_MANAGER_INSTANCES_DATA2 = "GuiComponentInstancesData2";
	/**
	 * Config type and name pair for each user's saved default blotter name per type id.
	 */
	private static final String DEFAULT_BLOTTER_NAME_PREFERENCES = "blotter.defaultname";
	private static final String DEFAULT_BLOTTER_NAMES = "blottername";
	public static final String GUI_PREFERENCES_TYPE = "gui.preferences";
	public static final String GUI_PREFERENCES_FILTERS = "filters";
	
	/**
	 * Rebuilt from scratch on every getBlotterIdsMap call.
	 */
	private static Map<String, Set<String>> blotterIdsMap = null;
	/**
	 * Filled by getBlotterInstancesForAllUsers with ids from all users in one map, so an id seen
	 * for a later user overwrites an earlier entry.
	 */
	private static Map<String, String> instanceIdToDisplayName = null;
	private static Map<String, String> instanceIdToBlotterName = null;
	
	/**
	 * Last lists built by the two loaders. defaultBlotterData also lets
	 * getBlotterInstancesForAllUsers skip reloading defaults.
	 */
	private static List<UserData> blotterInstanceData;
	private static List<UserData> defaultBlotterData;
	
	/**
	 * Maps the component type string that keys a user's instance data to the short blotter type
	 * id; getPtsData searches it linearly.
	 */
	public static enum BlotterComponentWithType{ 
		BASKET("Basket Blotter", (short) 1),
		BASKETDETAILL("Basket Detail Blotter", (short) 3),
		INDEXBASKET("Index Basket Blotter", (short) 8),    
		WAVE("Wave Blotter", (short) 2),
		INDEXWAVE("Index Wave Blotter", (short)9), 
		WAVESYMBOLSTATUS("Wave Detail Blotter", (short) 4),
		INDEXWAVESYMBOLSTATUS("Index Wave Detail Blotter", (short) 15),
		INDEXBASKETSYMBOLVECTOR("Index Basket Detail Blotter", (short) 11),
		ACTIVITY(ActivityBlotter.ActivityBlotterComponent.GUI_COMPONENT_TYPE_TYPE, (short) 13),
		INBOUND_TICKET_GLOBAL(InboundTicketBlotter.InboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE, (short) 21),
		OUTBOUND_TICKET_GLOBAL(OutboundTicketBlotter.OutboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE, (short) 20),
		INDICATION("Indication Blotter", (short) 22),
		POSITION(PositionBlotter.PositionBlotterComponent.GUI_COMPONENT_TYPE_TYPE, (short) 16),
		QUOTE(QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE, (short) 17);

		private String blotterComponent;
		private Short iptsData;
		
		private BlotterComponentWithType(String blotterComponent, Short iptsData) {
			this.blotterComponent = blotterComponent;
			this.iptsData = iptsData;
		}
		
		public String getBlotterComponent() {
			return blotterComponent;
		}

		public Short getIptsData() {
			return iptsData;
		}		
	}

	//hardcoding list of filters of permanent blotters
	public static enum PermanentFilter {
		/**
		 * Pairs a blotter type id with the filter names kept for that type.
		 */
		BASKET((short) 1,
				new String[] { "My_Trades"}), BASKET_DETAIL((short) 3, new String[] { "My_Trades" }),
				WAVE((short) 2, new String[] { "My_Trades" }),	WAVE_DETAIL((short) 4,new String[] { "My_Trades" }),
		INDEX_BASKET((short)8, new String[] { "My_Trades" }), INDEX_BASKET_SYMBOL_VECTOR((short)11, new String[] { "My_Trades" }),
		INDEX_WAVE((short)9, new String[] { "My_Trades" }), INDEX_WAVE_DETAIL((short)15, new String[] { "My_Trades" }),
				OUTBOUND_TICKET((short) 20, new String[] { "All_Filled",
						"All_Open", "Buy_Orders", "My_Trades", "Cross", "Sell_Orders", "Rejected", "Unacknowledged"}), INBOUND_TICKET(
								(short) 21, new String[] {
										"All_Filled",
										"All_Open",
										"Buy_Orders",
										"My_Trades",
										"Sell_Orders",
										"Unacknowledged",
										"Canceled",
										"Pending_CR",
										"Rejected",
								"Staged" }), INDICATION((short) 22, new String[] { "Not_Expired" });

		private Short iptsData;
		private String[] filters;

		public Short getIptsData() {
			return iptsData;
		}

		/**
		 * The setters change the single enum constant, so the change is seen by every caller in
		 * the JVM.
		 */
		public void setIptsData(Short iptsData) {
			this.iptsData = iptsData;
		}

		/**
		 * Returns a new HashSet on each call, so callers can change it without touching the stored
		 * array.
		 */
		public Set<String> getFilters() {
			return new HashSet<String>(Arrays.asList(filters));
		}

		public void setFilters(String[] filters) {
			this.filters = filters;
		}

		private PermanentFilter(Short iptsData, String[] filters) {
			this.iptsData = iptsData;
			this.filters = filters;
		}
	}

	/**
	 * Built by the last getBlotterInstancesForAllUsers call; null if none has run.
	 */
	public static Map<String, String> getInstanceIdToDisplayNameMap() {
		return instanceIdToDisplayName;
	}

	public static Map<String,String> getInstanceIdToBlotterNameMap(){
		return instanceIdToBlotterName;
	}
	
	/**
	 * Keys the result by blotter name and holds ids as values. It first calls
	 * getCommonBlottersInstances, which refills instanceIdToDisplayName, and then collects every
	 * instance id whose display name is a common name. Example: type 2 with common name "Fast",
	 * and ids "a1" and "b7" both shown as "Fast", gives {"a1","b7","2"}.
	 */
	public static Map<String, Set<String>> getBlotterIdsMap() {
		blotterIdsMap = new HashMap<String, Set<String>>();
		try {
			Map<Short, Set<String>> blotterInstances = getCommonBlottersInstances();
			for (Map.Entry<Short, Set<String>> entry : blotterInstances
					.entrySet()) {
				Set<String> instanceNames = entry.getValue();
				Set<String> instanceIds = new HashSet<String>();
				for (String name : instanceNames) {
					// Searches the whole id map for each name, so all ids sharing a display name,
					// across users, are collected.
					for (Map.Entry<String, String> entry1 : instanceIdToDisplayName
							.entrySet()) {
						String id = entry1.getKey();
						String instanceName = entry1.getValue();
						if (name.equals(instanceName)) {
							instanceIds.add(id);
						}
					}
				}
				// Puts the type id itself in the set next to the instance ids.
				instanceIds.add(Short.toString(entry.getKey()));
				blotterIdsMap.put(
						BlotterType.getBlotterName(entry.getKey()),
						instanceIds);
			}
		} catch (Exception e) {
			// A failure is only logged, and whatever entries were put before it are returned.
			Log.error(CLASS_NAME, "getBlottterIdsMap", e.getMessage());
		}

		return blotterIdsMap;
	}
	
	/**
	 * Yields, per type id, the union of the common default names and the common instance names.
	 * The keys come from the defaults map, which covers every filtered type.
	 */
	public static Map<Short, Set<String>> getCommonBlotters()
			throws Exception {
		Map<Short, Set<String>> blotters = new HashMap<Short, Set<String>>();
		Map<Short, Set<String>> defaultBlotters = getCommonDefaultBlotters();
		Map<Short, Set<String>> instanceBlotters = getCommonBlottersInstances();
		for (Map.Entry<Short, Set<String>> entry : defaultBlotters.entrySet()) {
			Set<String> instanceBlotterNames = instanceBlotters
					.get(entry.getKey());
			// A type missing from the instance map adds nothing to the union.
			instanceBlotterNames = (instanceBlotterNames == null) ? new HashSet<String>()
					: instanceBlotterNames;
			@SuppressWarnings("unchecked")
			List<String> list = (ArrayList<String>) CollectionUtils.union(
					entry.getValue(), instanceBlotterNames);
			// Copying into a HashSet drops names found in both inputs.
			blotters.put(entry.getKey(), new HashSet<String>(list));
		}
		return blotters;
	}

	/**
	 * Yields, per filtered type, the instance names every non-excluded shared user has. Example:
	 * u1 {"A","B"} and u2 {"B"} give {"B"}; if a shared user u3 has no data at all, padding in
	 * getCommonElements makes the result empty. It also refreshes blotterInstanceData and both
	 * instance-id maps.
	 */
	public static Map<Short, Set<String>> getCommonBlottersInstances()
			throws Exception {
		Map<Short, Set<String>> blotterInstancesMap = new HashMap<Short, Set<String>>();
		blotterInstanceData = BlotterUtil.getBlotterInstancesForAllUsers();
		BlotterType[] blotterTypes = BlotterUtil.getFilteredBlotterTypes();

		List<String> excludedUsers = BlotterUtil.getExcludedUsers();

		for (BlotterType type : blotterTypes) {
			List<Set<String>> instancesList = new ArrayList<Set<String>>();
			Set<String> includedUsers = new HashSet<String>();
			// Excluded users are skipped completely. A user without a set for this type adds an
			// empty set, which empties the intersection, but is not marked as included.
			for (UserData data : blotterInstanceData) {
				if (excludedUsers != null
						&& excludedUsers.contains(data.getUserName())) {
					continue;
				}
				Set<String> blotterInstances = new HashSet<String>();
				if ((data.getBlotterInstances(type.getId())) != null) {
					blotterInstances.addAll(data.getBlotterInstances(type
							.getId()));
					instancesList.add(blotterInstances);
					includedUsers.add(data.getUserName());
				} else {
					instancesList.add(new HashSet<String>());
				}
			}
			Set<String> commonBlotterInstances = getCommonElements(
					instancesList, includedUsers);
			blotterInstancesMap.put(type.getId(), commonBlotterInstances);
		}
		return blotterInstancesMap;
	}

	/**
	 * Same intersection as getCommonBlottersInstances, over the users' default blotter names. Each
	 * user's data already has a fallback entry for every filtered type, so a user's set is seldom
	 * null here.
	 */
	public static Map<Short, Set<String>> getCommonDefaultBlotters()
			throws Exception {
		Map<Short, Set<String>> blotterMap = new HashMap<Short, Set<String>>();
		defaultBlotterData = BlotterUtil.getDefaultBlottersforAllUsers();

		BlotterType[] blotterTypes = BlotterUtil.getFilteredBlotterTypes();
		List<String> excludedUsers = BlotterUtil.getExcludedUsers();

		for (BlotterType type : blotterTypes) {
			List<Set<String>> defaultList = new ArrayList<Set<String>>();
			Set<String> includedUsers = new HashSet<String>();
			for (UserData data : defaultBlotterData) {
				if (excludedUsers != null
						&& excludedUsers.contains(data.getUserName())) {
					continue;
				}
				Set<String> blotterDefaults = new HashSet<String>();
				if ((data.getDefaultBlotters(type.getId())) != null) {
					blotterDefaults.addAll(data.getDefaultBlotters(type
							.getId()));
					defaultList.add(blotterDefaults);
					includedUsers.add(data.getUserName());
				} else {
					defaultList.add(new HashSet<String>());
				}
			}
			Set<String> commonDefaultBlotters = BlotterUtil.getCommonElements(
					defaultList, includedUsers);
			blotterMap.put(type.getId(), commonDefaultBlotters);
		}
		// When users share no default for a type, the set falls back to the type name plus the
		// suffix. Example: "Mine (Default)" and "Theirs (Default)" intersect to empty, so the
		// type's own default name is used.
		for (BlotterType type : blotterTypes) {
			Set<String> defaultBlotters = blotterMap.get(type.getId());
			if (defaultBlotters == null || defaultBlotters.isEmpty()) {
				defaultBlotters = new HashSet<String>();
				defaultBlotters
						.add(type.getName() + BlotterUtil.defaultStr);
			}
			blotterMap.put(type.getId(), defaultBlotters);
		}
		return blotterMap;
	}

	/**
	 * Intersects copies of every set, leaving the inputs unchanged. An empty list gives an empty
	 * set. Example: [{a,b},{b,c}] gives {b}.
	 */
	public static Set<String> getCommonElements(List<Set<String>> scanList) {
		Set<String> intersection = new HashSet<String>();
		if (CollectionUtils.isNotEmpty(scanList)) {
			Set<String> filters = new HashSet<String>();
			filters.addAll(scanList.get(0));
			for (int i = 1; i < scanList.size(); i++) {
				Set<String> filters1 = new HashSet<String>();
				filters1.addAll(scanList.get(i));
				filters.retainAll(filters1);
			}
			intersection.addAll(filters);
		}
		return intersection;
	}

	/**
	 * Appends an empty set to the caller's scanList for each user from getUsers() that is missing
	 * from includedUsers. Any such user makes the result empty. Users with data who are not in
	 * that list still take part through their own sets.
	 */
	public static Set<String> getCommonElements(List<Set<String>> scanList,
			Set<String> includedUsers) throws Exception {
		Set<String> intersection = new HashSet<String>();
		String[] clientUsers = BlotterUtil.getUsers();
		for (String user : clientUsers) {
			if (!includedUsers.contains(user)) {
				// Changes the list passed in, so callers must not reuse it afterwards.
				scanList.add(new HashSet<String>());
			}
		}
		if (CollectionUtils.isNotEmpty(scanList)) {
			Set<String> filters = new HashSet<String>();
			filters.addAll(scanList.get(0));
			for (int i = 1; i < scanList.size(); i++) {
				Set<String> filters1 = new HashSet<String>();
				filters1.addAll(scanList.get(i));
				filters.retainAll(filters1);
			}
			intersection.addAll(filters);
		}
		return intersection;
	}

	/**
	 * The config object for each user maps a component type string to a map from instance id to
	 * GuiComponentData. Each kept instance display name goes into that user's set for the matching
	 * type id, and into the two instance-id maps. A load failure is logged and rethrown.
	 */
	@SuppressWarnings("unchecked")
	public static List<UserData> getBlotterInstancesForAllUsers()
			throws Exception {

		List<UserData> blotterInstanceData = new ArrayList<UserData>();
		String[] names = { GUI_COMPONENT_MANAGER_INSTANCES_DATA2 };
		ConfigInfo configInfo = new ConfigInfo(GUI_COMPONENT_MANAGER_TYPE,
				names);
		List<ConfigInfo> configInfoList = new ArrayList<ConfigInfo>();
		configInfoList.add(configInfo);
		List<ConfigUtil.UserConfigBean> userConfigs = null;
		try {
			userConfigs = ConfigUtilFactory.getInstance().loadObjects(
					configInfoList, null);
		} catch (Exception e) {
			Log.error(CLASS_NAME, "getBlotterInstancesForAllUsers",
					"Unable to load userGui Component Manager preferences "
							+ e.getMessage());
			throw e;
		}

		// Fresh maps on every load, so ids from an earlier load do not linger.
		instanceIdToDisplayName = new HashMap<String, String>();
		instanceIdToBlotterName = new HashMap<String, String>();
		// The users' defaults decide which instances count as defaults below.
		if (defaultBlotterData == null) {
			defaultBlotterData = getDefaultBlottersforAllUsers();
		}

		for (ConfigUtil.UserConfigBean bean : userConfigs) {
			Map<Short, Set<String>> blotterNameToinstancesMap = new HashMap<Short, Set<String>>();

			Map<String, Map<String, GuiComponentData>> map = (Map<String, Map<String, GuiComponentData>>) bean
					.getConfigObject();
			// Users with no saved component data get no UserData entry.
			if (map == null)
				continue;
			for (Map.Entry<String, Map<String, GuiComponentData>> entry : map
					.entrySet()) {
				Set<String> instancesList = new HashSet<String>();
				String name = entry.getKey();
				// A type string unknown to BlotterComponentWithType gives -1.
				Short iptsData = getPtsData(name);
				String blotterName = BlotterType.getBlotterName(iptsData);

				Map<String, GuiComponentData> nameToDataMap = entry.getValue();
				for (Map.Entry<String, GuiComponentData> nentry : nameToDataMap
						.entrySet()) {
					String instanceId = nentry.getKey();
					GuiComponentData data = nentry.getValue();

					String displayName = data.getPreferences().getDisplayName();
					UserData userData = null;
					// Finds this user's default data by user name; with no match, nothing is
					// treated as a default.
					for (UserData data1 : defaultBlotterData) {
						if (data1.getUserName().equals(bean.getUserId())) {
							userData = data1;
							break;
						}
					}
					Set<String> defaultBlotters = null;
					if (userData != null) {
						defaultBlotters = userData
								.getDefaultBlotters(iptsData);
					}
					// An instance whose display name plus the suffix is the user's default for
					// this type is left out, so defaults are counted only through the default
					// data.
					if (defaultBlotters != null
							&& defaultBlotters.contains(displayName
									+ BlotterUtil.defaultStr))
						continue;
					// An instance whose display name equals the component type string is left out
					// as well.
					if (name.equals(displayName))
						continue;
					instanceIdToBlotterName.put(instanceId, blotterName);
					instanceIdToDisplayName.put(instanceId, displayName);
					instancesList.add(displayName);
				}
				// Stored even when empty, so the user still counts as included for this type in
				// getCommonBlottersInstances.
				blotterNameToinstancesMap.put(iptsData, instancesList);
			}
			blotterInstanceData.add(new UserData(bean.getUserId(),
					blotterNameToinstancesMap));

		}
		return blotterInstanceData;
	}

	/**
	 * Each user's config object maps a type id to one saved default name, which is wrapped with
	 * the suffix. Example: {2:"Fast"} becomes {2:{"Fast (Default)"}}. A load failure is logged and
	 * rethrown.
	 */
	@SuppressWarnings("unchecked")
	public static List<UserData> getDefaultBlottersforAllUsers()
			throws Exception {
		List<UserData> defaultBlotterData = new ArrayList<UserData>();
		String[] names = { DEFAULT_BLOTTER_NAMES };
		ConfigInfo configInfo = new ConfigInfo(DEFAULT_BLOTTER_NAME_PREFERENCES,
				names);
		List<ConfigInfo> configInfoList = new ArrayList<ConfigInfo>();
		configInfoList.add(configInfo);
		List<ConfigUtil.UserConfigBean> userConfigs = null;
		try {
			userConfigs = ConfigUtilFactory.getInstance().loadObjects(
					configInfoList, null);
		} catch (Exception e) {
			Log.error(CLASS_NAME,
					"getDefaultBlottersforAllUsers",
					"Unable to load user blotter name preferences",
					new Object[] { e.getMessage() });
			throw e;
		}
		for (ConfigUtil.UserConfigBean bean : userConfigs) {
			Map<Short, Set<String>> nameTodefaultBlottersMap = new HashMap<Short, Set<String>>();

			Map<Short, String> blottersMap = (Map<Short, String>) bean
					.getConfigObject();
			if (blottersMap == null)
				continue;
			for (Map.Entry<Short, String> entry : blottersMap.entrySet()) {
				Set<String> blottersList = new HashSet<String>();
				blottersList.add(entry.getValue()
						+ BlotterUtil.defaultStr);
				nameTodefaultBlottersMap.put(entry.getKey(), blottersList);
			}
			defaultBlotterData.add(new UserData(bean.getUserId(),
					nameTodefaultBlottersMap));
		}
		// Gaps are then filled for every shared user, excluded ones included, with the type name
		// plus the suffix for each filtered type. Users who have data but are not in the shared
		// list keep only their saved entries.
		BlotterType[] blotterTypes = BlotterUtil.getFilteredBlotterTypes();
		String[] users = BlotterUtil.getAllUsers();
		for (String user : users) {
			UserData userData = null;
			for (UserData data : defaultBlotterData) {
				if (data.getUserName().equals(user)) {
					userData = data;
					break;
				}
			}
			if (userData == null) {
				Map<Short, Set<String>> nameTodefaultBlottersMap = new HashMap<Short, Set<String>>();
				for (BlotterType type : blotterTypes) {
					Set<String> blottersList = new HashSet<String>();
					blottersList.add(type.getName()
							+ BlotterUtil.defaultStr);
					nameTodefaultBlottersMap.put(type.getId(), blottersList);
				}
				defaultBlotterData.add(new UserData(user,
						nameTodefaultBlottersMap));

			}
			else {
				for (BlotterType type : blotterTypes) {
					// Types with no set, or an empty one, get the fallback name put into the map
					// returned by getObjectsMap.
					Map<Short, Set<String>> objMap = userData.getObjectsMap();
					Set<String> blotters = objMap.get(type.getId());
					if (CollectionUtils.isEmpty(blotters)) {
						blotters = new HashSet<String>();
						blotters.add(type.getName()
								+ BlotterUtil.defaultStr);
						objMap.put(type.getId(), blotters);
					}
				}
			}
		}
		return defaultBlotterData;
	}

	/**
	 * Returns the id of the first entry whose component string equals type, or -1 when none
	 * matches.
	 */
	public static Short getPtsData(String type) {
		BlotterComponentWithType[] list = BlotterComponentWithType.values();
		for (BlotterComponentWithType each : list) {
			if (each.getBlotterComponent().equals(type)) {
				return each.getIptsData();
			}
		}
		return -1;
	}

	/**
	 * Keeps every BlotterType value not in the fixed invalid list, in declaration order.
	 */
	public static BlotterType[] getFilteredBlotterTypes() {

		List<BlotterType> invalidBlotterTypes = getInvalidBlotterTypes();
		List<BlotterType> filteredList = new LinkedList<BlotterType>();
		BlotterType[] values = BlotterType.values();

		for (BlotterType type : values) {
			if (!invalidBlotterTypes.contains(type))
				filteredList.add(type);
		}
		return filteredList.toArray(new BlotterType[] {});

	}
	
	/**
	 * Returns the name of the first BlotterType whose id matches, or null if none does.
	 */
	public static String getBlotterType(Short ptsData) {
		BlotterType[] types = BlotterType.values();
		for (BlotterType type : types) {
			if (type.getId() == ptsData) {
				return type.getName();
			}
		}
		return null;
	}

	/**
	 * Builds a new list on each call.
	 */
	private static List<BlotterType> getInvalidBlotterTypes() {
		List<BlotterType> invalidBlotterTypes = new ArrayList<BlotterType>();
		BlotterType[] invalidTypes = { BlotterType.TICKET,
				BlotterType.BASKET_VECTOR, BlotterType.BASKET_SYMBOL_VECTOR,
				BlotterType.INDEX_BASKET_VECTOR,
				BlotterType.CUSTOM_CELL, BlotterType.STAGING, BlotterType.INBOUNDTICKET_DUMMY };
		invalidBlotterTypes.addAll(Arrays.asList(invalidTypes));
		return invalidBlotterTypes;
	}
	
	/**
	 * The users saved in the Users Exclusion settings; empty when none are saved or they cannot be
	 * read.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getExcludedUsers() {
		List<String> excludedUsers =new ArrayList<String>();
		try {
			Config config = ConfigManagerFactory.getInstance().getConfigManager()
					.loadSingleInstanceConfig(ExcludedUsersConfigDescriptor.KEY);
			Object users = config == null ? null : config.getValue(ExcludedUsersConfigDescriptor.EXCLUDE_USERS);
			// A stored value that is not a Collection is ignored, which also leaves the list
			// empty.
			if (users instanceof Collection) {
				excludedUsers.addAll((Collection<String>) users);
			}
		} catch (Exception e) {
			Log.error(CLASS_NAME, "getExcludedUsers", "Unable to read the excluded users", e);
		}
		return excludedUsers;
	}

	/**
	 * Returns a set of all users are shared in server.
	 * 
	 * @return String array contains all user IDs share in server
	 * @throws Exception
	 */
	public static String[] getAllUsers() throws Exception {
		// Starts empty so that an exception from the session lookup leaves an empty array to
		// return, never null.
		String[] sharedUsers = new String[0];
		try {
			sharedUsers = SessionFactory.getUserSession().getSharedUsers(null);
			if (sharedUsers != null)
				return sharedUsers;
			else
				return new String[0];

		} catch (Exception ex) {
			// The log entry names the method "getUsers" even though it is raised here.
			Log.error(BlotterUtil.class.getSimpleName(), "getUsers",
					"Error in getting users", ex);
		}
		return sharedUsers;
	}
	
	/**
	 * Returns a set of all users are shared in server minus excluded users.
	 * 
	 * @return String array contains all user IDs except excluded users
	 * @throws Exception
	 */
	public static String[] getUsers() throws Exception {
		String[] sharedUsers = getAllUsers();

		List<String> excludedUsers = getExcludedUsers();
		if ((excludedUsers != null && !excludedUsers.isEmpty())) {
			Log.debug(
					BlotterUtil.class.getSimpleName(),
					"getUsers",
					"Users " + excludedUsers
							+ " are excluded "
							+ "in considering commonality on blotters, filters, algorithms");
			@SuppressWarnings("unchecked")
			Collection<String> sharedUsersList = CollectionUtils.subtract(
					Arrays.asList(sharedUsers), excludedUsers);
			sharedUsers = sharedUsersList.toArray(new String[sharedUsersList
					.size()]);
		}
		return sharedUsers;
	}

	/**
	 * Lists cached by the most recent loads; null before the first one.
	 */
	public static List<UserData> getBlotterInstancesData() {
		return blotterInstanceData;
	}
	public static List<UserData> getBlotterDefaultsData() {
		return defaultBlotterData;
	}

}
