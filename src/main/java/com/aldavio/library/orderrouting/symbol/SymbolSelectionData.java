/*
 * Holds one symbol selection built from baskets, basket symbols (BSS) or inbound tickets, and
 * fills in the other lists so that every mode has baskets, BSS and, where relevant, tickets.
 * getOrderQuantity works out an order quantity for one BSS, splits it across that symbol's open
 * inbound tickets, and caches the resulting bean under a basketID_symbol key. The
 * tagOrderComposition methods later look that bean up, rescale it when the order or wave total
 * differs, and hand the ticket split to CompositionManager. For this reason getOrderQuantity must
 * run for a symbol before it is tagged; otherwise tagging only logs a warning.
 */
package com.aldavio.library.orderrouting.symbol;

import com.indigo.base.Basket;
import com.indigo.base.BasketException;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Quant;
import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.ZOrder;
import com.indigo.neuron.orders.OrderQuantities;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.QuantityStrategy;
import com.indigo.utils.QuantityStrategyCC;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.exception.BasketError;
import com.aldavio.library.inboundrouting.CompositionManager;
import com.aldavio.library.inboundrouting.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * This is the wrapper class for the output sent by Symbol Selection. The selection is built from baskets, basket
 * symbols (BSS) or inbound tickets.
 * 
 */
public abstract class SymbolSelectionData {

	private static final String CLASS_NAME = SymbolSelectionData.class.getName();

	/**
	 * The kind of objects the selection was built from.
	 * 
	 */
	private static enum INPUT_OBJECTS {
		BASKETS,

		BSS,

		INBOUNDTICKETS;
	}

	/**
	 * Baskets of the selection; in BSS and ticket mode these are derived from listOfBSS and
	 * rebuilt each time that list shrinks.
	 */
	private List<Basket> listOfBaskets = new ArrayList<Basket>();

	/**
	 * Basket symbols of the selection; in ticket mode it holds exactly the distinct BSS of the
	 * selected tickets.
	 */
	private List<BasketSymbolStatus> listOfBSS = new ArrayList<BasketSymbolStatus>();

	/**
	 * Selected inbound tickets; filled only in ticket mode and empty otherwise.
	 */
	private List<Ticket> listOfInboundTickets = new ArrayList<Ticket>();

	/**
	 * Stays null when the constructor gets a null or empty list or a first element of another
	 * type; then every is*Selected check is false.
	 */
	private INPUT_OBJECTS selectedObjects;

	/**
	 * Groups the selected tickets by their BSS; filled only in ticket mode, and read by
	 * getInboundTickets in place of the BSS's own ticket list.
	 */
	private Map<BasketSymbolStatus, List<Ticket>> bssParticipatingIBTickets = new HashMap<BasketSymbolStatus, List<Ticket>>();

	/**
	 * Cache of the last computed quantity bean per basketID_symbol key, written by
	 * getOrderQuantity and rescaled in place by the tagging methods.
	 */
	private Map<String, OrderQuantityBean> orderQuantityBeanMap = new HashMap<String, OrderQuantityBean>();

	/**
	 * Constructor to initialize the fields of this class with the ones received as an input object.
	 * 
	 * @param iObjs
	 */
	public SymbolSelectionData(List<?> iObjs) {

		if (!CollectionUtils.isEmpty(iObjs)) {

			// The first element's type decides the mode for the whole list.
			Object iObj = iObjs.get(0);
			if (iObj instanceof Basket) {

				// The caller's list is kept as is rather than copied.
				listOfBaskets = (List<Basket>) iObjs;

				for (Basket basket : listOfBaskets) {
					// Every symbol of every basket joins the BSS list, so basket mode also works
					// with per-symbol methods.
					listOfBSS.addAll(basket.getStatusSymbols());
				}

				selectedObjects = INPUT_OBJECTS.BASKETS;
			} else if (iObj instanceof BasketSymbolStatus) {

				// The caller's list is kept as is, so retainBss and removeInvalidBSS change it in
				// place.
				listOfBSS = (List<BasketSymbolStatus>) iObjs;

				selectedObjects = INPUT_OBJECTS.BSS;

				listOfBaskets = getBaskets(listOfBSS);

			} else if (iObj instanceof Ticket) {

				listOfInboundTickets = (List<Ticket>) iObjs;

				// A set so that two tickets on one symbol add the BSS only once; the resulting
				// list follows set order, not input order.
				Set<BasketSymbolStatus> bsses = new HashSet<BasketSymbolStatus>();

				for (Ticket ticket : listOfInboundTickets) {

					// A ticket's BSS is looked up in the ticket's own basket by the ticket's
					// symbol.
					BasketSymbolStatus bss = ticket.getBasket().getSymbol(ticket.getSymbol());
					bsses.add(bss);

					if (bssParticipatingIBTickets.get(bss) == null) {
						List<Ticket> listIBTickets = new ArrayList<Ticket>();
						listIBTickets.add(ticket);

						bssParticipatingIBTickets.put(bss, listIBTickets);
					} else {
						bssParticipatingIBTickets.get(bss).add(ticket);
					}
				}

				listOfBSS = new ArrayList<BasketSymbolStatus>(bsses);

				listOfBaskets = getBaskets(listOfBSS);

				selectedObjects = INPUT_OBJECTS.INBOUNDTICKETS;
			}
		}
	}

