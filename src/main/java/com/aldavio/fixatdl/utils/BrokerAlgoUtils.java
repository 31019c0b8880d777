package com.aldavio.fixatdl.utils;

import com.aldavio.fixatdl.config.FixAtdlConfig;
import com.aldavio.fixatdl.config.FixAtdlConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Questions about the broker algorithms' FIX ATDL settings.
 */
public class BrokerAlgoUtils {

    /**
     * @return true when the broker algorithm is active and takes profile data
     */
    public static boolean isIncludeProfileData(String brokerAlgo) {
        FixAtdlConfig config = FixAtdlConfigManager.getInstance().getBrokerIDConfigMap().get(brokerAlgo);
        return config != null && config.isActive() && config.isIncludeProfileData();
    }

    /**
     * @return the active pairs algorithms
     */
    public static List<String> getPairsAlgoList() {
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, FixAtdlConfig> entry : FixAtdlConfigManager.getInstance().getBrokerIDConfigMap().entrySet()) {
            if (entry.getValue().isActive() && entry.getValue().isPairsAlgo()) {
                pairs.add(entry.getKey());
            }
        }
        return pairs;
    }
}
