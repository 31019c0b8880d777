/*
 * Supplies field values from the security master: the symbol of a basket symbol status, position
 * or quote is resolved to a Security, and the configured column is read from it. An unknown symbol
 * is logged and yields "", which FieldValueProvider treats as empty and passes over to try the
 * next provider.
 */
package com.aldavio.fieldvalue;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Position;
import com.indigo.base.Security;
import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.Log;
import com.indigo.utils.SecurityMaster;
import com.aldavio.fieldvalue.FieldValueConstants.FieldSource;

public class SMFFieldValueProvider implements IFieldValueProvider {
	
	private final FieldValueConstants.FieldSource fieldSource;
	private final String columnName;
	private final String CLASS_NAME = this.getClass().getSimpleName();
	
	public SMFFieldValueProvider(String columnName) {
		this.fieldSource = FieldSource.SMF;
		this.columnName = columnName;
	}
	
	@Override
	public FieldSource getSource() {
		return fieldSource;
	}

	@Override
	public String getValue(BasketSymbolStatus bss) {
		// A missing security returns "" rather than null; both count as empty to
		// FieldValueProvider.
		Security security = SecurityMaster.getInstance().getSecurity(bss.getSymbol()); 
		if (security == null) {
			Log.error(CLASS_NAME, "getValue(bss)" ,"Security not found for symbol:-"+bss.getSymbol());
			return "";
		}
		return getValue(security);
	}
	
	/**
	 * Shared by all three public getValue methods once the symbol has been resolved.
	 */
	private String getValue(Security security) {
		return SecurityMaster.getColumnData(security, columnName);
	}
	

	@Override
	public String getValue(Position position) {
		Security security = SecurityMaster.getInstance().getSecurity(position.getSymbol());
		if(security==null) {
			Log.error(CLASS_NAME, "getValue(position)" ,"Security not found for symbol :-"+position.getSymbol());
			return "";
		}
		return getValue(security);
	}

	@Override
	public String getValue(Quote quote) {
		Security security = SecurityMaster.getInstance().getSecurity(quote.getSymbol());
		if (security == null) {
			Log.error(CLASS_NAME, "getValue(quote)" ,"Security not found for symbol:-"+quote.getSymbol());
			return "";
		}
		return getValue(security);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SMFFieldValueProvider [columnName=");
		builder.append(columnName);
		builder.append(", fieldSource=");
		builder.append(fieldSource);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

}
