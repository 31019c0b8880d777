package com.aldavio.library.conditions.ui;

/**
 * Creates the condition builder user interfaces.
 */
public abstract class ConditionBuilderUIFactory
{
    /**
     * A builder that edits a condition as a table of rows (logical operator, field, operator,
     * value), joined left to right as ConditionHelper builds them.
     */
    public static IConditionBuilderUI createSimpleTableConditionBuilder(final ConditionBuilderUIContext context)
    {
        return new SimpleTableConditionBuilderUI(context);
    }
}
