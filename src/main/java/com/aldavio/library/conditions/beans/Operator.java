/*
 * Enumerates the condition operators. Each carries a display name, an operand type (String by
 * default, Number for ordering comparisons, null for AND/OR) and the simple name of a condition
 * class in the configdata package. getCondition finds that class by reflection and calls its
 * two-argument constructor: comparison operators take two ConditionField operands, logical
 * operators take two ICondition operands, and calling the overload that does not fit throws
 * ConditionEvaluationException. Static helpers look up an operator by display name and list
 * display names by logical role or by operand type.
 */
package com.aldavio.library.conditions.beans;

import com.aldavio.library.conditions.configdata.ConditionField;
import com.aldavio.library.conditions.configdata.ICondition;
import com.aldavio.library.conditions.util.ConditionConstants;
import com.aldavio.library.conditions.util.ConditionHelper;
import com.aldavio.library.util.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The set of supported operators, which encompass comparison operators (equals, starts with, less than, etc.) and
 * logical operators (and, or).
 *
 */
public enum Operator {
	EQUALS("equals to", "EqualsCondition"),
	NOT_EQUALS("not equals to", "NotEqualsCondition"),
	LESS_THAN("less than", Number.class, "LessThanCondition"),
	GREATER_THAN("greater than", Number.class, "GreaterThanCondition"),
	LESS_THAN_OR_EQUALS("less than or equals to", Number.class, "LessThanOrEqualsCondition"),
	GREATER_THAN_OR_EQUALS("greater than or equals to", Number.class, "GreaterThanOrEqualsCondition"),
	EQUALS_TO_IGNORE_CASE("equals to ignore case", "EqualsIgnoreCaseCondition"),
	STARTS_WITH("starts with", "StartsWithCondition"),
	ENDS_WITH("ends with", "EndsWithCondition"),
	CONTAINS("contains", "ContainsCondition"),
	DOES_NOT_CONTAIN("does not contain", "NotContainsCondition"),
	/**
	 * The third argument marks these as logical operators, which gives them a null type, so
	 * type-based listing skips them.
	 */
	AND("AND", "AndCondition", true),
	OR("OR", "OrCondition", true);

	/**
	 * Joined with simpleClassName to form the fully qualified class that getCondition loads.
	 */
	private static final String PACKAGE_NAME = "com.aldavio.library.conditions.configdata";

	private final String displayName;
	private final Class<?> type;
	private final boolean logicalOperator;

	/**
	 * The simple class name of the concrete condition class that implements the operator.
	 * All implementing classes reside under the same package. See {@link #PACKAGE_NAME}
	 */
	private final String simpleClassName;

	private Operator(final String displayName, final String simpleClassName) {
		// Comparison operators given without a type default to String operands.
		this(displayName, String.class, simpleClassName, false);
	}

	private Operator(final String displayName, final Class<?> type, final String simpleClassName) {
		this(displayName, type, simpleClassName, false);
	}

	private Operator(final String displayName, final String simpleClassName, final boolean logicalOperator) {
		this(displayName, null, simpleClassName, logicalOperator);
	}

