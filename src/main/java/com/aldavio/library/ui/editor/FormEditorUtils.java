/*
 * Adapters and a dialog builder for use with Form rows. The two adapter classes turn existing
 * editors into PropertyEditors by reading a property's value from an object and passing it to the
 * inherited set. FormDialog stacks any number of form panels vertically above a row of buttons and
 * sizes itself to fit. main shows two HForm panels bound to the same commission keys.
 */
package com.aldavio.library.ui.editor;

import com.indigo.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.indigo.ui.SwingUtil;
import com.aldavio.configuration.ui.editor.NumberSpinnerEditor;
import com.aldavio.library.object.property.Property;
import com.aldavio.library.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FormEditorUtils {

  /**
   * Lets a combo box serve as a Form row editor.
   */
  public static class ComboPropertyEditor extends ComboBoxEditor implements PropertyEditor {

    public ComboPropertyEditor(List<?> aCollection) {
      super(aCollection, true);
    }

    public ComboPropertyEditor(List<?> aCollection, boolean isEditable) {
      super(aCollection, isEditable, true);
    }

    public ComboPropertyEditor(Collection<?> aCollection, boolean isEditable, boolean isSorted) {
      super(aCollection, isEditable, isSorted, false);
    }

    public ComboPropertyEditor(Collection<?> aCollection, boolean isEditable, boolean isSorted, boolean allowMultipleSelections) {
      super(aCollection, isEditable, isSorted, allowMultipleSelections);
    }

    /**
     * Reads the property from the object and shows it through ComboBoxEditor's set; property must
     * be non-null.
     */
    public void set(Property property, Object object) {
      set(property.getPropertyAccess().getValue(object));
    }
  }

  /**
   * Same adapter for a number spinner built from min, max, step and decimal count.
   */
  public static class NumberSpinnerPropertyEditor extends NumberSpinnerEditor implements PropertyEditor {
    public NumberSpinnerPropertyEditor(double min, double max, double step, int decimals) {
      super(min, max, step, decimals);
    }

    public void set(Property property, Object object) {
      set(property.getPropertyAccess().getValue(object));
    }
  }

  public static class FormDialog extends JDialog {
    private FormDialog(JPanel[] forms, JButton[] buttons, Component aParent) {
      // The owner is the frame holding aParent, and false makes the dialog modeless; callers can
      // change that with setModal before showing it, as main does.
      super(SwingUtil.getAncestorFrame(aParent), false);
      Container container = getContentPane();
      // Y_AXIS lays out the form panels and the button row top to bottom in the order they are
      // added.
      container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
      JPanel southPanel = new JPanel();
      southPanel.setLayout(new FlowLayout());
      for (JButton button : buttons)
        southPanel.add(button);
      for (JPanel form : forms) {
        // Each form gets a 5-pixel border on all sides and a 5-pixel strut below it, so the last
        // form is also spaced from the buttons.
        form.setBorder(new EmptyBorder(5, 5, 5, 5));
        container.add(form);
        container.add(Box.createVerticalStrut(5));
      }
      // The button row is added last so it sits under every form.
      container.add(southPanel);
      // pack sizes the dialog to its contents before it is positioned.
      pack();
      MultiMonitorUtilities.centerComponent(this);
    }

    private FormDialog(JPanel[] forms, JButton[] buttons) {
      this(forms, buttons, null);
    }

    /**
     * Same as the three-argument factory with a null parent.
     */
    public static JDialog createDialog(JPanel[] forms, JButton[] buttons) {
      return new FormDialog(forms, buttons);
    }

    public static JDialog createDialog(JPanel[] forms, JButton[] buttons, Component aParent) {
      return new FormDialog(forms, buttons, aParent);
    }
  }

  public static void main(String[] args) {
    JButton placeOrderButton = new JButton("Place Order");
    JButton stageButton = new JButton("Stage Order");
    JButton cancelButton = new JButton("Cancel");

    String[] commissionTopLabels = new String[]{"Override Comm : "};
    String[] commissionBottomLabels = new String[]{" ", "* All Values should be in user's preferred currency"};

    Map<String, Object> commMap = new HashMap<String, Object>();
    // These keys equal the names given to the MapProperty objects below.
    commMap.put("ENABLE_COMMISSION", new Boolean(true));
    commMap.put("COMMISSION", 0.5);
    commMap.put("COMM_TYPE", "Per Share");

    List<Form.PropertyEditorInfo> infoList = new ArrayList<Form.PropertyEditorInfo>();
    infoList.add(new Form.PropertyEditorInfo(new Util.MapProperty("ENABLE_COMMISSION", Boolean.class), new BooleanEditor(), "Enable Commission", true));
    // Spinner bounds are minimum 0.5, maximum 20 and step 0.5 with 2 decimals, so the stored 0.5
    // sits at the lowest allowed value.
    infoList.add(new Form.PropertyEditorInfo(new Util.MapProperty("COMMISSION", Double.class), new NumberSpinnerPropertyEditor(0.5, 20, 0.5, 2), "Commission", true));
    infoList.add(new Form.PropertyEditorInfo(new Util.MapProperty("COMM_TYPE", String.class), new ComboPropertyEditor(Arrays.asList(new String[]{"BPS", "Per Share"})), "Comm Type", true));

    HForm form = new HForm(infoList, null, null, true);

    List<Form.PropertyEditorInfo> infoList2 = new ArrayList<Form.PropertyEditorInfo>();
    // The second form binds the same keys but is never given commMap, so its editors keep their
    // initial state.
    infoList2.add(new Form.PropertyEditorInfo(new Util.MapProperty("ENABLE_COMMISSION", Boolean.class), new BooleanEditor(), "Label", true));
    infoList2.add(new Form.PropertyEditorInfo(new Util.MapProperty("COMMISSION", Double.class), new NumberSpinnerPropertyEditor(0.5, 20, 0.5, 2), "", true));
    infoList2.add(new Form.PropertyEditorInfo(new Util.MapProperty("COMM_TYPE", String.class), new ComboPropertyEditor(Arrays.asList(new String[]{"BPS", "Per Share"})), "Comm Type", true));
    HForm form2 = new HForm(infoList2, null, null, true);

    // Only the first form is filled from the map.
    form.set(commMap);
    final JDialog dialog = FormDialog.createDialog(new JPanel[]{form, form2}, new JButton[]{placeOrderButton, stageButton, cancelButton});
    dialog.setResizable(true);
    dialog.setTitle("Manual Order");
    // The dialog is built modeless, so modality is set here, before setVisible, for that call to
    // block.
    dialog.setModal(true);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window disposes the dialog, which ends the blocking setVisible call.
        dialog.dispose();
      }
    });
    dialog.setVisible(true);
  }
}
