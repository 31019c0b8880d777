/*
 * Callbacks for job start, status and completion on top of the task events; JobListenerAdapter
 * gives every method an empty body so implementers override only what they need.
 */
package com.aldavio.library.task;

public interface JobListener extends TaskListener {

	public void jobStarting(JobExecution jobExecution);

	/**
	 * JobOperator passes this on to each of its job listeners with whatever status object the
	 * caller supplies.
	 */
	public void jobStatus(JobExecution jobExecution, Object statusEvent);

	public void jobCompleted(JobExecution jobExecution);

	public static class JobListenerAdapter extends TaskListenerAdapter implements JobListener {

		@Override
		public void jobStarting(JobExecution jobExecution) {
			// do nothing
		}

		@Override
		public void jobStatus(JobExecution jobExecution, Object statusEvent) {
			// do nothing
		}

		@Override
		public void jobCompleted(JobExecution jobExecution) {
			// do nothing
		}

	}

}
