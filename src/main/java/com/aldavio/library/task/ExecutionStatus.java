/*
 * Lifecycle states shared by job and task executions and by their results.
 */
package com.aldavio.library.task;

public enum ExecutionStatus {
	Started, waiting, Running, Failed, Success, Aborted, Unknown
}
