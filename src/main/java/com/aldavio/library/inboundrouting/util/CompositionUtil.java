package com.aldavio.library.inboundrouting.util;

import com.indigo.base.Ticket;
import com.indigo.message.Execution;
import com.indigo.message.OrderReplace;
import com.indigo.message.TicketMessage;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.StringUtils;
import com.aldavio.library.inboundrouting.CompositionManager;
import com.aldavio.library.inboundrouting.data.AccountCompositionData;
import com.aldavio.library.inboundrouting.data.CompositionData;
import com.aldavio.library.orderrouting.symbol.QuantitySplitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that read, recompute and stamp the inbound composition held in the
 * INBOUND_COMPOSITION UDF of outbound orders.
 */
public class CompositionUtil {
    private static String CLASS_NAME = CompositionUtil.class.getName();

    public static String NO_GROUP = "NONE";

    /**
     * This method is used to calculate the Composition UDF for any Ticket Message.
     * Rules:
     * 1. If the Message is an Order Replace Request or a Replaced Execution, take the stamp from the Order Replace.
     * 2. If the Message is a DFD/Expired/Stopped/Canceled/Rejected Execution, a Cancel Reject or a Cancel Request,
     *      calculate on the fly.
     * 3. Otherwise fetch the stamp from the Outbound Order.
     * @param t Ticket
     * @param msg Message to calculate on
     * @return Composition Stamp for this message
     */
    public static String getCompositionStamp(Ticket t, TicketMessage msg) {
        // With no message the stamp currently on the outbound order is returned unchanged; t must
        // not be null.
        if(msg == null)
            return getOrderCompositionStamp(t.getOrder());

        String msgType = msg.getMsgType();
        // Message types follow FIX: "8" execution report, "9" cancel reject, "G" cancel/replace
        // request, "F" cancel request.
        if("8".equals(msgType)) {
            // Execution Confirms
            Execution exec = (Execution)msg;
            // Done for day, expired, stopped ("3", "C", "7") and canceled ("4") executions get a
            // composition recomputed from the current routed quantity rather than a stored stamp.
            if(TicketUtil.isDoneForDayExpiredOrStopped(exec) || exec.getExecType().equals("4"))
                return calculateFreshComposition(t);
            else if(exec.getExecType().equals("5")) {
                // A replaced execution ("5") takes the stamp from the replace with the same
                // ClOrdID, so the ticket must hold that replace here.
                OrderReplace replace = t.getOrderReplace(exec.getClOrdID());
                return replace.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag());
            } else if(exec.getExecType().equals("8"))
                return calculateFreshComposition(t);
            else
                return getOrderCompositionStamp(t.getOrder());
        } else if("9".equals(msgType)) {
            // A cancel reject leaves the order as it was, so the composition is recomputed against
            // the current routed quantity.
            return calculateFreshComposition(t);
        } else if("G".equals(msgType)) {
            // A replace request carries its own stamp, set when the replace was built.
            OrderReplace replace = (OrderReplace)msg;
            return replace.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag());
        } else if("F".equals(msgType)) {
            return calculateFreshComposition(t);
        } else
            return getOrderCompositionStamp(t.getOrder());
    }

    /**
     * Get a Composition for any Ticket. It will calculate it afresh. Use with caution!
     * @param obt Ticket to calculate for
     * @return Composition stamp
     */
    public static String calculateFreshComposition(Ticket obt) {
        // ORIGINAL_INBOUND_COMPOSITION is read first, so repeated replaces scale from the first
        // split rather than from an already rounded one.
        CompositionData data = getOriginalComposition(obt.getOrder());
        // When neither tag parses, the raw stamp is returned as is, which may be null.
        if(data == null)
            return getOrderCompositionStamp(obt.getOrder());

        // Routed quantity is the larger of cum plus leaves and the pending replace quantity.
        double newAmount = TicketUtil.getRoutedQuantity(obt);
        // Exact double comparison; when the totals match, the original stamp is reused without
        // re-splitting.
        if(data.getTotalAmount() == newAmount)
            return data.getAsFormattedString();

        // Else we have to scale my calculated composition
        CompositionData newData = scaleAndRoundForReplace(data, newAmount, obt.getOrder());
        return newData.getAsFormattedString();
    }

    /**
     * The latest replace stamp wins over the original composition. The ticket for
     * order.getTicketID() must be in the ticket store, since it is used without a null check.
     */
    public static CompositionData getPreviousComposition(ZOrder order) {
        Ticket obt = ZConnection.getTicketStore().get(order.getTicketID());
        OrderReplace replace = obt.getLatestOrderReplace();
        if(replace != null) {
            String compString = replace.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag());
            return CompositionData.constructCompositionData(compString);
        } else {
            return getOriginalComposition(order);
        }
    }

    public static CompositionData getCompositionData(ZOrder outboundOrder) {
        String compString = outboundOrder.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag());
        CompositionData comp = CompositionData.constructCompositionData(compString);
        return comp;
    }

    public static String getOrderCompositionStamp(ZOrder outboundOrder) {
        return outboundOrder.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag());
    }

    /**
     * This should only be used for calculating a new Composition Data for order replace/partial fill/etc.
     * Invoking this will attempt to scale the allocation as well as round
     * @param comp Original Composition Data
     * @param newTotal Possibly Replace Total
     * @param outboundOrder Order Original Outbound Order
     * @return Composition Data scaled/rounded to the new Total
     */
    public static CompositionData scaleAndRoundForReplace(CompositionData comp,
                                                   double newTotal, ZOrder outboundOrder) {
        // When the totals already match, the same instance is returned, not a copy.
        if(comp.getTotalAmount() == newTotal)
            return comp;

        Map<String, Double> oldComposition = comp.getInboundTicketContributionMap();

        // A zero original total gives no ratios to scale by. getPreviousComposition must then
        // return non-null data, since its map is read directly.
        if(comp.getTotalAmount() == 0) { // Original Composition was 0, get the previous replace Composition and scale it, if it exists
            oldComposition = CompositionUtil.getPreviousComposition(outboundOrder).getInboundTicketContributionMap();
        }

        // Each inbound ticket's open shares cap how much it can take in the new split.
        Map<String, Double> openSharesMap = getOpenSharesForReplace(oldComposition.keySet(), outboundOrder);
        Map<String, Double> newComposition = QuantitySplitter.split(oldComposition, openSharesMap, newTotal);
        return CompositionData.constructCompositionData(newComposition);
    }

    /**
     * For each inbound ID, open shares plus what that ticket already has on this outbound order,
     * because that amount is being split again. Example: 300 open plus 200 on this order gives a
     * cap of 500.
     */
    public static Map<String, Double> getOpenSharesForReplace(Collection<String> ibtIDs, ZOrder outboundOrder) {
        List<Ticket> inbounds = new ArrayList<Ticket>();
        for(String ibtID: ibtIDs) {
            inbounds.add(ZConnection.getInboundTicketStore().get(ibtID));
        }

        Map<Ticket, Double> openShares = CompositionManager.getInstance().getOpenShares(inbounds);
        Map<Ticket, Double> participation = CompositionManager.getInstance().getParticipatingInboundQuantities(outboundOrder);

        Map<String, Double> openSharesMap = new HashMap<String, Double>();
        for(Map.Entry<Ticket, Double> entry: openShares.entrySet()) {
            Ticket ticket = entry.getKey();

            Double amount = entry.getValue();
            Double partAmount = participation.get(ticket);
            if(partAmount != null) {
                amount += partAmount;
            }

            openSharesMap.put(ticket.getID(), amount);
        }
        return openSharesMap;
    }

    /**
     * Splits by ratio only, with no open-share cap, unlike scaleAndRoundForReplace.
     */
    public static CompositionData scaleAndRoundIgnoreOpen(CompositionData comp,
                                                   double newTotal) {
        if(comp.getTotalAmount() == newTotal)
            return comp;

        Map<String, Double> oldComposition = comp.getInboundTicketContributionMap();
        Map<String, Double> newComposition = QuantitySplitter.split(oldComposition, null, newTotal);
        return CompositionData.constructCompositionData(newComposition);
    }

    /**
     * Open shares only, without the quantity already on any outbound order.
     */
    public static Map<String, Double> getOpenShares(Collection<String> ibtIDs) {
        List<Ticket> inbounds = new ArrayList<Ticket>();
        for(String ibtID: ibtIDs) {
            inbounds.add(ZConnection.getInboundTicketStore().get(ibtID));
        }
        Map<Ticket, Double> openShares = CompositionManager.getInstance().getOpenShares(inbounds);
        Map<String, Double> openSharesMap = new HashMap<String, Double>();
        for(Map.Entry<Ticket, Double> entry: openShares.entrySet()) {
            openSharesMap.put(entry.getKey().getID(), entry.getValue());
        }
        return openSharesMap;
    }

    /**
     * Re-keys tickets by ticket ID; a null map returns null.
     */
    public static CompositionData constructCompositionData(Map<Ticket, Double> completeAllocationMap) {
        Map<String, Double> allocMap = new HashMap<String, Double>();
        if(completeAllocationMap == null)
            return null;

        for(Map.Entry<Ticket, Double> entry: completeAllocationMap.entrySet()) {
            allocMap.put(entry.getKey().getID(), entry.getValue());
        }

        return CompositionData.constructCompositionData(allocMap);
    }

    public static String stampCompositionString(Map<Ticket, Double> participation, ZOrder outboundOrder) {
        return stampCompositionString(participation, outboundOrder, false);
    }

    /**
     * Take in the new composition to be stamped and stamp it on the Outbound order
     * @param participation Inbound Ticket : Participation
     * @param outboundOrder Current Outbound Order
     * @param editInNewThread Flag to indicate whether the edit must be done on a new thread.
     *                        Set this to true if you don't want the callee to wait for the edit
     *                        completion to happen. Be worried about the edit not being done
     *                        if the thread is spawned and your program exits, depending upon
     *                        your behavior
     * @return the stamped Composition String, or an empty String if nothing was stamped
     */
    public static String stampCompositionString(Map<Ticket, Double> participation, ZOrder outboundOrder,
                                                boolean editInNewThread) {
        CompositionData comp = constructCompositionData(participation);
        /**
         * A null or empty participation yields an empty String and nothing is stamped
         */
        String compString = "";
        if(comp != null)
            compString = comp.getAsFormattedString();

        if(StringUtils.isNullOrEmpty(compString))
            return compString;

        // No ticket means the order has not been sent yet, so only the in-memory field is set.
        // Each TicketUtil setter throws in the other case, so this check must match theirs.
        Ticket obt = ZConnection.getTicketStore().get(outboundOrder.getTicketID());
        if(obt == null) {
            TicketUtil.setOrderUDFInMemory(outboundOrder,
                    Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(), compString);
        } else
            TicketUtil.setOrderUDFForExistingOrder(outboundOrder,
                    Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag(), compString,
                    editInNewThread);

        return compString;
    }

    /**
     * Returns null when neither composition tag parses.
     */
    public static CompositionData getOriginalComposition(ZOrder order) {
        String compString = order.getUserDefinedField(Constants.Outbound.Reserved_UDF.ORIGINAL_INBOUND_COMPOSITION.getTag());
        // If that is not present, only then try to get the INBOUND_COMPOSITION Tag
        CompositionData comp = CompositionData.constructCompositionData(compString);
        if(comp == null)
            comp = getCompositionData(order);

        return comp;
    }

    /**
     * Take a comp String composed of TicketID : Value to Custom ID1: Value...
     * @param stamp Composition stamp keyed by inbound Ticket ID
     * @return Composition stamp keyed by custom ID, or an empty String if the stamp cannot be parsed
     */
    public static String convertStampToCustomIds(String stamp) {
        // A stamp that cannot be parsed gives an empty String.
        CompositionData data = CompositionData.constructCompositionData(stamp);
        if(data == null)
            return "";

        Map<String, AccountCompositionData> oldAllocMap = data.getCompleteAllocationMap();
        Map<String, AccountCompositionData> newAllocMap = new HashMap<String, AccountCompositionData>();
        for(Map.Entry<String, AccountCompositionData> entry: oldAllocMap.entrySet()) {
            String ticketId = entry.getKey();
            // Ticket IDs missing from the inbound store are dropped from the result.
            Ticket ibt = ZConnection.getInboundTicketStore().get(ticketId);
            // The new key is the inbound order's value for the configured ticket ID tag. Two
            // tickets with the same custom ID collapse into one entry, and the last one wins.
            if(ibt != null)
                newAllocMap.put(ibt.getOrder().getUserDefinedField(PropertyUtil.getTicketIDTag()), entry.getValue());
        }
        // The parsed data is edited in place and formatted again, so the output keeps the stamp
        // format.
        data.getCompleteAllocationMap().clear();
        data.getCompleteAllocationMap().putAll(newAllocMap);
        return data.getAsFormattedString();
    }

    /**
     * With a ticket, cum plus leaves reflects replaces already applied. Example: 400 filled plus
     * 600 leaves gives 1000.
     */
    public static double getOrderQty(ZOrder outboundOrder) {
        Ticket t = ZConnection.getTicketStore().get(outboundOrder.getTicketID());
        if(t == null)
            return outboundOrder.getOrderQuantity();
        else
            return t.getCumQuantity() + t.getLeavesQuantity();
    }
    
}
