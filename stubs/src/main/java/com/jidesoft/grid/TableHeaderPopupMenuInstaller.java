/*
 * Stand-in for JIDE's com.jidesoft.grid.TableHeaderPopupMenuInstaller (commercial, not served): a
 * right-click on the table's header shows a popup menu that the customizers fill.
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class TableHeaderPopupMenuInstaller {

    private final JTable table;
    private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<TableHeaderPopupMenuCustomizer>();

    public TableHeaderPopupMenuInstaller(JTable table) {
        this.table = table;
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                show(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                show(e);
            }
        });
    }

    private void show(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JTableHeader header = table.getTableHeader();
        JPopupMenu popup = createPopupMenu(header, header.columnAtPoint(e.getPoint()));
        if (popup.getComponentCount() > 0) {
            popup.show(header, e.getX(), e.getY());
        }
    }

    /** The menu the customizers fill for a click on this (view) column. */
    public JPopupMenu createPopupMenu(JTableHeader header, int column) {
        JPopupMenu popup = new JPopupMenu();
        for (TableHeaderPopupMenuCustomizer customizer : customizers) {
            customizer.customizePopupMenu(header, popup, column);
        }
        return popup;
    }

    public void addTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
        customizers.add(customizer);
    }

    public void removeTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
        customizers.remove(customizer);
    }
}
