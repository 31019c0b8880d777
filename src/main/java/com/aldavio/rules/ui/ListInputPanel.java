/*
 * Swing panel for editing a list of values typed as text: a text field with Add, Remove and Clear
 * buttons sits above a scrollable JList, with OK and Cancel buttons below. The constructor copies
 * the initial values into a DefaultListModel shared with the JList. It also creates the field and
 * the three edit buttons, each wired to this panel's actionPerformed, and setupGUI must then be
 * called to lay them out. Subclasses turn typed text into items through convertStringToObject. OK
 * and Cancel are not handled here: addActionListener passes listeners on to them, so the owner
 * decides what they do.
 */
package com.aldavio.rules.ui;

import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.ButtonUtil;
import com.jidesoft.icons.IconsFactory;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.ui.editor.ListEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Generic input editor to input string or numerical values to a list
 * The proper method to override is convertStringToObject if the list is containing different objects
 */
public abstract class ListInputPanel<T> extends JPanel implements ActionListener{
    private static final long serialVersionUID = -1798299776252803545L;
    private static final String DEFAULT_ADD_ICON = "/images/add.gif";
    private static final String DEFAULT_REMOVE_ICON = "/images/remove.gif";
    private static final String DEFAULT_CLEAR_ICON = "/images/icons/clear.gif";
    private static final int ACTION_BUTTONS_LENGTH = 21;
    private static final int ACTION_BUTTONS_WIDTH = 35;
    private static final int INPUT_TEXTFIELD_COLUMNS = 10;
    private static final int INPUT_TEXTFIELD_WIDTH = 30;
    private static final int INPUT_TEXTFIELD_HEIGHT = 20;

    /**
     * When false, addItem skips any converted item that equals one already in the model.
     */
    private boolean allowRepetitions = false;

    private JButton addButton;
    private JButton removeButton;
    private JButton clearButton;
    /**
     * Created at field initialization, before the constructor body, so these buttons exist
     * whenever addActionListener or setupGUI run.
     */
    private JButton okButton = ButtonUtil.createConfirmButton();
    private JButton cancelButton = ButtonUtil.createCancelButton();

    /**
     * Holds the items: the JList displays it, and getSelectedItems, addItem, removeItem and
     * clearList all read or change it.
     */
    private DefaultListModel<T> listModel = new DefaultListModel<T>();
    private JList<T> list;

    private JTextField inputTextField;

    public ListInputPanel(List<T> values, boolean allowRepetitions){
        if(values != null){
            for(T value:values){
                listModel.addElement(value);
            }
        }
        list = new JList<T>(listModel);
        this.allowRepetitions = allowRepetitions;
        createInputTextField();
        createAddButton();
        createRemoveButton();
        createClearButton();
    }

    public DefaultListModel<T> getListModel(){
        return listModel;
    }

    public JList<T> getList(){
        return list;
    }

    public void setList(JList<T> list){
        this.list = list;
    }

    public JButton getOkButton(){
        return okButton;
    }

    /**
     * Listeners attached earlier through addActionListener stay on the replaced button, and
     * setupGUI adds whichever button is current, so swap buttons before both calls.
     */
    public void setOkButton(JButton okButton){
        this.okButton = okButton;
    }

    public JButton getCancelButton(){
        return cancelButton;
    }

    public void setCancelButton(JButton cancelButton){
        this.cancelButton = cancelButton;
    }

    /**
     * Only OK and Cancel receive the listener; the Add, Remove and Clear buttons report to this
     * panel.
     */
    public void addActionListener(ActionListener listener){
        getOkButton().addActionListener(listener);
        getCancelButton().addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener){
        getOkButton().removeActionListener(listener);
        getCancelButton().removeActionListener(listener);
    }

    protected void createInputTextField(){
        inputTextField = new JTextField(INPUT_TEXTFIELD_COLUMNS);
        inputTextField.setBorder(null);
        inputTextField.setPreferredSize(new Dimension(INPUT_TEXTFIELD_WIDTH,INPUT_TEXTFIELD_HEIGHT));
        inputTextField.setEditable(true);
    }

    protected void createAddButton(){
        addButton = getButton(DEFAULT_ADD_ICON, "Add", "Add the item specified in the textfield to the list");
        addButton.addActionListener(this);
    }

    protected void createRemoveButton(){
        removeButton = getButton(DEFAULT_REMOVE_ICON, "Remove", "Remove the currently selected item from the list");
        removeButton.addActionListener(this);
    }

