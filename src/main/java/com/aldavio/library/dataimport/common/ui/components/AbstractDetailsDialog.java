/*
 * A modal message dialog that shows an icon and an HTML-formatted message, with a collapsible
 * details area that subclasses supply. Construction builds the two labels. The StandardDialog
 * layout then calls createContentPanel, createButtonPanel and the custom dialog pane; the pane
 * creates the hidden details panel below the buttons. The "Details" button toggles that panel and
 * repacks the dialog. Callers use the showDialog family, which always runs on the event dispatch
 * thread. It sets the title, icon and text, then shows the dialog.
 */
package com.aldavio.library.dataimport.common.ui.components;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.dialog.StandardDialogPane;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is a custom standard dialog.
 *
 */
public abstract class AbstractDetailsDialog extends StandardDialog {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Height of details panel. */
    private final int PANEL_HEIGHT = 60;

    /** Details panel. */
    private JComponent detailsPanel;

    /** Icon label. */
    protected JLabel iconLabel;

    /** Message label. */
    protected JLabel messageLabel;

    /** Storage for original message. */
    protected String originalMessage = "";

    /**
     * Creates a modal dialog with the specified Dialog owner.
     */
    public AbstractDetailsDialog(Dialog owner) throws HeadlessException {
        // The labels are created right after the superclass constructor, because
        // createContentPanel dereferences iconLabel and messageLabel and must not see nulls.
        super(owner, true);
        createComponents();
    }

    public AbstractDetailsDialog(Frame owner) {
        super(owner, true);
        createComponents();
    }

    /**
     * Returning null makes layoutComponents skip the banner, and final stops subclasses adding
     * one.
     */
    @Override
    public final JComponent createBannerPanel() {
        return null;
    }

    @Override
    public final  JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        iconLabel.setVerticalAlignment(JLabel.TOP);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        panel.add(iconLabel, BorderLayout.WEST);
        JPanel p = new JPanel(new BorderLayout());
        p.add(messageLabel, BorderLayout.NORTH);

        panel.add(p, BorderLayout.CENTER);

        // Width comes from the subclass, while height is fixed at PANEL_HEIGHT, so long messages
        // must fit or be formatted within 60 pixels.
        panel.setPreferredSize(new Dimension(getDetailsPanelWidth(), PANEL_HEIGHT));

