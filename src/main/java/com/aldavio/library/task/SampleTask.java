/*
 * Example task that succeeds with a random int as its result and always reports the fixed key
 * RandomNumberTask.
 */
package com.aldavio.library.task;

import com.aldavio.library.task.DescriptiveResult.DefaultResult;

import java.util.Random;

public class SampleTask extends Task {

	@Override
	public String getDescription() {
		return "Task to chose random number.";
	}

	@Override
	protected ExecutionResult doExecute(TaskExecution execution) {
		Random rand = new Random();
		Integer randNo = rand.nextInt();
		ExecutionResult er = new ExecutionResult(getKey());
		// The anonymous subclass only defers to DefaultResult, so the description is the number's
		// toString.
		er.setResultObject(new DefaultResult(randNo) {
			@Override
			public String getDescription() {
				return super.getDescription();
			}
		});
		er.setResultStatus(ExecutionStatus.Success);
		return er;
	}

	@Override
	public Object getKey() {
		return "RandomNumberTask";
	}

}
