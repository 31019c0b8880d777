/*
 * DataInput gathers everything a historic-data request needs: the symbols, the requested fields,
 * and parameter values that are either tied to one symbol or shared by all symbols. The
 * constructor groups the symbols by the exchange the ExchangeManager has configured for them,
 * builds the inverse lookup, and creates an empty input list for each symbol. Callers then attach
 * values through the addInput overloads, which turn parameter names into Parameter objects using
 * HistoricUtil's name map. The addTimeInputs method spreads an array of time strings across the
 * TIME_RELATED parameters that fit a field type.
 */
package com.aldavio.historic.data;

import com.indigo.utils.Log;
import com.aldavio.historic.util.HistoricUtil;
import com.aldavio.historic.util.HistoricUtil.FIELD_TYPE;
import com.aldavio.historic.util.HistoricUtil.Field;
import com.aldavio.historic.util.HistoricUtil.PARAM_TYPE;
import com.aldavio.historic.util.HistoricUtil.Parameter;
import com.aldavio.library.security.exchange.ExchangeManager;
import com.aldavio.library.security.exchange.data.Exchange;
import com.aldavio.library.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class contains all the input data to generate the output: symbols,
 * fields and the parameters per symbol or common to all symbols.
 */
public final class DataInput implements Serializable {
	/** Class Name for Logging */
	private static final String CLASS_NAME = DataInput.class.getName();
	/** Suid  */
	private static final long serialVersionUID = 1L;

	/** Symbol Input collection */
	private final Collection<String> symbols = new HashSet<String>();

	/** Input Fields collection */
	private final Collection<Field> fields;

	/** Symbol-> Input Values holder */
	private final Map<String, Collection<Input>> symbolToInputMap;

	/** Exchange -> Symbol Holder */
	private final Map<String, Collection<String>> exchangeToSymbolMap;

	/** Symbol -> Exchange Holder */
	private final Map<String, String> symbolToExchangeMap;

	/**
	 * Input equality compares only parameter names, so a second common value for the same
	 * parameter is dropped here, because HashSet.add keeps the element already present. Per-symbol
	 * inputs live in ArrayLists and keep every value.
	 */
	private Collection<Input> commonInputs = new HashSet<Input>();

	/**
	 * Constructs the input for the given symbols and field names.
	 * 
	 * @param symbols
	 * @param fields
	 */
	public DataInput(final Collection<String> symbols, final Collection<String> fields) {
		// The order matters: getExchangeToSymbolMap fills this.symbols as a side effect, and the
		// next two calls read that state. Moving getSymbolToInputMap first would leave it without
		// any per-symbol lists.
		this.exchangeToSymbolMap = getExchangeToSymbolMap(symbols);
		this.symbolToExchangeMap = createSymbolToExchangeMap();
		this.symbolToInputMap = getSymbolToInputMap();
		this.fields = getMappedFields(fields);
	}

	/**
	 * The result keeps the input order and any duplicate names, since it is an ArrayList. A null
	 * collection throws NullPointerException in the loop.
	 */
	private Collection<Field> getMappedFields(final Collection<String> fields) {
		final Collection<Field> fieldsList = new ArrayList<Field>();

		final Map<String, Field> nameToFieldMap = HistoricUtil.getNameToFieldMap();

		for (final String fieldName : fields) {
			Field field = nameToFieldMap.get(fieldName);

			if (field == null) {
				// Unknown fields are still accepted so that data for them can
				// be requested as well
				field = HistoricUtil.getNewField(fieldName, FIELD_TYPE.HISTORICAL);
				Log.notice(CLASS_NAME, "getMappedFields",
						"This field : {0} is not in default field list, hence considering as default field",
						new Object[] { fieldName });
			}

			fieldsList.add(field);
		}

		return fieldsList;
	}

