/*
 * Stand-in for the host platform's column accessors of the activity blotter
 * (com.indigo.neuron.data.ActivityMethods): the columns of an execution report, read through the
 * message's getter of the same name (null where it has none).
 */
package com.indigo.neuron.data;

public final class ActivityMethods {

    private ActivityMethods() {
    }

    private static final AbstractAccessMethod SYMBOL = AbstractAccessMethod.column("Symbol", String.class);
    private static final AbstractAccessMethod SIDE = AbstractAccessMethod.column("Side", String.class);
    private static final AbstractAccessMethod EXEC_ID = AbstractAccessMethod.column("Exec ID", String.class);
    private static final AbstractAccessMethod TICKET_ID = AbstractAccessMethod.column("Ticket ID", String.class);
    private static final AbstractAccessMethod LAST_SHARES = AbstractAccessMethod.column("Last Shares", double.class);
    private static final AbstractAccessMethod LAST_PRICE = AbstractAccessMethod.column("Last Price", double.class);

    public static final AbstractAccessMethod[] ACTIVITY_COLUMNS = { SYMBOL, SIDE, EXEC_ID, TICKET_ID, LAST_SHARES, LAST_PRICE };
}
