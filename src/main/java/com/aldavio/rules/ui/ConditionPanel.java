/*
 * Builds a Swing editor for rule conditions on one source column, where each row pairs a
 * data-operator combo box with an input that is either a multi-value list editor or a text field,
 * and rows can be joined by radio-button groups of conditional operators. addCondition appends one
 * row and grows four parallel vectors together (operator combos, list editors, text fields, input
 * panels), so index i in each belongs to the same row. addButtonGroup grows a separate vector, and
 * getConditionOperator reads it by that vector's own index. Rows are added to mainPanel in the
 * order these two methods are called, but mainPanel and the OK/Cancel buttons appear on this panel
 * only after setupGUI runs. getCondition turns row i back into a new operator whose right operand
 * is parsed according to the column's type.
 */
package com.aldavio.rules.ui;

import com.indigo.utils.ErrorListException;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.ButtonUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.operator.dataoperator.DataOperator;
import com.aldavio.rules.source.ConditionSource;
import com.aldavio.rules.source.NumericInputConditionSource;
import com.aldavio.rules.source.StringInputConditionSource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Listens to its own operator combo boxes so that picking an operator swaps that row between the
 * list editor and the text field.
 */
public class ConditionPanel extends JPanel implements ItemListener {

    private static final long serialVersionUID = 4022078183784229655L;

    /**
     * Operators offered in every row's combo box, in this order; combo indexes map straight back
     * into this list, and null becomes an empty list.
     */
    private final List<DataOperator> dropDownList;
    /**
     * Conditional operators shown as radio buttons in each group, matched back by display name;
     * null becomes an empty list.
     */
    private final List<ConditionalOperator> buttonList;
    /**
     * Left operand of every condition built here; its getType() decides how input text is parsed.
     */
    private final ConditionSource column;

    /**
     * The four vectors below are parallel per condition row and grow only together in
     * addCondition; the getters return the live vectors and the setters replace them, which can
     * break that pairing.
     */
    Vector<JPanel> inputPanels = new Vector<>();
    Vector<JComboBox<DataOperator>> operatorComboBoxs = new Vector<>();
    Vector<ListInputComboBoxEditor> inputComboBoxs = new Vector<>();
    Vector<JTextField> inputTextFields = new Vector<>();
    Vector<ButtonGroup> buttonGroups = new Vector<>();
    private JPanel mainPanel;
    private JButton okButton;
    private JButton cancelButton;

