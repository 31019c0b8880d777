package com.aldavio.library.dataimport.common.ui.table;

import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/**
 * An abstract action that supports removing a row from a table model. A confirmation dialog will be
 * displayed before removing the row from the model.
 */
public abstract class AbstractDeleteRowButtonEditor extends AbstractButtonEditor
{
    private static final long serialVersionUID = 1L;

    /**
     * Uses the standard delete icon.
     */
    protected AbstractDeleteRowButtonEditor()
    {
        this(UIProperties.IMAGES.DELETE_ICON);
    }

    protected AbstractDeleteRowButtonEditor(Icon icon)
    {
        super(icon);
    }
        
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e)
    {        
        // Subclasses are told the deletion has started before the user confirms. If the user
        // declines, the method returns without calling completeDeletionProcess, so a start is not
        // always followed by a completion.
        startDeletionProcess();
        
        // Ask the user to confirm the deletion.
        int response = JOptionPane.showConfirmDialog(
            getParentComponent(),
            StringMethods.wordWrap(60, getConfirmationMessage()),
            "Confirm deletion...",
            JOptionPane.YES_NO_OPTION
        );
        // Any answer other than Yes cancels the deletion, including closing the dialog without
        // choosing.
        if (response != JOptionPane.YES_OPTION) {
            return;
        }
                    
        // The model is read from the table at click time, so a model swapped into the table later
        // is the one that gets modified.
        TableModel model = table.getModel();
        removeRow(model);
        
        completeDeletionProcess();
    }
    
    /**
     * Callback hook method to indicate to sub-classes that they should begin the process of
     * performing the actual removal of the row from the table model.
     */
    protected abstract void startDeletionProcess();
    
    /**
     * Callback hook method to indicate to sub-classes that they should complete the process of
     * removing the row from the table model.
     */
    protected abstract void completeDeletionProcess();
    
    /**
     * Returns a handle to the component (typically a dialog) that should be used as the parent
     * component when generating messages in the user interface.
     * 
     * @return a component that should be used as the parent component when generating messages in 
     *     the user interface (e.g. dialogs). 
     */ 
    protected abstract Component getParentComponent();
    
    /**
     * Returns the message that should be displayed to the user asking for their confirmation that
     * they want to delete the row from the table model.
     * 
     * @return the message that should be displayed to the user asking for their confirmation that 
     *     they want to delete the row from the table model.
     */
    protected abstract String getConfirmationMessage();
    
    /**
     * Remove the row from the specified table model.
     * 
     * @param model the table model from which the row should be removed.
     */
    protected abstract void removeRow(TableModel model);
}
