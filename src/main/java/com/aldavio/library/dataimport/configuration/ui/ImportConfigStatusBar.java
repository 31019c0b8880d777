package com.aldavio.library.dataimport.configuration.ui;

import com.indigo.neuron.gui.ProgressComboBox.MessageType;
import com.indigo.utils.Log;
import com.jidesoft.status.ComboBoxStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.awt.Component;
import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Singleton status bar used by the Data Import framework to report status
 * messages.
 * <p>
 * Clients should not instantiate this class.
 */
public class ImportConfigStatusBar
{
	private StatusBar statusBar;
	
	private ComboBoxStatusBarItem comboBoxStatusBarItem;
	
	private JComboBox comboBox;
	
	private ProgressStatusBarItem progressStatusBarItem;
	
	/**
	 * Instance field initializers run before the constructor body, so CLASS_NAME is already set
	 * when it is passed to isUISupported().
	 */
	private final String CLASS_NAME = getClass().getSimpleName();
	
	/**
	 * Whether a UI is available; if not, messages are logged instead.
	 */
	private final boolean uiSupported;
	
	
	/**
	 * The Singleton instance of this class, created when the class
	 * is initialized.
	 */
	private static final ImportConfigStatusBar instance = new ImportConfigStatusBar();
	
	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @return the singleton instance.
	 */
	public static ImportConfigStatusBar getInstance()
	{
		return instance;
	}
	
	/**
	 * Sets a status message for this status bar.
	 * <p>
	 * This method calls {@link #setStatusMessage(MessageType, String)} using
	 * the {@link MessageType#NORMAL} message type.
	 * 
	 * @param message the status message.
	 */
	public void setStatusMessage(final String message)
	{
		setStatusMessage(MessageType.NORMAL, message);
	}