	public boolean isBasketsSelected() {
		return INPUT_OBJECTS.BASKETS == selectedObjects;
	}

	public boolean isBssSelected() {
		return INPUT_OBJECTS.BSS == selectedObjects;
	}

	public boolean isInboundTicketsSelected() {
		return INPUT_OBJECTS.INBOUNDTICKETS == selectedObjects;
	}

	public List<Basket> getListOfBaskets() {
		return Collections.unmodifiableList(listOfBaskets);
	}

	public List<BasketSymbolStatus> getListOfBSS() {
		return Collections.unmodifiableList(listOfBSS);
	}

	public List<Ticket> getListOfInboundTickets() {
		return Collections.unmodifiableList(listOfInboundTickets);
	}

	public Collection<Ticket> getParticipatingInboundTickets(BasketSymbolStatus bss) {
		// Only ticket mode fills the map, so in other modes no list is stored for any BSS.
		return Collections.unmodifiableList(bssParticipatingIBTickets.get(bss));
	}

	/**
	 * Falls back to the BSS list when no mode is set, so a selection built from an empty list
	 * returns an empty list.
	 */
	public List<?> getListOfSelectedObjects() {
		if (isInboundTicketsSelected()) {
			return Collections.unmodifiableList(listOfInboundTickets);
		} else if (isBasketsSelected()) {
			return Collections.unmodifiableList(listOfBaskets);
		} else {
			return Collections.unmodifiableList(listOfBSS);
		}

	}

	/**
	 * 
	 * Get the open inbound tickets for the given bss. Will return null if inbound routing is disabled or there are no
	 * open inbound tickets for the bss.
	 * 
	 * @param bss
	 * @return
	 */
	private List<Ticket> getInboundTickets(BasketSymbolStatus bss) {

		if (isInboundTicketsSelected()) {
			// Ticket mode returns only the chosen tickets for the BSS, without the property check
			// or the open-quantity filter below.
			return bssParticipatingIBTickets.get(bss);
		} else {
			// Outside ticket mode the BSS's tickets are used only when the inbound-routing
			// property is true; it defaults to false.
			if (PropertyFile.getInstance().getBoolean(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(),
					false)) {

				// Copied so the removals below leave the BSS's own ticket list untouched.
				List<Ticket> bssOpenInboundTickets = new ArrayList<Ticket>(bss.getInboundTickets());

				for (Iterator<Ticket> it = bssOpenInboundTickets.iterator();it.hasNext();) {
					Ticket ticket = it.next();
					// Tickets with nothing left open are dropped; a ticket with 0 open is removed
					// as well as one below 0.
					if (getOpenQuantity(ticket) <= 0) {
						Log.notice(CLASS_NAME, "getInboundTickets", "Open quantity for inbound ticket : " + ticket.getID() + " is less than zero");
						it.remove();
					}
				}
				if (bssOpenInboundTickets.isEmpty()) {
					// Null rather than an empty list, so callers test with CollectionUtils or a
					// null check.
					return null;
				}
				return bssOpenInboundTickets;
			}

			return null;
		}
	}

	/**
	 * Tag the Given Order Qty to Inbound Ticket Composition map.
	 * 
	 * @param order
	 */
	public void tagOrderComposition(final ZOrder order) {

		if (order == null) {
			return;
		}

		// The basket comes from the connection's basket store by the order's basket ID, and the
		// symbol is matched with its suffix.
		Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

		if (basket == null) {
			Log.warning(CLASS_NAME, "tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Order " + order.getOrderID() + " as basket is null.");
			return;
		}

		BasketSymbolStatus bss = basket.getSymbol(order.getSymbolWithSuffix());
		if (bss == null) {
			Log.warning(
					CLASS_NAME,
					"tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Order " + order.getOrderID()
							+ " as BSS is null.");
			return;
		}

		tagOrderComposition(order, bss);

	}

