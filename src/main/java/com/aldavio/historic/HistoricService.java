package com.aldavio.historic;

import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.Log;
import com.aldavio.historic.data.DataInput;
import com.aldavio.historic.data.DataOutput;
import com.aldavio.historic.util.HistoricUtil;
import com.aldavio.historic.util.HistoricUtil.FIELD_TYPE;
import com.aldavio.historic.util.HistoricUtil.REQUEST_PARAMETERS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Static entry points that build a DataInput, send it through the factory's default service and
 * reshape the output. Every failure is logged and turned into an empty collection, an empty map, a
 * symbol-only Quote or 0, so callers cannot tell failure from missing data.
 */
public class HistoricService {

    private static final String CLASS_NAME = HistoricService.class.getName();
    
    /**
     * Never filled. Only its runtime class, HashMap, is passed as the response type.
     */
    private static final HashMap<String, Map<String, Object>> RESPONSE_OBJ = new HashMap<String, Map<String,Object>>();

    /**
     * This method fetches the quotes for given set of symbols at given time using the data provider and return the
     * list of quotes.
     * 
     * @param symbols set of symbols for which quotes as requested
     * @param time specifies for which time the quote has to be returned
     * @param offHour specifies whether the quote needs to be returned for 0 offset means 0 hour.
     * @return Quotes for given set of symbols
     */
    public static Collection<Quote> getHistoricQuotes(String[] symbols, Date time, boolean offHour) {
	try {
	    Collection<String> fields = HistoricUtil.getAllFields();

	    String[] fieldsArray = fields.toArray(new String[0]);
	    DataInput input = HistoricUtil.getInput(symbols, fieldsArray);
	    Map<String, Collection<String>> exchangeToSymbols = input.getExchangeToSymbols();
	    Set<Entry<String, Collection<String>>> entrySet = exchangeToSymbols.entrySet();

	    // Each exchange's symbols get pivot, start and end in that exchange's time, as inputs of
	    // their own: common inputs keep one value per parameter.
	    for (Entry<String, Collection<String>> entry : entrySet) {
		String exchange = entry.getKey();
		String currentTime = HistoricUtil.getExchangeSpecificTime(exchange, time);
		String startTime = HistoricUtil.getOpeningTime(exchange);
		for (String symbol : entry.getValue()) {
		    input.addInput(symbol, REQUEST_PARAMETERS.pivot, currentTime);
		    input.addInput(symbol, REQUEST_PARAMETERS.start, startTime);
		    input.addInput(symbol, REQUEST_PARAMETERS.end, currentTime);
		}
	    }
	    input.addInput(REQUEST_PARAMETERS.off_hour, String.valueOf(offHour));

	    // submit request to the data provider
	    DataRequestServiceFactory factory = DataRequestServiceFactory.getInstance();
	    DataRequestService dataRequestService = factory.getDataRequestService();

	    // processRequest wraps any failure in a RuntimeException, which the catch below turns into
	    // an empty list.
	    DataOutput<?> dataOutput = dataRequestService.processRequest(input, RESPONSE_OBJ.getClass());
	    Collection<?> outputCollection = dataOutput.getOutputs();
	    
	    if (CollectionUtils.isEmpty(outputCollection)) {
		return Collections.emptyList();
	    }
	    //combine all the quotes for symbol into one map
	    Map<String, Map<String, Double>> symbolToValueMap = new HashMap<String, Map<String, Double>>();
	    
	    // Each output maps a symbol to its field values, and maps for the same symbol are merged
	    // with later outputs winning per field. For example, {A:{bid:1}} followed by {A:{bid:3,
	    // ask:2}} gives A {bid:3, ask:2}. The first map seen for a symbol is stored and then
	    // mutated by putAll.
	    for (Object object : outputCollection) {
		@SuppressWarnings("unchecked")
        Map<String, Map<String, Double>> valuesMap = (Map<String, Map<String, Double>>) object;
		Set<Entry<String, Map<String, Double>>> outputEntrySet = valuesMap.entrySet();
		for (Entry<String, Map<String, Double>> entry : outputEntrySet) {
		    String symbol = entry.getKey();
		    Map<String, Double> map = symbolToValueMap.get(symbol);
		    if (map == null) {
			symbolToValueMap.put(symbol, entry.getValue());
			continue;
		    }
		    map.putAll(entry.getValue());
		}
	    }

	    Collection<Quote> quoteList = new ArrayList<Quote>();
	    Set<Entry<String, Map<String, Double>>> tempEntrySet = symbolToValueMap.entrySet();
	    //Convert symbol to values map into quote 
	    for (Entry<String, Map<String, Double>> entry : tempEntrySet) {
		Map<String, Double> fieldToValueMap = new HashMap<String, Double>();
		String symbol = entry.getKey();
		Map<String, Double> valuesMap = entry.getValue();
		// Every requested field is put, so fields missing from the output are present with a null
		// value.
		for (String fieldName : fields) {
		    fieldToValueMap.put(fieldName, valuesMap.get(fieldName));
		}
		Quote quote = HistoricUtil.generateQuote(symbol, fieldToValueMap);
		quoteList.add(quote);
	    }
	    return quoteList;
	} catch (Exception e) {
	    Log.error(CLASS_NAME, "getHistoricQuotes", "Error while fetching the quotes for symbols: {0}", new Object[] { symbols, e });
	}
	return Collections.emptyList();
    }

