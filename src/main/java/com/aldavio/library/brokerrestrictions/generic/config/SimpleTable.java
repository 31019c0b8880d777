/*
 * Table editor panel that keeps the parent's button setup but then hides the add, clear,
 * delete-row and import buttons.
 */
package com.aldavio.library.brokerrestrictions.generic.config;

import com.aldavio.configuration.ui.table.ConfigTableEditorPanel;

/**
 * Class SimpleTable use to disable all button from Table.
 */
public class SimpleTable extends ConfigTableEditorPanel
{
    /**
     * setVisible(false) leaves the buttons created but invisible, so code that uses these fields
     * still finds them.
     */
    @Override
    protected void addButtons() 
    {
        super.addButtons();
        this.addButton.setVisible(false);
        this.clearButton.setVisible(false);
        this.deleteRowButton.setVisible(false);
        this.deleteRowButton.setVisible(false);
        this.importButton.setVisible(false);
    }    
}
