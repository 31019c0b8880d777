package com.aldavio.library.security.exchange;

import com.indigo.base.Security;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.SecurityMaster;
import com.indigo.zclasses.UserProfile;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.library.security.exchange.data.Exchange;
import com.aldavio.library.security.exchange.data.ExchangesInfo;
import com.aldavio.library.security.exchange.event.ExchangeEvent;
import com.aldavio.library.security.exchange.util.ExchangesConfigUtil;
import com.aldavio.library.util.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections.CollectionUtils;

/**
 * The class responsible for loading the Exchanges.
 */
public class ExchangeManager {

    /** Class Name */
    private static final String CLASS_NAME = ExchangeManager.class.getName();

    /** Instance of this class */
    private static volatile ExchangeManager INSTANCE = null;

    /** Object needed for the protected methods */
    private ExchangeProtection protectionObject = new ExchangeProtection();

    /** Object containing all the exchanges information */
    private final ExchangesInfo exchangesInfo;

    /**
     * List of listeners, which will be informed of the Configuration Updates
     */
    private final Set<ExchangesUpdateNotifier> configUpdateNotifierSet =
            Collections.newSetFromMap(new ConcurrentHashMap<ExchangesUpdateNotifier, Boolean>());

    /** Config Listener for updating the exchanges info */
    private final ExchangesConfigurationListener configListener;

    /** Whether the singleton instance has been created successfully */
    private static final AtomicBoolean instanceCreated = new AtomicBoolean(false);

    /**
     * Used for handling the exchange event and notifying the event to the corresponding registered listeners
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(2, new ThreadFactory() {

        // Wraps the default factory so that only the name and daemon flag of each pool thread
        // differ from the JVM default.
        private ThreadFactory threadFactory = Executors.defaultThreadFactory();

        @Override
        public Thread newThread(Runnable r) {

            Thread thread = threadFactory.newThread(r);
            // The thread id makes each name unique. Daemon threads never keep the JVM from
            // exiting, so notifications still pending at shutdown can be dropped.
            thread.setName("Exchange Updater-" + thread.getId());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Boolean value denoting whether exchnage manager is already initialized from loadConfiguratin call
     */
    private volatile boolean isInitialized;

    /** Name of the column which stores the exchange name from SMF */
    private String exchangeColumnName;

    /**
     * Read/Write lock object guarding the exchange column name
     */
    private ReadWriteLock exchangeColumnLock = new ReentrantReadWriteLock(true);