    /**
     * This method fetches the quote for given symbol at given time using the data provider and returns the quote.
     * The supported fields for quote are {@link HistoricUtil#getAllFields()}
     * 
     * @param symbol unique name of the symbol
     * @param time point for which quote has to be returned
     * @param offHour specifies whether the quote needs to be returned for 0 offset means 0 hour.
     * @return Quote containing supported fields.
     */
    public static Quote getHistoricQuote(String symbol, Date time, boolean offHour) {
	try {
	    Collection<String> fields = HistoricUtil.getAllFields();
	    String[] fieldsArray = fields.toArray(new String[0]);
	    DataInput input = HistoricUtil.getInput(symbol, fieldsArray);
	    String exchange = input.getExchange(symbol);
	    String startTime = HistoricUtil.getOpeningTime(exchange);
	    // The pivot and end use the symbol-specific time, while start is the exchange opening
	    // time.
	    String currentTime = HistoricUtil.getSymbolSpecificTime(symbol, time);
	    input.addInput(REQUEST_PARAMETERS.pivot, currentTime);
	    input.addInput(REQUEST_PARAMETERS.start, startTime);
	    input.addInput(REQUEST_PARAMETERS.end, currentTime);
	    input.addInput(REQUEST_PARAMETERS.off_hour, String.valueOf(offHour));

	    // submit request to the data provider
	    DataRequestServiceFactory factory = DataRequestServiceFactory.getInstance();
	    DataRequestService dataRequestService = factory.getDataRequestService();

	    DataOutput<?> dataOutput = dataRequestService.processRequest(input, RESPONSE_OBJ.getClass());
	    Collection<?> outputCollection = dataOutput.getOutputs();

	    Map<String, Double> fieldToValueMap = new HashMap<String, Double>();
	    for (Object object : outputCollection) {
		@SuppressWarnings("unchecked")
        Map<String, Object> valuesMap = (Map<String, Object>) object;
		// A symbol missing from an output yields null here and then a NullPointerException, which
		// ends in the fallback Quote below.
		valuesMap = (Map<String, Object>) valuesMap.get(symbol);
		for (String fieldName : fields) {
		    Object value = valuesMap.get(fieldName);
		    if (value != null) {
			// String values are parsed, Double values are kept and other types are skipped. A
			// later output overwrites an earlier value for the same field.
			if (value instanceof String) {
			    fieldToValueMap.put(fieldName, Double.parseDouble((String) value));
			}
			if (value instanceof Double) {
			    fieldToValueMap.put(fieldName, (Double) value);
			}
		    }

		}
	    }

	    return HistoricUtil.generateQuote(symbol, fieldToValueMap);
	} catch (Exception e) {
	    Log.error(CLASS_NAME, "getHistoricQuote", "Error while fetching the quote for symbol: {0} time : {1}", new Object[] {symbol, time, e});
	}
	// The fallback carries only the symbol, with no field values.
	return new Quote(symbol);
    }

