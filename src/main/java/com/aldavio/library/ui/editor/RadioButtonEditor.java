package com.aldavio.library.ui.editor;

import com.indigo.utils.gui.ButtonUtil;
import com.aldavio.library.format.Formatter;
import com.aldavio.library.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Utility class to manage an editor with a set of radio buttons.  Provides management for selection.
 */
public class RadioButtonEditor extends AbstractPropertyEditor {

    // views
    protected JPanel panel;
    protected JPanel radioPanel;

    // data fields
    private ButtonGroup bg = new ButtonGroup();
    /**
     * Maps each item to its button using equals and hashCode. A later item equal to an earlier one
     * replaces it in this map, but both buttons stay in the group and the panel.
     */
    private Map fieldNameButton = new HashMap();
    private Set selectedField = new HashSet();
    private Object selection;
    private int orientation;
    private boolean sort;
    private String title;
    /**
     * This button is in the group but never shown. Selecting it is how the editor shows no
     * selection, because setSelected(false) on the selected button of a group has no effect.
     */
    private JRadioButton invisibleButton;
    protected Formatter formatter;
    /**
     * Holds only the panel returned for the most recently added item, or null if that call
     * returned none. setEditable and toggleCustomPanel act only on this panel.
     */
    protected JPanel customComponent;

    public RadioButtonEditor(Collection collection) {
        this(collection, false);
    }

    public RadioButtonEditor(Collection collection, boolean sort) {
        this(collection, sort, 1);
    }

    public RadioButtonEditor(Collection collection, boolean sort, int orientation) {
        this(collection, sort, orientation, null);
    }

    /**
     * The fields must be assigned before add() runs, because it reads title, sort and orientation.
     * The formatter is created first, with a null item.
     */
    public RadioButtonEditor(Collection collection, boolean sort, int orientation, String title) {
        this.sort = sort;
        this.orientation = orientation;
        this.title = title;
        this.formatter = createFormatter(null);
        add(collection);
    }

    /**
     * Implementation of setValue for the PropertyEditor interface.  Will find the radio button
     * that is associated with the value being set and select that item.
     *
     * @param value - the object to be passed in to be set as current selection
     */
    public void set(Object value) {
        // Lookup is by equals. An unknown value is ignored and leaves the current selection
        // unchanged. Selecting a button fires its item listener, which updates the selection.
        JRadioButton radioButton = (JRadioButton) fieldNameButton.get(value);
        if (radioButton != null) {
            radioButton.setSelected(true);
        }
    }

    /**
     * @return the object associated with the selected button
     * @throws Exception - if something went wrong.
     */
    public Object get() throws Exception {
        return getSelection();
    }

    public Object getSelection() {
        return selection;
    }

