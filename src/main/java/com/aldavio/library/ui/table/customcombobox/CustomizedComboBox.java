/*
 * A table cell editor component whose popup, a dropdown or a dialog, holds the content panel's
 * editor above accept and cancel buttons. CustomizedComboBoxEditor creates one per edit and passes
 * the value the edit started with. Cancelling or closing the dialog puts that value back into the
 * content panel. Accepting commits the panel, validates it, and either shows the errors with the
 * popup left open or stops cell editing. After stopping, it closes the popup through JIDE's OK
 * action. Button clicks are handled on a later event dispatch turn.
 */
package com.aldavio.library.ui.table.customcombobox;

import com.indigo.utils.gui.LayoutUtilities;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.aldavio.library.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class CustomizedComboBox extends AbstractEditorComboBoxComponent
{
    private static final long serialVersionUID = 1L;
    private static final Dimension MIN_SIZE = new Dimension(200,200);
    private static final int TOOLTIP_LENGTH = 60;
    
	private Object editorPreviousValue;
	private boolean popupAsDialog;
	
	@SuppressWarnings("unchecked")
	public CustomizedComboBox(EditorContentPanel contentPanel, CellEditor cellEditor, Object previousValue)
	{
		super(contentPanel, cellEditor);
		// Cancel and closing the dialog restore this value.
		editorPreviousValue = previousValue;
		// The combo box type follows the content panel, so any registered converter and the
		// displayed text match the edited values.
		Class<?> type = contentPanel.getType();
		setType(type);
		
		ObjectConverterManager.initDefaultConverter();
		ObjectConverter converter = contentPanel.getObjectConverter();
		
		// The converter is registered under a ConverterContext named after the content panel's
		// editor context name, so it applies to combo boxes using that context rather than to the
		// type globally.
		if (converter != null)
		{
			String editorContextName = contentPanel.getEditorContextName();
			ConverterContext converterContext = new ConverterContext(editorContextName);
			setConverterContext(converterContext);
			ObjectConverterManager.registerConverter(type, converter, converterContext);
		}
		
		popupAsDialog = contentPanel.showEditorAsDialog();
		// 1 = dialog popup, 0 = dropdown popup
		int popupType = popupAsDialog ? 1 : 0;
		setPopupType(popupType);
		// Runs again once the type, converter context and popup type are set, so the rebuilt
		// component uses them.
		initComponent();
	}

	public PopupPanel createPopupComponent()
    {
		return new CustomizedPopupPanel();
    }

	public Object getSelectedItem()
    {
	    // The selected item always comes from the content panel's current value, not from a list
	    // model.
	    return customContentPanel.getValue();
    }

	/**
	 * Always false so that the combo box's internal text field is never editable.
	 */
	public final boolean isEditable()
	{
		return false;
	}
	
	/**
	 * Overridden to add a window close listener that restores the initial editor value in case the
	 * dialog's close button is clicked.
	 */
	protected void customizeDialog(JDialog dialog)
	{
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the dialog window only restores the previous value into the content
				// panel.
				customContentPanel.setValue(editorPreviousValue);
			}
		});
		
		super.customizeDialog(dialog);
	}

	protected class CustomizedPopupPanel extends PopupPanel
	{
		private static final long serialVersionUID = 1L;
		
		private JButton okButton;
		private JButton cancelButton;

		public CustomizedPopupPanel()
        {
	        super(new BorderLayout(2, 2));
	        setFocusable(true);
	        // JIDE's built-in popup buttons are turned off because this panel adds its own accept
	        // and cancel buttons.
	        setNeedButtons(false);
	        okButton = createButton(new AcceptSelectionAction());
	        cancelButton = createButton(new CancelSelectionAction());
	        
	        LayoutUtilities.normalizeWidths(new JComponent[] {okButton, cancelButton});
	        setTitle(customContentPanel.getPopupTitle());
	        layoutComponents();
        }
		
		protected void layoutComponents()
		{
			setLayout(new BorderLayout(2, 2));
	        JComponent editorComponent = customContentPanel.getContentPanel();
            add(editorComponent, BorderLayout.CENTER);
	        add(createButtonsPanel(okButton, cancelButton), BorderLayout.PAGE_END);
            // MIN_SIZE is copied so the shared static Dimension is never changed.
            Dimension minSize = new Dimension(MIN_SIZE);
            Dimension compSize = editorComponent.getPreferredSize();
            
            // Each dimension takes the larger of 200 and the editor's preferred size, e.g. a
            // preferred 150x300 gives a minimum of 200x300.
            if (compSize.height > minSize.getHeight())
            {
            	minSize.height = compSize.height;
            }
            
            if (compSize.width > minSize.getWidth())
            {
            	minSize.width = compSize.width; 
            }
            
            setMinimumSize(minSize);
            setResizable(true);
            setDefaultFocusComponent(editorComponent);
		}
		
		protected JButton createButton(AbstractAction action)
		{
			JButton button = new JButton(action);
			button.setFocusPainted(false);
			button.setHorizontalAlignment(SwingConstants.CENTER);
			return button;
		}
		
		protected JPanel createButtonsPanel(JButton... buttons)
		{
			JPanel container = new JPanel(new BorderLayout(2, 2));
			
			// With no buttons, an empty container is returned, so the bottom area stays blank.
			if (buttons == null || buttons.length == 0) return container;
			
			JPanel pnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
			
			for (JButton button : buttons)
			{
				pnl.add(button);
			}
			
			// Buttons sit right-aligned at the east side, in the order passed.
			container.add(pnl, BorderLayout.EAST);
			return container;
		}
		
		protected abstract class AbstractButtonAction extends AbstractAction
		{
			private static final long serialVersionUID = 0L;
			
			protected AbstractButtonAction()
			{
				this("");
			}
			
			protected AbstractButtonAction(String label)
			{
				super(label);
				// getIcon and getDescription run during construction, so overrides may only use
				// state that already exists. The subclasses here read only the enclosing combo
				// box's customContentPanel.
				putValue(Action.SMALL_ICON, getIcon());
				putValue(Action.SHORT_DESCRIPTION, StringUtils.createMultilineText(getDescription(), TOOLTIP_LENGTH));
			}

			public final void actionPerformed(final ActionEvent event)
            {
				// The real handling is posted to run after the current event finishes, on the
				// event dispatch thread.
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						handleEvent(event);
					}
				});
            }
			
			protected Icon getIcon()
			{
				return null;
			}

			protected abstract void handleEvent(ActionEvent event);
			protected abstract String getDescription();
		}
		
		protected class AcceptSelectionAction extends AbstractButtonAction
		{
			private static final long serialVersionUID = 1L;
			
			public AcceptSelectionAction()
            {
				super(customContentPanel.getAcceptButtonText());
            }

			protected void handleEvent(ActionEvent event)
            {
	            // commitChanges runs first so that validateInput checks the committed input. When
	            // errors come back, the return leaves the popup open and the cell still being
	            // edited.
	            customContentPanel.commitChanges();
	            List<String> validationErrors = customContentPanel.validateInput();
	            
	            if (validationErrors != null)
	            {
	            	customContentPanel.showValidationErrors(validationErrors);
	            	return;
	            }
	            
	            // Editing is stopped before the popup closes, so the table takes the content
	            // panel's value through getCellEditorValue.
	            editor.stopCellEditing();
	            
	            // The close action has to match the popup type chosen in the constructor: the
	            // dialog OK action for a dialog, the default OK action for a dropdown.
	            if (popupAsDialog)
	            {
	            	getDialogOKAction().actionPerformed(event);
	            }
	            else
	            {
	            	getDefaultOKAction().actionPerformed(event);
	            }
            }

			protected Icon getIcon()
            {
	            return customContentPanel.getAcceptIcon();
            }

			protected String getDescription()
            {
	            return customContentPanel.getAcceptButtonDescription();
            }
		}
		
		protected class CancelSelectionAction extends AbstractButtonAction
		{
			private static final long serialVersionUID = 1L;
			
			public CancelSelectionAction()
            {
				super(customContentPanel.getCancelButtonText());
            }
			
			protected void handleEvent(ActionEvent event)
            {
				// The previous value is put back before editing is cancelled, so the content panel
				// holds the original value afterwards.
				customContentPanel.setValue(editorPreviousValue);
	            editor.cancelCellEditing();
	            
	            if (popupAsDialog)
	            {
	            	getDialogCancelAction().actionPerformed(event);
	            }
	            else
	            {
	            	getDefaultCancelAction().actionPerformed(event);
	            }
            }

			protected Icon getIcon()
            {
	            return customContentPanel.getCancelIcon();
            }

			protected String getDescription()
            {
	            return customContentPanel.getCancelButtonDescription();
            }
		}
	}
}
