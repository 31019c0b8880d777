package com.aldavio.library.dataimport.common.ui.components;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Will provide the user with a dialog that will present them some text to view.  A {@link JTextArea} is 
 * used to present, so if long strings are added scrolling can be provided.  
 * <P>
 */
public class TextDetailsDialog extends AbstractDetailsDialog implements ClipboardOwner {

	private static final long serialVersionUID = 0L;
	/**
	 * Used both as the details panel width reported to the base dialog and as the content panel's
	 * fixed preferred width.
	 */
	private final int PREFERRED_WIDTH = 450;
	// the displayed text
	private JTextArea textArea;
	private JLabel titleLabel;
	private JScrollPane scrollPane;
	private JButton copyButton;
	private JPanel contentPanel;
	
	/**
	 * Create a new TextDetailsDialog instance.
	 * 
	 * @param owner the parent dialog for this dialog
	 */
	public TextDetailsDialog(Dialog owner)
    {
		super(owner);
		// Must run after super(...), since textArea and contentPanel stay null until this call.
		createCustomComponents();
    }


	/**
	 * Create a new TextDetailsDialog instance.
	 * 
	 * @param owner the parent frame for this dialog
	 */
	public TextDetailsDialog(Frame owner)
    {
		super(owner);
		createCustomComponents();
    }
	
	/**
	 * Set the text for this dialog. This is all done through the {@link JTextArea#setText(String)} method call.
     * 
     * @param text the text that will be presented on  this dialog.
     */
    public void setText(String text)
    {
        // Passes a null title; the two-argument form does not use the title.
        setText(null, text);
    }
    
    /**
     * Sets the <code>text</code> presented on the dialog, replacing any previous text so the dialog can be re-used.
     * The <code>title</code> is currently not applied.
     * 
     * @param title the title for the dialog.
     * @param text the text that will be presented on  this dialog.
     */
    public void setText(String title, String text)
    {
        textArea.setText(text);
        // Moves the caret to the start so the view shows the top of the new text rather than its
        // end.
        textArea.setCaretPosition(0);
    }

	/**
	 * Set the error to display for this dialog.  This indicates both the exception message, exception classname and stack 
	 * trace. 
	 * 
	 * @param t the error to present the contents of to the user.
	 */
	public void setError(Throwable t)
    {
	    setError(null, t);
    }

	/**
	 * Set the error to display for this dialog.  This indicates both the exception message, exception classname and stack 
	 * trace. 
	 * 
	 * @param description the description shown with the error, may be null or empty.
	 * @param t the error to present the contents of to the user.
	 */
    public void setError(String description, Throwable t)
    {
        // needs to be allowed for the label, if the description is not set it is obtained from this string.
        if (StringUtils.isNullOrEmpty(description)){
            // Normalized so originalMessage is never null after this method.
            description = "";
        }
        originalMessage = description;
        // Replaces any earlier text, so one dialog can show a series of errors.
        textArea.setText(StringMethods.buildDisplayValue(description, t));
        // select the start of the text
        textArea.setCaretPosition(0);
    }
	
	/**
	 * Called by the system when the object has lost ownership of the clipboard.
	 * 
	 * @param clipboard the system clipboard
     * @param contents the contents that the clipboard contained for this instance.
     */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// here we don't really need to do anything, we just need to know that this object must respond to it.		
		Log.notice("ErrorDetailsDialog", "lostOwnership", "Ownership of clipboard lost");
	}
	
	@Override
	protected JComponent createDetailsPanel() {
		return contentPanel;
	}

	@Override  
	protected int getDetailsPanelWidth() {
		return PREFERRED_WIDTH;
	}


    @Override
    protected boolean showCancelButton() {
        return false;
    }	
	
	private void createCustomComponents() {
	    // create the object used to host the error details
        textArea = new JTextArea();
        // prefer the text area be 10 rows high
        textArea.setRows(10);
        // Long lines wrap, so only vertical scrolling is needed at the fixed width.
        textArea.setLineWrap(true);
        
        // add the action buttons
        copyButton = ComponentFactory.createButton(new CopyToClipboardAction());
		// create the label
		titleLabel = new JLabel();
		// Ties the label to the text area for accessibility and mnemonic focus.
		titleLabel.setLabelFor(textArea);
		// create the scroller and a panel where the info is held
		scrollPane = new JScrollPane(textArea);
        contentPanel = new JPanel(new BorderLayout(4, 4));
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        contentPanel.add(titleLabel, BorderLayout.PAGE_START);
        contentPanel.add(ComponentFactory.createButtonPanel(4, copyButton), BorderLayout.PAGE_END);

        // add a little padding "inside" the field    
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));


        // after the layout of the main panel, fix its preferred width while keeping the computed height
		Dimension size = contentPanel.getPreferredSize();
		// Measured after the border is set, so the height includes the padding. Only the width is
		// forced, e.g. a computed 300x220 becomes 450x220.
		contentPanel.setPreferredSize(new Dimension(PREFERRED_WIDTH, size.height));
    }
	
	/**
	 * The AbstractAction that will handle the copying text to the clipboard.
	 */
    private class CopyToClipboardAction extends AbstractAction 
    {
        private static final long serialVersionUID = 1L;

        /**
         * Create a new CopyToClipboardAction instance.
         */
        public CopyToClipboardAction()
        {
            super("Copy To Clipboard");
            putValue(SHORT_DESCRIPTION, "Copy details to clipboard");
            // small icon for the action
            putValue(SMALL_ICON, UIProperties.IMAGES.COPY_ICON);            
        }
        
        @Override
        public void actionPerformed(ActionEvent e) 
        {
        
        	// getToolkit() resolves to the enclosing dialog.
        	Clipboard clipboard = getToolkit().getSystemClipboard();
        	StringBuilder builder = new StringBuilder();
        	builder.append("Message: ");
        	builder.append(getLabelMessage());
        	builder.append("\n\n");
        	// The text is trimmed, so trailing blank lines from a stack trace are not copied.
        	builder.append(textArea.getText().trim());
        	
        	String clipboardString = builder.toString();
    		StringSelection fieldContent = new StringSelection(clipboardString);
    		// The dialog is registered as owner, so lostOwnership is called on it when something
    		// else replaces the clipboard contents.
    		clipboard.setContents(fieldContent, TextDetailsDialog.this);
    		
    		// we just update the user by setting the status text
    		MessageAlerts.showStatusMessage("Contents successfully copied to the clipboard.");
        }        
    }
    
    
}
