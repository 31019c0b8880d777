/*
 * Declares the input for broker restriction calculations as a map from string keys to lists. It
 * offers typed getters, setters and single-item adders for basket symbols, non-basket symbols,
 * orders, wave symbols, tickets, order data and replace data.
 */
package com.aldavio.library.brokerrestrictions.generic;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.OrderData;
import com.indigo.base.ReplaceData;
import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.ZOrder;

import java.util.List;
import java.util.Map;

/**
 * Interface to collect all input details required to calculate Broker Restrictions
 *
 */
public interface ISelectionContext extends Map<String, List<?>> {

    /**
     * Interface fields are implicitly public, static and final, so these are constants even
     * without the final keyword.
     */
    public static String BSS = "BSS";
    public static String NON_BASKET_SYMBOLS = "NON_BASKET_SYMBOLS";
    public static String ZORDERS = "ZORDERS";
    public static String WSSES = "WSSES";
    public static String ORDER_DATA = "ORDER_DATA";
    public static String TICKETS = "TICKETS";
    public static String REPLACE_DATA = "REPLACE_DATA";
    public static String IS_CONTRA = "IS_CONTRA";
    public static String INSTRUMENT_TYPE = "INSTRUMENT_TYPE";

    /**
     * Managers check both Map.isEmpty on the context and this getter, because a context can hold
     * entries yet have no basket symbols. They also guard against this returning null.
     */
    public List<BasketSymbolStatus> getSymbols();

    public List<String> getNonBasketSymbols();

    public List<ZOrder> getOrders();

    public List<WaveSymbolStatus> getWaveStatusSymbols();

    public List<Ticket> getTickets();

    public List<OrderData> getOrderData();

    public List<ReplaceData> getReplaceData();

    public void setSymbols(List<BasketSymbolStatus> symbols);

    public void setNonBasketSymbols(List<String> nonBasketSymbols);

    public void setOrders(List<ZOrder> zorders);

    public void setWaveStatusSymbols(List<WaveSymbolStatus> wssList);

    public void setTickets(List<Ticket> ticketList);

    public void setReplaceData(List<ReplaceData> replaceDataList);

    public void setOrderData(List<OrderData> orderDataList);

    public void addSymbol(BasketSymbolStatus symbol);

    public void addNonBasketSymbol(String nonBasketSymbol);

    public void addZOrder(ZOrder order);

    public void addWaveSymbolStatus(WaveSymbolStatus wss);

    public void addTicket(Ticket ticket);

    public void addReplaceData(ReplaceData replaceData);

    public void addOrderData(OrderData orderData);

}
