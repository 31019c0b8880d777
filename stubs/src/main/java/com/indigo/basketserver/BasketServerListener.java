/*
 * Stand-in for the host platform's basket server listener (com.indigo.basketserver.BasketServerListener).
 */
package com.indigo.basketserver;

import com.indigo.neuron.client.StatusInfo;

public interface BasketServerListener {

    void handleMessage(BasketServerEvent basketServerEvent);

    void onBasketServerStatusEvent(StatusInfo statusInfo);
}
