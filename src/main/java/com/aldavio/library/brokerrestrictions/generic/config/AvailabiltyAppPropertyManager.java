package com.aldavio.library.brokerrestrictions.generic.config;

import com.indigo.utils.Log;
import com.indigo.utils.ObjectListener;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.rules.AbstractDestinationFilterPropertiesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides a {@link IBrokerAvailabilityPropertiesManager} implementation using 'Application
 * Properties.
 *
 */
public class AvailabiltyAppPropertyManager extends AbstractDestinationFilterPropertiesManager
    implements IBrokerAvailabilityPropertiesManager {
  // monitor (for lock) for any properties access - broker codes, destination names, etc
  // that could be in a state of change due to an App Prop load/reload
  private final Object PROPS_MONITOR = new Object();

  // single thread executor to handle properties change notifications
  private static final ExecutorService workerThread = Executors.newSingleThreadExecutor();

  // property manager probably initialized during the load of an app prop itself, perhaps
  // as part of the call to readProperties() - thus the shared object listener needs to be
  // ready at that time
  private final ObjectListener sharedObjectListener = new AppPropertiesChangeListener();

  // App Properties - Application Name for custom config settings for this module.
  private final String APP_NAME = "BROKER_FILTER";

  private final String CLASS_NAME = "AvailabiltyAppPropertyManager";

  private final String BROKER_DESTINATION_PREFIX = "BROKER_DESTINATION.KEY";

  private final String DIRECTED_BROKERS_UDF_KEY = "DIRECTED_BROKER_UDF";
  private final String RESTRICTED_BROKERS_UDF_KEY = "RESTRICTED_BROKER_UDF";
  private final String UDF_FIELD_DELIMETER_KEY = "UDF_FIELD_DELIMETER";
  private final String DEBUG_MODE_KEY = "DEBUG_MODE";

  // default App Properties UDF settings
  private final String DEFAULT_DIRECTED_BROKERS_UDF = "DIRECTED_BROKER";
  private final String DEFAULT_RESTRICTED_BROKERS_UDF = "RESTRICTED_BROKER";

  // Default property to delineate/parse multiple values in the App Properties UDF
  private final String DEFAULT_UDF_FIELD_DELIMETER = ",";

  // Current property settings and cached data
  private String directedBrokersUDF = DEFAULT_DIRECTED_BROKERS_UDF;
  private String restrictedBrokersUDF = DEFAULT_RESTRICTED_BROKERS_UDF;
  private String udfFieldDelimeterExpression = DEFAULT_UDF_FIELD_DELIMETER;

  // Map where the key is the Broker Code and the values are a list of destination names
  // associated with it.
  private Map<String, List<String>> brokerToDestNameMap = new HashMap<String, List<String>>();

  // Map where the key is the destination name and the values are a list of broker codes
  // associated with it.
  private Map<String, List<String>> destNameToBrokerCodeMap = new HashMap<String, List<String>>();

  // Map of key->value where key is the broker code and associated values are the broker codes
  // they can be consolidated with because there is intersection of destination across the
  // broker codes
  private Map<String, Set<String>> brokerCodeToRelatedCodes = new HashMap<String, Set<String>>();

  private boolean validBrokerCodesLoaded = false;

  
  
  private class AppPropertiesChangeListener implements ObjectListener {

    private final String INNER_CLASS_NAME = CLASS_NAME + "$AppPropertiesChangeListener";

    @SuppressWarnings("rawtypes")
    @Override
    public void handleObject(final Object object) {
      // always do it on the worker thread, just in case some
      // timing or synchronicity overlap causes a strange/unwelcome
      // calling thread to be the reset caller - whatever thread that is, it
      // doesnt need to wait incurring the cost of property reset, setting, re-subscribing
      // reload the rules upon a properties change
      workerThread.execute(new Runnable() {

        @Override
        public void run() {

          // The executor is static and single-threaded, so reloads from every instance run one at
          // a time in arrival order. Only a clearCache map sent from ApplicationProperties to
          // ApplicationProperties triggers a reload; anything else is ignored.
          if (object instanceof Map) {
            Map map = (Map) object;
            if ("ApplicationProperties".equals(map.get("source"))
                && "ApplicationProperties".equals(map.get("target"))
                && "clearCache".equals(map.get("value"))) {
              Log.notice(INNER_CLASS_NAME, "handleObject",
                  "Application Properties updated. Attempting to reset state variables.");
              readProperties();
              // re-initialization will have refreshed the subscriptions
            }
          }
        }
      });
    }
  }

  

  /**
   * Field initializers supply the defaults, and readProperties overrides whatever the
   * BROKER_FILTER properties provide.
   */
  public AvailabiltyAppPropertyManager() {
    readProperties();
  }

  @Override
  public boolean isBrokerCodesLoaded() {
    synchronized (PROPS_MONITOR) {
      return validBrokerCodesLoaded;
    }
  }

  /**
   * Returns null for an unknown destination. The list returned is the one stored in the map.
   */
  @Override
  public List<String> getBrokerCode(String destinationName) {
    synchronized (PROPS_MONITOR) {
      return destNameToBrokerCodeMap.get(destinationName);
    }
  }

  /**
   * Returns null when the broker shares no destination with another broker code.
   */
  @Override
  public Set<String> getRelatedCodes(String brokerCode) {
    synchronized (PROPS_MONITOR) {
      return brokerCodeToRelatedCodes.get(brokerCode);
    }
  }

  /**
   * A reload assigns a new map to the field instead of changing this one, so a caller keeps the
   * map it was handed.
   */
  @Override
  public Map<String, List<String>> getBrokerToDestinationNameMap() {
    synchronized (PROPS_MONITOR) {
      return this.brokerToDestNameMap;
    }
  }

  @Override
  public List<String> getDestinationNames(final String... brokerCodes) {
    // Empty input returns without taking the lock.
    if (brokerCodes.length == 0) {
      return new ArrayList<String>();
    }

    synchronized (PROPS_MONITOR) {
      // Unknown codes add nothing. A destination shared by several codes appears once, and the
      // order follows HashSet iteration.
      Set<String> destNames = new HashSet<String>();

      for (String brokerCode : brokerCodes) {
        List<String> destNamesList = brokerToDestNameMap.get(brokerCode);

        if (destNamesList != null) {
          destNames.addAll(destNamesList);
        }
      }

      return new ArrayList<String>(destNames);
    }
  }

  @Override
  public String getDirectedBrokerUDFName() {
    synchronized (PROPS_MONITOR) {
      return directedBrokersUDF;
    }
  }

  @Override
  public String getRestrictedBrokerUDFName() {
    synchronized (PROPS_MONITOR) {
      return restrictedBrokersUDF;
    }
  }

  /**
   * Returns the filtered broker code list excluding the broker codes in
   * <code>excludedCodes</code>
   */
  public String[] getFilteredBrokerCodes(final Set<String> excludedCodes) {
    synchronized (PROPS_MONITOR) {
      List<String> allBrokerCodes = new ArrayList<String>(brokerToDestNameMap.keySet());

      // Null and empty exclusions both return every mapped broker code, in HashMap key order.
      if (excludedCodes == null || excludedCodes.isEmpty()) {
        return allBrokerCodes.toArray(new String[0]);
      }

      List<String> filteredList = new ArrayList<String>();
      for (String brokerCode : allBrokerCodes) {
        if (excludedCodes.contains(brokerCode)) {
          continue;
        }

        filteredList.add(brokerCode);
      }

      return filteredList.toArray(new String[0]);
    }
  }

  @Override
  public String getUDFFieldDelimeterExpression() {
    synchronized (PROPS_MONITOR) {
      return udfFieldDelimeterExpression;
    }
  }

  /**
   * Minimally sets state for future access by this class (the state maintained is necessarily
   * dependent upon the details of
   * {@link AbstractDestinationFilterPropertiesManager}). Properties set: debug mode, attributes
   * names, multi-value field delimiter expression and broker code mapping custom properties
   * (BROKER_DESTINATION.KEY.*). This is part of the implementation based upon
   * {@link AbstractDestinationFilterPropertiesManager}.
   */
  @SuppressWarnings("unchecked")
  private void readProperties() {
    // The whole reload holds PROPS_MONITOR, so a getter never sees a new broker map paired with
    // stale reverse maps.
    synchronized (PROPS_MONITOR) {
      try {
        Properties appProperties = getApplicationProperties(APP_NAME);

        if (appProperties == null) {
          Log.warning(CLASS_NAME, "readProperties", "No properties found for application {0}. "
              + "Unable to initialize broker code mapping.", new Object[] {APP_NAME});
          // Registering here as well lets a later clearCache notification retry the load, even
          // though nothing was read.
          addSharedObjectListener(sharedObjectListener);
          return;
        }

        debugMode = PropertyFile
            .isTrue(getPropertyValue(appProperties, DEBUG_MODE_KEY, Boolean.toString(false)));
        directedBrokersUDF =
            getPropertyValue(appProperties, DIRECTED_BROKERS_UDF_KEY, DEFAULT_DIRECTED_BROKERS_UDF);

        restrictedBrokersUDF = getPropertyValue(appProperties, RESTRICTED_BROKERS_UDF_KEY,
            DEFAULT_RESTRICTED_BROKERS_UDF);

        String value = getPropertyValue(appProperties, UDF_FIELD_DELIMETER_KEY,
            DEFAULT_UDF_FIELD_DELIMETER);

        // Only a single character is accepted. Otherwise the expression from the previous load is
        // kept, or ',' on the first load.
        if (value.length() == 1) {
          udfFieldDelimeterExpression = getRegularExpression(value);
        } else {
          Log.warning(CLASS_NAME, "readProperties",
              "Property {0} should be a single character. Using default value ','",
              new Object[] {UDF_FIELD_DELIMETER_KEY});
        }

        Map<String, List<String>> newBrokerCodeMap = readBrokerCodeMappingProperties(appProperties);

        // readBrokerCodeMappingProperties never returns null, so the flag is set whenever
        // properties were found, even if no BROKER_DESTINATION.KEY entry matched.
        if (newBrokerCodeMap != null) {
          validBrokerCodesLoaded = true;
          brokerToDestNameMap = newBrokerCodeMap;
          
          // Inverts the broker map. For example, GS -> [D1, D2] and MS -> [D2] give D1 -> [GS] and
          // D2 -> [GS, MS].
          Map<String, List<String>> newDestNameToBrokerMap = new HashMap<String, List<String>>();

          for (Map.Entry<String, List<String>> entry : brokerToDestNameMap.entrySet()) {
            String brokerCode = entry.getKey();
            List<String> destNameList = entry.getValue();
            for (String destName : destNameList) {
              if (!newDestNameToBrokerMap.containsKey(destName)) {
                List<String> brokerCodes = new ArrayList<String>();
                brokerCodes.add(brokerCode);
                newDestNameToBrokerMap.put(destName, brokerCodes);
              } else {
                List<String> existingBrokerCodes = newDestNameToBrokerMap.get(destName);
                existingBrokerCodes.add(brokerCode);
                newDestNameToBrokerMap.put(destName, existingBrokerCodes);
              }
            }
          }
          
          destNameToBrokerCodeMap = newDestNameToBrokerMap;

          // From the inverted map above, D2 yields GS -> {MS} and MS -> {GS}. Sets from several
          // shared destinations are merged.
          Map<String, Set<String>> brokerCodeToCommonDestCodes = new HashMap<String, Set<String>>();

          // initializing brokerCode to other broker codes mapping
          for (Map.Entry<String, List<String>> entry : newDestNameToBrokerMap.entrySet()) {

            // A destination with only one broker adds nothing, so a broker with no shared
            // destinations gets no entry.
            if (entry.getValue() != null && entry.getValue().size() > 1) {
              List<String> commonDestCodes = entry.getValue();
              List<String> commonDestCodesCopy = new ArrayList<String>(commonDestCodes);

              for (String code : commonDestCodes) {
                if (brokerCodeToCommonDestCodes.get(code) == null) {
                  Set<String> relatedCodes = getRelatedCodes(commonDestCodesCopy, code);
                  brokerCodeToCommonDestCodes.put(code, relatedCodes);
                } else {
                  Set<String> exisitingrelatedCodes = brokerCodeToCommonDestCodes.get(code);
                  exisitingrelatedCodes.addAll(getRelatedCodes(commonDestCodesCopy, code));
                }
              }
            }
          }
          brokerCodeToRelatedCodes = brokerCodeToCommonDestCodes;
        }

        if (validBrokerCodesLoaded) {
          Log.notice(CLASS_NAME, "readProperties", "All properties successfully processed.");

        } else {
          Log.warning(CLASS_NAME, "readProperties",
              "No valid Broker Code to destination name mapping loaded.");
        }

        // This is skipped when anything above throws, because the catch only logs. Fields assigned
        // before the throw keep their new values.
        addSharedObjectListener(sharedObjectListener);
      } catch (Throwable t) {
        Log.warning(CLASS_NAME, "readProperties", "Problem "
            + "encountered during initialization: {0} - Unable to reset state of filter", t,
            new Object[] {t.getMessage()});
      }
    }
  }

  /**
   * Returns every code in the list except code itself, with repeats collapsed. For example, [GS,
   * MS, GS] with GS gives {MS}.
   */
  private Set<String> getRelatedCodes(List<String> commonDestCodesCopy, String code) {
    Set<String> relatedCodes = new HashSet<String>();
    relatedCodes.addAll(commonDestCodesCopy);
    relatedCodes.remove(code);

    return relatedCodes;
  }

  /**
   * Returns a Map where each key broker code maps to multiple destination names for which the
   * directive has to be generated or filtered.
   * 
   * @param appProperties
   */
  @SuppressWarnings("unchecked")
  private Map<String, List<String>> readBrokerCodeMappingProperties(Properties appProperties) {
    Map<String, List<String>> brokerCodesMap = new HashMap<String, List<String>>();

    for (Iterator<Map.Entry<Object, Object>> iterator = appProperties.entrySet().iterator(); iterator
        .hasNext();) {
      Map.Entry<Object, Object> entry = iterator.next();
      // Keys and values are cast to String. A non-String entry throws, and readProperties catches
      // it.
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      // This is a plain prefix match, so any key starting with BROKER_DESTINATION.KEY counts.
      if (key.startsWith(BROKER_DESTINATION_PREFIX)) {
        if (validateBrokerDestinationValues(value)) {
          populateBrokerDestinationMap(brokerCodesMap, value);
        } else {
          Log.warning(CLASS_NAME, "readBrokerCodeMappingProperties",
              "Invalid format for property {0}  , value {1}. Ignoring this rule. ",
              new Object[] {key, value});
        }
      }
    }

    return brokerCodesMap;
  }

  /**
   * Validates if mapping between broker code and destination name is correctly specified.
   * 
   * @param rawPropertyValue
   * @return true if the value has exactly two non-blank parts separated by '|'
   */
  protected boolean validateBrokerDestinationValues(final String rawPropertyValue) {
    // "GS|D1,D2" passes. "GS|" splits to one part and fails, "A|B|C" fails, and " |D1" fails on
    // the blank part.
    String[] data = rawPropertyValue.split("\\|");
    if (data.length != 2) {
      return false;
    }

    for (String val : data) {
      if (val.trim().isEmpty()) {
        return false;
      }
    }

    return true;
  }

  private void populateBrokerDestinationMap(Map<String, List<String>> map,
      String rawPropertyValue) {
    String[] data = rawPropertyValue.split("\\|");
    // The broker code is trimmed and upper-cased, so "gs" and " GS " merge into one entry. Later
    // properties for the same broker append to its list.
    String brokerName = data[0].trim().toUpperCase();

    List<String> destinationList = map.get(brokerName);

    if (destinationList == null) {
      destinationList = new ArrayList<String>();
      map.put(brokerName, destinationList);
    }

    // Destinations are split on ',' whatever the UDF delimiter is, and are neither trimmed nor
    // upper-cased. "D1, D2" yields "D1" and " D2".
    String[] destinations = (data[1]).split(",");

    destinationList.addAll(Arrays.asList(destinations));
  }
  
  public Set<String> getUnboundDestinationNames() {
    return null;
  }
}
