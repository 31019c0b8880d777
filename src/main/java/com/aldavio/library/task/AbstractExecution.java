/*
 * Base state for one job or task run: a required key, a status, start and end times, a result and
 * a free-form context map. JobExecutor and subclasses fill in the times, status and result as the
 * run moves on.
 */
package com.aldavio.library.task;

import com.aldavio.library.object.AbstractKeyedObject;
import com.aldavio.library.util.Util;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractExecution extends AbstractKeyedObject {

	protected Object key;
	/**
	 * Begins as Started; JobExecutor sets it again when a job starts, and abortTask overwrites it
	 * with Aborted.
	 */
	protected ExecutionStatus status = ExecutionStatus.Started;
	protected Map<String, Object> contextMap = new HashMap<String, Object>();
	protected ExecutionResult result;
	protected Date startTime;
	protected Date endTime;

	public AbstractExecution(Object key) {
		// Null keys are rejected because the key is what getKey reports to identify the execution.
		Util.assertNotNull(key, "Execution key cannot be null.");
		this.key = key;
	}

	@Override
	public Object getKey() {
		return key;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public ExecutionStatus getStatus() {
		return status;
	}

	public void setStatus(ExecutionStatus status) {
		this.status = status;
	}

	public void addContext(String key, Object context) {
		contextMap.put(key, context);
	}

	/**
	 * Callers get a read-only view; writes go through addContext or through subclasses that touch
	 * contextMap directly, as JobExecution.setTriggerContext does.
	 */
	public Map<String, Object> getContextMap() {
		return Collections.unmodifiableMap(contextMap);
	}

	public Object removeContext(String key, Object context) {
		return contextMap.remove(key);
	}
	
	public ExecutionResult getResult() {
		return result;
	}

	public void setResult(ExecutionResult result) {
		this.result = result;
	}

}
