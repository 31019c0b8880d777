/*
 * Tests run against a live queue on localhost. open builds a queue in one access mode and connects
 * it, and listen turns listener callbacks into a blocking queue that the test thread polls with a
 * timeout. The two find helpers walk a Swing tree depth-first to reach the sender window's text
 * area and Send button. Each test disconnects its queues or disposes its windows in finally.
 */
package com.aldavio.library.msmq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.Test;

public class MSMQueueTest {

    private static MSMQueue open(String name, MSMQAccessMode mode) throws Exception {
        MSMQueue queue = new MSMQueue(new MSMQConfig("localhost", name, true, mode));
        queue.connect();
        return queue;
    }

    private static BlockingQueue<MSMQMessage> listen(MSMQueue queue) {
        // A thread-safe queue lets onMessage add from whichever thread delivers while the test
        // thread waits in poll.
        final BlockingQueue<MSMQMessage> received = new LinkedBlockingQueue<MSMQMessage>();
        queue.addListener(new MSMQMessageListener() {
            @Override
            public void onMessage(MSMQMessage message) {
                received.add(message);
            }
        });
        return received;
    }

    @Test
    public void listenerGetsEachSentMessageOnceUntilDisconnect() throws Exception {
        MSMQueue receiver = open("orders", MSMQAccessMode.RECEIVE);
        BlockingQueue<MSMQMessage> received = listen(receiver);
        MSMQueue sender = open("orders", MSMQAccessMode.SEND);

        sender.send("buy 100 IBM");
        sender.send(new MSMQMessage("sell 50 IBM", "order", "c-7", 1));
        assertEquals("buy 100 IBM", received.poll(5, TimeUnit.SECONDS).getMessage());
        MSMQMessage second = received.poll(5, TimeUnit.SECONDS);
        assertEquals("sell 50 IBM", second.getMessage());
        assertEquals("c-7", second.getCorrelationId());
        // poll returns null on timeout, so an empty 1.5 s wait shows that no message came twice.
        assertNull(received.poll(1500, TimeUnit.MILLISECONDS));

        receiver.disconnect();
        // Once the receiver has disconnected, a message that is still sent must not reach its
        // listener within 2.5 s.
        sender.send("after disconnect");
        assertNull(received.poll(2500, TimeUnit.MILLISECONDS));
        sender.disconnect();
    }

    @Test
    public void sendOnReceiveOnlyQueueAndConfigWithoutNameAreRefused() throws Exception {
        MSMQueue receiver = open("refusals", MSMQAccessMode.RECEIVE);
        try {
            // The send must throw MessageQueueException; any other exception type leaves the catch
            // and fails the test.
            receiver.send("not allowed");
            fail("a receive-only queue must refuse to send");
        } catch (ionic.Msmq.MessageQueueException expected) {
        } finally {
            receiver.disconnect();
        }
        try {
            // A null queue name is refused in the constructor, before any connect, with exactly
            // this message.
            new MSMQueue(new MSMQConfig("localhost", null, true, MSMQAccessMode.SEND));
            fail("a config without queue name must be refused");
        } catch (Exception expected) {
            assertEquals("Please specify queue name", expected.getMessage());
        }
    }

    @Test
    public void senderGuiSendsTheTypedMessage() throws Exception {
        // The test expects the GUI's message on gui-queue, so the name is set before main runs.
        System.setProperty("MSMQ_QUEUE_NAME", "gui-queue");
        MSMQueue receiver = open("gui-queue", MSMQAccessMode.RECEIVE);
        BlockingQueue<MSMQMessage> received = listen(receiver);
        MSMQMessageSenderGUI.main(new String[0]);
        try {
            // invokeAndWait puts the text in place on the event thread before the click is queued.
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (Frame frame : Frame.getFrames()) {
                        if (frame.isShowing() && frame.getTitle().startsWith("MSMQ Sender")) {
                            find(frame, JTextArea.class).setText("typed order");
                        }
                    }
                }
            });
            // invokeLater leaves the test thread free to poll while the click's send runs on the
            // event thread.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    for (Frame frame : Frame.getFrames()) {
                        if (frame.isShowing() && frame.getTitle().startsWith("MSMQ Sender")) {
                            find(frame, "Send").doClick();
                        }
                    }
                }
            });
            assertEquals("typed order", received.poll(5, TimeUnit.SECONDS).getMessage());
        } finally {
            // All windows are disposed, so the sender frame does not outlive the test when an
            // assertion fails.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            receiver.disconnect();
        }
    }

    /**
     * Returns the first button whose text equals text exactly, or null; a matching subtree is
     * searched twice, once to test and once to return.
     */
    private static AbstractButton find(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container && find((Container) child, text) != null) {
                return find((Container) child, text);
            }
        }
        return null;
    }

    /**
     * A child is checked before its own children and before later siblings, so the first instance
     * of type in that order is returned, or null.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
