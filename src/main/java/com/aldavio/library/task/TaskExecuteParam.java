/*
 * Pairs a task with its rule for starting relative to the task above it and with whether it runs
 * synchronously; TasksConfig builds these from configuration.
 */
package com.aldavio.library.task;

public class TaskExecuteParam {

	public enum TaskStartType {
		ExecuteOnBeforeTaskFailure, ExecuteOnBeforeTaskSuccess, ExecuteAfterBeforeTask, ExecuteAlways,
	}

	protected Task task;
	protected TaskStartType startType;
	protected boolean synchronous;


	// Synchronous by default
	public TaskExecuteParam(Task task, TaskStartType startType) {
		this(task, startType, true);
	}

	public TaskExecuteParam(Task task, TaskStartType startType, boolean synchronous) {
		this.task = task;
		this.startType = startType;
		this.synchronous = synchronous;
	}

	public Task getTask() {
		return task;
	}

	public TaskStartType getTaskStartType() {
		return startType;
	}

	public boolean isStartSynchronously() {
		return synchronous;
	}

}
