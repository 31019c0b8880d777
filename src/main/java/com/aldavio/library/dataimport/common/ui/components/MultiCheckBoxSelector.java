package com.aldavio.library.dataimport.common.ui.components;

import com.indigo.utils.gui.LayoutUtilities;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SearchableUtils;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.UIProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.text.Position;

/**
 * This class provides a multi-value selection component that features "All" "None" buttons for select and deselecting
 * all of the items in the component.
 * <P>
 * NOTE: this class encapsulates multiple display components and provides the main one as the content pane so that it can be
 * added in a fashion similar to the standard JOptionPane dialogs where the message field is placed in to an object of some
 * type. So the API requirement is make a call of {@link #getContentPane()} (which will layout the content) and then place the
 * content pane in an alternate container.
 * <P>
 */
public class MultiCheckBoxSelector
{
    /**
     * Built once and never replaced. getContentPane() lays the parts into it on its first call
     * only, so every caller gets the same panel.
     */
    private final JPanel contentPanel = new JPanel(new BorderLayout(2, 2));

    private JideButton allButton;
    private JideButton noneButton;
    private CheckBoxList itemsSelector;
    private DefaultListModel itemListModel;
    private String allButtonTip;
    private String noneButtonTip;
    private Object[] initialItems;
    /**
     * Read only while the layout is built. Changing it after the first getContentPane() call has
     * no visible effect.
     */
    private boolean showAllButton = true;

    // used to make sure the layout in built when needed.
    private boolean layoutComplete = false;

    /**
     * Creates a new instance of <code>MultiCheckBoxSelector</code> object.
     * 
     * @param items the items that this component will display in it multi-selector.
     * @param allButtonTip the tool tip text for the "All" button
     * @param noneButtonTip the tool tip text for the "None" button
     */
    public MultiCheckBoxSelector(List<? extends Object> items, String allButtonTip, String noneButtonTip)
    {
        // The list's items are copied into an array in list order. A null list throws
        // NullPointerException here.
        this(items.toArray(new Object[0]), allButtonTip, noneButtonTip);
    }

    /**
     * Creates a new instance of <code>MultiCheckBoxSelector</code> object.
     * 
     * @param items the items that this component will display in it multi-selector.
     * @param allButtonTip the tool tip text for the "All" button
     * @param noneButtonTip the tool tip text for the "None" button
     */
    public MultiCheckBoxSelector(Object[] items, String allButtonTip, String noneButtonTip)
    {
        initialItems = items;
        this.allButtonTip = allButtonTip;
        this.noneButtonTip = noneButtonTip;
        // The tip fields are assigned before the components are built, so both button actions can
        // read them. Layout is deferred until getContentPane(), but every other method works from
        // here on.
        createComponents();
    }

    /**
     * Enables or disables all the sub-components that make up this component. This is done via a direct call of
     * {@link Component#setEnabled(boolean)} on each sub-component that the {@link MultiCheckBoxSelector} uses.
     * 
     * @param enabled <code>true</code> to make the components on this panel editable and <code>false</code> to disable the
     *            components.
     */
    public void enableComponents(boolean enabled)
    {
        allButton.setEnabled(enabled);
        noneButton.setEnabled(enabled);
        itemsSelector.setEnabled(enabled);
    }

    /**
     * Creates a {@link RoundCornerBorder} with the provided title so that the component is placed in to a border that
     * describes the items it holds.
     * 
     * @param title the name that will be rendered on the border.
     */
    public void setRoundedCornerBorderTitle(String title)
    {
        contentPanel.setBorder(ComponentFactory.createRoundCornerBorder(title));
    }

    /**
     * Creates a {@link PartialEtchedBorder} with the provided title so that the component is placed in to a border that
     * describes the items it holds.
     * 
     * @param title the name that will be rendered on the border.
     */
    public void setPartialEtchedBorderTitle(String title)
    {
        contentPanel.setBorder(ComponentFactory.createPartialEtchedBorder(title));
    }

    /**
     * Adds the provided mouse listener to the items selector.
     * 
     * @param listener the {@link MouseListener} that will be notified of mouse events.
     */
    public void addMouseListener(MouseListener listener)
    {
        itemsSelector.addMouseListener(listener);
    }

