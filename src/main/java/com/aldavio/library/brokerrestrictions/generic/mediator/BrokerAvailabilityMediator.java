/*
 * Builds the lists of destinations and algorithms a user can choose from, each paired with its
 * restriction detail, and caches them in four ordered maps: specific destinations, aldavio
 * algorithms, broker algorithms, and one combined map. constructData asks the availability manager
 * chosen for the current selection context for restriction details, then filters them, adds
 * default unrestricted entries for standard names that are not hidden, sorts each group and merges
 * the groups. The refreshNow methods rebuild synchronously under the instance lock. refresh and
 * refreshInSwingWorker rebuild on a one-thread executor and then notify listeners on a second
 * one-thread executor. Config changes to "/Destination" and broker algo config changes trigger the
 * asynchronous path, and cleanUp shuts both executors and detaches the listeners.
 */
package com.aldavio.library.brokerrestrictions.generic.mediator;

import com.indigo.base.Basket;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.message.ZOrder;
import com.indigo.neuron.dest.DestinationUtil;
import com.indigo.neuron.dest.IFilter;
import com.indigo.neuron.dest.IFilterConfig;
import com.indigo.neuron.orders.OrderBean;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.BasketCollection;
import com.indigo.utils.Log;
import com.indigo.zclasses.RemoteTable;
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
import com.aldavio.fixatdl.beans.BrokerAtdlConfigChangeEvent;
import com.aldavio.fixatdl.config.FixAtdlConfigManager;
import com.aldavio.fixatdl.config.listener.IBrokerAtdlConfigChangeListener;
import com.aldavio.library.brokerrestrictions.generic.BrokerAvailabiltyManagerFactoryLoader;
import com.aldavio.library.brokerrestrictions.generic.IBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.IBrokerAvailabilityManagerFactory;
import com.aldavio.library.brokerrestrictions.generic.ISelectionContext;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityInfo;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;
import com.aldavio.library.brokerrestrictions.generic.beans.SelectionContext;
import com.aldavio.library.brokerrestrictions.generic.beans.Severity;
import com.aldavio.library.brokerrestrictions.generic.util.BrokerAvailabilityUtil;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.library.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingWorker;

import org.apache.commons.collections.CollectionUtils;

public class BrokerAvailabilityMediator implements IBrokerAtdlConfigChangeListener {

    private static final String CLASS_NAME = BrokerAvailabilityMediator.class.getName();

    /**
     * When false, broker algorithms never enter the broker algo map, whether they come from
     * restriction details or from defaults.
     */
    private boolean includeBrokerAlgos;

    /**
     * Keyed by raw destination name, except that when includeSuffixForAlgoDisplayNames is set,
     * algorithm entries are keyed by their display names.
     */
    private Map<String, BrokerAvailabilityDetail> allDestinationToBrokerAvailabilityDetailMap;
    /**
     * The per-type maps are the objects the getters return; constructData clears and refills them
     * in place rather than replacing them.
     */
    private Map<String, BrokerAvailabilityDetail> brokerAlgoToBrokerAvailabilityDetailMap;
    private Map<String, BrokerAvailabilityDetail> aldavioAlgoToBrokerAvailabilityDetailMap;
    private Map<String, BrokerAvailabilityDetail> specificDestToBrokerAvailabilityDetailMap;

    private IFilter filter;

    /**
     * Null until a refresh supplies one; constructData passes it, possibly null, to the manager
     * factory.
     */
    private ISelectionContext context;
    private IBrokerAvailabilityManagerFactory brokerAvailabilityManagerFactory;
    private ConfigListener configListener;

    /**
     * Copy-on-write lets notifyBrokerAvailabilityChangeListeners iterate while other threads add
     * or remove listeners.
     */
    private final List<IBrokerAvailabilityChangeListener> brokerAvailabilityChangeListners = new CopyOnWriteArrayList<IBrokerAvailabilityChangeListener>();
    /**
     * A single thread delivers notifications one at a time, in submission order.
     */
    private final ExecutorService listenerService = Executors.newSingleThreadExecutor();
    /**
     * Read only while data is built, so a change takes effect at the next refresh.
     */
    private boolean algorithmsIncluded = true;
    private boolean includeSuffixForAlgoDisplayNames = false;