    protected void createClearButton(){
        clearButton = getButton(DEFAULT_CLEAR_ICON, "Clear", "Clear the list");
        clearButton.addActionListener(this);
    }

    /**
     * Falls back to a text button labelled with defaultButtonText when the icon resource can't be
     * found; either way the button gets the same preferred size of 35 by 21.
     */
    private JButton getButton(String iconPath, String defaultButtonText, String toolTipText){
        Icon icon = getIcon(iconPath);
        JButton button = icon == null?new JButton(defaultButtonText):new JButton(icon);
        Dimension d = new Dimension(ACTION_BUTTONS_WIDTH, ACTION_BUTTONS_LENGTH);
        button.setPreferredSize(d);
        button.setToolTipText(toolTipText);
        return button;
    }

    private Icon getIcon(String iconPath){
        // Resources are looked up relative to ListEditor's class, and a missing one is reported on
        // standard error and returned as null.
        Icon icon = IconsFactory.getImageIcon(ListEditor.class, iconPath);
        if(icon == null){
            System.err.println("Unable to find file : " + iconPath);
        }
        return icon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e){
        // Only this panel's three edit buttons are matched; events from any other source are
        // ignored.
        if(addButton.equals(e.getSource())){
            addItem();
            // Clear the input text field
            inputTextField.setText("");
        }else if(removeButton.equals(e.getSource())){
            removeItem();
        }else if(clearButton.equals(e.getSource())){
            clearList();
        }
    }

    private void addItem(){
        if(inputTextField != null && !StringUtils.isNullOrWhitespace(inputTextField.getText())){
            String text = inputTextField.getText();
            T item = convertStringToObject(text);
            // The duplicate check compares the converted item with the model's items.
            if(allowRepetitions || (!allowRepetitions && !listModel.contains(item))){
                listModel.addElement(item);
            }
        }
    }

    private void removeItem(){
        if(list != null && !list.isSelectionEmpty()){
            // getSelectedIndices returns ascending indices, and each removal shifts later items
            // down by one, so the i-th index is reduced by i. For a selection of 1 and 3, index 1
            // is removed first and then index 2, which held the item originally at 3.
            int[] selectionIndices = list.getSelectedIndices();
            for(int i = 0; i < selectionIndices.length; i++){
                listModel.remove(selectionIndices[i] - i);
            }
        }
    }

    private void clearList(){
        listModel.clear();
    }

    /**
     * Returns every item in the model in display order, not only the highlighted ones, in a new
     * ArrayList; the items themselves are shared with the model.
     */
    public List<T> getSelectedItems(){
        List<T> values = new ArrayList<T>();
        Enumeration<T> enumeration = listModel.elements();

        while(enumeration.hasMoreElements()){
            T element = enumeration.nextElement();
            values.add(element);
        }
        return values;
    }

    /**
     * Called only for text that is not blank, before the duplicate check.
     */
    protected abstract T convertStringToObject(String value);

    /**
     * Nothing is added to the panel until this runs, so owners call it right after construction.
     */
    protected void setupGUI(){
        setLayout(new BorderLayout());

        JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        inputPanel.add(inputTextField);
        inputPanel.add(addButton);
        inputPanel.add(removeButton);
        inputPanel.add(clearButton);

        JScrollPane displayPanel = new JScrollPane(list);
        // The preferred size is small; the BorderLayout centre stretches the list over the space
        // left between the input row and the buttons.
        displayPanel.setPreferredSize(new Dimension(20, 50));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(getOkButton());
        buttonPanel.add(getCancelButton());

        add(inputPanel, BorderLayout.NORTH);
        add(displayPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Demo entry point: builds a string panel over three sample values on the event dispatch
     * thread and shows it in a frame.
     */
    public static void main(String[] args){
        EventQueue.invokeLater(new Runnable(){
            public void run(){
                try{
                    List<String> list = new ArrayList<String>();
                    list.add("ABC");
                    list.add("BCD");
                    list.add("CDE");
                    ListInputPanel<String> inputEditor = new ListInputPanel<String>(list,false){
                        private static final long serialVersionUID = -7001850248796948476L;

                        @Override
                        protected String convertStringToObject(String value){
                            return value;
                        }
                    };
                    inputEditor.setupGUI();

                    UIUtils.showInFrame("Add Values: ", inputEditor, true);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