    /**
     * Returns the main content pane for this component.
     * 
     * @return the panel that acts as a container for all internal components.
     */
    public JPanel getContentPane()
    {
        // The layout is built exactly once. Running it again would add the scroll pane and button
        // panel to the same panel a second time.
        if (!layoutComplete)
        {
            layoutComponents();
            layoutComplete = true;
        }
        return contentPanel;
    }

    /**
     * Sets the number of rows visible in the items panel.
     * 
     * @param visibleRows the number of rows that the component will present without scrolling.
     */
    public void setVisibleRowCount(int visibleRows)
    {
        itemsSelector.setVisibleRowCount(visibleRows);
    }

    /**
     * Checks if all items are selected, ie the current selected items count equals the number of items available.
     * 
     * @return <true> if the selected items count equals the number of items available, <false> otherwise.
     */
    public boolean isAllSelected()
    {
        // For an empty list this compares 0 with 0 and returns true.
        int selectedCount = getSelectedItems().length;
        int itemsCount = itemsSelector.getModel().getSize();
        return (selectedCount == itemsCount);
    }

    /**
     * Sets the object that will customize the rendering of the list this component uses.
     * 
     * @param renderer the object that controls rendering for the list.
     */
    public void setCellRenderer(ListCellRenderer renderer)
    {
        itemsSelector.setCellRenderer(renderer);
    }

    /**
     * Updates the items list with the newly provided set. This method will take the previously selected items and
     * re-select them in the newly constructed item list model.
     * 
     * @param newItems a collection of the objects that will be contained in the item model that this selector receives.
     */
    public void updateItemsList(Object... newItems)
    {
        // get the current selected items
        final Object[] currentSelection = itemsSelector.getCheckBoxListSelectedValues();

        // The model is replaced rather than edited, so the previous selection is captured first
        // and reapplied afterwards.
        itemListModel = createModel(newItems);
        itemsSelector.setModel(itemListModel);

        // if items were previously selected, set them in the new model
        if (currentSelection.length > 0)
        {
            // Skipped when nothing was selected, so an empty array is never passed on.
            itemsSelector.setSelectedObjects(currentSelection);
        }
    }

    /**
     * Retrieves an array of any items that have been selected from the full items list.
     * 
     * @return an Object[] with the current set of selected items.
     */
    @SuppressWarnings("unchecked")
    public Object[] getSelectedItems()
    {
        // Reads the checked boxes, not the list's row highlight. The count and all/none actions
        // use the same check box selection model.
        final Object[] selectedItems = itemsSelector.getCheckBoxListSelectedValues();

        final List items = new ArrayList();
        for (Object item : selectedItems)
        {
            items.add(item);
        }
        return items.toArray(new Object[0]);
    }

    /**
     * Indicates how many items are currently selected.
     * 
     * @return the int representing the number of selected items in the selectedItems panel
     */
    public int getSelectedItemsCount()
    {
        // Counts checked boxes the same way getSelectedItems() does, so both always agree.
        return itemsSelector.getCheckBoxListSelectedIndices().length;
    }

    /**
     * Allows setting the selected items without having to use the selection buttons in the component. Note that if an
     * object is provided the user does not yet have in the currently selected changes they will be lost.
     * 
     * @param items an array of objects that will now be the currently selected items.
     */
    public void setSelectedItems(Object... items)
    {
        itemsSelector.setSelectedObjects(items);
    }

    /**
     * Selects all items in the list.
     */
    public void selectAllItems()
    {
        // The interval covers every row, e.g. with 5 items it is 0..4. With no items the upper
        // index is -1.
        itemsSelector.getCheckBoxListSelectionModel().addSelectionInterval(0, itemsSelector.getModel().getSize() - 1);
    }

    /**
     * Clears all selected items from the list.
     */
    public void clearSelection()
    {
        // Unchecks every box. The list's highlight selection is a separate model and is left
        // alone.
        itemsSelector.getCheckBoxListSelectionModel().clearSelection();
    }

    /**
     * sets whether or not the all button is displayed.
     * 
     * @param showAllButton <code>true</code> if the all button should be displayed. <code>false</code> if the button
     *            should not be displayed.
     */
    public void setShowAllButton(boolean showAllButton)
    {
        this.showAllButton = showAllButton;
    }

