/*
 * Serializable holder for one repeating-group rule: a group tag, an input tag, a condition with
 * values for its true and false outcomes, and a negative output tag. Values are set only in the
 * constructor and exposed through getters; there are no setters.
 */
package com.aldavio.library.object;

import java.io.Serializable;

public class InboundRepeatingGroupCustomData implements Serializable{
	
	/**
	 * The fields are package-private, so classes in this package can still read or change them
	 * directly.
	 */
	int repeatingGroupTag;
	int inputTag; 
	String condition;
	String conditionTrueValue;
	String conditionFalseValue;
	int negativeOutputTag;
	
	public InboundRepeatingGroupCustomData(int repeatingGroupTag,
											int inputTag, 
											String condition, 
											String conditionTrueValue, 
											String conditionFalseValue,
											int negativeOutputTag){
		this.repeatingGroupTag = repeatingGroupTag;
		this.inputTag = inputTag;
		this.condition = condition;
		this.conditionTrueValue = conditionTrueValue;
		this.conditionFalseValue = conditionFalseValue;
		this.negativeOutputTag = negativeOutputTag;
	}

	public int getRepeatingGroupTag() {
		return repeatingGroupTag;
	}

	public int getInputTag() {
		return inputTag;
	}

	public String getCondition() {
		return condition;
	}

	public String getConditionTrueValue() {
		return conditionTrueValue;
	}

	public String getConditionFalseValue() {
		return conditionFalseValue;
	}

	public int getNegativeOutputTag() {
		return negativeOutputTag;
	} 
}
