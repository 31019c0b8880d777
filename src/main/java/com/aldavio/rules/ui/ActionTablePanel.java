package com.aldavio.rules.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.indigo.utils.Log;
import com.indigo.utils.gui.ImageLoader;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.swing.JideScrollPane;
import com.aldavio.rules.action.Action;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;

/**
 * A <code>ActionTablePanel</code> provides a table-like UI for CRUD operations on actions
 * and their corresponding parameter.
 * <p>
 * This user-interface utilizes a <code>ActionTableModel</code> as the data source for the underlying <code>ContextSensitiveTable</code>.
 * <p>
 * Moreover, this <code>ActionTablePanel</code> contains two buttons: "Add Row" and "Remove Rows". "Add Row" button will append
 * an empty row to the underlying table. Selecting the row's action cell editor will bring up all possible
 * <code>Action</code> that can be selected. Once a selection is made, then the parameter cell editor will be
 * included. "Remove Rows" button will delete the selected rows.
 * 
 *
 */
public class ActionTablePanel extends JPanel implements ActionListener {
   private static final long serialVersionUID = -3467792387848164477L;

   private static final String ADD_ICON = "images/add.gif";
   private static final String REMOVE_ICON = "images/remove.gif";

   public static final String ADD_ROW = "Add Row";
   public static final String REMOVE_ROW = "Remove Rows";

   private final EditorContext editorContext;
   private ContextSensitiveTable table;
   private JButton addRowButton;
   private JButton removeRowButton;

   public ActionTablePanel(List<Action> possibleActions, List<Action> data) {
      // Each panel gets its own EditorContext name, so the editors and renderers registered for
      // Action classes here stay separate from other panels' registrations.
      String uniqueIdentifier = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
      editorContext = new EditorContext(uniqueIdentifier, this);

      //creating the appropriate model
      ActionTableModel model = new ActionTableModel(data, getEditorContext());

      //create the necessary components of this panel using the model
      setTable(createTable(model));
      // Each button's action command is built by getButtonActionCommand, which actionPerformed
      // uses again to tell the buttons apart.
      setAddRowButton(createButton(ADD_ROW, ADD_ICON));
      setRemoveRowButton(createButton(REMOVE_ROW, REMOVE_ICON));

      //register the editors and renderers used in this panel
      registerEditors(possibleActions);
      registerRenderers();
   }

   /**
    * A null list registers no editors. Action.class gets the chooser editor. Each action's own
    * class gets the parameter editor, which is what the model's getCellClassAt asks for in the
    * parameter column.
    */
   protected void registerEditors(List<Action> possibleActions) {
      if (possibleActions != null) {
         //register editor for all possible actions
         CellEditorManager.registerEditor(Action.class, new ActionCellEditor(possibleActions), getEditorContext());

         //register parameter editor for all possible actions
         for (Action action : possibleActions) {
            //if no editor panel is required, default text box is used
            if (action.getEditorPanel() == null) {
               // Actions without an editor panel are edited in place; the others get a pop-up
               // editor.
               CellEditorManager.registerEditor(action.getClass(), new ActionParameterCellEditor(), getEditorContext());
            } else {
               CellEditorManager.registerEditor(action.getClass(), new ActionParameterPopUpCellEditor(), getEditorContext());
            }
         }
      }
   }

   protected void registerRenderers() {
      CellRendererManager.initDefaultRenderer();
      CellRendererManager.registerRenderer(Action.class, new ActionTableCellRenderer(), getEditorContext());
   }

   public JButton getAddRowButton() {
      return addRowButton;
   }

   public void setAddRowButton(JButton addRowButton) {
      this.addRowButton = addRowButton;
   }

   public JButton getRemoveRowButton() {
      return removeRowButton;
   }

   public void setRemoveRowButton(JButton removeRowButton) {
      this.removeRowButton = removeRowButton;
   }

   /**
    * Set the {@link JTable} to this panel
    * @param table <code>JTable</code> acting as the editable table of this panel
    */
   public void setTable(ContextSensitiveTable table) {
      this.table = table;
   }

   /**
    * Obtain the {@link JTable} associated with this panel
    * @return <code>JTable</code> component
    */
   public JTable getTable() {
      return table;
   }

   /**
    * Obtain the <code>EditorContext</code> associated with this panel. The <code>EditorContext</code> is then
    * used to create the used <code>ActionTableModel</code>.
    * @return <code>EditorContext</code> used to create a <code>ActionTableModel</code>
    */
   public EditorContext getEditorContext() {
      return editorContext;
   }

   /**
    * Obtain the underlying data model
    * @return <code>ActionTableModel</code> used to store the data in the <code>Table</code>
    */
   public ActionTableModel getModel() {
      // This cast holds only while the table keeps the ActionTableModel set in createTable.
      return (ActionTableModel) getTable().getModel();
   }

