/*
 * Wraps one message queue connection with sending, listener-driven receiving and timed
 * reconnection. connect() opens the Queue, starts a receiver thread when listeners exist, wakes
 * that thread through connectMonitor and, if the interval is positive, starts a repeating timer
 * whose ReconnectTimerTask calls reconnect() while the volatile queue field is null. send()
 * connects on demand and retries once after a reconnect. The receiver thread polls whatever queue
 * is current and hands each message to handleMessage(), which calls listeners under this object's
 * lock. On a receive failure the thread drops the queue so the timer can reconnect, or stops
 * itself when no interval is set.
 */
package com.aldavio.library.msmq;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;

import ionic.Msmq.Message;
import ionic.Msmq.MessageQueueException;
import ionic.Msmq.Queue;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MSMQueue {

	/**
	 * Read once when the class loads, with 0 when the property is absent; only send(String) uses
	 * it.
	 */
	private static final int DEFAULT_TRANSACTION_FLAG = PropertyFile.getInstance().getInteger("MSMQ_TRANSACTION_FLAG", 0);

    private MSMQConfig config;
    /**
     * Null means disconnected; the receiver thread and the timer task read it without holding this
     * object's lock, hence volatile.
     */
    private volatile Queue queue;
    private List<MSMQMessageListener> messageListeners = new LinkedList<MSMQMessageListener>();
    private volatile ReceiverThread receiverThread;
    private volatile Timer reconnectTimer; 
    /**
     * The receiver thread waits here while queue is null; connect() and stopThread() notifyAll on
     * it so the wait ends early.
     */
    private Object connectMonitor = new Object();
    /**
     * Only checked when receive throws a MessageQueueException: while set, even the error code
     * that is normally skipped drops the queue. It is cleared after one such use.
     */
    private volatile boolean queueError = false;

    /**
     * Constructor that creates the queue but does not initiate the queue connection.
     * 
     * @param config - connection config
     * @throws Exception
     */
    public MSMQueue(MSMQConfig config) throws Exception {
        // Validation runs before anything is stored, so an invalid config fails construction.
        config.validate();
        this.config = config;
    }

    /**
     * Connects to the queue
     * 
     * @throws Exception Connection error
     */
    public synchronized void connect() throws Exception {
        // An already open queue returns at once, skipping the receiver and timer startup below.
        if (queue != null) return;
        try {
            queue = new Queue(config.getQueueFullName(), config.getMode());
            
            // Only a positive length is applied; otherwise the Queue keeps its own setting.
            if (config.getReceiveMessageLength() > 0) {
            	queue.setReceiveMessageLength(config.getReceiveMessageLength());
            }
            
            Log.info(getClass().getName(), "connect", "Connected to " + config);
            
            // Listeners kept across a disconnect() need their receiver thread back.
            if (!messageListeners.isEmpty()) startReceiverThread();
            
            // Wakes a receiver thread that is waiting for a queue, so it does not sleep out its
            // 60-second wait.
            synchronized (connectMonitor) {
				connectMonitor.notifyAll();
			}
        }
        catch (Exception e) {
            // Reset so the next send() or timer tick tries again from scratch.
            queue = null;
            if (config.isLogErrors()) Log.logException(5, "Could not connect to " + config, e);
            throw e;
        }
        finally {
            // Runs on failure too, so a failed first connect is still retried every interval;
            // repeated calls create no second timer.
            startReconnectThread();
        }
    }

    /**
     * Sends a text message
     * 
     * @param message Message
     * @throws Exception 
     */
    public synchronized void send(String message) throws Exception {
        // Label and correlation id are empty strings.
        send(new MSMQMessage(message, "", "", DEFAULT_TRANSACTION_FLAG));
    }
    
    /**
     * Sends a message
     * 
     * @param message message to send
     * @throws Exception 
     */
    public synchronized void send(MSMQMessage message) throws Exception { 
        try {
            // A failed connect goes straight to the outer catch, which logs and rethrows.
            if (queue == null) connect();
            
            try {
                send0(message);
            }
            catch (Exception e) {
            	// retry once after reconnecting
                reconnect();
                // If the retry also fails, that exception reaches the outer catch and is rethrown
                // to the caller.
                send0(message);
            }                
        }
        catch (Exception e) {
            if (config.isLogSends()) Log.error(getClass().getName(), "send", "Could not sent message: " + message + ", Reason: " + e.getMessage());
            throw e;
        }
    }
    
    private void send0(MSMQMessage message) throws Exception {    
        // Without a queue nothing is sent and no exception is raised.
        if (queue == null) return;
        try {
            queue.send(new Message(message.getMessage(), message.getLabel(), message.getCorrelationId(), message.getTransactionFlag()));
            if (config.isLogSends()) Log.info(getClass().getName(), "send", "Sent message: " + message);
        }
        catch (Exception e) {
            logException(e);
            throw e;
        }
    }
    
    /**
     * Reconnects to the queue
     * 
     * @throws Exception
     */
    public synchronized void reconnect() throws Exception {
        Log.info(getClass().getName(), "reconnect", "Reconnecting to " + config);
        // Even if closing throws, the finally block clears the queue and connects; an exception
        // from connect() then replaces the close error.
        try { disconnect0(); }
        finally { 
            queue = null;
            connect(); 
        }
    }
    
    /**
     * Disconnects from the queue
     * 
     * @throws Exception Disconnection error
     */
    public synchronized void disconnect() throws Exception {
    	// The timer stops first so it cannot reconnect during the close, then the receiver, then
    	// the queue closes. Listeners stay registered, so a later connect() restarts receiving.
    	stopReconnectThread();
    	stopReceiverThread();
    	disconnect0();
    }
    
    /**
     * Only closes the queue and leaves the timer and receiver running, which lets reconnect() and
     * the receiver thread use it.
     */
    private synchronized void disconnect0() throws Exception {
    	if (queue == null) return;
    	
    	try {
    		queue.close();
        }
    	catch (Exception e) {
    		logException(e);
        	throw e;
    	}
    	finally {
    		Log.info(getClass().getName(), "disconnect", "Disconnected from " + config);
            // Cleared even when close fails, so the connection counts as gone either way.
            queue = null;
    	}
    }
    
    private void logException(Exception e) {
        if (config.isLogErrors()) Log.logException(5, e);
    }

    private void startReconnectThread() {
    	// An interval of zero or less disables automatic reconnection.
    	if (config.getReconnectInterval() <= 0) return;
    	
    	if (reconnectTimer == null) {
    		Log.info(getClass().getName(), "startReconnectThread", "Starting reconect timer for : " + config.getQueueName() + " with " + config.getReconnectInterval() + " ms delay");
    		reconnectTimer = new Timer();
    		// First run after one interval, then every interval; with 5000 ms it ticks at 5 s, 10
    		// s, 15 s.
    		reconnectTimer.schedule(new ReconnectTimerTask(), config.getReconnectInterval(), config.getReconnectInterval());
    	}
    }
    
    private void stopReconnectThread() {
    	if (reconnectTimer != null) {
    		Log.info(getClass().getName(), "connect", "Cancelling reconect timer for : " + config.getQueueName());
    		// A cancelled Timer cannot be reused, so the field is cleared and the next connect()
    		// builds a new one.
    		reconnectTimer.cancel();
    		reconnectTimer = null;
    	}
    }
    
    private void startReceiverThread() {
    	// Modes whose MSMQAccessMode reports no receive capability never get a receiver thread.
    	if (!MSMQAccessMode.valueOf(config.getMode()).isReceiveMode()) return;
    	
    	// At most one receiver thread exists per instance.
    	if (receiverThread == null) {
    		receiverThread = new ReceiverThread();
    		receiverThread.start();
    	}
    }
    
    private void stopReceiverThread() {
    	if (receiverThread != null) {
    		receiverThread.stopThread();
    		receiverThread = null;
    	}
    }
    
    /**
     * Adds a listener for receiving messages from the queue.
     * 
     * @param l Listener
     */
    public synchronized void addListener(MSMQMessageListener l) {
		// Duplicates are ignored. The receiver may start before connect(); it then waits on
		// connectMonitor for a queue.
		if (messageListeners.contains(l)) return;
		
		messageListeners.add(l);
		startReceiverThread();
    }
    
    /**
     * Removes a listener
     * 
     * @param l Listener
     */
    public synchronized void removeListener(MSMQMessageListener l) {
		messageListeners.remove(l);
		// The thread stops once the last listener is gone.
		if (messageListeners.isEmpty()) stopReceiverThread();
    }

    /*
     * Receives messages from the queue and invokes all listeners for the message
     */
    private synchronized void handleMessage(MSMQMessage message) {
    	// Runs under this object's lock, so sends and connects wait while listeners run. A
    	// listener's exception is logged and the remaining listeners still run.
    	if (config.isLogReceives()) Log.info(getClass().getName(), "handleMessage", "Received message: " + message);
    	
    	for (MSMQMessageListener l : messageListeners) {
    		try {
    			l.onMessage(message);
    		}
    		catch (Exception e) {
    			Log.logException(5, e);
    		}
    	}
    }
    
    
    /**
     * Makes the next receive exception drop the queue, even one with the normally ignored code.
     */
    public void setQueueError(){
    	Log.info(getClass().getSimpleName(), "setQueueError", "Manual queue error");
    	queueError = true;
    }
    
    /*
     * Thread responsible for grabbing messages from queue
     */
    private class ReceiverThread extends Thread {
    	private volatile boolean stopped = false;
    	
    	private ReceiverThread() {
    		// Adds the queue name to the thread's default name so log lines can tell receivers
    		// apart.
    		setName("MSMQ-" + config.getQueueName() + "-Receiver-" + getName());
    	}
    	
    	@Override
    	public void run() {
    		Log.info(getClass().getName(), "run", "Running receiver thread: " + this.getName());
    		
    		try {
	    		while (!stopped) {
	    			
	    			// see if we have an existing queue from which to retrieve messages
	    			Queue q;
	    			// The field is copied into q so a concurrent disconnect that nulls it cannot
	    			// affect this pass. The loop waits at most 60 s per round until connect() or
	    			// stopThread() notifies.
	    			while ((q = queue) == null && !stopped) {
		    			synchronized (connectMonitor) {
							connectMonitor.wait(60L * 1000L); // check each 60 seconds
						}
	    			}
	    			// Reached only when stopped was set while waiting without a queue; the outer
	    			// loop then ends.
	    			if (q == null) continue;
	    			
	    			// receive(1000) passes a 1000 ms limit; the received message is copied into an
	    			// MSMQMessage before the listeners see it.
	    			try {
			    		// retrieve a pending message form the queue
	    				Message m = q.receive(1000);
			    		
						// handle the message
			    		handleMessage(new MSMQMessage(m.getMessage(), m.getLabel(), m.getCorrelationId(), m.getTransactionFlag()));
	    			}
	    			catch (MessageQueueException mqe) {
	    				// This error code is skipped unless a manual error is pending, and any
	    				// error after stopping just lets the loop check stopped again.
	    				if ((!queueError && mqe.getHresult() == -1072824293) || stopped) continue;
	    				
	    				// A manual error is consumed here, so it affects only one failure.
	    				if (queueError){
	    					queueError = false;
	    					Log.error(getClass().getSimpleName(), "run", "Queue Receive Error set manually");	
	    				}else{
	    					Log.logException(5, "Message receival failed", mqe);	
	    				}
	    				
	    				// drop the queue so the reconnect timer can reconnect, otherwise stop receiving
	    				if (config.getReconnectInterval() > 0) {
	    					// Close errors are ignored; disconnect0 still nulls queue, so the loop
	    					// goes back to waiting and the timer reconnects.
	    					try { disconnect0(); }
	    					catch (Exception e) { }
	    				}
	    				else {
	    					// With no reconnect timer nothing would restore the queue, so
	    					// receiving ends here.
	    					stopThread();
	    				}
	    			}
	    		}
    		}
    		catch (Exception e) {
    			// Any other exception, including an interrupt during the wait, ends the thread.
    			Log.logException(5, e);
    		}
    		finally {
    			Log.info(getClass().getName(), "run", "Exiting receiver thread: " + this.getName());
    		}
    	}
    	
    	public void stopThread() {
    		// The flag is set before notifying, so a thread woken from its wait sees it at once. A
    		// thread inside receive notices it only after that call returns.
    		stopped = true;
    		synchronized (connectMonitor) {
    			connectMonitor.notifyAll();
    		}
    	}
    }
    
    /*
     * TimerTask responsible for reconnecting to the queue while it is disconnected
     */
    private class ReconnectTimerTask extends TimerTask {
    	@Override
    	public void run() {
    		// Acts only while disconnected; failures are swallowed and the next tick tries again.
    		if (queue == null) {
    			try {
    				reconnect();
    			}
    			catch (Exception e) {
    			}
    		}
    	}
    }
    
    
    
    /*
     * Test Code
     */
    public static void main(String[] args) throws Exception {
    	
    	(new Thread(new Runnable() {
    		@Override
    		public void run() {
    			String queueName = "test-send-queue";
    			try {
    				System.out.println("Sleeping...");
    				// The sender starts 10 s after the receiver thread.
    				Thread.sleep(10 * 1000);
    				System.out.println("Woke up");
    				
    				MSMQConfig config = new MSMQConfig("localhost", "test-send-queue", true, MSMQAccessMode.SEND, false, false, true, 0);
    				
    				MSMQueue queue = new MSMQueue(config);
    				queue.connect();
    				System.out.println("Queue: " + queueName + " connected");
    				
					int i = 0;
					// Sends forever, one numbered message every 5 s, until an exception ends the
					// thread.
					while(true) {
						String message = "Sending message " + (++i);
						queue.send(message);
						System.out.println("Queue: " + queueName + ", sent message: " + message);
						Thread.sleep(5000);
					}
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	})).start();
    	
    	(new Thread(new Runnable() {
    		@Override
    		public void run() {
    			String queueName = "test-receive-queue";
    			try {
    				MSMQConfig config = new MSMQConfig("localhost", "test-receive-queue", true, MSMQAccessMode.RECEIVE, false, false, true, 0);
    				
    				MSMQueue queue = new MSMQueue(config);
    				queue.connect();
    				System.out.println("Queue: " + queueName + " connected");
    				
    				MSMQMessageListener listener = new MSMQMessageListener() {
    					@Override
    					public void onMessage(MSMQMessage message) {
    						System.out.println("Received from " + queueName + ": " + message.getMessage());
    					}
    				};
    				
    				// This thread ends after registering, while the receiver thread keeps
    				// delivering to the listener.
    				queue.addListener(listener);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	})).start();
    }
}
