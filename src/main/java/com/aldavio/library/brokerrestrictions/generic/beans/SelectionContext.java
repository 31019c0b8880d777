/*
 * Stores a selection of trading objects as lists in one HashMap under fixed string keys: BSS,
 * NON_BASKET_SYMBOLS, ZORDERS, WSSES, TICKETS, ORDER_DATA and REPLACE_DATA. Each kind has a getter
 * that casts the stored list, a setter that replaces it, and an add method that creates an
 * ArrayList on first use and then appends. The Map methods delegate straight to the same map, so
 * entries written through put or putAll share keys with the typed accessors. No method is
 * synchronized.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.OrderData;
import com.indigo.base.ReplaceData;
import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.ZOrder;
import com.aldavio.library.brokerrestrictions.generic.ISelectionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectionContext implements ISelectionContext {

	/**
	 * The casts in the getters are unchecked. A list with the wrong element type stored under a
	 * key is only caught when an element is read and used, not when it is returned.
	 */
	Map<String, List<?>> selection = new HashMap<>();

	@Override
	public List<BasketSymbolStatus> getSymbols() {
		// Returns null, not an empty list, until symbols are set or added.
		return (List<BasketSymbolStatus>) selection.get("BSS");
	}

	@Override
	public List<String> getNonBasketSymbols() {
		return (List<String>) selection.get("NON_BASKET_SYMBOLS");
	}

	@Override
	public List<ZOrder> getOrders() {
		return (List<ZOrder>) selection.get("ZORDERS");
	}

	@Override
	public void setSymbols(List<BasketSymbolStatus> symbols) {
		// Replaces any list built by addSymbol. Passing null stores a null value, which still
		// counts toward size and containsKey.
		selection.put("BSS", symbols);
	}

	@Override
	public void setNonBasketSymbols(List<String> nonBasketSymbols) {
		selection.put("NON_BASKET_SYMBOLS", nonBasketSymbols);
	}

	@Override
	public void setOrders(List<ZOrder> zorders) {
		selection.put("ZORDERS", zorders);
	}

	@Override
	public void addSymbol(BasketSymbolStatus symbol) {
		// A null lookup covers both a missing key and a stored null, so in either case a fresh
		// ArrayList is created before the append.
		if (selection.get("BSS") == null) {
			selection.put("BSS", new ArrayList<BasketSymbolStatus>());
		}
		List<BasketSymbolStatus> existingList = (List<BasketSymbolStatus>) selection.get("BSS");
		// If the list came from setSymbols, the element is appended to the caller's own list. An
		// unmodifiable list would throw UnsupportedOperationException here.
		existingList.add(symbol);

	}

	@Override
	public void addNonBasketSymbol(String nonBasketSymbol) {
		if (selection.get("NON_BASKET_SYMBOLS") == null) {
			selection.put("NON_BASKET_SYMBOLS", new ArrayList<String>());
		}
		List<String> existingList = (List<String>) selection.get("NON_BASKET_SYMBOLS");
		existingList.add(nonBasketSymbol);
	}

	@Override
	public void addZOrder(ZOrder order) {
		if (selection.get("ZORDERS") == null) {
			selection.put("ZORDERS", new ArrayList<ZOrder>());
		}
		List<ZOrder> existingList = (List<ZOrder>) selection.get("ZORDERS");
		existingList.add(order);
	}

	@Override
	public int size() {
		// Counts the kinds of selection present (keys), not the total number of items. One symbol
		// list of 50 entries gives size 1.
		return selection.size();
	}

	@Override
	public boolean isEmpty() {
		// Returns true only when no key is stored. A key holding an empty list makes this return
		// false.
		return selection.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return selection.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return selection.containsValue(value);
	}

	@Override
	public List<?> get(Object key) {
		return selection.get(key);
	}

	@Override
	public List<?> put(String key, List<?> value) {
		return selection.put(key, value);
	}

	@Override
	public List<?> remove(Object key) {
		return selection.remove(key);
	}

	@Override
	public void putAll(Map<? extends String, ? extends List<?>> m) {
		// Bulk entries use the same keys as the typed accessors. For example, a map containing the
		// key ZORDERS replaces the orders list.
		selection.putAll(m);
	}

	@Override
	public void clear() {
		selection.clear();
	}

	@Override
	public Set<String> keySet() {
		// keySet, values and entrySet return live views of the internal map, so removing through
		// them removes selections.
		return selection.keySet();
	}

	@Override
	public Collection<List<?>> values() {
		return selection.values();
	}

	@Override
	public Set<java.util.Map.Entry<String, List<?>>> entrySet() {
		return selection.entrySet();
	}

	@Override
	public String toString() {
		return selection.toString();
	}

	@Override
	public List<WaveSymbolStatus> getWaveStatusSymbols() {
		return (List<WaveSymbolStatus>) selection.get("WSSES");
	}

	@Override
	public List<Ticket> getTickets() {
		return (List<Ticket>) selection.get("TICKETS");
	}

	@Override
	public void setWaveStatusSymbols(List<WaveSymbolStatus> wssList) {
		selection.put("WSSES", wssList);
	}

	@Override
	public void setTickets(List<Ticket> tickets) {
		selection.put("TICKETS", tickets);
	}

	@Override
	public void addWaveSymbolStatus(WaveSymbolStatus wss) {
		if (selection.get("WSSES") == null) {
			selection.put("WSSES", new ArrayList<WaveSymbolStatus>());
		}
		List<WaveSymbolStatus> existingList = (List<WaveSymbolStatus>) selection.get("WSSES");
		existingList.add(wss);

	}

	@Override
	public void addTicket(Ticket ticket) {
		if (selection.get("TICKETS") == null) {
			selection.put("TICKETS", new ArrayList<Ticket>());
		}
		List<Ticket> existingList = (List<Ticket>) selection.get("TICKETS");
		existingList.add(ticket);

	}

	@Override
	public List<OrderData> getOrderData() {
		
		// ORDER_DATA and REPLACE_DATA follow the same get, set and lazy-add pattern as the symbol
		// keys.
		return (List<OrderData>) selection.get("ORDER_DATA");
	}

	@Override
	public void setOrderData(List<OrderData> orderData) {
		
		selection.put("ORDER_DATA", orderData);
	}

	@Override
	public void addOrderData(OrderData orderData) {
		if (selection.get("ORDER_DATA") == null) {
			selection.put("ORDER_DATA", new ArrayList<OrderData>());
		}
		List<OrderData> existingList = (List<OrderData>) selection.get("ORDER_DATA");
		existingList.add(orderData);

	}

	@Override
	public List<ReplaceData> getReplaceData() {
		
		return (List<ReplaceData>) selection.get("REPLACE_DATA");
	}

	@Override
	public void setReplaceData(List<ReplaceData> replaceData) {
		
		selection.put("REPLACE_DATA", replaceData);
	}

	@Override
	public void addReplaceData(ReplaceData replaceData) {
		if (selection.get("REPLACE_DATA") == null) {
			selection.put("REPLACE_DATA", new ArrayList<ReplaceData>());
		}
		List<ReplaceData> existingList = (List<ReplaceData>) selection.get("REPLACE_DATA");
		existingList.add(replaceData);
		
	}

}
