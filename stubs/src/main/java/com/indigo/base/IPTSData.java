/*
 * Stand-in for the host platform's trading object interface (com.indigo.base.IPTSData), which is
 * not available. The library only hands such objects on. Its constants are the PTS data types, the
 * ids of the blotters (BlotterType).
 */
package com.indigo.base;

public interface IPTSData {
    short TICKET = 0, BASKET = 1, WAVE = 2, BASKET_DETAIL = 3, WAVE_DETAIL = 4, BASKET_VECTOR = 5,
            INDEX_BASKET = 8, INDEX_WAVE = 9, POSITION = 16, INBOUND_TICKET_DUMMY = 19, OUTBOUND_TICKET = 20,
            INBOUND_TICKET = 21, INDICATION = 22;
}