	/**
	 * Reads this.symbols, so it only works after getExchangeToSymbolMap has run.
	 */
	private Map<String, Collection<Input>> getSymbolToInputMap() {
		final Map<String, Collection<Input>> map = new HashMap<String, Collection<Input>>();

		for (final String symbol : this.symbols) {
			map.put(symbol, new ArrayList<Input>());
		}

		return map;
	}

	/**
	 * Internally generates the exchange to symbols map and collects the
	 * symbols.
	 * 
	 * @param inputSymbols
	 * @return unmodifiable exchange to symbols map
	 */
	private Map<String, Collection<String>> getExchangeToSymbolMap(final Collection<String> inputSymbols) {
		final Map<String, Collection<String>> map = new HashMap<String, Collection<String>>();

		final ExchangeManager instance = ExchangeManager.getInstance();

		// Example: if A is configured on exchange X and B's lookup throws, the result is {X=[A],
		// NO_EXCHANGE=[B]}.
		for (final String symbol : inputSymbols) {
			String exchange = null;
			try {
				// A failed lookup and a null or empty name both fall back to NO_EXCHANGE, so every
				// symbol lands under exactly one key. The exchange is found as HistoricUtil finds it,
				// so that all times of a request are in the same zone.
				final Exchange configuredExchange = instance.getConfiguredExchange(symbol);
				exchange = configuredExchange == null ? null : configuredExchange.getExchangeName();
			} catch (final Exception e) {
				Log.error(CLASS_NAME, "getExchangeToSymbolMap",
						"Error while fetching the exchange for symbol : {0}, reason : {1}",
						new Object[] { symbol, e.getMessage() });
				exchange = HistoricUtil.NO_EXCHANGE;
			}

			if (StringUtils.nullOrEmpty(exchange)) {
				Log.error(CLASS_NAME, "getExchangeToSymbolMap",
						"Exchange found for symbol : {0} is empty, hence local time will be considered ",
						new Object[] { symbol });
				exchange = HistoricUtil.NO_EXCHANGE;
			}

			// The symbol is kept even when its exchange is unknown. Duplicate input symbols
			// collapse here and in the per-exchange sets.
			this.symbols.add(symbol);

			Collection<String> symbolsSet = map.get(exchange);

			if (symbolsSet == null) {
				symbolsSet = new HashSet<String>();
				map.put(exchange, symbolsSet);
			}
			symbolsSet.add(symbol);
		}

		// Only the outer map is wrapped; the per-exchange sets remain modifiable HashSets
		// reachable through getExchangeToSymbols.
		return Collections.unmodifiableMap(map);
	}

	private Map<String, String> createSymbolToExchangeMap() {
		final Map<String, String> map = new HashMap<String, String>();

		// Each symbol sits under exactly one exchange key, so inverting the map never overwrites
		// an entry.
		for (final Entry<String, Collection<String>> entry : this.exchangeToSymbolMap.entrySet()) {
			final String exchange = entry.getKey();

			final Collection<String> symbolsCollection = entry.getValue();

			for (final String symbol : symbolsCollection) {
				map.put(symbol, exchange);
			}
		}

		return Collections.unmodifiableMap(map);
	}

	/**
	 * Returns the live HashSet, so changes made by a caller affect this object.
	 */
	public Collection<String> getSymbols() {
		return this.symbols;
	}

	public Collection<Field> getFields() {
		return this.fields;
	}

	public Map<String, Collection<String>> getExchangeToSymbols() {
		return this.exchangeToSymbolMap;
	}

	public Map<String, String> getSymbolToExchangeMap() {
		return this.symbolToExchangeMap;
	}

	public String getExchange(final String symbol) {
		return this.symbolToExchangeMap.get(symbol);
	}

	/**
	 * Returns null for a symbol that was neither passed to the constructor nor given to addInput.
	 */
	public Collection<Input> getInputs(final String symbol) {
		return this.symbolToInputMap.get(symbol);
	}

	public Collection<Input> getCommonInputs() {
		return this.commonInputs;
	}

