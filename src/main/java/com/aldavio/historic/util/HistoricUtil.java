package com.aldavio.historic.util;

import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.Log;
import com.aldavio.historic.data.DataInput;
import com.aldavio.library.security.exchange.ExchangeManager;
import com.aldavio.library.security.exchange.data.Exchange;
import com.aldavio.library.util.StringUtils;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * HistoricUtil This Util class is used for converting historical field values
 * into Quote objects and for formatting exchange specific times.
 */
public final class HistoricUtil {

	/**
	 * Key DataInput uses for symbols whose exchange could not be resolved.
	 */
	public static final String NO_EXCHANGE = "NO_EXCHANGE";

	/** Class Name for Logging */
	private static final String CLASS_NAME = HistoricUtil.class.getName();

	/**
	 * SimpleDateFormat is not thread-safe, so each method builds its own instance from this
	 * pattern.
	 */
	private static final String DATE_FORMAT_TO_USE = "yyyyMMdd-HHmmss.SSS";

	/**
	 * Declaration order is initialization order: fieldToMethodMap reads nameToMethodMap and
	 * nameToFieldMap, so moving it above either of them fails class initialization with a
	 * NullPointerException.
	 */
	private static Map<String, Field> nameToFieldMap = initializeFieldMap();

	private static Map<String, Parameter> nameToParamMap = initializeParamMap();

	/** Methods should be fetched only once which will be used to set **/
	private static Map<String, Method> nameToMethodMap = initializeQuoteMethodsMap();

	/** Field to Method Map **/
	private static Map<String, Method> fieldToMethodMap = initializeFieldsToMethodMap();

	private static Map<FIELD_TYPE, Collection<String>> fieldTypeToFieldMap = initializeFieldTypeToFieldMap();

	/**
	 * Private Constructor
	 */
	private HistoricUtil() {
	}

	/**
	 * Every FIELD_TYPE gets an entry, empty if no field has it. Names appear in reverse enum
	 * order, so CALCULATED gives [VWAP_VOLUME, VWAP].
	 */
	private static Map<FIELD_TYPE, Collection<String>> initializeFieldTypeToFieldMap() {
		final Map<FIELD_TYPE, Collection<String>> map = new HashMap<FIELD_TYPE, Collection<String>>();

		final List<FIELDS> values = new ArrayList<HistoricUtil.FIELDS>(Arrays.asList(FIELDS.values()));
		final FIELD_TYPE[] fieldTypes = FIELD_TYPE.values();

		for (final FIELD_TYPE fieldType : fieldTypes) {
			final Collection<String> fieldsList = new ArrayList<String>();
			// Walking backwards keeps remove(i) from shifting unvisited entries; matched fields
			// are removed so later types scan fewer.
			for (int i = values.size() - 1; i >= 0; i--) {
				final FIELDS field = values.get(i);
				if (field.fieldType.equals(fieldType)) {
					fieldsList.add(field.getFieldName());
					values.remove(i);
				}
			}
			map.put(fieldType, fieldsList);
		}

		return Collections.unmodifiableMap(map);
	}

	/**
	 * @return Map of All Methods of Quote which could be used for setting the
	 *         value
	 */
	private static Map<String, Method> initializeQuoteMethodsMap() {
		// Keyed by setter name. A Quote field yields an entry only when a public setter exists
		// whose name derives from the field name and whose single parameter has exactly the
		// field's type.
		final Map<String, Method> map = new HashMap<String, Method>();

		final Class<Quote> quoteClass = Quote.class;

		final java.lang.reflect.Field[] fields = quoteClass.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			final java.lang.reflect.Field field = fields[i];

			final Method m = getMethodIfExists(quoteClass, field);

			if (m != null) {
				map.put(m.getName(), m);
			}
		}

