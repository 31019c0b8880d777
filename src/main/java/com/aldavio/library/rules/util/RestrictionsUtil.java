/*
 * Shared helper that finds the inbound orders behind an outbound order and turns their directed
 * and restricted broker codes into destination names. Inbound orders come either from ticket ids
 * held in a user-defined field on the outbound order or, failing that, from the basket-symbol
 * status. Only tickets with open shares above zero count. Broker codes are read from order
 * user-defined fields, split and upper-cased. They are then mapped to destination names through a
 * filter properties manager created lazily from a configured class name. Callers reach the manager
 * through getPropertiesManager, since the field stays null until that first call.
 */
package com.aldavio.library.rules.util;

import com.indigo.base.Basket;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Ticket;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.inboundrouting.CompositionManager;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.inboundrouting.util.PropertyUtil;
import com.aldavio.library.rules.data.RestrictedBrokerResults;
import com.aldavio.rules.AppPropertiesConfigManager;
import com.aldavio.rules.IDestinationFilterPropertiesManager;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class RestrictionsUtil
{
    /**
     * Used as the source name in every log call of this class.
     */
    private final String CLASS_NAME = "RestrictionsUtil";

    /**
     * Property key whose value names the IDestinationFilterPropertiesManager class to load.
     */
    private final String FILTER_PROPERTIES_MANAGER_KEY = "FILTER_PROPERTIES_MANAGER_CLASS";
    /** Class name of the default IDestinationFilterPropertiesManager implementation **/
    private final String DEFAULT_FILTER_PROPERTIES_MANAGER_CLASS  = "com.indigo.neuron.dest.filter.AppPropertiesConfigManager";

    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    private static RestrictionsUtil instance;
    private IDestinationFilterPropertiesManager propertiesManager;
    /**
     * A user-defined field holding exactly this text is treated the same as an empty field,
     * yielding no broker codes.
     */
    private static String NO_MATCH_STRING= "-- No Matching Directed Brokers --";
    
    private RestrictionsUtil()
    {
    }

    public static RestrictionsUtil getInstance()
    {
        if (instance == null)
        {
            instance = new RestrictionsUtil();
        }
        return instance;
    }

    /**
     * get a Restricted Broker Results object containing the list of restricted and directed destinations
     * for a given set of inbound orders
     * @param inboundZOrders the set of open inbound orders for which we need the directed and restricted brokers
     * @return the RestrictedBrokerResults object with appropriate values
     * @see RestrictedBrokerResults
     */
    public RestrictedBrokerResults getRestrictedAndDirectedBrokerResults(Set<ZOrder> inboundZOrders)
    {
        Set<String> directedDestinations = new HashSet<String>();
        Set<String> restrictedDestinations = new HashSet<String>();
        RestrictedBrokerResults results = new RestrictedBrokerResults();
        Set<String> directedBrokerCodes = new HashSet<String>();
        Set<String> restrictedBrokerCodes = new HashSet<String>();
        
        // Returning here leaves both sets unset, so the getters hand back empty sets and the
        // common-directed flag stays true.
        if (inboundZOrders.isEmpty()) // desirable effect is not to show any denied destinations
            return results;
            
        boolean hasCommonDirectedDestinations = true;
        for (ZOrder inboundOrder : inboundZOrders)
        {
            Set<String> directedCodes = getDirectedBrokers(inboundOrder);
            Set<String> restrictedCodes = getRestrictedBrokers(inboundOrder);
            
            // Orders with no directed codes are skipped and do not narrow the intersection. For
            // example, codes {X,Y}, then none, then {Y} leave {Y}; a later {Z} empties the set and
            // records that no common directed broker exists.
            if (hasCommonDirectedDestinations && !directedCodes.isEmpty()) {
                if(directedBrokerCodes.size() > 0){
                    directedBrokerCodes.retainAll(directedCodes);
                    if(CollectionUtils.isEmpty(directedBrokerCodes)) {
                        hasCommonDirectedDestinations = false;
                        results.setHasCommonDirectedDestinations(false);
                    }
                } else {
                    directedBrokerCodes.addAll(directedCodes);
                }
            }
            // Restricted codes are unioned across all inbound orders, unlike directed codes, which
            // are intersected.
            restrictedBrokerCodes.addAll(restrictedCodes);
        }

        // Broker codes are translated to destination names only once the loop ends. If the
        // intersection emptied, the directed set is empty too, so isDirectedDestinationsDetected
        // reports false.
        directedDestinations.addAll(getPropertiesManager().getDestinationNames(directedBrokerCodes.toArray(new String[0])));
        restrictedDestinations.addAll(getPropertiesManager().getDestinationNames(restrictedBrokerCodes.toArray(new String[0])));
        
        results.setDirectedDestinations(directedDestinations);
        results.setRestrictedDestinations(restrictedDestinations);
        
        return results;
    }
    
    /**
     * Same as the single-argument form, except the basket-symbol status is searched in the
     * supplied set rather than fetched from the basket store.
     */
    public Set<ZOrder> getInboundOrders(ZOrder outboundOrder, Set<BasketSymbolStatus> bssSet) {
    	Set<ZOrder> inboundZOrders = new HashSet<ZOrder>();
    	// The field holds comma-separated inbound ticket ids. Duplicate ids collapse in the set,
    	// and ids not found in the inbound ticket store are skipped.
    	String inboundTicketCompTag = outboundOrder.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_TICKET_INFO.getTag());
    	Set<Ticket> inboundTicketSet = new HashSet<Ticket>();
    	if(!StringUtils.isNullOrWhitespace(inboundTicketCompTag)) {
    		String[] inboundTicketIds = inboundTicketCompTag.split(",");
    		Set<String> inboundTicketIdSet = new HashSet<String>();
    		inboundTicketIdSet.addAll(Arrays.asList(inboundTicketIds));
    		for(String ticketId: inboundTicketIdSet) {
    			Ticket inboundTicket = ZConnection.getInboundTicketStore().get(ticketId);
    			if (inboundTicket == null) {
    				continue;
    			}
    			inboundTicketSet.add(inboundTicket);
    		}
    	} else {
    		// Without ticket ids, the inbound tickets are taken from the status matching the
    		// order's basket and symbol. No match yields an empty result.
    		BasketSymbolStatus bss = getBSS(outboundOrder, bssSet);
            if(bss == null) {
                return inboundZOrders ;
            }
            
            inboundTicketSet.addAll(bss.getInboundTickets());            
    	}
    	
        // Only tickets whose open share count is above zero contribute their order. Fully filled
        // or cancelled tickets therefore impose no restrictions.
        Map<Ticket, Double> openShares = CompositionManager.getInstance().getOpenShares(inboundTicketSet);
        for (Ticket ticket : inboundTicketSet) {
        	if (openShares.get(ticket) > 0.0) {
        		inboundZOrders.add(ticket.getOrder());
        	}
        }
    	return inboundZOrders;
    }
    /**
     * Fetches the basket-symbol status through the basket store when the ticket-id field is empty.
     */
    public Set<ZOrder> getInboundOrders(ZOrder outboundOrder) {
        Set<ZOrder> inboundZOrders = new HashSet<ZOrder>();
    	String inboundTicketCompTag = outboundOrder.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_TICKET_INFO.getTag());
    	Set<Ticket> inboundTicketSet = new HashSet<Ticket>();
    	if(!StringUtils.isNullOrWhitespace(inboundTicketCompTag)) {
    		String[] inboundTicketIds = inboundTicketCompTag.split(",");
    		Set<String> inboundTicketIdSet = new HashSet<String>();
    		inboundTicketIdSet.addAll(Arrays.asList(inboundTicketIds));
    		for(String ticketId: inboundTicketIdSet) {
    			Ticket inboundTicket = ZConnection.getInboundTicketStore().get(ticketId);
    			if (inboundTicket == null) {
    				continue;
    			}
    			inboundTicketSet.add(inboundTicket);
    		}
    	} else {
    		BasketSymbolStatus bss = getBSS(outboundOrder);
            if(bss == null) {
                return inboundZOrders ;
            }
            
            inboundTicketSet.addAll(bss.getInboundTickets());            
    	}
    	
        Map<Ticket, Double> openShares = CompositionManager.getInstance().getOpenShares(inboundTicketSet);
        for (Ticket ticket : inboundTicketSet) {
        	if (openShares.get(ticket) > 0.0) {
        		inboundZOrders.add(ticket.getOrder());
        	}
        }
    	return inboundZOrders;
    }

    /**
     * The manager is built once and cached. Later property changes have no effect after the first
     * call.
     */
    public IDestinationFilterPropertiesManager getPropertiesManager() 
    {
        if (propertiesManager != null) {
            return propertiesManager ;
        }
        
        PropertyFile props = PropertyFile.getInstance();
        String className = props.getProperty(FILTER_PROPERTIES_MANAGER_KEY);
        
        // A missing or blank property falls back to the default class name and logs a notice.
        if (StringUtils.isNullOrWhitespace(className)) {
            Log.notice(CLASS_NAME,"<init>",
                "The property {0} not defined. Defaulting to {1}", 
                    new Object[]{FILTER_PROPERTIES_MANAGER_KEY,
                    DEFAULT_FILTER_PROPERTIES_MANAGER_CLASS});
            
            className = DEFAULT_FILTER_PROPERTIES_MANAGER_CLASS;
        }
        
        propertiesManager = createPropertiesManager(className);
        
        return propertiesManager;
    }
    
    /**
     * Broker codes are the keys of the manager's broker-to-destination map. A null or empty map
     * yields an empty set.
     */
    public Set<String> getAllBrokers() {
        Set<String> allBrokers = new HashSet<String>() ;
        Map<String,List<String>> brokerToDestinationsMap = getPropertiesManager().getBrokerToDestinationNameMap();
        if(brokerToDestinationsMap!=null && !brokerToDestinationsMap.isEmpty()) {
            allBrokers.addAll(brokerToDestinationsMap.keySet());
        }
        return allBrokers;
    }
    
    /**
     * Reads the directed-broker user-defined field and parses it into upper-cased codes.
     */
    private  Set<String> getDirectedBrokers(ZOrder order)
    {
        String value = order.getUserDefinedField(PropertyUtil.getDirectedBrokerTag());
        if(!StringUtils.isNullOrWhitespace(value) && !(value.equals(NO_MATCH_STRING))) {
            return parseValues(value);
        }
        return new HashSet<String>();
    }
    /**
     * Same parsing as the directed field, but for the restricted-broker field.
     */
    private  Set<String> getRestrictedBrokers(ZOrder order)
    {
        String value = order.getUserDefinedField(PropertyUtil.getRestrictedBrokerTag());
        if(!StringUtils.isNullOrWhitespace(value) && !(value.equals(NO_MATCH_STRING))) {
            return parseValues(value);
        }
        return new HashSet<String>();
    }

    private BasketSymbolStatus getBSS(ZOrder order, Set<BasketSymbolStatus> bssSet) {
        for(BasketSymbolStatus bss: bssSet) {
            // Returns the first status whose basket id and symbol with suffix both match the
            // order, or null if none does.
            if ((order.getBasketID().equals(bss.getBasketID()) && (bss.getSymbol().equals(order.getSymbolWithSuffix()))) ) {
                  return bss;
             }    
        }
        return null;
    }
    
    private BasketSymbolStatus getBSS(ZOrder order) {
        BasketSymbolStatus bss = null ;
        // A basket not found in the store leads to a null status, which callers treat as having no
        // inbound tickets.
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
        if(basket != null) {
            bss = basket.getSymbol(order.getSymbolWithSuffix());
        }
        return bss;
    }
    
    private Set<String> parseValues(String rawString)
    {
        // The split pattern comes from the manager and is treated as a regular expression. With a
        // pattern of ",", "abc,Def,abc" yields {ABC, DEF}. Upper-casing makes codes from different
        // orders compare equal regardless of case.
        String regex = getPropertiesManager().getUDFFieldDelimeterExpression();
        String[] values = rawString.split(regex);
        Set<String> uniqueValues = new HashSet<String>();
        for (String value : values)
        {
            uniqueValues.add(value.toUpperCase());
        }
        return uniqueValues;
    }

    /**
     * Loads the class by name through reflection. It accepts the class only if it implements the
     * interface and is not abstract.
     */
    private IDestinationFilterPropertiesManager createPropertiesManager(String desiredClassName) 
    {
        IDestinationFilterPropertiesManager manager = null;

        // Any failure, including a missing class or a constructor error, is caught and logged
        // here, so no exception reaches the caller.
        try {
            // Create a class object of the incoming class
            // This will throw an exception if the class does not exist.
            Class<?> sourceClass = Class.forName(desiredClassName);

            // Make sure the class implements IDestinationFilterPropertiesManager, is not abstract.
            if (IDestinationFilterPropertiesManager.class.isAssignableFrom(sourceClass)) {
                Class<? extends IDestinationFilterPropertiesManager> clazz = 
                        sourceClass.asSubclass(IDestinationFilterPropertiesManager.class);
                if (Modifier.isAbstract(clazz.getModifiers())) {
                    Log.warning(CLASS_NAME,"createPropertiesManager", 
                        "The class {0} is an abstract class. Cannot create an instance.", new Object[]{desiredClassName});
                } else {
                    // Try to create the instance 
                    manager = clazz.newInstance();
                    Log.notice(CLASS_NAME,"createPropertiesManager", 
                        "The class {0} has been successfully created.", new Object[]{manager.getClass().getName()});
                }

            } else {
                Log.warning(CLASS_NAME,"createPropertiesManager", 
                    "The class {0} does not implement the IModuleControlManager interface.", 
                    new Object[]{desiredClassName});
            }
        } catch (Throwable t) {
            // Log interface warning message or instantiation error
            Log.warning(CLASS_NAME,"createPropertiesManager",
                "Unable to instantiate class {0}: {1}. The default control manager will be used", 
                new Object[]{desiredClassName, t.getMessage()});
            
        } finally {
            // Whichever path left no instance, AppPropertiesConfigManager is used, so this method
            // never returns null.
            if (manager == null) {
                // Default if no properties manager could be created
                manager = new AppPropertiesConfigManager();
            }
        }
        
        return manager;
    }
    
    /**
     * Destination names are the firm names from the connection's remote table, gathered into a set
     * so duplicates collapse.
     */
    public Set<String> getAssignedDestinations() {
        Set<String> userAssignedDestNames = new HashSet<String>();
        String[] outboundDestNames = ZConnection.getInstance().getRemoteTable().getFirms();
        userAssignedDestNames.addAll(Arrays.asList(outboundDestNames));
        return userAssignedDestNames;
    }
    

}