	/**
	 * Sets a status message for this status bar, on the EDT.
	 * 
	 * @param msgType the type of the message.
	 * @param message the status message.
	 */
	public void setStatusMessage(final MessageType msgType, final String message)
	{
		// Off the EDT, the call reposts itself and returns at once. Messages from one thread still
		// appear in call order, because invokeLater preserves order.
		if(EventQueue.isDispatchThread() == false)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					setStatusMessage(msgType, message);
				}
			};
			
			EventQueue.invokeLater(runnable);
			return;
		}
		
		// Passes true for addTimeStamp, but this overload ignores that flag.
		addStatusMessage(msgType, message, true);
	}
	
	/**
	 * Currently has no effect beyond switching to the EDT.
	 */
	public void clearStatusMessage()
	{
		if(EventQueue.isDispatchThread() == false)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					clearStatusMessage();
				}
			};
			
			EventQueue.invokeLater(runnable);
			return;
		}
		
		// Do nothing
	}


	/**
	 * Currently has no effect beyond switching to the EDT.
	 * 
	 * @param title
	 * 		title of the progress display
	 */
	public void setProgressDisplay(final String title)
	{
		if(EventQueue.isDispatchThread() == false)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					setProgressDisplay(title);
				}
			};
			
			EventQueue.invokeLater(runnable);
			return;
		}

		// Do nothing
	}


	public void stopProgressDisplay()
	{
		stopProgressDisplay(null);
	}
	
	
	/**
	 * Currently has no effect beyond switching to the EDT.
	 * 
	 * @param statusMessage
	 * 		message to be set on the StatusBar as the progress is stopped.
	 */
	public void stopProgressDisplay(final String statusMessage)
	{
		if(EventQueue.isDispatchThread() == false)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					stopProgressDisplay(statusMessage);
				}
			};
			
			EventQueue.invokeLater(runnable);
			return;
		}
		
		// Do nothing
	}


	// ==========================================================================
	//                    Private Helper Methods + Classes
	// ==========================================================================

	private ImportConfigStatusBar()
	{
		statusBar = createStatusBar();
		// UI support is decided once, when the singleton is created at class initialization, and
		// cannot change afterwards.
		uiSupported = GeneralUtilities.isUISupported(CLASS_NAME, "<init>");
	}
	
	
	private StatusBar createStatusBar()
	{
		StatusBar statusBar = new StatusBar();

		// Progress item.
		progressStatusBarItem = new ProgressStatusBarItem();
		// Indeterminate because no progress amount is ever tracked.
		progressStatusBarItem.setIndeterminate(true);
		progressStatusBarItem.getCancelButton().setVisible(false);		// Cannot be cancelled
		
		// Message Items
		comboBox = ComponentFactory.createComboBox();
		// The drop-down shows at most 5 messages before it scrolls.
		comboBox.setMaximumRowCount(5);
		comboBox.setRenderer(new StatusItemCellRenderer());
		
		// Using vary, there is no horizontal scrollbar but the 
		// comboBox scales when the tool gets reduced.
		comboBoxStatusBarItem = new ComboBoxStatusBarItem()
		{
			private static final long serialVersionUID = 1L;
			// Returns the combo box configured above, so the custom renderer and the tooltip
			// updates apply to this item.
			protected JComboBox createComboBox()
			{
				return comboBox;
			}
		};
		// "vary" lets the message item absorb width changes; "fix" keeps the progress item at a
		// constant size.
		statusBar.add(comboBoxStatusBarItem, "vary");
		statusBar.add(progressStatusBarItem, "fix");

		return statusBar;
	}
	
	

    /**
	 * <p>Adds <code>statusMessage</code> as a new item of the status combo box.  The
	 * value of <code>addTimeStamp</code> determines if a timestamp will be
	 * prepended to the <code>StatusMessage</code>.</p>
	 * 
	 * @param icon
	 * 		  icon to be set differently for different types of message
	 * @param statusMessage
	 *        string encapsulating the (String) status associated with this
	 *        message.  (Note that this should be HTML-free
	 * @param addTimeStamp
	 *        flag to indicate whether or not the current (clock) time should
	 *        be pre-pended at the beginning of this message.
	 */
	private void addStatusMessage(final Icon icon, final String statusMessage, final boolean addTimeStamp) 
	{
		StatusBarMessageItem item = new StatusBarMessageItem(icon, statusMessage, addTimeStamp);
		comboBoxStatusBarItem.addItem(item);
		comboBox.setToolTipText(StringMethods.formatHtml(item.getMessage()));
		statusBar.updateUI();
	}
	
	
	/**
	 * Shows the specified message through {@link MessageAlerts} when a UI is
	 * supported, prefixed according to the {@link MessageType}.
	 * <p>
	 * If there is no UI associated with this bar, the logging statement
	 * changes based on the {@link MessageType} that was passed in.
	 * 
	 * @param msgType the type of the message.
	 * @param message the status message.
	 * @param addTimeStamp not used.
	 */
	private void addStatusMessage(final MessageType msgType, final String message, final boolean addTimeStamp)
	{
		String prefix = "";
		// Any type other than ERROR or NOTICE, including null, is treated as NORMAL with no
		// prefix.
		MessageType type = MessageType.NORMAL;
		
		if(msgType == MessageType.ERROR)
		{
			prefix = "Error:";
			type = MessageType.ERROR;
		}
		else if(msgType == MessageType.NOTICE)
		{
			prefix = "Warning:";
			type = MessageType.NOTICE;
		}
		
		String method = "addStatusMessage";
		// For example, ERROR with "File missing" gives "Error: File missing". NORMAL gives " File
		// missing", with a leading space from the empty prefix.
		String displayMessage = MessageFormat.format("{0} {1}", prefix, message);
		
		if(uiSupported == true)
		{
			MessageAlerts.showStatusMessage(type, displayMessage);
		}
		else
		{
			// Without a UI, NOTICE is logged as a warning, ERROR as an error, and everything else
			// as a notice.
			if(type == MessageType.NOTICE)
				Log.warning(CLASS_NAME, method, displayMessage);
			else if(type == MessageType.ERROR)
				Log.error(CLASS_NAME, method, displayMessage);
			else
				Log.notice(CLASS_NAME, method, displayMessage);
		}
	}
	
	
	/**
	 * Instances of this class represent an entry in the {@link JComboBox}
	 * that is the text area on the {@link ComboBoxStatusBarItem} where
	 * the status messages are displayed.
	 */
	private class StatusBarMessageItem
	{
		private Icon icon = UIProperties.IMAGES.NULL_ICON;
		
		private String message = "";
		
		public StatusBarMessageItem(final Icon icon, final String statusMessage, final boolean addTimeStamp)
		{
			this.icon = icon;
			
			// With a timestamp, the message becomes "<FULL_TIME_FORMAT time> : message"; without
			// one, it is used unchanged.
			this.message = addTimeStamp ? 
					MessageFormat.format("{0} : {1}", StringMethods.FULL_TIME_FORMAT.format(new Date()), statusMessage)
					: statusMessage;
		}
		
		public Icon getIcon()
		{
			return icon; 
		}
		
		public String getMessage()
		{
			return message; 
		}
	}
	
	
	/**
	 * Renderer sub-class that this {@link ImportConfigStatusBar} will be using
	 * to render the items in the comboBox.
	 */
	private class StatusItemCellRenderer extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getListCellRendererComponent(final JList list,
		        final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
		{
			JLabel label = 
				(JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			// A null value, such as an empty selection, keeps the default label.
			if(value == null)
				return label;
			
			Class<?> valueClass = value.getClass();
			// Values of any other type keep the default toString() rendering.
			if(StatusBarMessageItem.class.isAssignableFrom(valueClass))
			{
				StatusBarMessageItem messageItem = (StatusBarMessageItem) value;
				
				label.setIcon(messageItem.getIcon());
				label.setText(messageItem.getMessage());
			}
			
			return label;
		}
	}
}
