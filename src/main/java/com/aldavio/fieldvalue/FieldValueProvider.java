/*
 * Static entry point that looks up the ordered provider list for a field name from
 * FieldValueConfigManager and returns the first non-empty value. BSS providers take part only for
 * basket symbol statuses; Position and Quote lookups skip them. An unconfigured field or an
 * exhausted list gives null.
 */
package com.aldavio.fieldvalue;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Position;
import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.StringUtils;
import com.aldavio.fieldvalue.FieldValueConstants.FieldSource;
import com.aldavio.fieldvalue.config.FieldValueConfigManager;

import java.util.List;

public class FieldValueProvider {

	/**
	 * Taken once at class load, so every lookup reads the provider map that this manager currently
	 * holds.
	 */
	private static FieldValueConfigManager fieldValueConfigManager = FieldValueConfigManager.getInstance();

	private static List<IFieldValueProvider> getProviderList(String fieldName) {
		return fieldValueConfigManager.getProviderMap().get(fieldName);
	}

	public static boolean isFieldValueSourceConfigured(String fieldName) {
		boolean isSourceConfigured = false;
		List<IFieldValueProvider> list = fieldValueConfigManager.getProviderMap().get(fieldName);
		if (list != null && !list.isEmpty()) {
			isSourceConfigured = true;
		}
		return isSourceConfigured;
	}
	
	
	/**
	 * True only if the field has at least one provider whose source is not BSS, that is, one that
	 * can answer for a Position or a Quote.
	 */
	public static boolean isFieldValueSourceConfiguredPositionQuote(String fieldName) {
				
		List<IFieldValueProvider> list = fieldValueConfigManager.getProviderMap().get(fieldName);
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (IFieldValueProvider provider : list) {
			if (!provider.getSource().equals(FieldSource.BSS)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Example: providers [SMF, QUOTE]; if SMF returns "" because the security is unknown, QUOTE is
	 * tried next, and its value is returned if it is non-empty.
	 */
	public static String getFieldValue(String fieldName, BasketSymbolStatus bss) {
		String fieldValue = null;
		List<IFieldValueProvider> list = getProviderList(fieldName);
		if (list == null || list.isEmpty()) {
			return fieldValue; // null
		}
		for (IFieldValueProvider provider : list) {
			fieldValue = provider.getValue(bss);
			if (!StringUtils.isNullOrEmpty(fieldValue))
				return fieldValue;
		}
		return null;
	}

	public static String getFieldValue(String fieldName, Position position) {
		String fieldValue = null;
		List<IFieldValueProvider> list = getProviderList(fieldName);
		if (list == null || list.isEmpty()) {
			return fieldValue; // null
		}
		for (IFieldValueProvider provider : list) {
			// BSS providers cannot read a Position, so they are skipped, and the next provider in
			// order is tried.
			if (provider.getSource().equals(FieldSource.BSS))
				continue;
			fieldValue = provider.getValue(position);
			if (!StringUtils.isNullOrEmpty(fieldValue))
				return fieldValue;
		}
		return null;
	}
	
	public static String getFieldValue(String fieldName, Quote quote) {
		String fieldValue = null;
		List<IFieldValueProvider> list = getProviderList(fieldName);
		if (list == null || list.isEmpty()) {
			return fieldValue; // null
		}
		for (IFieldValueProvider provider : list) {
			if (provider.getSource().equals(FieldSource.BSS))
				continue;
			fieldValue = provider.getValue(quote);
			if (!StringUtils.isNullOrEmpty(fieldValue))
				return fieldValue;
		}
		return null;
	}
		
}
