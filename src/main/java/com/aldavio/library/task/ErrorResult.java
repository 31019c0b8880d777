/*
 * Wraps a Throwable as a result described by its root cause, and builds a Failed ExecutionResult
 * around it.
 */
package com.aldavio.library.task;

import org.apache.commons.lang.exception.ExceptionUtils;

public class ErrorResult implements DescriptiveResult {

	protected Throwable throwable;

	public ErrorResult(Throwable throwable) {
		this.throwable = throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	@Override
	public String getDescription() {
		// Commons-lang walks the cause chain and formats the innermost exception as its short
		// class name followed by its message.
		return ExceptionUtils.getRootCauseMessage(throwable);
	}

	public static ExecutionResult createExecutionResult(Object key, Throwable t) {
		ExecutionResult er = new ExecutionResult(key);
		er.setResultStatus(ExecutionStatus.Failed);
		er.setResultObject(new ErrorResult(t));
		return er;
	}

}
