/*
 * Stand-in for JIDE's com.jidesoft.grid.ContextSensitiveTableModel (commercial, not served): a model
 * that names, per cell, the class and the contexts its editor, renderer and converter are found by.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;

public interface ContextSensitiveTableModel extends TableModel {

    ConverterContext getConverterContextAt(int row, int column);

    EditorContext getEditorContextAt(int row, int column);

    Class<?> getCellClassAt(int row, int column);
}