    /**
     * The maps and the factory must exist before refreshNow(null), because constructData clears
     * the maps and calls the factory. Here context is still null, so the first build uses a null
     * context. Listeners are registered only after that first build.
     */
    private BrokerAvailabilityMediator(boolean includeBrokerAlgos,boolean includeSuffixForAlgoDisplayNames) {
        this.includeBrokerAlgos = includeBrokerAlgos;
        this.includeSuffixForAlgoDisplayNames = includeSuffixForAlgoDisplayNames;
        filter = DestinationUtil.getFilterInstance();
        allDestinationToBrokerAvailabilityDetailMap = new LinkedHashMap<String, BrokerAvailabilityDetail>();
        brokerAlgoToBrokerAvailabilityDetailMap = new LinkedHashMap<String, BrokerAvailabilityDetail>();
        aldavioAlgoToBrokerAvailabilityDetailMap = new LinkedHashMap<String, BrokerAvailabilityDetail>();
        specificDestToBrokerAvailabilityDetailMap = new LinkedHashMap<String, BrokerAvailabilityDetail>();
        brokerAvailabilityManagerFactory = BrokerAvailabiltyManagerFactoryLoader.getInstance().getBrokerAvailabilityManagerFactory();
        refreshNow(null);
        addConfigListener();
        FixAtdlConfigManager.getInstance().addBrokerAlgoChangeListener(this);
    }

    public void removeBrokerAvailabilityChangeListener(IBrokerAvailabilityChangeListener listner) {
        brokerAvailabilityChangeListners.remove(listner);
    }

    public void addBrokerAvailabilityChangeListener(IBrokerAvailabilityChangeListener listner) {
        brokerAvailabilityChangeListners.add(listner);
    }

