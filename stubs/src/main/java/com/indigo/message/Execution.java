/*
 * Stand-in for the host platform's execution report (com.indigo.message.Execution, FIX "8").
 */
package com.indigo.message;

public class Execution extends TicketMessage {

    private static final long serialVersionUID = 1L;

    private final String execID;
    private final String execType;
    private final String execTransType;
    private final String symbol;

    public Execution(String ticketID, String clOrdID, String execID, String execType, String execTransType,
            String symbol, int direction) {
        super(EXECUTION, "8", ticketID, direction);
        setClOrdID(clOrdID);
        this.execID = execID;
        this.execType = execType;
        this.execTransType = execTransType;
        this.symbol = symbol;
    }

    public String getExecID() {
        return execID;
    }

    public String getExecType() {
        return execType;
    }

    public String getExecTransType() {
        return execTransType;
    }

    public String getSymbol() {
        return symbol;
    }
}
