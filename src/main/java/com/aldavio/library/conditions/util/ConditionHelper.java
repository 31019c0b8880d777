/*
 * Converts between flat condition rows and condition trees, and provides small text utilities.
 * buildConditionExpression folds rows into a left-nested tree, one comparison per row, joined by
 * each later row's logical operator. convertCondition walks a tree depth-first and emits one row
 * description per leaf, labelling each with the operator that joins it to the rows before it.
 * getAllFields collects comparison fields in the same order. The remaining methods format
 * messages, join display values, wrap text and escape single characters.
 */
package com.aldavio.library.conditions.util;

import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.beans.Operator;
import com.aldavio.library.conditions.configdata.ComparisonCondition;
import com.aldavio.library.conditions.configdata.ConditionField;
import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.conditions.ui.beans.IConditionDescription;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ConditionHelper
{

    public static ConditionField createLeftField(final String fieldName)
    {
        return new ConditionField(fieldName);
    }

    public static ConditionField createRightField(final Serializable value)
    {
        return new ConditionField(value);
    }

    /**
     * Null or empty input gives null. Rows r0, r1, r2 give op2(op1(c0, c1), c2), where ci is row
     * i's comparison and opi is row i's logical operator, so row 0's logical operator is never
     * read.
     */
    public static ICondition buildConditionExpression(final List<? extends IConditionDescription> dataRows) throws ConditionEvaluationException
    {
        if (dataRows == null || dataRows.isEmpty())
        {
            return null;
        }
        ICondition condition = createComparisonCondition(dataRows.get(0));
        if (dataRows.size() == 1)
        {
            return condition;
        }
        // The first row is already in the condition; the loop joins the rows after it. The
        // caller's list is left as it is.
        for (final IConditionDescription row : dataRows.subList(1, dataRows.size()))
        {
            condition = createLogicalCondition(condition, row);
        }
        return condition;
    }

    /**
     * A null tree gives null. Otherwise each leaf becomes a new instance of clazz, made with its
     * no-argument constructor, added in left-to-right order.
     */
    public static List<IConditionDescription> convertCondition(final ICondition condition,
                                                               final Class<? extends IConditionDescription> clazz) throws ConditionEvaluationException
    {
        if (condition == null) return null;

        final List<IConditionDescription> descriptions = new ArrayList<IConditionDescription>();
        convertConditionImpl(descriptions, condition, null, clazz);
        return descriptions;
    }

    /**
     * Fields are listed depth-first, with each comparison's left field followed by its right
     * field.
     */
    public static List<ConditionField> getAllFields(final ICondition condition)
    {
        final List<ConditionField> fieldsList = new ArrayList<ConditionField>();
        getAllFieldsImpl(fieldsList, condition);
        return fieldsList;
    }

    /**
     * The left side is built from the row's field name and the right side from its value. The
     * operator named by the row's conditional operator then builds the comparison from them.
     */
    private static ICondition createComparisonCondition(final IConditionDescription rowData) throws ConditionEvaluationException
    {
        final String fieldName = rowData.getFieldName();
        final ConditionField leftField = ConditionHelper.createLeftField(fieldName);
        final Serializable value = rowData.getValue();
        ConditionField rightField = ConditionHelper.createRightField(value);
        final String conditionalOperator = rowData.getConditionalOperator();
        Operator operator = Operator.fromName(conditionalOperator);
        return operator.getCondition(leftField, rightField);
    }

    /**
     * The row's own comparison becomes the right operand, and everything built so far stays on the
     * left.
     */
    private static ICondition createLogicalCondition(final ICondition leftCondition,
                                                     final IConditionDescription rowData) throws ConditionEvaluationException
    {
        final ICondition rightCondition = createComparisonCondition(rowData);
        final String logicalCondition = rowData.getLogicalOperator();
        Operator operator = Operator.fromName(logicalCondition);
        return operator.getCondition(leftCondition, rightCondition);
    }

    private static void convertConditionImpl(final List<IConditionDescription> list,
                                             final ICondition childCondition,
                                             final ICondition parent,
                                             final Class<? extends IConditionDescription> clazz) throws ConditionEvaluationException
    {
        // For example, AND(A, OR(B, C)) gives A with a null logical operator, B labelled AND (its
        // parent OR passes AND down to its first child), and C labelled OR.
        final List<ICondition> children = childCondition.getChildren();
        if (children != null && !children.isEmpty())
        {
            // A first child inherits the operator that comes before this subtree, so a leaf is
            // labelled with the operator that joins it to the rows before it, also in right-nested
            // trees.
            for (int index = 0; index < children.size(); index++)
            {
                final ICondition operatorNode = (index == 0 && parent != null) ? parent : childCondition;
                convertConditionImpl(list, children.get(index), operatorNode, clazz);
            }
        } else
        {
            // A node with a null or empty child list is read as a comparison.
            final ComparisonCondition comparison = (ComparisonCondition) childCondition;
            final ConditionField leftField = comparison.getLeftField();
            final ConditionField rightField = comparison.getRightField();
            try
            {
                final IConditionDescription description = clazz.newInstance();
                description.setFieldName(leftField.getFieldName());
                description.setConditionalOperator(comparison.getName());
                description.setValue(rightField.getValue());
                // Each leaf takes the name of the operator that precedes it. A leaf with no parent
                // keeps the description class's default logical operator.
                if (parent != null)
                {
                    // Only the very first row emitted gets null, even when it has a parent,
                    // because it has no earlier row to join.
                    final String logicalOperatorName = (list.size() > 0) ? parent.getName() : null;
                    description.setLogicalOperator(logicalOperatorName);
                }
                list.add(description);
            }
            catch (Throwable t)
            {
                final String message = MessageFormat.format("Problem instantiating instance of class {0}", clazz.getName());
                throw new ConditionEvaluationException(message, t);
            }
        }
    }

    /**
     * Only a null child list marks a leaf. An empty list adds nothing, and a leaf that is not a
     * ComparisonCondition is skipped.
     */
    private static void getAllFieldsImpl(final List<ConditionField> list, final ICondition childCondition)
    {
        final List<ICondition> children = childCondition.getChildren();
        if (children == null)
        {
            if (childCondition instanceof ComparisonCondition)
            {
                final ComparisonCondition child = (ComparisonCondition) childCondition;
                list.add(child.getLeftField());
                list.add(child.getRightField());
            }
        } else
        {
            for (ICondition child : children)
            {
                getAllFieldsImpl(list, child);
            }
        }
    }

    /**
     * For example, NULL_FIELD_VALUE with argument "Value" gives "The value of field Value is
     * null."
     */
    public static String createErrorMessage(final ConditionConstants.ERROR_MESSAGE_TEMPLATE template,
                                            final Object... arguments)
    {
        return MessageFormat.format(template.getTemplate(), arguments);
    }

    public static String buildDisplayValue(final String... selectedItems)
    {
        return buildDisplayValue("; ", selectedItems);
    }

    /**
     * The delimiter goes only between items: "a", "b", "c" with "; " gives "a; b; c". No items
     * gives an empty string.
     */
    public static String buildDisplayValue(final String delimiter,
                                           final String... selectedItems)
    {
        final StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String selectedItem : selectedItems)
        {
            builder.append(selectedItem);
            if (index + 1 < selectedItems.length)
            {
                builder.append(delimiter);
            }
            index++;
        }
        return builder.toString();
    }

    /**
     * Entries follow the map's own iteration order: {x=1, y=2} gives "x=1|y=2". A null map gives
     * an empty string.
     */
    public static String buildDisplayValue(final Map<?, ?> mapValues)
    {
        if (mapValues == null) return "";

        final StringBuilder builder = new StringBuilder();
        int index = 0;
        for (Map.Entry<?, ?> entry : mapValues.entrySet())
        {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            builder.append(key);
            builder.append("=");
            builder.append(value);
            if (index + 1 < mapValues.size())
            {
                builder.append("|");
            }
            index++;
        }
        return builder.toString();
    }

    public static String wordWrap(final String originalString)
    {
        return wordWrap(originalString, ConditionConstants.DEFAULT_LINE_LENGTH);
    }

    /**
     * Breaks at the last space seen on the current line, or inserts a newline when a line has no
     * space. With width 10, "aaaa bbbb cccc" becomes "aaaa bbbb\ncccc". With width 5,
     * "abcdefghijkl" becomes "abcde\nfghij\nkl". Existing newlines restart the count.
     */
    public static String wordWrap(final String originalString,
                                  final int width)
    {
        final StringBuilder builder = new StringBuilder(originalString);
        int lastSpace = -1;
        int lineStart = 0;
        for (int index = 0; index < builder.length(); index++)
        {
            if (builder.charAt(index) == ConditionConstants.SPACE)
                lastSpace = index;
            if (builder.charAt(index) == ConditionConstants.NEW_LINE)
            {
                lastSpace = -1;
                lineStart = index + 1;
            }
            // A break is due once index passes lineStart + width - 1. A newline at index has
            // already moved lineStart past it, so it never triggers a second break.
            if (index > lineStart + width - 1)
                if (lastSpace != -1)
                {
                    // The replaced space lies behind the scan position, so lineStart and lastSpace
                    // are reset here rather than by the newline check.
                    builder.setCharAt(lastSpace, ConditionConstants.NEW_LINE);
                    lineStart = lastSpace + 1;
                    lastSpace = -1;
                } else
                {
                    // The inserted newline sits at index, and the loop then moves on to the
                    // character after it. That is why lineStart is index + 1 and the loop bound
                    // follows the builder's growing length.
                    builder.insert(index, ConditionConstants.NEW_LINE);
                    lineStart = index + 1;
                }
        }
        return builder.toString();
    }

    public static String checkSpecialCharacter(final String rawChar)
    {
        // Only the first character decides the result. If it is ':', '|' or '-', the whole result
        // is that character escaped with a backslash, whatever follows. Any other string is
        // returned unchanged.
        switch (rawChar.charAt(0))
        {
            case ':':
                return "\\:";

            case '|':
                return "\\|";

            case '-':
                return "\\-";

            default:
                return rawChar;
        }
    }
}