    private void createComponents()
    {
        // fill the model with the initial items
        DefaultListModel model = createModel(initialItems);

        // getNextMatch is overridden to return -1, which turns off JList's own type-to-jump
        // behaviour. Typed keys then go only to the searchable installed below.
        itemsSelector = new CheckBoxList(model)
        {
            /**
             * serial version uid
             */
            private static final long serialVersionUID = 1L;

            /**
             * Disables the list's own prefix matching; searching is provided by the installed searchable.
             */
            @Override
            public int getNextMatch(String prefix, int startIndex, Position.Bias bias)
            {
                return -1;
            }
        };
        // Applies to the check box model, so any combination of items can be checked, including
        // ones that are not next to each other.
        itemsSelector.getCheckBoxListSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // note this may have issues with how items are found, so if the dialog confuses users then this property should be
        // deactivated.
        itemsSelector.setClickInCheckBoxOnly(true);

        // gives the item selector the ability to be searched
        SearchableUtils.installSearchable(itemsSelector);

        // layout the buttons for selecting all and none of the items
        allButton = ComponentFactory.createButton(new SelectAllAction());
        noneButton = ComponentFactory.createButton(new ClearSelectionAction());
    }

    private void layoutComponents()
    {
        // The list sits in a scroll pane, so setVisibleRowCount controls its height and any
        // further rows scroll.
        contentPanel.add(new JScrollPane(itemsSelector), BorderLayout.CENTER);

        // only add an all button if it is to be shown
        LayoutUtilities.normalizeWidths(new JComponent[] { allButton, noneButton });
        // The All button's width is normalized even when it is not added, so the None button keeps
        // the same size either way.
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
        // This is the only place showAllButton is read.
        if (showAllButton)
        {
            buttons.add(allButton);
        }
        buttons.add(noneButton);

        contentPanel.add(buttons, BorderLayout.PAGE_END);
    }

    /**
     * Raw DefaultListModel, hence the unchecked warning suppression.
     */
    @SuppressWarnings("unchecked")
    private DefaultListModel createModel(Object... newItems)
    {
        DefaultListModel model = new DefaultListModel();
        // Items are added in the given order; duplicates are kept. A null array throws
        // NullPointerException.
        for (Object item : newItems)
        {
            model.addElement(item);
        }
        return model;
    }

    /**
     * This is the action that is called when the user selects the "All" button in the container. This is intercepted and the
     * CheckBoxList is passed through the {@link CheckBoxList#getCheckBoxListSelectionModel()}, the interval is built from
     * the total size of the list: (number of items - 1)
     */
    private class SelectAllAction extends AbstractButtonAction
    {
        /**
         * serial version uid
         */
        private static final long serialVersionUID = 1L;

        /**
         * Create an action to select all items.
         */
        public SelectAllAction()
        {
            // Button label. Its tool tip comes from getDescription() below.
            super("All");
        }

        @Override
        protected void handleEvent(ActionEvent e)
        {
            selectAllItems();
        }

        @Override
        protected Icon getIcon()
        {
            return UIProperties.IMAGES.ALL_ICON;
        }

        @Override
        protected String getDescription()
        {
            return allButtonTip;
        }
    }

    /**
     * This is the action that is called when the user selects the "None" button in the container. This is delegated to the
     * CheckBoxList that handles making sure all items are removed by going through: "CheckBoxList#getCheckBoxListSelectionModel
     * ()", just calling {@link SelectionModel#clearSelection()} is required for the call.
     */
    private class ClearSelectionAction extends AbstractButtonAction
    {
        /**
         * serial version uid
         */
        private static final long serialVersionUID = 1L;

        /**
         * Create an action to clear all selected values.
         */
        public ClearSelectionAction()
        {
            // Button label. Its tool tip comes from the noneButtonTip field.
            super("None");
        }

        @Override
        protected void handleEvent(ActionEvent e)
        {
            clearSelection();
        }

        @Override
        protected Icon getIcon()
        {
            return UIProperties.IMAGES.NONE_ICON;
        }

        @Override
        protected String getDescription()
        {
            return noneButtonTip;
        }
    }

}
