package com.aldavio.library.brokerrestrictions.generic.util;

import com.indigo.base.BSSKey;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.OrderData;
import com.indigo.base.ReplaceData;
import com.indigo.base.Ticket;
import com.indigo.base.Wave;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.main.PTSManager;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Fields;
import com.indigo.utils.Log;
import com.aldavio.configuration.global.UserGroupAccessor;
import com.aldavio.fixatdl.config.FixAtdlConfig;
import com.aldavio.fixatdl.config.FixAtdlConfigManager;
import com.aldavio.fixatdl.utils.BrokerAlgoUtils;
import com.aldavio.library.brokerrestrictions.generic.ISelectionContext;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityInfo;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;
import com.aldavio.library.brokerrestrictions.generic.beans.Severity;
import com.aldavio.library.brokerrestrictions.generic.config.AppPropertiesHelper;
import com.aldavio.library.brokerrestrictions.generic.config.AvailabiltyAppPropertyManager;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilityConfigManager;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilitySettings;
import com.aldavio.library.brokerrestrictions.generic.config.IBrokerAvailabilityPropertiesManager;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class BrokerAvailabilityUtil
{
    private static final String CLASS_NAME = "BrokerAvailabilityUtil";

    /**
     * Resolved once, when the class initializes, from the connection's user profile, so every
     * password-eligibility check in this class uses this one user ID and later profile changes are
     * not seen.
     */
    private static final String currentUserID = ZConnection.getInstance().getUserProfile().getUserId();

    /**
     * Loads the named class by reflection and returns an instance only if it implements
     * IBrokerAvailabilityPropertiesManager and is concrete; in every other case, including any
     * exception or error, it returns a new AvailabiltyAppPropertyManager, so callers never receive
     * null.
     */
    public static IBrokerAvailabilityPropertiesManager createPropertiesManager(String desiredClassName)
    {
        IBrokerAvailabilityPropertiesManager newManager = null;

        try
        {
            // A name that cannot be resolved throws here, and the catch below turns that into a
            // warning plus the default manager.
            Class<?> sourceClass = Class.forName(desiredClassName);

            // Classes that load but do not implement the interface are only logged; newManager
            // stays null so the finally block supplies the default.
            if (IBrokerAvailabilityPropertiesManager.class.isAssignableFrom(sourceClass))
            {
                Class<? extends IBrokerAvailabilityPropertiesManager> clazz = sourceClass.asSubclass(IBrokerAvailabilityPropertiesManager.class);

                // newInstance would fail on an abstract class, so that case is logged and left to
                // the fallback.
                if (Modifier.isAbstract(clazz.getModifiers()))
                {
                    Log.warning(CLASS_NAME, "createPropertiesManager",
                    		"The class {0} is an abstract class. Cannot create an instance.", new Object[] {desiredClassName});
                }
                else
                {
                    // newInstance needs an accessible no-argument constructor; a missing one, or
                    // an exception thrown by the constructor, lands in the Throwable catch.
                    newManager = clazz.newInstance();
                    Log.notice(CLASS_NAME, "createPropertiesManager", "The class {0} has been successfully created.", new Object[] {newManager.getClass().getName()});
                }
            }
            else
            {
                Log.warning(CLASS_NAME, "createPropertiesManager",
                		"The class {0} does not implement the IBrokerAvailabilityPropertiesManager interface.", new Object[] {desiredClassName});
            }
        }
        catch (Throwable t)
        {
            // Catching Throwable also covers linkage errors such as a class that is found but
            // cannot be initialized, not just checked reflection exceptions.
            Log.warning(CLASS_NAME, "createPropertiesManager", "Unable to instantiate class {0}: {1}. The default control manager will be used",
                    new Object[] {desiredClassName, t.getMessage()});
        }
        finally
        {
            // Runs after both the success path and the failure paths, so it is the single place
            // that guarantees a non-null result.
            if (newManager == null)
            {
            	newManager = new AvailabiltyAppPropertyManager();
            }
        }

        return newManager;
    }
    
    /**
     * The UDF name comes from the properties manager, so which field holds directed codes is
     * configurable. A blank or missing value gives a fresh empty set; otherwise the value is
     * split, trimmed and upper-cased by parseValues.
     */
    public static Set<String> getDirectedBrokers(BasketSymbolStatus bss, IBrokerAvailabilityPropertiesManager propertiesManager)
    {
        String udfName = propertiesManager.getDirectedBrokerUDFName();
        String value = bss.getUDF(udfName);
        if (StringUtils.isBlank(value))
            return new HashSet<String>();
        return parseValues(value, propertiesManager);
    }

    /**
     * Same parsing as getDirectedBrokers, but reads the UDF whose name the properties manager
     * gives for restricted codes; each call returns a new set the caller may modify.
     */
    public static Set<String> getRestrictedBrokers(BasketSymbolStatus bss, IBrokerAvailabilityPropertiesManager propertiesManager)
    {
        String udfName = propertiesManager.getRestrictedBrokerUDFName();
        String value = bss.getUDF(udfName);
        if (StringUtils.isBlank(value))
            return new HashSet<String>();
        return parseValues(value, propertiesManager);
    }

    /**
     * Builds a one-line text description of a basket symbol for debug logging, including its
     * parsed directed and restricted code sets.
     */
    public static String getBSSData(BasketSymbolStatus bss, IBrokerAvailabilityPropertiesManager propertiesManager)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Symbol [");
        builder.append(bss.getSymbol());
        builder.append("] ");
        
        String basketType = bss.getBasket().getBasketType();
        // The side is appended only when the basket type string equals "1"; for any other type it
        // is left out. getBasket() must return a basket here, because its type is read
        // unconditionally.
        if (basketType.equals(Integer.toString(1)))
        {
        	builder.append("Side [");
            builder.append(Fields.getSideDisplay(bss.getSide()));
            builder.append("] ");
        }
        
        builder.append("Account [");
        builder.append(bss.getAccount());
        builder.append("] ");
        
        builder.append("Basket ID [");
        builder.append(bss.getBasketID());
        builder.append("] ");
        
        // The code sets are parsed again from the UDFs and printed through HashSet.toString, so
        // the order of codes in the output is not fixed.
        builder.append("Directed Broker(s) ");
        builder.append(BrokerAvailabilityUtil.getDirectedBrokers(bss, propertiesManager));
        builder.append(" ");
        
        builder.append("Restricted Broker(s) ");
        builder.append(BrokerAvailabilityUtil.getRestrictedBrokers(bss, propertiesManager));
        return builder.toString();
    }
    
    /**
     * Splits on the configured delimiter regular expression, then trims and upper-cases each piece
     * so that case and spacing differences collapse into one entry. For example, with a delimiter
     * expression of "," the value " gs, Ms ,GS" yields {GS, MS}. String.split drops trailing empty
     * pieces, but an inner empty piece such as in "A,,B" still adds "" to the set;
     * groupDestinationsBySeverity later skips empty codes.
     */
    private static Set<String> parseValues(String rawString, IBrokerAvailabilityPropertiesManager propertiesManager)
    {
        String regex = propertiesManager.getUDFFieldDelimeterExpression();

        String[] values = rawString.split(regex);
        Set<String> uniqueValues = new HashSet<String>();
        for (String value : values)
        {
            uniqueValues.add(value.trim().toUpperCase());
        }
        return uniqueValues;
    }

    /**
     * Logs nothing unless the properties manager is in debug mode. Basket symbols are logged in
     * preference to non-basket symbols: the non-basket list is only reported when there are no
     * basket symbols.
     */
    public static void logCriteria(ISelectionContext context, String caller, IBrokerAvailabilityPropertiesManager propertiesManager)
    {
        if (propertiesManager.isDebugMode())
        {
            Log.debug(CLASS_NAME, caller, "SelectionContext = " + context);
            if (context != null && context.getSymbols() != null && context.getSymbols().size() > 0)
            {
                List<BasketSymbolStatus> basketSymbols = context.getSymbols();
                // Only the number of selected basket symbols is logged on this line; each symbol's
                // details follow on separate lines.
                Log.notice(CLASS_NAME, caller, basketSymbols.size() + "");
                for (BasketSymbolStatus bss : basketSymbols)
                {
                    Log.notice(CLASS_NAME, caller, getBSSData(bss, propertiesManager));
                }
            }
            else if (context != null && context.getNonBasketSymbols() != null && context.getNonBasketSymbols().size() > 0)
            {
                List<String> nonBasketSymbols = context.getNonBasketSymbols();
                if (nonBasketSymbols.size() > 0)
                {
                    Log.notice(CLASS_NAME, caller, "Selected symbols with no associated basket: {0}", new Object[] {nonBasketSymbols});
                }
            }
        }
    }

	/**
	 * @param orderData : Input OrderData object, generated for an order creation request
	 * Note: orderData gets modified in place
	 * @param availabilityDetail
	 * @return
	 */
	public static OrderData stampRestrictionInfoOrderData(OrderData orderData, BrokerAvailabilityDetail availabilityDetail)
	{
		// With no detail there is nothing to stamp, so the order data is returned unchanged.
		if (availabilityDetail == null)
		{
			return orderData;
		}

		// A non-blank value at UDF -353, or a qualifying WAVE destination, makes isWaveOptimizer
		// return true and leaves the order data untouched.
		String woUsedBroker = orderData.getUserDefinedField(-353);
		if (isWaveOptimizer(woUsedBroker, availabilityDetail))
		{
			return orderData;
		}

		// Writes the severity name, the destination name and the destination type's string form
		// under -423, -424 and -425; getTagValueFromContext and the copy methods read these same
		// three keys.
		orderData.setUserDefinedField(-423, availabilityDetail.getSeverity().getName());
		orderData.setUserDefinedField(-424, availabilityDetail.getName());
		orderData.setUserDefinedField(-425, availabilityDetail.getDestinationType().toString());

		return orderData;
	}

	/**
	 * @param orderDataToAvailabiltyMap
	 *            map of OrderData to its BrokerAvailabilityDetail
	 * @return list of the input OrderData objects, each stamped with
	 *         Restriction Tag Data (it doesn't create a copy)
	 */
	public static List<OrderData> stampRestrictionInfoOrderData(Map<OrderData, BrokerAvailabilityDetail> orderDataToAvailabiltyMap)
	{
		// Each map key is stamped in place by the single-item overload, and the returned list
		// follows the map's iteration order; entries whose detail is null are still returned, just
		// unstamped.
		List<OrderData> updatedOrderList = new ArrayList<OrderData>();
		for (Entry<OrderData, BrokerAvailabilityDetail> entry : orderDataToAvailabiltyMap.entrySet())
		{
			OrderData data = entry.getKey();
			updatedOrderList.add(stampRestrictionInfoOrderData(data, entry.getValue()));
		}

		return updatedOrderList;
	}
	
	
	/**
	 * @param orders
	 *            orders to be stamped, matched to details by destination name
	 * @param availablityInfo
	 *            holds the restriction details
	 * @return list of the matched input ZOrders, each stamped with
	 *         Restriction Tag Data (it doesn't create a copy)
	 */
	public static List<ZOrder> stampRestrictionInfoZOrder(List<ZOrder> orders, BrokerAvailabilityInfo availablityInfo)
	{
		// Pairs each order with a detail by destination name, then stamps only the orders that
		// found a match. Orders without a matching detail are neither stamped nor included in the
		// returned list.
		Map<ZOrder, BrokerAvailabilityDetail> orderToAvailabiltyMap = getOrderToAvailabiltyMap(orders, availablityInfo);
		return BrokerAvailabilityUtil.stampRestrictionInfoZOrder(orderToAvailabiltyMap);
	}
	
	/**
	 * Builds the order-to-detail map for stampRestrictionInfoZOrder. Matching is by destination
	 * name only, ignoring the destination type part of the BrokerKey.
	 */
	private static Map<ZOrder, BrokerAvailabilityDetail> getOrderToAvailabiltyMap(List<ZOrder> orders, BrokerAvailabilityInfo availablityInfo)
	{
		Map<ZOrder, BrokerAvailabilityDetail> orderToAvailabilityMap = new HashMap<ZOrder, BrokerAvailabilityDetail>();
		Map<BrokerKey, BrokerAvailabilityDetail> brokerAvailabilityDetailsMap = availablityInfo.getRestrictionDetails();

		// Sort the orders based on its destination name
		Collections.sort(orders, new Comparator<ZOrder>()
		{
			@Override
			public int compare(ZOrder o1, ZOrder o2)
			{
				// The sort reorders the caller's list in place by destination name; every order
				// must have a non-null destination name for compareTo to work.
				return (o1.getDestinationName().compareTo(o2.getDestinationName()));
			}

		});

		// For each order, the first detail whose name equals the order's destination name wins.
		// When the same name appears under several destination types, whichever entry the map
		// iteration reaches first is used.
		for (ZOrder order : orders)
		{
			for (Entry<BrokerKey, BrokerAvailabilityDetail> entry : brokerAvailabilityDetailsMap.entrySet())
			{
				BrokerAvailabilityDetail detail = entry.getValue();
				if (detail.getName().equals(order.getDestinationName()))
				{
					orderToAvailabilityMap.put(order, detail);
					break;
				}
			}
		}

		return orderToAvailabilityMap;
	}


	/**
	 * Decides whether stamping should be skipped for an item. It returns true when the UDF -353
	 * value is non-blank. Otherwise, for a destination whose name starts with WAVE in any letter
	 * case, the answer comes from BrokerAlgoUtils.isIncludeProfileData. All other destinations
	 * give false.
	 */
	private static boolean isWaveOptimizer(String woUsedBroker, BrokerAvailabilityDetail detail)
	{
		// Any non-blank value is enough; the broker name it holds is not compared with the detail.
		if (StringUtils.isNotBlank(woUsedBroker))
		{
			return true;
		}

		// Only destinations whose name starts with WAVE are checked for
		// the Wave Optimizer
		if (detail != null && StringUtils.isNotEmpty(detail.getName()) && detail.getName().toUpperCase().startsWith("WAVE"))
		{
			// Only reached for WAVE-prefixed names, so non-WAVE destinations are never passed to
			// BrokerAlgoUtils.
			return BrokerAlgoUtils.isIncludeProfileData(detail.getName());
		}
		return false;
	}

	/**
	 * @param orderToAvailabiltyMap
	 *            map of ZOrder to its BrokerAvailabilityDetail
	 * @return list of the input ZOrders, each stamped with
	 *         Restriction Tag Data (it doesn't create a copy)
	 */
	public static List<ZOrder> stampRestrictionInfoZOrder(Map<ZOrder, BrokerAvailabilityDetail> orderToAvailabiltyMap)
	{
		// Same per-entry stamping as the OrderData variant; each ZOrder is modified in place and
		// added to the list whether or not it was actually stamped.
		List<ZOrder> updatedOrderList = new ArrayList<ZOrder>();
		for (Entry<ZOrder, BrokerAvailabilityDetail> entry : orderToAvailabiltyMap.entrySet())
		{
			ZOrder order = entry.getKey();
			updatedOrderList.add(stampRestrictionInfoSingleOrder(order, entry.getValue()));
		}

		return updatedOrderList;
	}

	/**
	 * Follows the same rules as the OrderData overload: a null detail, a non-blank -353 value or a
	 * qualifying WAVE destination leaves the order as it was; otherwise the three restriction UDFs
	 * are overwritten.
	 */
	public static ZOrder stampRestrictionInfoSingleOrder(ZOrder order, BrokerAvailabilityDetail availabilityDetail)
	{
		if (availabilityDetail == null)
		{
			return order;
		}
		
		String woUsedBroker = order.getUserDefinedField(-353);
		if (isWaveOptimizer(woUsedBroker, availabilityDetail))
		{
			return order;
		}

		order.setUserDefinedField(-423, availabilityDetail.getSeverity().getName());
		order.setUserDefinedField(-424, availabilityDetail.getName());
		order.setUserDefinedField(-425, availabilityDetail.getDestinationType().toString());

		return order;
	}

	/**
	 * Stamps every WaveSymbolStatus of the wave with Restriction Tag Data
	 * (it doesn't create a copy)
	 */
	public static Wave stampRestrictionInfoSingleWave(Wave wave, BrokerAvailabilityDetail availabilityDetail)
	{
		if (availabilityDetail == null)
		{
			return wave;
		}
		
		// Every wave symbol gets the same detail, but the -353 skip check runs per symbol against
		// that symbol's own order UDFs, so some symbols of a wave may be stamped and others not.
		Vector<WaveSymbolStatus> wssList = wave.getStatusSymbols();
		for (WaveSymbolStatus wss : wssList)
		{
			BrokerAvailabilityUtil.stampRestrictionInfoSingleWSS(wss, availabilityDetail);
		}

		return wave;
	}

	/**
	 * Wave symbols keep their UDFs in an order-UDF map rather than behind setter methods, so the
	 * three values are put directly into that map.
	 */
	public static WaveSymbolStatus stampRestrictionInfoSingleWSS(WaveSymbolStatus wss, BrokerAvailabilityDetail availabilityDetail)
	{
		if (availabilityDetail == null)
		{
			return wss;
		}

		// getOrderUdfs attaches a new empty map when the symbol has none. The symbol therefore
		// ends up with a non-null map even when stamping is then skipped.
		Map<Integer, String> orderUdfs = BrokerAvailabilityUtil.getOrderUdfs(wss);
		String woUsedBroker = orderUdfs.get(-353);
		if (isWaveOptimizer(woUsedBroker, availabilityDetail))
		{
			return wss;
		}

		orderUdfs.put(-423, availabilityDetail.getSeverity().getName());
		orderUdfs.put(-424, availabilityDetail.getName());
		orderUdfs.put(-425, availabilityDetail.getDestinationType().toString());

		return wss;
	}
	
	/**
	 * @param wssToAvailabilityMap
	 *            map of WaveSymbolStatus to its BrokerAvailabilityDetail
	 * @return list of the input WaveSymbolStatus objects, each stamped with
	 *         Restriction Tag Data (it doesn't create a copy)
	 */
	public static List<WaveSymbolStatus> stampRestrictionInfoWSS(Map<WaveSymbolStatus, BrokerAvailabilityDetail> wssToAvailabilityMap)
	{
		// Bulk form of stampRestrictionInfoSingleWSS; each symbol is paired with its own detail
		// rather than one shared detail.
		List<WaveSymbolStatus> updatedWssList = new ArrayList<WaveSymbolStatus>();
		for (Entry<WaveSymbolStatus, BrokerAvailabilityDetail> entry : wssToAvailabilityMap.entrySet())
		{
			updatedWssList.add(stampRestrictionInfoSingleWSS(entry.getKey(), entry.getValue()));
		}

		return updatedWssList;
	}
	
	/**
	 * @param replaceData
	 *            ReplaceData to be stamped
	 * @param availabilityDetail
	 *            its Restricted BrokerAvailabilityDetail
	 * @return input replaceData stamped with Restriction Tag Data
	 *         (it doesn't create a copy)
	 */
	public static ReplaceData stampRestrictionInfoSingleReplace(ReplaceData replaceData, BrokerAvailabilityDetail availabilityDetail)
	{
		// Same skip rules and the same three fields as the order variants, applied to replace data
		// in place.
		if (availabilityDetail == null)
		{
			return replaceData;
		}

		String woUsedBroker = replaceData.getUserDefinedField(-353);
		if (isWaveOptimizer(woUsedBroker, availabilityDetail))
		{
			return replaceData;
		}

		replaceData.setUserDefinedField(-423, availabilityDetail.getSeverity().getName());
		replaceData.setUserDefinedField(-424, availabilityDetail.getName());
		replaceData.setUserDefinedField(-425, availabilityDetail.getDestinationType().toString());
		
		return replaceData;
	}
	
	/**
	 * Stamps each replace data with its own detail and returns them in the map's iteration order.
	 */
	public static List<ReplaceData> stampRestrictionInfoReplaceData(Map<ReplaceData, BrokerAvailabilityDetail> replaceToAvailabilityDetailMap)
	{
		List<ReplaceData> updatedReplaceDataList = new ArrayList<ReplaceData>();
		for (Entry<ReplaceData, BrokerAvailabilityDetail> entry : replaceToAvailabilityDetailMap.entrySet())
		{
			updatedReplaceDataList.add(stampRestrictionInfoSingleReplace(entry.getKey(), entry.getValue()));
		}

		return updatedReplaceDataList;
	}

	/**
	 * @param waveToAvailabilityMap
	 *            map of Wave to its Restriction BrokerAvailabilityDetail
	 * @return list of the input Waves, each stamped with
	 *         Restriction Tag Data (it doesn't create a copy)
	 */
	public static List<Wave> stampRestrictionInfoWave(Map<Wave, BrokerAvailabilityDetail> waveToAvailabilityMap)
	{
		// Each wave is stamped through stampRestrictionInfoSingleWave with the detail mapped to
		// it, so every symbol of that wave receives the same restriction values.
		List<Wave> updatedWaveList = new ArrayList<Wave>();
		for (Entry<Wave, BrokerAvailabilityDetail> entry : waveToAvailabilityMap.entrySet())
		{
			updatedWaveList.add(BrokerAvailabilityUtil.stampRestrictionInfoSingleWave(entry.getKey(), entry.getValue()));
		}

		return updatedWaveList;
	}
	
	
	
	/**
	 * Copies whichever of -423, -424 and -425 are non-null on the order data into every wave
	 * symbol's order-UDF map, overwriting any values already there. Unlike the stamp methods there
	 * is no -353 or WAVE check. A null orderData, or one with none of the three fields set, leaves
	 * the wave untouched.
	 */
	public static Wave copyRestrictionInfoFromOrderDataToWave(OrderData orderData, Wave wave)
	{
		Map<Integer, String> restrictionTags = new HashMap<Integer, String>();
		if (orderData != null)
		{
			if (orderData.getUserDefinedField(-423) != null)
			{
				restrictionTags.put(-423, orderData.getUserDefinedField(-423));
			}

			if (orderData.getUserDefinedField(-424) != null)
			{
				restrictionTags.put(-424, orderData.getUserDefinedField(-424));
			}

			if (orderData.getUserDefinedField(-425) != null)
			{
				restrictionTags.put(-425, orderData.getUserDefinedField(-425));
			}

			// Only when at least one tag was found are the wave symbols touched, so waves do not
			// get empty UDF maps attached for nothing.
			if (MapUtils.isNotEmpty(restrictionTags))
			{
				Vector<WaveSymbolStatus> wssList = wave.getStatusSymbols();
				for (WaveSymbolStatus wss : wssList)
				{
					getOrderUdfs(wss).putAll(restrictionTags);
				}
			}
		}
		return wave;
	}
	
	/**
	 * Single-symbol form of copyRestrictionInfoFromOrderDataToWave: the present tags overwrite the
	 * symbol's existing values, and absent tags leave existing values in place.
	 */
	public static WaveSymbolStatus copyRestrictionInfoFromOrderDataToWaveSymbolStatus(OrderData orderData, WaveSymbolStatus wss)
	{
		Map<Integer, String> restrictionTags = new HashMap<Integer, String>();
		if (orderData != null)
		{
			if (orderData.getUserDefinedField(-423) != null)
			{
				restrictionTags.put(-423, orderData.getUserDefinedField(-423));
			}

			if (orderData.getUserDefinedField(-424) != null)
			{
				restrictionTags.put(-424, orderData.getUserDefinedField(-424));
			}

			if (orderData.getUserDefinedField(-425) != null)
			{
				restrictionTags.put(-425, orderData.getUserDefinedField(-425));
			}

			if (MapUtils.isNotEmpty(restrictionTags))
			{
				BrokerAvailabilityUtil.getOrderUdfs(wss).putAll(restrictionTags);
			}
		}
		
		return wss;
	}
	
	/**
	 * Returns the symbol's live order-UDF map, creating and attaching an empty one first if
	 * needed, so callers' puts are kept on the symbol.
	 */
	private static Map<Integer, String> getOrderUdfs(WaveSymbolStatus wss)
	{
		if (wss.getOrderUdfs() == null)
		{
			wss.setOrderUdfs(new HashMap<Integer, String>());
		}
		return wss.getOrderUdfs();
	}

	/**
	 * Builds the same three key/value pairs the stamp methods write, without modifying any object
	 * and without the -353 or WAVE skip. A null detail gives an empty map.
	 */
	public static Map<Integer, String> getBrokerAvailabiltyTagValues(BrokerAvailabilityDetail availabilityDetail)
	{
		Map<Integer, String> customTags = new HashMap<Integer, String>();
		if (availabilityDetail == null)
		{
			return customTags;
		}

		customTags.put(-423, availabilityDetail.getSeverity().getName());
		customTags.put(-424, availabilityDetail.getName());
		customTags.put(-425, availabilityDetail.getDestinationType().toString());

		return customTags;

	}
	
	/**
     * Returns a map of BrokerKey to BrokerAvailabilityDetail. The map represents details of Restricted brokers only
     * for the selected BasketSymbolStatus list
     * 
     * @param basketSymbols List of BasketSymbolStatus elements whose BrokerAvailabilityDetail needs to be fetched
     * @param propertiesManager IBrokerAvailabilityPropertiesManager
     * @return Map of BrokerKey to BrokerAvailabilityDetail
     */
    public static Map<BrokerKey, BrokerAvailabilityDetail> getRestrictedBrokerAvailabilityDetailMap(List<BasketSymbolStatus> basketSymbols, IBrokerAvailabilityPropertiesManager propertiesManager)
    {
    	String methodName = "getRestrictedBrokerAvailabilityDetailMap";
    
    	// Final map of BrokerAvailabilityDetail that will be returned back
    	Map<BrokerKey, BrokerAvailabilityDetail> finalRestrictedBrokerMap = new HashMap<BrokerKey, BrokerAvailabilityDetail>();

        // Settings are fetched once and shared by every severity lookup below, so the whole
        // calculation uses one consistent configuration.
        BrokerAvailabilitySettings availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();
        availabilitySettings.isShowHard();
        // Eligibility is computed once for the cached user and passed down, so "Password" stamps
        // are either kept or replaced by "Hard" consistently for every code.
        boolean elligibleForPassword = isElligibleForPassword(availabilitySettings); // its a mixed bag. this will used for Restricted destinations grouping and defaultSeverity
        // Used only for the early return when directed codes have no common destination; per-code
        // defaults are resolved again inside groupDestinationsBySeverity.
        Severity defaultSeverity = getDefaultSeverity(availabilitySettings, elligibleForPassword);
        // Union over all symbols of restricted destination to most severe indicator; it stays
        // non-null throughout.
        Map<String, String> restrictedDestinationToIndicatorMap = new HashMap<String, String>();
        // Left null until the first symbol with directed codes is seen, which is how the loop
        // tells seeding (UNION) apart from narrowing (INTERSETCION).
        Map<String, String> directedDestinationToIndicatorMap = null;
        boolean hasDirectedBrokers = false;
        boolean hasRestrictedBrokers = false;

        /**
         * This loop iterates through all the selected BasketSymbolStatus' and gathers all RestrictedBrokerKey elements. <br>
         * A RestrictedBroker Map is created which maps Destination name to BrokerAvailabilityDetail (DestinationType not
         * available) <br>
         * 1. In case no DirectedBroker tags are found, Destinations will be grouped based on MaxSeverity of RestrictedBroker
         * codes.<br> 
         * 2. In case  DirectedBroker tags are found, Directed Broker Map is generated
         *            from DirectedBroker tags
         */
        // iterating through all the selected BasketSymbolStatus' 
        for (BasketSymbolStatus bss : basketSymbols)
        {
            // Both flags are recomputed for each symbol and only describe the current one; their
            // values after the loop are reset from the maps below.
            Set<String> directedCodes = getDirectedBrokers(bss, propertiesManager);
            Set<String> restrictedCodes = getRestrictedBrokers(bss, propertiesManager);

            hasDirectedBrokers = directedCodes.size() > 0;
            hasRestrictedBrokers = restrictedCodes.size() > 0;
            // Symbols with neither kind of code are skipped entirely, so they neither narrow the
            // directed intersection nor add restrictions.
            if (!hasDirectedBrokers && !hasRestrictedBrokers)
            {
                if (propertiesManager.isDebugMode())
                {	                	
                    Log.info(CLASS_NAME, methodName, "Neither directed nor restricted codes were specified. Nothing to do. " + bss.getSymbol());
                }
                continue;
            }

            // The first symbol with directed codes seeds the map with the union of its codes'
            // destinations. Each later one keeps only destinations that also appear among its own
            // codes' destinations. For example, symbol 1 directs to {D1, D2} and symbol 2 to {D2,
            // D3}, leaving {D2}.
            if (hasDirectedBrokers)
            {
                // Creating a directedDestinationToIndicatorMap is its not created yet
                // This map is used to get the common set of destinations that can be directed on selected BasketSymbolStatus
                if (directedDestinationToIndicatorMap == null)
                {
                	directedDestinationToIndicatorMap = new HashMap<String, String>();
                	
                    groupDestinationsBySeverity(directedCodes, directedDestinationToIndicatorMap, availabilitySettings, propertiesManager, elligibleForPassword,
                            GroupMode.UNION);
                }
                else
                {
                    groupDestinationsBySeverity(directedCodes, directedDestinationToIndicatorMap, availabilitySettings, propertiesManager, elligibleForPassword,
                            GroupMode.INTERSETCION);
                }

                // Once the directed intersection is empty no destination can serve all symbols.
                // The method then returns at once with every known destination at the default
                // severity, and restricted codes gathered so far are ignored.
                if (directedDestinationToIndicatorMap.isEmpty())
                {
                	return getDetailsWithSingleSeverity(defaultSeverity, availabilitySettings);
                }
            }
            
            // Restricted destinations accumulate across all symbols; a destination named by
            // several symbols keeps the most severe indicator.
            if (hasRestrictedBrokers)
            {
            	groupDestinationsBySeverity(restrictedCodes, restrictedDestinationToIndicatorMap, availabilitySettings, propertiesManager, elligibleForPassword,
            			GroupMode.UNION);
            }
        }

        // After the loop a non-null but empty directed map counts the same as no directed codes,
        // and a null map is replaced by an empty one so later code can call its methods.
        if (directedDestinationToIndicatorMap != null)
        {
            hasDirectedBrokers = !directedDestinationToIndicatorMap.isEmpty();
        }
        else
        {
        	directedDestinationToIndicatorMap = new HashMap<String, String>();
        	hasDirectedBrokers = false;
        }

        hasRestrictedBrokers = !restrictedDestinationToIndicatorMap.isEmpty();
        if (propertiesManager.isDebugMode())
        {
            Log.debug(CLASS_NAME, "getRestrictedBrokersList", "directedDestinationToIndicatorMap = " + directedDestinationToIndicatorMap + " restrictedDestinationToIndicatorMap = "
                    + restrictedDestinationToIndicatorMap);
            Log.debug(CLASS_NAME, "getRestrictedBrokersList", "hasDirectedBrokers =" + hasDirectedBrokers + " hasRestrictedBrokers" + hasRestrictedBrokers);
        }

        // The destination and algorithm lists are fetched once here and reused to classify every
        // destination by type.
        List<String> physicalDestinations = getPhysicalDestinations();
        Collection<String> hiddenPhysicalDest = getHiddenPhysicalDestinations();
        List<String> brokerAlgos = getBrokerAlgos();
        List<String> aldavioAlgos = getAtdlPopupAlgos();
        List<String> destAlgos = getDestinationAlgo();


        // Without a directed set, only explicitly restricted destinations appear in the result;
        // everything else is unrestricted by being absent.
        if (!hasDirectedBrokers)
        {
            if (hasRestrictedBrokers)
            {
                // This will loop through destinationRestrictedMap created earlier 
            	// and all the entries will be added to final restricted broker Map
                for (Entry<String, String> entrySet : restrictedDestinationToIndicatorMap.entrySet())
                {
                    String restrictedDest = entrySet.getKey();

                    BrokerAvailabilityDetail restrictedBroker = new BrokerAvailabilityDetail();
                    restrictedBroker.setName(restrictedDest);
                    
                    // The indicator stored during grouping already carries the password adjustment
                    // and the per-destination maximum.
                    restrictedBroker.setSeverity(getSeverity(entrySet.getValue(), availabilitySettings));
                    restrictedBroker.setBrokerVisible(isBrokerVisibile(restrictedBroker.getSeverity(), availabilitySettings));

                    // get the DestinationTypes
                    Set<DestinationType> desTypeSet = getDestinationType(restrictedDest, physicalDestinations, brokerAlgos, aldavioAlgos, destAlgos);
                    // A destination may belong to several lists and gets one detail per
                    // destination type. A name found in none of the lists yields an empty type set
                    // and so is left out of the result.
                    for (DestinationType type : desTypeSet)
                    {
                        BrokerAvailabilityDetail detail = getCloneOfBrokerAvailabiltyDetail(restrictedBroker, type);
                        BrokerKey key = new BrokerKey(detail.getName(), detail.getDestinationType());

                        // When a key is already present the more severe of the two indicators is
                        // kept, so repeated keys can only raise the severity.
                        BrokerAvailabilityDetail exisitingDetail = finalRestrictedBrokerMap.get(key);
                        if (exisitingDetail != null)
                        {
                            String newMax = maxSeverity(detail.getSeverity().getIndicator(), exisitingDetail.getSeverity().getIndicator(), availabilitySettings);
                            detail.setSeverity(getSeverity(newMax, availabilitySettings));
                        }

                        // Visibility is set from severity first; hidden physical firms are then
                        // forced invisible, and this step never makes a detail visible.
                        resetVisiblityIfHidden(detail, hiddenPhysicalDest);
                        finalRestrictedBrokerMap.put(key, detail);
                    }
                }
                return finalRestrictedBrokerMap;
            }
            else 
                return finalRestrictedBrokerMap; // Default Directed or Restricted codes are not specified
        }
        else
        {
            // Every destination known from any of the four lists; directed destinations are later
            // subtracted to find what the symbols may not use.
            Set<String> allDestinations = new HashSet<String>();
            allDestinations.addAll(physicalDestinations);
            allDestinations.addAll(brokerAlgos);
            allDestinations.addAll(aldavioAlgos);
            allDestinations.addAll(destAlgos);

            // The most severe indicator among the directed stamps is applied to all non-directed
            // destinations. For example, directed stamps with priorities 3 and 1 give the
            // priority-1 indicator.
            String maxDirectedSeverityIndicator = getMaxSeverity(directedDestinationToIndicatorMap.values(), availabilitySettings);         
            Severity maxDirectedSeverity = getSeverity(maxDirectedSeverityIndicator, availabilitySettings);

            // Directed destinations are left out of the result below and therefore count as
            // unrestricted for this selection.
            Set<String> directedDestinations = directedDestinationToIndicatorMap.keySet();

            if (!hasRestrictedBrokers)
            {
            	// With directed codes but no restricted ones, every known destination outside the
            	// directed set is restricted at the directed maximum. For example, all = {D1, D2,
            	// D3} and directed = {D1} produce entries for D2 and D3 only.
            	Collection<String> restrictedSet = CollectionUtils.subtract(allDestinations, directedDestinations);

            	for (String restricted : restrictedSet)
                {
            		BrokerAvailabilityDetail restrictedBroker = new BrokerAvailabilityDetail();
                	restrictedBroker.setName(restricted);
                	restrictedBroker.setSeverity(maxDirectedSeverity);
                	restrictedBroker.setBrokerVisible(isBrokerVisibile(maxDirectedSeverity, availabilitySettings));

                    // get the DestinationTypes
                    Set<DestinationType> desTypeSet = getDestinationType(restricted, physicalDestinations, brokerAlgos, aldavioAlgos, destAlgos);
                    for (DestinationType type : desTypeSet)
                    {
                        BrokerAvailabilityDetail detail = getCloneOfBrokerAvailabiltyDetail(restrictedBroker, type);
                        BrokerKey key = new BrokerKey(detail.getName(), detail.getDestinationType());

                        resetVisiblityIfHidden(detail, hiddenPhysicalDest);
                        finalRestrictedBrokerMap.put(key, detail);
                    }
                }
            }
            else
            {
                // With both kinds present, destinations are split into unbound ones (neither
                // directed nor restricted) and restricted ones, and each group is handled by its
                // own loop.
                Set<String> restrictedDestinations = restrictedDestinationToIndicatorMap.keySet();
                Collection<String> allDestExcludingDirected = CollectionUtils.subtract(allDestinations, directedDestinations);
                // Unbound destinations get the directed maximum, exactly as in the directed-only
                // case.
                Collection<String> allDestExcludingDirectedAndRestricted = CollectionUtils.subtract(allDestExcludingDirected, restrictedDestinations);
                
                for (String unboundDestination : allDestExcludingDirectedAndRestricted)
                {
                	BrokerAvailabilityDetail restrictedBroker = new BrokerAvailabilityDetail();
                	restrictedBroker.setName(unboundDestination);
                	restrictedBroker.setSeverity(maxDirectedSeverity);
                	restrictedBroker.setBrokerVisible(isBrokerVisibile(maxDirectedSeverity, availabilitySettings));

                    // get the DestinationTypes
                    Set<DestinationType> desTypeSet = getDestinationType(unboundDestination, physicalDestinations, brokerAlgos, aldavioAlgos, destAlgos);
                    for (DestinationType type : desTypeSet)
                    {
                        BrokerAvailabilityDetail detail = getCloneOfBrokerAvailabiltyDetail(restrictedBroker, type);
                        BrokerKey key = new BrokerKey(detail.getName(), detail.getDestinationType());

                        resetVisiblityIfHidden(detail, hiddenPhysicalDest);
                        finalRestrictedBrokerMap.put(key, detail);
                    }
                }
                
                /**
				 * Adding all the restricted destination maps. Update
				 * destinations that are already present in finalmap if they
				 * have a greater severity
				 */
				Set<String> onlyRestrictedDestinations = restrictedDestinationToIndicatorMap.keySet();
				

				// Every restricted destination, including one that is also directed, gets the more
				// severe of the directed maximum and its own indicator. For example, directed
				// maximum priority 2 and restricted indicator priority 1 give priority 1.
				for (String restrictedDest : onlyRestrictedDestinations)
				{
					BrokerAvailabilityDetail restrictedBroker = new BrokerAvailabilityDetail();
					restrictedBroker.setName(restrictedDest);
					restrictedBroker.setSeverity(getSeverity(
							maxSeverity(maxDirectedSeverityIndicator, 
									restrictedDestinationToIndicatorMap.get(restrictedDest), availabilitySettings), availabilitySettings));
					restrictedBroker.setBrokerVisible(isBrokerVisibile(restrictedBroker.getSeverity(), availabilitySettings));
				
					// get the DestinationTypes
					Set<DestinationType> desTypeSet = getDestinationType(restrictedDest, physicalDestinations, brokerAlgos, aldavioAlgos, destAlgos);
					for (DestinationType type : desTypeSet)
					{
						BrokerAvailabilityDetail detail = getCloneOfBrokerAvailabiltyDetail(restrictedBroker, type);
						BrokerKey key = new BrokerKey(detail.getName(), detail.getDestinationType());
					
						// Restricted names were removed from the unbound set, so this lookup only
						// merges entries that share a name and type within this same pass.
						BrokerAvailabilityDetail exisitingDetail = finalRestrictedBrokerMap.get(key);
						if (exisitingDetail != null)
						{
							String newMax = maxSeverity(detail.getSeverity().getIndicator(),
									exisitingDetail.getSeverity().getIndicator(), availabilitySettings);
							detail.setSeverity(getSeverity(newMax, availabilitySettings));
						}
							
						resetVisiblityIfHidden(detail, hiddenPhysicalDest);
						finalRestrictedBrokerMap.put(key, detail);
					}
				}
            }
        }

        // Keyed by destination name and type; destinations missing from the map are unrestricted
        // for the given selection.
        return finalRestrictedBrokerMap;
    }

    /*
     * Destinations can be grouped either by UNION or by INTERSECTION(aka common). Refer to the method definitions
     */
    private enum GroupMode
    {
        /**
         * groupDestinationsBySeverity checks each value with ==, so any other value would neither
         * add new destinations nor keep existing ones.
         */
        UNION, INTERSETCION
    }

    /*
     * Maps the destinations of each code (optionally stamped as code|indicator) to a severity indicator.
     * A destination already in the map keeps the higher of both severities. In UNION mode new destinations
     * are added; in INTERSECTION mode only destinations already in the map are kept.
     */

    private static void groupDestinationsBySeverity(Set<String> codes, Map<String, String> destinationToSeverityMap, BrokerAvailabilitySettings availabilitySettings,
            IBrokerAvailabilityPropertiesManager propertiesManager, boolean elligibleForPassword, GroupMode mode)
    {

        // Collects, for INTERSETCION mode only, the destinations kept for this call. It stays null
        // until the first kept destination and is threaded through every helper call.
        Map<String, String> currentIntersectionMap = null;
        boolean intersection = false;
        boolean union = false;

        // Exactly one of the two flags is true for the two enum values, and the helper below
        // branches on the flags rather than on the mode.
        if (mode == GroupMode.INTERSETCION)
            intersection = true;
        if (mode == GroupMode.UNION)
            union = true;

        // Empty codes are skipped, which covers the "" entry parseValues can produce from
        // consecutive delimiters.
        for (String code : codes)
        {
            if (StringUtils.isNotEmpty(code))
            {
            	// A code can carry its own severity as "code|indicator". For example, "GS|X" means
            	// broker code GS with indicator X; the pipe is escaped because split takes a
            	// regular expression.
            	if (code.contains("|"))
				{
					String[] codeSeverity = code.split("\\|");
				
					if (codeSeverity.length == 2)
					{
						// Looks the indicator up in the settings and applies the password rule. An
						// unknown indicator yields null and falls back to the default severity
						// instead of being dropped.
						Severity severity = checkPasswordSeverity(availabilitySettings, elligibleForPassword, codeSeverity[1]);
						if (severity == null)
						{
							Log.error(CLASS_NAME, "groupDestinationsBySeverity",
									"Unknown Severity for DirectedUDF stamping = " + code + ". Assuming default severity.");
							severity = getDefaultSeverity(availabilitySettings, elligibleForPassword);
						}
						
						currentIntersectionMap = groupDestinationsBySeverity(destinationToSeverityMap, availabilitySettings, currentIntersectionMap, intersection, union, severity, propertiesManager,
								codeSeverity[0]);
					}
					else
					{
						// Anything other than exactly one pipe-separated pair is logged and
						// skipped. Examples are "A|X|Y" and "A|", which split gives as length 1
						// because trailing empty pieces are dropped.
						Log.error(CLASS_NAME, "groupDestinationsBySeverity",
								"Invalid stamping on Directed UDF -> " + code + " .Please check Application properties.");
					}

				}
				else
				{
					// A bare code gets the default severity, adjusted for password eligibility the
					// same way as an explicit "Password" indicator.
					Severity defaultSeverity = getDefaultSeverity(availabilitySettings, elligibleForPassword);
					
					currentIntersectionMap = groupDestinationsBySeverity(destinationToSeverityMap, availabilitySettings, currentIntersectionMap, intersection, union, defaultSeverity,
							propertiesManager, code);                	
				}
            }
        }

        // In intersection mode the map is replaced by what this call kept. If no code matched an
        // existing destination the map becomes empty, which the callers treat as no common
        // directed destination.
        if (intersection)
        {
            destinationToSeverityMap.clear();
            if (currentIntersectionMap != null)
                destinationToSeverityMap.putAll(currentIntersectionMap);
        }
    }

	/**
	 * Adds or updates the destinations that one code maps to and returns the intersection map,
	 * possibly newly created, so the caller can keep threading it through later codes.
	 */
	private static Map<String, String> groupDestinationsBySeverity(Map<String, String> destinationToSeverityMap, BrokerAvailabilitySettings availabilitySettings,
			Map<String, String> currentIntersectionMap, boolean intersection, boolean union,
			Severity severity, IBrokerAvailabilityPropertiesManager propertiesManager, String code)
	{
		List<String> destinations = propertiesManager.getDestinationNames(new String[]{code});
		// A code with no configured destinations changes nothing; in intersection mode it also
		// keeps nothing.
		if (CollectionUtils.isEmpty(destinations)) 
		    return currentIntersectionMap;
		for (String destination : destinations)
		{
		    // For a destination already in the map the more severe indicator wins, and it is
		    // written to both maps. A later code in the same call then sees the raised value.
		    // Example of intersection: map {D1:Y, D2:Y}, new code maps to {D2, D3} with X more
		    // severe, giving kept {D2:X}, while D3 is ignored.
		    if (destinationToSeverityMap.containsKey(destination))
		    {
		        String newMax = maxSeverity(destinationToSeverityMap.get(destination), severity.getIndicator(), availabilitySettings);
		        if (intersection)
		        {
		            if (currentIntersectionMap == null)
		            	currentIntersectionMap = new HashMap<String, String>();
		            currentIntersectionMap.put(destination, newMax);
		        }
		        destinationToSeverityMap.put(destination, newMax);
		    }
		    else
		    {
		        // New destinations are only added in union mode; in intersection mode they are
		        // dropped because earlier symbols did not allow them.
		        if (union)
		        {
		            destinationToSeverityMap.put(destination, severity.getIndicator());
		        }
		    }
		}
		return currentIntersectionMap;
	}

    /**
     * Given a code and a set of codes, returns a set that consists of the code + codes which have
     * common destinations, or an empty set if there are none
     * 
     * @param code the code that we want common destinations for
     * @param codeSet Collection of codes that need to be grouped according to the code given
     * @return a Set of codes that have common destinations (it will also include code argument)
     */
    @SuppressWarnings("unused")
	private static Collection<String> getCodesWithCommonDestinations(String code, Set<String> codeSet)
    {
        IBrokerAvailabilityPropertiesManager propertiesManager = AppPropertiesHelper.getInstance().getBrokerAvailabilityPropertiesManager();
        Set<String> relatedSet = propertiesManager.getRelatedCodes(code);

        if (CollectionUtils.isEmpty(relatedSet) || CollectionUtils.isEmpty(codeSet))
        {
            return new HashSet<String>();
        }
        Set<String> result = new HashSet<String>(CollectionUtils.intersection(codeSet, relatedSet));
        result.add(code);

        return result;
    }

    private static Collection<String> getCodesCommonDestinations(String code, Set<String> codeSet)
    {
        IBrokerAvailabilityPropertiesManager propertiesManager = AppPropertiesHelper.getInstance().getBrokerAvailabilityPropertiesManager();
        Set<String> relatedSet = propertiesManager.getRelatedCodes(code);

        if (CollectionUtils.isEmpty(relatedSet) || CollectionUtils.isEmpty(codeSet))
        {
            return new HashSet<String>();
        }
        Set<String> result = new HashSet<String>(CollectionUtils.intersection(codeSet, relatedSet));
        result.add(code);

        return result;
    }

    /*
     * Based on the "Password" string default severity is returned. If "Password string is found then if the user is
     * elligible for Password then that severity is returned else Hard severity is returned.
     */
    public static Severity getDefaultSeverity(BrokerAvailabilitySettings availabilitySettings, boolean elligibleForPassword)
    {
        // A configured default of "Password" becomes "Hard" for users outside the override groups.
        // Any other default name is looked up as is and may give null if it is not in the severity
        // map.
        if ("Password".equals(availabilitySettings.getDefaultSeverityName()))
        {
            if (elligibleForPassword)
                return availabilitySettings.getSeverityNameToSeverityMap().get("Password");
            else
                return availabilitySettings.getSeverityNameToSeverityMap().get("Hard");
        }
        else
            return availabilitySettings.getSeverityNameToSeverityMap().get(availabilitySettings.getDefaultSeverityName());
    }

    /**
     * Looks up the severity configured under the name "Hard"; null if the settings define none.
     */
    public static Severity getHardSeverity(BrokerAvailabilitySettings availabilitySettings)
    {
        return availabilitySettings.getSeverityNameToSeverityMap().get("Hard");
    }

    /*
     * Given the severity and whether the user is eligible for Password, this method returns the new severity.
     */
    private static Severity checkPasswordSeverity(BrokerAvailabilitySettings availabilitySettings, boolean elligibleForPassword, Severity src)
    {
        // Leaves every severity except "Password" unchanged. "Password" stays only for eligible
        // users and is otherwise replaced by the configured "Hard" severity.
        if (src == null)
            return null;
        if (src.getName().equals("Password"))
        {
            if (elligibleForPassword)
                return src;
            else
                return availabilitySettings.getSeverityNameToSeverityMap().get("Hard");
        }
        else
        {
            return src;
        }
    }

    /**
     * Empty or unknown indicators return null without logging; groupDestinationsBySeverity logs
     * and defaults in that case itself.
     */
    private static Severity checkPasswordSeverity(BrokerAvailabilitySettings availabilitySettings, boolean elligibleForPassword, String srcIndicator)
    {
        if (StringUtils.isEmpty(srcIndicator))
            return null;
        return checkPasswordSeverity(availabilitySettings, elligibleForPassword, availabilitySettings.getIndicatorToSeverityMap().get(srcIndicator));
    }

    /**
     * Same lookup as the other String overload, told apart only by argument order, but it logs
     * when the indicator is not in the severity matrix.
     */
    private static Severity checkPasswordSeverity(BrokerAvailabilitySettings availabilitySettings, String srcIndicator, boolean elligibleForPassword)
    {
        if (StringUtils.isEmpty(srcIndicator))
            return null;

        Severity severity = availabilitySettings.getIndicatorToSeverityMap().get(srcIndicator);
        if (severity == null)
        {
            Log.error(CLASS_NAME, "checkPasswordSeverity", "Severity = " + srcIndicator + " is not defined in Config's SeverityMatrix.");
            return null;
        }

        return checkPasswordSeverity(availabilitySettings, elligibleForPassword, severity);

    }

    /*
     * Returns a cloned copy of the detail with the new DestinationType.
     */
    private static BrokerAvailabilityDetail getCloneOfBrokerAvailabiltyDetail(BrokerAvailabilityDetail src, DestinationType type)
    {
        // Copies each field except the destination type, which is replaced. The Severity object
        // itself is shared with src rather than duplicated.
        BrokerAvailabilityDetail clone = new BrokerAvailabilityDetail();
        clone.setBrokerVisible(src.isBrokerVisible());
        clone.setDestinationType(type);
        clone.setName(src.getName());
        clone.setOptionalInfo(src.getOptionalInfo());
        clone.setSeverity(src.getSeverity());

        return clone;
    }

    /**
     * Visibility depends only on the severity name, so a severity without a name cannot be used
     * here.
     */
    private static boolean isBrokerVisibile(Severity severity, BrokerAvailabilitySettings availabilitySettings)
    {
        return isBrokerVisible(availabilitySettings, severity.getName());
    }

    /*
     * Returns detail map with only one severity.
     */
    public static Map<BrokerKey, BrokerAvailabilityDetail> getDetailsWithSingleSeverity(Severity severity, BrokerAvailabilitySettings availabilitySettings)
    {
        // Builds one detail per destination and type across all four lists, all at the same
        // severity. It is used when directed codes share no destination, so every destination is
        // equally restricted.
        Map<BrokerKey, BrokerAvailabilityDetail> brokerAvailabilityDetailsMap = new HashMap<BrokerKey, BrokerAvailabilityDetail>();
        List<String> physicalDest = getPhysicalDestinations();
        Collection<String> hiddenPhysicalDest = getHiddenPhysicalDestinations();
        List<String> brokerAlgos = getBrokerAlgos();
        List<String> aldavioAlgos = getAtdlPopupAlgos();
        List<String> destAlgos = getDestinationAlgo();

        // Only the physical-destination loop applies the hidden-firm check; algorithm entries keep
        // the visibility derived from severity.
        for (String physical : physicalDest)
        {
            BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
            detail.setName(physical);
            detail.setDestinationType(DestinationType.SPECIFIC);
            detail.setSeverity(severity);
            detail.setBrokerVisible(isBrokerVisibile(severity, availabilitySettings));

            resetVisiblityIfHidden(detail, hiddenPhysicalDest);
            brokerAvailabilityDetailsMap.put(new BrokerKey(physical, DestinationType.SPECIFIC), detail);
        }

        for (String broker : brokerAlgos)
        {
            BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
            detail.setName(broker);
            detail.setDestinationType(DestinationType.ATDL_BROKER_ALGO);
            detail.setSeverity(severity);
            detail.setBrokerVisible(isBrokerVisibile(severity, availabilitySettings));

            brokerAvailabilityDetailsMap.put(new BrokerKey(broker, DestinationType.ATDL_BROKER_ALGO), detail);
        }

        for (String pwAlgo : aldavioAlgos)
        {
            BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
            detail.setName(pwAlgo);
            detail.setDestinationType(DestinationType.ATDL_POPUP_ALGO);
            detail.setSeverity(severity);
            detail.setBrokerVisible(isBrokerVisibile(severity, availabilitySettings));

            brokerAvailabilityDetailsMap.put(new BrokerKey(pwAlgo, DestinationType.ATDL_POPUP_ALGO), detail);
        }

        for (String algo : destAlgos)
        {
            BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
            detail.setName(algo);
            detail.setDestinationType(DestinationType.DESTINATION_ALGO);
            detail.setSeverity(severity);
            detail.setBrokerVisible(isBrokerVisibile(severity, availabilitySettings));

            brokerAvailabilityDetailsMap.put(new BrokerKey(algo, DestinationType.DESTINATION_ALGO), detail);
        }
        return brokerAvailabilityDetailsMap;
    }

    /*
     * Returns detail map with only one severity for the given Destinations.
     */
    public static Map<BrokerKey, BrokerAvailabilityDetail> getDetailsWithSingleSeverity(Severity severity, BrokerAvailabilitySettings availabilitySettings,
            Collection<String> restrictedDestinations)
    {
        // Like the other overload, but limited to the given destination names; names not found in
        // any destination list produce no entry.
        Map<BrokerKey, BrokerAvailabilityDetail> brokerAvailabilityDetailsMap = new HashMap<BrokerKey, BrokerAvailabilityDetail>();

        // Null or empty input returns an empty map before any destination lists are fetched.
        if (CollectionUtils.isEmpty(restrictedDestinations))
            return brokerAvailabilityDetailsMap;

        List<String> physicalDest = getPhysicalDestinations();
        Collection<String> hiddenPhysicalDest = getHiddenPhysicalDestinations();
        List<String> brokerAlgos = getBrokerAlgos();
        List<String> aldavioAlgos = getAtdlPopupAlgos();
        List<String> destAlgos = getDestinationAlgo();

        for (String restrictedDest : restrictedDestinations)
        {
            // With backward compatibility on, a bracketed name such as "[ABC]" is treated as "ABC"
            // before its types are looked up.
            if (availabilitySettings.isAllowBackwardCompatability() && restrictedDest.startsWith("[") && restrictedDest.endsWith("]"))
                restrictedDest = restrictedDest.substring(1, restrictedDest.length() - 1);

            BrokerAvailabilityDetail restrictedBroker = new BrokerAvailabilityDetail();
            restrictedBroker.setName(restrictedDest);
            restrictedBroker.setSeverity(severity);
            restrictedBroker.setBrokerVisible(isBrokerVisibile(severity, availabilitySettings));

            // get the DestinationTypes
            Set<DestinationType> desTypeSet = getDestinationType(restrictedDest, physicalDest, brokerAlgos, aldavioAlgos, destAlgos);
            for (DestinationType type : desTypeSet)
            {
                BrokerAvailabilityDetail detail = getCloneOfBrokerAvailabiltyDetail(restrictedBroker, type);
                BrokerKey key = new BrokerKey(detail.getName(), detail.getDestinationType());

                // Input names that reduce to the same destination, such as "ABC" and "[ABC]", map
                // to the same key; since every entry here uses one severity, the merged value is
                // that same severity.
                BrokerAvailabilityDetail exisitingDetail = brokerAvailabilityDetailsMap.get(key);
                if (exisitingDetail != null)
                {
                    String newMax = maxSeverity(detail.getSeverity().getIndicator(), exisitingDetail.getSeverity().getIndicator(), availabilitySettings);
                    detail.setSeverity(getSeverity(newMax, availabilitySettings));
                }

                resetVisiblityIfHidden(detail, hiddenPhysicalDest);
                brokerAvailabilityDetailsMap.put(key, detail);
            }
        }

        return brokerAvailabilityDetailsMap;
    }
    
    
    /*
	 * Gets the list of all activated broker algorithms.
	 */
	public static List<String> getBrokerAlgos()
	{
		// Includes pairs algorithms; getBrokerAlgos(true) is the variant that leaves them out.
		return getBrokerAlgos(false);
	}
	
	/*
	 * Gets the list of all activated broker algorithms, optionally without pairs algorithms.
	 */
	public static List<String> getBrokerAlgos(boolean excludePairs)
	{
		// Returns the IDs of active FIX ATDL broker configurations. A null or empty config map
		// gives an empty list, and entries with a null config are skipped.
		Map<String, FixAtdlConfig> brokerIdConfigMap = FixAtdlConfigManager.getInstance().getBrokerIDConfigMap();
		List<String> brokers = new ArrayList<String>();
		if (MapUtils.isNotEmpty(brokerIdConfigMap))
		{
			for (Entry<String, FixAtdlConfig> entry : brokerIdConfigMap.entrySet())
			{
				String brokerId = entry.getKey();
				FixAtdlConfig config = entry.getValue();
                if (config!=null && config.isActive())
                {
                	
                	// With excludePairs false every active broker ID is kept; with true,
                	// configurations flagged as pairs algorithms are left out.
                	if (!excludePairs)
                	{
                		brokers.add(brokerId);
                	}
                	else
                	{
                		if (!config.isPairsAlgo())
                		{
                			 brokers.add(brokerId);
                		}
                	}
                }
			}
		}
		
		return brokers;
	}

    public static List<String> getDestinationAlgo()
    {
        // Destination algorithms are the available algorithm names minus the active non-pairs
        // broker algorithms. For example, available {A, B, C} and broker algos {B} give {A, C}.
        List<String> allDestAlgos = Arrays.asList(PTSManager.getAvailableDestinationAlgorithms());
        List<String> brokerAlgos = BrokerAvailabilityUtil.getBrokerAlgos(true);
        
        return (List<String>) CollectionUtils.subtract(allDestAlgos, brokerAlgos);
    }

    public static List<String> getAtdlPopupAlgos()
    {
        // The complement of getDestinationAlgo within the available algorithms, so each available
        // name is classed as either a popup algorithm or a destination algorithm, not both.
        List<String> brokerAlgos = BrokerAvailabilityUtil.getBrokerAlgos(true);
        List<String> allDestAlgos = Arrays.asList(PTSManager.getAvailableDestinationAlgorithms());
        return (List<String>) CollectionUtils.intersection(allDestAlgos, brokerAlgos);
    }

    public static List<String> getAldavioAlgotithms()
    {
        // Every available destination algorithm name, without the broker-algorithm split used by
        // the two methods above.
        List<String> allDestAlgos = Arrays.asList(PTSManager.getAvailableDestinationAlgorithms());
        return allDestAlgos;
    }

	public static List<String> getPhysicalDestinations()
	{
		// Copies the connection's firm names into a new list, takes out "PAPER" and sorts the rest
		// alphabetically.
		List<String> userAssignedDestNames = new ArrayList<String>();
		String[] outboundDestNames = ZConnection.getInstance().getRemoteTable().getFirms();
		userAssignedDestNames.addAll(Arrays.asList(outboundDestNames));
		// List.remove(Object) removes only the first occurrence, so a second "PAPER" entry would
		// remain.
		userAssignedDestNames.remove("PAPER");
		Collections.sort(userAssignedDestNames);
		
		return userAssignedDestNames;
	}

	public static Collection<String> getHiddenPhysicalDestinations()
	{
		// Hidden firms are all firms that are not in the un-hide list; unlike
		// getPhysicalDestinations, "PAPER" is not removed here.
		String[] allFirms = ZConnection.getInstance().getRemoteTable().getFirms();
		String[] unHideFirms = ZConnection.getInstance().getRemoteTable().getUnHideFirms();
		List<String> hiddenFirms = new ArrayList<String>();
		Collection<String> hiddenFirmsTemp = CollectionUtils.subtract(Arrays.asList(allFirms), Arrays.asList(unHideFirms));
		if (hiddenFirmsTemp != null)
		{
			hiddenFirms.addAll(hiddenFirmsTemp);
		}

		return hiddenFirms;
	}

    /**
     * Only ever switches visibility off, and only for physical destinations whose name is in the
     * hidden list; a null detail or a detail without a type is left alone.
     */
    private static void resetVisiblityIfHidden(BrokerAvailabilityDetail detail, Collection<String> hiddenFirms)
    {
        if (detail != null && detail.getDestinationType() != null && detail.isPhysicalDestination() && hiddenFirms.contains(detail.getName()))
            detail.setBrokerVisible(false);
    }

    private static boolean isElligibleForPassword(String userId, List<String> passwordOverrideGroupList)
    {
        // Group membership is looked up before the "ALL" check, so the lookup runs even when "ALL"
        // would decide the result.
        List<String> userGroups = UserGroupAccessor.getInstance().getGroups(userId);

        // If the passwordOverrideGroupList contains 'ALL'
        if (passwordOverrideGroupList.contains("ALL"))
        {
            return true;
        }

        // Eligible when the user shares at least one group with the override list.
        Collection<String> commonGroups = CollectionUtils.intersection(passwordOverrideGroupList, userGroups);
        if (commonGroups.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Uses the user ID cached at class initialization, not one read fresh from the profile.
     */
    private static boolean isElligibleForPassword(BrokerAvailabilitySettings availabilitySettings)
    {
        String userId = currentUserID;
        List<String> passwordOverrideGroupList = availabilitySettings.getPasswordOverrideGroup();
        return isElligibleForPassword(userId, passwordOverrideGroupList);
    }

    /*
     * Gets the code with the max severity. In this context it will get the code that has min priority.
     */
    private static String getMaxSeverity(Collection<String> collection, BrokerAvailabilitySettings availabilitySettings)
    {
        // Works on indicators, not names, using the indicator-to-priority map; the lowest number
        // is the most severe. An empty collection returns "", and on equal priorities the first
        // value reached is kept.
        int maxPriority = Integer.MAX_VALUE;
        String maxSeverityIndicator = "";

        for (String code : collection)
        {
            int priority = availabilitySettings.getIndicatorToPriorityMap().get(code);
            if (priority < maxPriority)
            {
                maxSeverityIndicator = code;
                maxPriority = priority;
            }
        }
        return maxSeverityIndicator;
    }

    /*
     * Gets the min of the severity1 and severity2 by comparing their priority.
     */
    private static String maxSeverity(String severity1, String severity2, BrokerAvailabilitySettings availabilitySettings)
    {
        // Equal indicators are returned without lookups. Otherwise the lower priority number wins
        // and ties go to severity2. For example, priorities 2 and 1 return severity2.
        if (severity1.equals(severity2))
            return severity1;

        int priority1 = availabilitySettings.getIndicatorToPriorityMap().get(severity1);
        int priority2 = availabilitySettings.getIndicatorToPriorityMap().get(severity2);

        if (priority1 < priority2)
            return severity1;
        else
            return severity2;
    }

    /*
     * Returns the Set of destination types of the given destination dest. A given destination can have multiple
     * destination types(physical, algorithm).
     */
    private static Set<DestinationType> getDestinationType(String dest, List<String> physicalDestinations, List<String> brokerAlgos, List<String> aldavioAlgos,
            List<String> destAlgos)
    {
        // A destination gets one type for each list it appears in, and none if it is empty or
        // unknown.
        Set<DestinationType> typeSet = new HashSet<DestinationType>();
        if (StringUtils.isEmpty(dest))
            return typeSet;

        if (physicalDestinations.contains(dest))
            typeSet.add(DestinationType.SPECIFIC);
        if (brokerAlgos.contains(dest))
            typeSet.add(DestinationType.ATDL_BROKER_ALGO);
        if (aldavioAlgos.contains(dest))
            typeSet.add(DestinationType.ATDL_POPUP_ALGO);
        if (destAlgos.contains(dest))
            typeSet.add(DestinationType.DESTINATION_ALGO);
        return typeSet;

    }

    /**
     * Returns null for an indicator the settings do not define.
     */
    public static Severity getSeverity(String indicator, BrokerAvailabilitySettings settings)
    {
        return settings.getIndicatorToSeverityMap().get(indicator);
    }

    /**
     * Compares severity names, not indicators, and is true only when severity1 is strictly more
     * severe. A blank name is given priority 0, so it counts as more severe than any severity
     * configured with a priority above 0.
     */
    public static boolean isGreaterSeverity(String severity1, String severity2)
    {
        BrokerAvailabilitySettings availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();

        int priority1 = StringUtils.isNotBlank(severity1) ? availabilitySettings.getSeverityNameToPriorityMap().get(severity1) : 0;
        int priority2 = StringUtils.isNotBlank(severity2) ? availabilitySettings.getSeverityNameToPriorityMap().get(severity2) : 0;

        if (priority1 < priority2)
            return true;
        else
            return false;
    }

    /**
     * Returns the distinct destination names; details that differ only in destination type
     * collapse into one entry.
     */
    public static Set<String> getDestinationName(List<BrokerAvailabilityDetail> availabilityDetails)
    {
        Set<String> destSet = new HashSet<String>();
        for (BrokerAvailabilityDetail detail : availabilityDetails)
        {
            destSet.add(detail.getName());
        }

        return destSet;
    }
    
    /**
     * Computes the restriction for a single destination against all selected basket symbols. Only
     * restricted codes that belong to this destination's broker codes are considered, while
     * directed codes are used in full. The result is one detail whose severity comes from the
     * directed intersection, the filtered restricted union, or both.
     */
    public static BrokerAvailabilityDetail getBrokerAvailabilityDetail(ISelectionContext context, String destination, DestinationType destinationType)
    {
    	String methodName = "getBrokerAvailabilityDetail";
    	// An empty destination name gets null rather than a detail.
    	if (StringUtils.isEmpty(destination)) {
    		Log.error(CLASS_NAME, methodName, "Destination is empty, returning null.");
    		return null;
    	}    		
    	
    	IBrokerAvailabilityPropertiesManager propertiesManager =  AppPropertiesHelper.getInstance().getBrokerAvailabilityPropertiesManager();
        BrokerAvailabilitySettings availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();
    	
    	// With no selection there is nothing to restrict, so the destination is reported
    	// unrestricted.
    	if (context == null || context.isEmpty())
    	{
    		Log.error(CLASS_NAME, methodName, "Context is null/empty, returning a UnrestrictedDetail");
    		return getUnRestrictedDetail(availabilitySettings, destination, destinationType);
    	}

        // The "PAPER" destination is unrestricted in any letter case.
        if (destination.equalsIgnoreCase("PAPER"))
        {
            if (propertiesManager.isDebugMode())
            {                                                    
                Log.debug(CLASS_NAME, methodName, "destination is PAPER, returning UnrestrictedDetail.");
            }
            return getUnRestrictedDetail(availabilitySettings, destination, destinationType);
        }
        
        
        // Computed once for the cached user, so each severity below gets the same password rule.
        boolean elligibleForPassword = isElligibleForPassword(availabilitySettings); // its a mixed bag. this will used  Restricted destinations 
        
    	// Broker codes of the selected destination
    	List<String> selectedDestinationCodes = propertiesManager.getBrokerCode(destination);
        // Restricted destination to indicator, unioned across symbols; only codes matching this
        // destination's broker codes reach it.
        Map<String, String> restrictedDestinationsUnionMap = new HashMap<String, String>();
        Map<String, String> directedDestinationsIntersectionMap = null;
        boolean hasDirectedBrokers = false;
        boolean hasRestrictedBrokers = false;
    	// Loop through each BasketSymbolStatus' and get the restrictedDestinations
    	for (BasketSymbolStatus bss : context.getSymbols())
    	{
	    	// Directed codes are not filtered, so a symbol directed elsewhere still narrows the
	    	// directed intersection for this destination.
	    	Set<String> directedCodes = getDirectedBrokers(bss, propertiesManager);
	    	// Restricted codes refer to Baskets that have branding on selected destinations.
	    	Set<String> restrictedCodes = getRestrictedBrokers(bss, propertiesManager);
	    	// filterCodes are restriction codes that refer only to the codes of the selected destination. 
	    	Set<String> filterCodes = getFilteredRestrictionCodesFromSelectedCodes(restrictedCodes, selectedDestinationCodes);
	
	        // A restricted code counts only when it names one of the selected destination's broker
	        // codes, so restrictions on other brokers do not affect this destination.
	        hasDirectedBrokers = directedCodes.size() > 0;
	        hasRestrictedBrokers = filterCodes.size() > 0;
	        if (!hasDirectedBrokers && !hasRestrictedBrokers)
	        {
	            if (propertiesManager.isDebugMode())
	            {                                                    
	                Log.info(CLASS_NAME, "getRestrictedCodes", "Neither directed nor restricted codes were specified. Nothing to do. " + bss.getSymbol());
	            }
	            continue;
	        }

	        if (hasDirectedBrokers)
	        {
	            // Creating a directedDestinationToIndicatorMap is its not created yet
	            // This map is used to get the common set of destinations that can be directed on selected BasketSymbolStatus
	            if (directedDestinationsIntersectionMap == null)
	            {
	            	directedDestinationsIntersectionMap = new HashMap<String, String>();
	            	
	                groupDestinationsBySeverity(directedCodes, directedDestinationsIntersectionMap, availabilitySettings, propertiesManager, elligibleForPassword,
	                        GroupMode.UNION);
	            }
	            else
	            {
	                groupDestinationsBySeverity(directedCodes, directedDestinationsIntersectionMap, availabilitySettings, propertiesManager, elligibleForPassword,
	                		GroupMode.INTERSETCION);
	            }

	            // When directed codes share no destination the result is the default severity
	            // indicator, password-adjusted, regardless of any restricted codes.
	            if (directedDestinationsIntersectionMap.isEmpty())
                {
	            	if (propertiesManager.isDebugMode())
                    {                                                    
                        Log.debug(CLASS_NAME, methodName, "NO_MATCHING among DirectedUDFs. returning Detail with defaultSeverity"); 
                    }
	                return getDetailWithSeverity(availabilitySettings, destination, destinationType, availabilitySettings.getDefaultSeverityIndicator(), elligibleForPassword);
                }
	        }

	        // The filtered codes keep their "|indicator" suffix, so grouping still sees each
	        // code's own severity.
	        if (hasRestrictedBrokers)
	        {
	        	groupDestinationsBySeverity(filterCodes, restrictedDestinationsUnionMap, availabilitySettings, propertiesManager, elligibleForPassword,
	        			GroupMode.UNION);
	        }
    	}
        
        // A non-null but empty directed map counts the same as no directed codes.
        if (directedDestinationsIntersectionMap != null)
        {
            hasDirectedBrokers = !directedDestinationsIntersectionMap.isEmpty();
        }
        else
        {
        	directedDestinationsIntersectionMap = new HashMap<String, String>();
        	hasDirectedBrokers = false;
        }
        

        hasRestrictedBrokers = !restrictedDestinationsUnionMap.isEmpty();
        // Neither kind gives an unrestricted detail; restricted only gives the most severe
        // restricted indicator; directed only or both are decided below.
        if (!hasDirectedBrokers)
        {
            if (!hasRestrictedBrokers)
            	return getUnRestrictedDetail(availabilitySettings, destination, destinationType);
            else
            {
            	// Uses the most severe indicator across all restricted destinations collected for
            	// this destination's codes.
            	return getDetailWithSeverity(availabilitySettings, destination, destinationType, getMaxSeverity(restrictedDestinationsUnionMap.values(),availabilitySettings), elligibleForPassword);
            }
        }
        else
        {
        	if (!hasRestrictedBrokers)
        	{      		
        		// With directed codes only, the destination is unrestricted if it has broker codes
        		// and is itself in the directed intersection. Otherwise it gets the most severe
        		// directed indicator. For example, directed {D1} makes D1 unrestricted but
        		// restricts D2.
        		if (CollectionUtils.isNotEmpty(selectedDestinationCodes) && directedDestinationsIntersectionMap.containsKey(destination))
            	{
            		// Return un-restrictedDetail 
            		return getUnRestrictedDetail(availabilitySettings, destination, destinationType);
            	}
            	else
            	{
            		// Get max severity on Directed destinations 
            		// return detail with max severity / default Severity
            		String maxSeverityOnDirected = getMaxSeverity(directedDestinationsIntersectionMap.values(),availabilitySettings);
            		return getDetailWithSeverity(availabilitySettings, destination, destinationType, maxSeverityOnDirected, elligibleForPassword);
            	}
        	}
        	else
        	{
        		if (CollectionUtils.isEmpty(selectedDestinationCodes))
            	{
            		/* Get max severity on Directed destinations 
                	 * Or default severity
                	 */
            		String maxSeverityOnDirected = getMaxSeverity(directedDestinationsIntersectionMap.values(),availabilitySettings);
            		return getDetailWithSeverity(availabilitySettings, destination, destinationType, maxSeverityOnDirected, elligibleForPassword);
            	}
        		else
        		{
        			// Get max severity on Directed destinations
            		String maxSeverityOnDirected = getMaxSeverity(directedDestinationsIntersectionMap.values(),availabilitySettings);
            		// Get max severity on Restricted destinations
            		String maxSeverityOnRestricted = getMaxSeverity(restrictedDestinationsUnionMap.values(),availabilitySettings);
            		
            		// With both kinds present the destination gets the more severe of the directed
            		// and restricted maxima, even when it is itself a directed destination.
            		return getDetailWithSeverity(availabilitySettings, destination, destinationType, 
            				maxSeverity(maxSeverityOnDirected, maxSeverityOnRestricted, availabilitySettings), elligibleForPassword);
        		}
        	}
        }
    }
    
    
    /**
     * Keeps each restricted entry in its original form, suffix included, when the part before the
     * pipe is one of the selected codes. For example, "GS|X" is kept when the codes include GS. A
     * null code list gives an empty set.
     */
    private static Set<String> getFilteredRestrictionCodesFromSelectedCodes(Set<String> restrictedBrokers, List<String> selectedDestinationCodes)
    {
        // 	filterCodes are restriction codes that refer only to the selected destination codes. 
        Set<String> filterdCodes = new HashSet<String>();

        if (selectedDestinationCodes == null)
            return filterdCodes;

        for (String restrictedBroker : restrictedBrokers)
        {
            String justCode = restrictedBroker;
            // Only the text before the first pipe is compared; entries without a pipe are compared
            // whole.
            if (restrictedBroker.contains("|"))
            {
                String[] splits = restrictedBroker.split("\\|");
                if (splits.length > 0)
                {
                    justCode = splits[0];
                }
            }

            if (selectedDestinationCodes.contains(justCode))
            {
                filterdCodes.add(restrictedBroker);
            }
        }
        return filterdCodes;
    }

	/**
	 * Builds a visible detail with a fresh Severity named "None" with an empty indicator, coloured
	 * with the configured unrestricted colour. No hidden-firm check is applied.
	 */
	public static BrokerAvailabilityDetail getUnRestrictedDetail(BrokerAvailabilitySettings availabilitySettings, String destination, DestinationType type)
	{
		BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
        detail.setName(destination);
        detail.setBrokerVisible(true);
        detail.setDestinationType(type);
        Severity severity = new Severity("None", "");
        severity.setDispayColor(availabilitySettings.getUnrestrictedBrokerDisplayColor());
        detail.setSeverity(severity);        
        
        return detail;
	}
	
	/**
	 * Turns an indicator into a detail for one destination. The indicator is password-adjusted,
	 * and an unknown indicator falls back to the default severity after logging.
	 */
	private static BrokerAvailabilityDetail getDetailWithSeverity(BrokerAvailabilitySettings availabilitySettings, String destination, DestinationType type, String indicator, boolean elligibleForPassword)
	{
		Severity indicatorSeverity = checkPasswordSeverity(availabilitySettings, indicator, elligibleForPassword);
		
		if (indicatorSeverity == null)
        {
            Log.error(CLASS_NAME, "getDetailWithSeverity", "Severity = " + indicator + " is not defined in Config's SeverityMatrix. creating default severity detail.");
            indicatorSeverity = getDefaultSeverity(availabilitySettings, elligibleForPassword);
        }
		
        BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
        detail.setName(destination);
        detail.setDestinationType(type);
        
        // A new Severity is built from the configured one, so later changes to this detail's
        // severity or colour do not alter the shared settings.
        Severity severity = new Severity(indicatorSeverity.getName(), indicatorSeverity.getIndicator());
        detail.setBrokerVisible(isBrokerVisible(availabilitySettings, severity.getName()));
        severity.setDispayColor(indicatorSeverity.getDisplayColor());
        detail.setSeverity(severity);
        
        // The hidden-firm list is fetched again on every call, and only physical destinations are
        // affected.
        resetVisiblityIfHidden(detail, getHiddenPhysicalDestinations());
        
        return detail;
	}
	
	/**
	 * Only a severity named "Hard" can hide a broker, and only when the settings turn off showing
	 * hard restrictions; every other name is visible.
	 */
	private static boolean isBrokerVisible(BrokerAvailabilitySettings availabilitySettings, String severityName)
	{
		if (severityName.equals("Hard"))
        {
        	return availabilitySettings.isShowHard();
        }
        else
        {
        	return true;
        }
	}
	
	/*
	 * This method parses through the codeIndicatorList and returns the max severity after checking password restrictions.
	 * Only entries that contain one of the broker codes are considered; if a code matches multiple entries in the 
	 * codeIndicatorList, the max among them is taken.
	 * Returns the max of those Severities.
	 */
	@SuppressWarnings("unused")
	private static Severity getMaxSeverityOnBrokerCode(List<String> brokerCodeList, Collection<String> codeIndicatorList, BrokerAvailabilitySettings availabilitySettings,
            boolean elligibleForPassword)
    {
        Set<String> filteredSet = new HashSet<String>();
        for (String codeIndicator : codeIndicatorList)
        {
            for (String brokerCode : brokerCodeList)
            {
                if (codeIndicator.contains(brokerCode))
                {
                    filteredSet.add(codeIndicator);
                }
            }
        }
        return checkPasswordSeverity(availabilitySettings, elligibleForPassword, getMaxSeverity(filteredSet, availabilitySettings));
    }

    public static Set<String> getPluginsElligibleForColors()
    {
        // Returns the configured plugin set when settings exist and the set is non-empty,
        // otherwise a new empty set.
        BrokerAvailabilitySettings availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();
        if (availabilitySettings != null && CollectionUtils.isNotEmpty(availabilitySettings.getPluginsEllgibleForColors()))
            return availabilitySettings.getPluginsEllgibleForColors();
        else
            return new HashSet<String>();
    }
    
    /**
     * Broker codes come from the properties manager held by AppPropertiesHelper, the same source
     * getBrokerAvailabilityDetail uses.
     */
    public static List<String> getBrokerCodes(String destination) {
    	IBrokerAvailabilityPropertiesManager propertiesManager = AppPropertiesHelper.getInstance().getBrokerAvailabilityPropertiesManager();

    	return propertiesManager.getBrokerCode(destination);
    }
    
    /**
     * The codes are joined with commas; StringUtils.join gives null for a null list, which the
     * concatenation prints as "null".
     */
    public static String getErrorMessageOnHardRestriction(String destination) {
    	List<String> brokerCodes = getBrokerCodes(destination);
    	return "Selected destination '" + destination + "' is restricted for selected Symbols.\n" +
			"It belongs to following broker code(s): " + StringUtils.join(brokerCodes,",") + ".";
    }
    
    /**
     * Reads the tag from the first kind of selected item that yields any non-empty value, checked
     * in this order: wave symbols, orders, replace data, tickets, order data. Results are keyed by
     * basket ID and symbol, and an empty map is returned when nothing matches.
     */
    public static Map<BSSKey, String> getTagValueFromContextAsMap(ISelectionContext context, int tag) 
    {
    	Map<BSSKey, String> bssKeyToValue = new HashMap<BSSKey, String>();

        if (context == null || context.isEmpty())
            return bssKeyToValue;
        // Wave symbols are checked first, so orders and later sources are looked at only if no
        // wave symbol has a non-empty value.
        if (context.getWaveStatusSymbols() != null && !context.getWaveStatusSymbols().isEmpty())
        {
            for (WaveSymbolStatus wss : context.getWaveStatusSymbols())
            {
            	if (wss.getOrderUdfs() != null)
            	{
            		Object value = wss.getOrderUdfs().get(tag);
            		// Values are cast to String, so every value stored under the tag must be a
            		// String.
            		if (StringUtils.isNotEmpty((String) value))
            		{
            			// Items sharing a basket and symbol key overwrite each other, and the last
            			// one iterated wins.
            			bssKeyToValue.put(getBSSKeyWSS(wss), (String) value);
            		}
            	}
            }
            
            if (MapUtils.isNotEmpty(bssKeyToValue))
            {
            	return bssKeyToValue;
            }
        }

        // Orders are keyed by symbol with suffix, unlike the other sources.
        if (context.getOrders() != null && !context.getOrders().isEmpty())
        {
            for (ZOrder order : context.getOrders())
            {
                Object value = order.getUserDefinedField(tag);
                if (StringUtils.isNotEmpty((String) value))
                {
                	bssKeyToValue.put(getBSSKeyZOrder(order), (String)value);
                }
            }
            
            if (MapUtils.isNotEmpty(bssKeyToValue))
            {
            	return bssKeyToValue;
            }
        }

        // Replace data has no symbol key of its own, so each non-empty value is applied to every
        // selected basket symbol; a later value overwrites earlier ones for all of them.
        if (context.getReplaceData() != null && !context.getReplaceData().isEmpty())
        {
        	for (ReplaceData replaceData : context.getReplaceData())
            {
        		String value = replaceData.getUserDefinedField(tag);
                if (StringUtils.isNotEmpty(value))
                {
                	setBssKeyValueForAllBSS(value, context.getSymbols(), bssKeyToValue);
                }
            }

            if (MapUtils.isNotEmpty(bssKeyToValue))
            {
            	return bssKeyToValue;
            }
        }

        // Ticket values come from the latest UDF map and are skipped when that map is null.
        if (context.getTickets() != null && !context.getTickets().isEmpty())
        {
        	for (Ticket ticket : context.getTickets())
            {
        		if (ticket.getLatestUDFs() != null)
        		{
        			Object value = ticket.getLatestUDFs().get(tag);
        			if (StringUtils.isNotEmpty((String) value))
                	{
        				bssKeyToValue.put(getBSSKeyTicket(ticket), (String) value);
                	}
        		}
            }
            
            if (MapUtils.isNotEmpty(bssKeyToValue))
            {
            	return bssKeyToValue;
            }
        }

        // Like replace data, each non-empty order-data value is spread over all selected basket
        // symbols, and the last value wins.
        if (context.getOrderData() != null && !context.getOrderData().isEmpty())
        {
            for (OrderData orderData : context.getOrderData())
            {
                Object value = orderData.getUserDefinedField(tag);
                if (StringUtils.isNotEmpty((String) value))
                {
                	setBssKeyValueForAllBSS((String) value, context.getSymbols(), bssKeyToValue);
                }
            }
            
            if (MapUtils.isNotEmpty(bssKeyToValue))
            {
            	return bssKeyToValue;
            }
        }

        return bssKeyToValue;
	}

	/**
	 * Writes the same value under the key of every basket symbol; a null or empty symbol list
	 * leaves the map unchanged.
	 */
	private static void setBssKeyValueForAllBSS(String value, List<BasketSymbolStatus> symbols, Map<BSSKey, String> orderObjectToValue)
	{
		if (CollectionUtils.isNotEmpty(symbols))
		{
			for (BasketSymbolStatus bss : symbols)
			{
				orderObjectToValue.put(getBSSKeyBSS(bss), value);
			}
		}
		
		return;
	}
	
	public static BSSKey getBSSKeyWSS(WaveSymbolStatus wss)
	{
		// getBasketId substitutes "DEFAULT_BASKET" for an empty basket ID, so basketless items
		// from different sources still produce matching keys.
		return BSSKey.create(getBasketId(wss.getBasket().getID()), wss.getSymbol());
	}
	
	public static BSSKey getBSSKeyBSS(BasketSymbolStatus bss)
	{
		return BSSKey.create(getBasketId(bss.getBasket().getID()), bss.getSymbol());
	}
	
	public static BSSKey getBSSKeyZOrder(ZOrder order)
	{
		// Orders use the symbol with its suffix, so an order's key matches a basket symbol's key
		// only when the symbol strings agree exactly.
		return BSSKey.create(getBasketId(order.getBasketID()), order.getSymbolWithSuffix());
	}
	
	public static BSSKey getBSSKeyTicket(Ticket ticket)
	{
		return BSSKey.create(getBasketId(ticket.getBasketID()), ticket.getSymbol());
	}
	
	/**
	 * Maps a null or empty basket ID to "DEFAULT_BASKET"; any other ID is returned unchanged.
	 */
	private static String getBasketId(String basketId)
	{
		if (StringUtils.isNotEmpty(basketId))
		{
			return basketId;
		}
		else
		{
			return "DEFAULT_BASKET";
		}
	}
    
    /**
     * Returns one value for the tag from the first kind of selected item that has one, in the same
     * source order as getTagValueFromContextAsMap. For -423 all items of that kind are collected
     * and the most severe name is returned; for any other tag only the first item of each kind is
     * read.
     */
    public static String getTagValueFromContext(ISelectionContext context, int tag) 
    {
        if (context == null || context.isEmpty())
            return null;
        if (context.getWaveStatusSymbols() != null && !context.getWaveStatusSymbols().isEmpty())
        {
        	// The stamp methods write severity names under -423, which is why these values are
        	// ranked with the name-based getMaxSeverity. For example, two orders stamped with
        	// names of priority 2 and 1 return the priority-1 name.
        	if (tag == -423)
        	{
        		Iterator<WaveSymbolStatus> iterator = context.getWaveStatusSymbols().iterator();
        		Set<String> severitySet = new HashSet<String>();
        		while (iterator.hasNext())
        		{
        			WaveSymbolStatus wss = iterator.next();
        			Map udfMap = wss.getOrderUdfs();
        			if (udfMap != null)
        			{
        				Object value = udfMap.get(tag);
        				if (value != null)
        				{
        					severitySet.add((String) value);
        				}
        			}                	
        		}

        		if (CollectionUtils.isNotEmpty(severitySet))
        		{
        			return getMaxSeverity(severitySet);
        		}
        	}
        	else
        	{
        		// Only the first wave symbol is read; if it lacks the tag, the search moves on to
        		// orders even when other wave symbols have a value.
        		WaveSymbolStatus wss = context.getWaveStatusSymbols().iterator().next();
        		if (wss.getOrderUdfs() != null)
        		{
        			Object value = wss.getOrderUdfs().get(tag);
        			if (value != null)
        			{
        				return (String) value;
        			}
        		}
        	}         
        }

        if (context.getOrders() != null && !context.getOrders().isEmpty())
        {
            if (tag == -423)
            {
            	Iterator<ZOrder> iterator = context.getOrders().iterator();
            	Set<String> severitySet = new HashSet<String>();
            	while (iterator.hasNext())
            	{
            		ZOrder order = iterator.next();
            		Object value = order.getUserDefinedField(tag);
            		if (value != null)
            		{
            			severitySet.add((String) value);
            		}
            	}
            	
            	if (CollectionUtils.isNotEmpty(severitySet))
            	{
            		return getMaxSeverity(severitySet);
            	}
            }
            else
            {
            	// Only the first order is consulted for tags other than -423.
            	ZOrder order = context.getOrders().iterator().next();
                Object value = order.getUserDefinedField(tag);
                if (value != null)
                {
                    return (String) value;
                }
            }
        }

        if (context.getReplaceData() != null && !context.getReplaceData().isEmpty())
        {
        	if (tag == -423)
        	{
        		Iterator<ReplaceData> iterator = context.getReplaceData().iterator();
        		Set<String> severitySet = new HashSet<String>();
        		while (iterator.hasNext())
        		{
        			ReplaceData replaceData = iterator.next();
        			Object value = replaceData.getUserDefinedField(tag);
        			if (value != null)
        			{
        				severitySet.add((String) value);
        			}
        		}
        		
        		if (CollectionUtils.isNotEmpty(severitySet))
        		{
        			return getMaxSeverity(severitySet);
        		}
        	}
        	else
        	{
        		ReplaceData replaceData = context.getReplaceData().iterator().next();
        		String value = replaceData.getUserDefinedField(tag);
        		// Replace data uses a not-blank test, so a blank value falls through to tickets
        		// and order data, while for the other sources any non-null value is returned.
        		if (StringUtils.isNotBlank(value))
        		{
        			return value;
        		}
        	}
        }

        if (context.getTickets() != null && !context.getTickets().isEmpty())
        {
        	if (tag == -423)
        	{        		
        		Iterator<Ticket> iterator = context.getTickets().iterator();
        		Set<String> severitySet = new HashSet<String>();
        		while (iterator.hasNext())
        		{
        			Ticket ticket = iterator.next();
        			Map udfMap = ticket.getLatestUDFs();
        			if (udfMap != null)
        			{
        				Object value = udfMap.get(tag);
        				if (value != null)
        				{
        					severitySet.add((String) value);
        				}
        			}
        		}
        		
        		if (CollectionUtils.isNotEmpty(severitySet))
        		{
        			return getMaxSeverity(severitySet);
        		}
        	}
        	else
        	{
        		// The first ticket's latest UDF map decides; a null map or missing tag moves on to
        		// order data.
        		Ticket ticket = context.getTickets().iterator().next();
        		if (ticket.getLatestUDFs() != null)
        		{
        			Object value = ticket.getLatestUDFs().get(tag);
        			if (value != null)
        			{
        				return (String) value;
        			}
        		}
        	}
        }

        if (context.getOrderData() != null && !context.getOrderData().isEmpty())
        {
        	if (tag == -423)
        	{
        		Iterator<OrderData> iterator = context.getOrderData().iterator();
        		Set<String> severitySet = new HashSet<String>();
        		while (iterator.hasNext())
        		{
        			OrderData orderData = iterator.next();
        			Object value = orderData.getUserDefinedField(tag);
        			if (value != null)
        			{
        				severitySet.add((String) value);
        			}
        		}

        		if (CollectionUtils.isNotEmpty(severitySet))
        		{
        			return getMaxSeverity(severitySet);
        		}
        	}
        	else
        	{
        		// The last source: if the first order data has no value, the method ends with
        		// null.
        		OrderData orderData = context.getOrderData().iterator().next();
        		Object value = orderData.getUserDefinedField(tag);
        		if (value != null)
        		{
        			return (String) value;
        		}
        	}
        }

        return null;
    }
    
    
    private static void setSeveritySet(Set<String> severitySet, Object value)
    {
		if (value != null)
		{
			String severityStr = (String) value;
			if (severityStr.contains(","))
			{
				severitySet.addAll(Arrays.asList(severityStr.split(",")));
			}
			else
			{
				severitySet.add((String) value);	
			}
		}
    }
    
    /*
     * Gets the severity name with the max severity. In this context it will get the one that has min priority.
     */
    public static String getMaxSeverity(Collection<String> severityList)
    {
    	// Ranks severity names (not indicators) through the name-to-priority map, where the lowest
    	// number is the most severe. Empty names are skipped, and an empty input or all-empty
    	// input returns "".
    	BrokerAvailabilitySettings availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();
		
    	int maxPriority = Integer.MAX_VALUE;
        String maxSeverity = "";
        
        for (String severity : severityList)
        {
        	if (StringUtils.isNotEmpty(severity))
        	{
        		int priority = availabilitySettings.getSeverityNameToPriorityMap().get(severity);
                if (priority < maxPriority)
                {
                	maxSeverity = severity;
                	maxPriority = priority;
                }
        	}
        }
        
        return maxSeverity;
    }
    
    /**
     * Returns the detail whose severity name has the lowest configured priority. Ties keep the
     * earlier detail, and an empty list gives null.
     */
    public static BrokerAvailabilityDetail getMaxSevereDetail(List<BrokerAvailabilityDetail> availabilityDetails)
    {
    	BrokerAvailabilitySettings availabilitySettings = BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings();   
    	int maxPriority = Integer.MAX_VALUE;
        BrokerAvailabilityDetail maxSeverityDetail = null;
        
        for (BrokerAvailabilityDetail detail : availabilityDetails)
        {
            int priority = availabilitySettings.getSeverityNameToPriorityMap().get(detail.getSeverity().getName());
            if (priority < maxPriority)
            {
            	maxSeverityDetail = detail;
                maxPriority = priority;
            }
        }
        
        return maxSeverityDetail;
    }
}
