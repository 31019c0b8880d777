/*
 * Stand-in for the ionic MSMQ client's error (ionic.Msmq.MessageQueueException), which no registry
 * serves: a message with the HRESULT of the failed queue call.
 */
package ionic.Msmq;

public class MessageQueueException extends Exception {

    private static final long serialVersionUID = 1L;

    /** MQ_ERROR_IO_TIMEOUT: no message arrived within the receive timeout. */
    public static final int IO_TIMEOUT = 0xC00E001B;
    /** MQ_ERROR_INVALID_HANDLE: the queue was closed. */
    public static final int INVALID_HANDLE = 0xC00E0007;
    /** MQ_ERROR_ACCESS_DENIED: the queue was not opened for this kind of access. */
    public static final int ACCESS_DENIED = 0xC00E0025;
    /** MQ_ERROR_BUFFER_OVERFLOW: the message is longer than the receive length. */
    public static final int BUFFER_OVERFLOW = 0xC00E001A;

    private final int hresult;

    public MessageQueueException(String message, int hresult) {
        super(message + " (hr=0x" + Integer.toHexString(hresult) + ")");
        this.hresult = hresult;
    }

    public int getHresult() {
        return hresult;
    }
}
