/*
 * Holds two shared static maps from a value class to the data operators and to the AND/OR
 * conditional operators offered for that class, plus factories that fill them. The two map getters
 * each put a fresh String entry and return the same map object every time. Entries added later by
 * getAvailableServerConditionSources therefore also appear in maps handed out earlier. That method
 * looks up column metadata for a blotter type through the first accepted user ID, keeps standard,
 * custom and immutable columns as condition sources, and registers numeric or string operator
 * lists for each column's return type.
 */
package com.aldavio.rules.ui;

import com.indigo.utils.StringUtils;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.aldavio.column.ColumnInfo;
import com.aldavio.column.ColumnManager;
import com.aldavio.rules.action.Action;
import com.aldavio.rules.operator.conditionaloperator.ConditionalANDOperator;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOROperator;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.operator.dataoperator.ContainsOperator;
import com.aldavio.rules.operator.dataoperator.DataOperator;
import com.aldavio.rules.operator.dataoperator.DoesNotContainsOperator;
import com.aldavio.rules.operator.dataoperator.GreaterEqualOperator;
import com.aldavio.rules.operator.dataoperator.GreaterOperator;
import com.aldavio.rules.operator.dataoperator.LessEqualOperator;
import com.aldavio.rules.operator.dataoperator.LessOperator;
import com.aldavio.rules.operator.dataoperator.ListBeginWithOperator;
import com.aldavio.rules.operator.dataoperator.ListDoesNotBeginWithOperator;
import com.aldavio.rules.operator.dataoperator.ListDoesNotEndsWithOperator;
import com.aldavio.rules.operator.dataoperator.ListEndsWithOperator;
import com.aldavio.rules.operator.dataoperator.ListEqualOperator;
import com.aldavio.rules.operator.dataoperator.ListNotEqualOperator;
import com.aldavio.rules.source.BlotterColumnSource;
import com.aldavio.rules.source.ConditionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplies the data operators, conditional operators, condition sources and actions used by the rule editor.
 */
public class RuleEditorUtility
{
  
  /**
   * Keyed by a column's return class; each put replaces the earlier list for that class with a new
   * instance.
   */
  private static Map<Class<?>, List<DataOperator>> dataOperatorMap = new HashMap<Class<?>, List<DataOperator>>();
  
  private static Map<Class<?>, List<ConditionalOperator>> conditionalOperatorMap = new HashMap<Class<?>, List<ConditionalOperator>>();
  
  public static Map<Class<?>, List<DataOperator>> getDataOperatorMap()
  {
    // Put again on every call with a new list, so the String entry never shares operator instances
    // with an earlier call.
    dataOperatorMap.put(String.class, getStringDataOperators());
    
    return dataOperatorMap;
  }
  
  private static List<DataOperator> getStringDataOperators()
  {
    // The returned list follows the order of these additions, with each positive operator directly
    // followed by its negated form.
    List<DataOperator> stringOperators = new ArrayList<DataOperator>();
    
    stringOperators.add(new ContainsOperator());
    stringOperators.add(new DoesNotContainsOperator());
    
    stringOperators.add(new ListBeginWithOperator());
    stringOperators.add(new ListDoesNotBeginWithOperator());
    
    stringOperators.add(new ListEndsWithOperator());
    stringOperators.add(new ListDoesNotEndsWithOperator());
    
    stringOperators.add(new ListEqualOperator());
    stringOperators.add(new ListNotEqualOperator());
    
    return stringOperators;
  }
  
  private static List<DataOperator> getNumericDataOperators()
  {
    List<DataOperator> numericOperators = new ArrayList<DataOperator>();
    
    // Numeric types get the comparisons plus the list equal and not-equal pair; the contains,
    // begins-with and ends-with operators appear only in the string list.
    numericOperators.add(new GreaterOperator());
    numericOperators.add(new GreaterEqualOperator());
    numericOperators.add(new LessOperator());
    numericOperators.add(new LessEqualOperator());
    numericOperators.add(new ListEqualOperator());
    numericOperators.add(new ListNotEqualOperator());
    
    return numericOperators;
  }
  
  public static Map<Class<?>, List<ConditionalOperator>> getConditionalOperatorMap()
  {
    conditionalOperatorMap.put(String.class, getStringConditionalOperators());
    
    return conditionalOperatorMap;
  }
  
