/*
 * Supplies field values from the quote feed, looked up by symbol and column name, for basket
 * symbol statuses, positions and quotes alike. A "0" from the feed counts as a real value only
 * when the quote actually has that field.
 */
package com.aldavio.fieldvalue;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Position;
import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.QuoteProvider;
import com.indigo.utils.StringUtils;
import com.aldavio.fieldvalue.FieldValueConstants.FieldSource;

public class QuoteFieldValueProvider implements IFieldValueProvider {

	private final FieldValueConstants.FieldSource fieldSource;
	private final String columnName;
	private final String CLASS_NAME = this.getClass().getSimpleName();

	public QuoteFieldValueProvider(String columnName) {
		this.fieldSource = FieldSource.QUOTE;
		this.columnName = columnName;
	}

	@Override
	public FieldSource getSource() {
		return fieldSource;
	}

	@Override
	public String getValue(BasketSymbolStatus bss) {
		return getValueFromQuote(bss.getSymbol());
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("QuoteFieldValueProvider [columnName=");
		builder.append(columnName);
		builder.append(", fieldSource=");
		builder.append(fieldSource);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public String getValue(Position position) {
		return getValueFromQuote(position.getSymbol());
	}

	@Override
	public String getValue(Quote quote) {
		return getValueFromQuote(quote.getSymbol());
	}

	/**
	 * Empty results and the literal "null" become null. A non-zero value is returned at once, and
	 * a "0" is re-checked against the quote. Example: a symbol whose quote lacks the column
	 * returns "0", which becomes null, so FieldValueProvider goes on to the next provider.
	 */
	private String getValueFromQuote(String symbol) {
		String result = QuoteProvider.getQuoteAsString(symbol, columnName);
		if (StringUtils.isNullOrEmpty(result) || "null".equals(result)) {
			return null;
		}

		// simply return if value is not 0
		if (!"0".equals(result))
			return result;
		// we got 0: check whether the quote really has that field or it is
		// not available
		Quote quote = QuoteProvider.getQuote(symbol);
		if (quote != null && quote.containsField(columnName)) {
			return result;
		}

		return null;
	}

}
