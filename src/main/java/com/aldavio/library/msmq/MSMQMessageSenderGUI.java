/*
 * Opens a Swing window for typing a message and sending it to one MSMQ queue. main reads host,
 * queue name and privacy from system properties, opens the queue in send mode, then builds the
 * frame. The Send button's listener uses that same queue for every send. The result of each send
 * is shown in a dialog over the text area.
 */
package com.aldavio.library.msmq;

import com.indigo.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * GUI to send messages to msmq
 * 
 */
public class MSMQMessageSenderGUI {

    /**
     * Create message panel for send
     * 
     * @return
     */
    private static JPanel createMessageGUI(final MSMQueue queue) {
        final JTextArea textArea = new JTextArea("Please enter the message to send");
        textArea.setRows(20);
        textArea.setColumns(60);

        JButton okButton = new JButton("Send");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String message = textArea.getText();
                // Only empty or null text is ignored; the starting prompt text is non-empty, so
                // pressing Send without editing sends the prompt itself.
                if (StringUtils.nullOrEmpty(message)) {
                    // Ignore
                    return;
                }
                try {
                    queue.send(message);
                    UIUtils.showMessage("Sent the message: " + message, textArea);
                } catch (Exception e1) {
                    Log.logException(5, e1);
                    // The error dialog shows the exception message, and the window stays open so
                    // the user can try again.
                    UIUtils.showError("Cannot send the message, Reason: " + e1.getMessage(), textArea);
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        panel.add(okButton, BorderLayout.SOUTH);
        return panel;
    }

    public static void main(String[] args) throws Exception {
        PropertyFile.getInstance().init(System.getProperties());
        // MSMQ_IS_PRIVATE defaults to "True", so the queue is treated as private unless the
        // property says otherwise.
        MSMQConfig config = new MSMQConfig(System.getProperty("MSMQ_HOST", "localhost"), //
                System.getProperty("MSMQ_QUEUE_NAME", "test-queue"), //
                PropertyFile.isTrue(System.getProperty("MSMQ_IS_PRIVATE", "True")), //
                MSMQAccessMode.SEND);
        config.setLogSends(true);

        final MSMQueue queue = new MSMQueue(config);
        // The queue is connected before the frame is built, so a connection failure ends main
        // before any window appears.
        queue.connect();

        JFrame frame = new JFrame("MSMQ Sender: " + config.getQueueFullName());
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(createMessageGUI(queue), BorderLayout.CENTER);

        MultiMonitorUtilities.centerComponent(frame);
        // Closing the window ends the JVM, so the connected queue is never closed explicitly.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
