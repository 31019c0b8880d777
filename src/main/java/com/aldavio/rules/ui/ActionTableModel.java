package com.aldavio.rules.ui;

import com.indigo.utils.Log;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.aldavio.rules.action.Action;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <code>ActionTableModel</code> implements the <code>ContextSensitiveTableModel</code>
 * to provide a maintainable data source to a <code>ContextSensitiveTable</code>.
 * <p>
 * Each row of this model holds a <code>com.aldavio.rules.action.Action</code>; the first column
 * shows the action and the second column its parameter.
 */
public class ActionTableModel extends AbstractTableModel implements ContextSensitiveTableModel {
   /**
    * Each row is one Action; both columns read the same row object, and the parameter is kept
    * inside the Action itself.
    */
   private static final long serialVersionUID = 5161264346108274307L;

   private final List<String> columns;
   private List<Action> rows;

   /**
    * An object that tells how to select a cell renderer and editor based on this
    * {@link EditorContext} object.
    * 
    * @see EditorContext
    */
   private final EditorContext editorContext;

   /**
    * Construct an <code>ActionTableModel</code> object.
    * @param editorContext an <code>EditorContext</code> managed by the registry sub-system
    */
   public ActionTableModel(EditorContext editorContext) {
      // init turns the null list into an empty one, so the row list is never null.
      this(null, editorContext);
   }

   /**
    * Construct an <code>ActionTableModel</code> object and initialize this model with data.
    * @param data a <code>List</code> of <code>Action</code> objects
    * @param editorContext an <code>EditorContext</code> managed by the registry sub-system
    */
   public ActionTableModel(List<Action> data, EditorContext editorContext) {
      this.editorContext = editorContext;

      //defines the columns for a <code>ContextSensitiveTable</code>
      columns = new ArrayList<String>(2);
      addColumn("Action");
      addColumn("Parameter");

      //initialize the model using the <code>data</code> parameter
      init(data);
   }

   /**
    * Initialize this model using the <code>data</code> parameter
    * @param data
    */
   private void init(List<Action> data) {
      // A non-null list is kept as given, not copied, so later edits made through the model also
      // change the caller's list.
      if (data == null) {
         data = new ArrayList<Action>();
      }

      setRows(data);
   }

   /**
    * Obtain the rows inside this model
    * @return a <code>List</code> storing data of this model
    */
   public List<Action> getRows() {
      return rows;
   }

   /**
    * Set rows
    * @param rows <code>List</code> of <code>Action</code> objects storing data of this model
    */
   private void setRows(List<Action> rows) {
      this.rows = rows;
   }

   /**
    * Obtain columns define in this model
    * @return <code>List</code> of column names
    */
   public List<String> getColumns() {
      return columns;
   }

   /**
    * Obtain the <code>EditorContext</code> associated with this table model.
    * @return <code>EditorContext</code> used to create the table model
    */
   public EditorContext getEditorContext() {
      return editorContext;
   }

   /**
    * {@inheritDoc}
    */
   public int getRowCount() {
      return getRows().size();
   }

   /**
    * {@inheritDoc}
    */
   public int getColumnCount() {
      return getColumns().size();
   }

   /**
    * {@inheritDoc}
    */
   public Action getValueAt(int rowIndex, int columnIndex) {
      // Returns the row's whole Action whatever the column. A bad row index is logged and gives
      // null instead of throwing.
      try {
         return getRows().get(rowIndex);
      } catch (Exception e) {
         logError("getValueAt", e);
         return null;
      }
   }

   /**
    * {@inheritDoc}
    */
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
   }

   /**
    * {@inheritDoc}
    */
   public void setValueAt(Object value, int rowIndex, int columnIndex) {
      //the old value
      Action oldValue = getValueAt(rowIndex, columnIndex);

      try {
         if (columnIndex == 0) { //changing an action to something else
            if (value == null) {
               // A null row blocks insertRow from adding anything directly after it.
               getRows().set(rowIndex, null);
               fireTableDataChanged();
            } else {
               Action newAction = (Action) value;
               // Choosing an action equal to the current one leaves the row as it is, so its
               // parameter is kept.
               if (newAction.equals(oldValue)) {
                  return; //the same, no set needed
               }

               // Stores a new instance of the chosen class, not the chosen object, so each row has
               // its own Action. This needs a no-argument constructor; if creation fails, it is
               // logged and the row keeps its old value.
               getRows().set(rowIndex, newAction.getClass().newInstance());
               fireTableDataChanged();
            }
         } else { //parameter
            // A parameter cannot be set on an empty row, and a null value is ignored.
            if (getRows().get(rowIndex) == null || value == null) {
               return; //cannot set anything
            }

            //set the new value to the selected Action
            getRows().get(rowIndex).setSelectedValue(value);
            fireTableDataChanged();
         }
      } catch (Exception e) {
         logError("setValueAt", e);
      }
   }

   /**
    * {@inheritDoc}
    */
   public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
      return null;
   }

   /**
    * {@inheritDoc}
    */
   public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
      return getEditorContext();
   }

   /**
    * The parameter column reports the row's Action class, so the editor is looked up per action
    * class. An empty row gives null.
    */
   public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
         return Action.class;
      } else {
         Action action = getValueAt(rowIndex, columnIndex - 1);
         return action != null ? action.getClass() : null;
      }
   }

   public String getColumnName(int column) {
      return getColumns().get(column);
   }

   private void addColumn(String columnName) {
      getColumns().add(columnName);
   }

   public void addRow(Action row) {
      insertRow(getRowCount(), row);
   }

   public void insertRow(int rowIndex, Action row) {
      //if we previously selected a null action, we should disallow adding extra rows
      if (rowIndex > 0 && getRows().get(rowIndex - 1) == null) {
         return;
      }

      getRows().add(rowIndex, row);
      fireTableRowsInserted(rowIndex, rowIndex);
   }

   /**
    * Expects ascending indices. Each removal shifts later rows up by one, so the count already
    * removed is subtracted: {2,3,5} removes 2, 2, then 3.
    */
   public void removeRows(int[] rowIndeces) {
      //each removal shifts the following rows up by one
      for (int i = 0, t = 0, len = rowIndeces.length, rowRemove;
           i < len;
           i++, t++) {
         rowRemove = rowIndeces[i] - t;
         removeRow(rowRemove);
      }
   }

   public void removeRow(int rowIndex) {
      // Indices outside the list are ignored.
      if (rowIndex > -1 && rowIndex < getRowCount()) {
         getRows().remove(rowIndex);
         fireTableRowsDeleted(rowIndex, rowIndex);
      }
   }

   public void clear() {
      // Replaces the row list with a new one, so a list obtained earlier from getRows keeps its
      // contents.
      init(null);
      fireTableStructureChanged();
   }

   private void logError(String methodName, Throwable thrown) {
      Log.error(this.getClass().getName(), methodName, this.getEditorContext().getName(), thrown);
   }
}
