/*
 * Splits column descriptors into a standard-or-required group and a user-defined group, optionally
 * sorting each by ColumnDescriptor's natural order, and returns them separately or combined with
 * the standard group first.
 */
package com.aldavio.library.dataimport.datatable.columnproviders;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TargetColumnsCollection {
	private List<ColumnDescriptor> standardColumnDescriptors;
	private List<ColumnDescriptor> udfColumnDescriptors;
	/**
	 * This initial true is always overwritten by the constructor.
	 */
	private boolean sortColumns = true;
	
	public TargetColumnsCollection(List<ColumnDescriptor> availableDescriptors, boolean sortColumns) {
		standardColumnDescriptors = new ArrayList<ColumnDescriptor>();
		udfColumnDescriptors = new ArrayList<ColumnDescriptor>();
		
		// A null list throws NullPointerException here, and a required descriptor that is not
		// standard still goes into the standard group.
		for (ColumnDescriptor descriptor : availableDescriptors){
			if (descriptor.isStandardColumn() || descriptor.isRequiredColumn()){
				standardColumnDescriptors.add(descriptor);
			}
			else {
				udfColumnDescriptors.add(descriptor);
			}
		}
		
		this.sortColumns = sortColumns;
		
		if (sortColumns) {
			// Each group is sorted on its own, so sorting never moves a descriptor from one group
			// into the other.
			Collections.sort(standardColumnDescriptors);
			Collections.sort(udfColumnDescriptors);			
		}
	}
	
	public TargetColumnsCollection(List<ColumnDescriptor> availableDescriptors) {
		this(availableDescriptors, true);
	}
	
	/**
	 * Returns a new list each call; for example, standard [A, B] and udf [C] give [A, B, C].
	 */
	public List<ColumnDescriptor> getAllDescriptors() {
		ArrayList<ColumnDescriptor> retVal = new ArrayList<ColumnDescriptor>();
		retVal.addAll(standardColumnDescriptors);
		retVal.addAll(udfColumnDescriptors);
		return retVal;
	}
	
	public List<ColumnDescriptor> getRequiredColumnDescriptors() {
		List<ColumnDescriptor> availableColumns = getAllDescriptors();
		List<ColumnDescriptor> requiredColumns = new ArrayList<ColumnDescriptor>();
		for (ColumnDescriptor descriptor : availableColumns) {
			if (descriptor.isRequiredColumn()) {
				requiredColumns.add(descriptor);
			}	
		}
		
		// Returns null rather than an empty list when no descriptor is required, so callers must
		// check for null.
		return requiredColumns.isEmpty() ? null : requiredColumns;
	}
	
	/**
	 * Returns the internal list itself, so any change a caller makes alters this collection.
	 */
	public List<ColumnDescriptor> getStandardColumnDescriptors() {
		return standardColumnDescriptors;
	}
	
	public List<ColumnDescriptor> getUdfColumnDescriptors() {
		return udfColumnDescriptors;
	}
	
	public boolean shouldSortColumns() {
		return this.sortColumns;
	}
}
