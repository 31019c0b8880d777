package com.aldavio.library.mail;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Interface defining required methods needed for a particular component that exposes the ability to 
 * select certain entries.
 */

public interface EmailGroupsEditor
{
  /**
   * This method should return a List<String> of all of the strings representing each group that is selected.
   * 
   * @return List<String> of all selected groups in the component
   */
  List<String> getSelectedGroups();
  
  /**
   * This method should only clear the selected groups of the component.  It is not necessary to 
   * completely clear the list, memory wise, for this.
   */
  void clearSelection();
  
  /**
   * Select all elements currently in the component.
   */
  void selectAll();
  
  /**
   * Sets the tooltip text of this editor.
   */
  void updateToolTipText(String tip);
  
  /**
   * This method should enable or disable the current component.
   */
  void enableComponent(boolean enabled);
  
  /**
   * Returns the current component referenced by this "EmailGroupsEditor" interface.
   * 
   * @return JComponent referenced by this editor 
   */
  Component getComponent();
  
  /**
   * Adds the specified listener to the EmailGroupsEditor.
   * 
   * @param listener Listener to be added
   */
  void addActionListener(ActionListener listener);
  
  /** 
   * Removes the specified listener from the EmailGroupsEditor
   * @param listener Listener to be removed
   */
  void removeActionListener(ActionListener listener);
  
  /**
   * The method should work to cancel out any inner references by this component, including
   * its reference in MailManager.
   */
  void dispose();
  
  /**
   * Set the current selected elements to the list passed.
   * 
   * @param mailingList Selected elements
   */
  void setSelectedGroups(List<String> mailingList);
}
