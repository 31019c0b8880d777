/*
 * Lazily created singleton that gathers destination and algorithm names from the connection's
 * remote table, PTSManager, DestinationUtil and cached configs under "/Destination" and the broker
 * algo description. Standard destinations come from OUT-direction destination configs, or from a
 * fixed list in preferences mode. Broker algos come from base configs merged with their user or
 * group configs, whose destination values are split on commas. getDestinationNameToDisplayMap
 * combines both into an ordered two-way map: sorted standard destinations first, then algos sorted
 * by key.
 */
package com.aldavio.library.brokercapability.util;

import com.indigo.main.PTSManager;
import com.indigo.neuron.dest.DestinationUtil;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.server.Destination;
import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerStartup;
import com.aldavio.configuration.cache.data.CacheManager;
import com.aldavio.configuration.global.GlobalPropertiesManager;
import com.aldavio.library.util.TwoWayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DestinationUtility {
    
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static DestinationUtility instance = null;
    
    /**
     * Config description path for broker algos; it is registered for caching in the constructor
     * and read by the broker algo lookups.
     */
    private final String BROKER_ALGOS_CD_KEY = "/BrokerAlgos/Config"; 
    
    /**
     * Appended with no separating space, so "X" is displayed as "X(Broker Algo)".
     */
    private final String BROKER_ALGO_SUFFIX = "(Broker Algo)";
    
    /**
     * Together with the next two keys, these are the child config names that
     * getDestinations(Config) reads; each one is optional.
     */
    private final String DEST_CONFIG_KEY = "Destination";
    
    private final String EQ_DEST_CONFIG_KEY = "Equities Destination";
    
    private final String FUTURES_DEST_CONFIG_KEY = "Futures Destination";

	/**
	 * A single destination value may list several destinations joined by this separator.
	 */
	private static final String DESTINATION_SEPARATOR = ",";
    
	private DestinationUtility()
	{
		// A registration failure is only logged, so the instance is still created and later cache
		// reads go ahead regardless.
		try
		{
	        // Register description for Caching
	    	CacheManager.getInstance().registerCDForCaching("/Destination");
	        CacheManager.getInstance().registerCDForCaching(BROKER_ALGOS_CD_KEY);
		}
		catch (Exception ex)
		{
		    Log.error("DestinationUtility", "DestinationUtility", "Exception occurred while registering destination config description to cache manager" + ex.getMessage());
		}
	}
	
	public static DestinationUtility getInstance()
	{
		if (instance == null)
		{
			instance = new DestinationUtility();
		}
		return instance;
	}
    
    /**
     * Returns all assigned destination names sorted in lexicographical order along with broker algo names.
     */
	
	public Set<String> getAllAssignedDestinationNames() {
	    // Defaults to the bracketed form for destination algos, e.g. "[VWAP]".
	    return getAllAssignedDestinationNames(true);
	}
	
	public Set<String> getAllAssignedDestinationNames(boolean includeSuffixForDestAlgos)
    {
		    // The TreeSet gives lexicographic order and drops names that several sources report
		    // alike.
		    Set<String> userAssignedDestNames = new TreeSet<String>();
		
	        String[] outboundDestNames = ZConnection.getInstance().getRemoteTable().getFirms();
	        userAssignedDestNames.addAll(Arrays.asList(outboundDestNames));
	        String[] destAlgos = PTSManager.getAvailableDestinationAlgorithms();
	        // With the suffix flag, each destination algo is added through createAlgoDisplayName,
	        // so "VWAP" becomes "[VWAP]"; without it, the plain name is added.
	        if(includeSuffixForDestAlgos){
	            for (String algoName : destAlgos)
	                userAssignedDestNames.add(createAlgoDisplayName(algoName));
	        }else{
	            userAssignedDestNames.addAll(Arrays.asList(destAlgos));
	        }
	        List<String> brokerAlgoDisplays=DestinationUtil.getBrokerAlgorithmList();	        
	        for (String brokerDisplay:brokerAlgoDisplays) {
	        	// The broker algorithm list holds display strings, which are mapped back to plain
	        	// names before being added.
	        	userAssignedDestNames.add(DestinationUtil.getBrokerAlgorithmName(brokerDisplay));
	        }
	    
	        return userAssignedDestNames;
    }
	
	/**
	 * Maps destination and algo names to their display names.
	 * If includeAlgos is false then no algos will be returned.
	 * Destination algos are keyed in the format [<algo>]; broker algos are keyed by
	 * their name and displayed with the broker algo suffix.
	 * 
	 * @param includeAlgos whether destination and broker algos are included
	 * @param includeSuffixForAlgos passed on when listing destination algos
	 */
	
	public TwoWayMap<Serializable, String> getDestinationNameToDisplayMap(boolean includeAlgos, boolean includeSuffixForAlgos)
    {
		    // Linked backing maps keep insertion order, so the returned map lists destinations
		    // before algos in the order they are put below.
		    TwoWayMap<Serializable, String> map = new TwoWayMap<Serializable, String>()
		    {
		        protected Map<Serializable, String> createForwardMap()
		        {
		            return new LinkedHashMap<Serializable, String>();
		        }

		        protected Map<String, Serializable> createReverseMap()
		        {
		            return new LinkedHashMap<String, Serializable>();
		        }
		    };
		    
			// The standard list is unmodifiable, so it is copied here to allow sorting and the
			// removals made for broker algo destinations.
			List<String> standardDestinations = new ArrayList<String>();
			standardDestinations.addAll(getStandardDestinations());
			Collections.sort(standardDestinations);			
			Map<String, String> algoNameToDisplay = new HashMap<String, String>(); 
	        List<String> destinationAlgoNames = new ArrayList<String>();
			
			if(includeAlgos)
			{	
			    List<String> destinationAlgos = DestinationUtil.getAlgorithmList(includeSuffixForAlgos);
			    Collections.sort(destinationAlgos);
			    
			    for (String destAlgo : destinationAlgos) {
			    	// Algo display strings are turned back into names; each name is remembered
			    	// with its display so the key can later be bracketed.
			    	String destAlgoName=DestinationUtil.getDestinationOrAlgoName(destAlgo);
			    	algoNameToDisplay.put(destAlgoName, destAlgo);
			    	destinationAlgoNames.add(destAlgoName);
			    }
			    
			    try 
				{
		            // If this lookup throws, the error is logged and the map is still built from
		            // the destinations and destination algos collected so far.
		            List<BrokerAlgoInfo> brokerAlgoInfoList = getBrokerAlgos();
		            
		            for(BrokerAlgoInfo brokerAlgoInfo: brokerAlgoInfoList){
		                // When a broker algo shares a name with a destination algo, the broker
		                // display replaces the earlier entry, and dropping the name from
		                // destinationAlgoNames keeps it unbracketed, e.g. "X" maps to "X(Broker
		                // Algo)".
		                String brokerAlgoName = brokerAlgoInfo.getBrokerAlgoName();
		                // Do not display algo twice
		                if (destinationAlgoNames.contains(brokerAlgoName))
		                    destinationAlgoNames.remove(brokerAlgoName);
		                algoNameToDisplay.put(brokerAlgoName, brokerAlgoInfo.getBrokerAlgoDisplayName());
		                
		                // A destination routed through a broker algo is removed from the plain
		                // list, so it appears only by way of the algo.
		                for (String destination: brokerAlgoInfo.getDestinations())
		                    standardDestinations.remove(destination);
		            }
		            
				}
				catch (Exception ex)
				{
				    Log.error(getClass().getName(), "getDestinationNameToDisplayMap", "Exception occurred while retrieving broker algorithms " + ex);
				}
			}
			
            // Standard destinations map to themselves and are put first, in sorted order.
            for(String destination : standardDestinations)
                map.put(destination, destination);
			
			// Rename destination algo keys to their bracketed display form
			for (String destAlgoName : destinationAlgoNames)
			{
				// Re-keys each remaining destination algo to its bracketed name while keeping its
				// display, e.g. key "VWAP" becomes "[VWAP]"; the loop walks the name list, not the
				// map it edits.
				String algoDisplayName = algoNameToDisplay.get(destAlgoName);
				algoNameToDisplay.remove(destAlgoName);
				algoNameToDisplay.put(createAlgoDisplayName(destAlgoName), algoDisplayName);
			}
			
			// Sorts all algo keys, bracketed and broker alike, into one order before they are
			// added after the destinations.
			Map<String, String> algoNameToDisplayTreeMap = new TreeMap<String, String>(algoNameToDisplay);
            for(Map.Entry<String, String> entry : algoNameToDisplayTreeMap.entrySet())
            {
            	map.put(entry.getKey(), entry.getValue());
            }
			
		    return map;
		
    }
	
	/**
	 * Returns an unmodifiable list, either the standard list in preferences mode or the ids of
	 * cached destination configs.
	 */
	public List<String> getStandardDestinations() {
	    List<String> destinations = new LinkedList<String>();
	    // If preferences is running, use the standard destination list
	    if (ConfigManagerStartup.getInstance().isPreferencesMode()) {
	        destinations.addAll(DestinationUtil.getStandardList());
	    } else {
	        
	        // Get the list of destinations from config manager
	        
	        try {
	            Collection<Config> configs = CacheManager.getInstance().getConfigs("/Destination", true);
	            
	            for(Config config : configs) {
	                // Keep only destinations whose order direction is OUT
	                if(config != null) {
	                    // Only an exact, case-sensitive "OUT" value counts; any exception,
	                    // including a missing child, ends the scan and keeps the destinations
	                    // found before it.
	                    Config childConfig = config.getChild(Destination.DestinationAttribute.ORDER_DIRECTION.getKey());
	                    Object value = childConfig.getValue();
	                    
	                    if(value.equals("OUT")) {
	                        destinations.add(config.getId());
	                    }
	                }
	            }
	        } catch (Exception e) {
	            Log.error("DestinationsValueprovider", "getValue", "Error fetching destinations : " + e.getMessage(), e);
	        }
	    }
	    
	    return Collections.unmodifiableList(destinations);
	}

    /**
     * Unions the destinations of the first base config whose id equals brokerAlgoName with those
     * of its user or group configs; it returns an empty set when no base config matches, and
     * exceptions from the cache propagate.
     */
    public Set<String> getDestinations(String brokerAlgoName) throws Exception {
        Set<String> destinations = new HashSet<String>();
        
        Collection<Config> configs = CacheManager.getInstance().getConfigs(BROKER_ALGOS_CD_KEY, true);
        
        for(Config config : configs)
        {
            if(GlobalPropertiesManager.isUserOrGroupConfig(config)) 
                continue;
            
            String instanceName = config.getId();
            if(!instanceName.equals(brokerAlgoName)) 
                continue;
            // getUserGrpConfigs returns a fresh set, so adding the base config here changes no
            // shared state.
            Set<Config> usrOrGrpConfigs = getUserGrpConfigs(instanceName, configs);
            usrOrGrpConfigs.add(config);
            for(Config con: usrOrGrpConfigs)
                destinations.addAll(getDestinations(con));
            
            break;
        }
        return destinations;
    }
    
    
    /**
     * Wraps the name in square brackets, e.g. "VWAP" gives "[VWAP]"; the display map keys use this
     * form too.
     */
    public String createAlgoDisplayName(String algoName)
    {
    	StringBuffer buf = new StringBuffer("[");
    	buf.append(algoName);
    	buf.append("]");
    	return buf.toString();
    }
    
    
    /**
     * Makes two passes: the first groups each base config with its user or group configs in cache
     * order, and the second merges each group's destinations into one BrokerAlgoInfo.
     */
    private List<BrokerAlgoInfo> getBrokerAlgos() throws Exception
    {
        List<BrokerAlgoInfo> brokerAlgos = new LinkedList<BrokerAlgoInfo>();
        Map<String, Set<Config>> instanceToConfigsMap = new LinkedHashMap<String, Set<Config>>();
        
        Collection<Config> configs = CacheManager.getInstance().getConfigs(BROKER_ALGOS_CD_KEY, true);
        
        for(Config config : configs)
        {
            if(GlobalPropertiesManager.isUserOrGroupConfig(config)) 
                continue;
            
            String instanceName = config.getId();
            Set<Config> usrOrGrpConfigs = getUserGrpConfigs(instanceName, configs);
            usrOrGrpConfigs.add(config);
            // A repeated base id replaces the earlier group but keeps its first position in the
            // linked map.
            instanceToConfigsMap.put(instanceName, usrOrGrpConfigs);
        }
        
        for(Map.Entry<String, Set<Config>> entry : instanceToConfigsMap.entrySet())
        {
        	Set<String> destinations=new HashSet<String>();
        	for(Config config : entry.getValue()){
        		destinations.addAll(getDestinations(config));
        	}
            // The display name is the plain name plus the broker algo suffix.
            BrokerAlgoInfo brokerAlgoInfo =  new BrokerAlgoInfo(entry.getKey(), getBrokerAlgoDisplayName(entry.getKey()), destinations);
            brokerAlgos.add(brokerAlgoInfo);
        }
        return brokerAlgos;
    }
    
    /**
     * Scans every config for each base instance, matching user or group configs whose id resolves
     * to instanceName through GlobalPropertiesManager.
     */
    private Set<Config> getUserGrpConfigs(String instanceName, Collection<Config> configs)
    {
        Set<Config> usrGrpConfigs = new HashSet<Config>();
        for(Config config : configs)
        {
            if(GlobalPropertiesManager.isUserOrGroupConfig(config) && instanceName.equals(GlobalPropertiesManager.getInstanceName(config.getId())))
            {
                usrGrpConfigs.add(config);
            }
        }
        return usrGrpConfigs;
    }
    
    /**
     * Reads the three optional destination children, casts each value to String and splits it on
     * commas; e.g. "A,B" yields A and B, and the pieces are not trimmed.
     */
    private Set<String> getDestinations(Config config)
    {
        Set<String> destinations = new HashSet<String>();
        Set<String> lDestinations = new HashSet<String>();
        
        if(config.getChild(DEST_CONFIG_KEY) != null && config.getChild(DEST_CONFIG_KEY).getValue() != null){
            String destination = (String) config.getChild(DEST_CONFIG_KEY).getValue();
            lDestinations.add(destination);
        }
        if(config.getChild(EQ_DEST_CONFIG_KEY) != null && config.getChild(EQ_DEST_CONFIG_KEY).getValue() != null){
            String destination = (String) config.getChild(EQ_DEST_CONFIG_KEY).getValue();
            lDestinations.add(destination);
        }
        if(config.getChild(FUTURES_DEST_CONFIG_KEY) != null && config.getChild(FUTURES_DEST_CONFIG_KEY).getValue() != null){
            String destination = (String) config.getChild(FUTURES_DEST_CONFIG_KEY).getValue();
            lDestinations.add(destination);
        }
        
        for(String destination: lDestinations){
        	if(destination.contains(DESTINATION_SEPARATOR)){
        		String[] destinationArray=destination.split(DESTINATION_SEPARATOR);
        		destinations.addAll(Arrays.asList(destinationArray));
        	}else{
        		destinations.add(destination);
        	}
        }
        
        
        return destinations;
    }
    
    private String getBrokerAlgoDisplayName(String brokerAlgoName){
    	return brokerAlgoName + BROKER_ALGO_SUFFIX;
    }
    
    /**
     * Holds one broker algo's name, display name and merged destination set, as built by
     * getBrokerAlgos.
     */
    private class BrokerAlgoInfo{
        
        private String brokerAlgoName;
        
        private String brokerAlgoDisplayName;
        
        private Set<String> destinations;
        
        public BrokerAlgoInfo(String brokerAlgoName, String brokerAlgoDisplayName, Set<String> destinations){
            this.brokerAlgoName = brokerAlgoName;
            this.brokerAlgoDisplayName = brokerAlgoDisplayName;
            this.destinations = destinations;
        }
        
        public String getBrokerAlgoName() {
            return brokerAlgoName;
        }

        public void setBrokerAlgoName(String brokerAlgoName) {
            this.brokerAlgoName = brokerAlgoName;
        }

        public String getBrokerAlgoDisplayName() {
            return brokerAlgoDisplayName;
        }
        public void setBrokerAlgoDisplayName(String brokerAlgoDisplayName) {
            this.brokerAlgoDisplayName = brokerAlgoDisplayName;
        }

        public Set<String> getDestinations() {
            return destinations;
        }
        public void setDestinations(Set<String> destinations) {
            this.destinations = destinations;
        }
    }
}
