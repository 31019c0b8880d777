/*
 * Writes user-defined fields onto orders and ticket messages, and classifies executions and
 * messages by their type codes. An order field is written either through an edit message sent with
 * ZOrder.edit, which needs a stored ticket, or directly on the in-memory order, which requires
 * that no ticket exists yet. Callers pick the path by ticket presence, as stampCompositionString
 * does. Edits run on the caller's thread or on a newly started one.
 */
package com.aldavio.library.inboundrouting.util;

import com.indigo.base.EditMessage;
import com.indigo.base.Ticket;
import com.indigo.message.Execution;
import com.indigo.message.Message;
import com.indigo.message.OrderReplace;
import com.indigo.message.TicketMessage;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class TicketUtil {
    private static String CLASS_NAME = TicketUtil.class.getName();

    /**
     * Wraps the tag and value in a one-entry map for editOrderUDF, and does nothing if the order,
     * tag or value is null. With spawnNewThread true the edit runs on an unjoined new thread, so
     * the method returns before the edit is sent and any exception is thrown on that thread
     * instead of to the caller.
     */
    public static void setOrderUDFForExistingOrder(final ZOrder order, final Integer udfTag,
                                                   final String udfValue, boolean spawnNewThread) {
        if (order == null || udfTag == null || udfValue == null)
            return;

        final Map<Integer, String> udfMap = new HashMap<Integer, String>();
        udfMap.put(udfTag, udfValue);

        if(!spawnNewThread) {
            editOrderUDF(order, udfMap);
        } else {
            Thread t = new Thread() {
                @Override
                public void run() {
                    editOrderUDF(order, udfMap);
                }
            };
            t.start();
        }
    }

    /**
     * Throws UnsupportedOperationException when the order has no stored ticket, so this path
     * serves only orders already in the ticket store. Otherwise it sends one EditMessage for the
     * ticket with a null message ID and the order's direction, then logs the map.
     */
    private static void editOrderUDF(ZOrder order, Map<Integer, String> udfMap) {
        Ticket ticket = ZConnection.getTicketStore().get(order.getTicketID());
        if (ticket == null) {
            throw new UnsupportedOperationException("Ticket not found for order " + order.getOrderID() +
                    "; This method should only be used to edit UDF on an Order which has a ticket in Aldavio");
        }

        EditMessage editMsg = new EditMessage(order.getTicketID(), null, (short) 1, udfMap, order.getDirection());
        ZOrder.edit(new EditMessage[]{editMsg});
        Log.notice(CLASS_NAME, "setOrderUDF", "Setting udf on Order " + order.getOrderID() +
                ", UDF Map : " + udfMap);
    }

    /**
     * Only use this method to set the UDF in memory. This will be stored in the order
     * and the order will carry the udf value. This udf tag WILL NOT be updated in the
     * system for the order, hence the udf tag value will not show up for the order in Indigo
     * This method MUST be used to update order udfs on an order that has not already been sent
     * to Indigo. That is the order that has not yet had a call makeOrder() called on it
     * This method should only be used before the order is sent through the system.
     * @param order Order to set the UDF on
     * @param udfTag UDF tag
     * @param udfValue UDF value
     */
    public static void setOrderUDFInMemory(ZOrder order, Integer udfTag, String udfValue) {
        if (order == null || udfTag == null || udfValue == null)
            return;

        // This check is the opposite precondition to editOrderUDF: an order that already has a
        // stored ticket throws, and only an order without one gets the field set directly on the
        // object.
        Ticket ticket = ZConnection.getTicketStore().get(order.getTicketID());
        if(ticket != null)
            throw new UnsupportedOperationException("This method only does an in-memory UDF edit. It should not be " +
                    "used if a ticket already exists in the System for an order. " +
                    "Order ID : " + order.getOrderID() + ", Ticket ID : " + order.getTicketID());

        Log.notice(CLASS_NAME, "setOrderUDF", "Setting udf on Order " + order.getOrderID() +
                ", UDF  : " + udfTag + " = " + udfValue);
        order.setUserDefinedField(udfTag, udfValue);
    }

    public static void setMessageUDF(TicketMessage msg, Integer udfTag,
                                     String udfValue) {
        setMessageUDF(msg, udfTag, udfValue, false);
    }

    /**
     * Uses the same single-entry map and thread choice as setOrderUDFForExistingOrder, but targets
     * a ticket message. The three-argument overload passes false, so it edits on the calling
     * thread.
     */
    public static void setMessageUDF(final TicketMessage msg, Integer udfTag,
                                     String udfValue, boolean spawnNewThread) {
        if (msg == null || udfTag == null || udfValue == null)
            return;

        final Map<Integer, String> udfMap = new HashMap<Integer, String>();
        udfMap.put(udfTag, udfValue);
        if(!spawnNewThread)
            setMessageUDF(msg, udfMap);
        else {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    setMessageUDF(msg, udfMap);
                }
            };
            thread.start();
        }
    }

    public static void setMessageUDF(TicketMessage msg, Map<Integer, String> udfMap) {
        // Executions are identified by their execution ID and every other message by its client
        // order ID. The message's own type and direction go into the edit.
        String messageID = msg.getClOrdID();
        if (msg instanceof Execution) {
            Execution exec = (Execution) msg;
            messageID = exec.getExecID();
        }
        EditMessage editMsg = new EditMessage(msg.getTicketID(), messageID, msg.getType(), udfMap, msg.getDirection());
        ZOrder.edit(new EditMessage[]{editMsg});
        Log.debug(CLASS_NAME, "setOrderUDF", "Setting udf on Ticket Message : " + msg.getClOrdID() +
                ", UDF Map : " + udfMap);
    }

    public static boolean isCancelReplaceConfirm(Execution exec) {
        if(exec.getExecType().equals("4") || exec.getExecType().equals("5"))
            return true;
        else
            return false;
    }

    public static boolean isDoneForDayExpiredOrStopped(Execution exec) {
        if(exec.getExecType().equals("3") || exec.getExecType().equals("C") ||
                exec.getExecType().equals("7"))
            return true;
        else
            return false;
    }

    public static boolean isOrderReject(Execution exec) {
        if(exec.getExecType().equals("8"))
            return true;
        else
            return false;
    }

    public static boolean isMessageCancelReplaceReject(TicketMessage message) {
        String msgType = message.getMsgType();
        return msgType.equals("9");
    }

    public static boolean isFillOrPartialFill(Execution execution) {
        if(execution.getExecType().equals("1") || execution.getExecType().equals("2"))
            return true;
        else
            return false;
    }

    /**
     * Returns the larger of cum plus leaves and the latest replace quantity, which counts only
     * while a replace is requested and one exists. Example: cum 300, leaves 200 and a requested
     * replace of 800 give 800; with no replace requested the result is 500.
     */
    public static double getRoutedQuantity(Ticket ticket) {
        double repQty = 0;
        if (ticket.isReplaceRequested()) {
            OrderReplace rep = ticket.getLatestOrderReplace();
            if(rep != null)
                repQty = rep.getOrderQuantity();
        }

        double ordQty = ticket.getCumQuantity() + ticket.getLeavesQuantity();
        if (ordQty >= repQty) {
            return ordQty;
        } else {
            return repQty;
        }
    }

    /**
     * For an OrderReplace the larger of the replace and order quantities is returned, so a
     * shrinking replace still reports the order quantity. A null or any other message yields the
     * order quantity.
     */
    public static double getRoutedQuantity(Message message, ZOrder order) {
        if (message != null && (Object) message instanceof OrderReplace) {
            OrderReplace replace = (OrderReplace) (Object) message;
            return Math.max(replace.getOrderQuantity(), order.getOrderQuantity());
        }
        return order.getOrderQuantity();
    }
}