    /**
     * Each listener gets its own task on listenerService, so a slow listener delays later ones but
     * does not block the caller. An exception is logged and not rethrown.
     */
    void notifyBrokerAvailabilityChangeListeners() {
        for (final IBrokerAvailabilityChangeListener listener : brokerAvailabilityChangeListners) {
            listenerService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onBrokerDataChange(BrokerAvailabilityMediator.this);
                    }
                    catch (Exception e) {
                        Log.warning(CLASS_NAME, "notifyBrokerAvailabilityChangeListeners", "Exception occured while updating the listeners", e);
                    }
                }
            });
        }
    }

    private void removeBrokerAlgoChangeListener() {
        FixAtdlConfigManager.getInstance().removeBrokerAlgoChangeListener(this);
    }

    /**
     * A failure is only logged, so cleanUp still goes on to clearAll.
     */
    private void removeConfigListener()
    {
        try
        {
            ConfigManagerFactory.getInstance().getConfigManager().removeConfigListener(configListener);
        }
        catch (Exception e)
        {
            Log.error(this.getClass().getName(), "removeConfigListener", "Unable to remove Config Listener", e);
        }
    }

    /**
     * With both flags false, broker algorithms are left out and the combined map is keyed by raw
     * names.
     */
    public static BrokerAvailabilityMediator createInstance() {
        return createInstance(false, false);
    }

    /**
     * The constructor has already built the first data set and registered its listeners before the
     * mediator is deposited.
     */
    public static BrokerAvailabilityMediator createInstance(boolean includeBrokerAlgos, boolean includeSuffixForAlgoDisplayNames) {
        BrokerAvailabilityMediator mediator = new BrokerAvailabilityMediator(includeBrokerAlgos,includeSuffixForAlgoDisplayNames);
        BrokerAvailabilityMediatorDepository.deposit(mediator);
        return mediator;
    }

    /**
     * No rebuild is triggered here; call a refresh method so that the maps reflect the new value.
     */
    public void setAlgorithmsIncluded(boolean included) {
        this.algorithmsIncluded = included;
    }

    public boolean isAlgorithmsIncluded() {
        return algorithmsIncluded;
    }

    private IFilter getFilter(){
        return filter;
    }

    /**
     * With a config, the context is rebuilt from its orders and the filter is re-initialised. With
     * null, the existing context is cleared in place and the filter keeps its previous state. Runs
     * on the caller's thread and notifies no listeners.
     */
    public synchronized void refreshNow(IFilterConfig filterConfig) {
        if (filterConfig != null) {
            populateSelectionContext(filterConfig);
            getFilter().init(filterConfig);
        } else if(context != null){
            context.clear();
        }
        constructData();
        
    }

    /**
     * A non-null context replaces the current one as is. Null falls back to refreshNow(null),
     * which clears the current context.
     */
    public synchronized void refreshNowByContext(ISelectionContext selectionContext) {
        if (selectionContext != null) {
            context = selectionContext;
            constructData();
        } else {
            refreshNow(null);
        }
    }
    
    /**
     * Always starts a fresh context; a null or empty list leaves the symbols unset, so the manager
     * sees an empty selection.
     */
    public synchronized void refreshNowByBSS(List<BasketSymbolStatus> bssList) {
    	context = new SelectionContext();
    	if (CollectionUtils.isNotEmpty(bssList)) {
    		context.setSymbols(bssList);
    	}
    	constructData();
    }

    /**
     * Rebuilds asynchronously with the current filter and context, then notifies listeners. After
     * cleanUp, the call only logs an error.
     */
    public void refresh() {
        if(!exec.isShutdown()){
            exec.submit(new DestinationSwingWorker());
        }
        else {
            Log.error(this.getClass().getName(), "refresh()", "ExecutorService has already been shutdown");
        }
    }

    /**
     * Field initialisers run before the constructor body, so exec exists before any listener
     * registered in the constructor can call refresh. Its one thread runs queued rebuilds strictly
     * in order.
     */
    ExecutorService exec = Executors.newFixedThreadPool(1);

    public void refreshInSwingWorker(IFilterConfig filterConfig) {
        if(!exec.isShutdown()){
            exec.submit(new DestinationSwingWorker(filterConfig));
        }
        else {
            Log.error(this.getClass().getName(), "refreshInSwingWorker(IFilterConfig)", "ExecutorService has already been shutdown");
        }
    }

    /**
     * Submitted to exec as a plain Runnable, so doInBackground runs on the executor thread. done
     * and process are not overridden, so nothing is posted to the event thread.
     */
    private class DestinationSwingWorker extends SwingWorker<Boolean, Object> {
        private IFilterConfig filterConfig;
        
        DestinationSwingWorker(IFilterConfig filterConfig) {
            this.filterConfig = filterConfig;
        }
        
        DestinationSwingWorker() {
        }

        /**
         * A null filterConfig keeps the filter as it was. Listeners are notified only after
         * constructData has returned and released the lock.
         */
        @Override
        public Boolean doInBackground() {
            if (filterConfig != null) {
                getFilter().init(filterConfig);
            }
            constructData();
            notifyBrokerAvailabilityChangeListeners();
            return Boolean.TRUE;
        }
    }

    /**
     * Shutting exec down makes later refresh calls log an error instead of queuing work. Clearing
     * the listener list stops further notifications from being queued.
     */
    public void cleanUp() {
        exec.shutdown();
        listenerService.shutdown();
        brokerAvailabilityChangeListners.clear();
        removeBrokerAlgoChangeListener();
        removeConfigListener();
        clearAll();
    }

    /**
     * The context is built immediately on the caller's thread. The filter init and the rebuild
     * happen later on the exec thread.
     */
    public synchronized void refresh(IFilterConfig filterConfig) {
        populateSelectionContext(filterConfig);
        refreshInSwingWorker(filterConfig);        
    }

    /**
     * Clearing in place keeps references already handed out by the getters valid; they stay empty
     * until the maps are refilled.
     */
    private synchronized void clearAll() {
        allDestinationToBrokerAvailabilityDetailMap.clear();
        specificDestToBrokerAvailabilityDetailMap.clear();
        aldavioAlgoToBrokerAvailabilityDetailMap.clear();
        brokerAlgoToBrokerAvailabilityDetailMap.clear();

    }

    /**
     * Local maps with the same names as the fields collect unsorted results, and sort then copies
     * them into the fields. Example: standard list {A,B,C}, with restriction details giving A as
     * visible and restricted and B as invisible. Then invisibleSet is {B} and allSpecific is
     * {A,C}. Subtracting the placed key A leaves {C}, which gets a "None" default. The sorted
     * specific map is A, C.
     */
    private synchronized void constructData() {
        clearAll();
        Map<String, BrokerAvailabilityDetail> specificDestToBrokerAvailabilityDetailMap = new LinkedHashMap<String, BrokerAvailabilityDetail>();
        Map<String, BrokerAvailabilityDetail> brokerAlgoToBrokerAvailabilityDetailMap = new LinkedHashMap<String, BrokerAvailabilityDetail>();
        Map<String, BrokerAvailabilityDetail> aldavioAlgoToBrokerAvailabilityDetailMap = new LinkedHashMap<String, BrokerAvailabilityDetail>();
        IFilter filter = getFilter();

        // The factory picks a manager for this context, which may be null or empty.
        IBrokerAvailabilityManager brokerAvailabiltyManager = brokerAvailabilityManagerFactory.getBrokerAvailabilityManager(context);   //here we will get the broker availability manager 
        BrokerAvailabilityInfo brokerAvailabilityInfo = brokerAvailabiltyManager.getBrokerAvailabilityInfo(context);

        Map<BrokerKey, BrokerAvailabilityDetail> restrictionDetails = brokerAvailabilityInfo.getRestrictionDetails(); 

        Set<String> invisibleSet = new HashSet<String>();
        // One detail may land in several maps if more than one of its type checks below holds.
        for (Map.Entry<BrokerKey, BrokerAvailabilityDetail> entry : restrictionDetails.entrySet()) {
            BrokerAvailabilityDetail detail = entry.getValue();
            String destination = detail.getName();
            DestinationType type = detail.getDestinationType();
            boolean isBrokerVisible = detail.isBrokerVisible();
            // A null type only keeps default entries from being added for this name. If the detail
            // is visible, it is still checked against the maps below.
            if (type == null) {
                invisibleSet.add(destination);
                Log.debug(BrokerAvailabilityMediator.class.getName(), "constructData", "DestinationType of Destination = " + destination + " is null. Putting HardRestriction to it. ");
            }

            if (isBrokerVisible) {		
                if (detail.isPhysicalDestination()) {
                    if (filter.accept(destination)) {
                        specificDestToBrokerAvailabilityDetailMap.put(destination, detail);
                    }
                }
                // The filter sees the algorithm's display name, but the map is keyed by the raw
                // destination name.
                if (detail.isDestinationAlgo() || detail.isAtdlPopUpAlgo()) {
                    String displayName = DestinationUtil.getAlgorithmDisplay(destination, includeSuffixForAlgoDisplayNames);
                    if (algorithmsIncluded && filter.accept(displayName)) {
                        aldavioAlgoToBrokerAvailabilityDetailMap.put(destination, detail);
                    }
                }

                // Broker algorithms need both algorithmsIncluded and includeBrokerAlgos, on top of
                // the filter.
                if (type == DestinationType.ATDL_BROKER_ALGO) {
                    String displayName = DestinationUtil.getBrokerAlgorithmDisplay(destination);
                    if (algorithmsIncluded && includeBrokerAlgos && filter.accept(displayName)) {
                        brokerAlgoToBrokerAvailabilityDetailMap.put(destination, detail);
                    }
                }
            } else {//if visiblity is false then these will not be there in any map.
                invisibleSet.add(destination);
            }
        }

        // subtract returns a new collection holding the first argument minus the second, so the
        // source lists are not modified.
        Collection<String> allSpecific = CollectionUtils.subtract(DestinationUtil.getStandardList(), invisibleSet);
        Collection<String> allAldavioAlgos = CollectionUtils.subtract(BrokerAvailabilityUtil.getAldavioAlgotithms(), invisibleSet);
        Collection<String> allBrokerAlgos = CollectionUtils.subtract(BrokerAvailabilityUtil.getBrokerAlgos(true), invisibleSet);

        // Subtracting the keys already placed keeps addAllowedDestinations from overwriting a
        // restriction detail with the default one. Default entries go through the same filter and
        // algorithm flags, so a restricted destination that was filtered out stays out.
        addAllowedDestinations(DestinationType.SPECIFIC, CollectionUtils.subtract(allSpecific, specificDestToBrokerAvailabilityDetailMap.keySet()), specificDestToBrokerAvailabilityDetailMap, brokerAvailabilityInfo, filter);
        // Default aldavio algorithms are typed ATDL_POPUP_ALGO whatever their actual kind.
        addAllowedDestinations(DestinationType.ATDL_POPUP_ALGO, CollectionUtils.subtract(allAldavioAlgos, aldavioAlgoToBrokerAvailabilityDetailMap.keySet()), aldavioAlgoToBrokerAvailabilityDetailMap, brokerAvailabilityInfo, filter);
        addAllowedDestinations(DestinationType.ATDL_BROKER_ALGO, CollectionUtils.subtract(allBrokerAlgos, brokerAlgoToBrokerAvailabilityDetailMap.keySet()), brokerAlgoToBrokerAvailabilityDetailMap, brokerAvailabilityInfo, filter);

        
        // The field maps are LinkedHashMaps, so inserting the sorted entries fixes the iteration
        // order that getters expose.
        sort(filter, specificDestToBrokerAvailabilityDetailMap, this.specificDestToBrokerAvailabilityDetailMap);
        sort(filter, aldavioAlgoToBrokerAvailabilityDetailMap, this.aldavioAlgoToBrokerAvailabilityDetailMap);
        sort(filter, brokerAlgoToBrokerAvailabilityDetailMap, this.brokerAlgoToBrokerAvailabilityDetailMap);

        // Order in the combined map: specific destinations, then broker algos, then aldavio
        // algos. If two maps share a key, the later put replaces the value but keeps the first
        // position in the LinkedHashMap.
        allDestinationToBrokerAvailabilityDetailMap.putAll(this.specificDestToBrokerAvailabilityDetailMap);
        
        // With the suffix flag, algorithm keys in the combined map are display names, while the
        // per-type maps keep raw names.
        if(this.includeSuffixForAlgoDisplayNames){
            
            for (Map.Entry<String, BrokerAvailabilityDetail> entry : this.brokerAlgoToBrokerAvailabilityDetailMap.entrySet()) {
            	String displayName = DestinationUtil.getBrokerAlgorithmDisplay(entry.getKey());
            	allDestinationToBrokerAvailabilityDetailMap.put(displayName, entry.getValue());
            }
            for (Map.Entry<String, BrokerAvailabilityDetail> entry : this.aldavioAlgoToBrokerAvailabilityDetailMap.entrySet()) {
            	String displayName = DestinationUtil.getAlgorithmDisplay(entry.getKey(), includeSuffixForAlgoDisplayNames);
            	allDestinationToBrokerAvailabilityDetailMap.put(displayName, entry.getValue());
            }
            
        }else{
        	 allDestinationToBrokerAvailabilityDetailMap.putAll(this.brokerAlgoToBrokerAvailabilityDetailMap);
             allDestinationToBrokerAvailabilityDetailMap.putAll(this.aldavioAlgoToBrokerAvailabilityDetailMap);
        }
    }

    /**
     * The skip test mirrors constructData's visible-branch checks. SPECIFIC filters the raw name.
     * ATDL_BROKER_ALGO needs both flags and an accepted broker display name. Any other type needs
     * algorithmsIncluded and an accepted algorithm display name. Each added entry is visible,
     * carries the given type and has severity "None" coloured with the unrestricted broker colour.
     */
    private void addAllowedDestinations(DestinationType type, Collection<String> allowedDestinations, Map<String, BrokerAvailabilityDetail> destToBrokerAvailabilityDetailMap, BrokerAvailabilityInfo brokerAvailabilityInfo, IFilter filter) {
        for (String destination : allowedDestinations) {
            if (type == DestinationType.SPECIFIC ? !filter.accept(destination)
                    : type == DestinationType.ATDL_BROKER_ALGO ? !(algorithmsIncluded && includeBrokerAlgos && filter.accept(DestinationUtil.getBrokerAlgorithmDisplay(destination)))
                    : !(algorithmsIncluded && filter.accept(DestinationUtil.getAlgorithmDisplay(destination, includeSuffixForAlgoDisplayNames)))) {
                continue;
            }
            BrokerAvailabilityDetail detail = new BrokerAvailabilityDetail();
            detail.setName(destination);
            detail.setBrokerVisible(true);
            detail.setDestinationType(type);
            Severity severity = new Severity("None", "");
            severity.setDispayColor(brokerAvailabilityInfo.getUnRestrictedBrokerColor());
            detail.setSeverity(severity);

            destToBrokerAvailabilityDetailMap.put(destination, detail);
        }
    }

    /**
     * Appends to target without clearing it, so callers clear it first. constructData does this
     * through clearAll.
     */
    private void sort(final IFilter filter, Map<String, BrokerAvailabilityDetail> src, Map<String, BrokerAvailabilityDetail> target) {
        List<Map.Entry<String, BrokerAvailabilityDetail>> entries = new ArrayList<Map.Entry<String, BrokerAvailabilityDetail>>(src.entrySet());

        Collections.sort(entries,
            new Comparator<Map.Entry<String, BrokerAvailabilityDetail>>() {

                // The filter's comparator wins when present. Otherwise names compare
                // case-insensitively, with a case-sensitive tie-break so the order stays fixed:
                // "ABC" precedes "abc", since 'A' (65) sorts before 'a' (97).
                public int compare(Map.Entry<String, BrokerAvailabilityDetail> o1, Map.Entry<String, BrokerAvailabilityDetail> o2) {
                    if (filter != null && filter.getComparator() != null) {
                        return filter.getComparator().compare(o1.getKey(), o2.getKey());
                    } else {
                        int res = String.CASE_INSENSITIVE_ORDER.compare(o1.getKey(), o2.getKey());
                        if (res == 0) {
                            res = o1.getKey().compareTo(o2.getKey());
                        }
                        return res;
                    }
                }
            }
        );
        
        for (Map.Entry<String, BrokerAvailabilityDetail> entry : entries) {
            target.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Appends the accepted names to dstList in source order without clearing it. Elements are cast
     * to String, so a list holding other types fails with ClassCastException.
     */
    private static void filterList(IFilter filter, List srcList, List dstList){
        Iterator srcIter = srcList.iterator();
        while(srcIter.hasNext()){
            String destName = (String)srcIter.next();
            if(filter.accept(destName)){
                dstList.add(destName);
            }
        }
    }

    /**
     * Each handler queues an asynchronous refresh() at the first "/Destination" path it finds,
     * then stops scanning.
     */
    private void addConfigListener()
    {
        this.configListener = new ConfigListenerAdapter() {
            private static final long serialVersionUID = 1L;

            @Override
            public void configSaved(SaveConfigEvent saveEvent) {
                // Save events match on the config key rather than on the description path used by
                // the other handlers.
                for (Iterator iter = saveEvent.getConfigs().iterator(); iter.hasNext();)
                {
                    Config config = (Config) iter.next();
                    if ("/Destination".equals(config.getKey()))
                    {
                        refresh();
                        break;
                    }
                }
            }

            @Override
            public void configDeleted(DeleteConfigEvent deleteEvent) {
                Set<ConfigPath> configPaths = deleteEvent.getConfigPaths();
                for (ConfigPath path: configPaths)
                {
                    if ("/Destination".equals(path.getConfigDescriptionPath()))
                    {
                        refresh();
                        break;
                    }
                }
            }

            // Reacts only when the current user's sub id is among the users in the assignment.
            @Override
            public void configAssigned(AssignConfigEvent assignEvent) {
                OneToManyMap<String, ConfigPath> userToConfigPathMap = assignEvent.getUserToConfigPathMap();
                Set<String> users = userToConfigPathMap.keySet();
                String user = ZConnection.getInstance().getUserProfile().getSubId();
                if (users.contains(user))
                {
                    Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
                    for(ConfigPath path: configPaths)
                    {
                        if ("/Destination".equals(path.getConfigDescriptionPath()))
                        {
                            refresh();
                            break;
                        }
                    }
                }
            }

            @Override
            public void configUnassigned(UnassignConfigEvent unassignEvent) {
                OneToManyMap<String, ConfigPath> userToConfigPathMap = unassignEvent.getUserToConfigPathMap();
                Set<String> users = userToConfigPathMap.keySet();
                String user = ZConnection.getInstance().getUserProfile().getSubId();
                if (users.contains(user))
                {
                    Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
                    for(ConfigPath path: configPaths)
                    {
                        if ("/Destination".equals(path.getConfigDescriptionPath()))
                        {
                            refresh();
                            break;
                        }
                    }
                }
            }

            // Refreshes only when both the old and the new description paths are "/Destination".
            @Override
            public void configRenamed(RenameConfigEvent renameEvent) {
                ConfigPath oldPath = renameEvent.getOldPath();
                ConfigPath newPath = renameEvent.getNewPath();
                if ("/Destination".equals(oldPath.getConfigDescriptionPath()) &&
                    Util.equals(oldPath.getConfigDescriptionPath(), newPath.getConfigDescriptionPath()))
                {
                    refresh();
                    return;
                }
            }
        };

        // If registration fails, the mediator still works but config changes no longer trigger
        // rebuilds.
        try
        {
            ConfigManagerFactory.getInstance().getConfigManager().addConfigListener(configListener);
        }
        catch (Exception e)
        {
            Log.error(this.getClass().getName(), "addConfigListener", "Unable to add Config Listener", e);
        }
    }

    /**
     * Static: consults only the connection's remote table. True when the name is a target or a
     * known inbound destination.
     */
    public static boolean shouldUpdate(String destinationName) {
        RemoteTable remoteTable = ZConnection.getInstance().getRemoteTable();
        if(remoteTable.isTarget(destinationName) || remoteTable.containsInboundDestination(destinationName))
            return true;
        return false;
    }

    /**
     * Clears the maps at once on the caller's thread, so getters return empty maps until the
     * queued rebuild finishes and listeners are told.
     */
    public void onBrokerAlgoConfigChange(BrokerAtdlConfigChangeEvent e) {
        clearAll();
        refresh();
    }

    /**
     * A null config returns early and leaves the current context untouched.
     */
    private void populateSelectionContext(IFilterConfig filterConfig) {
        if (filterConfig == null)
            return;

        // The return value is discarded; getBasketStore is reached statically.
        ZConnection.getInstance();
        BasketCollection bc = ZConnection.getBasketStore();
        OrderBean[] orderBeanArray =  filterConfig.getOrderBeans();


        // Sets drop duplicate symbols and orders by their equals and hashCode, so the resulting
        // list order is unspecified.
        Set<BasketSymbolStatus> basketSymbols = new HashSet<BasketSymbolStatus>();
        Set<String> nonBasketSymbols = new HashSet<String>();
        Set<ZOrder> orderSet = new HashSet<ZOrder>();

        for(int i =0 ;i < orderBeanArray.length; i++){

            OrderBean orderBean = orderBeanArray[i];
            // The context holds copies, not the orders held by the beans.
            ZOrder ordcopy = (ZOrder) orderBean.getOrder().copy();
            if(ordcopy.getBasketID()!=null)
            {
                Basket basket = bc.get(ordcopy.getBasketID());

                // A basket ID whose basket is missing, or whose basket lacks the symbol, puts the
                // symbol among the non-basket symbols.
                if(basket !=null)
                {  //to handle ghosted basket scenario.
                    BasketSymbolStatus bss =basket.getSymbol(ordcopy.getSymbolWithSuffix());
                    if(bss !=null)
                        basketSymbols.add(bss); 	
                    else
                        nonBasketSymbols.add(ordcopy.getSymbolWithSuffix());
                }else
                {
                    nonBasketSymbols.add(ordcopy.getSymbolWithSuffix());
                }
            }else
            {
                nonBasketSymbols.add(ordcopy.getSymbolWithSuffix());
            }

            orderSet.add(ordcopy);

        }

        // Replaces any previous context with a new one, rather than clearing the old one.
        context = new SelectionContext();
        context.setNonBasketSymbols(new ArrayList<String>(nonBasketSymbols)); 
        context.setSymbols(new ArrayList<BasketSymbolStatus>(basketSymbols));
        context.setOrders(new ArrayList<ZOrder>(orderSet));

    }

    /**
     * Returns the live map, not a copy; its contents change on every rebuild.
     */
    public Map<String, BrokerAvailabilityDetail> getAllDestinations() {
        return allDestinationToBrokerAvailabilityDetailMap;
    }

    public Map<String, BrokerAvailabilityDetail> getAldavioAlgorithms() {
        return aldavioAlgoToBrokerAvailabilityDetailMap;
    }

    public Map<String, BrokerAvailabilityDetail> getBrokerAlgorithms() {
        return brokerAlgoToBrokerAvailabilityDetailMap;
    }

    public Map<String, BrokerAvailabilityDetail> getSpecificDestinations() {
        return specificDestToBrokerAvailabilityDetailMap;
    }
    
    /**
     * Creates a new renderer each time, built over whichever map the caller passes.
     */
    public DestinationComboRenderer getRenderer(Map<String, BrokerAvailabilityDetail> dataMap){
    	DestinationComboRenderer renderer = new DestinationComboRenderer(dataMap);
    	return renderer;
    }

}