    public ConditionPanel(ConditionSource column, List<DataOperator> dropDownList,
            List<ConditionalOperator> buttonList) {
        this.column = column;

        if (buttonList == null) {
            this.buttonList = new ArrayList<>();
        } else {
            this.buttonList = buttonList;
        }

        if (dropDownList == null) {
            this.dropDownList = new ArrayList<>();
        } else {
            this.dropDownList = dropDownList;
        }
        mainPanel = new JPanel();
        mainPanel.setLayout(new JideBoxLayout(mainPanel, JideBoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        okButton = ButtonUtil.createConfirmButton();
        cancelButton = ButtonUtil.createCancelButton();

    }

    public JButton getOkButton() {
        return okButton;
    }

    /**
     * The button is added to the layout only when setupGUI runs, so a replacement must be set
     * before then to be shown.
     */
    public void setOkButton(JButton okButton) {
        this.okButton = okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(JButton cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void addOkButtonListener(ActionListener listener) {
        okButton.addActionListener(listener);
    }

    public void removeOkButtonListener(ActionListener listener) {
        okButton.removeActionListener(listener);
    }

    public void addCancelButtonListener(ActionListener listener) {
        cancelButton.addActionListener(listener);
    }

    public void removeCancelButtonListener(ActionListener listener) {
        cancelButton.removeActionListener(listener);
    }

    /**
     * Returns the dropDownList entry behind the row's combo selection, relying on the combo having
     * been filled from dropDownList in the same order; null for a bad row index or no selection
     * (-1).
     */
    private DataOperator getComboBoxSelection(int index) {
        if (index > -1 && index < operatorComboBoxs.size()) {
            JComboBox<DataOperator> comboBox = operatorComboBoxs.elementAt(index);
            if (comboBox != null) {
                int selectedIndex = comboBox.getSelectedIndex();
                if (selectedIndex > -1 && selectedIndex < dropDownList.size()) {
                    return dropDownList.get(comboBox.getSelectedIndex());
                }
            }
        }
        return null;
    }

    public Vector<JPanel> getInputPanels() {
        return inputPanels;
    }

    public void setInputPanels(Vector<JPanel> inputPanels) {
        this.inputPanels = inputPanels;
    }

    public Vector<JComboBox<DataOperator>> getOperatorComboBoxs() {
        return operatorComboBoxs;
    }

    public void setOperatorComboBoxs(Vector<JComboBox<DataOperator>> operatorComboBoxs) {
        this.operatorComboBoxs = operatorComboBoxs;
    }

    public Vector<ListInputComboBoxEditor> getInputComboBoxs() {
        return inputComboBoxs;
    }

    public void setInputComboBoxs(Vector<ListInputComboBoxEditor> inputComboBoxs) {
        this.inputComboBoxs = inputComboBoxs;
    }

    public Vector<JTextField> getInputTextFields() {
        return inputTextFields;
    }

    public void setInputTextFields(Vector<JTextField> inputTextFields) {
        this.inputTextFields = inputTextFields;
    }

    /**
     * The combo box's items are the dropDownList entries in order, and by Swing default it starts
     * with the first one selected if the list is not empty.
     */
    private void addComboBox() {
        JComboBox<DataOperator> comboBox = new JComboBox<>(dropDownList.toArray(new DataOperator[0]));
        comboBox.setRenderer(new OperatorComboBoxRenderer());
        operatorComboBoxs.addElement(comboBox);
        operatorComboBoxs.elementAt(operatorComboBoxs.size() - 1).addItemListener(this);
    }

    private void addInputComboBox(List<ConditionSource> values) {
        ListInputComboBoxEditor inputComboBox = new ListInputComboBoxEditor(true, "Add Values: ", values);
        inputComboBoxs.addElement(inputComboBox);
        inputComboBoxs.elementAt(inputComboBoxs.size() - 1)
                .setRenderer(new ListInputComboBoxRenderer(inputComboBoxs.elementAt(inputComboBoxs.size() - 1)));
    }

    /**
     * Prefills only from the first source in the list; a null or empty list leaves the field
     * empty.
     */
    private void addInputTextField(List<ConditionSource> source) {
        String text = "";
        if (source != null && source.size() > 0) {
            text = source.get(0).toString();
        }
        JTextField inputField = new JTextField();
        inputField.setText(text);
        inputTextFields.addElement(inputField);
    }

    private void addInputPanel() {
        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new BorderLayout());
        inputPanels.addElement(inputPanel);
    }

    /**
     * Maps the selected radio button's action command (its display name) back to a buttonList
     * entry and returns a new instance made by its no-argument constructor, not the list entry
     * itself. If that instantiation fails, the error is logged and the search goes on; null when
     * nothing matches or nothing is selected.
     */
    public ConditionalOperator getConditionOperator(int index) {
        if (index > -1 && index < buttonGroups.size()) {
            ButtonGroup buttons = buttonGroups.elementAt(index);
            if (buttons != null && buttons.getSelection() != null) {
                String operatorDisplayName = buttons.getSelection().getActionCommand();
                for (ConditionalOperator operator : buttonList) {
                    if (operator.getDisplayName().equals(operatorDisplayName)) {
                        try {
                            return operator.getClass().newInstance();
                        } catch (InstantiationException | IllegalAccessException e) {
                            logError("getConditionOperator()", e);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Preselects the first conditional operator; does nothing when buttonList is empty.
     */
    public void addButtonGroup() {
        if (buttonList.size() > 0) {
            addButtonGroup(buttonList.get(0));
        }
    }

    /**
     * Operators with a blank display name get no button, and a button is preselected only if its
     * name equals the given operator's name; the operator must be non-null because its name is
     * read first.
     */
    public void addButtonGroup(ConditionalOperator operator) {
        ButtonGroup buttonGroup = new ButtonGroup();
        String selectedDisplayName = operator.getDisplayName();
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        for (ConditionalOperator operatorButton : buttonList) {
            String displayName = operatorButton.getDisplayName();
            if (!StringUtils.isNullOrWhitespace(displayName)) {
                JRadioButton button = getButton(displayName);

                buttonGroup.add(button);
                if (displayName.equals(selectedDisplayName)) {
                    buttonGroup.setSelected(button.getModel(), true);
                }
                panel.add(button);
            }
        }
        buttonGroups.addElement(buttonGroup);
        mainPanel.add(panel);
    }

    /**
     * A null operator leaves both editors empty and clears the combo selection (index -1), so the
     * row shows the text field. For a list operator, its right operands go to the list editor;
     * otherwise only the first operand's text goes to the text field.
     */
    public void addCondition(DataOperator operator) {
        addComboBox();
        if (operator == null) {
            addInputComboBox(null);
            addInputTextField(null);
        } else if (operator instanceof DataOperator) {
            DataOperator dataOperator = operator;
            if (dataOperator.isListOperator()) {
                addInputComboBox(dataOperator.getRightOperand());
                addInputTextField(null);
            } else {
                addInputComboBox(null);
                addInputTextField(dataOperator.getRightOperand());
            }
        }

        // The input panel is created before the selection is set, because setting it can fire
        // itemStateChanged, which needs this row's panel and editors to exist.
        addInputPanel();

        // Two equal columns: operator combo on the left, input editor on the right.
        JPanel panel = new JPanel(new GridLayout(1, 2));

        int index = operatorComboBoxs.size() - 1;

        // Picks the first dropDownList entry of the same class; with no match, the index is -1 and
        // the selection is cleared.
        int selectionIndex = getIndexFromDropDown(operator);
        operatorComboBoxs.elementAt(index).setSelectedIndex(selectionIndex);

        JPanel comboBoxPanel = new JPanel();
        comboBoxPanel.setBorder(new EmptyBorder(0, 0, 0, 20));
        comboBoxPanel.setLayout(new BorderLayout());
        comboBoxPanel.add(operatorComboBoxs.elementAt(index));

        // Only the editor matching the selected operator is placed in the panel; the other one
        // stays detached until itemStateChanged swaps them.
        if (isSelectionAList(operatorComboBoxs.elementAt(index).getSelectedIndex())) {
            inputPanels.elementAt(index).add(inputComboBoxs.elementAt(index));
        } else {
            inputPanels.elementAt(index).add(inputTextFields.elementAt(index));
        }

        panel.add(comboBoxPanel, JideBoxLayout.FIX);
        panel.add(inputPanels.elementAt(index), JideBoxLayout.FIX);

        mainPanel.add(panel);
    }

    /**
     * Returns a new instance of the selected operator class, with the column as left operand and
     * the parsed input as right operand. Returns null for a bad index, no selection, blank text or
     * no list values. If any input value fails to parse, ErrorListException is thrown; reflection
     * failures are logged and give null.
     */
    public DataOperator getCondition(int index) throws ErrorListException {
        if (index > -1 && index < operatorComboBoxs.size()) {
            DataOperator operator = null;

            try {
                operator = getComboBoxSelection(index);
                if (operator == null) {
                    return null;
                }

                operator = operator.getClass().newInstance();
                operator.setLeftOperand(column);
                // Reads the editor that matches the operator type, whichever one is visible.
                List<String> values = getInputValues(index, operator.isListOperator());

                if (values == null || values.isEmpty()) {
                    return null;
                }

                List<ConditionSource> inputSources = validateAndGetInputSources(values);

                operator.setRightOperand(inputSources);
                return operator;
            } catch (InstantiationException | IllegalAccessException e) {
                logError("getCondition()", e);
            }
        }
        return null;
    }

    /**
     * Matches by runtime class, not equality, so a preset operator selects its kind whatever its
     * operands.
     */
    private int getIndexFromDropDown(DataOperator operator) {
        if (operator == null) {
            return -1;
        }

        for (int i = 0; i < dropDownList.size(); i++) {
            if (operator.getClass().equals(dropDownList.get(i).getClass())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Text is taken as typed, not trimmed, and wrapped in a one-element list only if it is not
     * blank; otherwise null is returned.
     */
    private List<String> getInputValues(int index, boolean isListOperator) {
        List<String> values = null;

        if (isListOperator && inputComboBoxs.elementAt(index) != null) {
            values = inputComboBoxs.elementAt(index).getSelectedValues();
        } else if (!isListOperator && inputTextFields.elementAt(index) != null) {
            String value = inputTextFields.elementAt(index).getText();
            if (!StringUtils.isNullOrWhitespace(value)) {
                values = new ArrayList<>();
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Integral columns (int, long, short and their wrappers) parse each value with Long.parseLong,
     * so "42" becomes 42L, while "4.5" or a value beyond the long range is recorded as an error.
     * Floating types and Number use Double.parseDouble, so "4.5" gives 4.5. Blank values are
     * skipped silently, and any other column type keeps each string as it is.
     */
    private List<ConditionSource> validateAndGetInputSources(List<String> inputValues) throws ErrorListException {
        Class<?> classs = column.getType();
        ErrorListException exceptions = new ErrorListException();
        List<ConditionSource> inputSources = new ArrayList<>();

        if (Integer.class.equals(classs) || int.class.equals(classs) || Long.class.equals(classs)
                || long.class.equals(classs) || Short.class.equals(classs) || short.class.equals(classs)) {
            for (String value : inputValues) {
                try {
                    if (!StringUtils.isNullOrWhitespace(value)) {
                        Long longVal = Long.parseLong(value);
                        inputSources.add(new NumericInputConditionSource(longVal));
                    }
                } catch (Exception e) {
                    exceptions.addError(value);
                }
            }
        } else if (Double.class.equals(classs) || double.class.equals(classs) || Float.class.equals(classs)
                || float.class.equals(classs) || Number.class.equals(classs)) {
            for (String value : inputValues) {
                try {
                    if (!StringUtils.isNullOrWhitespace(value)) {
                        Double doubleVal = Double.parseDouble(value);
                        inputSources.add(new NumericInputConditionSource(doubleVal));
                    }
                } catch (Exception e) {
                    exceptions.addError(value);
                }
            }
        } else {
            for (String value : inputValues) {
                inputSources.add(new StringInputConditionSource(value));
            }
        }

        // All values are tried before throwing, so one exception lists every bad value rather than
        // only the first.
        if (!exceptions.getErrors().isEmpty()) {
            throw exceptions;
        }
        return inputSources;
    }

    private JRadioButton getButton(String text) {
        JRadioButton button = new JRadioButton(text);
        // The action command is the display name that getConditionOperator compares against.
        button.setActionCommand(text);
        return button;
    }

    /**
     * An index outside dropDownList, such as -1 for no selection, counts as not a list, so the
     * text field is used.
     */
    private boolean isSelectionAList(int index) {
        if (index > -1 && index < dropDownList.size()) {
            return dropDownList.get(index).isListOperator();
        }
        return false;
    }

    /**
     * Must be called after construction; without it this panel holds neither mainPanel nor the
     * OK/Cancel buttons.
     */
    protected void setupGUI() {

        setLayout(new BorderLayout());

        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.addButton(okButton);
        buttonPanel.addButton(cancelButton);

        add(mainPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * For each row with a selection, appends the operator's text and, if a button group exists at
     * the same index, its selected command. So two rows "A" and "B" with a group selecting "X" at
     * index 0 give "A X B". The result is also printed to standard output.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < operatorComboBoxs.size(); i++) {
            if (operatorComboBoxs.elementAt(i) != null && operatorComboBoxs.elementAt(i).getSelectedIndex() > -1) {
                stringBuilder.append(" ").append(operatorComboBoxs.elementAt(i).getSelectedItem().toString());
                if (i < buttonGroups.size() && buttonGroups.elementAt(i).getSelection() != null) {
                    stringBuilder.append(" ").append(buttonGroups.elementAt(i).getSelection().getActionCommand());
                }
            }
        }

        String value = stringBuilder.toString().trim();
        System.out.println(value);
        return value;
    }

    /**
     * Only SELECTED events are handled, since each combo change also fires a DESELECTED event for
     * the old item. The matching row's chosen editor is re-added to its panel and the other
     * hidden. repaint and revalidate then let the panel lay out the swapped component.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object source = e.getSource();
            if (source != null && source instanceof JComboBox) {
                JComboBox<DataOperator> sourceComboBox = (JComboBox<DataOperator>) source;
                for (int index = 0; index < operatorComboBoxs.size(); index++) {

                    if (source.equals(operatorComboBoxs.elementAt(index))) {

                        if (isSelectionAList(sourceComboBox.getSelectedIndex())) {
                            inputPanels.elementAt(index).add(inputComboBoxs.elementAt(index));
                            inputComboBoxs.elementAt(index).setVisible(true);
                            inputTextFields.elementAt(index).setVisible(false);
                        } else {
                            inputPanels.elementAt(index).add(inputTextFields.elementAt(index));
                            inputComboBoxs.elementAt(index).setVisible(false);
                            inputTextFields.elementAt(index).setVisible(true);
                        }

                        inputPanels.elementAt(index).repaint();
                        inputPanels.elementAt(index).revalidate();
                        break;
                    }

                }
            }
        }
    }

    /**
     * Logs under this class's name, with the failing method's name as context.
     */
    private void logError(String methodName, Throwable error) {
        Log.error(getClass().getName(), methodName, error);
    }
}
