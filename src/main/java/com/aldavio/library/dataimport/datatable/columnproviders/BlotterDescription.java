/*
 * Each constant ties one blotter kind to three things, all read by AbstractTargetColumnProvider.
 * It holds a short code that getStandardColumns passes to AccessMethodUtilities.getMethods, and a
 * layout type from which getColumnDisplayName looks up the blotter number for column preferences.
 * It also holds a fallback array of access methods, used when getMethods returns null.
 * getBlotterByType switches over these constants and returns null for any constant it has no case
 * for, so a new constant also needs a case there.
 */
package com.aldavio.library.dataimport.datatable.columnproviders;

import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.neuron.data.ActivityMethods;
import com.indigo.neuron.data.BasketMethods;
import com.indigo.neuron.data.BssMethods;
import com.indigo.neuron.data.IndicationMethods;
import com.indigo.neuron.data.PositionMethods;
import com.indigo.neuron.data.QuoteMethods;
import com.indigo.neuron.data.TicketMethods;
import com.indigo.neuron.data.WaveMethods;
import com.indigo.neuron.data.WssMethods;
import com.indigo.neuron.gui.layouts.BlotterLayoutType;

public enum BlotterDescription {
    
    POSITION        ((short) 16,
                     BlotterLayoutType.POSITION,
                     PositionMethods.POSITION_COLUMNS),
    BASKET_DETAIL   ((short) 3,
                     BlotterLayoutType.BASKET_DETAIL,
                     BssMethods.BASKET_DETAIL_BLOTTER_COLUMNS),
    INDEX_BASKET_DETAIL    ((short) 11,
                            BlotterLayoutType.INDEX_DETAIL,
                            BssMethods.INDEX_DETAIL_BLOTTER_COLUMNS),
    BASKET          ((short) 1,
                     BlotterLayoutType.BASKET,
                     BasketMethods.BASKET_COLUMNS),
    INDEX_BASKET           ((short) 8,
                            BlotterLayoutType.INDEX,
                            BasketMethods.INDEX_BASKET_COLUMNS),
    OUTBOUND_TICKET        ((short) 20,
                            BlotterLayoutType.OUTBOUND_TICKET,
                            TicketMethods.OUTBOUND_TICKET_BLOTTER_COLUMNS),
    INBOUND_TICKET         ((short) 21,
                            BlotterLayoutType.INBOUND_TICKET,
                            TicketMethods.INBOUND_TICKET_BLOTTER_COLUMNS),
    WAVE            ((short) 2,
                     BlotterLayoutType.WAVE,
                     WaveMethods.WAVE_COLUMNS),
    INDEX_WAVE             ((short) 9,
                            BlotterLayoutType.INDEX_WAVE,
                            WaveMethods.INDEX_WAVE_COLUMNS),
    WAVE_DETAIL     ((short) 4,
                     BlotterLayoutType.WAVE_DETAIL,
                     WssMethods.WAVE_DETAIL_BLOTTER_COLUMNS),
    INDEX_WAVE_DETAIL      ((short) 15,
                            BlotterLayoutType.INDEX_WAVE_DETAIL,
                            WssMethods.INDEX_WAVE_DETAIL_BLOTTER_COLUMNS),
    INDICATION      ((short) 22,
                     BlotterLayoutType.INDICATION,
                     IndicationMethods.INDICATION_BLOTTER_COLUMNS),
    /**
     * The quote code 17 is the same short value that getBlotterByType passes to getBlotter to
     * fetch the quote blotter, so the two must change together.
     */
    QUOTE           ((short) 17,
                     BlotterLayoutType.QUOTE,
                     QuoteMethods.QUOTE_COLUMNS),
    ACTIVITY        ((short) 13,
                     BlotterLayoutType.ACTIVITY,
                     ActivityMethods.ACTIVITY_COLUMNS);
    
    /**
     * This code is passed unchanged to AccessMethodUtilities.getMethods to find the columns
     * configured in the blotter's layout.
     */
    private final short iptsData;
    /**
     * getColumnDisplayName uses this value to look up the blotter number for
     * ColumnPreferenceManager.
     */
    private final BlotterLayoutType blotterLayoutType;
    /**
     * getStandardColumns returns this array only when getMethods yields null for the code.
     */
    private final AbstractAccessMethod[] defaultAccessMethods;
    
    /**
     * Each constant passes a single array to the varargs parameter, and Java hands that same array
     * through, so it is stored by reference.
     */
    private BlotterDescription(final short iptsData,
                               final BlotterLayoutType type,
                               final AbstractAccessMethod... abstractAccessMethods) {
        this.iptsData = iptsData;
        blotterLayoutType = type;
        defaultAccessMethods = abstractAccessMethods;
    }

    public short getIptsData() {
        return iptsData;
    }
    
    public BlotterLayoutType getBlotterLayoutType() {
        return blotterLayoutType;
    }
    
    /**
     * The stored array itself is returned, not a copy, so changing its elements changes the
     * default columns for every provider of this blotter kind.
     */
    public AbstractAccessMethod[] getDefaultAccessMethods() {
        return defaultAccessMethods;
    }
    
}
