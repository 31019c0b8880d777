package com.aldavio.fixatdl.config.listener;

import com.aldavio.fixatdl.beans.BrokerAtdlConfigChangeEvent;

/**
 * Told when the broker algorithms' FIX ATDL settings change.
 */
public interface IBrokerAtdlConfigChangeListener {

    void onBrokerAlgoConfigChange(BrokerAtdlConfigChangeEvent e);
}