  private static List<ConditionalOperator> getStringConditionalOperators()
  {
    List<ConditionalOperator> conditionalOperators = new ArrayList<ConditionalOperator>();
    
    conditionalOperators.add(new ConditionalANDOperator());
    conditionalOperators.add(new ConditionalOROperator());
    
    return conditionalOperators;
  }
  
  private static List<ConditionalOperator> getNumericConditionalOperators()
  {
    List<ConditionalOperator> conditionalOperators = new ArrayList<ConditionalOperator>();
    
    conditionalOperators.add(new ConditionalANDOperator());
    conditionalOperators.add(new ConditionalOROperator());
    
    return conditionalOperators;
  }
  
  private static List<String> getUserIDs()
  {
    // Candidate IDs in lookup order; getColumnInfo uses the first one that validateUserInfo
    // accepts.
    List<String> userIDs = new ArrayList<String>();
    userIDs.add("server");
    userIDs.add("server0");
    userIDs.add("server1");
    
    return userIDs;
  }
  
  private static boolean validateUserInfo(String userId)
  {
    boolean isValid = false;
    
    try
    {
      // A null or blank ID is rejected before the configuration is read; otherwise the ID must
      // appear in the configured user ID array.
      isValid = !StringUtils.isNullOrWhitespace(userId) && Arrays.asList(ConfigUtilFactory.getDefaultInstance().getUserIDs()).contains(userId);
    }
    catch (SQLException e)
    {
      // The checked SQLException is rethrown unchecked, so it propagates out through getColumnInfo
      // and getAvailableServerConditionSources.
      throw new RuntimeException(e);
    }
    
    return isValid;
  }
  
  // uses the first configured server user to look up the column info
  private static Set<ColumnInfo> getColumnInfo(short ptsDataType) throws Exception
  {
    for (String userID : getUserIDs())
    {
      if (validateUserInfo(userID)) { return ColumnManager.getInstance().getColumnInfo(userID, ptsDataType); }
    }
    // Null when no candidate is accepted, which the caller treats like an empty set.
    return null;
  }
  
  /**
   * Should generate a list of columns specific to the blotter type being specified and should also update the operator maps
   * 
   * @param ptsDataType the blotter data type being used
   * @return a list of ConditionSources
   */
  public static List<ConditionSource> getAvailableServerConditionSources(short ptsDataType) throws Exception
  {
    List<ConditionSource> columns = new ArrayList<ConditionSource>();
    
    Set<ColumnInfo> columnInfos = getColumnInfo(ptsDataType);
    
    // Null or empty metadata gives an empty list and leaves both maps untouched.
    if (columnInfos != null && !columnInfos.isEmpty())
    {
      for (ColumnInfo columnInfo : columnInfos)
      {
        if (columnInfo != null)
        {
          Class<?> returnType = columnInfo.getReturnType();
          
          // Columns of any other type are skipped entirely, producing neither a source nor a map
          // entry.
          if (ColumnInfo.ColumnType.STANDARD_COLUMN.equals(columnInfo.getColumnType()) || ColumnInfo.ColumnType.CUSTOM_COLUMN.equals(columnInfo.getColumnType())
              || ColumnInfo.ColumnType.IMMUTABLE_COLUMN.equals(columnInfo.getColumnType()))
          {
            // Numeric means a Number subclass or one of the primitives int, short, long, byte,
            // double and float. For example, Integer or double gets the numeric lists, while
            // String, boolean or char falls through to the string lists.
            if (Number.class.isAssignableFrom(returnType) || int.class.equals(returnType) || short.class.equals(returnType) || long.class.equals(returnType)
                || byte.class.equals(returnType) || double.class.equals(returnType) || float.class.equals(returnType))
            {
              columns.add(new BlotterColumnSource(ptsDataType, returnType, columnInfo.getColumnName()));
              // Both branches add the same kind of source and differ only in the operator lists. A
              // return type shared by several columns is put again each time with new lists.
              dataOperatorMap.put(returnType, getNumericDataOperators());
              conditionalOperatorMap.put(returnType, getNumericConditionalOperators());
            }
            else
            {
              columns.add(new BlotterColumnSource(ptsDataType, returnType, columnInfo.getColumnName()));
              dataOperatorMap.put(returnType, getStringDataOperators());
              conditionalOperatorMap.put(returnType, getStringConditionalOperators());
            }
          }
        }
      }
    }
    
    return columns;
  }
  
  /**
   * @return the list of available Actions, currently empty
   */
  public static List<Action> getAvailableActions()
  {
    
    // Returns a new empty list on each call.
    return new ArrayList<Action>();
  }
}
