/*
 * Supplies defaults for EditorContentPanel so subclasses only have to fill in the rest: getType,
 * getValue, setValue, getPreferredSize and getEditorContextName. It holds a JPanel with 2 pixel
 * gaps as the editing area, plus the parent component used for error dialogs. The defaults are
 * OK/Cancel texts with check/delete icons, no converter, a dropdown rather than a dialog, and no
 * validation errors. showValidationErrors builds one message from the error list and shows it on
 * the event dispatch thread.
 */
package com.aldavio.library.ui.table.customcombobox;

import com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.indigo.utils.gui.ImageLoader;
import com.jidesoft.converter.ObjectConverter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AbstractEditorContentPanel implements EditorContentPanel
{
	protected final String OK_BUTTON_TEXT = "OK";
	protected final String ACCEPT_INPUT_DESCRIPTION = "Accept user input as new value";
	protected final String CANCEL_BUTTON_TEXT = "Cancel";
	protected final String CANCEL_INPUT_DESCRIPTION = "Cancel edit";
	
	/**
	 * Component used to display validation error message dialog or popup.
	 */
	protected Component parentComponent;
	protected JPanel contentPanel;
	
	protected AbstractEditorContentPanel()
	{
		this(null);
	}
	
	protected AbstractEditorContentPanel(Component parentComponent)
	{
		this.parentComponent = parentComponent;
	    this.contentPanel = new JPanel(new BorderLayout(2,2));
	}
	
	public void setParentComponent(Component parentComponent)
	{
		this.parentComponent = parentComponent;
	}
	
	/**
	 * A null converter makes CustomizedComboBox skip converter registration.
	 */
	public ObjectConverter getObjectConverter()
	{
		return null;
	}

	public JComponent getContentPanel()
	{
		return contentPanel;
	}

	public String getPopupTitle()
	{
		return "Enter text";
	}

	public boolean showEditorAsDialog()
	{
		return false;
	}

	public void commitChanges()
	{
		// do nothing	
	}

	/**
	 * Null tells the accept action that the input is valid, so the edit is stopped.
	 */
	public List<String> validateInput()
	{
		return null;
	}

	public Icon getComboBoxIcon()
	{
		return null;
	}

	public String getAcceptButtonText()
	{
		return OK_BUTTON_TEXT;
	}

	public Icon getAcceptIcon()
	{
		return loadAsIcon("icons/16x16/check.png");
	}

	public String getAcceptButtonDescription()
	{
		return ACCEPT_INPUT_DESCRIPTION;
	}

	public String getCancelButtonText()
	{
		return CANCEL_BUTTON_TEXT;
	}

	public Icon getCancelIcon()
	{
		return loadAsIcon("icons/16x16/delete.png");
	}

	public String getCancelButtonDescription()
	{
		return CANCEL_INPUT_DESCRIPTION;
	}
	
	/**
	 * Null or empty lists show nothing. One error is shown as-is, e.g. ["a"] gives "Validation
	 * failed due to the following error:" followed by a blank line and "a". Several errors get a
	 * "- " prefix, e.g. ["a","b"] gives "...following errors:" then "- a" and "- b" on separate
	 * lines.
	 */
	public void showValidationErrors(final List<String> errorList)
	{
		if (errorList != null && !errorList.isEmpty())
		{
			// Off the event dispatch thread, the same call is queued onto it and this call
			// returns. The queued call then passes this check and shows the dialog.
			if (!EventQueue.isDispatchThread())
			{
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						showValidationErrors(errorList);
					}
				});
				
				return;
			}
			
			StringBuilder text = new StringBuilder();
			int total = errorList.size();
			
			if (total == 1)
			{
				text.append(errorList.get(0));
			}
			else
			{
				int idx=0;
				
				for (String error : errorList)
				{
					text.append("- ").append(error);
					
					// A newline goes only between entries, so the last entry has no trailing
					// newline.
					if ((idx+1) < total)
					{
						text.append("\n");
					}
					
					idx++;
				}
			}
			
			String msg = (total > 1) ? "errors" : "error";
			text.insert(0, MessageFormat.format("Validation failed due to the following {0}:\n\n", msg));
			MultiMonitorOptionPane.showMessageDialog(parentComponent, text.toString().trim(),
					"Validation Failed...", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	protected Icon loadAsIcon(String imagePath)
	{
		// Paths are resolved under "images/", e.g. "icons/16x16/check.png" becomes
		// "images/icons/16x16/check.png".
		return ImageLoader.loadAsIcon(MessageFormat.format("images/{0}", imagePath));
	}
}
