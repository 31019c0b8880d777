/*
 * Shows JOptionPane message dialogs whose text is first re-wrapped at spaces to lines of roughly
 * 72 characters and, if it then runs past 20 lines, placed in a read-only scrolling text area. The
 * static show methods all lead to the five-argument showMessageDialog, which builds a pane,
 * converts the message through getMessageToDisplay and shows a modal dialog. parseTheString keeps
 * text whose lines are short enough and otherwise flattens it and re-wraps it, and getLineCount
 * then picks plain text or a scroll pane.
 */
package com.aldavio.library.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.jidesoft.swing.AutoResizingTextArea;
import com.aldavio.library.util.Util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ScrollableOptionPane extends JOptionPane
{

    private static final long serialVersionUID = -5716651859093129671L;
    /**
     * These wrapping settings are static and mutable, so a change applies to every later dialog.
     * DELIMITER is the only break character, maxRows is the line count above which a scroll pane
     * is used, and maxCharsPerLine is the length a line must pass before it may be broken.
     */
    private static String DELIMITER = " ";
    private static int maxRows = 20;
    private static int maxCharsPerLine = 72;

    public static void showError(String message){
        ScrollableOptionPane.showError(message, null);
    }

    public static void showError(String message, Component parentComponent){
        ScrollableOptionPane.showMessage(parentComponent, message, "Error",
                                         JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessage(Component parentComponent,
            Object message,
            String title,
            int messageType)
    {
        ScrollableOptionPane.showMessageDialog(parentComponent, message, title,
                                               messageType);
    }

    public static void showMessageDialog(Component parentComponent,
            Object message)
    {
        showMessageDialog(parentComponent, message, null,
                          JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessageDialog(Component parentComponent,
            Object message,
            String title,
            int messageType)
    {
        showMessageDialog(parentComponent, message, title, messageType, null);
    }

    public static void showMessageDialog(Component parentComponent,
            Object message,
            String title,
            int messageType,
            Icon icon)
    {
        Util.assertNotNull(message);

        ScrollableOptionPane pane = new ScrollableOptionPane();

        pane.setMessage(pane.getMessageToDisplay(message));
        pane.setMessageType(messageType);
        pane.setIcon(icon);
        JDialog dialog = pane.createDialog(parentComponent, title);
        MultiMonitorUtilities.centerComponent(dialog);
        // The dialog from createDialog is modal, so this call blocks until the user closes it, and
        // dispose then releases it.
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Restrict the number of lines to displayed in option pane. If the messages
     * contains number of lines between predefined number by default, no
     * scrollable is needed so just display option pane with no scrollable
     * otherwise scrollablity needed in the attached panel.
     * 
     * @param message
     * @return Object
     */
    private Object getMessageToDisplay(Object message){

        String parsedString = parseTheString(message);
        int lineCount = getLineCount(parsedString);

        // More than 20 lines switches to a read-only AutoResizingTextArea inside a JScrollPane, so
        // the dialog's size stays bounded however long the text is.
        if (lineCount > maxRows) {
            AutoResizingTextArea area = new AutoResizingTextArea(parsedString);
            area.setEditable(false);
            JScrollPane jsp = new JScrollPane(area);
            return jsp;
        }
        else
            return parsedString;
    }

    private String parseTheString(Object obj){

        // The message must be a String at runtime because it is cast here, even though the public
        // methods accept any Object.
        String message = (String) obj;
        if (message.indexOf('\n') == -1) {
            return handleMessagesWithNoCarriageReturn(message);
        }
        else {
            return handleMessagesWithCarriageReturn(message);
        }
    }

    private String handleMessagesWithNoCarriageReturn(String message){

        // Spaces come back as tokens, so they are appended too and words are never split. A
        // newline goes in only after a space once the text passes the limit, and the limit then
        // moves 72 past that point. Example: nine-letter words, each followed by a space, reach 79
        // characters on the eighth word, and the break falls after the next space, giving an
        // 80-character line.
        StringTokenizer str = new StringTokenizer(message, DELIMITER, true);
        String temp = "";
        String newString = "";
        int maxlength = maxCharsPerLine;
        while (str.hasMoreTokens()) {
            temp = str.nextToken();
            newString += temp;
            if (newString.length() > maxlength && temp.equals(DELIMITER)) {
                newString += "\n";
                maxlength = newString.length() + maxCharsPerLine;
            }
        }
        return newString;
    }

    private String handleMessagesWithCarriageReturn(String message){

        int start = 0;
        String temp = "";
        String newString = "";
        int maxlength = maxCharsPerLine;
        String parsedString = "";
        ArrayList list = new ArrayList<String>();

        while (true) {
            // newString always equals the message up to start, so maxlength is start + 72 and pos
            // > maxlength means the line ending at pos is longer than 72 characters.
            int pos = message.indexOf('\n', start);
            if (pos == -1) {
                list.add(message.substring(start));
                break;
            }
            // A single over-long line makes the whole message reflow: every newline becomes a
            // space and the no-newline path wraps the text. The text after the last newline is
            // never checked.
            if (pos > maxlength) {
                if (pos > maxlength) {
                    message = message.replace('\n', ' ');
                    parsedString = handleMessagesWithNoCarriageReturn(message);
                    return parsedString;
                }
                else
                    continue;
            }
            else {
                temp = message.substring(start, pos + 1);
                newString += temp;
                list.add(temp);
                start = pos + 1;
                maxlength = newString.length() + maxCharsPerLine;

                if (start >= message.length()) {
                    break;
                }
                continue;
            }
        }
        // When every line fits, the pieces joined here rebuild the original message unchanged.
        parsedString = getLines((String[]) list
            .toArray(new String[list.size()]));
        return parsedString;
    }

    private String getLines(String[] lines){

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    private int getLineCount(String text){

        ArrayList list = new ArrayList<String>();
        int start = 0;
        while (true) {
            // Counts the segments between newlines. "a\nb" gives 2, "a\n" gives 1 because a final
            // newline adds no empty segment, and an empty string gives 1.
            int pos = text.indexOf('\n', start);
            if (pos == -1) {
                list.add(text.substring(start));
                break;
            }
            list.add(text.substring(start, pos));
            start = pos + 1;

            if (start >= text.length()) {

                break;
            }
        }
        return list.size();
    }

    public static void main(String[] args){

        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            // The first line is 75 characters, so the whole text is reflowed and then runs far
            // past 20 lines, which brings up the scroll pane.
            buff
                .append("This is a very long message.This is a very long message.This is a very long\n Message.");
        }

        ScrollableOptionPane.showError(buff.toString());

    }

}
