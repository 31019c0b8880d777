/*
 * Blocks its owner until dismissed. Every constructor passes modal=true and builds the same label,
 * progress bar and Cancel row through init, and the two-argument forms reuse the message as the
 * title. createBlockingDialog finds a Frame or Dialog owner from any component so the dialog
 * centres over it. setCancellable adds or removes the Cancel row and switches the close button
 * between disposing and doing nothing.
 */
package com.aldavio.library.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class is used to block the gui with a modal dialog
 * showing a message and an indeterminate progress bar.
 */
public class BlockingDialog extends JDialog {

    private String message;

    private JLabel label;

    private JProgressBar progressBar;

    private JButton cancelButton;

    private JPanel panel;

    private JPanel cancelPanel;

    public BlockingDialog(Frame owner, String message) {
        super(owner, message, true);
        init(message);
    }

    public BlockingDialog(Dialog owner, String message) {
        super(owner, message, true);
        init(message);
    }

    public BlockingDialog(Frame owner, String message, String title) {
        super(owner, title, true);
        init(message);
    }

    public BlockingDialog(Dialog owner, String message, String title) {
        super(owner, title, true);
        init(message);
    }

    public static BlockingDialog createBlockingDialog(Component parentComp, String message, String title) {
        // A null component, or one not yet in a window, gives a null owner and so an ownerless
        // dialog through the Frame constructor. An owner that is neither a Frame nor a Dialog is
        // also dropped to null, since this class only has constructors for those two owner types.
        Window owner = (parentComp != null) ? SwingUtilities.getWindowAncestor(parentComp) : null;
        BlockingDialog blockingDialog = null;
        if (owner == null || owner instanceof Frame) {
            blockingDialog = new BlockingDialog((Frame) owner, message, title);
        } else if (owner instanceof Dialog) {
            blockingDialog = new BlockingDialog((Dialog) owner, message, title);
        } else {
            blockingDialog = new BlockingDialog((Frame) null, message, title);
        }
        return blockingDialog;
    }

    public String getMessage() {
        return message;
    }

    private void init(String message) {
        this.message = message;
        setupGUI();
    }

    protected void setupGUI() {
        label = new JLabel(message);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Hiding the modal dialog lets a pending setVisible(true) call in the caller
                // return, and disposing it fires windowClosed below.
                BlockingDialog.this.setVisible(false);
                BlockingDialog.this.dispose();
            }
        });

        this.addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent e) {
                // Stops the indeterminate animation once the dialog is disposed, whether by Cancel
                // or by the window's close button under DISPOSE_ON_CLOSE.
                progressBar.setIndeterminate(false);
            }
        });

        cancelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        cancelPanel.add(cancelButton);

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        panel.add(label, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(cancelPanel, BorderLayout.SOUTH);

        setContentPane(panel);

        this.setResizable(false);
        // Closing from the title bar disposes the dialog by default, matching Cancel;
        // setCancellable(false) changes this.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        pack();

        // Centres over the owner; with a null owner Swing centres the dialog on the screen.
        this.setLocationRelativeTo(getOwner());
    }

    public JLabel getLabel() {
        return label;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JPanel getPanel() {
        return panel;
    }

    public JPanel getCancelPanel() {
        return cancelPanel;
    }

    /**
     * Re-adding cancelPanel when it is already present puts it back in the same SOUTH slot,
     * leaving a single Cancel row. The dialog is repacked and recentred afterwards because its
     * height changes.
     */
    public void setCancellable(boolean cancellable) {
        if (cancellable) {
            panel.add(cancelPanel, BorderLayout.SOUTH);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        } else {
            panel.remove(cancelPanel);
            this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }
        panel.revalidate();
        pack();

        this.setLocationRelativeTo(getOwner());
    }

    /**
     * Because the dialog is modal, "Closed" is printed only after Cancel or the close button
     * dismisses it.
     */
    public static void main(String[] args) {
        BlockingDialog dialog = new BlockingDialog((Frame) null, "<html><font color=red>Getting data from the database...</font></html>", "Test");
        dialog.setCancellable(true);
        dialog.setVisible(true);
        System.out.println("Closed");
    }

}