    /**
     * This method fetches value of historical field for given symbol at given time using the data
     * provider and returns the value.
     * 
     * @param symbol unique id of the symbol
     * @param field historical field to be fetched
     * @param time same point time
     * @param offHour specifies whether the value needs to be returned for 0 offset means 0 hour.
     * @return Value of the field
     */
    public static double getHistoricValue(String symbol, String field, Date time, boolean offHour) {
	try {
	    DataInput input = HistoricUtil.getInput(symbol, field);
	    String symbolSpecificTime = HistoricUtil.getSymbolSpecificTime(symbol, time);
	    input.addInput(REQUEST_PARAMETERS.pivot, symbolSpecificTime);
	    input.addInput(REQUEST_PARAMETERS.off_hour, String.valueOf(offHour));
	    // submit request to the data provider
	    DataRequestServiceFactory factory = DataRequestServiceFactory.getInstance();
	    DataRequestService dataRequestService = factory.getDataRequestService();

	    DataOutput<?> dataOutput = dataRequestService.processRequest(input, RESPONSE_OBJ.getClass());
	    Collection<?> outputCollection = dataOutput.getOutputs();

	    // An empty result returns 0, the same value as a real zero.
	    if (CollectionUtils.isEmpty(outputCollection)) {
		return 0;
	    }
	    // only the first output is used
	    @SuppressWarnings("unchecked")
	    Map<String, Map> output = (Map<String, Map>) outputCollection.iterator().next();
	    
	    // A missing symbol throws NullPointerException and an unparsable string throws
	    // NumberFormatException. Both end in 0 through the catch.
	    Map<String, Object> map = output.get(symbol);
	    Object value = map.get(field);
	    if(value == null) {
		return 0;
	    }
	    if (value instanceof String) {
		return Double.parseDouble((String) value);
	    }
	    // Any type other than String or Double yields 0.
	    if(! (value instanceof Double)) {
		return 0;
	    }
	    return (Double) value;
	} catch (Exception e) {
	    Log.error(CLASS_NAME, "getHistoricValue", "Error while fetching the value for symbol: {0}, field :{1}, and time : {2}", new Object[] { symbol, field, time, e});
	}
	return 0;
    }

    /**
     * This method fetches the value of historical field for given symbol at given time using the data provider and return the map of key as
     * field & value. The supported fields are {@link HistoricUtil#getFields(com.aldavio.historic.util.HistoricUtil.FIELD_TYPE)}
     * 
     * @param symbol unique id of the symbol
     * @param time time
     * @param offHour specifies whether the value needs to be returned for 0 offset means 0 hour.
     * @return Map<String, Double> having key as field name and value as the value
     */
    public static Map<String, Double> getAllHistoricValues(String symbol, Date time, boolean offHour) {
	try {
	    Collection<String> fields = HistoricUtil.getFields(FIELD_TYPE.HISTORICAL);
	    DataInput input = HistoricUtil.getInput(symbol, fields.toArray(new String[0]));
	    String symbolSpecificTime = HistoricUtil.getSymbolSpecificTime(symbol, time);
	    input.addInput(REQUEST_PARAMETERS.pivot, symbolSpecificTime);
	    input.addInput(REQUEST_PARAMETERS.off_hour, String.valueOf(offHour));

	    // submit request to the data provider
	    DataRequestServiceFactory factory = DataRequestServiceFactory.getInstance();
	    DataRequestService dataRequestService = factory.getDataRequestService();

	    DataOutput<?> dataOutput = dataRequestService.processRequest(input, RESPONSE_OBJ.getClass());
	    Collection<?> outputCollection = dataOutput.getOutputs();
	    // Empty output gives an empty map. An output without the symbol fails below and also gives
	    // an empty map.
	    if (CollectionUtils.isEmpty(outputCollection)) {
		return Collections.emptyMap();
	    }
	    // only the first output is used
	    @SuppressWarnings("unchecked")
	    Map<String, Map> output = (Map<String, Map>) outputCollection.iterator().next();
	    Map<String, Object> valuesMap = output.get(symbol);
	    
	    Map<String, Double> fieldToValueMap = new HashMap<String, Double>();
	    for (String fieldName : fields) {
		Object value = valuesMap.get(fieldName);
		if (value != null) {
		    if (value instanceof String) {
			fieldToValueMap.put(fieldName, Double.parseDouble((String) value));
		    }
		    if (value instanceof Double) {
			fieldToValueMap.put(fieldName, (Double) value);
		    }
		}
	    }
	    return fieldToValueMap;

	} catch (Exception e) {
	    Log.error(CLASS_NAME, "getAllHistoricValues", "Error while fetching the values for symbol: {0}, time : {1}", new Object[] { symbol, time, e});
	}
	return Collections.emptyMap();
    }

