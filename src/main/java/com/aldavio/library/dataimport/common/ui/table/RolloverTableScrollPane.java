package com.aldavio.library.dataimport.common.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.jidesoft.grid.MultiTableModel;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableCustomizer;
import com.jidesoft.grid.TableScrollPane;

/**
 * A table scroll pane for the import editors: the model's header columns (a {@link MultiTableModel}'s
 * HEADER_COLUMN ones, such as a delete-button column) go to the row header table, the others to the
 * main table; both tables are set up by {@link #getTableCustomizer()}. A sortable pane over a
 * {@link SortableTableModel} sorts by the clicked header column, ascending then descending.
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
        super(model, countHeaderColumns(model));
        TableCustomizer customizer = getTableCustomizer();
        if (customizer != null) {
            customizer.customize(getMainTable());
            customizer.customize(getRowHeaderTable());
        }
        if (sortable && model instanceof SortableTableModel) {
            installSorting(getMainTable(), (SortableTableModel) model);
        }
    }

    /**
     * The set-up applied to the main and the row header table.
     */
    public TableCustomizer getTableCustomizer()
    {
        return new ScrollPaneTableCustomizer();
    }

    private static int countHeaderColumns(TableModel model)
    {
        TableModel typed = model instanceof SortableTableModel ? ((SortableTableModel) model).getActualModel() : model;
        if (!(typed instanceof MultiTableModel)) {
            return 0;
        }
        int count = 0;
        while (count < typed.getColumnCount()
                && ((MultiTableModel) typed).getColumnType(count) == MultiTableModel.HEADER_COLUMN) {
            count++;
        }
        return count;
    }

    private static void installSorting(final JTable table, final SortableTableModel model)
    {
        table.getTableHeader().addMouseListener(new MouseAdapter()
        {
            private int column = -1;
            private boolean ascending;

            @Override
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = table.columnAtPoint(e.getPoint());
                if (viewColumn < 0) {
                    return;
                }
                int modelColumn = table.convertColumnIndexToModel(viewColumn);
                ascending = (modelColumn == column) ? !ascending : true;
                column = modelColumn;
                model.sortColumn(modelColumn, ascending);
            }
        });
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
