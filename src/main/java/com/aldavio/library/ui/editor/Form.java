/*
 * Binds the properties of one object to a set of editors laid out as a two-column grid of labels
 * and editor components. set remembers the object and hands it, with each Property, to that
 * property's editor. get later pulls each editable editor's value and writes it back into that
 * same object through the property's access, so set must come before get. init, clear and close
 * fan out to the editors, with clear skipping read-only rows.
 */
package com.aldavio.library.ui.editor;

import com.indigo.neuron.gui.components.NumberField;
import com.aldavio.library.object.property.Property;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.util.Util;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Form mapping the properties of an object to corresponding editors.
 * Once created, various properties can be specified all at once by using the set method.
 * When get is called, all properties are retrieved from their corresponding
 * editors and written back into the object.
 *
 */
public class Form extends JPanel {
  private Object object;
  /**
   * Holds PropertyEditorInfo entries in display order; the grid is built from this list once, in
   * the constructor.
   */
  private List editorInfos;


  /**
   * Ties a Property to the editor showing it, the label text, and whether get and clear should
   * touch it.
   */
  public static class PropertyEditorInfo {
    private Property property;
    private PropertyEditor editor;
    private String name;
    private boolean editable;

    public PropertyEditorInfo(Property property, PropertyEditor editor, String name, boolean editable) {
      this.name = name;
      this.property = property;
      this.editor = editor;
      this.editable =editable;
    }

    public PropertyEditorInfo(Property property, PropertyEditor editor) {
      // Uses the property name as the label and marks the row editable.
      this(property, editor, property.getPropertyName(), true);
    }

    public boolean isEditable() {
      return editable;
    }

    public PropertyEditor getEditor() {
      return editor;
    }

    public String getName() {
      return name;
    }

    public Property getProperty() {
      return property;
    }
  }

    public Form(List editorInfos) {
      this.editorInfos = editorInfos;
      // setupGUI runs only here, so rows appended later through add take part in set and get but
      // get no components on screen.
      setupGUI();
    }

    /**
     * A new Form is instantiated and needs to be filled a subsequent call to set.
     */
    public Form() {
      // With an empty list the grid is created with zero rows, which GridLayout treats as any
      // number of rows in two columns.
      this(new LinkedList());
    }

    public void add(Property property, PropertyEditor editor, String name, boolean editable) {
      add(new PropertyEditorInfo(property, editor, name, editable));
    }

    public void add(PropertyEditorInfo editorInfo) {
      // The list passed to the constructor is used directly, so a fixed-size list such as one from
      // Arrays.asList rejects this call.
      editorInfos.add(editorInfo);
    }


    protected void setupGUI() {
      // Rows equal the entry count, with two columns and 6-pixel gaps, so each entry fills exactly
      // one row.
      setLayout(new GridLayout(editorInfos.size(), 2, 6, 6));
      Iterator itr = editorInfos.iterator();
      while(itr.hasNext()) {
        PropertyEditorInfo editorInfo = (PropertyEditorInfo)itr.next();
        // These calls resolve to JPanel's add(Component), not the add(PropertyEditorInfo) overload
        // above.
        add(new JLabel(editorInfo.getName()));
        add(editorInfo.getEditor().getEditorComponent());
      }
    }


    /**
     * Provides editors with additional info that they might need
     * to initialize themselves.
     */
    public void init(Object anObject) {
      Iterator itr = editorInfos.iterator();
      while(itr.hasNext()) {
        PropertyEditorInfo editorInfo = (PropertyEditorInfo)itr.next();
        // Every editor receives the same object, whatever its editable flag.
        editorInfo.getEditor().init(anObject);
      }
    }

    /**
     * Using the supplied object, set each property in the Form.
     * @param anObject the source Object to pull properties from
     * @see #get
     */
    public void set(Object anObject) {
      this.object = anObject;
      Iterator itr = editorInfos.iterator();
      while(itr.hasNext()) {
        PropertyEditorInfo editorInfo = (PropertyEditorInfo)itr.next();
        // Uses the PropertyEditor overload, which lets each editor pull its own property's value
        // from anObject; read-only rows are filled too.
        editorInfo.getEditor().set(editorInfo.getProperty(), anObject);
      }
    }

