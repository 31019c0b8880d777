/*
 * Edits a comma-separated list of strings with a dual list, where the user moves values from an
 * available pane to a selected pane. initialize must be called before setValue, because it creates
 * the list model the selection is written into. setValue splits the stored string and marks each
 * matching item as selected, and getValue joins the current selection back into a comma-separated
 * string.
 */
package com.aldavio.library.dataimport.common.ui.table;

import com.jidesoft.list.AbstractDualListModel;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.ui.table.customcombobox.AbstractEditorContentPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The base class for a panel with a non-exclusive dual list editor.
 */ 
public class DualListEditorPanel extends AbstractEditorContentPanel
{
    private static final int PREFERRED_WIDTH = 300;
    private static final int PREFERRED_HEIGHT = 250;
    
    protected DualList selector;
    
    protected ItemSelectorModel listModel;
    
    public DualListEditorPanel(Component parentComponent)
    {
        super(parentComponent);

        // The selector must be created before it is placed in the centre of the content panel.
        createComponents();

        contentPanel.add(selector, BorderLayout.CENTER);
    }
    
    /**
     * Prepares the list to receive selections by applying the list of available 
     * items supplied by the caller.
     *
     * @param availableItems the available list of items from which the user makes 
     *     a selection.
     */
    public void initialize(List<String> availableItems)
    {
        // Only the first call builds the model, and later calls keep the original items and ignore
        // the new list. Collections.sort reorders the caller's list in place.
        if (listModel == null) {
            Collections.sort(availableItems);
            listModel = new ItemSelectorModel(availableItems);
            selector.setModel(listModel);
        }
        // Every call, first or later, starts with nothing selected.
        listModel.clearSelection();
    }

    /**
     * {@inheritDoc}
     */
    public Class<?> getType()
    {
        return String.class;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValue()
    {
        Object[] selectedValues = selector.getSelectedValues();
        // A null selection becomes an empty string; otherwise the selected values are joined with
        // a comma separator.
        if (selectedValues == null) {
            return "";
        }

        return StringMethods.buildDisplayValue(",", selectedValues);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setValue(Object value)
    {
        if (value == null) {
            return;
        }
        // Splitting does not trim, so "a, b" yields " b", which only matches an item that itself
        // starts with a space.
        String[] items = value.toString().split(",");
        // The LinkedHashSet drops repeated names while keeping their first order, so "x,x" selects
        // x once.
        Set<String> selectedItems = new LinkedHashSet<String>();
        for (String item : items) {
            selectedItems.add(item);
        }

        // Update the settings for each available entry in the List model.
        listModel.clearSelection();
        for (String item : selectedItems) {
            int index = listModel.findIndex(item);
            // Names with no matching available item are skipped without error.
            if (index >= 0) {
                listModel.addSelectionInterval(index, index);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String getEditorContextName()
    {
        return "DualListSelector";
    }
    
    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }
    
    private void createComponents()
    {
        selector = new DualList();
        selector.getOriginalListPane().setBorder(
            new JideTitledBorder(new PartialEtchedBorder(1, 1), 
            "Available Values"));
        selector.getSelectedListPane().setBorder(
            new JideTitledBorder(new PartialEtchedBorder(1, 1), 
            "Selected Values"));
        Dimension size = selector.getPreferredSize();
        // Keeps the dual list's own preferred height but fixes its width at 300 pixels.
        selector.setPreferredSize(new Dimension(PREFERRED_WIDTH, size.height));
    }
            
    protected class ItemSelectorModel extends AbstractDualListModel
    {
        private static final long serialVersionUID = 1L;

        private List<String> availableItems = new ArrayList<String>();
        
        public ItemSelectorModel(List<String> items)
        {
            Collections.sort(items);
            availableItems.addAll(items);
        }
    
        public Object getElementAt(int index)
        {
            return availableItems.get(index);
        }

        public int getSize()
        {
            return availableItems.size();
        }

        public int findIndex(String targetItem)
        {
            // Linear search that returns the position of the first case-insensitive match, or -1
            // if there is none. For example, with items [Alpha, beta], "BETA" gives 1 and "gamma"
            // gives -1.
            int index = 0;
            boolean found = false;
            for (String item : availableItems) {
                if (item.equalsIgnoreCase(targetItem)) {
                    found = true;
                    break;
                }
                index = index + 1;
            }
            
            return found ? index : -1;
        }
    }
}
