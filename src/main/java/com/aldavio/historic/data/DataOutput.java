package com.aldavio.historic.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The output from algorithm will be contained in this class.
 */
public class DataOutput<T> {
	/**
	 * Kept in insertion order; getOutputs returns this live list, not a copy.
	 */
	private Collection<T> outputs = new ArrayList<T>();

	public void addOutput(final T output) {
		this.outputs.add(output);
	}

	public Collection<T> getOutputs() {
		return this.outputs;
	}
}
