/*
 * Keeps a composition cache and an inbound-quantity cache in step with the outbound and inbound
 * ticket stores and with basket events. start loads both caches, then subscribes to basket events
 * and to both ticket stores; stop unsubscribes and clears the caches. The two nested listeners
 * fetch the singleton and route each event by message type to a handle method. Outbound orders,
 * replaces, selected executions and cancel rejects update the outbound ticket's composition and
 * then recompute inbound quantities, while inbound executions drop closed inbound tickets. Basket
 * handlers wrap their work in Runnables on the queue created by start, and composition lookups
 * fall back to order UDFs on a cache miss.
 */
package com.aldavio.library.inboundrouting.cache;

import com.indigo.base.Allocation;
import com.indigo.base.Basket;
import com.indigo.base.BasketEvent;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Ticket;
import com.indigo.message.AllocationAck;
import com.indigo.message.BidRequest;
import com.indigo.message.BidResponse;
import com.indigo.message.CancelReject;
import com.indigo.message.CustomMessage;
import com.indigo.message.DKTrade;
import com.indigo.message.Execution;
import com.indigo.message.IOI;
import com.indigo.message.ListCancelRequest;
import com.indigo.message.ListExecute;
import com.indigo.message.ListStatus;
import com.indigo.message.ListStatusRequest;
import com.indigo.message.ListStrikePrice;
import com.indigo.message.Message;
import com.indigo.message.OrderCancel;
import com.indigo.message.OrderList;
import com.indigo.message.OrderReplace;
import com.indigo.message.OrderStatus;
import com.indigo.message.RejectMessage;
import com.indigo.message.SettlementInstructions;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.RQueue;
import com.indigo.utils.TicketCollectionEvent;
import com.indigo.utils.TicketCollectionListener;
import com.aldavio.events.SystemEventListener;
import com.aldavio.events.SystemEventManager;
import com.aldavio.events.SystemEventManagerSource;
import com.aldavio.library.inboundrouting.data.CompositionData;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.inboundrouting.util.TicketUtil;
import com.aldavio.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CacheManager extends SystemEventListener implements ICacheManager {

    /**
     * Used as the log source name by every log call here, including those in the static nested
     * listeners.
     */
    private static String CLASS_NAME = CacheManager.class.getName();

    /**
     * Built eagerly when the class initialises, and it is the only instance because the
     * constructor is private. The instance field initialisers below run during this construction,
     * so both cache singletons are fetched then.
     */
    private static ICacheManager LOCAL_INSTANCE = new CacheManager();
    private CompositionCache compositionCache = CompositionCache.getInstance();
    private InboundQuantityCache inboundQtyCache = InboundQuantityCache.getInstance();

    /**
     * Stays null until start runs, and the basket handlers enqueue on it, so start must have run
     * before any basket event arrives.
     */
    private RQueue rqueue;
    /**
     * Guards start so that repeated calls do not create a second queue, reload data or register
     * listeners twice.
     */
    private boolean running = false;

    /**
     * Kept as fields so that stop removes the same listener instances that start added.
     */
    private TicketCollectionListener inboundListener = new InboundTicketsListener();
    private TicketCollectionListener outboundListener = new OutboundTicketsListener();

    private CacheManager() {
    }

    public static ICacheManager getInstance() {
        return LOCAL_INSTANCE;
    }

    /**
     * Runs in order: the queue is started, both caches get their initial data, then the class
     * subscribes to basket events and to both ticket stores. Incremental events therefore start to
     * arrive only after the initial load.
     */
    public void start() {
        if (running) {
            Log.notice(CLASS_NAME, "start", "Allocation Cache already started..exiting start");
            return;
        }

        Log.notice(CLASS_NAME, "start", "Starting Allocation Cache...");
        running = true;
        rqueue = new RQueue();
        rqueue.start();

        // Loads composition first, then inbound quantities.
        compositionCache.loadInitialData();
        inboundQtyCache.loadInitialData();

        SystemEventManager mgr = SystemEventManagerSource.getSystemEventController();
        mgr.addBasketListener(this);

        ZConnection.getInboundTicketStore().addListener(inboundListener);
        ZConnection.getTicketStore().addListener(outboundListener);

    }

    /**
     * Removes the store listeners and the basket listener before clearing the caches, so no more
     * events from those sources arrive while the caches are emptied. It does not check running, so
     * it also runs after a failed or missing start.
     */
    public void stop() {
        Log.notice(CLASS_NAME, "stop", "Stopping Allocation Cache..");

        ZConnection.getInboundTicketStore().removeListener(inboundListener);
        ZConnection.getTicketStore().removeListener(outboundListener);

        // rqueue is null if start never ran.
        if (rqueue != null) {
            rqueue.shutdown();
        }

        SystemEventManager mgr = SystemEventManagerSource.getSystemEventController();
        mgr.removeBasketListener(this);

        compositionCache.clearCache();
        inboundQtyCache.clearCache();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Returns the cached composition for an outbound ticket. On a miss it parses the order's
     * INBOUND_COMPOSITION UDF instead, and that parsed result is returned without being stored in
     * the cache.
     */
    public CompositionData getComposition(Ticket obt) {
        CompositionData data = compositionCache.getCompositionData(obt);
        if (data == null) {
            data = CompositionData.constructCompositionData(
                    obt.getOrder().getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag()));
        }
        return data;
    }

    /**
     * Works like getComposition but reads the original composition, falling back to the
     * ORIGINAL_INBOUND_COMPOSITION UDF.
     */
    public CompositionData getOriginalComposition(Ticket obt) {
        CompositionData data = compositionCache.getOriginalComposition(obt);
        if (data == null) {
            data = CompositionData.constructCompositionData(
                    obt.getOrder().getUserDefinedField(
                            Constants.Outbound.Reserved_UDF.ORIGINAL_INBOUND_COMPOSITION.getTag()));
        }
        return data;
    }

    /**
     * Delegates entirely to the inbound-quantity cache for the given inbound ticket.
     */
    public double getCommittedQty(Ticket ibt) {
        return inboundQtyCache.getCommittedQuantity(ibt);
    }

    /**
     * Returns the inbound-quantity cache's map for this inbound ticket ID, as that cache supplies
     * it.
     */
    public Map<String, Double> getOutboundTickets(String inboundTicketID) {
        return inboundQtyCache.getOutboundTickets(inboundTicketID);
    }

    /**
     * Appends the composition cache dump first, followed by the inbound-quantity dump.
     */
    public String printCache() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(compositionCache.printCache());
        buffer.append(inboundQtyCache.printCache());

        return buffer.toString();
    }

    /**
     * Because the class is static, it holds no outer reference and fetches the singleton on each
     * event. The cast is needed because getInstance is typed as ICacheManager.
     */
    private static class InboundTicketsListener implements TicketCollectionListener {

        public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
            Log.debug(CLASS_NAME, "ticketAdded", "Got ticket added event in InboundTicketCollectionlistener. " +
                    "Order : " + ticketCollectionEvent.getTicket().getOrder());
            CacheManager cacheMgr = (CacheManager) CacheManager.getInstance();
            cacheMgr.handleInboundOrder(ticketCollectionEvent.getTicket().getOrder());
        }

        /**
         * Inbound ticket removals do not touch the caches here.
         */
        public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {
        }

        public void ticketListAdded(TicketCollectionEvent ticketCollectionEvent) {
            // Each ticket in a list event takes the same path as a single ticketAdded.
            for (Object ticketObj : ticketCollectionEvent.getTicketList()) {
                Ticket ticket = (Ticket) ticketObj;
                Log.debug(CLASS_NAME, "ticketListAdded", "Got ticketList added event in InboundTicketCollectionlistener. " +
                        "Order : " + ticket.getOrder());
                CacheManager cacheMgr = (CacheManager) CacheManager.getInstance();
                cacheMgr.handleInboundOrder(ticket.getOrder());
            }
        }

        public void ticketListRemoved(TicketCollectionEvent ticketCollectionEvent) {
        }

        public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {
            Message msg = ticketCollectionEvent.getMessage();
            Log.debug(CLASS_NAME, "messagedBound", "Got message bound event in InboundTicketCollectionlistener. " +
                    "Msg : " + ticketCollectionEvent.getMessage() + "; Msg Type : " + msg.getType());

            CacheManager cacheMgr = (CacheManager) CacheManager.getInstance();

            // message type codes: 2 execution, 3 cancel, 4 order status, 6 cancel reject, 7 replace
            switch (msg.getType()) {
                case 2:
                    cacheMgr.handleInboundExecution((Execution) msg);
                    break;
                case 4:
                    cacheMgr.handleInboundOrderStatus((OrderStatus)msg);
                    break;
                case 7:
                    cacheMgr.handleInboundOrderReplace((OrderReplace)msg);
                    break;
                case 3:
                    cacheMgr.handleInboundOrderCancel((OrderCancel)msg);
                    break;
                case 6:
                    cacheMgr.handleInboundCancelReject((CancelReject)msg);
                    break;
                default:
                    Log.debug(CLASS_NAME, "messagedBound", "Got Unhandled message type in message bound event in InboundTicketCollectionlistener. " +
                            "Msg : " + ticketCollectionEvent.getMessage() + "; Msg Type : " + msg.getType());
            }
        }
    }

    /**
     * Mirrors the inbound listener but routes to the outbound handlers, which are the ones that
     * actually update the caches.
     */
    private static class OutboundTicketsListener implements TicketCollectionListener {

        public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
            Log.debug(CLASS_NAME, "ticketAdded", "Got ticket added event in OutboundTicketCollectionlistener. " +
                    "Order : " + ticketCollectionEvent.getTicket().getOrder());
            CacheManager cacheMgr = (CacheManager) CacheManager.getInstance();
            cacheMgr.handleOutboundOrder(ticketCollectionEvent.getTicket().getOrder());
        }

        public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {
        }

        /**
         * Each outbound ticket in a list event is handled like a single added order.
         */
        public void ticketListAdded(TicketCollectionEvent ticketCollectionEvent) {
            for (Object ticketObj : ticketCollectionEvent.getTicketList()) {
                Ticket ticket = (Ticket) ticketObj;
                Log.debug(CLASS_NAME, "ticketListAdded", "Got ticketList added event in OutboundTicketCollectionlistener. " +
                        "Order : " + ticket.getOrder());
                CacheManager cacheMgr = (CacheManager) CacheManager.getInstance();
                cacheMgr.handleOutboundOrder(ticket.getOrder());
            }
        }

        public void ticketListRemoved(TicketCollectionEvent ticketCollectionEvent) {
        }

        public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {
            Message msg = ticketCollectionEvent.getMessage();
            Log.debug(CLASS_NAME, "messagedBound", "Got message bound event in OutboundTicketCollectionlistener. " +
                    "Msg : " + ticketCollectionEvent.getMessage() + "; Msg Type : " + msg.getType());

            CacheManager cacheMgr = (CacheManager) CacheManager.getInstance();

            // message type codes: 2 execution, 3 cancel, 4 order status, 6 cancel reject, 7 replace
            switch (msg.getType()) {
                case 2:
                    cacheMgr.handleOutboundExecution((Execution) msg);
                    break;
                case 4:
                    cacheMgr.handleOutboundOrderStatus((OrderStatus)msg);
                    break;
                case 7:
                    cacheMgr.handleOutboundOrderReplace((OrderReplace)msg);
                    break;
                case 3:
                    cacheMgr.handleOutboundOrderCancel((OrderCancel)msg);
                    break;
                case 6:
                    cacheMgr.handleOutboundCancelReject((CancelReject)msg);
                    break;
                default:
                    Log.debug(CLASS_NAME, "messagedBound", "Got Unhandled message type in message bound event in OutboundTicketCollectionlistener. " +
                            "Msg : " + ticketCollectionEvent.getMessage() + "; Msg Type : " + msg.getType());
            }
        }
    }

    /**
     * Looks up the outbound ticket by the order's ticket ID and returns silently if the outbound
     * store does not hold it. Otherwise it records the ticket's composition and then recomputes
     * the inbound quantities for that ticket.
     */
    public void handleOutboundOrder(ZOrder order) {
        Log.debug(CLASS_NAME, "handleOutboundOrder", "Outbound Order for : " + order.getSymbol());
        Ticket ticket = ZConnection.getTicketStore().get(order.getTicketID());
        if (ticket == null) {
            return;
        }

        compositionCache.addNewTicketComposition(ticket);
        inboundQtyCache.updateCache(ticket);
        Log.info(CLASS_NAME, "handleOutboundOrder", "Updating inbound ticket open quantity on outbound order : " + order.getOrderID());
    }

    /**
     * Passes the replace message to the composition cache so the ticket's composition can be
     * updated, then recomputes inbound quantities. A ticket missing from the outbound store is
     * logged and skipped.
     */
    public void handleOutboundOrderReplace(OrderReplace orderReplace) {
        Log.debug(CLASS_NAME, "handleOutboundOrderReplace", "Outbound Order Replace for : " + orderReplace.getSymbol());
        String ticketId = orderReplace.getTicketID();
        Ticket ticket = ZConnection.getTicketStore().get(ticketId);
        if (ticket == null) {
            Log.info(CLASS_NAME, "handleOutboundOrderReplace", "Ticket not found : " + ticketId);
            return;
        }

        compositionCache.updateTicketCompositionOnReplace(ticket, orderReplace);
        inboundQtyCache.updateCache(ticket);
    }

    /**
     * Cancel requests change nothing here; composition changes come from the later execution or
     * cancel reject.
     */
    public void handleOutboundOrderCancel(OrderCancel orderCancel) {
    }

    /**
     * Filters executions through shouldRecalculateComposition, stamps the DFD marker where needed,
     * and routes the execution to the composition cache by kind. It then recomputes inbound
     * quantities for every execution that passed the filter. For example, a partial fill on an
     * order with no DFD UDF returns early and updates nothing.
     */
    public void handleOutboundExecution(Execution execution) {
        String ticketId = execution.getTicketID();
        Ticket ticket = ZConnection.getTicketStore().get(ticketId);
        if (ticket == null) {
            Log.info(CLASS_NAME, "handleOutboundExecution", "Ticket not found : " + ticketId);
            return;
        }

        if (! shouldRecalculateComposition(ticket, execution)) {
            return;
        }

        // Runs after the filter, so a new done-for-day execution with ID X1 first qualifies on its
        // own and then stores X1 in the DFD UDF. Later fills on that order find a non-empty DFD
        // and qualify as well.
        stampDFDUDF(ticket, execution);

        Log.debug(CLASS_NAME, "handleOutboundExecution", "Outbound Cancelled/Replaced/Fill execution" +
                " recieved for : " + execution.getSymbol());

        // Cancel-replace confirms, done-for-day, expired or stopped executions, and fills all
        // share one composition update path. Order rejects use their own path just below.
        if (TicketUtil.isCancelReplaceConfirm(execution) || TicketUtil.isDoneForDayExpiredOrStopped(execution) ||
            TicketUtil.isFillOrPartialFill(execution) ) {
            compositionCache.updateTicketCompositionOnRejectOrExecution(ticket, execution);
        }

        if (TicketUtil.isOrderReject(execution)) {
            compositionCache.updateTicketCompositionOnOrderReject(ticket, execution);
        }

        inboundQtyCache.updateCache(ticket);
    }

    // Records the exec ID of a new done-for-day execution in the DFD order UDF
    private void stampDFDUDF(Ticket ticket, Execution execution) {
        // Matches only ExecTransType "0" with ExecType "3". Other transaction types, such as
        // corrections or cancels of a done-for-day, leave the UDF as it is.
        if (execution.getExecTransType().equals("0") &&
                execution.getExecType().equals("3")) {
            TicketUtil.setOrderUDFForExistingOrder(ticket.getOrder(),
                            Constants.Outbound.Reserved_UDF.DFD.getTag(),
                            execution.getExecID(), true);
        }
    }

    /**
     * Fills are tested first, so a fill never reaches the second branch and depends only on
     * whether the DFD UDF is set. Any other execution qualifies only as a cancel-replace confirm,
     * a reject, or a done-for-day, expired or stopped report.
     */
    private boolean shouldRecalculateComposition(Ticket ticket, Execution execution) {
        // fills only trigger a recalculation once a DFD has been stamped on the order
        if (TicketUtil.isFillOrPartialFill(execution)) {
            String lastDFD = ticket.getOrder().getUserDefinedField(Constants.Outbound.Reserved_UDF.DFD.getTag());
            if (StringUtils.notNullOrEmpty(lastDFD))
                return true;
            else
                return false;
        }

        // recalculate composition for Cancel-Replace confirm, Reject, and Done For Day, Expired, Stopped messages
        else if ((TicketUtil.isCancelReplaceConfirm(execution) || TicketUtil.isOrderReject(execution) ||
            TicketUtil.isDoneForDayExpiredOrStopped(execution))) {
            return true;
        }
        else {
            return false; //skip composition calc for all other Execution types
        }
    }



    /**
     * Whenever the outbound ticket is found, a cancel reject always goes to the shared
     * reject/execution composition update and then recomputes inbound quantities.
     */
    public void handleOutboundCancelReject(CancelReject cancelReject) {
        Log.debug(CLASS_NAME, "handleOutboundExecution", "Outbound cancelReject recieved for : " + cancelReject.getSymbol());
        String ticketId = cancelReject.getTicketID();
        Ticket ticket = ZConnection.getTicketStore().get(ticketId);
        if (ticket == null) {
            Log.info(CLASS_NAME, "handleOutboundExecution", "Ticket not found : " + ticketId);
            return;
        }

        compositionCache.updateTicketCompositionOnRejectOrExecution(ticket, cancelReject);
        inboundQtyCache.updateCache(ticket);
    }

    /**
     * DK trades and order status on the outbound side leave both caches untouched.
     */
    public void handleOutboundDKTrade(DKTrade dkTrade) {
    }

    public void handleOutboundOrderStatus(OrderStatus orderStatus) {
    }

    /**
     * Inbound orders, replaces and cancels leave both caches untouched. Inbound quantities change
     * through the outbound events that reference those orders.
     */
    public void handleInboundOrder(ZOrder order) {
    }

    public void handleInboundOrderReplace(OrderReplace orderReplace) {
    }

    public void handleInboundOrderCancel(OrderCancel orderCancel) {
    }

    /**
     * Drops the inbound ticket's quantity entry once the ticket is gone from the inbound store or
     * is no longer open. An open ticket keeps its entry, so fills on it do not change the cache
     * here.
     */
    public void handleInboundExecution(Execution execution) {
        Log.debug(CLASS_NAME, "handleInboundExecution", "Inbound execution recieved for : " + execution.getSymbol()
                + "; Exec Type : " + execution.getExecType());
        String ticketID = execution.getTicketID();
        Ticket ibt = ZConnection.getInboundTicketStore().get(ticketID);
        if (ibt == null || !ibt.isOpenOrder()) {
            inboundQtyCache.removeFromCache(ticketID);
        }
    }

    public void handleInboundCancelReject(CancelReject cancelReject) {
    }

    /**
     * This handler and the inbound handlers below for session rejects, DK trades, status, IOIs,
     * allocations and list, bid and custom messages leave both caches untouched.
     */
    public void handleInboundSessionReject(RejectMessage rejectMessage) {
    }

    public void handleInboundDKTrade(DKTrade dkTrade) {
    }

    public void handleInboundOrderStatus(OrderStatus orderStatus) {
    }

    public void handleInboundIOI(IOI ioi) {
    }

    /**
     * Outbound IOIs, allocations, acks, settlement instructions and list status leave both caches
     * untouched.
     */
    public void handleOutboundIOI(IOI ioi) {
    }

    public void handleInboundAllocation(Allocation allocation) {
    }

    public void handleOutboundAllocation(Allocation allocation) {
    }

    public void handleOutboundAllocationAck(AllocationAck allocationAck) {
    }

    public void handleOutboundSettlementInst(SettlementInstructions settlementInst) {
    }

    public void handleOutboundListStatus(ListStatus listStatus) {
    }

    public void handleInboundListOrder(OrderList orderList) {
    }

    public void handleInboundListCancelRequest(ListCancelRequest listCanceRequest) {
    }

    public void handleInboundListStrikePrice(ListStrikePrice listStrikePrice) {
    }

    public void handleInboundListExecute(ListExecute listExecute) {
    }

    public void handleInboundListStatusRequest(ListStatusRequest listStatusRequest) {
    }

    public void handleInboundBidRequest(BidRequest bidRequest) {
    }

    public void handleInboundBidResponse(BidResponse bidResponse) {
    }

    public void handleInboundCustomMessage(CustomMessage customMessage) {
    }

    /**
     * Enqueues the work rather than doing it inline. The task gathers the event's basket array
     * plus its single basket, so a basket present in both is processed twice. For every Ticket
     * entry, the task records its composition and then updates inbound quantities, and entries
     * that are not Tickets are skipped.
     */
    public void handleBasketAdded(final BasketEvent basketEvent) {
        rqueue.enqueue(new Runnable() {
            public void run() {
                Log.debug(CLASS_NAME, "handleBasketAdded", "Basket Added Event : " + basketEvent);
                List<Basket> baskets = new ArrayList<Basket>();
                baskets.addAll(Arrays.asList(basketEvent.getBaskets()));
                baskets.add(basketEvent.getBasket());

                for (Basket b : baskets) {
                    Vector tickets = b.getTickets();
                    for (Object o : tickets) {
                        if (!(o instanceof Ticket)) {
                            continue;
                        }

                        Ticket ticket = (Ticket) o;
                        compositionCache.addNewTicketComposition(ticket);
                        inboundQtyCache.updateCache(ticket);
                    }
                }
            }
        });
    }

    /**
     * Also enqueued. For each basket, the task drops both the current and the original composition
     * of every outbound Ticket, then removes each of the basket's inbound tickets from the
     * quantity cache.
     */
    public void handleBasketRemoved(final BasketEvent basketEvent) {
        rqueue.enqueue(new Runnable() {
            public void run() {
                Log.debug(CLASS_NAME, "handleBasketRemoved", "Basket Removed Event : " + basketEvent);
                List<Basket> baskets = new ArrayList<Basket>();
                baskets.addAll(Arrays.asList(basketEvent.getBaskets()));
                baskets.add(basketEvent.getBasket());

                for (Basket b : baskets) {
                    Vector tickets = b.getTickets();
                    for (Object o : tickets) {
                        if (!(o instanceof Ticket)) {
                            continue;
                        }

                        Ticket ticket = (Ticket) o;
                        compositionCache.removeCompositionFromCache(ticket);
                        compositionCache.removeOriginalCompositionFromCache(ticket);
                    }

                    // Inbound tickets come from a separate accessor from the outbound Vector, so
                    // quantity entries are removed per inbound ticket rather than per outbound
                    // ticket.
                    Ticket[] ibts = b.getInboundTickets();
                    for (Ticket ibt : ibts) {
                        inboundQtyCache.removeFromCache(ibt);
                    }
                }
            }
        });
    }

    /**
     * Basket edits, executions and symbol additions leave both caches untouched.
     */
    public void handleBasketEdited(BasketEvent basketEvent) {
    }

    public void handleBasketExecuted(BasketEvent basketEvent) {
    }

    public void handleBasketSymbolAdded(BasketEvent basketEvent) {
    }

    /**
     * Enqueued like the other basket handlers, it applies the basket-removal cleanup to each
     * removed symbol. Compositions are dropped for that symbol's outbound Tickets, and its inbound
     * tickets are removed from the quantity cache.
     */
    public void handleBasketSymbolRemoved(final BasketEvent basketEvent) {
        rqueue.enqueue(new Runnable() {
            public void run() {
                BasketSymbolStatus[] bssArray = basketEvent.getSymbols();
                for (BasketSymbolStatus bss : bssArray) {
                    for (Object o : bss.getTickets()) {
                        if (!(o instanceof Ticket)) {
                            continue;
                        }

                        Ticket ticket = (Ticket) o;
                        compositionCache.removeCompositionFromCache(ticket);
                        compositionCache.removeOriginalCompositionFromCache(ticket);
                    }

                    for (Object ibt : bss.getInboundTickets()) {
                        inboundQtyCache.removeFromCache((Ticket) ibt);
                    }
                }
            }
        });
    }

    /**
     * Symbol edits leave both caches untouched.
     */
    public void handleBasketSymbolEdited(BasketEvent basketEvent) {
    }
}
