/*
 * Splits a fill quantity across a set of orders in proportion to their open quantity, rounding
 * each share down to the block's lot size, then hands out what rounding leaves over (the tails).
 * getQtyAllocation handles a new fill and getCorrectedQtyAllocation rescales an earlier split when
 * a fill's quantity changes; both build an AllocQtyInfo holding per-order OrderAllocQtyInfo
 * entries plus a running tails count. When tails remain, fixOddLotCumQtyOrders first uses them to
 * round up orders whose cumulative quantity under the fill's grouping key is an odd lot, then
 * allocateTailsQty gives the rest a lot at a time to the order that best moves its open percentage
 * toward the block's. Candidates are scored by EstimatedOrderAllocQtyInfo and ranked by
 * OrderComparator, and each step works on the tails left by the step before it.
 */
package com.aldavio.library.allocation;

import com.indigo.base.Quant;
import com.indigo.utils.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ProRataFillAllocationMethod extends AbstractFillAllocationMethod {

	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	private final String	CLASS_NAME	= this.getClass().getSimpleName();

	/**
	 * The three logging wrappers pass msg through String.valueOf, so a null message is logged as
	 * the text null rather than throwing.
	 */
	protected void trace(String className, String methodName, Object msg) {
		Log.debug(className, methodName, String.valueOf(msg));
	}

	protected void notice(String className, String methodName, Object msg) {
		Log.notice(className, methodName, String.valueOf(msg));
	}

	protected void logError(String className, String methodName, Object msg) {
		Log.error(className, methodName, String.valueOf(msg));
	}

	/**
	 * Returns each order's share of a new fill, keyed as in ordersMap. The pro-rata pass alone is
	 * returned when it leaves no tails; otherwise odd-lot fixing and tails allocation run over
	 * every order, with an empty original map and zero original quantity because there is no
	 * earlier fill to undo.
	 */
	@Override
	public <K, BK, FGK> Map<K, Double> getQtyAllocation(Map<K, OrderInfo<K, FGK>> ordersMap, BSSInfo<BK> bssBean, FillInfo<FGK> newFillInfo) throws Exception {
		final String methodName = "getQtyAllocation";
		final double bssUnAllocatedQty = bssBean.getUnAllocatedQty();
		final double fillQty = newFillInfo.getQuantity();
		final double lotSize = bssBean.getLotSize();
		notice(CLASS_NAME, methodName, "Processing Fill ExecID : " + newFillInfo.getExecID() + ", OrderID : " + newFillInfo.getOrderID() + ", Qty : " + fillQty + ", FillGroupingKey : "
				+ newFillInfo.getFillGroupingKey() + ", for orders : " + ordersMap.values());
		AllocQtyInfo<K, FGK> allocQtyInfo = getNewProRataAllocation(ordersMap, newFillInfo, bssUnAllocatedQty, lotSize);
		final double tailsQty = allocQtyInfo.getTailsQty();
		// Nothing left over means the pro-rata pass placed the whole fill.
		if (Quant.lessEquals(tailsQty, 0d)) {
			return convertOrderAllocatedQtyMap(allocQtyInfo.getAllocationMap(), methodName);
		}
		fixOddLotCumQtyOrders(allocQtyInfo, allocQtyInfo.getAllocationMap(), bssBean, newFillInfo, Collections.<K, Double> emptyMap(), 0d);
		allocateTailsQty(allocQtyInfo, allocQtyInfo.getAllocationMap(), bssBean, newFillInfo, Collections.<K, Double> emptyMap(), 0d);
		return convertOrderAllocatedQtyMap(allocQtyInfo.getAllocationMap(), methodName);
	}

	/**
	 * Re-allocates a corrected fill that replaces origFillInfo, whose split was origAllocationMap.
	 * Otherwise each old share is scaled by new quantity over original quantity; tails go first to
	 * orders that had a positive old share, and only what those cannot take is offered to the
	 * remaining orders.
	 */
	@Override
	public <K, BK, FGK> Map<K, Double> getCorrectedQtyAllocation(Map<K, OrderInfo<K, FGK>> ordersMap, BSSInfo<BK> bssBean, FillInfo<FGK> newFillInfo, Map<K, Double> origAllocationMap, FillInfo<FGK> origFillInfo)
			throws Exception {
		final String methodName = "getCorrectedQtyAllocation";
		final double bssUnAllocatedQty = bssBean.getUnAllocatedQty();
		final double fillQty = newFillInfo.getQuantity();
		final double lotSize = bssBean.getLotSize();
		final double origFillQty = origFillInfo.getQuantity();
		notice(CLASS_NAME, methodName, "Processing Fill ExecID : " + newFillInfo.getExecID() + ", OrderID : " + newFillInfo.getOrderID() + ", Qty : " + fillQty + ", ExecRefID : " + newFillInfo.getExecRefID()
				+ ", OrigFillQty : " + origFillQty + ", FillGroupingKey : " + newFillInfo.getFillGroupingKey() + ", for orders : " + ordersMap.values());
		// An unchanged quantity needs no rescaling, so the old split is reused key by key, with 0
		// for orders absent from it.
		if (Quant.equals(fillQty, origFillQty)) {
			Map<K, Double> allocationMap = new LinkedHashMap<K, Double>();
			for (K key : ordersMap.keySet()) {
				Double oldAllocValue = origAllocationMap.get(key);
				double oldAllocQty = oldAllocValue != null ? oldAllocValue.doubleValue() : 0d;
				allocationMap.put(key, oldAllocQty);
			}
			notice(CLASS_NAME, methodName, allocationMap.toString());
			return allocationMap;
		}
		AllocQtyInfo<K, FGK> allocQtyInfo = getCorrectedProRataAllocation(ordersMap, newFillInfo, bssUnAllocatedQty, lotSize, origAllocationMap, origFillInfo);
		if (Quant.lessEquals(allocQtyInfo.getTailsQty(), 0d)) {
			return convertOrderAllocatedQtyMap(allocQtyInfo.getAllocationMap(), methodName);
		}
		// Restricting the tail passes to these orders keeps the correction within the orders that
		// shared the original fill; the entries are the same OrderAllocQtyInfo objects, so updates
		// show in the full map returned at the end.
		Map<K, OrderAllocQtyInfo<K, FGK>> correctedAllocationMap = new LinkedHashMap<K, OrderAllocQtyInfo<K, FGK>>();
		for (Entry<K, Double> entry : origAllocationMap.entrySet()) {
			K key = entry.getKey();
			if (Quant.greater(entry.getValue(), 0d)) {
				OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo = allocQtyInfo.getAllocationMap().get(key);
				if (orderAllocQtyInfo != null) {
					correctedAllocationMap.put(key, orderAllocQtyInfo);
				}
			}
		}
		fixOddLotCumQtyOrders(allocQtyInfo, correctedAllocationMap, bssBean, newFillInfo, origAllocationMap, origFillQty);
		allocateTailsQty(allocQtyInfo, correctedAllocationMap, bssBean, newFillInfo, origAllocationMap, origFillQty);
		if (Quant.greater(allocQtyInfo.getTailsQty(), 0d)) {
			notice(CLASS_NAME, methodName, "Tails quantity " + allocQtyInfo.getTailsQty() + " could not be given to orders participated in original fill distribution : " + correctedAllocationMap.keySet());
			// A second pass is only possible when some orders were left out of the first.
			if (Quant.greater(ordersMap.size(), correctedAllocationMap.size())) {
				Map<K, OrderAllocQtyInfo<K, FGK>> remainingAllocationMap = new LinkedHashMap<K, OrderAllocQtyInfo<K, FGK>>();
				for (K key : ordersMap.keySet()) {
					if (!correctedAllocationMap.containsKey(key)) {
						OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo = allocQtyInfo.getAllocationMap().get(key);
						if (orderAllocQtyInfo != null) {
							remainingAllocationMap.put(key, orderAllocQtyInfo);
						}
					}
				}
				notice(CLASS_NAME, methodName, "Attempting to allocate remaining tails " + allocQtyInfo.getTailsQty() + " to other orders " + remainingAllocationMap.keySet());
				if (!remainingAllocationMap.isEmpty()) {
					fixOddLotCumQtyOrders(allocQtyInfo, remainingAllocationMap, bssBean, newFillInfo, origAllocationMap, origFillQty);
					allocateTailsQty(allocQtyInfo, remainingAllocationMap, bssBean, newFillInfo, origAllocationMap, origFillQty);
				}
			}
		}
		return convertOrderAllocatedQtyMap(allocQtyInfo.getAllocationMap(), methodName);
	}

	/**
	 * Gives each order fillQty * leaves / bssUnAllocatedQty rounded down to lot size, capped by
	 * what is left of the fill and by its own leaves, in map order. Example: fill 300, lot 100,
	 * unallocated 1200, leaves 500 and 700 give 125 and 175, rounded to 100 each, leaving tails
	 * 100. With unallocated at or below zero every share is 0 and the whole fill becomes tails.
	 */
	private <K, FGK> AllocQtyInfo<K, FGK> getNewProRataAllocation(Map<K, OrderInfo<K, FGK>> ordersMap, FillInfo<FGK> newFillInfo, double bssUnAllocatedQty, double lotSize) {
		final double fillQty = newFillInfo.getQuantity();
		double temp = fillQty;
		AllocQtyInfo<K, FGK> allocQtyInfo = new AllocQtyInfo<K, FGK>();
		Map<K, OrderAllocQtyInfo<K, FGK>> allocationMap = allocQtyInfo.getAllocationMap();
		for (Entry<K, OrderInfo<K, FGK>> entry : ordersMap.entrySet()) {
			K key = entry.getKey();
			OrderInfo<K, FGK> orderInfo = entry.getValue();
			double leaves = orderInfo.getLeavesQty();
			double toAllocateShares = Quant.lessEquals(bssUnAllocatedQty, 0d) ? 0d : getRoundedByLotSize((fillQty * leaves / bssUnAllocatedQty), lotSize);
			// Earlier orders can use up the fill, so later orders are limited to the rounded
			// remainder.
			if (Quant.greater(toAllocateShares, temp)) {
				toAllocateShares = getRoundedByLotSize(temp, lotSize);
			}
			if (Quant.greater(toAllocateShares, leaves)) {
				toAllocateShares = getRoundedByLotSize(leaves, lotSize);
			}
			OrderAllocQtyInfo<K, FGK> info = new OrderAllocQtyInfo<K, FGK>(key, orderInfo, newFillInfo.getFillGroupingKey(), 0d, toAllocateShares);
			allocationMap.put(key, info);
			temp = Quant.subtract(temp, toAllocateShares);
		}
		allocQtyInfo.addTailsQty(temp);
		notice(CLASS_NAME, "getNewProRataAllocation", "Allocated " + allocationMap.toString() + ", with tails " + allocQtyInfo.getTailsQty());
		return allocQtyInfo;
	}

	/**
	 * Builds an entry for every order in ordersMap with its old share as origAllocQty and zero
	 * allocation, then scales each old share by newFillQty / origFillQty, walking
	 * origAllocationMap in its own order. Example: original fill 400 split 200/200, new fill 300,
	 * lot 100: each gets 150, rounded to 100, tails 100. Orders without an old share stay at 0
	 * here.
	 */
	private <K, FGK> AllocQtyInfo<K, FGK> getCorrectedProRataAllocation(Map<K, OrderInfo<K, FGK>> ordersMap, FillInfo<FGK> newFillInfo, double bssUnAllocatedQty, double lotSize, Map<K, Double> origAllocationMap,
			FillInfo<FGK> origFillInfo) {
		FGK fillGroupingKey = newFillInfo.getFillGroupingKey();
		final double origFillQty = origFillInfo.getQuantity();
		final double newFillQty = newFillInfo.getQuantity();
		AllocQtyInfo<K, FGK> allocQtyInfo = new AllocQtyInfo<K, FGK>();
		Map<K, OrderAllocQtyInfo<K, FGK>> allocationMap = allocQtyInfo.getAllocationMap();
		for (Entry<K, OrderInfo<K, FGK>> entry : ordersMap.entrySet()) {
			K key = entry.getKey();
			OrderInfo<K, FGK> orderInfo = entry.getValue();
			Double origFillValue = origAllocationMap.get(key);
			double origAllocQty = origFillValue != null ? origFillValue.doubleValue() : 0d;
			OrderAllocQtyInfo<K, FGK> info = new OrderAllocQtyInfo<K, FGK>(key, orderInfo, fillGroupingKey, origAllocQty, 0d);
			allocationMap.put(key, info);
		}
		double temp = newFillQty;
		for (Entry<K, Double> entry : origAllocationMap.entrySet()) {
			K key = entry.getKey();
			double origOrderAllocQty = entry.getValue().doubleValue();
			// Keys of origAllocationMap that are not in ordersMap have no entry here and are
			// dropped.
			OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo = allocationMap.get(key);
			if (orderAllocQtyInfo == null) {
				continue;
			}
			// These leaves include the old share added back, so an order can receive up to its
			// open quantity as it stood before the original fill.
			double leaves = orderAllocQtyInfo.getLeavesQty();
			double toAllocateShares = Quant.lessEquals(origFillQty, 0d) ? 0d : getRoundedByLotSize((newFillQty * origOrderAllocQty / origFillQty), lotSize);
			if (Quant.greater(toAllocateShares, temp)) {
				toAllocateShares = getRoundedByLotSize(temp, lotSize);
			}
			if (Quant.greater(toAllocateShares, leaves)) {
				toAllocateShares = getRoundedByLotSize(leaves, lotSize);
			}
			orderAllocQtyInfo.addAllocQty(toAllocateShares);
			temp = Quant.subtract(temp, toAllocateShares);
		}
		allocQtyInfo.addTailsQty(temp);
		notice(CLASS_NAME, "getCorrectedProRataAllocation", "Allocated " + allocationMap.toString() + ", with tails " + allocQtyInfo.getTailsQty());
		return allocQtyInfo;
	}

	/**
	 * Uses tails to bring each order's cumulative quantity under the fill's grouping key to a
	 * whole number of lots. Skipped when lot size is 1, when the map holds at most one order, or
	 * when no order is odd. Each round sorts candidates into three lists, applies just one list
	 * and recomputes; it stops when no odd lot remains, tails are spent, or a round places
	 * nothing.
	 */
	private <K, BK, FGK> void fixOddLotCumQtyOrders(AllocQtyInfo<K, FGK> allocQtyInfo, Map<K, OrderAllocQtyInfo<K, FGK>> allocationMap, BSSInfo<BK> bssBean, FillInfo<FGK> newFillInfo, Map<K, Double> origAllocationMap,
			double origFillQty) {
		final String methodName = "fixOddLotCumQtyOrders";
		final double lotSize = bssBean.getLotSize();
		if (Quant.equals(lotSize, 1d)) {
			return;
		}
		if (Quant.lessEquals(allocationMap.size(), 1d)) {
			return;
		}
		boolean oddLotExists = false;
		for (Entry<K, OrderAllocQtyInfo<K, FGK>> entry : allocationMap.entrySet()) {
			OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo = entry.getValue();
			double brokerCumQty = orderAllocQtyInfo.getFillGroupingKeyCumQty();
			if (isOddLotQty(brokerCumQty, lotSize)) {
				oddLotExists = true;
				break;
			}
		}
		if (!oddLotExists) {
			return;
		}
		// Computed once; allocations in this loop do not change the block open percentage used for
		// scoring.
		double bssOpenPct = getBSSOpenPct(bssBean, origFillQty, newFillInfo.getQuantity());
		boolean oddLotPresent = false;
		while (Quant.greater(allocQtyInfo.getTailsQty(), 0d)) {
			double tailsPreOddLotFixing = allocQtyInfo.getTailsQty();
			List<EstimatedOrderAllocQtyInfo<K, FGK>> positiveImprovementOddLotFixes = new LinkedList<EstimatedOrderAllocQtyInfo<K, FGK>>();
			List<EstimatedOrderAllocQtyInfo<K, FGK>> otherOddLotFixesAndWholeLotImprovements = new LinkedList<EstimatedOrderAllocQtyInfo<K, FGK>>();
			List<EstimatedOrderAllocQtyInfo<K, FGK>> unFixableOddLots = new LinkedList<EstimatedOrderAllocQtyInfo<K, FGK>>();
			oddLotPresent = false;
			for (Entry<K, OrderAllocQtyInfo<K, FGK>> entry : allocationMap.entrySet()) {
				OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo = entry.getValue();
				double brokerCumQty = orderAllocQtyInfo.getFillGroupingKeyCumQty();
				double roundedBrokerCumQty = getRoundedByLotSize(brokerCumQty, lotSize);
				if (isOddLotQty(brokerCumQty, lotSize)) {
					oddLotPresent = true;
					// Amount needed to reach the next lot boundary: with lot 100 and cum 250,
					// rounded 200, so 100 - 50 = 50. It is then capped by leaves, so an order
					// short of leaves may get less and stay odd.
					double qtyToFixOddLot = Quant.subtract(lotSize, Quant.subtract(brokerCumQty, roundedBrokerCumQty));
					qtyToFixOddLot = Math.min(qtyToFixOddLot, orderAllocQtyInfo.getLeavesQty());
					if (Quant.greater(qtyToFixOddLot, 0d)) {
						if (Quant.greaterEquals(allocQtyInfo.getTailsQty(), qtyToFixOddLot)) {
							EstimatedOrderAllocQtyInfo<K, FGK> estimatedOrderAllocInfo = new EstimatedOrderAllocQtyInfo<K, FGK>(entry.getKey(), orderAllocQtyInfo, bssOpenPct, qtyToFixOddLot);
							trace(CLASS_NAME, methodName, estimatedOrderAllocInfo.toString());
							if (Quant.greater(estimatedOrderAllocInfo.getWhatIfPctOpenImprovement(), 0d)) {
								positiveImprovementOddLotFixes.add(estimatedOrderAllocInfo);
							} else {
								otherOddLotFixesAndWholeLotImprovements.add(estimatedOrderAllocInfo);
							}
						} else {
							// Tails cannot fully fix this order, so the estimate is for all
							// remaining tails.
							qtyToFixOddLot = allocQtyInfo.getTailsQty();
							EstimatedOrderAllocQtyInfo<K, FGK> estimatedOrderAllocInfo = new EstimatedOrderAllocQtyInfo<K, FGK>(entry.getKey(), orderAllocQtyInfo, bssOpenPct, qtyToFixOddLot);
							trace(CLASS_NAME, methodName, estimatedOrderAllocInfo.toString());
							unFixableOddLots.add(estimatedOrderAllocInfo);
						}
					}
				} else if (Quant.greaterEquals(allocQtyInfo.getTailsQty(), lotSize)) {
					// Orders already at a whole lot are scored for one full lot, but only when
					// tails cover a lot, so fixing an odd lot competes with topping up a round-lot
					// order.
					double whatIfAllocQty = Math.min(lotSize, allocQtyInfo.getTailsQty());
					whatIfAllocQty = Math.min(whatIfAllocQty, orderAllocQtyInfo.getLeavesQty());
					if (Quant.greater(whatIfAllocQty, 0d)) {
						EstimatedOrderAllocQtyInfo<K, FGK> estimatedOrderAllocInfo = new EstimatedOrderAllocQtyInfo<K, FGK>(entry.getKey(), orderAllocQtyInfo, bssOpenPct, whatIfAllocQty);
						trace(CLASS_NAME, methodName, estimatedOrderAllocInfo.toString());
						otherOddLotFixesAndWholeLotImprovements.add(estimatedOrderAllocInfo);
					}
				}
			}
			if (!oddLotPresent) {
				break;
			}
			// Every positive-improvement fix is applied in ranked order; failing those, only the
			// single best of the mixed list; unfixable odd lots are tried last.
			if (positiveImprovementOddLotFixes != null && !positiveImprovementOddLotFixes.isEmpty()) {
				Collections.sort(positiveImprovementOddLotFixes, new OrderComparator<K, FGK>());
				notice(CLASS_NAME, methodName, "Fixing odd lot on orders with positively improvements : " + positiveImprovementOddLotFixes.size());
				allocateWhatIfQty(allocQtyInfo, positiveImprovementOddLotFixes, methodName);
			} else if (otherOddLotFixesAndWholeLotImprovements != null && !otherOddLotFixesAndWholeLotImprovements.isEmpty()) {
				Collections.sort(otherOddLotFixesAndWholeLotImprovements, new OrderComparator<K, FGK>());
				EstimatedOrderAllocQtyInfo<K, FGK> bestImprovingAllocInfo = otherOddLotFixesAndWholeLotImprovements.iterator().next();
				notice(CLASS_NAME, methodName, "Fixing best choice amongst fixing odd lot Vs. giving a lot to round lot order.");
				allocateWhatIfQty(allocQtyInfo, Collections.singletonList(bestImprovingAllocInfo), methodName);
			} else if (unFixableOddLots != null && !unFixableOddLots.isEmpty()) {
				// Each unfixable estimate asks for all tails, so allocateWhatIfQty places at most
				// one: the first ranked order whose leaves can hold the tails.
				Collections.sort(unFixableOddLots, new OrderComparator<K, FGK>());
				notice(CLASS_NAME, methodName, "Giving residual shares to odd lot orders.");
				allocateWhatIfQty(allocQtyInfo, unFixableOddLots, methodName);
			}
			if (!oddLotPresent) {
				break;
			}
			if (Quant.lessEquals(allocQtyInfo.getTailsQty(), 0d)) {
				break;
			}
			if (!Quant.less(allocQtyInfo.getTailsQty(), tailsPreOddLotFixing)) {
				// if no tail is allocated in current iteration, there is no
				// point moving forward.
				break;
			}
		}
	}

	/**
	 * Applies estimates in list order, rechecking each against the current tails and the order's
	 * current leaves, because all estimates were made before earlier ones in the list took
	 * quantity. Estimates that fail the check are not applied.
	 */
	private <K, FGK> void allocateWhatIfQty(AllocQtyInfo<K, FGK> allocQtyInfo, List<EstimatedOrderAllocQtyInfo<K, FGK>> estimatedOrderAllocInfos, String methodName) {
		for (EstimatedOrderAllocQtyInfo<K, FGK> estimatedOrderAllocInfo : estimatedOrderAllocInfos) {
			double whatIfAllocQty = estimatedOrderAllocInfo.getWhatIfAllocQty();
			if (Quant.lessEquals(whatIfAllocQty, allocQtyInfo.getTailsQty()) && Quant.lessEquals(whatIfAllocQty, estimatedOrderAllocInfo.getOrderAllocQtyInfo().getLeavesQty())) {
				estimatedOrderAllocInfo.getOrderAllocQtyInfo().addAllocQty(whatIfAllocQty);
				allocQtyInfo.addTailsQty(-whatIfAllocQty);
				notice(CLASS_NAME, methodName, "Allocated whatIfAllocQty " + whatIfAllocQty + " to order " + estimatedOrderAllocInfo.getOrderAllocQtyInfo());
			}
		}
	}

	/**
	 * Hands out tails in chunks of one lot, or all at once when lot size is not positive, each
	 * chunk to the single best-scoring order able to take it whole. Example: tails 250, lot 100
	 * gives chunks 100, 100, 50. Whatever remains after a failed chunk is spread by adjustTailsQty
	 * in map order up to leaves; anything still left is logged as an error and stays in the tails.
	 */
	private <K, BK, FGK> void allocateTailsQty(AllocQtyInfo<K, FGK> allocQtyInfo, Map<K, OrderAllocQtyInfo<K, FGK>> allocationMap, BSSInfo<BK> bssBean, FillInfo<FGK> newFillInfo, Map<K, Double> origAllocationMap,
			double origFillQty) {
		final String methodName = "allocateTailsQty";
		final double lotSize = bssBean.getLotSize();
		double temp = allocQtyInfo.getTailsQty();
		if (Quant.lessEquals(temp, 0d)) {
			return;
		}
		while (Quant.greater(temp, 0d)) {
			final double tailsQtyToAllocate = Quant.greater(lotSize, 0d) ? Math.min(temp, lotSize) : temp;
			double allocatedQty = allocateTailsQty(allocQtyInfo, allocationMap, bssBean, newFillInfo, origAllocationMap, origFillQty, tailsQtyToAllocate);
			temp = Quant.subtract(temp, allocatedQty);
			// A short return means no order could take the chunk whole; smaller chunks are not
			// tried.
			if (Quant.less(allocatedQty, tailsQtyToAllocate)) {
				break;
			}
		}
		if (Quant.greater(temp, 0d)) {
			notice(CLASS_NAME, methodName, "Attempting to split remaining Tails shares " + temp + " across inbound orders as per their leaves.");
			double allocatedQty = adjustTailsQty(allocQtyInfo, allocationMap, bssBean, newFillInfo, origAllocationMap, origFillQty, temp);
			temp = Quant.subtract(temp, allocatedQty);
			if (Quant.greater(temp, 0d)) {
				logError(CLASS_NAME, methodName, "Tails quantity " + temp + " could not be allocated across inbound orders " + allocationMap.keySet());
			}
		}
	}

	/**
	 * Scores every order whose leaves can absorb the whole chunk, ranks them with OrderComparator
	 * and gives the chunk to the top one. Returns the chunk size when a candidate exists and 0
	 * otherwise; a null origAllocationMap is treated as empty.
	 */
	private <K, BK, FGK> double allocateTailsQty(AllocQtyInfo<K, FGK> allocQtyInfo, Map<K, OrderAllocQtyInfo<K, FGK>> allocationMap, BSSInfo<BK> bssBean, FillInfo<FGK> newFillInfo, Map<K, Double> origAllocationMap,
			double origFillQty, double tailsQtyToAllocate) {
		final String methodName = "allocateTailsQty";
		origAllocationMap = origAllocationMap != null ? origAllocationMap : Collections.<K, Double> emptyMap();
		final double fillQty = newFillInfo.getQuantity();
		double bssOpenPct = getBSSOpenPct(bssBean, origFillQty, fillQty);
		List<EstimatedOrderAllocQtyInfo<K, FGK>> estimatedAllocInfoList = new LinkedList<EstimatedOrderAllocQtyInfo<K, FGK>>();
		for (Entry<K, OrderAllocQtyInfo<K, FGK>> entry : allocationMap.entrySet()) {
			K key = entry.getKey();
			OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo = entry.getValue();
			if (Quant.less(orderAllocQtyInfo.getLeavesQty(), tailsQtyToAllocate)) {
				continue;
			}
			EstimatedOrderAllocQtyInfo<K, FGK> estimatedOrderAllocInfo = new EstimatedOrderAllocQtyInfo<K, FGK>(key, orderAllocQtyInfo, bssOpenPct, tailsQtyToAllocate);
			trace(CLASS_NAME, methodName, estimatedOrderAllocInfo.toString());
			estimatedAllocInfoList.add(estimatedOrderAllocInfo);
		}
		if (estimatedAllocInfoList != null && !estimatedAllocInfoList.isEmpty()) {
			Collections.sort(estimatedAllocInfoList, new OrderComparator<K, FGK>());
			EstimatedOrderAllocQtyInfo<K, FGK> bestOrderAllocInfo = estimatedAllocInfoList.iterator().next();
			allocateWhatIfQty(allocQtyInfo, Collections.singletonList(bestOrderAllocInfo), methodName);
			return tailsQtyToAllocate;
		}
		notice(CLASS_NAME, methodName, "No order could accommodate tails quantity " + tailsQtyToAllocate + " as a whole.");
		return 0d;
	}

	/**
	 * Fills orders one after another in map order up to their leaves until the amount runs out,
	 * updating both the order and the shared tails, and returns how much was placed.
	 */
	private <K, BK, FGK> double adjustTailsQty(AllocQtyInfo<K, FGK> allocQtyInfo, Map<K, OrderAllocQtyInfo<K, FGK>> allocationMap, BSSInfo<BK> bssBean, FillInfo<FGK> newFillInfo, Map<K, Double> origAllocationMap,
			double origFillQty, double tailsQtyToAllocate) {
		final String methodName = "adjustTailsQty";
		double temp = tailsQtyToAllocate;
		for (Entry<K, OrderAllocQtyInfo<K, FGK>> entry : allocationMap.entrySet()) {
			OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo = entry.getValue();
			double leaves = orderAllocQtyInfo.getLeavesQty();
			double toAllocQty = Math.min(leaves, temp);
			if (Quant.greater(toAllocQty, 0d)) {
				orderAllocQtyInfo.addAllocQty(toAllocQty);
				allocQtyInfo.addTailsQty(-toAllocQty);
				temp = Quant.subtract(temp, toAllocQty);
				notice(CLASS_NAME, methodName, "Allocated odd lot residual of " + toAllocQty + " to order " + orderAllocQtyInfo);
			}
		}
		return Quant.subtract(tailsQtyToAllocate, temp);
	}

	/**
	 * Flattens to order key and allocated quantity, keeping the allocation map's insertion order.
	 */
	private <K, FGK> Map<K, Double> convertOrderAllocatedQtyMap(Map<K, OrderAllocQtyInfo<K, FGK>> allocationMap, String methodName) {
		Map<K, Double> qtyMap = new LinkedHashMap<K, Double>();
		for (Entry<K, OrderAllocQtyInfo<K, FGK>> entry : allocationMap.entrySet()) {
			qtyMap.put(entry.getKey(), entry.getValue().getAllocQty());
		}
		notice(CLASS_NAME, methodName, qtyMap.toString());
		return qtyMap;
	}

	/**
	 * Percentage of the block still open after this fill: (unallocated + origFillQty - newFillQty)
	 * / total * 100, where total is raised to unallocated + origFillQty if smaller. Adding
	 * origFillQty back treats the fill being corrected as undone. Example: unallocated 600, orig
	 * 0, fill 300, total 1000 gives 30. A total at or below zero yields 0.
	 */
	private <BK> double getBSSOpenPct(BSSInfo<BK> bssInfo, double origFillQty, double newFillQty) {
		double totalUnAllocatedQty = bssInfo.getUnAllocatedQty() + origFillQty;
		double currentTotalQty = bssInfo.getCurrentTotalQty();
		if (Quant.less(currentTotalQty, totalUnAllocatedQty)) {
			currentTotalQty = totalUnAllocatedQty;
		}
		double bssOpenPct = Quant.lessEquals(currentTotalQty, 0d) ? 0d : ((totalUnAllocatedQty - newFillQty) / currentTotalQty * 100d);
		return bssOpenPct;
	}

	/**
	 * Shared state of one allocation run: per-order entries in insertion order and the quantity
	 * still unassigned. Each method that places quantity lowers tailsQty by the same amount.
	 */
	private static class AllocQtyInfo<K, FGK> {

		private Map<K, OrderAllocQtyInfo<K, FGK>>	allocationMap	= new LinkedHashMap<K, OrderAllocQtyInfo<K, FGK>>();
		private double								tailsQty		= 0d;

		public Map<K, OrderAllocQtyInfo<K, FGK>> getAllocationMap() {
			return allocationMap;
		}

		public double getTailsQty() {
			return tailsQty;
		}

		public void addTailsQty(double delta) {
			tailsQty = Quant.add(tailsQty, delta);
		}

	}

	/**
	 * What-if score for giving whatIfAllocQty to one order, measured by how far the order's open
	 * percentage sits from the block's open percentage before and after.
	 */
	private static class EstimatedOrderAllocQtyInfo<K, FGK> {

		private final K										key;
		private final OrderAllocQtyInfo<K, FGK>				orderAllocQtyInfo;
		private final double								bssOpenPct;
		private final double								whatIfAllocQty;

		public EstimatedOrderAllocQtyInfo(K key, OrderAllocQtyInfo<K, FGK> orderAllocQtyInfo, double bssOpenPct, double whatIfAllocQty) {
			super();
			this.key = key;
			this.orderAllocQtyInfo = orderAllocQtyInfo;
			this.bssOpenPct = bssOpenPct;
			this.whatIfAllocQty = whatIfAllocQty;
		}

		public double getPctOpen() {
			return orderAllocQtyInfo.getPctLeaves();
		}

		public double getPctOpenDelta() {
			double orderPctOpen = getPctOpen();
			return Math.abs(Quant.subtract(orderPctOpen, bssOpenPct));
		}

		public double getWhatIfPctOpen() {
			return getPctOpen(whatIfAllocQty);
		}

		public double getWhatIfPctOpenDelta() {
			double whatIfOrderPctOpen = getWhatIfPctOpen();
			return Math.abs(Quant.subtract(whatIfOrderPctOpen, bssOpenPct));
		}

		/**
		 * Example: block open 40%, order open 60 of 100 gives delta 20; a what-if of 10 leaves
		 * 50%, delta 10, improvement 10. Overshooting below the block's percentage can make it
		 * negative.
		 */
		public double getWhatIfPctOpenImprovement() {
			double pctOpenDelta = getPctOpenDelta();
			double whatIfPctOpenDelta = getWhatIfPctOpenDelta();
			/**
			 * positive number is an improvement
			 */
			return Quant.subtract(pctOpenDelta, whatIfPctOpenDelta);
		}

		/**
		 * Leaves after the hypothetical allocation as a percentage of the order's total; 0 when
		 * the total is not positive.
		 */
		private double getPctOpen(double whatIfAllocQty) {
			double currentTotalQty = orderAllocQtyInfo.getCurrentTotalQty();
			if (Quant.lessEquals(currentTotalQty, 0d)) {
				return 0d;
			}
			return Quant.subtract(orderAllocQtyInfo.getLeavesQty(), whatIfAllocQty) / currentTotalQty * 100d;
		}

		public OrderAllocQtyInfo<K, FGK> getOrderAllocQtyInfo() {
			return orderAllocQtyInfo;
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("EstimatedOrderAllocInfo [key=").append(key).append(", fillGroupingKey=").append(orderAllocQtyInfo.getFillGroupingKey()).append(", whatIfAllocQty=").append(whatIfAllocQty).append(", bssOpenPct=")
					.append(bssOpenPct).append(", getPctOpen()=").append(getPctOpen()).append(", getPctOpenDelta()=").append(getPctOpenDelta()).append(", getWhatIfPctOpen()=").append(getWhatIfPctOpen())
					.append(", getWhatIfPctOpenDelta()=").append(getWhatIfPctOpenDelta()).append(", getWhatIfPctOpenImprovement()=").append(getWhatIfPctOpenImprovement()).append("]");
			return builder.toString();
		}

		public double getWhatIfAllocQty() {
			return whatIfAllocQty;
		}
	}

	/**
	 * Per-order allocation state. For corrections origAllocQty is the order's share of the fill
	 * being replaced; it is added back to leaves and taken out of the grouping-key cum quantity,
	 * so both read as if that fill had not happened, plus whatever allocQty now holds.
	 */
	private static class OrderAllocQtyInfo<K, FGK> {

		private final K			key;
		private final OrderInfo<K, FGK>	orderInfo;
		private final FGK		fillGroupingKey;

		private final double	origAllocQty;
		private double			allocQty;

		private double			currentTotalQty;

		public OrderAllocQtyInfo(K key, OrderInfo<K, FGK> orderInfo, FGK fillGroupingKey, double origAllocQty, double allocQty) {
			super();
			this.key = key;
			this.orderInfo = orderInfo;
			this.fillGroupingKey = fillGroupingKey;
			this.origAllocQty = origAllocQty;
			this.allocQty = allocQty;
			// The total is raised to leaves plus the old share when smaller, so the leaves
			// percentage starts at or below 100.
			currentTotalQty = orderInfo.getCurrentTotalQty();
			double totalLeaves = orderInfo.getLeavesQty() + origAllocQty;
			if (Quant.less(orderInfo.getCurrentTotalQty(), totalLeaves)) {
				Log.notice(ProRataFillAllocationMethod.class.getSimpleName(), "OrderAllocQtyInfo()", "For Order " + key + " CurrentTotalQty=" + orderInfo.getCurrentTotalQty() + " < totalLeaves=" + totalLeaves
						+ ", origAllocQty=" + origAllocQty + ", using totalLeaves as CurrentTotalQty");
				currentTotalQty = totalLeaves;
			}
		}

		public FGK getFillGroupingKey() {
			return fillGroupingKey;
		}

		public void addAllocQty(double delta) {
			allocQty = Quant.add(allocQty, delta);
		}

		public double getAllocQty() {
			return allocQty;
		}

		public double getCurrentTotalQty() {
			return currentTotalQty;
		}

		/**
		 * Shrinks as allocQty grows; every cap on further allocation reads this value.
		 */
		public double getLeavesQty() {
			return orderInfo.getLeavesQty() + origAllocQty - allocQty;
		}

		public double getPctLeaves() {
			double currentTotalQty = getCurrentTotalQty();
			return Quant.lessEquals(currentTotalQty, 0d) ? 0d : (getLeavesQty() / currentTotalQty * 100d);
		}

		/**
		 * Example: cum 250 under the key, old share 50, new allocation 100 gives 300.
		 */
		public double getFillGroupingKeyCumQty() {
			double brokerCumQty = orderInfo.getCumQtyByGroupingKey(fillGroupingKey);
			return brokerCumQty - origAllocQty + allocQty;
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("OrderAllocQtyInfo [key=").append(key).append(", fillGroupingKey=").append(fillGroupingKey).append(", origAllocQty=").append(origAllocQty).append(", allocQty=").append(allocQty).append("]");
			return builder.toString();
		}
	}

	/**
	 * Ranks candidates best first: higher what-if improvement, then higher current leaves
	 * percentage, then larger leaves quantity.
	 */
	private static class OrderComparator<K, FGK> implements Comparator<EstimatedOrderAllocQtyInfo<K, FGK>> {

		@Override
		public int compare(EstimatedOrderAllocQtyInfo<K, FGK> order1, EstimatedOrderAllocQtyInfo<K, FGK> order2) {
			int result = sortByGreater(order1.getWhatIfPctOpenImprovement(), order2.getWhatIfPctOpenImprovement());
			if (!Quant.equals(result, 0d)) {
				return result;
			}
			// improvement is same in both orders; prefer the one with the
			// higher percentage of leaves
			result = sortByGreater(order1.getOrderAllocQtyInfo().getPctLeaves(), order2.getOrderAllocQtyInfo().getPctLeaves());
			if (!Quant.equals(result, 0d)) {
				return result;
			}
			result = sortByGreater(order1.getOrderAllocQtyInfo().getLeavesQty(), order2.getOrderAllocQtyInfo().getLeavesQty());
			if (!Quant.equals(result, 0d)) {
				return result;
			}
			// Equal candidates compare equal; the stable sort then keeps the orders' map order.
			return 0;
		}

		/**
		 * Reversed comparison so larger values sort first.
		 */
		private static int sortByGreater(double d1, double d2) {
			if (Quant.greater(d1, d2)) {
				return -1;
			}
			if (Quant.less(d1, d2)) {
				return 1;
			}
			return 0;
		}

	}

	/**
	 * Rounds down to a multiple of lotSize: 250 with lot 100 gives 200. A lot size at or below
	 * zero returns qty unchanged.
	 */
	public static double getRoundedByLotSize(double qty, double lotSize) {
		if (Quant.lessEquals(lotSize, 0d)) {
			return qty;
		}
		return (Math.floor(qty / lotSize) * lotSize);
	}

	/**
	 * True when rounding down to the lot changes qty; never true for a non-positive lot size.
	 */
	public static boolean isOddLotQty(double qty, double lotSize) {
		double roundedQty = getRoundedByLotSize(qty, lotSize);
		return !Quant.equals(qty, roundedQty);
	}

}
