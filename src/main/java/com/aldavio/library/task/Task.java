/*
 * Runs one execution of a concrete task and reports it to listeners. execute stamps the start
 * time, tells listeners the task is starting, marks the execution Running and then calls the
 * subclass's doExecute. Any exception from those steps becomes an error result keyed by this task.
 * The result, its status and an end time are then stored on the execution before listeners hear it
 * completed.
 */
package com.aldavio.library.task;

import com.aldavio.library.object.AbstractKeyedObject;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class Task extends AbstractKeyedObject {

	/**
	 * Listeners are notified in the order they were added; adding the same listener twice is
	 * ignored, and addListener then returns false.
	 */
	protected Set<TaskListener> listeners = new LinkedHashSet<TaskListener>();

	public void execute(TaskExecution execution) {
		ExecutionResult result = null;

		try {
			prepareExecution(execution);
			result = doExecute(execution);
		} catch (Exception e) {
			result = ErrorResult.createExecutionResult(getKey(), e);
		}

		finishExecution(execution, result);
	}

	protected void finishExecution(TaskExecution execution, ExecutionResult result) {
		execution.setEndTime(new Date());

		execution.setResult(result);
		execution.setStatus(result.getResultStatus());

		fireTaskCompleted(execution);
	}

	protected void prepareExecution(TaskExecution execution) {
		execution.setStartTime(new Date());
		fireTaskStarted(execution);
		execution.setStatus(ExecutionStatus.Running);
	}

	protected abstract ExecutionResult doExecute(TaskExecution execution);

	public boolean addListener(TaskListener l) {
		return listeners.add(l);
	}

	public boolean removeListener(TaskListener l) {
		return listeners.remove(l);
	}

	protected void fireTaskStarted(TaskExecution execution) {
		for (TaskListener listener : listeners) {
			listener.taskStarting(execution);
		}
	}

	protected void fireTaskCompleted(TaskExecution execution) {
		for (TaskListener listener : listeners) {
			listener.taskCompleted(execution);
		}
	}

	protected void fireTaskStatus(TaskExecution execution, Object statusObject) {
		for (TaskListener listener : listeners) {
			listener.taskStatus(execution, statusObject);
		}
	}

	public abstract String getDescription();

}
