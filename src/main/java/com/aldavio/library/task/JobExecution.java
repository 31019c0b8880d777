/*
 * Tracks one run of a job: its instance number, the job key, the trigger context and the task
 * executions started so far. JobExecutor adds task executions both from its own thread and from
 * async pool threads, so the task map is guarded by a read-write lock and readers receive copies.
 */
package com.aldavio.library.task;

import com.aldavio.library.object.KeyedObject;
import com.aldavio.library.util.Array;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class JobExecution extends AbstractExecution implements KeyedObject {

	/**
	 * Context-map key under which setTriggerContext stores the value passed to JobOperator.run.
	 */
	public static final String TRIGGER_CTXT = "triggerCtxt";

	public static interface ContextKeys {
		public static final String BSS = "bss";
	}

	/**
	 * Insertion order keeps task executions in the order they were started or aborted.
	 */
	protected Map<Object, TaskExecution> currentTasks = new LinkedHashMap<Object, TaskExecution>();
	protected Set<Object> taskKeys;
	protected Object jobKey;
	protected long instance;
	protected ReentrantReadWriteLock currentTasksLock = new ReentrantReadWriteLock();

	public JobExecution(long instance, Object jobKey, Collection<Object> taskKeys) {
		// The execution key wraps instance and job key together in one Array.
		super(new Array(new Object[] { instance, jobKey }));
		this.instance = instance;
		this.jobKey = jobKey;
		// Copied into a new set, so later changes to the caller's collection do not reach it.
		this.taskKeys = new HashSet<Object>(taskKeys);
	}

	public void setTriggerContext(Object triggerContext) {
		contextMap.put(TRIGGER_CTXT, triggerContext);
	}

	public Object getTriggerContext() {
		return contextMap.get(TRIGGER_CTXT);
	}

	public boolean containsTask(Object taskKey) {
		try {
			currentTasksLock.readLock().lock();
			return currentTasks.containsKey(taskKey);
		} finally {
			currentTasksLock.readLock().unlock();
		}
	}

	public Object getJobKey() {
		return jobKey;
	}

	public long getInstance() {
		return instance;
	}

	public boolean isTaskRunning(Object taskKey) {
		try {
			currentTasksLock.readLock().lock();
			TaskExecution te = currentTasks.get(taskKey);
			return (te != null && ExecutionStatus.Running.equals(te.getStatus()));
		} finally {
			currentTasksLock.readLock().unlock();
		}
	}

	public void addTaskExecution(Object taskKey, TaskExecution taskExecution) {
		try {
			currentTasksLock.writeLock().lock();
			currentTasks.put(taskKey, taskExecution);
		} finally {
			currentTasksLock.writeLock().unlock();
		}
	}

	public Collection<TaskExecution> getTaskExecutions() {
		try {
			currentTasksLock.readLock().lock();
			// A snapshot copy taken under the read lock, so callers can iterate while other
			// threads add executions.
			return new ArrayList<TaskExecution>(currentTasks.values());
		} finally {
			currentTasksLock.readLock().unlock();
		}
	}

	/**
	 * Keys come from the tasks added so far, in start order, not from the set given to the
	 * constructor; the copy is wrapped read-only.
	 */
	public Set<Object> getTaskKeys() {
		try {
			currentTasksLock.readLock().lock();
			return Collections.unmodifiableSet(new LinkedHashSet<Object>(currentTasks.keySet()));
		} finally {
			currentTasksLock.readLock().unlock();
		}
	}

}
