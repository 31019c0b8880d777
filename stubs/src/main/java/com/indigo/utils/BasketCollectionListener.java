/*
 * Stand-in for the host platform's basket store listener (com.indigo.utils.BasketCollectionListener).
 */
package com.indigo.utils;

import com.indigo.base.BasketEvent;

public interface BasketCollectionListener {

    void basketEvent(BasketEvent event);
}