	/**
	 * Tag the Given Order Qty to Inbound Ticket Composition map.
	 * 
	 * @param order
	 * @param bss
	 */
	public void tagOrderComposition(final ZOrder order, BasketSymbolStatus bss) {
		
		if (order == null) {
			return;
		}

		if (orderQuantityBeanMap == null) {
			Log.warning(
					CLASS_NAME,
					"tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Order " + order.getOrderID()
							+ " as OrderQUantitiesBeanMap is null.");
			return;
		}

		// The key has the form basketID_symbol, e.g. basket B1 and symbol XYZ give "B1_XYZ", the
		// same key getOrderQuantity stored.
		String bssKey = getBSSKey(bss);

		OrderQuantityBean bean = orderQuantityBeanMap.get(bssKey);

		if (bean == null) {
			Log.warning(
					CLASS_NAME,
					"tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Order " + order.getOrderID()
							+ " as OrderQUantitiesBean could not be found for BSS Key : " + bssKey);
			return;
		}

		// When the order total differs from the cached total the bean is rescaled and stored back,
		// e.g. a bean of 1000 over two tickets and an order of 600 become a 600 split; later
		// taggings then start from 600.
		if (order.getOrderQuantity() != bean.getTotalAmount()) {

			bean = scaleOrderQuantitiesBean(bean, order.getOrderQuantity());

			orderQuantityBeanMap.put(bssKey, bean);

		}

		// CompositionManager receives the ticket-to-quantity map of the bean, which is empty when
		// no inbound tickets took part.
		CompositionManager.getInstance().tagOrderComposition(order, bean.getTicketQuantities());

	}

	public void tagOrderComposition(final Collection<WaveSymbolStatus> waveSymbols) {
		// Each wave symbol is tagged with its own total quantity as the target.
		for (WaveSymbolStatus wss : waveSymbols) {
			tagOrderComposition(wss);
		}

	}

	public void tagOrderComposition(final WaveSymbolStatus waveSymbol) {
		if (waveSymbol == null) {
			return;
		}

		if (orderQuantityBeanMap == null) {
			Log.warning(
					CLASS_NAME,
					"tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Wave "
							+ waveSymbol.getWaveID() + " as OrderQUantitiesBeanMap is null.");
			return;
		}

		// The key is built from the wave's basket ID and symbol, so it matches the key a BSS of
		// the same basket and symbol produced.
		String bssKey = getBSSKey(waveSymbol);

		OrderQuantityBean bean = orderQuantityBeanMap.get(bssKey);

		if (bean == null) {
			Log.warning(
					CLASS_NAME,
					"tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Wave "
							+ waveSymbol.getWaveID() + " as OrderQUantitiesBean could not be found for BSS Key : "
							+ bssKey);
			return;
		}

		if (waveSymbol.getTotalQuantity() != bean.getTotalAmount()) {

			bean = scaleOrderQuantitiesBean(bean, waveSymbol.getTotalQuantity());

			orderQuantityBeanMap.put(bssKey, bean);

		}
		Log.debug(CLASS_NAME, "tagOrderComposition", "Tagging Inbound Composition for wave " + waveSymbol.getWaveID());

		CompositionManager.getInstance().tagOrderComposition(waveSymbol, bean.getTicketQuantities());

	}
	
	/**
	 * Same lookup and rescale as the public wave variant, but the target comes from the caller,
	 * and the result tells whether the wave was tagged.
	 */
	private boolean tagOrderComposition(final WaveSymbolStatus waveSymbol, double newOrderQty) {
		if (waveSymbol == null) {
			return false;
		}

		if (orderQuantityBeanMap == null) {
			Log.warning(
					CLASS_NAME,
					"tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Wave "
							+ waveSymbol.getWaveID() + " as OrderQUantitiesBeanMap is null.");
			return false;
		}

		String bssKey = getBSSKey(waveSymbol);

		OrderQuantityBean bean = orderQuantityBeanMap.get(bssKey);

		if (bean == null) {
			Log.warning(
					CLASS_NAME,
					"tagOrderComposition",
					"Cannot Tag Inbound Ticket Composition on Wave "
							+ waveSymbol.getWaveID() + " as OrderQUantitiesBean could not be found for BSS Key : "
							+ bssKey);
			return false;
		}

		// This compares the bean total against newOrderQty,
		// and rescales only when the two differ. The wave is tagged either way.
		if (bean.getTotalAmount() != newOrderQty) {

			bean = scaleOrderQuantitiesBean(bean, newOrderQty);

			orderQuantityBeanMap.put(bssKey, bean);
		}
		Log.debug(CLASS_NAME, "tagOrderComposition", "Tagging Inbound Composition for wave " + waveSymbol.getWaveID());
		CompositionManager.getInstance().tagOrderComposition(waveSymbol, bean.getTicketQuantities());
		return true;
	}