    /**
     * Implementation of the clear method from the editor interface.
     * Will clear any current values from the data fields of the editor.
     */
    public void clear() {
        // Selecting the hidden button first takes the selection away from every visible button.
        // Items that are themselves Editors are then cleared too.
        invisibleButton.setSelected(true);
        selection = null;
        Iterator iter = fieldNameButton.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof JRadioButton) {
                JRadioButton rb = (JRadioButton) value;
                rb.setSelected(false);
            }
            if (key instanceof Editor) {
                Editor editor = (Editor) key;
                editor.clear();
            }
        }
    }

    /**
     * @return the underlying component for this editor that can be used for adding to the ui.
     */

    public JComponent getEditorComponent() {
        return panel;
    }

    /**
     * Method to provide access to a radio button associated with a certain item in the editor.
     *
     * @param obj - the object to find the matching radio button for
     * @return the JRadioButton for the object passed in
     */
    public JRadioButton getRadioButton(Object obj) {
        return (JRadioButton) fieldNameButton.get(obj);
    }

    public Map getRadioButtonMap() {
        return fieldNameButton;
    }

    public void setEditable(boolean editable) {
        Iterator iter = fieldNameButton.values().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JRadioButton) {
                JRadioButton rb = (JRadioButton) obj;
                rb.setEnabled(editable);
            }
        }
        if (customComponent != null) {
            Component[] components = customComponent.getComponents();
            for (int i = 0; i < components.length; i++) {
                components[i].setEnabled(editable);
            }
        }
    }

    /**
     * Factory method for creating the name to be used on the label of the radio button.
     * May be overwritten to customize the name of the button, in this case it just uses obj.toString().
     *
     * @param obj - the object to be associated with the radio button as its value and whose name
     *            will be used to label the button.
     * @return String - the name to be used
     */
    protected String getRadioButtonName(Object obj) {
        // obj must not be null, since toString is called on it.
        return obj.toString();
    }

    /**
     * This will create a new JRadioButton, set the name from the value of getRadioButtonName() method
     * to give the button a label.
     *
     * @param obj - the object to be associated with the button
     * @return the JRadioButton instance that is new i.e not been tracked anywhere (the list of buttons) and if you want to be tracked
     *         you must call add(obj).
     */
    protected JRadioButton createRadioButton(Object obj) {
        return new JRadioButton(getRadioButtonName(obj));
    }

    /**
     * This will be called when a new JRadioButton has been created and obj is the object being associated
     * with the radio button.  If the radio button is a group of controls you do not want to group togther
     * then return a JPanel that represents a custom rendered version of obj.  You must make sure to not
     * change the parent or children of the button parameter as this is used to associate the object with
     * the button.
     *
     * @param obj    - the object to be associated with the button.
     * @param button - the radio button when the object will be selected
     * @return null if no custom rendering, else a complex representation if you want to place button in a cutom component
     */
    protected JPanel createCustomRadioButtonPanel(Object obj, JRadioButton button) {
        return null;
    }

    /**
     * This can be used if you want to get values or set values for the objects added.
     * It is called once by the constructor, with null as the object.
     *
     * @param obj - the object the formatter is created for.
     * @return a formatter that can handle getting string values to set or getting objects for values.
     */
    protected Formatter createFormatter(Object obj) {
        return null;
    }

    /**
     * Can be overwritten to change layout for the radio buttons.  Default is a grid layout with
     * just horizontal or just vertical depending on which is setup.
     */
    protected void setRadioPanelLayout() {
        // Orientation 1 gives a single row; any other value gives a single column. The 0 lets the
        // grid take any number of cells, with 6-pixel gaps between them.
        radioPanel.setLayout(orientation == 1 ?
                new GridLayout(1, 0, 6, 6) :
                new GridLayout(0, 1, 6, 6));
    }

    /**
     * Method that is only used by the constructor for this class to setup everything initializing
     * the panel and subcomponents that are used when rendering the JRadioButtons.
     * <p/>
     * The title (if set) is set as a titled border for the panel itself, the multiradio button layout
     * can be changed by overwriting setRadioPanelLayout.
     * <p/>
     * A single invisible button is created and added to the button group.  This is done so that there
     * will be no initial selection.
     *
     * @param collection - the list of objects to be used to create the radio buttons.
     */
    protected void add(Collection collection) {
        panel = new JPanel(new BorderLayout());
        if (title != null) {
            panel.setBorder(BorderFactory.createTitledBorder(title));
        }
        radioPanel = new JPanel();
        setRadioPanelLayout();
        // Comparable items are sorted into natural order and non-comparable ones follow in their
        // original order. For example, 60, 2, 3, 4, 5, 1 becomes 1, 2, 3, 4, 5, 60. Comparable
        // items of types that cannot be compared with each other make Collections.sort throw
        // ClassCastException.
        if (sort) {
            Iterator iter = collection.iterator();
            final List list = new ArrayList();
            final List nonSortable = new ArrayList();
            while (iter.hasNext()) {
                final Object obj = iter.next();
                if (obj instanceof Comparable) {
                    list.add(obj);
                } else {
                    nonSortable.add(obj);
                }
            }
            Collections.sort(list);
            list.addAll(nonSortable);
            collection = list;
        }
        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            add(iter.next());
        }
        // The hidden button is created after the items, so it is never added to radioPanel.
        invisibleButton = new JRadioButton();
        bg.add(invisibleButton);
        panel.add(radioPanel, BorderLayout.CENTER);
    }

    /**
     * Method to add a new object to the editor setup.  This can be called if additional
     * radio buttons need to be added after initialization.
     *
     * @param obj - the new object to add to the radio buttons.
     */
    protected void add(final Object obj) {
        JRadioButton radioButton = createRadioButton(obj);
        bg.add(radioButton);
        // Deselection events are ignored, because the next SELECTED event replaces the selection.
        // The custom panel's controls are enabled only while the selected item is an Editor.
        radioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selection = obj;
                    if (selection instanceof Editor) {
                        toggleCustomPanel(true);
                    } else {
                        toggleCustomPanel(false);
                    }
                }
            }
        });
        fieldNameButton.put(obj, radioButton);
        // If a custom panel is returned, it takes the button's place in radioPanel. The button
        // must then be inside that panel to be seen.
        customComponent = createCustomRadioButtonPanel(obj, radioButton);
        if (customComponent != null) {
            addCustomComponent(customComponent);
        } else {
            radioPanel.add(radioButton);
        }
    }

    protected void addCustomComponent(Component customComponent) {
        radioPanel.add(customComponent);
    }

    protected void toggleCustomPanel(boolean editable) {
        if (customComponent != null) {
            Component[] components = customComponent.getComponents();
            for (int i = 0; i < components.length; i++) {
                Component comp = components[i];
                // Radio buttons are skipped so that they stay clickable while the rest of the
                // panel is disabled.
                if (!(comp instanceof JRadioButton)) {
                    comp.setEnabled(editable);
                }
            }
        }
    }

    public static void main(String[] args) {
        List list = new ArrayList();
        list.add(new Double(60));
        list.add(new Double(2));
        list.add(new Double(3));
        list.add(new Double(4));
        list.add(new Double(5));
        list.add(new Double(1));
        final RadioButtonEditor re = new RadioButtonEditor(list);
        JButton okButton = ButtonUtil.createConfirmButton();
        JButton cancelButton = ButtonUtil.createCancelButton();
        final JOptionPane optionPane = new JOptionPane(re.getEditorComponent(), JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null,
                new Object[]{okButton, cancelButton, new JButton("Clear")}, null);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Object map = re.get();
                    System.out.println(map);
                } catch (Exception e1) {
                    UIUtils.showMessage(e1.getMessage());
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog's cancel button resets the editor instead of closing it.
                re.clear();
            }
        });
        final JDialog dialog = optionPane.createDialog(null, "Test");
        dialog.setModal(false);
        dialog.setResizable(true);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialog.dispose();
            }
        });
        dialog.setVisible(true);
    }

}
