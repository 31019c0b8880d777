package com.aldavio.library.msmq;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * MSMQ configuration
 * 
 */
public class MSMQConfig {

    /**
     * These defaults hold only for the no-arg constructor. The full constructor overwrites every
     * field except receiveMessageLength.
     */
    private String  host                 = "localhost";
    private String  queueName            = null;
    private boolean isPrivate            = true;
    private int     mode                 = MSMQAccessMode.RECEIVE_AND_SEND.getMode();

    private boolean logSends             = true;
    private boolean logReceives          = true;
    private boolean logErrors            = true;
    private int     reconnectInterval    = -1;

    /**
     * Only setReceiveMessageLength changes this; both constructors keep 10240.
     */
    private int     receiveMessageLength = 10240;

    /**
     * Default configuration
     */
    public MSMQConfig() {
        // Nothing to do
    }

    /**
     * Configuration with given info
     * 
     * @param host
     * @param queueName
     * @param isPrivate
     * @param mode
     */
    public MSMQConfig(String host, String queueName, boolean isPrivate, MSMQAccessMode mode) {
        // Unlike the no-arg defaults, this turns off send and receive logging and keeps error
        // logging.
        this(host, queueName, isPrivate, mode, false, false, true, -1);
    }

    /**
     * Configuration with given info
     * 
     * @param host
     * @param queueName
     * @param isPrivate
     * @param mode
     * @param logSends
     * @param logReceives
     * @param logErrors
     * @param reconnectInterval
     */
    public MSMQConfig(String host, String queueName, boolean isPrivate, MSMQAccessMode mode, boolean logSends, boolean logReceives,
            boolean logErrors, int reconnectInterval) {
        this.host = host;
        this.queueName = queueName;
        this.isPrivate = isPrivate;
        // A null mode throws NullPointerException here. Mode is stored as an int, so setMode(int)
        // can hold values outside the enum until validate.
        this.mode = mode.getMode();
        this.logSends = logSends;
        this.logReceives = logReceives;
        this.logErrors = logErrors;
        this.reconnectInterval = reconnectInterval;
    }

    /**
     * Returns the host for queue
     * 
     * @return
     */
    public String getHost() {
        return host;
    }

    /**
     * Retuns queue name for connection
     * 
     * @return
     */
    public String getQueueName() {
        return queueName;
    }

    /**
     * Returns true if queue is private
     * 
     * @return
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * Returns true if queue is private
     * 
     * @return
     */
    public boolean isIsPrivate() {
        return isPrivate;
    }

    /**
     * Retuns mode for queue as int value
     * 
     * @return
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns true if sends must be logged
     * 
     * @return
     */
    public boolean isLogSends() {
        return logSends;
    }

    /**
     * Returns true if receives must be logged
     * 
     * @return
     */
    public boolean isLogReceives() {
        return logReceives;
    }

    /**
     * Returns true if errors must be logged
     * 
     * @return
     */
    public boolean isLogErrors() {
        return logErrors;
    }

    /**
     * Returns the reconnect interval in millis
     * 
     * @return
     */
    public int getReconnectInterval() {
        return reconnectInterval;
    }

    /**
     * Receive the message of given length from queue
     * 
     * @return
     */
    public int getReceiveMessageLength() {
        return receiveMessageLength;
    }

    /**
     * Receive the message of given length from queue
     * 
     * @param receiveMessageLength
     */
    public void setReceiveMessageLength(int receiveMessageLength) {
        this.receiveMessageLength = receiveMessageLength;
    }

    /**
     * Sets the host for queue
     * 
     * @param host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Sets queue name for connection
     * 
     * @param queueName
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    /**
     * Sets the queue to private or public as specified
     * 
     * @param isPrivate
     */
    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Sets mode for queue as int value
     * 
     * @param mode
     */
    public void setMode(int mode) {
        // Any int is accepted here; only validate rejects a value that is not a known mode.
        this.mode = mode;
    }

    /**
     * Sets detailed mode for queue
     * 
     * @param mode
     */
    public void setMode(MSMQAccessMode mode) {
        this.mode = mode.getMode();
    }

    /**
     * Sets logging for sends
     * 
     * @param logSends
     */
    public void setLogSends(boolean logSends) {
        this.logSends = logSends;
    }

    /**
     * Sets logging for receives
     * 
     * @param logReceives
     */
    public void setLogReceives(boolean logReceives) {
        this.logReceives = logReceives;
    }

    /**
     * Sets logging for errors
     * 
     * @param logErrors
     */
    public void setLogErrors(boolean logErrors) {
        this.logErrors = logErrors;
    }

    /**
     * Sets reconnect interval in millis
     * 
     * @param reconnectInterval
     */
    public void setReconnectInterval(int reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    /**
     * Returns the full name for queue
     * 
     * @return
     */
    public String getQueueFullName() {
        return MSMQUtil.getQueueFullName(host, queueName, isPrivate);
    }

    @Override
    public String toString() {
        // Prefixes the reflected field dump with the full queue name.
        return getQueueFullName() + " - " + ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * Verify the configuration and throw appropriate exception with reason if configuration failed validation
     * 
     * @throws Exception
     */
    public void validate() throws Exception {
        // A null host fails here, though getQueueFullName alone would map it to ".". An empty
        // queue name passes.
        if (host == null) {
            throw new Exception("Please specify host");
        }
        if (queueName == null) {
            throw new Exception("Please specify queue name");
        }
        if (MSMQAccessMode.valueOf(mode) == null) {
            throw new Exception("Invalid queue access mode: " + mode);
        }
    }

    /**
     * The first config has a null host, so its printed full name uses ".".
     */
    public static void main(String[] args) {
        System.out.println(new MSMQConfig(null, "queue", false, MSMQAccessMode.SEND, true, true, true, 60000));
        System.out.println(new MSMQConfig("192.168.3.119", "queue", true, MSMQAccessMode.RECEIVE, true, true, true, -1));
    }
}
