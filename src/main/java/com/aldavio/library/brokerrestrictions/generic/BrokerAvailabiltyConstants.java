/*
 * Holds shared string constants for the broker availability code: severity and mode labels,
 * application names, a destination name, a basket name and two forms of the pipe separator.
 */
package com.aldavio.library.brokerrestrictions.generic;

public class BrokerAvailabiltyConstants {

    public static final String PASSWORD = "Password";
    public static final String HARD = "Hard";
    public static final String NONE = "None";    
    /**
     * The backslash escapes the pipe for regex methods such as String.split, where a bare | means
     * alternation; use PIPE for plain-text joins.
     */
    public static final String PIPE_REGEX = "\\|";    
    public static final String PIPE = "|";
    public static final String PAPER_DESTINATION = "PAPER";
    public static final String NONE_INDICATOR = "";    
    public static final String OVERRIDE = "Override";
    public static final String WARNING = "Warning";
    public static final String CCW ="CCW";
    public static final String MINDER ="Minder";
    public static final String OE_APP = "OrderExecutionApp";
    public static final String PAIRS = "Pairs";
    public static final String WAVE_OPTIMIZER = "Wave Optimizer";
    
    public static final String DEFAULT_BASKET = "DEFAULT_BASKET";
}
