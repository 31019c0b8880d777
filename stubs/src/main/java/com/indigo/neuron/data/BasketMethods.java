/*
 * Stand-in for the host platform's column accessors of the basket blotters (com.indigo.neuron.data.BasketMethods).
 * The library reads no column of these types itself, so the stand-in lists none.
 */
package com.indigo.neuron.data;

public final class BasketMethods {

    private BasketMethods() {
    }

    public static final AbstractAccessMethod BASK_ID = AbstractAccessMethod.column("Bask Id", String.class);
    public static final AbstractAccessMethod SIDE = AbstractAccessMethod.column("Side", String.class);
    public static final AbstractAccessMethod CUSTOMER = AbstractAccessMethod.column("Customer", String.class);
    public static final AbstractAccessMethod ACCOUNT = AbstractAccessMethod.column("Account", String.class);
    public static final AbstractAccessMethod STRATEGY = AbstractAccessMethod.column("Strategy", String.class);
    public static final AbstractAccessMethod NUMBER_OF_NAMES = AbstractAccessMethod.column("Number Of Names", double.class);
    public static final AbstractAccessMethod NUMBER_OF_WAVES = AbstractAccessMethod.column("Number Of Waves", double.class);
    public static final AbstractAccessMethod PERCENT_EXECUTED = AbstractAccessMethod.column("Percent Executed", double.class);
    public static final AbstractAccessMethod PERCENT_EXECUTED_SENT = AbstractAccessMethod.column("Percent Executed Sent", double.class);
    public static final AbstractAccessMethod PERCENT_COMMITTED = AbstractAccessMethod.column("Percent Committed", double.class);
    public static final AbstractAccessMethod PERCENT_SENT = AbstractAccessMethod.column("Percent Sent", double.class);
    public static final AbstractAccessMethod DATE_LOADED = AbstractAccessMethod.column("Date Loaded", String.class);
    public static final AbstractAccessMethod EXECUTED_SHARES = AbstractAccessMethod.column("Executed Shares", double.class);
    public static final AbstractAccessMethod EXECUTED_STRIKE_VALUE = AbstractAccessMethod.column("Executed Strike Value", double.class);
    public static final AbstractAccessMethod EXECUTED_VALUE = AbstractAccessMethod.column("Executed Value", double.class);
    public static final AbstractAccessMethod EXPECTED_VALUE = AbstractAccessMethod.column("Expected Value", double.class);
    public static final AbstractAccessMethod LEAVES_SHARES = AbstractAccessMethod.column("Leaves Shares", double.class);
    public static final AbstractAccessMethod LEAVES_VALUE = AbstractAccessMethod.column("Leaves Value", double.class);
    public static final AbstractAccessMethod OPEN_VALUE = AbstractAccessMethod.column("Open Value", double.class);
    public static final AbstractAccessMethod OPEN_SHARES = AbstractAccessMethod.column("Open Shares", double.class);
    public static final AbstractAccessMethod PRIOR_CLOSE_VALUE = AbstractAccessMethod.column("Prior Close Value", double.class);
    public static final AbstractAccessMethod QUICK_CANCEL = AbstractAccessMethod.column("Quick Cancel", String.class);
    public static final AbstractAccessMethod QUICK_CREATE_WAVE = AbstractAccessMethod.column("Quick Create Wave", String.class);
    public static final AbstractAccessMethod REALIZED_PROFIT = AbstractAccessMethod.column("Realized Profit", double.class);
    public static final AbstractAccessMethod SENT_MARKET_VALUE = AbstractAccessMethod.column("Sent Market Value", double.class);
    public static final AbstractAccessMethod SENT_SHARES = AbstractAccessMethod.column("Sent Shares", double.class);
    public static final AbstractAccessMethod STATUS = AbstractAccessMethod.column("Status", String.class);
    public static final AbstractAccessMethod STRIKE_VALUE = AbstractAccessMethod.column("Strike Value", double.class);
    public static final AbstractAccessMethod TIME_LOADED = AbstractAccessMethod.column("Time Loaded", String.class);
    public static final AbstractAccessMethod TOTAL_SHARES = AbstractAccessMethod.column("Total Shares", double.class);
    public static final AbstractAccessMethod UNREALIZED_PROFIT = AbstractAccessMethod.column("Unrealized Profit", double.class);

    public static final AbstractAccessMethod[] BASKET_COLUMNS = { BASK_ID, SIDE, CUSTOMER, ACCOUNT, STRATEGY, NUMBER_OF_NAMES, NUMBER_OF_WAVES, PERCENT_EXECUTED, PERCENT_EXECUTED_SENT, PERCENT_COMMITTED, PERCENT_SENT, DATE_LOADED, EXECUTED_SHARES, EXECUTED_STRIKE_VALUE, EXECUTED_VALUE, EXPECTED_VALUE, LEAVES_SHARES, LEAVES_VALUE, OPEN_VALUE, OPEN_SHARES, PRIOR_CLOSE_VALUE, QUICK_CANCEL, QUICK_CREATE_WAVE, REALIZED_PROFIT, SENT_MARKET_VALUE, SENT_SHARES, STATUS, STRIKE_VALUE, TIME_LOADED, TOTAL_SHARES, UNREALIZED_PROFIT };

    public static final AbstractAccessMethod[] INDEX_BASKET_COLUMNS = BASKET_COLUMNS.clone();
}
