package com.aldavio.library.conditions.ui;

import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.conditions.configdata.ICondition;

import java.util.List;

import javax.swing.JComponent;

/**
 * A user interface that builds an ICondition: it shows a condition for editing and gives the
 * edited condition back.
 */
public interface IConditionBuilderUI
{
    /** Gives the builder the fields (names, types, possible values) that conditions may use. */
    void updateConditionBuilderUIContext(ConditionBuilderUIContext context);

    /** Shows the condition for editing; null shows none. */
    void setCondition(ICondition condition) throws ConditionEvaluationException;

    /** The condition the user built, or null when there is none. */
    ICondition getCondition() throws ConditionEvaluationException;

    void clearCondition();

    /** Ends any edit in progress, keeping the edited value. */
    void commitEdits();

    /** One message for each fault of the user's input; empty when the input is complete. */
    List<String> validateUserInput();

    JComponent getContentPanel();
}