	private Operator(final String displayName, final Class<?> type, final String simpleClassName, final boolean logicalOperator) {
		this.displayName = displayName;
		this.type = type;
		this.simpleClassName = simpleClassName;
		this.logicalOperator = logicalOperator;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Class<?> getType() {
		return type;
	}

	public boolean isLogicalOperator() {
		return logicalOperator;
	}

	/**
	 * The class is resolved only when getCondition runs, so a renamed or moved condition class
	 * fails there and not at enum load.
	 */
	public String getImplementingClassName() {
		// For EQUALS this gives com.aldavio.library.conditions.configdata.EqualsCondition.
		return MessageFormat.format("{0}.{1}", PACKAGE_NAME, simpleClassName);
	}

	/**
	 * Builds a comparison condition over two fields; logical operators are rejected first, before
	 * any reflection.
	 */
	public ICondition getCondition(final ConditionField leftField, final ConditionField rightField) throws ConditionEvaluationException {
		if (isLogicalOperator()) {
			String message = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.NOT_COMPARISON_OPERATOR, getDisplayName());
			throw new ConditionEvaluationException(message);
		}
		ICondition condition = null;
		String reason = null;
		Throwable throwable = null;

		String className = getImplementingClassName();
		try {
			Class<?> sourceClass = Class.forName(className);
			if (ICondition.class.isAssignableFrom(sourceClass)) {
				Class<? extends ICondition> clazz = sourceClass.asSubclass(ICondition.class);
				// An abstract class cannot be instantiated, so it is reported as a reason instead
				// of reaching newInstance.
				if (Modifier.isAbstract(clazz.getModifiers())) {
					reason = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.ABSTRACT_CLASS_ERROR, className);
				} else {
					// getConstructor finds only a public constructor whose parameters are exactly
					// (ConditionField, ConditionField); any other signature throws
					// NoSuchMethodException.
					Constructor<? extends ICondition> ctor = clazz.getConstructor(new Class[] { ConditionField.class, ConditionField.class });
					condition = ctor.newInstance(new Object[] { leftField, rightField });
				}
			} else {
				reason = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.INTERFACE_ERROR, className);
			}
		} catch (Throwable t) {
			throwable = t;
			reason = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.UNKNOWN_ERROR, className, t.getMessage());
		}

		// A non-empty reason marks failure; interface and abstract-class failures set no
		// throwable, so their exception carries no cause.
		if (StringUtils.notNullOrEmpty(reason)) {
			if (throwable != null) {
				throw new ConditionEvaluationException(reason, throwable);
			}
			throw new ConditionEvaluationException(reason);
		}
		return condition;
	}

	/**
	 * Same reflective steps as the field overload, but only for AND/OR, and with a constructor
	 * taking two ICondition operands.
	 */
	public ICondition getCondition(final ICondition leftCondition, final ICondition rightCondition) throws ConditionEvaluationException {
		if (!isLogicalOperator()) {
			String message = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.NOT_LOGICAL_OPERATOR, getDisplayName());
			throw new ConditionEvaluationException(message);
		}
		ICondition condition = null;
		String reason = null;
		Throwable throwable = null;

		String className = getImplementingClassName();

		try {
			Class<?> sourceClass = Class.forName(className);
			if (ICondition.class.isAssignableFrom(sourceClass)) {
				Class<? extends ICondition> clazz = sourceClass.asSubclass(ICondition.class);
				if (Modifier.isAbstract(clazz.getModifiers())) {
					reason = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.ABSTRACT_CLASS_ERROR, className);
				} else {
					Constructor<? extends ICondition> ctor = clazz.getConstructor(new Class[] { ICondition.class, ICondition.class });
					condition = ctor.newInstance(new Object[] { leftCondition, rightCondition });
				}
			} else {
				reason = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.INTERFACE_ERROR, className);
			}
		} catch (Throwable t) {
			throwable = t;
			reason = ConditionHelper.createErrorMessage(ConditionConstants.ERROR_MESSAGE_TEMPLATE.UNKNOWN_ERROR, className, t.getMessage());
		}

		if (StringUtils.notNullOrEmpty(reason)) {
			if (throwable != null) {
				throw new ConditionEvaluationException(reason, throwable);
			}
			throw new ConditionEvaluationException(reason);
		}
		return condition;
	}

	/**
	 * Matches the display name exactly and case-sensitively, not the constant name: "less than"
	 * gives LESS_THAN, while "LESS_THAN" or null gives null.
	 */
	public static Operator fromName(final String name) {
		Operator[] allOperators = Operator.values();
		for (Operator operator : allOperators) {
			if (operator.getDisplayName().equals(name)) {
				return operator;
			}
		}

		return null;
	}

	/**
	 * Convenience method that retrieves only logical operators
	 *
	 * @return Only the enum values in this class that represent logical operators
	 */
	public static Operator[] getLogicalOperators() {
		List<Operator> logicalOperators = new ArrayList<Operator>();
		Operator[] allOperators = Operator.values();
		for (Operator operator : allOperators) {
			if (operator.isLogicalOperator()) {
				logicalOperators.add(operator);
			}
		}

		// Keeps declaration order, so the result is AND then OR.
		return logicalOperators.toArray(new Operator[0]);
	}

	/**
	 * Convenience method that retrieves the names of the logical operators
	 *
	 * @return Names of the enum values in this class that represent logical operators
	 */
	public static String[] getLogicalOperatorNames() {
		Operator[] logicalOperators = getLogicalOperators();

		List<String> operatorNames = new ArrayList<String>();
		for (Operator operator : logicalOperators) {
			operatorNames.add(operator.getDisplayName());
		}
		return operatorNames.toArray(new String[0]);
	}

	/**
	 * Get the convenience method that returns the String comparison operators.
	 *
	 * @return String comparison operators list
	 */
	public static String[] getStringOperators() {
		return getOperatorNamesByType(String.class);
	}

	/**
	 * Get the convenience method that returns the Number comparison operators.
	 *
	 * @return Number comparison operators list
	 */
	public static String[] getNumberOperators() {
		return getOperatorNamesByType(Number.class);
	}

	/**
	 * Convenience method that returns the comparison operators by their types.
	 *
	 * @param type
	 * @return Comparison operator list by the specified type
	 */
	public static String[] getOperatorNamesByType(final Class<?> type) {
		// TreeSet sorts the names alphabetically and removes duplicates, so adding EQUALS and
		// NOT_EQUALS again below does not repeat them.
		Set<String> operatorNames = new TreeSet<String>();

		Operator[] allOperators = Operator.values();
		for (Operator operator : allOperators) {
			if (!operator.isLogicalOperator()) {
				Class<?> operatorType = operator.getType();
				// Any Number subtype, such as Integer or Double, selects the four Number-typed
				// operators; every other type must be the exact operator type, so a supertype such
				// as CharSequence matches none of the String operators.
				if (Number.class.isAssignableFrom(type)) {
					if (Number.class.isAssignableFrom(operatorType)) {
						operatorNames.add(operator.getDisplayName());
					}
				} else if (operatorType == type) {
					operatorNames.add(operator.getDisplayName());
				}
			}
		}
		// The equality pair is added for every type. For Number.class the result is: equals to,
		// greater than, greater than or equals to, less than, less than or equals to, not equals
		// to.
		operatorNames.add(Operator.EQUALS.getDisplayName());
		operatorNames.add(Operator.NOT_EQUALS.getDisplayName());
		return operatorNames.isEmpty() ? null : operatorNames.toArray(new String[0]);
	}
}
