package com.aldavio.library.msmq;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * MSMQ message container
 * 
 * @see MSMQMessageListener
 */
public class MSMQMessage implements Serializable {

    /**
     * Changing fields without changing this can break reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String            message;
    private String            label;
    private String            correlationId;
    private int               transactionFlag;

    /**
     * Constructs message object with given info
     * 
     * @param message
     * @param label
     * @param correlationId
     * @param transactionFlag
     */
    public MSMQMessage(String message, String label, String correlationId, int transactionFlag) {
        this.message = message;
        this.label = label;
        this.correlationId = correlationId;
        this.transactionFlag = transactionFlag;
    }

    /**
     * Message which is sent
     * 
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * Label for message
     * 
     * @return
     */
    public String getLabel() {
        return label;
    }

    /**
     * Correlation Id of the message<br>
     * e.g., Request message and acknowledgment of the request message may have same correlationId
     * 
     * @return
     */
    public String getCorrelationId() {
        return correlationId;
    }

    /**
     * Message transaction flag
     * 
     * @return
     */
    public int getTransactionFlag() {
        return transactionFlag;
    }

    @Override
    public String toString() {
        // The output includes the full message text.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
