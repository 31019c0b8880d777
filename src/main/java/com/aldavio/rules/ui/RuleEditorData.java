/*
 * Serializable model of one rule in the rule editor: a condition table of rows of conditional
 * operators, its column sources, and the actions to run when the condition holds or fails. The
 * copy constructor deep-copies it by cloning each source, cell and action. getFormattedFormula
 * turns the data into code text. Within a row, operator codes are joined with &&, and each row is
 * wrapped in parentheses and the rows are joined with ||. Action codes get semicolons and fill the
 * if and else blocks.
 */
package com.aldavio.rules.ui;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.aldavio.rules.action.Action;
import com.aldavio.rules.operator.conditionaloperator.ConditionalOperator;
import com.aldavio.rules.source.ConditionSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleEditorData implements Serializable{
    private static final long serialVersionUID = 6416905108866242817L;
    /**
     * Outer list is the table rows, inner list the cells of one row; null cells are skipped when
     * building the formula.
     */
    private List<List<ConditionalOperator>> conditionTableRowData;
    private List<ConditionSource> conditionTableColumnData;
    private List<Action> trueActions;
    private List<Action> falseActions;
    /**
     * Copied by the copy constructor but plays no part in the formula text.
     */
    private boolean isAdvancedEnabled;

    public RuleEditorData(){}

    public RuleEditorData(List<List<ConditionalOperator>> conditionTableRowData,
            List<ConditionSource> conditionTableColumnData, List<Action> trueActions, List<Action> falseActions){
        this.conditionTableRowData = conditionTableRowData;
        this.conditionTableColumnData = conditionTableColumnData;
        this.trueActions = trueActions;
        this.falseActions = falseActions;
    }

    /**
     * Lists that are null in the source stay null here. Null columns and null cells are copied as
     * null so positions hold, while null rows and null actions are dropped, and an action whose
     * clone returns null is logged and left out.
     */
    public RuleEditorData(RuleEditorData ruleEditorData) throws CloneNotSupportedException{
        List<List<ConditionalOperator>> oldConditionTableRowData = ruleEditorData.getConditionTableRowData();
        List<ConditionSource> oldConditionTableColumnData = ruleEditorData.getConditionTableColumnData();
        List<Action> oldTrueActions = ruleEditorData.getTrueActions();
        List<Action> oldFalseActions = ruleEditorData.getFalseActions();

        if(oldConditionTableColumnData != null){
            List<ConditionSource> newColumns = new ArrayList<ConditionSource>();
            for(ConditionSource column:oldConditionTableColumnData){
                if(column != null){
                    ConditionSource newColumn = column.clone();
                    newColumns.add(newColumn);
                }else{
                    newColumns.add(column);
                }
            }
            setConditionTableColumnData(newColumns);
        }

        if(oldConditionTableRowData != null){
            List<List<ConditionalOperator>> newData = new ArrayList<List<ConditionalOperator>>();
            for(List<ConditionalOperator> row:oldConditionTableRowData){
                if(row != null){
                    List<ConditionalOperator> newRow = new ArrayList<ConditionalOperator>();
                    for(ConditionalOperator cell:row){
                        if(cell != null){
                            ConditionalOperator newCell = cell.clone();
                            newRow.add(newCell);
                        }else{
                            newRow.add(cell);
                        }
                    }
                    newData.add(newRow);
                }
            }
            setConditionTableRowData(newData);
        }

        if(oldTrueActions != null){
            List<Action> newTrueActions = new ArrayList<Action>();
            for(Action action:oldTrueActions){
                if(action != null){
                    Action newAction = action.clone();
                    if(newAction != null){
                        newTrueActions.add(newAction);
                    }else{
                        Log.error(getClass().getName(), "RuleEditorData(ruleEditorData)",
                                "Cloning true action: " + action + " returned null");
                    }
                }
            }
            setTrueActions(newTrueActions);
        }

        if(oldFalseActions != null){
            List<Action> newFalseActions = new ArrayList<Action>();
            for(Action action:oldFalseActions){
                if(action != null){
                    Action newAction = action.clone();
                    if(newAction != null){
                        newFalseActions.add(newAction);
                    }else{
                        Log.error(getClass().getName(), "RuleEditorData(ruleEditorData)",
                                "Cloning false action: " + action + " returned null");
                    }
                }
            }
            setFalseActions(newFalseActions);
        }

        setAdvancedEnabled(ruleEditorData.isAdvancedEnabled());
    }

    public List<List<ConditionalOperator>> getConditionTableRowData(){
        return conditionTableRowData;
    }

    public void setConditionTableRowData(List<List<ConditionalOperator>> conditionTableRowData){
        this.conditionTableRowData = conditionTableRowData;
    }

    public List<ConditionSource> getConditionTableColumnData(){
        return conditionTableColumnData;
    }

    public void setConditionTableColumnData(List<ConditionSource> conditionTableColumnData){
        this.conditionTableColumnData = conditionTableColumnData;
    }

    public List<Action> getTrueActions(){
        return trueActions;
    }

    public void setTrueActions(List<Action> trueActions){
        this.trueActions = trueActions;
    }

    public List<Action> getFalseActions(){
        return falseActions;
    }

    public void setFalseActions(List<Action> falseActions){
        this.falseActions = falseActions;
    }

    public boolean isAdvancedEnabled(){
        return isAdvancedEnabled;
    }

    public void setAdvancedEnabled(boolean isAdvancedEnabled){
        this.isAdvancedEnabled = isAdvancedEnabled;
    }

    public String getFormula(){
        // Uses the platform line separator, so the text differs between operating systems.
        return getFormattedFormula(System.lineSeparator());
    }

    public String getFormattedFormula(String lineSeparator){
        StringBuilder codeBuilder = new StringBuilder();
        // A null separator puts everything on one line; the trimming in the helpers still works
        // because an empty separator adds no length.
        if(lineSeparator == null){
            lineSeparator = "";
        }

        String conditionCode = getRowConditionCode(getConditionTableRowData(), lineSeparator);
        String trueActionCode = getActionCode(getTrueActions(), lineSeparator);
        String falseActionCode = getActionCode(getFalseActions(), lineSeparator);

        // A blank condition yields if(true), so the generated code takes the true branch
        // unconditionally.
        if(!StringUtils.isNullOrWhitespace(conditionCode)){
            codeBuilder.append("if(").append(conditionCode).append(")");
        }else{
            codeBuilder.append("if(").append("true").append(")");
        }

        // A filled block opens with " {" and an empty one with "{" directly after the parenthesis.
        // With actions x=1 and y=2, the block reads " {", separator, "x=1;", separator, "y=2;",
        // separator, "}".
        if(!StringUtils.isNullOrWhitespace(trueActionCode)){
            codeBuilder.append(" {").append(lineSeparator).append(trueActionCode).append(lineSeparator).append("}");
        }else{
            codeBuilder.append("{").append(lineSeparator).append("}");
        }

        // The else block is emitted only when some false action produces code, and it follows the
        // closing brace with no space.
        if(!StringUtils.isNullOrWhitespace(falseActionCode)){
            codeBuilder.append("else {").append(lineSeparator).append(falseActionCode).append(lineSeparator)
            .append("}");
        }
        return codeBuilder.toString();
    }

    /**
     * Joins one row's non-blank operator codes by appending the separator and " && " after each,
     * then cutting the last pair. With codes a>1 and b<2 and a one-character separator, the
     * builder ends with the separator and " && ". Removing those 5 characters leaves "a>1",
     * separator, " && b<2".
     */
    private String getCellConditionCode(List<ConditionalOperator> conditionalOperators, String lineSeparator){
        StringBuilder codeBuilder = new StringBuilder();
        String andOpe = " && ";
        if(conditionalOperators == null){
            return null;
        }
        for(ConditionalOperator conditionalOperator:conditionalOperators){
            if(conditionalOperator == null){
                continue;
            }
            String code = conditionalOperator.getCode();
            if(!StringUtils.isNullOrWhitespace(code)){
                codeBuilder.append(conditionalOperator.getCode()).append(lineSeparator).append(andOpe);
            }
        }
        String result = codeBuilder.toString();
        // The removed length is the separator plus " && " even though they were appended in the
        // other order; the two lengths are equal, so exactly the trailing pair goes.
        if(result.endsWith(andOpe)){
            result = result.substring(0, result.length() - (andOpe + lineSeparator).length());
        }
        return result;
    }

    /**
     * Same scheme one level up: each non-blank row code is wrapped in parentheses and followed by
     * the separator and " || ", and the trailing pair is cut. This gives for example "(a>1 &&
     * b<2)", separator, " || (c==3)".
     */
    private String getRowConditionCode(List<List<ConditionalOperator>> conditionTableRowData, String lineSeparator){
        StringBuilder codeBuilder = new StringBuilder();
        String orOpe = " || ";
        if(conditionTableRowData == null){
            return null;
        }
        for(List<ConditionalOperator> conditionalOperators:conditionTableRowData){
            String cellCode = getCellConditionCode(conditionalOperators, lineSeparator);
            if(!StringUtils.isNullOrWhitespace(cellCode)){
                codeBuilder.append("(").append(cellCode).append(")").append(lineSeparator).append(orOpe);
            }
        }
        String result = codeBuilder.toString();
        if(result.endsWith(orOpe)){
            result = result.substring(0, result.length() - (orOpe + lineSeparator).length());
        }
        return result;
    }

    /**
     * Each non-blank action code is preceded by the separator and given a trailing semicolon when
     * it lacks one, and the leading separator is then stripped. Codes "x=1" and "y=2;" give
     * "x=1;", separator, "y=2;".
     */
    private String getActionCode(List<Action> actions, String lineSeparator) {
        StringBuilder codeBuilder = new StringBuilder();
        String colon = ";";
        if(actions == null){
            return null;
        }
        for(Action action:actions){
            if(action != null){
                String actionCode = action.getCode();
                if(!StringUtils.isNullOrWhitespace(actionCode)){
                    codeBuilder.append(lineSeparator);
                    if(!actionCode.endsWith(colon)){
                        actionCode = actionCode + colon;
                    }
                    codeBuilder.append(actionCode);
                }
            }
        }
        String result = codeBuilder.toString();
        // With an empty separator startsWith is true, and substring(0) changes nothing.
        if(result.startsWith(lineSeparator)){
            result = result.substring(lineSeparator.length());
        }
        return result;
    }
}
