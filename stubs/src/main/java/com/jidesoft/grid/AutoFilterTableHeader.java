/*
 * Stand-in for JIDE's com.jidesoft.grid.AutoFilterTableHeader (commercial, not served): a table
 * header that, while auto filtering is enabled, filters a column from a click on its header: a
 * menu lists "(All)" and the column's values, and the choice becomes the column's filter in the
 * table's FilterableTableModel. The look settings (icons, arrows, names, rollover) are recorded only.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public class AutoFilterTableHeader extends JTableHeader {

    private static final long serialVersionUID = 1L;

    private boolean autoFilterEnabled = true;
    private boolean rolloverEnabled;
    private boolean clickToStartEditing;
    private boolean showFilterIcon;
    private boolean showSortArrow;
    private boolean showFilterName;
    private boolean allowMultipleValues;
    private boolean useNativeHeaderRenderer;

    public AutoFilterTableHeader(final JTable table) {
        super(table.getColumnModel());
        setTable(table);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (autoFilterEnabled && SwingUtilities.isLeftMouseButton(e) && e.isAltDown()) {
                    showFilterMenu(e);
                }
            }
        });
    }

    /** The filter menu of the clicked column (alt-click, so that a plain click still sorts). */
    void showFilterMenu(MouseEvent e) {
        final FilterableTableModel model = getFilterableTableModel();
        int viewColumn = columnAtPoint(e.getPoint());
        if (model == null || viewColumn < 0) {
            return;
        }
        final int column = getTable().convertColumnIndexToModel(viewColumn);
        if (!model.isColumnAutoFilterable(column)) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        JMenuItem all = new JMenuItem("(All)");
        all.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                model.setFilter(column, null);
                model.refresh();
            }
        });
        menu.add(all);
        for (final String value : model.getPossibleValues(column)) {
            JMenuItem item = new JMenuItem(value);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    model.setFilter(column, Collections.singleton(value));
                    model.refresh();
                }
            });
            menu.add(item);
        }
        // the click filters only: the table's header sorter leaves a consumed click alone
        e.consume();
        menu.show(this, e.getX(), e.getY());
    }

    public FilterableTableModel getFilterableTableModel() {
        return (FilterableTableModel) TableModelWrapperUtils.getActualTableModel(getTable().getModel(),
                FilterableTableModel.class);
    }

    public boolean isAutoFilterEnabled() {
        return autoFilterEnabled;
    }

    public void setAutoFilterEnabled(boolean enabled) {
        this.autoFilterEnabled = enabled;
    }

    public void clearFilters() {
        FilterableTableModel model = getFilterableTableModel();
        if (model != null) {
            model.clearFilters();
        }
    }

    public void setRolloverEnabled(boolean enabled) {
        this.rolloverEnabled = enabled;
    }

    public void setClickToStartEditing(boolean click) {
        this.clickToStartEditing = click;
    }

    public void setShowFilterIcon(boolean show) {
        this.showFilterIcon = show;
    }

    public void setShowSortArrow(boolean show) {
        this.showSortArrow = show;
    }

    public void setShowFilterName(boolean show) {
        this.showFilterName = show;
    }

    public void setAllowMultipleValues(boolean allow) {
        this.allowMultipleValues = allow;
    }

    public void setUseNativeHeaderRenderer(boolean use) {
        this.useNativeHeaderRenderer = use;
    }
}
