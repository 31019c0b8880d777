/*
 * Stand-in for the ionic MSMQ client's message (ionic.Msmq.Message), which no registry serves: body,
 * label, correlation id and transaction flag.
 */
package ionic.Msmq;

public class Message {

    private final String message;
    private final String label;
    private final String correlationId;
    private final int transactionFlag;

    public Message(String message, String label, String correlationId, int transactionFlag) {
        this.message = message;
        this.label = label;
        this.correlationId = correlationId;
        this.transactionFlag = transactionFlag;
    }

    public String getMessage() {
        return message;
    }

    public String getLabel() {
        return label;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public int getTransactionFlag() {
        return transactionFlag;
    }
}
