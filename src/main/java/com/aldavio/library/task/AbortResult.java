/*
 * Value object describing a task that was skipped because the task before it in the job ended the
 * wrong way for its start type; JobExecutor.abortTask attaches it to an Aborted result.
 */
package com.aldavio.library.task;

import com.aldavio.library.task.TaskExecuteParam.TaskStartType;

public class AbortResult implements DescriptiveResult {

	protected TaskStartType startType;
	protected Object controlTaskKey;

	public AbortResult(TaskStartType startType, Object controlTaskKey) {
		this.startType = startType;
		this.controlTaskKey = controlTaskKey;
	}

	public TaskStartType getTaskStartType() {
		return startType;
	}

	public Object getControlTaskKey() {
		return controlTaskKey;
	}

	@Override
	public String toString() {
		return "AbortResultObject [behavior=" + startType + ", controlTask="
				+ controlTaskKey + "]";
	}

	@Override
	public String getDescription() {
		// The start type decides which outcome caused the abort: with ExecuteOnBeforeTaskSuccess
		// the predecessor did not succeed, and with any other start type it succeeded.
		String controlTaskStatus = startType == TaskStartType.ExecuteOnBeforeTaskSuccess ? "' failed to execute."
				: "' successfully executed.";
		return "Task aborted as execution control task '" + controlTaskKey + controlTaskStatus;
	}

}
