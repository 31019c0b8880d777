/*
 * Keeps an in-memory cache of destination names for each user, split into inbound and outbound,
 * built from configurations assigned under "/Destination". The singleton's constructor registers a
 * configuration listener and fills the cache. Each later save, delete, assign, unassign or
 * same-type rename that touches "/Destination" rebuilds the whole cache through refresh.
 * readPropertiesForAllUsers builds a fresh map from the assignments plus one server-user entry,
 * and refresh swaps that map into the shared one under its lock. Readers lock the same map and get
 * copies of the sets.
 */
package com.aldavio.destination;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.server.Destination;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.library.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DestinationManager {

	/**
	 * Maps user ID to direction to destination names. This object is also the lock for every read
	 * and refill, so reassigning it would break that locking.
	 */
	private Map<String, Map<DEST_DIRECTION, Set<String>>> userIDToDestMap = new HashMap<String, Map<DEST_DIRECTION, Set<String>>>();
	private static DestinationManager instance;
	private ConfigListener configListener;
	
	private enum DEST_DIRECTION {
		OUTBOUND,
		INBOUND
	}
	
	/**
	 * Holds the map lock while registering and filling, so a listener-driven refresh on another
	 * thread waits at its swap until the first fill completes.
	 */
	private DestinationManager() {
		synchronized (userIDToDestMap) {
			addConfigListener();
			refresh();
		}
	}
	
	/**
	 * Lazily created under the class lock, so only one instance and one registered listener exist.
	 */
	public static synchronized DestinationManager getInstance() {
		if (instance == null) {
			instance = new DestinationManager();
		}
		return instance;
	}

	/**
	 * Returns a copy, so callers cannot change the cache; an unknown user or a user with no
	 * outbound entries gets an empty set rather than null. An exception is logged, and an empty
	 * set is returned if nothing was found.
	 */
	public Set<String> getOutboundDestinations(String userID) {
		Set<String> returnValue = null;
		try {
			synchronized (userIDToDestMap) {
				Map<DEST_DIRECTION, Set<String>> directionToDestMap = userIDToDestMap.get(userID);
				if (directionToDestMap != null) {
					returnValue = directionToDestMap.get(DEST_DIRECTION.OUTBOUND);
				}
				if (returnValue == null) {
					returnValue = new HashSet<String>();
				}
				return getCopy(returnValue);
			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "getOutboundDestinations", e);
		}
		if (returnValue == null) {
			returnValue = new HashSet<String>();
		}
		return returnValue;
	}
	/**
	 * Mirrors getOutboundDestinations for the INBOUND direction.
	 */
	public Set<String> getInboundDestinations(String userID) {
		Set<String> returnValue = null;
		try {
			synchronized (userIDToDestMap) {
				Map<DEST_DIRECTION, Set<String>> directionToDestMap = userIDToDestMap.get(userID);
				if (directionToDestMap != null) {
					returnValue = directionToDestMap.get(DEST_DIRECTION.INBOUND);
				}
				if (returnValue == null) {
					returnValue = new HashSet<String>();
				}
				return getCopy(returnValue);
			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "getInboundDestinations", e);
		}
		if (returnValue == null) {
			returnValue = new HashSet<String>();
		}
		return returnValue;
	}
	
	/**
	 * Each handler checks whether the event touches "/Destination" and rebuilds at most once per
	 * event by breaking or returning after the first match. A failed registration is only logged,
	 * and the cache then keeps its initial contents.
	 */
	private void addConfigListener() {
		configListener = new ConfigListenerAdapter() {
			private static final long serialVersionUID = 1L;

			@Override
		    public void configSaved(SaveConfigEvent saveEvent) {
				for (Config config : saveEvent.getConfigs()) {
					// Saved configs are matched by key, while the other handlers match on the
					// path's config description path.
					if ("/Destination".equals(config.getKey())) {
						refresh();
						break;
					}
				}

	        }

			@Override
			public void configDeleted(DeleteConfigEvent deleteEvent) {
				Set<ConfigPath> configPaths = deleteEvent.getConfigPaths();
				for (ConfigPath path : configPaths) {
					if ("/Destination".equals(path.getConfigDescriptionPath())) {
						refresh();
						break;
					}
				}
			}

			// Assignment changes matter for any user, since the cache holds every user's
			// destinations.
			@Override
			public void configAssigned(AssignConfigEvent assignEvent) {
				OneToManyMap<String, ConfigPath> userToConfigPathMap = assignEvent.getUserToConfigPathMap();
				Set<String> users = userToConfigPathMap.keySet();
				for (String user : users) {
					Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
					for (ConfigPath path : configPaths) {
						if ("/Destination".equals(path.getConfigDescriptionPath())) {
							refresh();
							return;
						}
					}
				}
			}

			// Same handling as configAssigned: any user counts.
			@Override
			public void configUnassigned(UnassignConfigEvent unassignEvent) {
				OneToManyMap<String, ConfigPath> userToConfigPathMap = unassignEvent.getUserToConfigPathMap();
				Set<String> users = userToConfigPathMap.keySet();
				for (String user : users) {
					Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
					for (ConfigPath path : configPaths) {
						if ("/Destination".equals(path.getConfigDescriptionPath())) {
							refresh();
							return;
						}
					}
				}
			}

			@Override
			public void configRenamed(RenameConfigEvent renameEvent) {
				ConfigPath oldPath = renameEvent.getOldPath();
				ConfigPath newPath = renameEvent.getNewPath();
				// Refreshes only when both old and new paths describe "/Destination", which is a
				// rename of a destination instance; a rename moving a path into or out of
				// "/Destination" does not trigger it.
				if ("/Destination".equals(oldPath.getConfigDescriptionPath())
						&& Util.equals(oldPath.getConfigDescriptionPath(), newPath.getConfigDescriptionPath())) {
					refresh();
					return;
				}
			}
		};
		try {
			ConfigManagerFactory.getInstance().getConfigManager().addConfigListener(configListener);
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "addConfigListener", "Unable to add Config Listener", e);
		}
	}

	/**
	 * Builds the new map outside the lock, so slow config loading does not block readers, then
	 * clears and refills under the lock, so readers see either the old contents or the new ones in
	 * full.
	 */
	private void refresh() {
		// The map object is kept and refilled, so every reader locks the same object.
		Map<String, Map<DEST_DIRECTION, Set<String>>> newMap = readPropertiesForAllUsers();
		synchronized (userIDToDestMap) {
			userIDToDestMap.clear();
			userIDToDestMap.putAll(newMap);
		}
	}
	
	/**
	 * Candidate server user IDs in priority order; getServerUserID picks the first one that
	 * exists.
	 */
	private List<String> getServerUserIDs() {
		List<String> userIDs = new ArrayList<>();
		userIDs.add("server");
		userIDs.add("server0");
		userIDs.add("server1");
		return userIDs;
	}
	
	/**
	 * Returns the first candidate found among the configured user IDs, or "" if none match or the
	 * lookup throws, which makes readPropertiesForAllUsers skip the server entry.
	 */
	private String getServerUserID() {
		String returnValue = "";
		try {
			for (String serverUserID : getServerUserIDs()) {
				if (Arrays.asList(ConfigUtilFactory.getDefaultInstance().getUserIDs()).contains(serverUserID)) {
					returnValue = serverUserID;
					break;
				}
			}
		} catch ( Exception e) {
			Log.error(this.getClass().getName(), "getServerUserID", e);
		}
		return returnValue;
	}
	
	/**
	 * Example: a path named "NY" with direction "IN", assigned to users A and B, yields
	 * A→{INBOUND:{NY}} and B→{INBOUND:{NY}}. An entry that throws is logged and skipped; an outer
	 * failure leaves the entries built so far.
	 */
	public Map<String, Map<DEST_DIRECTION, Set<String>>> readPropertiesForAllUsers() {
		Map<String, Map<DEST_DIRECTION, Set<String>>> returnValue = new HashMap<>();
		try {
			OneToManyMap<ConfigPath, String> configPathMap = ConfigManagerFactory.getInstance().getConfigManager().getAssignedConfigPathToUsers("/Destination");
			for (ConfigPath configPath : configPathMap.keySet()) {
				Set<String> assignedUsers = configPathMap.get(configPath);
				for (String assignedUser : assignedUsers) {
					try {
						Config config = ConfigManagerFactory.getInstance().getConfigManager().loadConfig(configPath);
						DestInfo destInfo = getDestInfo(config, configPath);
						
						Map<DEST_DIRECTION, Set<String>> directionToDestMap = returnValue.get(assignedUser);
						if (directionToDestMap == null) {
							directionToDestMap = new HashMap<>();
							returnValue.put(assignedUser, directionToDestMap);
						}
						Set<String> destinations = directionToDestMap.get(destInfo.direction);
						if (destinations == null) {
							destinations = new HashSet<>();
							directionToDestMap.put(destInfo.direction, destinations);
						}
						destinations.add(destInfo.destinationName);
					} catch (Exception e) {
						Log.error(this.getClass().getName(), "readPropertiesForAllUsers", e);
					}
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "readPropertiesForAllUsers", e);
		}
		// The server user's entry replaces any assignment-based entry for that ID and lists every
		// "/Destination" config, assigned or not.
		String serverUserID = getServerUserID();
		if (!StringUtils.isNullOrWhitespace(serverUserID)) {
			Map<DEST_DIRECTION, Set<String>> serverDestination = getServerDestinations();
			returnValue.put(serverUserID, serverDestination);
		}
		
		return returnValue;
	}
	
	/**
	 * Names come from the config ID rather than the path's instance name, and direction follows
	 * the same "IN" rule as getDestInfo. On failure, whatever was gathered so far is returned.
	 */
	private Map<DEST_DIRECTION, Set<String>> getServerDestinations() {
		Map<DEST_DIRECTION, Set<String>> returnValue = new HashMap<>();
		try {
			Set<Config> configs = ConfigManagerFactory.getInstance().getConfigManager().loadConfigs("/Destination");
			for (Config config : configs) {
				String destinationName = config.getId();
				DEST_DIRECTION direction = null;
				Config directionConfig = config.getChild(Destination.DestinationAttribute.ORDER_DIRECTION.getKey());
				Object directionValue = directionConfig.getValue(); 
				if ("IN".equals(directionValue)) {
					direction = DEST_DIRECTION.INBOUND;
				} else {
					direction = DEST_DIRECTION.OUTBOUND;
				}
				
				Set<String> destnames = returnValue.get(direction);
				if (destnames == null) {
					destnames = new HashSet<>();
					returnValue.put(direction, destnames);
				}
				destnames.add(destinationName);
			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "getServerDestinations", e);
		}
		
		return returnValue;
	}
	
	/**
	 * Takes the name from the path's instance name; a direction value of exactly "IN" gives
	 * INBOUND, and any other value, including null, gives OUTBOUND.
	 */
	private DestInfo getDestInfo(Config config, ConfigPath configPath) {
		String destinationName = configPath.getInstanceName();
		DestInfo destInfo = new DestInfo();
		destInfo.destinationName = destinationName;
		DEST_DIRECTION direction = null;
		Config directionConfig = config.getChild(Destination.DestinationAttribute.ORDER_DIRECTION.getKey());
		Object directionValue = directionConfig.getValue(); 
		if ("IN".equals(directionValue)) {
			direction = DEST_DIRECTION.INBOUND;
		} else {
			direction = DEST_DIRECTION.OUTBOUND;
		}
		destInfo.direction = direction;
		return destInfo;
	}

	/**
	 * A null set gives a new empty set, so public getters never hand out null or the cached set
	 * itself.
	 */
	private Set<String> getCopy(Set<String> set) {
		Set<String> returnValue = null;
		if (set != null) {
			returnValue = new HashSet<String>(set);
		} else {
			returnValue = new HashSet<String>();
		}
		return returnValue;
	}

	/**
	 * Pairs one destination's name and direction while readPropertiesForAllUsers files it into the
	 * map.
	 */
	private class DestInfo {
		private String destinationName;
		private DEST_DIRECTION direction;
	}
	
}
