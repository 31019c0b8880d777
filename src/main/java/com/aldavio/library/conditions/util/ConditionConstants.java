/*
 * Shared constants for the conditions UI and helpers: button alignment, line length for word
 * wrapping, delimiters, icon paths, a table header border, a default font and message templates.
 */
package com.aldavio.library.conditions.util;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.border.Border;

public abstract class ConditionConstants
{

    /**
     * Used by UIComponentMethods as the ButtonPanel alignment whenever the caller gives none.
     */
    public static final int DEFAULT_BUTTON_ALIGNMENT = 1;
    /**
     * Column width that ConditionHelper.wordWrap uses when the caller gives no width.
     */
    public static final int DEFAULT_LINE_LENGTH = 72;
    public static final int COLUMN_MARGIN = 5;
    public static final String DEFAULT_DELIMITER = ",";
    public static final char SPACE = ' ';
    /**
     * wordWrap looks for SPACE as a break point and NEW_LINE as a line start, and writes NEW_LINE
     * when it breaks a line.
     */
    public static final char NEW_LINE = '\n';

    public interface IMAGE_NAMES
    {
        String ADD_ROW_ICON = "icons/add.gif";
        String REMOVE_ROW_ICON = "icons/16x16/delete.png";
        String REMOVE_ROWS_ICON = "icons/delete.gif";
        String CLEAR_ALL_ICON = "icons/clear.gif";
    }

    public interface BORDERS
    {
        /**
         * Read from UIManager when the interface is first initialised, so it reflects the look and
         * feel active at that moment.
         */
        Border TABLE_HEADER_BORDER = UIManager.getBorder("TableHeader.cellBorder");
    }

    public static final String FONT_FAMILY_NAME = "Tahoma";

    public interface FONTS
    {
        /**
         * Built from FONT_FAMILY_NAME as plain style at size 11.
         */
        Font DEFAULT_FONT = new Font(FONT_FAMILY_NAME, Font.PLAIN, 11);
    }

    /**
     * The templates are MessageFormat patterns filled by ConditionHelper.createErrorMessage: {0}
     * and {1} are the first and second arguments. A literal apostrophe added to a template would
     * need to be doubled.
     */
    public enum ERROR_MESSAGE_TEMPLATE
    {
        NOT_A_NUMBER("{0} is not a number."),
        NUMBER_CONVERSION_ERROR("Unable to convert value of field {0} to a number."),
        NULL_FIELD_VALUE("The value of field {0} is null."),
        NULL_FIELD_VALUE_AT_ROW("The value of field {0} is not specified at Row {1}."),
        DUPLICATE_DATA("Duplicated data detected at row {0}."),
        NOT_COMPARISON_OPERATOR("Operator {0} is not a comparison operator."),
        NOT_LOGICAL_OPERATOR("Operator {0} is not a logical operator."),
        ABSTRACT_CLASS_ERROR("Class {0} is an abstract class."),
        INTERFACE_ERROR("Class {0} does not implement the ICondition interface"),
        UNKNOWN_ERROR("Unknown instantiation error while creating an instance of {0}: {1}");

        private final String template;

        ERROR_MESSAGE_TEMPLATE(final String template) {
            this.template = template;
        }

        public String getTemplate() {
            return template;
        }
    }

    public interface ConditionContextKeys
    {
        String MULTI_VALUE_DELIMITER_KEY = "MultiValueDelimiter";
        String DEBUG_MODE_KEY = "DebugModeValue";
        String ADD_ROW_ICON_KEY = "AddRowIcon";
        String REMOVE_ROW_ICON_KEY = "RemoveRowIcon";
        String REMOVE_ROWS_ICON_KEY = "RemoveRowsIcon";
        String CLEAR_ROWS_ICON_KEY = "ClearAllIcon";
        String BUTTON_PANEL_ALIGNMENT_KEY = "ButtonPanelAlignment";
    }
}