    /**
     * This method fetches the calculated field values for given symbol and time inputs using the data provider and return the map of key as
     * field name and corresponding value. The supported fields are {@link HistoricUtil#getFields(com.aldavio.historic.util.HistoricUtil.FIELD_TYPE)}
     * 
     * @param symbol unique id of the symbol
     * @param timeInputs time points at which the calculated value of field needs to returned. Calculation of values based on these time points 
     * @param offHour specifies whether the values needs to be returned for 0 offset means 0 hour.
     * @return Map<String, Double> having key as calculated field name and value as the calculated value
     */
    public static Map<String, Double> getAllCalculatedValues(String symbol, Date[] timeInputs, boolean offHour) {
	try {
	    Collection<String> fields = HistoricUtil.getFields(FIELD_TYPE.CALCULATED);
	    DataInput input = HistoricUtil.getInput(symbol, fields.toArray(new String[0]));
	    String[] symbolSpecificTimes = HistoricUtil.getSymbolSpecificTimes(symbol, timeInputs);
	    // The converted times go in through addTimeInputs for calculated fields instead of as a
	    // pivot parameter.
	    input.addTimeInputs(symbol, symbolSpecificTimes, FIELD_TYPE.CALCULATED);
	    input.addInput(REQUEST_PARAMETERS.off_hour, String.valueOf(offHour));
	    
	    // submit request to the data provider
	    DataRequestServiceFactory factory = DataRequestServiceFactory.getInstance();
	    DataRequestService dataRequestService = factory.getDataRequestService();

	    DataOutput<?> dataOutput = dataRequestService.processRequest(input, RESPONSE_OBJ.getClass());
	    // With no emptiness check here, an empty output makes next() throw NoSuchElementException,
	    // which the catch turns into an empty map.
	    Collection<?> outputCollection = dataOutput.getOutputs();

	    // only the first output is used
	    @SuppressWarnings("unchecked")
	    Map<String, Map> output = (Map<String, Map>) outputCollection.iterator().next();
	    Map<String, Object> valuesMap = output.get(symbol);
	    Map<String, Double> fieldToValueMap = new HashMap<String, Double>();
	    // Only fields that are present and hold a String or Double appear in the result.
	    for (String fieldName : fields) {
		Object value = valuesMap.get(fieldName);
		if (value != null) {
		    if (value instanceof String) {
			fieldToValueMap.put(fieldName, Double.parseDouble((String) value));
		    }
		    if (value instanceof Double) {
			fieldToValueMap.put(fieldName, (Double) value);
		    }
		}
	    }
	    return fieldToValueMap;
	} catch (Exception e) {
	    Log.error(CLASS_NAME, "getCalculatedValue", "Error while fetching the calculated values for for symbol: {0}, time : {1}", new Object[] { symbol, Arrays.toString(timeInputs), e});
	}
	return Collections.emptyMap();
    }

    /**
     * This method fetches the calculated field value for given symbol and time inputs using the data provider and return the double value. 
     * The supported fields are {@link HistoricUtil#getFields(com.aldavio.historic.util.HistoricUtil.FIELD_TYPE)}
     * 
     * @param symbol unique id of the symbol
     * @param field calculated field to be fetched
     * @param timeInputs time points at which the calculated value of field needs to returned. Calculation of values based on these time points 
     * @param offHour specifies whether the value needs to be returned for 0 offset means 0 hour.
     * @return value type of double
     */
    public static double getCalculatedValue(String symbol, String field, Date[] timeInputs, boolean offHour) {
	try {
	    DataInput input = HistoricUtil.getInput(symbol, field);
	    String[] symbolSpecificTimes = HistoricUtil.getSymbolSpecificTimes(symbol, timeInputs);
	    input.addTimeInputs(symbol, symbolSpecificTimes, FIELD_TYPE.CALCULATED);
	    input.addInput(REQUEST_PARAMETERS.off_hour, String.valueOf(offHour));
	    
	    // submit request to the data provider
	    DataRequestServiceFactory factory = DataRequestServiceFactory.getInstance();
	    DataRequestService dataRequestService = factory.getDataRequestService();

	    DataOutput<?> dataOutput = dataRequestService.processRequest(input, RESPONSE_OBJ.getClass());
	    // An empty output makes next() throw, which ends in the catch and returns 0.
	    Collection<?> outputCollection = dataOutput.getOutputs();
	    
	    // only the first output is used
	    @SuppressWarnings("unchecked")
	    Map<String, Map> output = (Map<String, Map>) outputCollection.iterator().next();
	    Map<String, Object> valuesMap = output.get(symbol);
	    Object value = valuesMap.get(field);
	    if(value == null) {
		return 0.0;
	    }
	    if (value instanceof String) {
		return Double.parseDouble((String) value);
	    }
	    if(!(value instanceof Double)) {
		return 0.0;
	    }
	    return (Double) value;
	   
	} catch (Exception e) {
	    Log.error(CLASS_NAME, "getCalculatedValue", "Error while fetching the calculated value for symbol: {0}, field : {1} and time : {2}", new Object[] { symbol, field, Arrays.toString(timeInputs), e});
	}
	return 0;
    }

}
