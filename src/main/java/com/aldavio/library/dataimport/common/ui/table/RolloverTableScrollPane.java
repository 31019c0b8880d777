package com.aldavio.library.dataimport.common.ui.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.jidesoft.grid.TableCustomizer;
import com.jidesoft.grid.TableScrollPane;

/**
 * A table scroll pane for the import editors: the model's header columns (a MultiTableModel's
 * HEADER_COLUMN ones, such as a delete-button column) go to the row header table, the others to the
 * main table; both tables are set up by {@link #getTableCustomizer()}. Sortable tables sort by a
 * click on a column header.
 */
public class RolloverTableScrollPane extends TableScrollPane
{
    private static final long serialVersionUID = 1L;

    public RolloverTableScrollPane(TableModel model)
    {
        this(model, false);
    }

    public RolloverTableScrollPane(TableModel model, boolean sortable)
    {
        super(model, sortable);
        TableCustomizer customizer = getTableCustomizer();
        if (customizer != null) {
            customizer.customize(getMainTable());
            customizer.customize(getRowHeaderTable());
        }
    }

    /**
     * The set-up applied to the main and the row header table.
     */
    public TableCustomizer getTableCustomizer()
    {
        return new ScrollPaneTableCustomizer();
    }

    /**
     * Rows a little taller than the default, whole rows selected.
     */
    public static class ScrollPaneTableCustomizer implements TableCustomizer
    {
        public void customize(JTable table)
        {
            table.setRowHeight(22);
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
        }
    }
}