	public void tagOrderComposition(final Collection<WaveSymbolStatus> waveSymbols, final List<ZOrder> zorders) {

		if (waveSymbols == null || zorders == null) {
			return;
		}

		// Orders are grouped by symbol with suffix; the wave's symbol must match that form for its
		// orders to be found.
		Map<String, List<ZOrder>> symbolToOrdersMap = new HashMap<String, List<ZOrder>>();
		for (ZOrder zorder : zorders) {
			List<ZOrder> cachedOrders = symbolToOrdersMap.get(zorder.getSymbolWithSuffix());
			if (cachedOrders == null) {
				cachedOrders = new ArrayList<ZOrder>();
				symbolToOrdersMap.put(zorder.getSymbolWithSuffix(), cachedOrders);
			}
			cachedOrders.add(zorder);
		}

		for (WaveSymbolStatus wss : waveSymbols) {

			String symbol = wss.getSymbol();
			List<ZOrder> orders = symbolToOrdersMap.get(symbol);
			// The wave's target is the sum of its orders, e.g. orders of 300 and 200 on one symbol
			// give 500.
			double sum = 0;
			for (ZOrder order : orders) {
				sum = sum + order.getOrderQuantity();
			}
			tagOrderComposition(wss, sum);

		}
	}

	public Map<Ticket, Double> getInboundTicketsOpenShares(List<Ticket> inboundTickets) {

		// Open shares come from CompositionManager for exactly the tickets passed in.
		return CompositionManager.getInstance().getOpenShares(inboundTickets);
	}