    /**
     * Grabs the value from each editable editor and writes it
     * into the object that was provided when the set method
     * was called.
     */
    public Object get() throws Exception{
      Iterator itr = editorInfos.iterator();
      while(itr.hasNext()) {
        PropertyEditorInfo editorInfo = (PropertyEditorInfo)itr.next();
        // Read-only rows are displayed but never written back.
        if (!editorInfo.isEditable())
          continue;
        try {
          Object propertyValue = editorInfo.getEditor().get();
          // Writes into the object given to set, so rows before a failing one keep their new
          // values.
          editorInfo.getProperty().getPropertyAccess().setValue(object, propertyValue);
        }
        catch (Exception e) {
          // The first failure stops the loop and is rethrown as, for example, "Invalid Price: "
          // plus the original message; only that message is kept.
          throw new Exception("Invalid " + editorInfo.getProperty().getPropertyName() + ": " + e.getMessage());
        }
      }
      return object;
    }

    public Object getObject() {
      return object;
    }

    /**
     * Clears the editable editors
     */
    public void clear() {
      Iterator itr = editorInfos.iterator();
      while(itr.hasNext()) {
        PropertyEditorInfo editorInfo = (PropertyEditorInfo)itr.next();
        if (!editorInfo.isEditable()) continue;
        editorInfo.getEditor().clear();
      }
    }

    /**
     * Free any system resources held in this form
     */
    public void close() {
      Iterator itr = editorInfos.iterator();
      while(itr.hasNext()) {
        PropertyEditorInfo editorInfo = (PropertyEditorInfo)itr.next();
        editorInfo.getEditor().close();
      }
    }

    /**
     * @return an unmodifiable list of the EditorInfos
     */
    public List getEditorInfos() {
      // Read-only view over the live list, so later add calls show through it.
      return Collections.unmodifiableList(editorInfos);
    }


    public static void main(String[] args) {
      // Swing components must be built on the event dispatch thread, so a call from any other
      // thread reschedules main there and returns.
      if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            Form.main(args);
          }
        });
        return;
      }

      final Property qtyProperty = new Util.MapProperty("Qty", Long.class);
      final Property priceProperty = new Util.MapProperty("Price", Double.class);
      Map fillInfo = new HashMap();
      // Both keys exist with null values before set hands the map to the editors.
      fillInfo.put(qtyProperty.getPropertyName(), null);
      fillInfo.put(priceProperty.getPropertyName(), null);
      final Form form = new Form(Arrays.asList(new PropertyEditorInfo[]{
          new PropertyEditorInfo(qtyProperty, new NumberEditor(NumberField.createLongField())),
          new PropertyEditorInfo(priceProperty, new NumberEditor(NumberField.createDoubleField())),}));
      form.set(fillInfo);

      final JButton okButton = new JButton("OK");
      final JButton clearButton = new JButton("Clear");
      final JButton cancelButton = new JButton("Cancel");
      final JOptionPane optionPane = new JOptionPane(form,
          JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null,
          new Object[]{okButton, clearButton, cancelButton }, null);
      // createDialog returns a modal dialog that closes once the option pane's value is set, which
      // the OK and Cancel buttons do.
      final JDialog dialog = optionPane.createDialog(null, "Test");
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          optionPane.setValue(okButton);
        }
      });
      clearButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Clear resets the editors but leaves the dialog open.
          form.clear();
        }
      });
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          optionPane.setValue(cancelButton);
        }
      });

      // Because the dialog is modal, this call blocks until it closes, so the lines after it run
      // only afterwards.
      dialog.setVisible(true);
      dialog.setModal(false);
      dialog.setResizable(true);
      dialog.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          dialog.dispose();
        }
      });

      try {
        // Reads the editors back into fillInfo whichever button closed the dialog, then prints the
        // map.
        Map map = (Map)form.get();
        System.out.println(map);
      } catch (Exception e) {
        UIUtils.showError(e.getMessage(), null);
      }
    }

}