    /**
     * The method used to get an instance of this class
     * 
     * @return An instance of this class
     */
    public static ExchangeManager getInstance() {

        // The unsynchronized null check skips locking once the instance exists. Inside the lock,
        // instanceCreated decides whether to construct. If the constructor throws, INSTANCE and
        // instanceCreated both stay unset, this call returns null, and the next call retries
        // construction.
        if (INSTANCE == null) {
            synchronized (ExchangeManager.class) {
                if (!instanceCreated.get()) {
                    try {
                        INSTANCE = new ExchangeManager();
                        instanceCreated.set(true);
                    } catch (Exception exception) {
                        Log.error(CLASS_NAME, "ExchangeManager", "Error while constructing ExchangeManager", exception);
                    }
                } else {
                    // Another thread finished construction while this one waited for the lock.
                    return INSTANCE;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A constructor
     * 
     * @throws Exception
     */
    private ExchangeManager() throws Exception {

        // Both fields must be set before initialize runs, because loadConfiguration writes into
        // exchangesInfo and registerConfigListener registers configListener.
        exchangesInfo = new ExchangesInfo(protectionObject);
        configListener = new ExchangesConfigurationListener(this, protectionObject);
        initialize();
    }

    /**
     * Loads all the exchanges and registers the exchange manager to be notified for any configuration updates for
     * Exchanges.
     * 
     * @throws Exception
     */
    private void initialize() throws Exception {

        Log.notice(CLASS_NAME, "initialize", "Initializing Exchange Manager");
        // isInitialized is set only after loading and registering both succeed. If either throws,
        // the public accessors keep throwing "not initialized".
        loadConfiguration();
        registerConfigListener();
        isInitialized = true;
        Log.notice(CLASS_NAME, "initialize", "Successfuly initialized Exchange Manager");
    }

    /**
     * Loads the singleton instance of the Exchange Manager
     * 
     * @throws Exception
     */
    public void load() throws Exception {

        Log.notice(CLASS_NAME, "load", "Loading Exchange Manager");
        // Re-runs the full initialization. Loaded rows are written over whatever exchangesInfo
        // holds, and registerConfigListener removes the listener before adding it, so it is not
        // registered twice.
        initialize();
    }

    /**
     * Un-registers the exchange manager to not be notified of any configuration updates for Exchanges and clears the
     * exchange information.
     * 
     * @throws Exception
     */
    public void destroy() throws Exception {

        Log.notice(CLASS_NAME, "destroy", "Destroying Exchange Manager");
        // Notifiers are dropped first so that no later event reaches them. isInitialized is reset
        // last, and from then on every guarded accessor throws until load runs.
        unregisterNotifiers();
        exchangesInfo.clear(protectionObject);
        unregisterConfigListener();
        isInitialized = false;
        Log.notice(CLASS_NAME, "destroy", "Successfuly destroyed Exchange Manager");
    }

    /**
     * Registers the config listener for the specified config key
     * 
     * @throws Exception
     */
    private void registerConfigListener() throws Exception {

        Log.notice(CLASS_NAME, "registerConfigListener", "Registering Configuration Listener for {0}",
                new Object[] { ExchangeConstants.CONFIG_KEY });
        // Removing before adding keeps exactly one registration of this listener when initialize
        // runs again through load.
        ConfigManagerFactory.getInstance().getConfigManager()
                .removeConfigListener(ExchangeConstants.CONFIG_KEY, configListener);
        ConfigManagerFactory.getInstance().getConfigManager()
                .addConfigListener(ExchangeConstants.CONFIG_KEY, configListener);
        Log.notice(CLASS_NAME, "registerConfigListener", "Registered Configuration Listener for {0}",
                new Object[] { ExchangeConstants.CONFIG_KEY });
    }

    /**
     * Un-registers the config listener for the specified config key
     * 
     * @throws Exception
     */
    private void unregisterConfigListener() throws Exception {

        Log.notice(CLASS_NAME, "unregisterConfigListener", "Un-Registering Configuration Listener for {0}",
                new Object[] { ExchangeConstants.CONFIG_KEY });
        ConfigManagerFactory.getInstance().getConfigManager()
                .removeConfigListener(ExchangeConstants.CONFIG_KEY, configListener);
        Log.notice(CLASS_NAME, "unregisterConfigListener", "Un-Registered Configuration Listener for {0}",
                new Object[] { ExchangeConstants.CONFIG_KEY });
    }

    /**
     * Loads the configuration for the config key and initializes the exchanges and the exchange column from it
     * 
     * @throws Exception
     */
    private void loadConfiguration() throws Exception {

        Log.notice(CLASS_NAME, "loadConfiguration", "Loading Configuration for {0}",
                new Object[] { ExchangeConstants.CONFIG_KEY });
        IConfigManager configManager = ConfigManagerFactory.getInstance().getConfigManager();
        UserProfile userProfile = ZConnection.getInstance().getUserProfile();
        // Uses the effective config for the user of the current connection. A null config yields
        // no exchanges and leaves the exchange column name unchanged.
        Config exchangesConfig = configManager.loadEffectiveConfig(userProfile.getUserId(), ExchangeConstants.CONFIG_KEY);
        loadInitialExchangesInfo(getExchangesFromConfiguration(exchangesConfig));
        updateExchangeColumn(exchangesConfig);
    }

    /**
     * Updates the exchanges information when {@link ExchangeManager} is loaded.
     * 
     * @param exchanges
     *            - exchanges information available on load
     */
    private void loadInitialExchangesInfo(Set<Exchange> exchanges) {

        // Null or empty input writes nothing, so any exchanges already held stay as they are.
        if (CollectionUtils.isEmpty(exchanges)) {
            Log.notice(CLASS_NAME, "updateExchangesInfo", "No exchanges found");
            return;
        }

        // One write lock covers all rows, so a reader holding the read lock sees either none or
        // all of this load.
        exchangesInfo.getLock().writeLock().lock();
        try {
            for (Exchange exchange : exchanges) {
                exchangesInfo.updateExchangeData(exchange, protectionObject);
            }
        } finally {
            exchangesInfo.getLock().writeLock().unlock();
        }
        Log.notice(ExchangeManager.class.getName(), "loadInitialExchangesInfo", "Loaded exchanges are : {0}",
                new Object[] { exchangesInfo.getExchanges() });
    }

    /**
     * Updates the new configuration for the Exchanges.
     * 
     * @param config
     *            - Config object
     * @throws Exception
     */
    protected void updateConfiguration(Config config) throws Exception {

        Log.notice(CLASS_NAME, "updateConfiguration", "Updating Configuration for {0}",
                new Object[] { ExchangeConstants.CONFIG_KEY });
        // The column name is set before the exchanges change, so notifiers, which run afterwards
        // on the pool threads, already see the new column.
        updateExchangeColumn(config);
        updateExchangesFromConfig(config);
    }

    /**
     * Updates the exchanges information if any of exchange data got changed/added/deleted from configuration and also
     * triggers the event
     * 
     * @throws Exception
     */
    private void updateExchangesFromConfig(Config config) throws Exception {

        Set<Exchange> exchangesFromUpdatedConfig = getExchangesFromConfiguration(config);
        Map<String, Exchange> existingExchanges = exchangesInfo.getExchangeMap();

        ExchangeEvent exchangeEvent = new ExchangeEvent(protectionObject);

        // With nothing held yet, every configured exchange counts as newly added.
        // getUpdatedExchanges below replaces this set with the names missing from the map, which
        // in this case is the same set.
        if (existingExchanges.isEmpty() && !exchangesFromUpdatedConfig.isEmpty()) {
            Log.notice(CLASS_NAME, "updateExchangesFromConfig",
                    "existingExchanges is empty : {0}, exchanges from updated config is not empty : {1} ",
                    new Object[] { existingExchanges, exchangesFromUpdatedConfig });
            exchangeEvent.setNewlyAddedExchanges(new HashSet<>(exchangesFromUpdatedConfig), protectionObject);
        }

        Set<String> exchangeNames = new HashSet<>();
        for (Exchange exchange : exchangesFromUpdatedConfig) {
            exchangeNames.add(exchange.getExchangeName());
        }
        // Copying the held map and removing every configured name leaves only the deleted
        // exchanges. Example: held A, B, C and configured B, C, D gives deleted A.
        Map<String, Exchange> deletedExchangesMap = new HashMap<>(existingExchanges);
        deletedExchangesMap.keySet().removeAll(exchangeNames);
        // Parses the config a second time. Besides returning the changed exchanges, this call sets
        // the newly added set on the event. In the example above, D is newly added, and B or C
        // counts as updated only if its times or zone differ.
        Set<Exchange> updatedExchanges = getUpdatedExchanges(getExchangesFromConfiguration(config), exchangeEvent);
        // The write lock is taken only when something was added, changed or removed. Otherwise the
        // event's updated and deleted sets are never set.
        if (CollectionUtils.isNotEmpty(updatedExchanges) || !deletedExchangesMap.isEmpty()
                || CollectionUtils.isNotEmpty(exchangeEvent.getNewlyAddedExchanges())) {

            exchangesInfo.getLock().writeLock().lock();
            try {

                Log.notice(CLASS_NAME, "updateExchangesFromConfig",
                        "Updating the modified exchanges info, updated exchanges : {0}, deleted exchanges : {1}, newly added exchanges : {2} ",
                        new Object[] { updatedExchanges, deletedExchangesMap, exchangeEvent.getNewlyAddedExchanges() });
                // Added and updated exchanges are written before deletions run, all under the same
                // lock, so a reader holding the read lock never sees a partly applied change.
                for (Exchange exchange : exchangeEvent.getNewlyAddedExchanges()) {
                    exchangesInfo.updateExchangeData(exchange, protectionObject);
                }

                for (Exchange exchange : updatedExchanges) {
                    exchangesInfo.updateExchangeData(exchange, protectionObject);
                }
                exchangeEvent.setUpdatedExchanges(updatedExchanges, protectionObject);

                Set<Exchange> deletedExchnages = new HashSet<>(deletedExchangesMap.values());
                for (Exchange deletedExchange : deletedExchnages) {
                    exchangesInfo.deleteExchangeData(deletedExchange, protectionObject);
                }
                exchangeEvent.setDeletedExchanges(deletedExchnages, protectionObject);
            } finally {
                exchangesInfo.getLock().writeLock().unlock();
            }
        }

        if (exchangeEvent.isAllowedToTrigger()) {
            Log.notice(CLASS_NAME, "updateExchangesFromConfig", "Triggering exchange event : {0} ",
                    new Object[] { exchangeEvent });
            // Each notifier gets its own task on the two-thread pool. Notifiers therefore run
            // after this method returns, in no fixed order, and all share the same event object.
            // An exception in one notifier reaches neither this method nor the other notifiers.
            for (final ExchangesUpdateNotifier exchangesConfigUpdateNotifier : configUpdateNotifierSet) {
                executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        exchangesConfigUpdateNotifier.onExchangeConfigurationUpdate(exchangeEvent);
                    }
                });
            }
        }
    }

    /**
     * Gets the changed exchanges compared with the existing exchanges and records the newly added ones in the event
     * 
     * @param exchangesCollection
     *            - New exchanges collection
     * @param exchangeEvent
     *            - Event receiving the newly added exchanges
     * @return - updated exchanges set
     */
    private Set<Exchange> getUpdatedExchanges(Collection<Exchange> exchangesCollection, ExchangeEvent exchangeEvent) {

        // Names missing from the held map are newly added. A held name counts as updated only when
        // isChanged reports a difference.
        Set<Exchange> newlyAddedExchanges = new HashSet<>();
        Set<Exchange> updatedExchanges = new HashSet<>();
        Map<String, Exchange> existingExchanges = exchangesInfo.getExchangeMap();
        for (Exchange exchange : exchangesCollection) {
            String exchangeName = exchange.getExchangeName();
            Exchange existingExcahnge = existingExchanges.get(exchangeName);
            if (existingExcahnge == null) {
                newlyAddedExchanges.add(exchange);
                continue;
            }

            // Only closing time, opening time and time zone are compared, so a change in any other
            // field is not reported as an update.
            if (isChanged(exchange, existingExcahnge)) {
                Log.debug(CLASS_NAME, "getUpdatedExchanges",
                        "Exchange object updated. Old exchange : {0}, new Exchange : {1}", new Object[] {
                                existingExcahnge, exchange });
                updatedExchanges.add(exchange);
            }
        }
        exchangeEvent.setNewlyAddedExchanges(newlyAddedExchanges, protectionObject);
        return updatedExchanges;
    }

    /**
     * Gets whether the opening time, closing time or time zone differ between the two exchanges
     * 
     * @param exchange1
     *            Exchange object to compare
     * @param exchange2
     *            Exchange object to compare
     * @return false if opening time, closing time and time zone are equal otherwise true
     */
    private boolean isChanged(Exchange exchange1, Exchange exchange2) {

        // A null closing time, opening time or time zone on exchange1 can throw
        // NullPointerException. Null values on exchange2 simply count as a change.
        String closeTime1 = exchange1.getClosingTime();
        String openTime1 = exchange1.getOpeningTime();
        TimeZone zone1 = exchange1.getTimeZone();

        String closeTime2 = exchange2.getClosingTime();
        String openTime2 = exchange2.getOpeningTime();
        TimeZone zone2 = exchange2.getTimeZone();
        if (closeTime1.equals(closeTime2) && openTime1.equals(openTime2) && zone1.equals(zone2)) {
            return false;
        }
        return true;
    }

    /**
     * Gets all the configured exchanges from the configuration into a Set.
     * 
     * @param exchangesConfig
     *            - Config object
     * @return Set of configured exchanges
     * @throws Exception
     */
    private Set<Exchange> getExchangesFromConfiguration(Config exchangesConfig) throws Exception {

        // A null config, a missing Exchanges child, a null table value or an empty row list all
        // give an empty set. During an update, an empty set marks every held exchange as deleted.
        if (exchangesConfig != null) {
            Config exchangeTableConfig = exchangesConfig.getChild(ExchangeConstants.EXCHANGES_KEY);
            if (exchangeTableConfig != null) {

                Set<Exchange> exchanges = new HashSet<>();
                // The Exchanges child holds the table as its value, and that value's children are
                // the rows, one exchange each.
                Config valueOfTableConfig = (Config) exchangeTableConfig.getValue();
                if (valueOfTableConfig == null) {
                    return Collections.emptySet();
                }
                List<Config> rowConfigList = valueOfTableConfig.getChildren();
                if (CollectionUtils.isEmpty(rowConfigList)) {
                    return Collections.emptySet();
                }
                for (Config rowConfig : rowConfigList) {
                    // An exception while parsing any single row aborts the whole load or update.
                    exchanges.add(ExchangesConfigUtil.getExchangeFromConfigRow(protectionObject, rowConfig));
                }
                return exchanges;
            }
        }
        return Collections.emptySet();
    }

    /**
     * Updates the exchange column value from config object.
     * 
     * @param exchangesConfig
     *            config object
     */
    private void updateExchangeColumn(Config exchangesConfig) {

        exchangeColumnLock.writeLock().lock();
        try {
            if (exchangesConfig != null) {
                // The value is cast to String, so a non-String setting throws ClassCastException;
                // the finally block still releases the lock. A null config leaves the previous
                // column name in place.
                Object exchangeColumnValue = exchangesConfig.getValue(ExchangeConstants.EXCHANGE_COLUMN_NAME);
                exchangeColumnName = (String) exchangeColumnValue;
                Log.notice(CLASS_NAME, "updateExchangeColumn", "Exchange column value is : {0}",
                        new Object[] { exchangeColumnName });
            }
        } finally {
            exchangeColumnLock.writeLock().unlock();
        }
    }

    /**
     * Guards the public accessors. isInitialized is volatile, so other threads see a reset from
     * destroy at once.
     */
    private void throwExceptionIfNotInitialized() {

        if (!isInitialized) {
            throw new RuntimeException("Exchange Manager is not initialized");
        }
    }

    /**
     * To register the notifier for getting notified on any updat to exchange configuration
     * 
     * @param updateNotifier
     *            - Lister to register
     */
    public void registerForNotification(ExchangesUpdateNotifier updateNotifier) {

        // Registration needs an initialized manager, but unregistering does not, so unregistering
        // still works after destroy.
        throwExceptionIfNotInitialized();
        Log.notice(CLASS_NAME, "registerForNotification", "Registering exchange update notifier : {0}",
                new Object[] { updateNotifier });
        configUpdateNotifierSet.add(updateNotifier);
    }

    /**
     * To unregister the notifier for getting notified on any updat to exchange configuration
     * 
     * @param updateNotifier
     *            - Lister to unregister
     */
    public void unregisterForNotification(ExchangesUpdateNotifier updateNotifier) {

        Log.notice(CLASS_NAME, "unregisterForNotification", "Unregistering exchange update notifier : {0}",
                new Object[] { updateNotifier });
        configUpdateNotifierSet.remove(updateNotifier);
    }

    /**
     * unregister all the notifiers
     */
    private void unregisterNotifiers() {
        Log.notice(CLASS_NAME, "unregisterNotifiers", "Unregistering all notifiers");
        // The set is backed by a ConcurrentHashMap, so removing entries while iterating throws no
        // ConcurrentModificationException.
        for (ExchangesUpdateNotifier exchangesUpdateNotifier : configUpdateNotifierSet) {
            configUpdateNotifierSet.remove(exchangesUpdateNotifier);
        }
    }

    /**
     * To get an updated (already loaded) instance (synchronized) of configuration for Exchanges
     * 
     * @return The updated instance of configuration for Exchanges
     */
    private ExchangesInfo getExchangesConfiguration() {

        throwExceptionIfNotInitialized();
        exchangesInfo.getLock().readLock().lock();
        try {
            return exchangesInfo;
        } finally {
            exchangesInfo.getLock().readLock().unlock();
        }
    }

    /**
     * To get the Exchange object for its symbol
     * 
     * @param exchangeName
     *            - Exchange symbol
     * @return Exchange object for the exchange symbol. Null will be returned if no such exchange exists.
     */
    public Exchange getExchange(String exchangeName) {

        throwExceptionIfNotInitialized();
        // No lock is taken here, and an unknown name returns null.
        return exchangesInfo.getExchangeMap().get(exchangeName);
    }

    /**
     * @return all available exchanges
     */
    public Collection<Exchange> getAllExchanges() {

        throwExceptionIfNotInitialized();
        return exchangesInfo.getExchanges();
    }

    /**
     * @return available exchanges as map of exchange name and exchange object
     */
    public Map<String, Exchange> getExchangeMap() {

        throwExceptionIfNotInitialized();
        return exchangesInfo.getExchangeMap();
    }

    /**
     * Gets the configured exchange column name.
     * 
     * @return exchange column name
     */
    public String getConfiguredExchangeColumnName() {

        // Pairs with the write lock in updateExchangeColumn. The lock is fair, so a waiting writer
        // is not starved by a steady stream of readers.
        exchangeColumnLock.readLock().lock();
        try {
            return exchangeColumnName;
        } finally {
            exchangeColumnLock.readLock().unlock();
        }
    }

    /**
     * Gets the configured exchange value from SMF for the given symbol.
     * 
     * @param symbol
     * @return exchange value
     */
    public String getConfiguredExchangeName(String symbol) {

        throwExceptionIfNotInitialized();
        // An unknown symbol logs an error and returns null.
        Security security = SecurityMaster.getInstance().getSecurity(symbol);
        if (security == null) {
            Log.error(CLASS_NAME, "getConfiguredExchangeName",
                    "Failed retreiving exchange, no Security available for symbol : {0}", new Object[] { symbol });
            return null;
        }

        String exchangeName = null;
        String configuredExchangeColumnName = getConfiguredExchangeColumnName();

        // With no column configured this returns null, which getConfiguredExchange takes as the
        // signal to fall back to the security's own exchange.
        if (StringUtils.notNullOrEmpty(configuredExchangeColumnName)) {
            exchangeName = SecurityMaster.getInstance().get(symbol, configuredExchangeColumnName);
            if (StringUtils.nullOrEmpty(exchangeName)) {
                Log.error(CLASS_NAME, "getConfiguredExchangeName",
                        "SMF value for column : {0} is empty for symbol : {1}", new Object[] {
                                configuredExchangeColumnName, symbol });
            }
        }
        return exchangeName;
    }

    /**
     * Gets the configured exchange for the given symbol.<br>
     * If no column name is configured for exchange in SMF, falls back to <code>{@link Security#getExchange()}</code>
     * 
     * @param symbol
     * @return exchange
     */
    public Exchange getConfiguredExchange(String symbol) {

        throwExceptionIfNotInitialized();
        Security security = SecurityMaster.getInstance().getSecurity(symbol);
        if (security == null) {
            Log.error(CLASS_NAME, "getConfiguredExchange",
                    "Failed retreiving exchange, no Security available for symbol : {0}", new Object[] { symbol });
            return null;
        }

        String exchangeName = getConfiguredExchangeName(symbol);
        String configuredExchangeColumnName = getConfiguredExchangeColumnName();
        // If a column is configured but its value is empty for the symbol, this returns null
        // without falling back. The fallback applies only when no column is configured.
        if (StringUtils.nullOrEmpty(exchangeName)) {
            if (StringUtils.notNullOrEmpty(configuredExchangeColumnName)) {
                Log.error(CLASS_NAME, "getConfiguredExchange", "SMF value for column : {0} is empty for symbol : {1}",
                        new Object[] { configuredExchangeColumnName, symbol });
                return null;
            }

            // Falls back to the exchange held on the Security itself.
            exchangeName = security.getExchange();
            Log.warning(
                    CLASS_NAME,
                    "getConfiguredExchange",
                    "No column configured for exchange in SMF, so falling back to security.getExchange() : {0} for symbol : {1}",
                    new Object[] { exchangeName, symbol });
        }

        if (StringUtils.nullOrEmpty(exchangeName)) {
            Log.error(CLASS_NAME, "getConfiguredExchange", "Exchange value is empty for symbol : {0}", new Object[] { symbol });
            return null;
        }

        // The name must match a loaded exchange key exactly, or null is returned.
        return exchangesInfo.getExchangeMap().get(exchangeName);
    }
}