	/**
	 * A symbol unknown to the constructor gets a fresh list, but it still does not appear in
	 * getSymbols or in either exchange map.
	 */
	public void addInput(final String symbol, final Parameter parameter, final String value) {
		Collection<Input> inputs = this.symbolToInputMap.get(symbol);
		if (inputs == null) {
			inputs = new ArrayList<Input>();
			this.symbolToInputMap.put(symbol, inputs);
		}
		inputs.add(new Input(parameter, value));
	}

	public void addInput(final Parameter parameter, final String value) {
		this.commonInputs.add(new Input(parameter, value));
	}

	/**
	 * Uses the DEFAULT parameter type and HISTORICAL field type, which only matter if the name is
	 * not a known parameter.
	 */
	public void addInput(final String symbol, final String name, final String value) {
		addInput(symbol, name, value, PARAM_TYPE.DEFAULT, FIELD_TYPE.HISTORICAL);
	}

	public void addInput(final String symbol, final String name, final String value, final PARAM_TYPE paramType,
			final FIELD_TYPE fieldType) {
		final Map<String, Parameter> nameToParamMap = HistoricUtil.getNameToParamMap();

		// A known parameter keeps its own type and allowed field types; the paramType and
		// fieldType arguments apply only to names missing from the map.
		Parameter parameter = nameToParamMap.get(name);
		if (parameter == null) {
			parameter = HistoricUtil.getNewParameter(name, paramType, new FIELD_TYPE[] { fieldType });
			Log.notice(CLASS_NAME, "addInput", "This parameter : {0} is not in default parameter list, hence adding",
					new Object[] { name });
		}

		addInput(symbol, parameter, value);
	}

	/**
	 * Worked example from the REQUEST_PARAMETERS definitions: for CALCULATED the matches are start
	 * and end, so a three-element time array yields two inputs and the third string is ignored.
	 * For HISTORICAL only pivot matches. The pairing follows the iteration order of the name map's
	 * values.
	 */
	public void addTimeInputs(final String symbol, final String[] time, final FIELD_TYPE fieldType) {
		final Collection<Parameter> parameters = HistoricUtil.getNameToParamMap().values();

		final List<Parameter> newParams = new ArrayList<HistoricUtil.Parameter>();
		for (final Parameter parameter : parameters) {
			if (PARAM_TYPE.TIME_RELATED.equals(parameter.getParamType())
					&& parameter.getAllowedFieldTypes().contains(fieldType)) {
				newParams.add(parameter);
			}
		}

		// With no matching parameter, nothing is added and the time strings are discarded.
		if (CollectionUtils.isEmpty(newParams)) {
			return;
		}

		// The loop runs over every time string, but strings past the number of matched parameters
		// are skipped.
		for (int i = 0; i < time.length; i++) {
			if (i < newParams.size()) {
				addInput(symbol, newParams.get(i), time[i]);
			}
		}
	}

	/**
	 * Pairs a parameter with its string value. Equality and hashing use only the parameter name,
	 * so two Inputs for the same parameter with different values count as equal.
	 */
	public static class Input implements Serializable {
		/** Serial Version Id */
		private static final long serialVersionUID = 1L;

		private Parameter param;
		private String value;

		public Input(final Parameter param, final String value) {
			this.param = param;
			this.value = value;
		}

		public Parameter getParam() {
			return this.param;
		}

		public String getValue() {
			return this.value;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("Parameter :").append(this.param).append(',');
			sb.append("Value :").append(this.value);

			return sb.toString();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Input input = (Input) obj;
			return this.param.getParamName().equals(input.getParam().getParamName());
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			// A null parameter gives 31; otherwise the hash is 31 plus the hash of the parameter
			// name.
			return prime + (this.param == null ? 0 : this.param.getParamName().hashCode());
		}
	}

	/**
	 * Per-symbol inputs and the exchange maps are left out of this text.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Symbols :").append(this.symbols);
		sb.append("Fields :").append(this.fields);
		sb.append("Parameters :").append(this.commonInputs);
		return sb.toString();
	}
}
