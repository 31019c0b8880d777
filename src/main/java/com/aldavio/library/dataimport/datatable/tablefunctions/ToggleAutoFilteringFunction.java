/*
 * Provides a builtin toolbar function for the import data table whose action button is created as
 * a toggle button and whose execution flips the table's auto-filtering on or off.
 */
package com.aldavio.library.dataimport.datatable.tablefunctions;

import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Function that can be applied to the ImportDataTable in order to toggle the autofiltering flag on this table
 */
public class ToggleAutoFilteringFunction extends AbstractToolbarFunction {
    private static final String ACTION_NAME = "";

    /**
     * Flags this as a standard function, as the delete-columns and export functions also do in
     * their constructors.
     */
    public ToggleAutoFilteringFunction(AbstractTargetColumnProvider columnProvider, ImportDataTableComponent table) {
        super(ACTION_NAME, columnProvider, table);
        standardFunction = true;
    }

    @Override
    protected Icon getActionIcon() {
        return UIProperties.IMAGES.AUTO_FILTERING_ICON;
    }

    @Override
    protected String getActionDescription() {
        return "Toggles AutoFiltering on the data table.";
    }

    /**
     * Binds the action to a toggle button from the component factory, so the button keeps a
     * pressed or released state between clicks.
     */
    @Override
    protected AbstractButton createActionButton(AbstractAction action) {
        return ComponentFactory.createToggleButton(action);
    }

    /**
     * The table owns the filtering state and this only asks it to invert, so two executions in a
     * row restore the starting state.
     */
    @Override
    protected void executeImpl() {
        dataTable.toggleAutoFiltering();
    }
}
