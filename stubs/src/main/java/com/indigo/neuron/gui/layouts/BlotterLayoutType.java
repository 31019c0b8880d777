/*
 * Stand-in for the host platform's blotter layout kinds (com.indigo.neuron.gui.layouts.BlotterLayoutType).
 */
package com.indigo.neuron.gui.layouts;

public enum BlotterLayoutType {
    BASKET, WAVE, BASKET_DETAIL, WAVE_DETAIL, INDEX, INDEX_WAVE, INDEX_DETAIL, ACTIVITY, INDEX_WAVE_DETAIL,
    POSITION, QUOTE, OUTBOUND_TICKET, INBOUND_TICKET, INDICATION
}
