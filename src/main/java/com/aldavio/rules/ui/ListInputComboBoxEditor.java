/*
 * Combo box whose popup holds a string ListInputPanel, where the user builds a list of values that
 * stays pending until OK or Cancel is pressed. The constructor fills both a committed snapshot and
 * the panel's model with the toString form of each ConditionSource. It then registers this combo
 * box as the listener on the panel's OK and Cancel buttons. OK replaces the snapshot with the
 * model's contents, Cancel rebuilds the model from the snapshot, and both then commit the edit.
 */
package com.aldavio.rules.ui;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.aldavio.rules.source.ConditionSource;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Combobox that allows the user to create values of his own.
 * If values exist they can be passed through the list of ConditionSources
 */
public class ListInputComboBoxEditor extends ExComboBox{
    private static final long serialVersionUID = -5171943790284410312L;

    private ListInputPanel<String> listInputEditor;
    private String title;
    /**
     * Last committed values; the panel's model holds the working copy, and Cancel rolls the model
     * back to this list.
     */
    private List<String> values;

    public ListInputComboBoxEditor(boolean dropDown){
        this(dropDown,"", null);
    }

    public ListInputComboBoxEditor(boolean dropDown, String title){
        this(dropDown, title, null);
    }

    public ListInputComboBoxEditor(boolean dropDown, String title, List<ConditionSource> values){
        this.title=title;
        this.values=new ArrayList<String>();

        // The flag only chooses which of two popup types is passed to setPopupType.
        if(dropDown){
            this.setPopupType(0);
        }else{
            this.setPopupType(1);
        }

        if(values!=null){
            for(ConditionSource conditionSource:values){
                this.values.add(conditionSource.toString());
            }
        }
        //create editor panel
        listInputEditor=new ListInputPanel<String>(this.values,false){
            private static final long serialVersionUID = -1091804518681787985L;

            @Override
            protected String convertStringToObject(String value){
                return value;
            }
        };

        listInputEditor.setupGUI();
        listInputEditor.addActionListener(this);
    }

    public List<String> getSelectedValues(){
        return listInputEditor.getSelectedItems();
    }

    public ListInputPanel<String> getListInputEditor(){
        return listInputEditor;
    }

    /**
     * Only swaps the reference; this combo box is not registered on the new panel's OK and Cancel
     * buttons here, so the caller must do that for commit and rollback to keep working.
     */
    public void setListInputEditor(ListInputPanel<String> listInputEditor){
        this.listInputEditor=listInputEditor;
    }

    @Override
    public PopupPanel createPopupComponent(){
        PopupPanel panel = new PopupPanel();
        panel.setTitle(title);
        panel.add(listInputEditor);
        panel.setNeedButtons(false);
        panel.setResizable(false);
        panel.setEnabled(true);
        panel.setFocusable(true);
        panel.setDefaultFocusComponent(listInputEditor);

        return panel;
    }

    // OK keeps the edited values, Cancel restores the last committed ones
    @Override
    public void actionPerformed(ActionEvent e){
        if(e.getSource() != null && e.getSource().equals(listInputEditor.getOkButton())){
            values=getSelectedValues();
            commitEdit();
        }else if(e.getSource() != null && e.getSource().equals(listInputEditor.getCancelButton())){
            restoreLastCommittedValues();
            commitEdit();
        }else{
            super.actionPerformed(e);
        }
    }

    private void restoreLastCommittedValues(){
        listInputEditor.getListModel().removeAllElements();
        for(String value:values){
            listInputEditor.getListModel().addElement(value);
        }
    }
}
