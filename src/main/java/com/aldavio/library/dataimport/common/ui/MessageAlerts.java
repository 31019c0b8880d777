package com.aldavio.library.dataimport.common.ui;

import com.indigo.neuron.gui.ProgressComboBox;
import com.indigo.neuron.gui.StatusController;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.library.dataimport.common.ui.components.TextDetailsDialog;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Provides mechanism to show a message through a dialog Or on status field.
 *
 */
public abstract class MessageAlerts {
    /**
     * May be called from any thread. Off the dispatch thread the call is reposted and returns at
     * once, without waiting for the dialog.
     */
    public static void showMessageDialog(final Component parent, final Object message, final String title, final int messageType) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showMessageDialog(parent, message, title, messageType);
                }
            });

            return;
        }

        if (message instanceof String) {
            String textMsg = message.toString();

            // Any string containing "html" or "HTML" anywhere is treated as markup and shown
            // unwrapped. Mixed case such as "Html" is not matched and is word-wrapped.
            boolean isHTMLFormatted = textMsg.contains("html") || textMsg.contains("HTML");

            if (isHTMLFormatted) {
                JideOptionPane.showMessageDialog(parent, textMsg, title, messageType);
            } else {
                JideOptionPane.showMessageDialog(parent, StringMethods.wordWrap(textMsg), title, messageType);
            }
        } else {
            // Non-string messages such as components or icons are passed through untouched.
            JideOptionPane.showMessageDialog(parent, message, title, messageType);
        }
    }

    public static void showErrorDialog(Component parent, Object message, String title) {
        showMessageDialog(parent, message, title, JideOptionPane.ERROR_MESSAGE);
    }

    public static void showWarningDialog(Component parent, Object message, String title) {
        showMessageDialog(parent, message, title, JideOptionPane.WARNING_MESSAGE);
    }

    public static void showInfoDialog(Component parent, Object message, String title) {
        showMessageDialog(parent, message, title, JideOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Displays a dialog asking users to pick an option. The options are passed in an array of Objects. Typically,
     * these will be Strings, but they could also be Icons or any object that the renderer can handle.
     *
     * @param parent  the parent component for the dialog
     * @param message the message to display
     * @param title   the title string for the dialog
     * @param options an array of objects indicating the possible choices the user can make. If the objects are
     *                Icons, they are rendered as icons
     * @return the choice selected by the user, or -1 if nothing was selected
     */
    static public int showOptionDialog(Component parent, Object message, String title, Object[] options) {
        // options must be non-null and non-empty, because options[0] becomes the default choice.
        // Otherwise this throws before any dialog appears.
        return showOptionDialog(parent, message, title, JideOptionPane.OK_CANCEL_OPTION,
                JideOptionPane.PLAIN_MESSAGE, null, options, options[0]);
    }

    /**
     * This is a static function that displays a dialog asking users to pick an option. The options are passed in an
     * array of Objects. Typically, these will be Strings, but they could also be Icons or any object that the renderer
     * can handle.
     *
     * @param parent       the parent component for the dialog
     * @param message      the message to display
     * @param title        the title string for the dialog
     * @param optionType   an integer designating the options available on the dialog
     * @param messageType  an integer designating the kind of message this is, primarily used to control the default
     *                     icon used
     * @param icon         the icon to display in the dialog
     * @param options      an array of objects indicating the possible choices the user can make. If the objects are
     *                     Icons, they are rendered as icons
     * @param initialValue the object that represents the default selection for the dialog
     * @return an integer indicating the option chosen by the user
     */
    static public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
        // Because these return the user's choice, they run on the calling thread with no handoff
        // to the dispatch thread.
        return JideOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
    }

    /**
     * Brings up a dialog with the title, specified by title. Message is the text to be displayed inside the dialog.
     * Will have 2 buttons YES and NO.
     *
     * @param parent Component
     * @param title  seen in the Title of the Frame
     * @param msg    String message to be displayed
     * @return the option chosen by the user
     */
    public static int confirmInputYesNo(Component parent, String title, Object msg) {
        // Runs on the calling thread, like showOptionDialog.
        return JideOptionPane.showConfirmDialog(parent, msg, title, JideOptionPane.YES_NO_OPTION, JideOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Method used to display a dialog with an OK and a Cancel button.
     *
     * @param parent the parent component for the dialog
     * @param title  title text for the dialog
     * @param msg    message text for the dialog
     * @return the option chosen by the user
     */
    public static int confirmInputOKCancel(Component parent, String title, Object msg) {
        return JideOptionPane.showConfirmDialog(parent, msg, title, JideOptionPane.OK_CANCEL_OPTION, JideOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Show the Java exception stack trace in a details dialog
     *
     * @param parentComponent the parent component
     * @param message         the message to show in the dialog
     * @param throwable       the exception whose stack trace is to be shown
     */
    public static void showException(final Component parentComponent, final String message, final Throwable throwable) {
        // Off the dispatch thread the call is reposted and returns at once.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showException(parentComponent, message, throwable);
                }
            });

            return;
        }
        // The owner frame is looked up from the component for the dialog.
        Frame parentFrame = JideSwingUtilities.getFrame(parentComponent);

        TextDetailsDialog dialog = new TextDetailsDialog(parentFrame);
        dialog.setError(throwable);
        // The title is always "Error...", whatever the caller's context.
        dialog.showDialog(JideOptionPane.ERROR_MESSAGE, "Error...", message);
    }

    public static void showWarningWithDetails(Component parentComponent, String title, String message, String details) {
        showMessageWithDetails(JideOptionPane.WARNING_MESSAGE, parentComponent, title, message, details);
    }

    public static void showErrorWithDetails(Component parentComponent, String title, String message, String details) {
        showMessageWithDetails(JideOptionPane.ERROR_MESSAGE, parentComponent, title, message, details);
    }

    /**
     * Shared by the warning and error variants; only the message type differs. The details text
     * fills the expandable area.
     */
    private static void showMessageWithDetails(final int messageType, final Component parentComponent, final String title, final String message, final String details) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showMessageWithDetails(messageType, parentComponent, title, message, details);
                }
            });
            return;
        }

        Frame parentFrame = JideSwingUtilities.getFrame(parentComponent);
        TextDetailsDialog dialog = new TextDetailsDialog(parentFrame);
        dialog.setText(details);
        dialog.showDialog(messageType, title, message);
    }

    /**
     * Displays the message on the status bar as a normal message.
     *
     * @param message   the Message to display.
     */
    public static void showStatusMessage(String message) {
        showStatusMessage(ProgressComboBox.MessageType.NORMAL, message);
    }

    public static void showStatusMessage(String className, String method, String message) {
        // For example ("Loader", "run", "done") becomes "[Loader]{run} done". A null argument is
        // appended as the text "null".
        StringBuffer buf = new StringBuffer("[");
        buf.append(className);
        buf.append("]{");
        buf.append(method);
        buf.append("} ");
        buf.append(message);
        showStatusMessage(ProgressComboBox.MessageType.NORMAL, buf.toString());
    }

    /**
     * Overloaded method that lets us specify the type of the message.
     *
     * @param msgType the type of the message
     * @param msg     the message that needs to be displayed on the status bar.
     */
    public static void showStatusMessage(final ProgressComboBox.MessageType msgType, final String msg) {
        if (!EventQueue.isDispatchThread()) {
            // Same effect as the EventQueue.invokeLater used by the other methods.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showStatusMessage(msgType, msg);
                }
            });
            return;
        }


        // Depends on the StatusController singleton already holding a progress combo box.
        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        progressComboBox.addMessage(msg, msgType);
    }

    public static void startAnimationStatus(final String message) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    startAnimationStatus(message);
                }
            });

            return;
        }
        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        // Animation starts before the message is added. A null message is passed through as is.
        progressComboBox.startAnimation();
        progressComboBox.addMessage(message, ProgressComboBox.MessageType.NORMAL);
    }

    public static void stopAnimationStatus(final String message) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    stopAnimationStatus(message);
                }
            });

            return;
        }

        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        progressComboBox.stopAnimation();
        // A null message becomes an empty status entry, so stopping always adds one entry.
        String msg = (message == null) ? "" : message;
        progressComboBox.addMessage(msg, ProgressComboBox.MessageType.NORMAL);
    }


}
