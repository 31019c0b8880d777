package com.aldavio.library.msmq;

/**
 * Listener which gets notified when ever new message is received from queue.
 * 
 */
public interface MSMQMessageListener {

    /**
     * Called when new message is available in queue
     * 
     * @param message
     */
    public void onMessage(MSMQMessage message);
}
