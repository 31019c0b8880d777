package com.aldavio.library.ui;

import com.aldavio.library.ui.table.Column;
import com.aldavio.library.ui.table.ObjectColumnModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Static Swing helpers shared by the library's screens: message boxes, frames for a component,
 * titled and stacked panels, a compact SpringLayout grid and the columns of an object table.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static void showError(String message) {
        showError(message, null);
    }

    public static void showError(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessage(String message) {
        showMessage(message, null);
    }

    public static void showMessage(String message, Component parent) {
        JOptionPane.showMessageDialog(parent, message, "Message", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows the component in a new frame that ends the program when it is closed. */
    public static JFrame showInFrame(String title, Component component) {
        return showInFrame(title, component, false);
    }

    /**
     * Shows the component in a new frame.
     *
     * @param disposeOnClose true to only dispose of the frame when it is closed, false to end the program
     */
    public static JFrame showInFrame(String title, Component component, boolean disposeOnClose) {
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(disposeOnClose ? JFrame.DISPOSE_ON_CLOSE : JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(component, BorderLayout.CENTER);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        return frame;
    }

    /**
     * @return an empty panel with a titled border; with a null title the border is empty
     */
    public static JPanel createTitlePanel(String title, Font titleFont, int titleJustification) {
        JPanel panel = new JPanel(new BorderLayout());
        if (title == null) {
            panel.setBorder(BorderFactory.createEmptyBorder());
        } else {
            panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), title,
                    titleJustification, TitledBorder.DEFAULT_POSITION, titleFont));
        }
        return panel;
    }

    /** Enables or disables the container and everything in it. */
    public static void setEnabled(Container container, boolean enabled) {
        container.setEnabled(enabled);
        for (Component c : container.getComponents()) {
            if (c instanceof Container) {
                setEnabled((Container) c, enabled);
            } else {
                c.setEnabled(enabled);
            }
        }
    }

    /**
     * Lays the container's first rows * cols components out in a SpringLayout grid whose columns are
     * as wide as their widest cell and whose rows are as high as their highest cell.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
            int xPad, int yPad) {
        SpringLayout layout = new SpringLayout();
        parent.setLayout(layout);
        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(r * cols + c));
                cons.setX(x);
                cons.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(r * cols + c));
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    /**
     * @param vertical true to put the second component below the first, false beside it
     * @return a panel where the first component keeps its preferred size and the second takes the rest
     */
    public static JPanel createTrakPanel(Component first, Component second, boolean vertical) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(first, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
        panel.add(second, BorderLayout.CENTER);
        return panel;
    }

    /** @return a panel that keeps the component at its preferred height, at the top */
    public static JPanel createNorthPanel(Component component) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.NORTH);
        return panel;
    }

    /** @return the table column that shows the given column of the model, null if it is not shown */
    public static TableColumn getTableColumn(JTable table, ObjectColumnModel model, Column column) {
        int modelIndex = model.getColumnIndex(column.getKey());
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            if (columns.getColumn(i).getModelIndex() == modelIndex) {
                return columns.getColumn(i);
            }
        }
        return null;
    }

    /**
     * Gives each table column its column's key as identifier and name as header, and makes it as
     * wide as its header.
     */
    public static void setupTableColumns(JTable table, ObjectColumnModel model) {
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            TableColumn tc = columns.getColumn(i);
            Column column = model.getColumn(tc.getModelIndex());
            tc.setIdentifier(column.getKey());
            tc.setHeaderValue(column.getName());
            if (table.getTableHeader() != null) {
                Component header = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
                        table, column.getName(), false, false, -1, i);
                tc.setPreferredWidth(Math.max(tc.getPreferredWidth(), header.getPreferredSize().width + 10));
            }
        }
    }
}