   /**
    * Set the content of this table model with the <code>data</code>
    * @param data <code>List</code> of <code>Action</code>
    */
   public void setModelData(List<Action> data) {
      //clear model, otherwise it cannot be reused
      ActionTableModel model = getModel();
      // The model's addRow refuses to append after an empty row. A null in data therefore drops
      // every action that follows it.
      model.clear();

      if (data != null) {
         for (Action action : data) {
            model.addRow(action);
         }
      }
   }

   /**
    * Obtain Actions from the table model
    * @return a <code>List</code> of <code>Action</code> stored in this panel
    */
   public List<Action> getData() {
      // Returns the model's live row list, not a copy.
      return getModel().getRows();
   }

   /**
    * Obtain the action command for a button given its <code>text</code> value
    * @param text text of the button
    * @return action command string of the button
    */
   public String getButtonActionCommand(String text) {
      // For example "ActionTablePanel_Add Row"; a subclass gets its own prefix. The same method
      // builds and matches the command, so the two always agree.
      return getClass().getSimpleName() + "_" + text;
   }

   /**
    * Force the ending of cell editing before closing the GUI
    * @return true if parameter changes were validated and saved, false otherwise
    */
   protected boolean stopCellEditing() {
      CellEditor editor = getActiveEditor();
      // True when no cell is being edited. False means the editor rejected its value and editing
      // goes on.
      return (editor != null) ? editor.stopCellEditing() : true;
   }

   protected void cancelCellEditing() {
      CellEditor editor = getActiveEditor();
      if (editor != null) {
         editor.cancelCellEditing();
      }
   }

   public void actionPerformed(ActionEvent event) {
      // The message is chosen before each call so the dialog names the step that failed. The
      // called method has already logged the cause and rethrown it.
      String errorMessage = "";

      try {
         if (getButtonActionCommand(ADD_ROW).equals(event.getActionCommand())) {
            errorMessage = "There was an issue in adding row. Please check logs.";
            addRow();
         } else if (getButtonActionCommand(REMOVE_ROW).equals(event.getActionCommand())) {
            errorMessage = "There was an issue in removing row(s). Please check logs.";
            removeRows();
         }
      } catch (Exception e) {
         MultiMonitorOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Add an empty row to this model
    */
   private void addRow() throws Exception {
      // Does nothing without notice if the last row is still empty.
      try {
         //retrieve model
         ActionTableModel model = getModel();

         //add row with no data
         model.addRow(null);
      } catch (Exception e) {
         logError("addRow", e);
         throw e;
      }
   }

   /**
    * Remove all the selected rows from this model
    */
   private void removeRows() throws Exception {
      try {
         //retrieve model
         ActionTableModel model = getModel();

         //get all the currently selected rows
         int[] rows = getTable().getSelectedRows();

         //if nothing is selected
         if (rows.length <= 0) {
            MultiMonitorOptionPane.showMessageDialog(this, "No row selected");
         } else { //there is a selected row, then remove it
            int confirm = MultiMonitorOptionPane.showConfirmDialog(this, "Are you sure you want to delete row(s)?", "Delete Row(s)", JOptionPane.YES_NO_OPTION);
            if (confirm == JOptionPane.YES_OPTION && model != null) {
               model.removeRows(rows);
            }
         }
      } catch (Exception e) {
         logError("removeRows", e);
         throw e;
      }
   }

   private CellEditor getActiveEditor() {
      return getTable().getCellEditor();
   }

   private JButton createButton(String name, String icon) {
      //create ImageIcon for this button and name it
      Icon buttonIcon = ImageLoader.loadAsIcon(icon);
      JButton button = new JButton(name, buttonIcon);

      //set action command and listener
      button.setActionCommand(getButtonActionCommand(name));
      button.addActionListener(this);

      return button;
   }

   /**
    * Method to create the table given a model.
    * @param model the underlying <code>TableModel</code> of the <code>JTable</code>
    * @return an instance of <code>JTable</code> used to display the underlying model
    */
   private ContextSensitiveTable createTable(ActionTableModel model) {
      //create the displaying table
      ContextSensitiveTable table = new ContextSensitiveTable();
      table.setModel(model);

      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setRowSelectionAllowed(true);
      // Only one contiguous block of rows can be selected.
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      table.setShowVerticalLines(true);
      JTableHeader header = table.getTableHeader();
      header.setReorderingAllowed(false);
      return table;
   }

   /**
    * The constructor does not call this; the buttons and table appear only once it has run.
    */
   protected void setupGUI() {
      //make the layout border layout
      setLayout(new BorderLayout());

      JideScrollPane tableScrollPane = new JideScrollPane(getTable(),
                                                          ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      tableScrollPane.setBorder(BorderFactory.createEmptyBorder());

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      buttonPanel.add(getAddRowButton());
      buttonPanel.add(getRemoveRowButton());

      //add components to the panel itself
      add(buttonPanel, BorderLayout.NORTH);
      add(tableScrollPane, BorderLayout.CENTER);
   }

   private void logError(String methodName, Throwable thrown) {
      Log.error(this.getClass().getName(), methodName, this.getEditorContext().getName(), thrown);
   }
}
