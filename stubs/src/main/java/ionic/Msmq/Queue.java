/*
 * Stand-in for the ionic MSMQ client's queue handle (ionic.Msmq.Queue), which no registry serves.
 * Message Queuing itself is not rebuilt: named queues are kept in this process, one FIFO per full
 * queue name (names are case-insensitive, as in MSMQ). A handle sends when opened with the send bit
 * (2) of its access mode and receives with the receive bit (1); receive waits up to its timeout and
 * takes each message once. Failures carry MSMQ's HRESULTs.
 */
package ionic.Msmq;

import java.util.Locale;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class Queue {

    private static final int RECEIVE_ACCESS = 1;
    private static final int SEND_ACCESS = 2;
    private static final ConcurrentMap<String, BlockingDeque<Message>> QUEUES = new ConcurrentHashMap<String, BlockingDeque<Message>>();

    private final String name;
    private final int mode;
    private final BlockingDeque<Message> messages;
    private volatile int receiveMessageLength = Integer.MAX_VALUE;
    private volatile boolean closed;

    public Queue(String name, int mode) throws MessageQueueException {
        if (name == null || name.trim().isEmpty()) {
            throw new MessageQueueException("No queue name", MessageQueueException.INVALID_HANDLE);
        }
        this.name = name;
        this.mode = mode;
        String key = name.toLowerCase(Locale.ROOT);
        QUEUES.putIfAbsent(key, new LinkedBlockingDeque<Message>());
        messages = QUEUES.get(key);
    }

    public void setReceiveMessageLength(int length) {
        receiveMessageLength = length;
    }

    public void send(Message message) throws MessageQueueException {
        check(SEND_ACCESS);
        messages.addLast(message);
    }

    public Message receive(int timeoutMillis) throws MessageQueueException {
        check(RECEIVE_ACCESS);
        Message message;
        try {
            message = messages.pollFirst(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new MessageQueueException("Receive interrupted on " + name, MessageQueueException.IO_TIMEOUT);
        }
        if (message != null && closed) {
            messages.addFirst(message);
            message = null;
        }
        if (message == null) {
            throw new MessageQueueException("No message on " + name, MessageQueueException.IO_TIMEOUT);
        }
        if (message.getMessage() != null && message.getMessage().length() > receiveMessageLength) {
            messages.addFirst(message);
            throw new MessageQueueException("Message longer than " + receiveMessageLength + " on " + name,
                    MessageQueueException.BUFFER_OVERFLOW);
        }
        return message;
    }

    public void close() {
        closed = true;
    }

    private void check(int access) throws MessageQueueException {
        if (closed) {
            throw new MessageQueueException("Queue " + name + " is closed", MessageQueueException.INVALID_HANDLE);
        }
        if ((mode & access) == 0) {
            throw new MessageQueueException("Queue " + name + " is not open for " + (access == SEND_ACCESS ? "send" : "receive"),
                    MessageQueueException.ACCESS_DENIED);
        }
    }
}
