/*
 * Stand-in for the host platform's filter settings (com.indigo.neuron.dest.IFilterConfig): the
 * orders a routing panel is opened for.
 */
package com.indigo.neuron.dest;

import com.indigo.neuron.orders.OrderBean;

public interface IFilterConfig {

    OrderBean[] getOrderBeans();
}
