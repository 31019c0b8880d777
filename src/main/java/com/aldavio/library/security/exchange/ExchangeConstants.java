package com.aldavio.library.security.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * A place to keep all constants realated to exchanges.
 */
public class ExchangeConstants {

    /** Private constructor to keep the class from being instantiated */
    private ExchangeConstants() {
    }

    /** Path used to retrieve market data benchmark configurations (TCA/Market Data Benchmarks) */
    public static final String CONFIG_KEY = "/TCA/Market Data Benchmarks";

    /** Key name for Market Data Benchmarks 'Exchanges' tab */
    public static final String EXCHANGES_KEY = "Exchanges";

    /** Key of the setting naming the Security Master column that holds the exchange */
    public static final String EXCHANGE_COLUMN_NAME = "Security Master Exchange Column";

    /** Default Security Master column holding the exchange */
    public static final String DEFAULT_EXCHANGE_COLUMN = "EXCHANGE";

    /** All Exchanges configuration path */
    public static final String MDB_EXCHANGES_CONFIG_PATH = CONFIG_KEY + "/" + EXCHANGES_KEY;

    /** All Exchanges row data list: the default rows when no exchange file can be read (none) */
    public static List<Object[]> exchangesRowData = new ArrayList<Object[]>();

}
