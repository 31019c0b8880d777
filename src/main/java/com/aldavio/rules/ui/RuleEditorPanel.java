/*
 * Builds a visual rule editor with a condition table above two action tables, inside a vertical
 * split pane. The left action table holds actions for when the condition holds, and the right one
 * for when it does not. The constructor creates the three sub-panels first and only then calls
 * setupGUI, which lays them out and wraps the split pane in a DisabledPanel. enable, disable and
 * isEnabled all go through that wrapper, so they rely on setupGUI having run. setData loads a
 * RuleEditorData into the tables and getData builds a new one from them, each first closing any
 * open cell editor; the advanced flag is kept as the inverse of the wrapper's enabled state.
 */
package com.aldavio.rules.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.indigo.utils.ErrorListException;
import com.indigo.utils.Log;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTitledBorder;
import com.aldavio.gui.disabledpanel.DisabledPanel;
import com.aldavio.rules.action.Action;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.operator.dataoperator.DataOperator;
import com.aldavio.rules.source.ConditionSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class RuleEditorPanel extends JPanel
{
  private static final long serialVersionUID = -4976425776429135111L;
  
  private JideSplitPane editorPanel;
  private ConditionTablePanel columnPanel;
  private ActionTablePanel truePanel;
  private ActionTablePanel falsePanel;
  
  private DisabledPanel disabledPanel;
  
  private String columnPaneltitle = "Condition Builder";
  
  private String truePaneltitle = "Actions if True";
  
  private String falsePaneltitle = "Actions if False";
  
  public RuleEditorPanel(List<Short> supportedBlotterTypes, List<ConditionSource> availableColumns,
      Map<Class<?>, List<DataOperator>> dataOperatorMap, Map<Class<?>, List<ConditionalOperator>> conditionalOperatorMap,
      List<Action> availableActions, RuleEditorData ruleEditorData)
  {
    // A null argument is replaced by an empty RuleEditorData so the getter calls below have an
    // object to run on.
    if (ruleEditorData == null)
    {
      ruleEditorData = new RuleEditorData();
    }
    
    editorPanel = new JideSplitPane(JSplitPane.VERTICAL_SPLIT);
    
    initColumnPanel(supportedBlotterTypes, availableColumns, ruleEditorData.getConditionTableRowData(), ruleEditorData.getConditionTableColumnData(),
        dataOperatorMap, conditionalOperatorMap);
    initTrueActionPanel(availableActions, ruleEditorData.getTrueActions());
    initFalseActionPanel(availableActions, ruleEditorData.getFalseActions());
    
    setupGUI(ruleEditorData.isAdvancedEnabled());
  }
  
  private void initColumnPanel(List<Short> supportedBlotterTypes, List<ConditionSource> availableColumns, List<List<ConditionalOperator>> rowData,
      List<ConditionSource> colData, Map<Class<?>, List<DataOperator>> dataOperatorMap, Map<Class<?>, List<ConditionalOperator>> conditionalOperatorMap)
  {
    columnPanel = new ConditionTablePanel(rowData, colData, dataOperatorMap, conditionalOperatorMap);
    ConditionSourceDualListPanel dualListPanel = new ConditionSourceDualListPanel(supportedBlotterTypes, availableColumns);
    dualListPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // The condition table is registered as a listener of the dual-list panel and also keeps it as
    // its add-column panel, so the table receives that panel's notifications.
    dualListPanel.addListener(columnPanel);
    columnPanel.setAddColPanel(dualListPanel);
  }
  
  private void initTrueActionPanel(List<Action> supportedActions, List<Action> actions)
  {
    truePanel = new ActionTablePanel(supportedActions, actions);
  }
  
  private void initFalseActionPanel(List<Action> supportedActions, List<Action> actions)
  {
    falsePanel = new ActionTablePanel(supportedActions, actions);
  }
  
  public JideSplitPane getEditorPanel()
  {
    return editorPanel;
  }
  
  public void setEditorPanel(JideSplitPane editorPanel)
  {
    this.editorPanel = editorPanel;
  }
  
  public ConditionTablePanel getColumnPanel()
  {
    return columnPanel;
  }
  
  /**
   * Replaces only the reference that getData, setData and the editing calls use; the panel already
   * placed in the layout by setupGUI stays on screen. The same holds for setTruePanel and
   * setFalsePanel.
   */
  public void setColumnPanel(ConditionTablePanel columnPanel)
  {
    this.columnPanel = columnPanel;
  }
  
  public String getColumnPaneltitle()
  {
    return columnPaneltitle;
  }
  
  /**
   * Titles are read only in setupGUI, so changing one after construction does not update the
   * border already drawn.
   */
  public void setColumnPaneltitle(String columnPaneltitle)
  {
    this.columnPaneltitle = columnPaneltitle;
  }
  
  public ActionTablePanel getTruePanel()
  {
    return truePanel;
  }
  
  public void setTruePanel(ActionTablePanel truePanel)
  {
    this.truePanel = truePanel;
  }
  
  public String getTruePaneltitle()
  {
    return truePaneltitle;
  }
  
  public void setTruePaneltitle(String truePaneltitle)
  {
    this.truePaneltitle = truePaneltitle;
  }
  
  public ActionTablePanel getFalsePanel()
  {
    return falsePanel;
  }
  
  public void setFalsePanel(ActionTablePanel falsePanel)
  {
    this.falsePanel = falsePanel;
  }
  
  public String getFalsePaneltitle()
  {
    return falsePaneltitle;
  }
  
  public void setFalsePaneltitle(String falsePaneltitle)
  {
    this.falsePaneltitle = falsePaneltitle;
  }
  
  /**
   * These overrides act on the DisabledPanel wrapper rather than on this panel itself, so the
   * whole split pane is locked or unlocked together.
   */
  @Override
  public void enable()
  {
    disabledPanel.setEnabled(true);
  }
  
  @Override
  public void disable()
  {
    disabledPanel.setEnabled(false);
  }
  
  @Override
  public boolean isEnabled()
  {
    return disabledPanel.isEnabled();
  }
  
  public List<List<ConditionalOperator>> getAllConitionData()
  {
    return columnPanel.getRowDataAsView();
  }
  
  public List<Action> getTrueActionData()
  {
    // Returns null, not an empty list, when the panel is absent; getFalseActionData behaves the
    // same.
    if (truePanel != null) { return truePanel.getData(); }
    return null;
  }
  
  public List<Action> getFalseActionData()
  {
    if (falsePanel != null) { return falsePanel.getData(); }
    return null;
  }
  
  public void setData(RuleEditorData data) throws Exception
  {
    // A null argument leaves the tables and the lock state unchanged.
    if (data != null)
    {
      // Open editors in all three tables are cancelled, not committed, so a half-typed value is
      // dropped before the models are replaced.
      cancelCellEditing();
      
      getColumnPanel().setModelData(data.getConditionTableColumnData(), data.getConditionTableRowData());
      getTruePanel().setModelData(data.getTrueActions());
      getFalsePanel().setModelData(data.getFalseActions());
      
      // An advanced rule locks the editor and any other rule unlocks it, the same choice setupGUI
      // makes at construction.
      if (data.isAdvancedEnabled())
      {
        disable();
      }
      else
      {
        enable();
      }
    }
  }
  
  public RuleEditorData getData() throws ErrorListException
  {
    RuleEditorData ruleEditorData = new RuleEditorData();
    
    try
    {
      // Pending edits are committed first so values still in an open editor are included in the
      // copied data.
      stopCellEditing();
      
      ruleEditorData.setConditionTableRowData(columnPanel.getRowDataAsView());
      ruleEditorData.setConditionTableColumnData(columnPanel.getColumnDataAsView());
      ruleEditorData.setTrueActions(truePanel.getData());
      ruleEditorData.setFalseActions(falsePanel.getData());
    }
    catch (Exception e)
    {
      // Every failure is logged. An ErrorListException keeps its type for the caller, while
      // anything else is wrapped unchecked because the method declares only ErrorListException.
      Log.error(this.getClass().getSimpleName(), "getData", e);
      if (e instanceof ErrorListException)
      {
        throw (ErrorListException) e;
      }
      throw new RuntimeException(e);
    }
    
    // A disabled, locked editor yields advancedEnabled true, and an enabled one yields false.
    if (isEnabled())
    {
      ruleEditorData.setAdvancedEnabled(false);
    }
    else
    {
      ruleEditorData.setAdvancedEnabled(true);
    }
    
    return ruleEditorData;
  }
  
  public void validateData() throws ErrorListException
  {
    // Errors from every action are gathered into this one exception, so one call reports all
    // problems rather than stopping at the first.
    ErrorListException errors = new ErrorListException();
    
    stopCellEditing();
    
    // Only the two action tables are checked: each non-null action in the true table, then in the
    // false table, is validated against its own selected value.
    for (Action action : truePanel.getData())
    {
      try
      {
        if (action != null)
        {
          action.validate(action.getSelectedValue());
        }
      }
      catch (ErrorListException error)
      {
        errors.addErrors(error.getErrors());
      }
    }
    
    for (Action action : falsePanel.getData())
    {
      try
      {
        if (action != null)
        {
          action.validate(action.getSelectedValue());
        }
      }
      catch (ErrorListException error)
      {
        errors.addErrors(error.getErrors());
      }
    }
    
    // Throws only when at least one action failed; empty tables or all-valid actions return
    // normally.
    if (!errors.getErrors().isEmpty())
    {
      throw errors;
    }
  }
  
  public void cancelCellEditing()
  {
    // Each panel is null-checked, so this can run even when some panels have not been created.
    if (getColumnPanel() != null)
    {
      getColumnPanel().cancelCellEditing();
    }
    
    if (getTruePanel() != null)
    {
      getTruePanel().cancelCellEditing();
    }
    
    if (getFalsePanel() != null)
    {
      getFalsePanel().cancelCellEditing();
    }
  }
  
  public boolean stopCellEditing()
  {
    // Panels are asked in the order condition, true, false, and the first that returns false stops
    // the rest. For example, if the true table refuses, the false table's editor stays open and
    // the method returns false.
    boolean status = true;
    
    if (status && getColumnPanel() != null)
    {
      status = getColumnPanel().stopCellEditing();
    }
    
    if (status && getTruePanel() != null)
    {
      status = getTruePanel().stopCellEditing();
    }
    
    if (status && getFalsePanel() != null)
    {
      status = getFalsePanel().stopCellEditing();
    }
    
    return status;
  }
  
  private Border getComponentBorder(String title)
  {
    return new JideTitledBorder(BorderFactory.createLineBorder(Color.BLACK), title);
  }
  
  private void setupGUI(boolean isAdvancedEnabled)
  {
    setLayout(new BorderLayout());
    // The minimum size equals the preferred 800 by 600, so layouts cannot shrink the editor below
    // that.
    setPreferredSize(new Dimension(800, 600));
    setMinimumSize(getPreferredSize());
    setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    
    editorPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Starts the condition pane and the action row with equal heights.
    editorPanel.setInitiallyEven(true);
    
    getColumnPanel().setupGUI();
    getTruePanel().setupGUI();
    getFalsePanel().setupGUI();
    
    getColumnPanel().setBorder(getComponentBorder(getColumnPaneltitle()));
    getTruePanel().setBorder(getComponentBorder(getTruePaneltitle()));
    getFalsePanel().setBorder(getComponentBorder(getFalsePaneltitle()));
    
    // A one-row, two-column grid gives the true and false tables equal width, with true on the
    // left.
    JPanel routingPanel = new JPanel(new GridLayout(1, 2));
    routingPanel.add(getTruePanel());
    routingPanel.add(getFalsePanel());
    
    editorPanel.add(getColumnPanel(), JideBoxLayout.FLEXIBLE);
    editorPanel.add(routingPanel, JideBoxLayout.FLEXIBLE);
    // The split pane is wrapped rather than added directly so the whole editor can be locked as
    // one unit through enable and disable.
    disabledPanel = new DisabledPanel(editorPanel);
    add(disabledPanel);
    
    // advanced mode locks the visual editor
    if (isAdvancedEnabled)
    {
      disable();
    }
    else
    {
      enable();
    }
  }
  
  private static RuleEditorData getDummyData()
  {
    // Sample data for main, with every table field set to null.
    RuleEditorData editorData = new RuleEditorData();
    editorData.setConditionTableColumnData(null);
    editorData.setConditionTableRowData(null);
    editorData.setTrueActions(null);
    editorData.setFalseActions(null);
    return editorData;
  }
  
  public static void main(String[] args)
  {
    // Builds the editor on the event dispatch thread with columns from the dual-list panel's
    // sample data and no actions. On window close it prints the generated formula or shows an
    // error dialog.
    EventQueue.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          List<Short> blotterTypes = new ArrayList<Short>();
          blotterTypes.add(Short.valueOf((short) 3));
          
          List<ConditionSource> columns = ConditionSourceDualListPanel.getDummyData().getColumns();
          
          final RuleEditorPanel rulePanel = new RuleEditorPanel(blotterTypes, columns, RuleEditorUtility.getDataOperatorMap(),
              RuleEditorUtility.getConditionalOperatorMap(), new ArrayList<Action>(), RuleEditorPanel.getDummyData());
          
          final JDialog dialog = new JDialog();
          dialog.setContentPane(rulePanel);
          dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
          dialog.pack();
          dialog.addWindowListener(new WindowAdapter()
          {
            @Override
            public void windowClosing(WindowEvent e)
            {
              RuleEditorData newData = null;
              
              try
              {
                // getData can throw an ErrorListException or a wrapped RuntimeException; either
                // leaves newData null, so nothing is printed.
                newData = rulePanel.getData();
              }
              catch (Exception e1)
              {
                MultiMonitorOptionPane.showMessageDialog(rulePanel, "There was an issue generating the rule. Please check the logs for details",
                    "Error Generating Rule", JOptionPane.ERROR_MESSAGE);
              }
              
              if (newData != null)
              {
                System.out.println(newData.getFormula());
              }
            }
          });
          dialog.setVisible(true);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
}
