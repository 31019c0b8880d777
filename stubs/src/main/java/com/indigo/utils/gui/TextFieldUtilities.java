/*
 * Stand-in for the host platform's text field helpers (com.indigo.utils.gui.TextFieldUtilities).
 */
package com.indigo.utils.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class TextFieldUtilities {

    private TextFieldUtilities() {
    }

    /** A text field that takes at most this many characters. */
    public static JTextField createMaximumLengthTextField(final int maximumLength) {
        JTextField field = new JTextField();
        field.setDocument(new PlainDocument() {
            private static final long serialVersionUID = 1L;

            @Override
            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
                if (text != null && getLength() + text.length() <= maximumLength) {
                    super.insertString(offset, text, attributes);
                }
            }
        });
        return field;
    }
}