		return Collections.unmodifiableMap(map);
	}

	/**
	 * Loads the Field to Method Map.
	 * 
	 * @return field to Method Map
	 */
	private static Map<String, Method> initializeFieldsToMethodMap() {
		final Collection<String> allFields = getAllFields();

		final Map<String, Method> map = new HashMap<String, Method>();

		for (final String field : allFields) {
			final Method method = getSetMethodFromQuote(field);
			if (method != null) {
				map.put(field, method);
			}
		}

		return Collections.unmodifiableMap(map);
	}

	private static Method getSetMethodFromQuote(String field) {
		// Field names are upper snake case, so they are lower-cased first: BID_SIZE becomes
		// setBidSize and VWAP becomes setVwap. Empty parts from repeated underscores are skipped,
		// and null is returned when no derived setter matches.
		field = field.toLowerCase();
		final String[] split = field.split("_");

		String modifiedKey = "";

		for (int i = 0; i < split.length; i++) {
			if (StringUtils.notNullOrEmpty(split[i])) {
				modifiedKey += org.apache.commons.lang.StringUtils.capitalize(split[i]);
			}
		}

		final String methodName = "set" + modifiedKey;
		return nameToMethodMap.get(methodName);
	}

	/**
	 * Constant names are the keys of nameToFieldMap and drive the setter lookup. Constants default
	 * to HISTORICAL; only VWAP and VWAP_VOLUME are CALCULATED.
	 */
	public enum FIELDS implements Field {
		VWAP(FIELD_TYPE.CALCULATED), VWAP_VOLUME(FIELD_TYPE.CALCULATED), VOLUME, BID, ASK, BID_SIZE, ASK_SIZE, LAST, LAST_SIZE, OPEN, DAY_HIGH, DAY_LOW;

		private FIELD_TYPE fieldType;

		FIELDS(final FIELD_TYPE fieldType) {
			this.fieldType = fieldType;
		}

		FIELDS() {
			this(FIELD_TYPE.HISTORICAL);
		}

		@Override
		public String getFieldName() {
			return name();
		}

		@Override
		public FIELD_TYPE getFieldType() {
			return this.fieldType;
		}

		public static boolean isCalculatedField(final Field field) {
			return FIELD_TYPE.CALCULATED.equals(field.getFieldType());
		}

		public static boolean isHistoricalField(final Field field) {
			return FIELD_TYPE.HISTORICAL.equals(field.getFieldType());
		}

		@Override
		public String toString() {
			return getFieldName();
		}
	}

	/**
	 * Used for names outside FIELDS. These instances have only identity equality.
	 */
	public static Field getNewField(final String name, final FIELD_TYPE fieldType) {
		return new Field() {

			@Override
			public String getFieldName() {
				return name;
			}

			@Override
			public FIELD_TYPE getFieldType() {
				return fieldType;
			}

			@Override
			public String toString() {
				return getFieldName();
			}
		};
	}

	/**
	 * The lower-case constant names are the parameter names. Unless stated otherwise, a parameter
	 * is DEFAULT and allowed for HISTORICAL only. pivot, start and end are the time-related ones
	 * that addTimeInputs fills.
	 */
	public enum REQUEST_PARAMETERS implements Parameter {
		symbol, fields, request_id, off_hour(new FIELD_TYPE[] { FIELD_TYPE.CALCULATED, FIELD_TYPE.HISTORICAL }), price_min(
				FIELD_TYPE.CALCULATED), price_max(FIELD_TYPE.CALCULATED), pivot(
						PARAM_TYPE.TIME_RELATED, FIELD_TYPE.HISTORICAL), start(PARAM_TYPE.TIME_RELATED, FIELD_TYPE.CALCULATED), end(
								PARAM_TYPE.TIME_RELATED, FIELD_TYPE.CALCULATED);

		private PARAM_TYPE type;

		private Collection<FIELD_TYPE> allowedFieldTypes;

		REQUEST_PARAMETERS(final PARAM_TYPE type, final FIELD_TYPE[] allowedFieldTypes) {
			this.type = type;
			// Arrays.asList gives a fixed-size list, so adding to it throws.
			this.allowedFieldTypes = Arrays.asList(allowedFieldTypes);
		}

		REQUEST_PARAMETERS(final PARAM_TYPE type, final FIELD_TYPE allowedFieldType) {
			this(type, new FIELD_TYPE[] { allowedFieldType });
		}

		REQUEST_PARAMETERS(final FIELD_TYPE allowedFieldType) {
			this(PARAM_TYPE.DEFAULT, allowedFieldType);
		}

		REQUEST_PARAMETERS(final FIELD_TYPE[] allowedFieldTypes) {
			this(PARAM_TYPE.DEFAULT, allowedFieldTypes);
		}

		REQUEST_PARAMETERS() {
			this(PARAM_TYPE.DEFAULT, FIELD_TYPE.HISTORICAL);
		}

		@Override
		public String getParamName() {
			return name();
		}

		public static boolean isNormalParam(final Parameter param) {
			return PARAM_TYPE.DEFAULT.equals(param.getParamType());
		}

		public static boolean isTimeParam(final Parameter param) {
			return PARAM_TYPE.TIME_RELATED.equals(param.getParamType());
		}

		@Override
		public PARAM_TYPE getParamType() {
			return this.type;
		}

		@Override
		public Collection<FIELD_TYPE> getAllowedFieldTypes() {
			return this.allowedFieldTypes;
		}

		@Override
		public String toString() {
			return getParamName();
		}
	}

	public static Parameter getNewParameter(final String name, final PARAM_TYPE paramType,
			final FIELD_TYPE[] allowedFieldTypes) {
		return new Parameter() {

			@Override
			public String getParamName() {
				return name;
			}

			@Override
			public PARAM_TYPE getParamType() {
				return paramType;
			}

			@Override
			public String toString() {
				return getParamName();
			}

			@Override
			public Collection<FIELD_TYPE> getAllowedFieldTypes() {
				// Builds a fresh list view over the caller's array on every call, so later changes
				// to that array show through.
				return Arrays.asList(allowedFieldTypes);
			}
		};
	}

	public static enum PARAM_TYPE {
		DEFAULT, TIME_RELATED;
	}

	public static enum FIELD_TYPE {
		HISTORICAL, CALCULATED;
	}

	private static Map<String, Parameter> initializeParamMap() {
		final Map<String, Parameter> map = new HashMap<String, Parameter>();

		final REQUEST_PARAMETERS[] values = REQUEST_PARAMETERS.values();

		for (int i = 0; i < values.length; i++) {
			map.put(values[i].getParamName(), values[i]);
		}

		return Collections.unmodifiableMap(map);
	}

	private static Map<String, Field> initializeFieldMap() {
		final Map<String, Field> map = new HashMap<String, Field>();

		final FIELDS[] values = FIELDS.values();

		for (int i = 0; i < values.length; i++) {
			map.put(values[i].getFieldName(), values[i]);
		}

		return Collections.unmodifiableMap(map);
	}

	public static interface Parameter {
		String getParamName();

		PARAM_TYPE getParamType();

		Collection<FIELD_TYPE> getAllowedFieldTypes();
	}

	public static interface Field {
		String getFieldName();

		FIELD_TYPE getFieldType();
	}

	/**
	 * @return the nameToParamMap
	 */
	public static Map<String, Parameter> getNameToParamMap() {
		return nameToParamMap;
	}

	/**
	 * @return the nameToFieldMap
	 */
	public static Map<String, Field> getNameToFieldMap() {
		return nameToFieldMap;
	}

	/**
	 * Gets the Fields for the particular field type.
	 * 
	 * @param fieldType
	 * @return Fields
	 */
	public static Collection<String> getFields(final FIELD_TYPE fieldType) {
		return HistoricUtil.fieldTypeToFieldMap.get(fieldType);
	}

	/**
	 * @return All field names
	 */
	public static Collection<String> getAllFields() {
		return HistoricUtil.nameToFieldMap.keySet();
	}

	/**
	 * Converts the field names and their fetched values to a particular Quote
	 * object.
	 * 
	 * @param symbol
	 * @param fieldToValueMap
	 * @return Quote generated
	 */
	public static Quote generateQuote(final String symbol, final Map<String, Double> fieldToValueMap) {
		final Quote quote = new Quote(symbol);

		for (final Map.Entry<String, Double> entry : fieldToValueMap.entrySet()) {
			setValue(quote, entry.getKey(), entry.getValue());
		}
		return quote;
	}

	/**
	 * Converts the field values to a Quote and sets its time.
	 * 
	 * @param symbol
	 * @param fieldToValueMap
	 * @param time
	 * @return Quote generated
	 */
	public static Quote generateQuote(final String symbol, final Map<String, Double> fieldToValueMap, final Date time) {
		final Quote quote = new Quote(symbol);

		for (final Map.Entry<String, Double> entry : fieldToValueMap.entrySet()) {
			setValue(quote, entry.getKey(), entry.getValue());
		}

		// Runs after the map entries, so it overrides any TIME entry. TIME is not a FIELDS name
		// and has no mapped setter, so it is stored as a custom string of epoch milliseconds.
		setValue(quote, "TIME", time.getTime());

		return quote;
	}

	/**
	 * Sets the value through the matching Quote setter, or as a custom value.
	 * 
	 * @param quote
	 * @param field
	 * @param value
	 */
	private static void setValue(final Quote quote, final String field, Object value) {
		// Falls back to a custom string value when no setter is mapped or the reflective call
		// fails. One example is a null value for a primitive double setter; setCustomValue then
		// drops the null.
		final Method m = HistoricUtil.fieldToMethodMap.get(field);
		if (m != null) {
			value = HistoricUtil.getTypeCasted(value, m);

			try {
				m.invoke(quote, value);
			} catch (final Exception e) {
				// There is a chance that there could be some custom fields which
				// should be set.
				setCustomValue(quote, field, value);
			}
		} else {
			setCustomValue(quote, field, value);
		}
	}

	/**
	 * Depending on the method parameter type, it make sure that the data is
	 * type casted properly
	 * 
	 * @param value
	 * @param m
	 * @return type casted value
	 */
	private static Object getTypeCasted(final Object value, final Method m) {
		// Int and long setters get the Double rounded half up, so 2.5 becomes 3 and -2.5 becomes
		// -2. Null becomes 0. A non-Double value is logged and passed on unchanged, as are values
		// for any other setter type.
		try {
			final Class<?>[] parameterTypes = m.getParameterTypes();

			final Class<?> parameterType = parameterTypes[0];

			if (int.class.equals(parameterType)) {
				if (value == null) {
					return 0;
				}
				// Outside int range only the low 32 bits of the rounded long remain, so 3e9
				// becomes -1294967296.
				return (int) Math.round(((Double) value));
			} else if (long.class.equals(parameterType)) {
				if (value == null) {
					return 0;
				}
				return Math.round(((Double) value));
			}
		} catch (final Exception e) {
			Log.error(CLASS_NAME, "getTypeCasted", "Error while type casting", e);
		}
		return value;
	}

	/**
	 * Sets a non-null value on the quote as a string.
	 * 
	 * @param quote
	 * @param field
	 * @param value
	 */
	private static void setCustomValue(final Quote quote, final String field, final Object value) {
		if (value != null) {
			// Stored as text, so a Double 1.5 becomes "1.5".
			quote.setValue(field, String.valueOf(value));
		}
	}

	/**
	 * @param classType
	 * @param field
	 * @return Method object, if the method is available for that class
	 */
	private static Method getMethodIfExists(final Class<?> classType, final java.lang.reflect.Field field) {
		final Class<?> fieldType = field.getType();
		final String fieldName = field.getName();
		// Unlike getSetMethodFromQuote, the name is not lower-cased: bidSize and bid_size both
		// give setBidSize.
		final String[] split = fieldName.split("_");

		String modifiedKey = "";
		for (int i = 0; i < split.length; i++) {
			if (StringUtils.notNullOrEmpty(split[i])) {
				modifiedKey += org.apache.commons.lang.StringUtils.capitalize(split[i]);
			}
		}
		final String methodName = "set" + modifiedKey;

		try {
			// getMethod finds public methods only, and any lookup failure yields null, which
			// leaves the field unmapped.
			return classType.getMethod(methodName, fieldType);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * @param symbol
	 * @param fields
	 * @return Input required to Run the Historic App
	 */
	public static DataInput getInput(final String symbol, final String[] fields) {
		return new DataInput(Arrays.asList(symbol), Arrays.asList(fields));
	}

	/**
	 * @param symbol
	 * @param field
	 * @return Input
	 */
	public static DataInput getInput(final String symbol, final String field) {
		return new DataInput(Arrays.asList(symbol), Arrays.asList(field));
	}

	/**
	 * @param symbols
	 * @param fields
	 * @return Input required to Run the Historic APP
	 */
	public static DataInput getInput(final String[] symbols, final String[] fields) {
		return new DataInput(Arrays.asList(symbols), Arrays.asList(fields));
	}

	/**
	 * Returns the time formatted to the correspond to the exchange.
	 * 
	 * @param exchangeName
	 * @param time
	 * @return formatted time, in local time zone if the exchange is unknown
	 */
	public static String getExchangeSpecificTime(final String exchangeName, final Date time) {
		// Falls back to the JVM default time zone when the exchange is null or its lookup throws.
		final DateFormat format = new SimpleDateFormat(HistoricUtil.DATE_FORMAT_TO_USE);

		try {
			final Exchange exchange = ExchangeManager.getInstance().getExchange(exchangeName);

			if (exchange != null) {

				final TimeZone timeZone = exchange.getTimeZone();

				format.setTimeZone(timeZone);

				return format.format(time);
			}
		} catch (final Exception e) {
			Log.error(CLASS_NAME, "getExchangeSpecificTime",
					"Error while fetching the exchange :{0} opening time", e, new Object[] { exchangeName });
		}
		return format.format(time);
	}

	/**
	 * @param symbol
	 * @param timeInputs
	 * @return the time corresponding to the symbol specific time
	 */
	public static String[] getSymbolSpecificTimes(final String symbol, final Date[] timeInputs) {
		final DateFormat format = new SimpleDateFormat(HistoricUtil.DATE_FORMAT_TO_USE);

		// An entry stays null when formatting that entry fails, for instance on a null Date. As in
		// getSymbolSpecificTime, the default zone is used when the exchange is null or its lookup
		// fails.
		final String[] formattedInputs = new String[timeInputs.length];

		try {
			final Exchange exchange = ExchangeManager.getInstance().getConfiguredExchange(symbol);

			if (exchange != null) {

				final TimeZone timeZone = exchange.getTimeZone();

				format.setTimeZone(timeZone);
			}
		} catch (final Exception e) {
			Log.error(CLASS_NAME, "getSymbolSpecificTimes",
					"Error while fetching the exchange for symbol:{0} opening time", e, new Object[] { symbol });
		}
		for (int i = 0; i < timeInputs.length; i++) {
			try {
				formattedInputs[i] = format.format(timeInputs[i]);
			} catch (final Exception e) {
				Log.error(CLASS_NAME, "getSymbolSpecificTimes",
						"Error while formatting the time input :{1} symbol:{0} ", e,
						new Object[] { symbol, timeInputs[i] });
			}
		}
		return formattedInputs;
	}

	/**
	 * @param symbol
	 * @param time
	 * @return the time corresponding to the symbol specific time
	 */
	public static String getSymbolSpecificTime(final String symbol, final Date time) {
		// Same fallback as getExchangeSpecificTime, but the exchange is found from the symbol.
		final DateFormat format = new SimpleDateFormat(HistoricUtil.DATE_FORMAT_TO_USE);

		try {
			final Exchange exchange = ExchangeManager.getInstance().getConfiguredExchange(symbol);

			if (exchange != null) {

				final TimeZone timeZone = exchange.getTimeZone();

				format.setTimeZone(timeZone);

				return format.format(time);
			}
		} catch (final Exception e) {
			Log.error(CLASS_NAME, "getSymbolSpecificTime", "Error while formatting time : {1}, for symbol:{0}", e,
					new Object[] { symbol, time });
		}
		return format.format(time);
	}

	/**
	 * @param exchangeName
	 * @return Opening Time for the Exchange in String format
	 */
	public static String getOpeningTime(final String exchangeName) {
		final DateFormat format = new SimpleDateFormat(HistoricUtil.DATE_FORMAT_TO_USE);

		try {
			final Exchange exchange = ExchangeManager.getInstance().getExchange(exchangeName);

			if (exchange != null) {

				final TimeZone timeZone = exchange.getTimeZone();

				final Calendar instance = Calendar.getInstance(timeZone);
				final Calendar newInstance = Calendar.getInstance(timeZone);

				final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

				timeFormat.setTimeZone(timeZone);

				try {
					// Parses the HH:mm opening time in the exchange zone, then copies only hour
					// and minute onto today in that zone. Seconds and milliseconds keep the
					// current moment's values.
					instance.setTime(timeFormat.parse(exchange.getOpeningTime()));

					final int openingHour = instance.get(Calendar.HOUR_OF_DAY);
					final int openingMinute = instance.get(Calendar.MINUTE);

					newInstance.set(Calendar.HOUR_OF_DAY, openingHour);
					newInstance.set(Calendar.MINUTE, openingMinute);
				} catch (final ParseException ex) {
					Log.error(CLASS_NAME, "getCalendar", ex);

					// Rethrown so that the outer handler logs it and returns the fallback.
					throw new Exception(ex);
				}

				format.setTimeZone(timeZone);

				return format.format(newInstance.getTime());
			}
		}

		catch (final Exception e) {
			Log.debug(CLASS_NAME, "getOpeningTime", "Error while fetching the exchange :{0} opening time", e,
					new Object[] { exchangeName });
		}
		// The fallback is the current moment in the JVM default zone.
		return format.format(Calendar.getInstance().getTime());
	}

	/**
	 * Calling any static method forces the static maps above to be built.
	 */
	public static void main(final String[] args) {
		HistoricUtil.getAllFields();
	}

}