        return panel;
    }

    @Override
    public final ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();

        final JButton okButton = new JButton();
        final JButton cancelButton = new JButton();
        final JButton detailButton = new JButton();
        detailButton.setMnemonic('D');

        okButton.setName("OK");
        cancelButton.setName("CANCEL");

        // OK and Cancel differ only in the result code they record before hiding and disposing the
        // dialog. Callers read that code once the modal show returns.
        okButton.setAction(new AbstractAction("OK") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
                dispose();
            }
        });

        cancelButton.setAction(new AbstractAction("Cancel") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_CANCELLED);
                setVisible(false);
                dispose();
            }
        });
        // detailsPanel is assigned in the pane's layoutComponents, so this toggle relies on layout
        // having run before the button can be clicked. pack() resizes the window to include or
        // drop the details panel.
        detailButton.setAction(new AbstractAction("Details >>") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if(detailsPanel.isVisible()) {
                    detailsPanel.setVisible(false);
                    putValue(AbstractAction.NAME, "Details >>");
                }
                else {
                    detailsPanel.setVisible(true);
                    putValue(AbstractAction.NAME, "<< Details");
                }

                pack();
                if(keepDialogCentered()) {
                    JideSwingUtilities.centerWindow(AbstractDetailsDialog.this);
                }
            }
        });

        // Escape, the default action and the root pane's default button all go to Cancel's action,
        // so dismissing the dialog without clicking records RESULT_CANCELLED. This holds even when
        // the Cancel button itself is not shown.
        setDefaultCancelAction(cancelButton.getAction());
        setDefaultAction(cancelButton.getAction());
        getRootPane().setDefaultButton(cancelButton);

        // With the default overrides, the panel holds OK and Details but no Cancel.
        if(showOKButton()) {
            buttonPanel.add(okButton, "AFFIRMATIVE");
        }

        if(showCancelButton()) {
            buttonPanel.addButton(cancelButton, "CANCEL");
        }

        buttonPanel.addButton(detailButton, "ALTERNATIVE");
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPanel.setSizeConstraint(1);

        return buttonPanel;
    }

    /**
     * Shows message dialog.
     *
     * @param message message
     */
    public final void showDialog(String message) {
        showDialog("Information", message);
    }

    /**
     * Shows message dialog.
     *
     * @param title title
     * @param message message
     */
    public final void showDialog(String title, String message) {
        showDialog(JOptionPane.INFORMATION_MESSAGE, title, message);
    }

    /**
     * Shows error dialog.
     *
     * @param title title
     * @param message message
     */
    public final void showErrorDialog(String title, String message) {
        showDialog(JOptionPane.ERROR_MESSAGE, title, message);
    }

    /**
     * Shows dialog of the given message type, on the event dispatch thread.
     *
     * @param type message type
     * @param title title
     * @param message message
     */
    public final void showDialog(final int type, final String title, final String message) {
        // Called off the event dispatch thread, the method re-posts itself and returns at once
        // without waiting. On the event dispatch thread it blocks in setVisible(true) until the
        // modal dialog closes.
        if(!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(type, title, message);
                }
            });
            return;
        }
        setTitle(title);

        // The raw message is kept for getLabelMessage, while the label shows the HTML form made by
        // StringMethods.formatHtml.
        originalMessage = message;
        iconLabel.setIcon(getIconByType(type));
        messageLabel.setText(StringMethods.formatHtml(message));

        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Stores original message.
     *
     * @param msg message
     */
    protected void storeOriginalMessage(String msg) {
        originalMessage = msg;
    }

    /**
     * Sets icon.
     *
     * @param icon icon
     */
    protected void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }

    /**
     * Gets icon by type.
     *
     * @param type type
     * @return icon
     */
    protected Icon getIconByType(int type) {
        Icon icon = UIDefaultsLookup.getIcon("OptionPane.informationIcon");

        // The default label shares the INFORMATION_MESSAGE case, so any other type, for example
        // PLAIN_MESSAGE, gets the information icon set before the switch.
        switch(type) {
            default:
                case JOptionPane.INFORMATION_MESSAGE: {
                    break;
                }

            case JOptionPane.ERROR_MESSAGE: {
                icon = UIDefaultsLookup.getIcon("OptionPane.errorIcon");
                break;
                }

            // A warning uses the bundled 32x32 image and falls back to the look-and-feel icon only
            // if that image loaded as null.
            case JOptionPane.WARNING_MESSAGE: {
                icon = UIProperties.IMAGES.LARGE_WARNING_ICON;
                if(icon == null) {
                    icon = UIDefaultsLookup.getIcon("OptionPane.warningIcon");
                }
                break;
                }

            case JOptionPane.QUESTION_MESSAGE: {
                icon = UIDefaultsLookup.getIcon("OptionPane.questionIcon");
                break;
                }
        }

        return icon;
    }

    @Override
    protected final StandardDialogPane createStandardDialogPane() {
        // The pane stacks its parts top to bottom: banner, content, then a FIX button row that
        // keeps its size, then the VARY details panel, which takes any extra height.
        StandardDialogPane pane = this.new DefaultStandardDialogPane() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void layoutComponents(Component bannerPanel, Component contentPanel, ButtonPanel buttonPanel) {
                setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
                if(bannerPanel != null) {
                    add(bannerPanel);
                }

                if(contentPanel != null) {
                    add(contentPanel);
                }

                add(buttonPanel, JideBoxLayout.FIX);
                // The subclass's details panel is built here, during layout rather than at
                // construction, and starts hidden until the Details button is pressed.
                detailsPanel = createDetailsPanel();
                add(detailsPanel, JideBoxLayout.VARY);
                detailsPanel.setVisible(false);
            }
        };
        return pane;
    }

    protected String getLabelMessage() {
        return originalMessage;
    }

    protected abstract JComponent createDetailsPanel();

    protected abstract int getDetailsPanelWidth();

    protected boolean keepDialogCentered() {
        return true;
    }

    protected boolean showOKButton() {
        return true;
    }

    protected boolean showCancelButton() {
        return false;
    }

    private void createComponents() {
        iconLabel = new JLabel();
        messageLabel = new JLabel(" ");
    }
}
