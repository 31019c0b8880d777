/*
 * Job-level result holding one ExecutionResult per task together with counts of successes,
 * failures and aborts. The counts are transient and rebuilt from the task list both on
 * construction and after deserialization, and the short description prints the totals followed by
 * one line per task.
 */
package com.aldavio.library.task;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JobResult extends ExecutionResult {

	private static final long serialVersionUID = 1L;
	protected List<ExecutionResult> taskResults;
	/**
	 * Not serialized; readObject recomputes them from taskResults.
	 */
	protected transient int failed;
	protected transient int success;
	protected transient int aborted;
	protected long instance;

	public JobResult(String jobName, long instance, List<ExecutionResult> taskResults) {
		super(jobName);
		this.instance = instance;
		// The list is copied, so clearing JobExecutor's own list later does not empty this result.
		setTaskResults(new LinkedList<ExecutionResult>(taskResults));
	}

	protected void setTaskResults(List<ExecutionResult> taskResults) {
		this.taskResults = taskResults;
		compute();
	}

	public List<ExecutionResult> getTaskResults() {
		return Collections.unmodifiableList(taskResults);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The counters are zero after default deserialization, so one compute pass rebuilds them.
		compute();
	}

	/**
	 * Adds to the counters without resetting them, so it runs once per new object. Example:
	 * Success, Failed, Aborted, Success give 2, 1 and 1; statuses such as Unknown count only
	 * toward the total.
	 */
	protected void compute() {
		for (ExecutionResult taskResult : taskResults) {
			ExecutionStatus st = taskResult.getResultStatus();
			if (st.equals(ExecutionStatus.Success))
				success++;
			if (st.equals(ExecutionStatus.Failed))
				failed++;
			if (st.equals(ExecutionStatus.Aborted))
				aborted++;
		}
	}

	protected int getFailedCount() {
		return failed;
	}

	protected int getSuccessCount() {
		return success;
	}

	@Override
	public String getResultShortDescription() {
		StringBuilder bldr = new StringBuilder("Job Result for: ").append(key).append("[").append(instance).append("]");
		bldr.append(" | Total Tasks: ").append(taskResults.size())
			.append(" | Success: ").append(success)
			.append(" | Failed: ").append(failed);
		
		// The aborted count is shown only when it is nonzero.
		if(aborted > 0)
			bldr.append(" | Aborted: ").append(aborted);
		
		for (ExecutionResult taskResult : taskResults) {
			bldr.append("\n* ").append(taskResult.getResultShortDescription());
		}
		return bldr.toString();
	}

}
