package com.aldavio.library.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Puts a label on a text field
 * 
 */
public class TextFieldLabeler {
	
	/** The text field */
	private JTextField textField;
	/** The label */
	private String label;
    /** The focus listener used to remove labels when a text field gains focus and check
     * when focus is lost */
	private FocusListener focusListener;
    /** The document listener to monitor for the validity of the text in the field */
    private DocumentListener documentListener;
    /** Has valid text entered in the field */
    private boolean isValidText;

	public TextFieldLabeler(JTextField textField, String label) {
		this.textField = textField;
		this.label = label;
        isValidText = true;
	}
	
	/**
	 * Idempotent: a non-null focusListener marks the field as labeled, so a second call adds no
	 * duplicate listeners.
	 */
	public void label() {
		if (focusListener != null) { // already labeled
			return;
		}
		if (isTextEmpty()) {
			showLabel();
		}
		focusListener = new FocusListener() {
			@Override
            public void focusGained(FocusEvent e) {
                // isValidText is false only while the label is shown or the field was emptied, so
                // typed text survives a focus change.
                if (!isValidText) {
                    textField.setText("");
                }
			}
			@Override
            public void focusLost(FocusEvent e) {
                if (isTextEmpty()) {
                    showLabel();
                }
            }
		};
		textField.addFocusListener(focusListener);
        
        documentListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (!isTextEmpty()) {
                    isValidText = true;
                }                
            }

            public void removeUpdate(DocumentEvent e) {
                if (isTextEmpty()) {
                    isValidText = false;
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        };
        textField.getDocument().addDocumentListener(documentListener);
	}
	
	public void unlabel() {
		if (focusListener != null) {
			textField.removeFocusListener(focusListener);
			focusListener = null;
		}
        if (documentListener != null) {
            textField.getDocument().removeDocumentListener(documentListener);
            documentListener = null;
        }
		// Runs after both listeners are detached, so clearing the label text fires no listener.
		removeLabel();
	}
	
	public void setLabel(boolean label) {
		if (label) {
			label();
		} else {
			unlabel();
		}
	}
	
	/**
	 * Indicates if the text field is labeled currently
	 * 
	 * @return true if labeled. false if not
	 */
	public boolean isLabeled() {
		return focusListener != null;
	}
	
	public JTextField getTextField() {
		return textField;
	}

    /**
     * Returns if the text field has valid text or not
     *
     * @return true if the text field has valid text. false if it does not
     */
    public boolean isValidText() {
        // Valid only when the text is not blank and the label is not showing.
        return !(isTextEmpty() || !isValidText);
    }

	private void showLabel() {
		textField.setText(label);
		// setText fires document events at once, and the insert would set isValidText back to
		// true. Deferring the reset lets false stick after those events.
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                isValidText = false;
            }
        });
	}
	
	private void removeLabel() {
        // Text the user typed stays valid after unlabeling.
        isValidText = true;
		String text = textField.getText();
		
		if (text == null) {
			return;
		}
		
		// Only text equal to the label is cleared; any other text is kept.
		if (text.equals(label)) {
			textField.setText("");
			// Runs after any document events from the clear so the field ends valid.
			SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    isValidText = true;
                }
            });
		}
	}

    private boolean isTextEmpty() {
        String text = textField.getText();

        if (text == null) {
            return true;
        }

        // Whitespace-only text counts as empty, so "   " shows the label and is not valid.
        return text.trim().length() == 0;
    }

    public static void main(String[] args) {
        final JTextField textField = new JTextField(20);
        final TextFieldLabeler labeler = new TextFieldLabeler(textField, "Please enter your name");
        labeler.label();

        final JButton button = new JButton("Ok");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (labeler.isValidText()) {
                    UIUtils.showMessage("Hi " + textField.getText(), textField);
                } else {
                    UIUtils.showError("Please enter your name");
                }
            }
        });

        JPanel panel = new JPanel();
        panel.add(textField);
        panel.add(button);

        UIUtils.showInFrame("Labeler", panel);

        // Focus starts on the button so the field is unfocused and shows its label.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.requestFocus();
            }
        });
    }
}
