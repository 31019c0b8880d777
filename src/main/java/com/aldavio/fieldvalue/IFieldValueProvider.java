/*
 * Contract for one field source: it names its source and column and produces a string value from a
 * basket symbol status, a position or a quote.
 */
package com.aldavio.fieldvalue;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Position;
import com.indigo.sahara.quotefeed.Quote;
import com.aldavio.fieldvalue.FieldValueConstants.FieldSource;

public interface IFieldValueProvider {

	public FieldSource getSource();

	public String getValue(BasketSymbolStatus bss);

	public String getColumnName();

	public String toString();
	
	public String getValue(Position position);
	
	public String getValue(Quote quote);
	
}
