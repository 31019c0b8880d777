/*
 * Runs a job's tasks in list order, starting each one either right away or only after its
 * predecessor ends, depending on its start type. Each run is queued on one named TaskExecutor;
 * synchronous tasks run on the calling thread and the rest on a cached thread pool. Completions
 * come back through JobOperator into taskCompleted, which moves onto the TaskExecutor's thread,
 * records the result, starts or aborts the dependent task, and fires jobCompleted once there is a
 * result for every task. Per-run state lives in executionMap under the instance id until clearJob
 * removes it.
 */
package com.aldavio.library.task;

import com.indigo.utils.Log;
import com.indigo.utils.TaskExecutor;
import com.aldavio.library.concurrent.ThreadFactoryBuilder;
import com.aldavio.library.task.DescriptiveResult.DefaultResult;
import com.aldavio.library.task.TaskExecuteParam.TaskStartType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.collections.MapUtils;

public class JobExecutor {

	/**
	 * Shared by all executors so each one gets a distinct thread-name suffix.
	 */
	protected static AtomicInteger count = new AtomicInteger(0);
	/**
	 * Dependency state per running instance; after clearJob removes an entry, late completions for
	 * that instance are ignored.
	 */
	protected Map<Long, JobExecutionBehavior> executionMap = Collections.synchronizedMap(new HashMap<Long, JobExecutionBehavior>());
	protected final AtomicLong currentId = new AtomicLong(0);
	protected ExecutorService asyncExecutor;
	protected TaskExecutor syncExecutor;
	protected JobOperator jobOperator;
	protected String name;

	private static class JobExecutionBehavior {
		/**
		 * Maps a task's key to the task right after it when that later task waits on it;
		 * successors with ExecuteAlways are left out.
		 */
		private Map<Object, TaskExecuteParam> taskDependencyMap = new LinkedHashMap<Object, TaskExecuteParam>();
		private List<TaskExecuteParam> taskExecuteParams;
		private List<ExecutionResult> taskResults = new LinkedList<ExecutionResult>();

		/**
		 * Needs at least one element because the first next() is unguarded; execute returns early
		 * on an empty task map before building this. Example: A, then B with
		 * ExecuteOnBeforeTaskSuccess, then C with ExecuteAlways give the map {A → B}.
		 */
		public JobExecutionBehavior(Collection<TaskExecuteParam> taskExecuteParams) {
			this.taskExecuteParams = new ArrayList<TaskExecuteParam>(taskExecuteParams);
			Iterator<TaskExecuteParam> itr = taskExecuteParams.iterator();
			TaskExecuteParam before = itr.next();
			while (itr.hasNext()) {
				TaskExecuteParam after = itr.next();
				TaskStartType startType = after.getTaskStartType();
				if (!TaskStartType.ExecuteAlways.equals(startType)) {
					taskDependencyMap.put(before.task.getKey(), after);
				}
				before = after;
			}
		}
	}

	public JobExecutor(JobOperator jobOperator, String name) {
		this.name = name;
		this.jobOperator = jobOperator;
		// For example, name "jobs" on the first executor created gives "jobs-1", which names the
		// TaskExecutor and prefixes the async thread names.
		String threadName = name + "-" + count.incrementAndGet();
		asyncExecutor = Executors.newCachedThreadPool(
				new ThreadFactoryBuilder().nameFormat(threadName + "-async-%s").build());
		syncExecutor = new TaskExecutor(threadName);
		syncExecutor.start();
	}

