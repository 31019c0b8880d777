/*
 * Builds transform matrices through chained overloads that end in one method, which creates a
 * DefaultDataTransformMatrix and hands it the row limit, data collector, configs and column
 * provider via setFields; the shorter overloads fill in a null collector and Long.MAX_VALUE rows.
 */
package com.aldavio.library.dataimport.services.beans;

import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

/**
 * This class provides methods for creating default Data Transform Matrixs.
 */
public abstract class DataTransformMatrixFactory {
	public static IDataTransformMatrix getDataTransformMatrix(AbstractDataImportConfig configs,
			AbstractTargetColumnProvider columnProvider) {
		// With a null collector, transformData skips analysis, so callers must set the original
		// data and descriptors on the matrix before transforming.
		return getDataTransformMatrix(null, configs, columnProvider);
	}

	public static IDataTransformMatrix getDataTransformMatrix(IDataInfoCollector dataCollector,
			AbstractDataImportConfig configs, AbstractTargetColumnProvider columnProvider) {
		// Long.MAX_VALUE matches the default row limit used by the matrix's own shorter setFields.
		return getDataTransformMatrix(Long.MAX_VALUE, dataCollector, configs, columnProvider);
	}

	public static IDataTransformMatrix getDataTransformMatrix(long maxDataRows, IDataInfoCollector dataCollector,
			AbstractDataImportConfig configs, AbstractTargetColumnProvider columnProvider) {
		IDataTransformMatrix transformMatrix = new DefaultDataTransformMatrix();
		// This must precede transformData, which reads the collector and row limit, while
		// convertData reads the configs.
		transformMatrix.setFields(maxDataRows, dataCollector, configs, columnProvider);
		return transformMatrix;
	}
}
