package com.aldavio.library.security.exchange;

import com.aldavio.library.object.AbstractKeyedObject;
import com.aldavio.library.security.exchange.event.ExchangeEvent;

/**
 * Base class to be extended by the component, that is intersted in the configuration updates for Exchanges
 */
public abstract class ExchangesUpdateNotifier extends AbstractKeyedObject {

    /**
     * To notify a new configuration update for Exchanges to the subscribed components
     * 
     * @param exchangeEvent
     */
    protected abstract void onExchangeConfigurationUpdate(ExchangeEvent exchangeEvent);
}