	public void execute(final Object triggerContext) {
		// The id is taken before queuing and becomes the JobExecution instance and the
		// executionMap key.
		final long id = currentId.incrementAndGet();
		syncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Failures while setting up a run are logged and not rethrown.
					execute(triggerContext, id);
				} catch (Exception e) {
					Log.error(JobExecutor.this.getClass().getName(), "execute", "Error while executing job.", e);
				}
			}
		});
	}

	protected void execute(Object triggerContext, long id) {
		Map<Object, TaskExecuteParam> tasksMap = jobOperator.getTaskExecutionParamMap();
		// The task map is read from the operator on every run, and its key set seeds the
		// JobExecution.
		JobExecution je = new JobExecution(id, jobOperator.getJobName(), tasksMap.keySet());
		je.setTriggerContext(triggerContext);
		if (MapUtils.isEmpty(tasksMap)) {
			fireNoTaskFound(je);
			return;
		}
		JobExecutionBehavior jeb = new JobExecutionBehavior(tasksMap.values());
		// Registered before any task starts, so a task that finishes at once still finds its
		// behavior in taskCompleted.
		executionMap.put(je.getInstance(), jeb);
		je.setStatus(ExecutionStatus.Started);
		je.setStartTime(new Date());
		jobOperator.jobStarting(je);

		// tasks without a dependency on their predecessor start right away
		Iterator<TaskExecuteParam> itr = jeb.taskExecuteParams.iterator();
		// The first task has no predecessor and always starts; in the {A → B} example, A and C
		// start here while B waits for A.
		TaskExecuteParam before = itr.next();
		execute(je, before);
		while (itr.hasNext()) {
			TaskExecuteParam after = itr.next();
			if (!jeb.taskDependencyMap.containsKey(before.task.getKey())) {
				execute(je, after);
			}
			before = after;
		}
	}

	public void taskCompleted(TaskExecution te) {
		JobExecution je;
		JobExecutionBehavior jeb;
		// Executions not tied to a job, or whose run has already been cleared, are dropped.
		if ((je = te.getJobExecution()) == null
				|| (jeb = executionMap.get(je.getInstance())) == null)
			return;

		processTaskCompleted(te, je, jeb);
	}

	protected void processTaskCompleted(final TaskExecution te, final JobExecution je, final JobExecutionBehavior jeb) {
		// Bookkeeping is moved onto the TaskExecutor's thread because taskResults is an
		// unsynchronized LinkedList written by every completion; calls from other threads repost
		// themselves and return.
		if (!syncExecutor.isInTaskExecutorThread()) {
			syncExecutor.execute(new Runnable() {
				@Override
				public void run() {
					processTaskCompleted(te, je, jeb);
				}
			});
			return;
		}

		jeb.taskResults.add(te.getResult());
		// Results are counted, not matched: once there are as many results as tasks, whatever
		// their status, the job result is built, the run is cleared and no successor lookup
		// follows.
		if (jeb.taskResults.size() == jeb.taskExecuteParams.size()) {
			je.setResult(new JobResult(jobOperator.getJobName(), je.getInstance(), jeb.taskResults));
			je.setEndTime(new Date());
			fireJobCompleted(je);
			return;
		}

		// No entry means no task waits on this one.
		TaskExecuteParam taskAndBehavior = jeb == null ? null : jeb.taskDependencyMap.get(te.getKey());
		if (taskAndBehavior == null)
			return;

		TaskStartType startType = taskAndBehavior.getTaskStartType();

		// ExecuteAfterBeforeTask starts the successor whatever the predecessor's status.
		if (TaskStartType.ExecuteAfterBeforeTask.equals(startType)) {
			execute(je, taskAndBehavior);
			return;
		}

		boolean success = ExecutionStatus.Success.equals(te.getStatus());
		boolean executeOnSuccess = TaskStartType.ExecuteOnBeforeTaskSuccess.equals(startType);

		// The successor runs when the predecessor's outcome matches what its start type asks for,
		// that is Success under ExecuteOnBeforeTaskSuccess and anything other than Success under
		// any other start type; on a mismatch it is aborted instead.
		if (success == executeOnSuccess) {
			execute(je, taskAndBehavior);
		} else {
			abortTask(je, taskAndBehavior, te.getKey());
		}
	}

	protected void execute(final JobExecution jobExecution, final TaskExecuteParam taskAndBehavior) {
		// Synchronous tasks run on the current thread, so the caller waits until the task returns.
		if (taskAndBehavior.synchronous)
			execute(jobExecution, taskAndBehavior.task);
		else
			asyncExecutor.execute(new Runnable() {
				@Override
				public void run() {
					execute(jobExecution, taskAndBehavior.task);
				}
			});
	}

	protected void execute(JobExecution jobExecution, Task task) {
		TaskExecution execution = new TaskExecution(task.getKey());
		// The execution is registered with the job before the task runs, so containsTask and
		// getTaskExecutions see it during the run.
		jobExecution.addTaskExecution(task.getKey(), execution);
		execution.setJobExecution(jobExecution);
		task.execute(execution);
	}

	protected void abortTask(JobExecution jobExecution, TaskExecuteParam taskAndBehavior, Object controlTaskKey) {
		Task task = taskAndBehavior.task;
		// Builds a finished execution without running the task, with status Aborted and an
		// AbortResult naming the controlling task, then hands it to the task's fireTaskCompleted.
		TaskExecution execution = new TaskExecution(task.getKey());
		jobExecution.addTaskExecution(task.getKey(), execution);
		execution.setJobExecution(jobExecution);
		execution.setStartTime(new Date());
		ExecutionResult result = new ExecutionResult(task.getKey());
		result.setResultStatus(ExecutionStatus.Aborted);
		result.setResultObject(new AbortResult(taskAndBehavior.getTaskStartType(), controlTaskKey));
		execution.setResult(result);
		execution.setStatus(result.getResultStatus());
		execution.setEndTime(new Date());
		task.fireTaskCompleted(execution);
	}

	protected void fireNoTaskFound(JobExecution jobExecution) {
		// The result key is the job name, and this run was never put in executionMap, so clearJob
		// finds nothing to remove.
		ExecutionResult er = new ExecutionResult(jobOperator.getJobName());
		er.setResultStatus(ExecutionStatus.Aborted);
		er.setResultObject(new DefaultResult("No tasks to execute."));
		jobExecution.setResult(er);
		fireJobCompleted(jobExecution);
	}

	protected void fireJobCompleted(JobExecution jobExecution) {
		try {
			// The finally block clears per-run state even if a listener throws.
			jobOperator.jobCompleted(jobExecution);
		} finally {
			clearJob(jobExecution);
		}
	}

	protected void clearJob(JobExecution jobExecution) {
		try {
			// A missing entry means the run was already cleared or was never registered.
			JobExecutionBehavior jeb = executionMap.remove(jobExecution.getInstance());
			if (jeb == null)
				return;
			jeb.taskExecuteParams.clear();
			jeb.taskExecuteParams = null;
			jeb.taskResults.clear();
			jeb.taskResults = null;
			jeb.taskDependencyMap.clear();
			jeb.taskDependencyMap = null;
		} catch (Exception e) {
			Log.error(getClass().getName(), "clearJob", "Error while clearing job after completion.", e);
		}
	}

	public void shutdown() {
		// ExecutorService.shutdown lets the async pool finish work already queued while refusing
		// new tasks.
		syncExecutor.stop();
		asyncExecutor.shutdown();
	}

}
