package com.aldavio.library.dataimport.common.ui;

import com.indigo.utils.Log;
import com.indigo.utils.gui.ImageLoader;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Image;
import java.net.URL;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * All GUI related Utility methods go here...
 *
 */
public abstract class UIMethods {

    /**
     * Reads an image from the image folder of the application and returns a Image object corresponding to it.
     *
     * @param fileName the name of the file
     * @return Image object
     */
    public static Image getImage(String fileName) {
        // The name is placed after "images/"; for example "open.png" becomes "images/open.png".
        return ImageLoader.loadAsImage(MessageFormat.format("images/{0}", fileName));
    }

    /**
     * Reads an image from the image folder of the application and returns an Icon object corresponding to it.
     *
     * @param iconName the name of the image file
     * @return Icon object corresponding to the image
     */
    public static Icon loadAsIcon(String iconName) {
        return ImageLoader.loadAsIcon(MessageFormat.format("images/{0}", iconName));
    }

    public static Icon loadIconFromResource(Class<?> clazz, String iconName) {
        // Resolved through the class loader, so iconName is a path from the classpath root, not
        // from clazz's package.
        URL url = clazz.getClassLoader().getResource(iconName);
        // A missing resource returns null without logging. Any failure while reading is logged and
        // also returns null.
        if (url == null)
            return null;

        try {
            return new ImageIcon(ImageIO.read(url));
        } catch (Exception e) {
            Log.warning("UIUtils", "loadIconFromResource", "Unable to load image: " + iconName);
            return null;
        }
    }

    /**
     * Start editing data in the cell of the table.
     *
     * @param table    the table that we wish to edit
     * @param rowIndex the index of the row at which to start editing
     */
    public static void startEditing(JTable table, int rowIndex) {
        // Always edits column 0. Text is selected and focused only when the editor is a
        // TextFieldCellEditor.
        boolean success = table.editCellAt(rowIndex, 0);
        if (success) {
            TableCellEditor editor = table.getCellEditor(rowIndex, 0);
            if (editor instanceof TextFieldCellEditor) {
                TextFieldCellEditor textEditor = (TextFieldCellEditor) editor;
                JTextField field = textEditor.getTextField();
                field.selectAll();
                field.requestFocus();
            }
        }
    }

    /**
     * Convenience method to flush/stop editing state of a JideTable..
     *
     * @param pane the JideTable that needs to have all its editing stopped..
     */
    public static void stopEditing(TableScrollPane pane) {
        // Both the row header and the main table are stopped, since either may hold the active
        // edit.
        JTable rowHeader = pane.getRowHeaderTable();
        JTable mainTable = pane.getMainTable();
        UIMethods.stopEditing(rowHeader, mainTable);
    }

    public static void stopEditing(JTable... tables) {
        for (JTable table : tables) {
            int editingRow = table.getEditingRow();
            int editingCol = table.getEditingColumn();

            // A row or column of -1 means no edit is in progress, so there is no editor to stop.
            if (editingRow >= 0 && editingCol >= 0) {
                TableCellEditor editor = table.getCellEditor();
                editor.stopCellEditing();
            }
        }
    }

    /**
     * Shortcut method to make a column with a maximum width
     *
     * @param column   the table column
     * @param maxWidth the max, preferred and maximum size that the column can have
     */
    public static void setMaxColumnWidth(TableColumn column, int maxWidth) {
        // Preferred and maximum width are set to the same value, and user resizing is turned off,
        // so the column stays at that width when the user drags its edge.
        column.setPreferredWidth(maxWidth);
        column.setMaxWidth(maxWidth);
        column.setResizable(false);
    }
}
