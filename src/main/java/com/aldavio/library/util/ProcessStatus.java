/*
 * Mutable pair of a ProcessState and an optional free-text description; ProcessStateTracker stores
 * these per process name and may change the state of a stored instance in place.
 */
package com.aldavio.library.util;

public class ProcessStatus {
	
	private ProcessState state;
	private String statusDescription;
	
	public ProcessState getState() {
		return state;
	}
	
	public void setState(ProcessState state) {
		this.state = state;
	}
	
	public String getStatusDescription() {
		return statusDescription;
	}
	
	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
	
	@Override
	public String toString() {
		return "ProcessStatus [state=" + state + ", statusDescription="
				+ statusDescription + "]";
	}

	/**
	 * Leaves the description null.
	 */
	public ProcessStatus(ProcessState state) {
		this.state = state;
	}
	
	public ProcessStatus(ProcessState state, String statusDescription) {
		this.state = state;
		this.statusDescription = statusDescription;
	}
}
