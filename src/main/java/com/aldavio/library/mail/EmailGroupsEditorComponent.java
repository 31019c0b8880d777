/*
 * Wraps a check-box combo box in a panel and exposes it through EmailGroupsEditor, so callers can
 * read, set, clear, select all and replace the selectable groups. Every method that changes the
 * selection or the items first moves onto the Swing event thread. It then detaches the stored
 * action listeners, changes the combo box and reattaches them, so these changes made in code reach
 * no listener as action events. dispose detaches the listeners and removes this editor from
 * MailManager under its component ID.
 */
package com.aldavio.library.mail;

import com.jidesoft.combobox.CheckBoxListComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Default CheckBoxListComboBox implementation used when making use of the Email Component.
 */

class EmailGroupsEditorComponent extends JPanel implements EmailGroupsEditor
{
  private static final long serialVersionUID = 1L;
  
  private CheckBoxListComboBox comboBox;

  /**
   * Listeners added through addActionListener, kept so that they can be detached and reattached
   * around changes made in code; they are reattached in this list's order.
   */
  private List<ActionListener> listenersAdded;

  /**
   * Key under which MailManager tracks this editor; dispose passes it to
   * unregisterEditorComponent.
   */
  private String componentID;

  public EmailGroupsEditorComponent (String componentID){
    this.listenersAdded = new ArrayList<ActionListener>();
    this.componentID = componentID;

    // The combo box must exist before layoutComponents adds it to the panel.
    createComponents();
    layoutComponents();
  }

  // *******************************************************************************************************
  // "EmailGroupsEditor" ABSTRACT METHODS
  // *******************************************************************************************************

  public List<String> getSelectedGroups(){
    final List<String> selectedGroups = new ArrayList<String>();
    // A null array counts as no selection and yields an empty list; each selected item is turned
    // into a String with toString.
    Object[] objects = comboBox.getSelectedObjects();
    if (objects == null) return selectedGroups;
    for (Object object:objects){
      selectedGroups.add(object.toString());
    }
    return selectedGroups;
  }
  
  public void setSelectedGroups(final List<String> mailingList)
  {
    // A null list is ignored and the current selection stays as it is.
    if (mailingList != null)
    {
      // Off the event thread, the call queues itself and returns at once, so the selection changes
      // later and not before this method returns.
      if (!EventQueue.isDispatchThread())
      {
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            setSelectedGroups(mailingList);
          }
        });
        return;
      }
      
      // Listeners are detached so that the clear and reselect below reach no caller as action
      // events.
      unregisterActionListeners();
      // Clearing first leaves only the given groups selected, rather than adding them to the old
      // selection.
      comboBox.setSelectedItem(null);
      String[] items = mailingList.toArray(new String[0]);
      comboBox.setSelectedObjects(items);
      registerActionListeners();
    }
  }
  
  public Component getComponent()
  {
    // The panel itself is returned, with the combo box filling its center.
    return this;
  }
  
  public void clearSelection()
  {
    if (!EventQueue.isDispatchThread())
    {
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          clearSelection();
        }
      });
      return;
    }
    
    unregisterActionListeners();
    comboBox.setSelectedItem(null);
    registerActionListeners();
  }

  public void selectAll()
  {
    if (!EventQueue.isDispatchThread())
    {
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          selectAll();
        }
      });
      return;
    }
    
    unregisterActionListeners();
    // Every model element is gathered; for example, a model of A, B and C passes all three to
    // setSelectedObjects.
    ComboBoxModel model = comboBox.getModel();
    List<Object> allItems = new ArrayList<Object>();
    for (int i = 0; i < model.getSize(); i++)
    {
      allItems.add(model.getElementAt(i));
    }
    comboBox.setSelectedObjects(allItems.toArray(new Object[0]));
    registerActionListeners();
  }
  
  public void updateToolTipText(String tip){
    comboBox.setToolTipText(tip);
  }
  
  public void enableComponent(boolean value){
    comboBox.setEnabled(value);
  }
  
  public void addActionListener(ActionListener listener){
    // A listener that is already stored is skipped, so it is attached once and the reattach loop
    // cannot add it twice.
    if (listenersAdded.contains(listener)) return;
    
    listenersAdded.add(listener);
    comboBox.addActionListener(listener);
  }
  
  public void removeActionListener(ActionListener listener){
    comboBox.removeActionListener(listener);
    listenersAdded.remove(listener);
  }
  
  public void dispose(){
    // Only the combo box attachments are removed; listenersAdded keeps its entries.
    unregisterActionListeners();
    MailManager.getInstance().unregisterEditorComponent(componentID);
  }
  
  // *******************************************************************************************************
  // "EmailGroupsEditor" ABSTRACT METHODS END
  // *******************************************************************************************************
  
  /**
   * Set the list of items that may be selected by the User.
   */
  public void updateSelectableItems(final List<String> selectableItems)
  {
    if (!EventQueue.isDispatchThread())
    {
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          updateSelectableItems(selectableItems);
        }
      });
      return;
    }
    
    unregisterActionListeners();
    // The old selection is read before the new model is set so that it can be carried over.
    List<String> currentSelection = getSelectedGroups();
    
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    for (String newGroup: selectableItems){
      model.addElement(newGroup);
    }
    comboBox.setModel(model);
    
    // Only previously selected groups that are still offered get reselected; for example, an old
    // selection of A and B with new items B and C leaves only B checked.
    List<String> validPreviousGroups = new ArrayList<String>();
    for (String previousSelectedGroup: currentSelection){
      if (selectableItems.contains(previousSelectedGroup)){
        validPreviousGroups.add(previousSelectedGroup);
      }
    }
    
    String[] validOldGroups = validPreviousGroups.toArray(new String[0]);
    comboBox.setSelectedObjects(validOldGroups);
    
    registerActionListeners();
  }
  
  // *******************************************************************************************************
  // INITIALIZING METHODS START
  // *******************************************************************************************************

  private void createComponents(){
    comboBox = new CheckBoxListComboBox();
    comboBox.setType(String[].class);
    // With editing and focus turned off, the user can only tick entries in the list.
    comboBox.setEditable(false);
    comboBox.setFocusable(false);
  }

  private void layoutComponents(){
    setLayout(new BorderLayout());
    add(comboBox, BorderLayout.CENTER);
  }
  
  // *******************************************************************************************************
  // INITIALIZING METHODS END
  // *******************************************************************************************************
  
  /**
   * Re-adds all of the stored ActionListeners to the comboBox.
   */
  private void registerActionListeners(){
    if (listenersAdded.isEmpty()) return;
    
    for (ActionListener listener:listenersAdded){
      comboBox.addActionListener(listener);
    }
  }
  
  /**
   * Unregisters all of the ActionListeners added from the comboBox.
   */
  private void unregisterActionListeners(){
    if (listenersAdded.isEmpty()) return;
    
    for (ActionListener listener:listenersAdded){
      comboBox.removeActionListener(listener);
    }
  }
}
