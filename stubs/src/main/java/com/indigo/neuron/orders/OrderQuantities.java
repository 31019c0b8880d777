/*
 * Stand-in for the host platform's order quantity rules (com.indigo.neuron.orders.OrderQuantities):
 * the quantity to send for a basket symbol by execution option (0 percent of a quantity of the
 * symbol chosen by percentOf, 1 percent of the total less what was sent, 2 and 27 shares, 28 value
 * weighted, 29 percent of the user quantity, 30 and 31 a quantity strategy) and the rounding of a
 * quantity to round lots of 100 (16 down, 17 none, any other to the nearest lot).
 */
package com.indigo.neuron.orders;

import com.aldavio.exception.BasketError;
import com.indigo.base.BasketException;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Ticket;
import com.indigo.utils.Log;
import com.indigo.utils.QuantityStrategy;

public final class OrderQuantities {

    public static final double ROUND_LOT = 100;

    private OrderQuantities() {
    }

    public static double getQuantity(int execOption, int percentOf, double quantity, BasketSymbolStatus bss,
            double totalValue, QuantityStrategy quantityStrategy) {
        switch (execOption) {
        case 0:
            return quantity * getPercentBase(percentOf, bss) / 100;
        case 1:
            return quantity * bss.getTotalQuantity() / 100 - (bss.getTotalQuantity() - bss.getOpenQuantity());
        case 2:
        case 27:
            return quantity;
        case 28:
            return totalValue == 0 ? 0 : quantity * bss.getTotalQuantity() / totalValue;
        case 29:
            return quantity * bss.getUserQuantity() / 100;
        case 30:
        case 31:
            if (quantityStrategy == null) {
                throw new BasketException(BasketError.no_quantity_strategy_set_error, new Object[0]);
            }
            quantityStrategy.setBSS(bss);
            return execOption == 30 ? quantityStrategy.getQuantity() : quantity * quantityStrategy.getQuantity() / 100;
        default:
            Log.error(OrderQuantities.class.getName(), "getQuantity", "Unknown exec option: " + execOption);
            return 0;
        }
    }

    /** 6 total, 7 open, 8 working (leaves), 9 filled, 10 sent. */
    private static double getPercentBase(int percentOf, BasketSymbolStatus bss) {
        double leaves = 0, cum = 0;
        for (Object ticket : bss.getTickets()) {
            leaves += ((Ticket) ticket).getLeavesQuantity();
            cum += ((Ticket) ticket).getCumQuantity();
        }
        switch (percentOf) {
        case 6:
            return bss.getTotalQuantity();
        case 7:
            return bss.getOpenQuantity();
        case 8:
            return leaves;
        case 9:
            return cum;
        case 10:
            return bss.getTotalQuantity() - bss.getOpenQuantity();
        default:
            Log.error(OrderQuantities.class.getName(), "getQuantity", "Unknown % option: " + percentOf);
            return 0;
        }
    }

    public static double getRounded(String symbol, int roundingOption, double quantity) {
        switch (roundingOption) {
        case 16:
            return Math.floor(quantity / ROUND_LOT) * ROUND_LOT;
        case 17:
            return quantity;
        default:
            return Math.round(quantity / ROUND_LOT) * ROUND_LOT;
        }
    }
}
