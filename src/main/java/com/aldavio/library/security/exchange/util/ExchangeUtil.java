/*
 * Supplies helpers for exchange trading hours: a time-zone id check, parsing of an HH:mm string
 * into a Calendar in a given zone, and building of the default exchanges table as a Config.
 * getExchangesDefaultConfig reads a CSV resource through readExchangeDataFromFile and falls back
 * to ExchangeConstants.exchangesRowData when that yields nothing. It takes the column keys from
 * ExchangesConfigUtil.getTableColumnList and hands rows and keys to getConfigForTable, which turns
 * each row into a child Config. The public static path fields are shared, mutable state read on
 * each call.
 */
package com.aldavio.library.security.exchange.util;

import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.library.security.exchange.ExchangeConstants;
import com.aldavio.library.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ExchangeUtil {

	private static final String CLASS_NAME = ExchangeUtil.class.getName();

	public static String confDirectoryPath = "/conf";

	/**
	 * Built from confDirectoryPath once, during class initialisation, so a later change to
	 * confDirectoryPath does not update this path; the leading slash makes getResourceAsStream
	 * resolve it from the classpath root.
	 */
	public static String reutersExchangesFile = confDirectoryPath + "/reuters_exchange_times.csv";
	
	public static String activExchangesFile = "";
  

    /**
     * This method validates the given zone with the default zone GMT
     * @param id
     * @return
     */
    public static boolean isTimezoneValid(String id) {
    	if (StringUtils.nullOrEmpty(id)) {
    		return false;
    	}

        TimeZone parsedZone = null;

        // default zone
        TimeZone gmtZone = TimeZone.getTimeZone("GMT");
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so a GMT result is
        // accepted only when GMT was asked for: "Mars/Base" yields GMT and false, while "gmt"
        // yields true.
        boolean isGmt = id.equalsIgnoreCase("GMT");
        parsedZone = TimeZone.getTimeZone(id);
        if (!isGmt && gmtZone.equals(parsedZone)) {
            return false;
        }
        return true;
    }

    /**
     * This method returns a calendar for the given time using the given timezone
     * 
     * @param time as <hh:mm>
     * @param tz the time zone
     * @return a calendar object set with time specified using the time zone given
     */
    public static Calendar getCalendar(String time, TimeZone tz) throws Exception {

        // Only hour and minute are parsed, so the date fields come from the formatter's default
        // for a time-only pattern, not from the current day; "9:30" parses, while "930" fails and
        // is logged and rethrown as a plain Exception.
        Calendar c = Calendar.getInstance(tz);
        DateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(tz);
        try {
            c.setTime(format.parse(time));
        } catch (ParseException ex) {
        	Log.error(CLASS_NAME, "getCalendar", ex);
        	throw new Exception(ex);
        }

        return c;
    }
    
    public static Config getExchangesDefaultConfig(){
    	String defaultFileName = reutersExchangesFile;    	
		Log.debug(CLASS_NAME, "getExchangesDefaultConfig", "Default exchange data will be fetched from : "+defaultFileName);
		List<Object[]> dataFromFile = readExchangeDataFromFile(defaultFileName);
		// A missing resource (null) and a file with no usable lines (empty list) both fall back to
		// the built-in rows.
		if(dataFromFile == null || dataFromFile.isEmpty())
			dataFromFile = ExchangeConstants.exchangesRowData;
		
		// Keys follow ExchangeTableColumn declaration order (name, time zone, open, close), and
		// getConfigForTable pairs them with row cells by position.
		List<String> exchangeColumnNames = new ArrayList<String>();
		for (ExchangesConfigUtil.ExchangeTableColumn exchangeTableColumn : ExchangesConfigUtil.getTableColumnList()) {
			exchangeColumnNames.add(exchangeTableColumn.getName().getKey());
		}
		Config tableConfig = getConfigForTable("/TCA/Market Data Benchmarks/Exchanges", exchangeColumnNames,
				ExchangesConfigUtil.EXCHANGE_COLUMN_NAME.EXCHANGE_NAME.getKey(), dataFromFile);
		return tableConfig;
	}
    
    private static List<Object[]> readExchangeDataFromFile(String fileName) {
		List<Object[]> rowData = new ArrayList<Object[]>();
		BufferedReader br = null;
		InputStream fstream = null;
		try {
			fstream = ExchangeUtil.class.getResourceAsStream(fileName);
			// A missing resource returns null rather than an empty list; the caller treats both
			// the same way.
			if (fstream == null) {
				Log.notice(CLASS_NAME, "readExchangeDataFromFile","Unable to read exchange data from "+fileName);
				return null;
			}
			br = new BufferedReader(new InputStreamReader(fstream));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				if(!strLine.contains(",")){
					continue;
				}
				// Lines need at least six comma-separated fields, and split drops trailing empty
				// strings, so "a,b,c,d,e," counts as five and is skipped; only fields 2 to 5 are
				// kept.
				String[] rowElements = strLine.split(",");
				if(rowElements==null || rowElements.length<6){
					continue;
				}
				rowData.add(new String[]{ rowElements[2],rowElements[3],rowElements[4], rowElements[5]});

			}
			br.close();
			fstream.close();
		} catch (Exception e) {
			// On a read error the exception is logged and the rows collected so far are still
			// returned.
			Log.error(CLASS_NAME, "readRowDataFromFile", e.getMessage(), e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fstream != null) {
					fstream.close();
				}
			} catch (IOException ex) {
				Log.notice(CLASS_NAME, "readExchangeDataFromFile",
						"Failed to close resources while reading exchange csv file from snapmarketdata.jar");
			}
		}

		return rowData;
	}
    
   public static Config getConfigForTable (String tableName, List<String> colNames, String keyColumn, List<Object[]> rowData)
	{
		Config tableConfig = new Config();
		tableConfig.setKey(tableName);
		StringBuilder id = new StringBuilder("[");

		for ( Object[] row : rowData )
		{
			Config rowConfig = new Config();
			rowConfig.setKey(tableName);
			for ( int i = 0; i < colNames.size(); i++ )
			{		
				Config config = new Config();		                     
				config.setKey(colNames.get(i));
				// Each row needs at least colNames.size() cells, read by column position; a
				// shorter row throws ArrayIndexOutOfBoundsException.
				Object value = row[i];
				config.setValue(value);	                        
				rowConfig.addChild(config);
				if ( colNames.get(i).equals(keyColumn) )
				{
					// Key-column values are joined into the table id; a null value adds the text
					// "null" there but leaves the row id unset. Rows "LSE" and "XETRA" give
					// "[LSE,XETRA]"; no rows give "[]".
					id.append(row[i]+",");
					if ( value != null )
						rowConfig.setId(value.toString());
				}
			}
			tableConfig.addChild(rowConfig);
		}
		if(id.toString().endsWith(",")){
			id.deleteCharAt(id.length()-1);
		}
		id.append("]");
		tableConfig.setId(id.toString());
		return tableConfig;
	}
}
