/*
 * Serializable outcome of one execution: a key, a status that stays Unknown until set, and an
 * optional descriptive payload; the setters return this so calls can be chained.
 */
package com.aldavio.library.task;

import java.io.Serializable;

public class ExecutionResult implements Serializable {

	protected ExecutionStatus resultStatus = ExecutionStatus.Unknown;
	protected DescriptiveResult resultObject;
	protected Object key;

	public ExecutionResult(Object key) {
		this.key = key;
	}

	public ExecutionStatus getResultStatus() {
		return resultStatus;
	}

	public ExecutionResult setResultStatus(ExecutionStatus resultStatus) {
		this.resultStatus = resultStatus;
		return this;
	}

	public DescriptiveResult getResultObject() {
		return resultObject;
	}

	public ExecutionResult setResultObject(DescriptiveResult resultObject) {
		this.resultObject = resultObject;
		return this;
	}

	public Object getKey() {
		return key;
	}
	
	/**
	 * Example: key A, status Success and a payload describing itself as 42 give "Task: A | Status:
	 * Success | Result: 42"; a null payload leaves the Result part empty.
	 */
	public String getResultShortDescription() {
		return "Task: " + key + " | Status: " + resultStatus + " | Result: "
				+ (resultObject == null ? "" : resultObject.getDescription());
	}

	

}
