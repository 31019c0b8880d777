/*
 * Owns a job's ordered task list and its listeners, and wires both to a JobExecutor. It registers
 * itself as a listener on every task and sends each task event first to the job listeners, then to
 * the listeners registered for that task's key, and finally hands completions to the executor so
 * that dependent tasks can start. run queues a new job run and stop shuts the executor down.
 */
package com.aldavio.library.task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobOperator implements JobListener {

	/**
	 * Insertion order is the order tasks run in; a repeated key replaces the earlier param but
	 * keeps the earlier position.
	 */
	protected Map<Object, TaskExecuteParam> tasksMap = new LinkedHashMap<Object, TaskExecuteParam>();
	/**
	 * Sets keep registration order and ignore a listener added twice, in which case add returns
	 * false.
	 */
	protected Set<JobListener> jobListeners = new LinkedHashSet<JobListener>();
	protected Map<Object, Set<TaskListener>> taskListeners = new LinkedHashMap<Object, Set<TaskListener>>();
	protected String jobName;
	protected JobExecutor jobExecutor;

	public JobOperator(String jobName, String executorName, List<TaskExecuteParam> taskExecParams) {
		this.jobName = jobName;
		for (TaskExecuteParam tep : taskExecParams) {
			tep.task.addListener(this);
			tasksMap.put(tep.task.getKey(), tep);
		}
		jobExecutor = new JobExecutor(this, executorName);
	}

	public String getJobName() {
		return jobName;
	}

	public boolean addJobListener(JobListener listener) {
		return jobListeners.add(listener);
	}

	public boolean removeJobListener(JobListener listener) {
		return jobListeners.remove(listener);
	}

	public boolean addTaskListener(Object taskKey, TaskListener listener) {
		Set<TaskListener> tls = taskListeners.get(taskKey);
		if (tls == null) {
			tls = new LinkedHashSet<TaskListener>();
			taskListeners.put(taskKey, tls);
		}

		// Returns false if this listener was already registered for the key.
		return tls.add(listener);
	}

	public boolean removeTaskListener(Object taskKey, TaskListener listener) {
		Set<TaskListener> tls = taskListeners.get(taskKey);
		boolean removed = false;

		if (tls != null) {
			removed = tls.remove(listener);
			// Empty sets are dropped so that the map only holds keys that still have listeners.
			if (tls.size() == 0)
				taskListeners.remove(taskKey);
		}

		return removed;
	}

	public boolean containsTask(Object taskKey) {
		return tasksMap.containsKey(taskKey);
	}

	public void run(Object triggerContext) {
		// Returns once the run is queued; the tasks execute later on the executor's threads.
		jobExecutor.execute(triggerContext);
	}

	@Override
	public void jobStarting(JobExecution jobExecution) {
		for (JobListener jl : jobListeners) {
			jl.jobStarting(jobExecution);
		}
	}

	@Override
	public void jobStatus(JobExecution jobExecution, Object statusEvent) {
		for (JobListener jl : jobListeners) {
			jl.jobStatus(jobExecution, statusEvent);
		}
	}

	@Override
	public void taskStarting(TaskExecution taskExecution) {
		for (JobListener jl : jobListeners) {
			jl.taskStarting(taskExecution);
		}

		Set<TaskListener> tls = taskListeners.get(taskExecution.getKey());
		if (tls != null) {
			for (TaskListener tl : tls) {
				tl.taskStarting(taskExecution);
			}
		}
	}

	@Override
	public void taskStatus(TaskExecution taskExecution, Object statusObject) {
		for (JobListener jl : jobListeners) {
			jl.taskStatus(taskExecution, statusObject);
		}

		Set<TaskListener> tls = taskListeners.get(taskExecution.getKey());
		if (tls != null) {
			for (TaskListener tl : tls) {
				tl.taskStatus(taskExecution, statusObject);
			}
		}
	}

	@Override
	public void taskCompleted(TaskExecution taskExecution) {
		for (JobListener jl : jobListeners) {
			jl.taskCompleted(taskExecution);
		}

		Set<TaskListener> tls = taskListeners.get(taskExecution.getKey());
		if (tls != null) {
			for (TaskListener tl : tls) {
				tl.taskCompleted(taskExecution);
			}
		}

		// Forwarded last, so every listener sees a task's completion before the executor may start
		// its successor or report the whole job complete.
		jobExecutor.taskCompleted(taskExecution);
	}

	@Override
	public void jobCompleted(JobExecution jobExecution) {
		for (JobListener jl : jobListeners) {
			jl.jobCompleted(jobExecution);
		}
	}

	public Map<Object, TaskExecuteParam> getTaskExecutionParamMap() {
		// A read-only view of the live map, not a copy.
		return Collections.unmodifiableMap(tasksMap);
	}

	public String getTaskDescription(Object taskKey) {
		TaskExecuteParam tep = tasksMap.get(taskKey);
		// Unknown keys and params without a task both give null.
		Task task = tep == null ? null : tep.getTask();
		return task == null ? null : task.getDescription();
	}

	public void stop() {
		jobExecutor.shutdown();
	}

}
