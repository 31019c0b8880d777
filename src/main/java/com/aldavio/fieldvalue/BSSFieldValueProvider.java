/*
 * Supplies field values from a basket symbol status's user-defined field named by the column; it
 * has no value for positions or quotes.
 */
package com.aldavio.fieldvalue;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Position;
import com.indigo.sahara.quotefeed.Quote;
import com.aldavio.fieldvalue.FieldValueConstants.FieldSource;

public class BSSFieldValueProvider implements IFieldValueProvider {
	
	private final FieldSource fieldSource;
	private final String columnName;
	private final String CLASS_NAME = this.getClass().getSimpleName();
	
	public BSSFieldValueProvider(String columnName) {
		this.fieldSource = FieldSource.BSS;
		this.columnName = columnName;
	}
	
	@Override
	public FieldSource getSource() {
		return fieldSource;
	}

	@Override
	public String getValue(BasketSymbolStatus bss) {
		// Reads the UDF whose name is the configured column name.
		return bss.getUDF(columnName);
	}
	
	@Override
	public String getColumnName() {
		return columnName;
	}	
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BSSFieldValueProvider [columnName=");
		builder.append(columnName);
		builder.append(", fieldSource=");
		builder.append(fieldSource);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Always null, and FieldValueProvider skips BSS providers for positions and quotes in any
	 * case.
	 */
	@Override
	public String getValue(Position position) {
		return null;
	}

	@Override
	public String getValue(Quote quote) {
		return null;
	}
}
