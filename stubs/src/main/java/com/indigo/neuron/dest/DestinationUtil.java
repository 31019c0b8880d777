/*
 * Stand-in for the host platform's destination helpers (com.indigo.neuron.dest.DestinationUtil):
 * the standard destinations are the routing table's firms; the destination algorithms are the ones
 * PTSManager loaded, shown as "[name]"; the broker algorithms are named by the host setting
 * BROKER_ALGORITHMS (comma-separated) and shown as "name (Broker Algo)". The filter hides the
 * names of the host setting FILTERED_DESTINATIONS.
 */
package com.indigo.neuron.dest;

import com.indigo.main.PTSManager;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class DestinationUtil {

    private static final String BROKER_ALGO_SUFFIX = " (Broker Algo)";

    private DestinationUtil() {
    }

    public static IFilter getFilterInstance() {
        return new IFilter() {
            public void init(IFilterConfig config) {
            }

            public boolean accept(String destination) {
                return !names("FILTERED_DESTINATIONS").contains(destination);
            }

            public Comparator<String> getComparator() {
                return null;
            }
        };
    }

    public static List<String> getStandardList() {
        return new ArrayList<String>(Arrays.asList(ZConnection.getInstance().getRemoteTable().getFirms()));
    }

    public static String getAlgorithmDisplay(String algorithm, boolean includeSuffix) {
        return includeSuffix ? "[" + algorithm + "]" : algorithm;
    }

    public static List<String> getAlgorithmList(boolean includeSuffix) {
        List<String> algorithms = new ArrayList<String>();
        for (String algorithm : PTSManager.getAvailableDestinationAlgorithms()) {
            algorithms.add(getAlgorithmDisplay(algorithm, includeSuffix));
        }
        return algorithms;
    }

    public static String getBrokerAlgorithmDisplay(String brokerAlgorithm) {
        return brokerAlgorithm + BROKER_ALGO_SUFFIX;
    }

    /** The broker algorithms' display names. */
    public static List<String> getBrokerAlgorithmList() {
        List<String> displays = new ArrayList<String>();
        for (String name : names("BROKER_ALGORITHMS")) {
            displays.add(getBrokerAlgorithmDisplay(name));
        }
        return displays;
    }

    public static String getBrokerAlgorithmName(String display) {
        return display.endsWith(BROKER_ALGO_SUFFIX) ? display.substring(0, display.length() - BROKER_ALGO_SUFFIX.length()) : display;
    }

    /** The destination or algorithm name of a display name. */
    public static String getDestinationOrAlgoName(String display) {
        String name = getBrokerAlgorithmName(display);
        return name.startsWith("[") && name.endsWith("]") ? name.substring(1, name.length() - 1) : name;
    }

    private static List<String> names(String key) {
        List<String> names = new ArrayList<String>();
        for (String name : PropertyFile.getInstance().getProperty(key, "").split(",")) {
            if (name.trim().length() > 0) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
