/*
 * Builds a read-only map from broker-algorithm name to FixAtdlConfig and republishes it when
 * algorithms change. load reads two comma lists from the property file and asks DestinationUtil
 * for the loaded broker algorithms. It flags each algorithm as pairs or profile-data when its name
 * is listed. The instance builds the map on construction and registers with PTSManager. Each load
 * or removal of an algorithm reruns load, swaps in the new map and hands it to every listener.
 */
package com.aldavio.fixatdl.config;

import com.indigo.main.PTSManager;
import com.indigo.neuron.dest.DestinationUtil;
import com.indigo.utils.AlgorithmEvent;
import com.indigo.utils.AlgorithmEventAdapter;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.fixatdl.beans.BrokerAtdlConfigChangeEvent;
import com.aldavio.fixatdl.config.listener.IBrokerAtdlConfigChangeListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the FIX ATDL settings of the broker algorithms the host has loaded: every one is active;
 * the host settings FIXATDL_PAIRS_ALGOS and FIXATDL_PROFILE_DATA_ALGOS (comma lists) name the
 * pairs algorithms and the ones that take profile data. Rebuilt, and the listeners told, when the
 * host loads or removes an algorithm.
 */
public class FixAtdlConfigManager {

    private static final String CLASS_NAME = FixAtdlConfigManager.class.getName();

    private static final FixAtdlConfigManager instance = new FixAtdlConfigManager();

    private final List<IBrokerAtdlConfigChangeListener> listeners = new CopyOnWriteArrayList<IBrokerAtdlConfigChangeListener>();

    /**
     * Replaced as a whole and never changed in place. A reader gets either the complete old map or
     * the complete new one, and a caller holding the old map keeps seeing it.
     */
    private volatile Map<String, FixAtdlConfig> brokerIDConfigMap;

    private FixAtdlConfigManager() {
        brokerIDConfigMap = load();
        PTSManager.addListener(new AlgorithmEventAdapter() {
            @Override
            public void algorithmLoaded(AlgorithmEvent e) {
                reload();
            }

            @Override
            public void algorithmRemoved(AlgorithmEvent e) {
                reload();
            }
        });
    }

    public static FixAtdlConfigManager getInstance() {
        return instance;
    }

    public Map<String, FixAtdlConfig> getBrokerIDConfigMap() {
        return brokerIDConfigMap;
    }

    public void addBrokerAlgoChangeListener(IBrokerAtdlConfigChangeListener listener) {
        listeners.add(listener);
    }

    public void removeBrokerAlgoChangeListener(IBrokerAtdlConfigChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The map is swapped before the listeners are told, so a listener that calls
     * getBrokerIDConfigMap sees the new map. A listener that throws a RuntimeException is logged,
     * and the rest are still told.
     */
    private void reload() {
        brokerIDConfigMap = load();
        BrokerAtdlConfigChangeEvent event = new BrokerAtdlConfigChangeEvent(brokerIDConfigMap);
        for (IBrokerAtdlConfigChangeListener listener : listeners) {
            try {
                listener.onBrokerAlgoConfigChange(event);
            } catch (RuntimeException e) {
                Log.error(CLASS_NAME, "reload", "Listener failed", e);
            }
        }
    }

    private Map<String, FixAtdlConfig> load() {
        Set<String> pairs = names("FIXATDL_PAIRS_ALGOS");
        Set<String> profileData = names("FIXATDL_PROFILE_DATA_ALGOS");
        Map<String, FixAtdlConfig> map = new LinkedHashMap<String, FixAtdlConfig>();
        // A null list gives an empty map. Display entries map to algorithm names, and two entries
        // naming the same algorithm leave a single map entry.
        List<String> brokerAlgos = DestinationUtil.getBrokerAlgorithmList();
        if (brokerAlgos != null) {
            for (String display : brokerAlgos) {
                String algo = DestinationUtil.getBrokerAlgorithmName(display);
                map.put(algo, new FixAtdlConfig(algo, true, pairs.contains(algo), profileData.contains(algo)));
            }
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Splits a comma list, trims each name and drops blanks. A missing property gives an empty
     * set. For example, " A, ,B " gives {A, B}. Names are later matched case-sensitively.
     */
    private static Set<String> names(String property) {
        String value = PropertyFile.getInstance().getProperty(property);
        Set<String> names = new HashSet<String>();
        if (value != null) {
            for (String name : Arrays.asList(value.split(","))) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }
}