	public void tagPrticipatingIBTicketsUDFForBrokerRestrictions(final ZOrder order, final BasketSymbolStatus bss) {

		// The reserved UDF gets the comma-separated ticket IDs; outside ticket mode the value
		// passed is null.
		order.setUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_TICKET_INFO.getTag(),
				getInboundTicketsUDFValue(bss));
	}

	/**
	 * Comma separated IDs of the inbound tickets of the given bss, or null if none.
	 * 
	 * @param bss
	 * @return
	 */
	public String getInboundTicketsUDFValue(BasketSymbolStatus bss) {
		if (isInboundTicketsSelected()) {
			StringBuilder ibTicketsInfo = new StringBuilder();
			final List<Ticket> ibTickets = getInboundTickets(bss);
			if (CollectionUtils.isNotEmpty(ibTickets)) {

				for (Object object : ibTickets) {
					ibTicketsInfo.append(((Ticket) object).getID() + ",");
				}

				// Every ID is followed by a comma, so the last one is cut off, e.g. "T1,T2,"
				// becomes "T1,T2".
				int index = ibTicketsInfo.lastIndexOf(",");

				return ibTicketsInfo.substring(0, index);

			}
		}

		return null;
	}

	public void retainInboundTickets(final List<Ticket> listOfIBTickets) {

		// Keeps only tickets also in the given list, by Ticket equality; the map, BSS list and
		// baskets are then rebuilt the same way the constructor builds them.
		listOfInboundTickets.retainAll(listOfIBTickets);

		bssParticipatingIBTickets = new HashMap<BasketSymbolStatus, List<Ticket>>();

		Set<BasketSymbolStatus> bsses = new HashSet<BasketSymbolStatus>();

		for (Ticket ticket : listOfInboundTickets) {

			BasketSymbolStatus bss = ticket.getBasket().getSymbol(ticket.getSymbol());
			bsses.add(bss);

			if (bssParticipatingIBTickets.get(bss) == null) {
				List<Ticket> listIBTickets = new ArrayList<Ticket>();
				listIBTickets.add(ticket);

				bssParticipatingIBTickets.put(bss, listIBTickets);
			} else {
				bssParticipatingIBTickets.get(bss).add(ticket);
			}
		}

		// A BSS whose tickets were all removed drops out here, and so does a basket left with no
		// BSS.
		listOfBSS = new ArrayList<BasketSymbolStatus>(bsses);

		listOfBaskets = getBaskets(listOfBSS);

	}

	/**
	 * Keep only the passed bss in the selected bss list. The basket list is derived from the selected bss list. The
	 * inbound ticket map gets updated in case only inbound tickets have been chosen.
	 * 
	 * @param listOfBSS
	 */
	public void retainBss(final List<BasketSymbolStatus> listOfBSS) {

		this.listOfBSS.retainAll(listOfBSS);

		listOfBaskets = getBaskets(this.listOfBSS);

		if (isInboundTicketsSelected()) {

			// Map entries for BSS no longer selected are removed so the ticket list below matches
			// the remaining BSS.
			for (Iterator<BasketSymbolStatus> iterator = bssParticipatingIBTickets.keySet().iterator(); iterator
					.hasNext();) {
				if (!this.listOfBSS.contains(iterator.next())) {
					iterator.remove();
				}
			}

			List<Ticket> listOfInboundTickets = new ArrayList<Ticket>();

			Collection<List<Ticket>> ibTickets = bssParticipatingIBTickets.values();

			for (List<Ticket> tickets : ibTickets) {
				listOfInboundTickets.addAll(tickets);
			}

			// Rebuilt from the map's values, so ticket order follows map iteration rather than the
			// previous list.
			this.listOfInboundTickets = listOfInboundTickets;
		}

	}

	/**
	 * Remove the passed list of BSS. The basket list is derived from the selected bss list. The inbound ticket map gets
	 * updated in case only inbound tickets have been chosen. If all the basket symbols of a basket are removed then the
	 * basket is removed.
	 * 
	 * @param listOfBSS
	 */
	public void removeInvalidBSS(final List<BasketSymbolStatus> listOfBSS) {

		this.listOfBSS.removeAll(listOfBSS);

		listOfBaskets = getBaskets(this.listOfBSS);

		if (isInboundTicketsSelected()) {

			// Here the entries removed are those whose BSS is in the passed list, the reverse of
			// retainBss.
			for (Iterator<BasketSymbolStatus> iterator = bssParticipatingIBTickets.keySet().iterator(); iterator
					.hasNext();) {
				if (listOfBSS.contains(iterator.next())) {
					iterator.remove();
				}
			}

			List<Ticket> listOfInboundTickets = new ArrayList<Ticket>();

			Collection<List<Ticket>> ibTickets = bssParticipatingIBTickets.values();

			for (List<Ticket> tickets : ibTickets) {
				listOfInboundTickets.addAll(tickets);
			}

			this.listOfInboundTickets = listOfInboundTickets;
		}

	}

	public double getSentQuantity(Ticket ticket) {

		// Sent is what the ticket ordered minus what is still open, e.g. 1000 ordered with 400
		// open gives 600 sent.
		return ticket.getOrderQuantity() - getOpenQuantity(ticket);
	}

	public double getOpenQuantity(Ticket inboundTicket) {

		// A selected ticket is looked up in the open shares of the whole selection; any other
		// ticket is asked about alone.
		if (listOfInboundTickets.contains(inboundTicket)) {
			return getInboundTicketsOpenShares(listOfInboundTickets).get(inboundTicket);
		} else {
			List<Ticket> inboundTickets = new ArrayList<Ticket>();
			inboundTickets.add(inboundTicket);

			return getInboundTicketsOpenShares(inboundTickets).get(inboundTicket);
		}
	}

	public double getOpenQuantity() {

		double totalQty = 0;

		// Each mode sums its own level: ticket open shares, BSS open quantity or basket open
		// quantity; with no mode the result is 0.
		if (isInboundTicketsSelected()) {

			Map<Ticket, Double> ticketOpenQtyMap = getInboundTicketsOpenShares(listOfInboundTickets);

			for (Map.Entry<Ticket, Double> entry : ticketOpenQtyMap.entrySet()) {
				totalQty += entry.getValue();
			}

		} else {
			if (isBssSelected()) {
				for (BasketSymbolStatus bss : getListOfBSS()) {
					totalQty += bss.getOpenQuantity();
				}
			} else if (isBasketsSelected()) {
				for (Basket basket : getListOfBaskets()) {
					totalQty += basket.getOpenQuantity();
				}
			}
		}

		return totalQty;

	}

	/**
	 * Builds the bean from open inbound tickets when there are any, else a plain total; rounds it,
	 * caps it at what is open, rescales the split to the final total, validates it and caches it
	 * for later tagging. Throws when rounding or capping leaves zero.
	 */
	public OrderQuantityBean getOrderQuantity(BasketSymbolStatus bss, final double quantity, final int execOptions,
			final int percentOf, final int roundingOptions, final double totalValueShares,
			final QuantityStrategy quantityStrategy) throws Exception {

		double inboundTicketsOpenQty = 0.0;

		final List<Ticket> inboundTickets = getInboundTickets(bss);

		OrderQuantityBean quantityBean;

		if (CollectionUtils.isNotEmpty(inboundTickets)) {

			// The tickets' open shares are summed; this sum is the cap applied below.
			for (Double openQty : getInboundTicketsOpenShares(inboundTickets).values()) {
				inboundTicketsOpenQty += openQty;
			}

			quantityBean = getQuantity(execOptions, percentOf, quantity, inboundTickets, totalValueShares,
					quantityStrategy, bss, inboundTicketsOpenQty);

			Log.notice(CLASS_NAME, "getOrderQuantity", "Inbound tickets distribution map is " + quantityBean.getTicketQuantities());

		} else {
			Log.warning(CLASS_NAME, "getOrderQuantity", "Creating Empty Order Qty bean. No Inbound Tickets found for BSS : "
					+ getBSSKey(bss));
			// Without tickets the bean carries only a total and no ticket split.
			double qty = OrderQuantities.getQuantity(execOptions, percentOf, quantity, bss, totalValueShares,
					quantityStrategy);
			quantityBean = new OrderQuantityBean(qty);
		}

		double orderQuantity = quantityBean.getTotalAmount();

		// Totals of zero or less skip rounding and go straight to the cap and the final zero
		// check.
		if (orderQuantity > 0) {
			orderQuantity = OrderQuantities.getRounded(bss.getSymbol(), roundingOptions,
					Quant.roundDoubleQuantity(orderQuantity));

			// A positive amount that rounds to zero is reported as an invalid quantity for the
			// symbol.
			if (orderQuantity == 0) {
				throw new Exception("Invalid Quantity for Symbol " + bss.getSymbol());
			}
		}

		// Cap the quantity at the open quantity, rounding down unless rounding option 17 is chosen
		if (CollectionUtils.isNotEmpty(inboundTickets) && orderQuantity > inboundTicketsOpenQty) {

			if (roundingOptions == 17) {
				orderQuantity = inboundTicketsOpenQty;
			} else {
				orderQuantity = OrderQuantities.getRounded(bss.getSymbol(), 16,
						Quant.roundDoubleQuantity(inboundTicketsOpenQty));
			}
		} else if (orderQuantity > bss.getOpenQuantity()) {

			if (roundingOptions == 17) {
				orderQuantity = bss.getOpenQuantity();
			} else {
				orderQuantity = OrderQuantities.getRounded(bss.getSymbol(), 16,
						Quant.roundDoubleQuantity(bss.getOpenQuantity()));
			}

		}

		// Zero here means no open shares remain to trade on the symbol.
		if (orderQuantity == 0) {
			throw new Exception("There are no open shares available for " + bss.getSymbol());
		}

		// Rescaled even when unchanged so the ticket split adds up to the final rounded and capped
		// total.
		quantityBean = scaleOrderQuantitiesBean(quantityBean, orderQuantity);

		quantityBean.validate();

		String bssKey = getBSSKey(bss);

		// Replaces any earlier bean for this basket and symbol.
		orderQuantityBeanMap.put(bssKey, quantityBean);

		return quantityBean;
	}

	private OrderQuantityBean scaleOrderQuantitiesBean(OrderQuantityBean original, double newAmount) {

		// Rounds half up to a whole number; anything not positive becomes 0.
		newAmount = round(newAmount);
		Log.debug(CLASS_NAME, "scaleOrderQuantitiesBean", "Scaling Order Qty Bean from " + original.getTotalAmount() + " to " + newAmount);
		Map<Ticket, Double> oldDistribution = original.getTicketQuantities();

		// A bean without a ticket split is just rebuilt with the new total.
		if (oldDistribution == null || oldDistribution.isEmpty()) {
			return new OrderQuantityBean(newAmount);
		} else {
			List<Ticket> inbounds = new ArrayList<Ticket>();
			inbounds.addAll(oldDistribution.keySet());

			// Open shares are fetched again for the tickets in the old split, so the new split
			// sees current open quantities.
			Map<Ticket, Double> openShares = getInboundTicketsOpenShares(inbounds);

			Map<Ticket, Double> newDistribution = QuantitySplitter.split(oldDistribution, openShares, newAmount);

			Log.notice(CLASS_NAME, "scaleOrderQuantitiesBean", "New Inbound tickets distribution map : " + newDistribution);

			return new OrderQuantityBean(newDistribution);
		}

	}

	public OrderQuantityBean getOrderQuantity(BasketSymbolStatus bss, final double quantity, final int execOptions,
			final int percentOf, final int roundingOptions, final double totalValueShares,
			final String quantityStrategy) throws Exception {

		// The strategy name is wrapped in QuantityStrategyCC before the shared computation runs.
		return getOrderQuantity(bss, quantity, execOptions, percentOf, roundingOptions, totalValueShares,
				new QuantityStrategyCC(quantityStrategy));
	}

	/**
	 * Builds a per-ticket quantity map and a total for the given execution option. Some options
	 * compute each ticket and sum them; others pick a total and split it over the tickets' open
	 * shares. An unknown option logs an error and gives a zero bean.
	 */
	private OrderQuantityBean getQuantity(int executionOption, int percentOf, double quantity, List<Ticket> tickets,
			double totalValue, QuantityStrategy quantityStrategy, BasketSymbolStatus bss, double inboundTicketsOpenQty) {

		double orderQuantity = 0;

		Map<Ticket, Double> ticketQtyMap = new HashMap<Ticket, Double>();

		Map<Ticket, Double> openShares = getInboundTicketsOpenShares(tickets);

		Log.notice(CLASS_NAME, "getQuantity", "Inbound tickets open shares map is " + openShares);

		switch (executionOption)
		{
		case 0:

			switch (percentOf)
			{
			case 6:
				// Percent of each ticket's order quantity, e.g. 25 percent of 400 gives 100.
				for (Ticket ticket : tickets) {
					double qty = getPercentQuantity(ticket.getOrderQuantity(), quantity);
					ticketQtyMap.put(ticket, qty);
					orderQuantity += qty;
				}
				break;
			case 7:
				// Percent of each ticket's open quantity.
				for (Ticket ticket : tickets) {
					double qty = getPercentQuantity(getOpenQuantity(ticket), quantity);
					ticketQtyMap.put(ticket, qty);
					orderQuantity += qty;
				}
				break;
			case 8:
				// Percent of leaves quantity minus open quantity.
				for (Ticket ticket : tickets) {
					double qty = getPercentQuantity(ticket.getLeavesQuantity() - getOpenQuantity(ticket), quantity);
					ticketQtyMap.put(ticket, qty);
					orderQuantity += qty;
				}
				break;
			case 9:
				// Percent of each ticket's cumulative quantity.
				for (Ticket ticket : tickets) {
					double qty = getPercentQuantity(ticket.getCumQuantity(), quantity);
					ticketQtyMap.put(ticket, qty);
					orderQuantity += qty;
				}
				break;
			case 10:
				// Percent of each ticket's sent quantity.
				for (Ticket ticket : tickets) {
					double qty = getPercentQuantity(getSentQuantity(ticket), quantity);
					ticketQtyMap.put(ticket, qty);
					orderQuantity += qty;
				}
				break;
			default:
				// The map stays empty and the total 0, so the bean built below has no ticket
				// split.
				Log.error(OrderQuantities.class.getName(), "getQuantity", "Unknown % option: " + percentOf);
				;
			}
			break;
		case 1:
			
			for (Ticket ticket : tickets) {
				double sent = getSentQuantity(ticket);
				// The quantity is a percent of the ticket's order quantity, less what was already
				// sent, e.g. 50 percent of 1000 with 200 sent gives 300; a negative result rounds
				// to 0.
				double qty = round((quantity * ticket.getOrderQuantity()/100) - sent);
				ticketQtyMap.put(ticket, qty);
				orderQuantity += qty;
			}
			
			break;
		case 2:

			// The cast drops the fraction, e.g. 123.7 gives 123, before the split.
			orderQuantity = (long) quantity;

			openShares = getInboundTicketsOpenShares(tickets);

			// The open-share map is passed as both the first and second argument of the splitter.
			ticketQtyMap = split(openShares, orderQuantity);

			break;
		case 27:
			orderQuantity = bss.getUserQuantity();

			orderQuantity = (long) quantity;

			openShares = getInboundTicketsOpenShares(tickets);

			ticketQtyMap = split(openShares, orderQuantity);

			break;

		case 28:
			for (Ticket ticket : tickets) {
				// Each ticket takes its share of the total value, e.g. quantity 1000, ticket order
				// 200 and total value 800 give 250.
				double qty = round((quantity * ticket.getOrderQuantity()) / totalValue);
				ticketQtyMap.put(ticket, qty);
				orderQuantity += qty;
			}
			break;

		case 29:
			// Percent of the BSS's user quantity, then split over open shares.
			orderQuantity = getPercentQuantity(bss.getUserQuantity(), quantity);

			openShares = getInboundTicketsOpenShares(tickets);

			ticketQtyMap = split(openShares, orderQuantity);

			break;
		case 30:

			// Options 30 and 31 need a strategy and throw a BasketException without one.
			if (quantityStrategy == null) {
				throw new BasketException(BasketError.no_quantity_strategy_set_error, new Object[0]);
			}
			// The BSS must be set before the strategy is asked for its quantity.
			quantityStrategy.setBSS(bss);
			orderQuantity = quantityStrategy.getQuantity();

			openShares = getInboundTicketsOpenShares(tickets);

			ticketQtyMap = split(openShares, orderQuantity);

			break;
		case 31:

			if (quantityStrategy == null) {
				throw new BasketException(BasketError.no_quantity_strategy_set_error, new Object[0]);
			}

			quantityStrategy.setBSS(bss);
			orderQuantity = getPercentQuantity(quantityStrategy.getQuantity(), quantity);

			openShares = getInboundTicketsOpenShares(tickets);

			ticketQtyMap = split(openShares, orderQuantity);

			break;
		default:
			Log.error(OrderQuantities.class.getName(), "getQuantity", "Unknown exec option: " + executionOption);
			return new OrderQuantityBean(0.0);
		}

		// The total is rounded and the ticket map is split again to match it.
		return getRoundedOrderQuantityBean(ticketQtyMap, openShares, orderQuantity);

	}

	private OrderQuantityBean getRoundedOrderQuantityBean(Map<Ticket, Double> ticketQtyMap,
			Map<Ticket, Double> openShares, double totalAmount) {

		double roundedAmount = round(totalAmount);

		// An empty ticket map gives a bean that carries only the rounded total.
		if (ticketQtyMap == null || ticketQtyMap.isEmpty()) {
			return new OrderQuantityBean(roundedAmount);
		} else {
			ticketQtyMap = QuantitySplitter.split(ticketQtyMap, openShares, roundedAmount);

			return new OrderQuantityBean(ticketQtyMap);
		}
	}

	private Map<Ticket, Double> split(Map<Ticket, Double> openShares, double totalAmount) {
		

			return QuantitySplitter.split(openShares, openShares, totalAmount);

		
	}

	protected static double getPercentQuantity(double quantity, double percent) {
		// E.g. quantity 400 at percent 25 gives (25 * 400) / 100 = 100.
		return (percent * quantity) / 100;
	}

	/**
	 * Rounds half up to a whole quantity; results that are not positive become zero.
	 * 
	 * @param val
	 * @return
	 */
	protected static long round(double val) {
		// E.g. 2.5 gives 3, 2.49 gives 2, and -0.7 gives 0.
		val = (val - (long) val >= 0.5) ? (((long) val) + 1) : (long) val;

		return (val > 0) ? (long) val : 0;
	}

	public static List<Basket> getBaskets(List<BasketSymbolStatus> bsses) {
		// A set so a basket with several BSS appears once; the list order follows the set, not the
		// BSS order.
		Set<Basket> baskets = new HashSet<Basket>();
		for (BasketSymbolStatus bss : bsses) {
			baskets.add(bss.getBasket());
		}
		return new ArrayList<Basket>(baskets);
	}

	/**
	 * Values the given symbols at last price, or prior close when last is 0. Ticket mode values
	 * each of a symbol's tickets by its order quantity; the other modes use the BSS's total
	 * quantity.
	 */
	public double getTotalValue(String[] symbols, Basket basket) {

		double total = 0.0;

		if (isInboundTicketsSelected()) {
			for (int i = 0, length = symbols.length; i < length; i++) {

				BasketSymbolStatus bss = basket.getSymbol(symbols[i]);

				// In ticket mode this returns only the selected tickets for the symbol, or null
				// when it has none, which adds nothing.
				List<Ticket> tickets = getInboundTickets(bss);

				if (tickets != null) {
					for (Ticket ticket : tickets) {
						double last = bss.getQuote().getLast();

						// E.g. a last price of 0 with a prior close of 20 values a 300-share
						// ticket at 6000.
						if (last == 0.0) {
							last = bss.getQuote().getPriorClose();
						}

						total += ticket.getOrderQuantity() * last;
					}
				}
			}
		} else {
			for (int i = 0, length = symbols.length; i < length; i++) {

				BasketSymbolStatus bss = basket.getSymbol(symbols[i]);

				double last = bss.getQuote().getLast();

				if (last == 0.0) {
					last = bss.getQuote().getPriorClose();
				}

				total += bss.getTotalQuantity() * last;
			}
		}
		return total;
	}

	private static String getBSSKey(WaveSymbolStatus wss) {
		return getBSSKey(wss.getBasket().getID(), wss.getSymbol());
	}

	private static String getBSSKey(BasketSymbolStatus bss) {
		return getBSSKey(bss.getBasketID(), bss.getSymbol());
	}

	/**
	 * Plain concatenation with an underscore; both the BSS and the wave variants go through here
	 * so their keys agree.
	 */
	private static String getBSSKey(String basketID, String symbol) {
		return basketID + "_" + symbol;
	}

}
