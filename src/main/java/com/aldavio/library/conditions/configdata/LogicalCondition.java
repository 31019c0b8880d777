/*
 * Holds one inner node of a condition tree: a logical operator's display name with a left and a
 * right child condition. Each child may be a comparison leaf or another logical node. getChildren
 * hands both children, left first, to code that walks the tree. equals, hashCode and toString each
 * recurse into the children through the children's own methods, so their cost grows with the depth
 * of the tree.
 */
package com.aldavio.library.conditions.configdata;

import com.aldavio.library.conditions.beans.Operator;

import java.util.ArrayList;
import java.util.List;

/**
 * An inner node of a condition tree: a logical operator (AND, OR) joining two child conditions.
 */
public abstract class LogicalCondition implements ICondition {

	private static final long serialVersionUID = 1L;

	private String name;
	protected ICondition leftCondition;
	protected ICondition rightCondition;

	public LogicalCondition() {
	}

	public LogicalCondition(final Operator operator, final ICondition leftCondition, final ICondition rightCondition) {
		// As in ComparisonCondition, only the display name is stored. A null operator fails here.
		this.name = operator.getDisplayName();
		this.leftCondition = leftCondition;
		this.rightCondition = rightCondition;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public ICondition getLeftCondition() {
		return leftCondition;
	}

	public void setLeftCondition(final ICondition leftCondition) {
		this.leftCondition = leftCondition;
	}

	public ICondition getRightCondition() {
		return rightCondition;
	}

	public void setRightCondition(final ICondition rightCondition) {
		this.rightCondition = rightCondition;
	}

	/** The two operands, left first. */
	@Override
	public List<ICondition> getChildren() {
		// Builds a new list on each call, so changing the list does not change the node. A null
		// child is added as a null element, so the list always has two entries.
		final List<ICondition> children = new ArrayList<ICondition>(2);
		children.add(leftCondition);
		children.add(rightCondition);
		return children;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The class is mixed in so the hash agrees with the getClass test in equals.
		int result = getClass().hashCode();
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((leftCondition == null) ? 0 : leftCondition.hashCode());
		result = prime * result + ((rightCondition == null) ? 0 : rightCondition.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		final LogicalCondition other = (LogicalCondition) obj;
		// Null-safe comparison of the name and of both children. Each child's equals recurses down
		// its own subtree.
		return ComparisonCondition.same(name, other.name) && ComparisonCondition.same(leftCondition, other.leftCondition)
				&& ComparisonCondition.same(rightCondition, other.rightCondition);
	}

	@Override
	public String toString() {
		// Wraps each child in parentheses so nesting stays visible. With leaves A, B and C, an AND
		// of A with an OR of B and C prints "(A) AND ((B) OR (C))".
		return "(" + leftCondition + ") " + name + " (" + rightCondition + ")";
	}
}
