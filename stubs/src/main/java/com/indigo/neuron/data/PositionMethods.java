/*
 * Stand-in for the host platform's position blotter column accessors
 * (com.indigo.neuron.data.PositionMethods): the position's symbol.
 */
package com.indigo.neuron.data;

public final class PositionMethods {

    private PositionMethods() {
    }

    public static final AbstractAccessMethod CUSTOMER = AbstractAccessMethod.column("Customer", String.class);
    public static final AbstractAccessMethod ACCOUNT = AbstractAccessMethod.column("Account", String.class);
    public static final AbstractAccessMethod STRATEGY = AbstractAccessMethod.column("Strategy", String.class);
    public static final AbstractAccessMethod SYMBOL = AbstractAccessMethod.column("Symbol", String.class);
    public static final AbstractAccessMethod OPENING_POS = AbstractAccessMethod.column("Opening Pos", double.class);
    public static final AbstractAccessMethod OPENING_POS_PRICE = AbstractAccessMethod.column("Opening Pos Price", double.class);
    public static final AbstractAccessMethod BUY_AVERAGE_PRICE = AbstractAccessMethod.column("Buy Average Price", double.class);
    public static final AbstractAccessMethod BUY_COMMITTED = AbstractAccessMethod.column("Buy Committed", double.class);
    public static final AbstractAccessMethod BUY_EXECUTED = AbstractAccessMethod.column("Buy Executed", double.class);
    public static final AbstractAccessMethod BUY_TARGET = AbstractAccessMethod.column("Buy Target", double.class);
    public static final AbstractAccessMethod CURRENT_POS = AbstractAccessMethod.column("Current Pos", double.class);
    public static final AbstractAccessMethod CURRENT_POS_PRICE = AbstractAccessMethod.column("Current Pos Price", double.class);
    public static final AbstractAccessMethod NET_COMMITTED = AbstractAccessMethod.column("Net Committed", double.class);
    public static final AbstractAccessMethod OPENING_POS_UPDATE_TIME = AbstractAccessMethod.column("Opening Pos Update Time", String.class);
    public static final AbstractAccessMethod PROFIT = AbstractAccessMethod.column("Profit", double.class);
    public static final AbstractAccessMethod SELL_AVERAGE_PRICE = AbstractAccessMethod.column("Sell Average Price", double.class);
    public static final AbstractAccessMethod SELL_COMMITTED = AbstractAccessMethod.column("Sell Committed", double.class);
    public static final AbstractAccessMethod SELL_EXECUTED = AbstractAccessMethod.column("Sell Executed", double.class);
    public static final AbstractAccessMethod SELL_TARGET = AbstractAccessMethod.column("Sell Target", double.class);

    public static final AbstractAccessMethod[] POSITION_COLUMNS = { CUSTOMER, ACCOUNT, STRATEGY, SYMBOL, OPENING_POS, OPENING_POS_PRICE, BUY_AVERAGE_PRICE, BUY_COMMITTED, BUY_EXECUTED, BUY_TARGET, CURRENT_POS, CURRENT_POS_PRICE, NET_COMMITTED, OPENING_POS_UPDATE_TIME, PROFIT, SELL_AVERAGE_PRICE, SELL_COMMITTED, SELL_EXECUTED, SELL_TARGET };
}
