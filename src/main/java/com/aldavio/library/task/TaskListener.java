/*
 * Callbacks a Task invokes when an execution starts, reports an intermediate status object and
 * completes; TaskListenerAdapter has empty bodies, so a listener can override only the events it
 * needs.
 */
package com.aldavio.library.task;

public interface TaskListener {
	public void taskStarting(TaskExecution taskExecution);

	public void taskStatus(TaskExecution taskExecution, Object statusObject);

	public void taskCompleted(TaskExecution taskExecution);

	/**
	 * No-op implementation
	 */
	public static class TaskListenerAdapter implements TaskListener {
		@Override
		public void taskStarting(TaskExecution taskExecution) {
		}

		@Override
		public void taskStatus(TaskExecution taskExecution, Object statusObject) {
		}

		@Override
		public void taskCompleted(TaskExecution taskExecution) {
		}
	}
}
