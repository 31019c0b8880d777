package com.aldavio.library.dataimport.common.util;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.format.NumberFormatFactory;
import com.aldavio.library.dataimport.common.ui.components.propertytable.CustomTableDataCollection;
import com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor.CustomTableColumnDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor.CustomTableDataColumn;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * This static class provides useful methods for string processing.
 * 
 */
public abstract class StringMethods
{
	/**
	 * Format used for formatting quantities in various contexts.
	 */
	public static final NumberFormat QTY_FORMAT = NumberFormatFactory.createQuantityFormat( true );
	
	/**
	 * Format used to display full time values (e.g. 10:23:59 AM)
	 */
	public static final DateFormat FULL_TIME_FORMAT = new SimpleDateFormat( "h:mm:ss a" );
	
	/**
	 * Utility that generates random values.<br>
	 * Values are generated through this single shared random object instead of
	 * creating new infrequently-used random objects.
	 */
	private static final Random random = new Random();

	/**
	 * Character for a single space.
	 */
	private final static char SPACE = ' ';
	
	/**
	 * Character for a single new line character.
	 */
	private final static char NEW_LINE = '\n';
	
	/**
	 * Format used to display time-only values
	 */
	private static final DateFormat TIME_FORMAT = new SimpleDateFormat( "HH:mm" );
	
	/**
	 * Returns the input string with any leading and trailing quotes (both single and double)
	 * removed.
	 * 
	 * @param rawString Any String.
	 * @return A String with leading and trailing quotes removed. If there were no leading
	 *         (or trailing) quotes that String is 'unaffected'.
	 */
	public static String stripQuotes( final String rawString )
	{
		// Each end is stripped on its own, so an unmatched quote is removed too. Double quotes go
		// first, then single quotes. For example, "'abc'" becomes abc and "abc becomes abc. A null
		// input throws NullPointerException.
		return rawString.replaceAll( "^\"|\"$", "" ).replaceAll( "^'|'$", "" );
	}
	
	/**
	 * Utility method that generates a process ID based on the process name.<br>
	 * The returned string will include the process name to make identification easier.
	 * The process ID is a concatenated string of the process name and a (random) long
	 * in hexadecimal form.
	 * 
	 * @param processName The process name - may be null. If specified, a non-whitespace
	 *                    trimmed character sequence is expected.
	 *                    
	 * @return A non-null process ID.
	 */
	public static String generateProcessID( final String processName )
	{
		final long l = random.nextLong();
		final String id = Long.toHexString( l );		
		// The id is the hex form of a signed random long, 1 to 16 digits with no leading zeros.
		// Negative values always give 16 digits. Ids are not checked for uniqueness.
		return ( processName != null ) ? MessageFormat.format( "{0}_{1}", processName, id ) : id;
	}
	
	/**
	 * Utility that generates a displayable stack trace.
	 * 
	 * @param t The non-null {@link Throwable} instance. (The root-most cause is usually
	 *          preferable).
	 *          
	 * @return A non-null string suitable for display in a GUI, containing the stack trace.
	 */
	public static String buildDisplayValue( final Throwable t )
	{
		return buildDisplayValue( null, t );
	}
	
	/**
	 * Utility method that checks whether a candidate regular expression is a valid expression.
	 * 
	 * @param candidateExpression String candidateExpression characters.
	 * @return true If the supplied regular expression is valid.
	 */
	public static boolean isValidRegularExpression( final String candidateExpression )
	{
		// An empty expression is reported as invalid, even though Pattern would compile it.
		if ( StringUtils.isNullOrEmpty( candidateExpression ) )
		{
			return false;
		}
		
		// Any problem compiling the expression is caught and logged here.
		try
		{
			Pattern.compile( candidateExpression, Pattern.CASE_INSENSITIVE );
			return true;
		}
		catch ( Throwable t )
		{
			// Catching Throwable means any failure while compiling, not only a syntax error,
			// yields false with a warning.
			Log.warning( "StringMethods", "isValidRegularExpression", "Problem compiling the regular expression [{0}]: {1}", t, new Object[] { candidateExpression, t.getMessage() } );
			return false;
		}
	}
	
	/**
	 * Utility that prefixes a description to a generated stack trace.
	 * 
	 * @param description Nullable description - prepended to the stack trace. 
	 * @param t The non-null {@link Throwable} instance. (The root-most cause is usually
	 *          preferable).
	 *          
	 * @return A non-null string suitable for display in a GUI.  
	 */
	public static String buildDisplayValue( final String description, final Throwable t )
	{
		final Writer writer = new StringWriter();
		final PrintWriter printer = new PrintWriter( writer );
		t.printStackTrace( printer );

		final StringBuilder builder = new StringBuilder();
		final String desc = ( description == null ) ? "" : description;
		builder.append( desc ).append( "\n" ).append( writer.toString() );
		// The trim removes the leading newline when there is no description, and the trailing line
		// break that printStackTrace ends with.
		return builder.toString().trim();
	}
	
	/**
	 * Converts a {@link CustomTableDataCollection} collection of data to a printable
	 * display string.
	 * 
	 * @param collection Non-null collection of rows.
	 * @param tableDescriptor Non-null descriptor of this {@link CustomTableDataCollection}.
	 * @return A non-null, formatted display string.
	 */
	public static String buildDisplayValue( final CustomTableDataCollection collection, final CustomTableColumnDescriptor tableDescriptor )
	{
		final List<List<Serializable>> valuesList = collection.getPropertyValuesList();
		
		// Canonicalize a zero-length list for display purposes.
		if ( valuesList.isEmpty() )
		{
			// An empty collection yields "" rather than "[]". A row with no values still gives
			// "()".
			return "";
		}

		// Build a display string for row, and a display string for all rows.
		final StringBuilder builder = new StringBuilder( "[" );
		// Rows are separated by ';' and values by ','. For example, two rows of two values give
		// "[(1,a);(2,b)]".
		int rowIndex = 0;
		for ( final List<Serializable> row : valuesList )
		{
			// Display a single row.
			builder.append( "(" );
			int colIndex = 0;
			for ( final Serializable value : row )
			{
				// Format the value.
				final CustomTableDataColumn column = tableDescriptor.getAttributeColumnAt( colIndex );
				// The column is picked by position in the row. A null column falls back to the
				// value's toString.
				final String valueString = getFormattedValue( value, column );
				builder.append( valueString );

				if ( ( colIndex + 1 ) < row.size() )
				{
					builder.append( "," );
				}
				colIndex++;
			}
			builder.append( ")" );
			
			if ( ( rowIndex + 1 ) < valuesList.size() )
			{
				builder.append( ";" );
			}
			rowIndex++;
		}
		builder.append( "]" );
		return builder.toString();
	}
	
	/**
	 * Utility that dresses-up a collection of items into a suitable string for display.
	 * 
	 * @param selectedItems A non-null collection of items. The invocation of toString()
	 *                      on element objects is assumed to return suitable text for
	 *                      display.
	 *                      
	 * @return A non-null string.
	 */
	public static String buildDisplayValue( final Object... selectedItems )
	{
		// The argument is an Object[], so this resolves to the delimiter overload for objects, not
		// to the String overload.
		return buildDisplayValue( "; ", selectedItems );
	}
	
	/**
	 * Utility that dresses-up a collection of items into a suitable string for display.
	 * 
	 * @param delimiter Character(s) placed between elements in the collection.
	 * @param selectedItems A non-null collection of items. The invocation of toString()
	 *                      on element objects is assumed to return suitable text for
	 *                      display.
	 *                      
	 * @return A non-null string.
	 */
	public static String buildDisplayValue( final String delimiter, final Object... selectedItems )
	{
		final StringBuilder builder = new StringBuilder();
		int index = 0;
		for ( final Object selectedItem : selectedItems )
		{
			// A null element throws NullPointerException here. The String overload appends "null"
			// instead.
			builder.append( selectedItem.toString() );
			if ( ( index+1 ) < selectedItems.length )
			{
				builder.append( delimiter );
			}
			index++;
		}
		
		return builder.toString();
	}
	
	/**
	 * Utility that dresses-up a collection of items into a suitable string for display.
	 * 
	 * @param selectedItems A non-null collection of items. The invocation of toString()
	 *                      on element objects is assumed to return suitable text for
	 *                      display.
	 *                      
	 * @return A non-null string.
	 */
	public static String buildDisplayValue( final String... selectedItems )
	{
		// The argument is a String[], so this resolves to the String delimiter overload.
		return buildDisplayValue( "; ", selectedItems );
	}

	/**
	 * Utility that dresses-up a collection of items into a suitable string for display.
	 * 
	 * @param delimiter Character(s) placed between elements in the collection.
	 * @param selectedItems A non-null collection of items.
	 *                      
	 * @return A non-null string.
	 */
	public static String buildDisplayValue( final String delimiter, final String... selectedItems )
	{
		final StringBuilder builder = new StringBuilder();
		int index = 0;
		for ( final String selectedItem : selectedItems )
		{
			builder.append( selectedItem );
			if ( ( index+1 ) < selectedItems.length )
			{
				builder.append( delimiter );
			}
			index++;
		}
		
		return builder.toString();
	}

	/**
	 * Utility that dresses-up a map of items into a suitable string for display.
	 * 
	 * @param mapValues A map of items. The invocation of toString()
	 *                  on map elements is assumed to return suitable text for
	 *                  display.
	 *                      
	 * @return A non-null string.
	 */
	public static String buildDisplayValue( final Map<?, ?> mapValues )
	{
		if ( mapValues == null ) return "";
		final StringBuilder builder = new StringBuilder();
		int index = 0;
		for ( Map.Entry<?, ?> entry : mapValues.entrySet() )
		{
			// A null key or value throws NullPointerException. Entries appear in the map's
			// iteration order. For example, {a=1, b=2} gives "a=1|b=2".
			final String key = entry.getKey().toString();
			final String value = entry.getValue().toString();
			builder.append( key ).append( "=" ).append( value );
			if ( ( index+1 ) < mapValues.size() )
			{
				builder.append( "|" );
			}
			index++;
		}
		
		return builder.toString();
	}
	
	/**
	 * Utility that returns the value of the specified property as a string.  If the
	 * property is not present in the map OR if the value of the property is null, then 
	 * return the default as supplied.
	 * 
	 * @param map the map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param defaultValue the value returned when the property is not found.
	 * @param caller the caller name used for logging.
	 * @return the trimmed property value, or the default value.
	 */
	public static String getStringProperty( Map<String,?> map, String propertyName, String defaultValue, String caller )
	{
		return getStringProperty( map, propertyName, defaultValue, false, caller );
	}
	
	/**
	 * Utility that returns the value of the specified property as a string.  If the
	 * property is not present in the map OR if the value of the property is null, then 
	 * return the default as supplied.
	 * 
	 * @param map the map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param defaultValue the value returned when the property is not found.
	 * @param logDebugMessages whether to log the outcome.
	 * @param caller the caller name used for logging.
	 * @return the trimmed property value, or the default value.
	 */
	public static String getStringProperty( Map<String,?> map, String propertyName, String defaultValue, boolean logDebugMessages, String caller )
	{
		// This method never returns null. A null default becomes "", and the default is returned
		// untrimmed.
		if ( defaultValue == null ) defaultValue = "";
		if ( map == null ) return defaultValue;
		
		Object value = map.get(propertyName);
		String valStr = null;

		if ( value == null ) 
		{
			if ( logDebugMessages ) Log.notice( caller, "getStringProperty", "Property '" + propertyName + "' not found in map. Returning default value '" + defaultValue + "'" );
			return defaultValue;
		}
		
		// A value that is present but empty or blank returns "", not the default.
		valStr = value.toString().trim();

		if ( logDebugMessages ) Log.notice( caller, "getPropertyValue", "Property '" + propertyName + "' set to '" + valStr + "'" );
		return valStr;
	}
	
	/**
	 * Utility method that captures the values of a list box or table control from a map rather than from a GUI.  The
	 * value is either a string (from a list box) or a string array (from a multi-select table).  The
	 * values are returned as a set of strings, or an empty set if no values are found.
	 * 
	 * @param map the non-null map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param caller the caller name used for logging.
	 */
	public static Set<String> getStringArrayProperty( Map<String,?> map, String propertyName, String caller )
	{
		return getStringArrayProperty( map, propertyName, false, caller );
	}
	
	/**
	 * Utility method that captures the values of a list box or table control from a map rather than from a GUI.  The
	 * value is either a string (from a list box) or a string array (from a multi-select table).  The
	 * values are returned as a set of strings, or an empty set if no values are found.
	 * 
	 * @param map the non-null map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param logDebugMessages whether to log the outcome.
	 * @param caller the caller name used for logging.
	 */
	public static Set<String> getStringArrayProperty( Map<String,?> map, String propertyName, boolean logDebugMessages, String caller )
	{
		Set<String> selectedItems = new HashSet<String>();
		
		// The map must not be null here, unlike in the other getters.
		Object value = map.get( propertyName );
		if ( value == null )
		{
			// Property not in map - return empty set.
			if ( logDebugMessages ) Log.notice( caller, "getStringArrayProperty", "Property '" + propertyName + "' not found in map. Returning an empty set of strings" );
			return selectedItems;
		}

		Class<?> valueClass = value.getClass();
		if ( valueClass.isArray() )
		{
			// multi-select list box?
			String[] values = (String[])value;
			// The value must be a String[]. Other array types, or a non-array value that is not a
			// String, throw ClassCastException. Duplicates collapse into one entry, and order is
			// not kept.
			for (String item : values )
			{
				selectedItems.add( item );
			}
		}
		else
		{
			// single selection list box
			selectedItems.add( (String)value );
		}
		
		if ( logDebugMessages ) Log.notice( caller, "getStringArrayProperty", "Property '" + propertyName + "' set to '" + selectedItems + "'" );
		
		return selectedItems;
	}
	
	/**
	 * Utility that returns the value of the specified property as an int.  If the
	 * property is not present in the map OR if the value of the property is invalid, then 
	 * return the default as supplied.
	 * 
	 * @param map the map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param defaultValue the value returned when the property is missing or invalid.
	 * @param caller the caller name used for logging.
	 * @return the property value as an int, or the default value.
	 */
	public static int getIntProperty( Map<String,?> map, String propertyName, int defaultValue, String caller )
	{
		return getIntProperty( map, propertyName, defaultValue, false, caller );
	}
	
	/**
	 * Utility that returns the value of the specified property as an int.  If the
	 * property is not present in the map OR if the value of the property is invalid, then 
	 * return the default as supplied.
	 * 
	 * @param map the map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param defaultValue the value returned when the property is missing or invalid.
	 * @param logDebugMessages whether to log the outcome.
	 * @param caller the caller name used for logging.
	 * @return the property value as an int, or the default value.
	 */
	public static int getIntProperty( Map<String,?> map, String propertyName, int defaultValue, boolean logDebugMessages, String caller )
	{
		if ( map == null ) return defaultValue;
		
		Object value = map.get( propertyName );
		if ( value == null )
		{
			// Property not in map - return as default value.
			if ( logDebugMessages ) Log.notice( caller, "getIntProperty", "Property '" + propertyName + "' not found in map. Returning default value '" + defaultValue + "'" );
			return defaultValue;
		}

		int intValue = defaultValue;
		if ( value instanceof Integer )
		{
			intValue = (Integer)value;
			if ( logDebugMessages ) Log.notice( caller, "getIntProperty", "Returning value of property '" + propertyName + "' as '" + intValue + "'" );
			return intValue;
		}
		
		if ( value instanceof String )
		{
			// Convert the string to an integer
			String valStr = (String)value;
			// An empty string yields 0, not the default.
			if ( StringUtils.isNullOrEmpty( valStr ) ) valStr = "0";
			try
			{
				// Surrounding spaces are allowed, so " 42 " gives 42. A value such as "4.2" falls
				// back to the default, and the warning is logged even when logDebugMessages is
				// false.
				intValue = Integer.parseInt( valStr.trim() );
				if ( logDebugMessages ) Log.notice( caller, "getIntProperty", "Returning value of property '" + propertyName + "' as '" + intValue + "'" );
			}
			catch( Throwable t )
			{
				// Note the error and return the default instead.
				Log.warning( caller, "getIntProperty", "Unable to value of property '" + propertyName + "' as an integer: Error '" + t.getMessage() + "'. Returning default value '" + defaultValue + "'" );
			}
			
			return intValue;
		}
		
		// Other value types, such as Long or Double, return the default without logging.
		return defaultValue;
	}
	
	/**
	 * Utility that returns the value of the specified property as a boolean.  If the
	 * property is not present in the map OR if the value of the property is invalid, then 
	 * return the default as supplied.
	 * 
	 * @param map the map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param defaultValue the value returned when the property is missing or invalid.
	 * @param caller the caller name used for logging.
	 * @return the property value as a boolean, or the default value.
	 */
	public static boolean getBooleanProperty( Map<String,?> map, String propertyName, boolean defaultValue, String caller )
	{
		return getBooleanProperty( map, propertyName, defaultValue, false, caller );
	}

	/**
	 * Utility that returns the value of the specified property as a boolean.  If the
	 * property is not present in the map OR if the value of the property is invalid, then 
	 * return the default as supplied.
	 * 
	 * @param map the map of key->value pairs.
	 * @param propertyName the property name for which the value is to be found.
	 * @param defaultValue the value returned when the property is missing or invalid.
	 * @param logDebugMessages whether to log the outcome.
	 * @param caller the caller name used for logging.
	 * @return the property value as a boolean, or the default value.
	 */
	public static boolean getBooleanProperty( Map<String,?> map, String propertyName, boolean defaultValue, boolean logDebugMessages, String caller )
	{
		if ( map == null ) return defaultValue;
		
		Object value = map.get( propertyName );
		if ( value == null )
		{
			// Property not in map - return as default value.
			if ( logDebugMessages ) Log.notice( caller, "getBooleanProperty", "Property '" + propertyName + "' not found in map. Returning default value '" + defaultValue + "'" );
			return defaultValue;
		}

		boolean boolValue = defaultValue;
		if ( value instanceof Boolean )
		{
			boolValue = (Boolean)value;
			if ( logDebugMessages ) Log.notice( caller, "getBooleanProperty", "Returning value of property '" + propertyName + "' as '" + boolValue + "'" );
			return boolValue;
		}
		
		if ( value instanceof String )
		{
			// Convert the string to a boolean
			String valStr = (String)value;
			// An empty string yields the default.
			if ( StringUtils.isNullOrEmpty( valStr ) ) valStr = Boolean.toString( defaultValue );
			// This is true only for "true" in any case. Values such as "yes" or " true" give false
			// rather than the default.
			boolValue = Boolean.valueOf( valStr );
			if ( logDebugMessages ) Log.notice( caller, "getBooleanProperty", "Returning value of property '" + propertyName + "' as '" + boolValue + "'" );
			return boolValue;
		}
		
		return defaultValue;
	}

	/**
	 * 
	 * Method to wrap text by newline char and &lt;br&gt;. By default wraps each line at 72 chars
	 * 
	 * @param rawString the text to format.
	 */
	public static String formatHtml( final String rawString )
	{
		return formatHtml( rawString, 72 );
	}
	
	/**
	 * This overload always wraps at lineLength before line breaks are turned into <br>.
	 */
	public static String formatHtml( final String rawString, final int lineLength )
	{
		return formatHtml( rawString, lineLength, true );
	}
	
	public static String formatHtml( final String rawString, final int lineLength, final boolean wrapText )
	{
		if ( StringUtils.isNullOrEmpty( rawString ) )
		{
			// Empty input returns null, not an empty string.
			return null;
		}
		
		// Wrapping happens before the replacement, so the breaks inserted by wordWrap also become
		// <br>.
		final String candidateString = wrapText ? StringMethods.wordWrap( lineLength, rawString ) : rawString;
		final StringBuffer buffer = new StringBuffer( "<html><body>" );
		buffer.append( candidateString.replaceAll( "\n", "<br>" ) );
		buffer.append( "</body></html>" );
		return buffer.toString();
	}
	
	/**
	 * Provides breaks where spaces are encountered
	 * 
	 * @param originalString the text to wrap.
	 * @return the wrapped text.
	 */
	public static String wordWrap( final String originalString )
	{
		return wordWrap( 72, originalString );
	}
	
	/**
	 * Provides breaks where spaces are encountered
	 * @param width the maximum line width.
	 * @param originalString the text to wrap.
	 * @return the wrapped text.
	 */
	public static String wordWrap( final int width, final String originalString )
	{
		final StringBuilder builder = new StringBuilder( originalString );
		int spaceIndex = -1;
		int lineStart = 0;
		// The length is read again on every pass because the insert below grows the builder.
		for( int currentIndex =0; currentIndex < builder.length(); currentIndex++ )
		{
            if( builder.charAt( currentIndex ) == SPACE )
            {
                spaceIndex=currentIndex;
            }
            
            // An existing newline starts a fresh line, and spaces before it can no longer be used
            // as break points. Only ' ' is a break point, so tabs are never used.
            if( builder.charAt( currentIndex ) == NEW_LINE )
            {
                spaceIndex=-1;
                lineStart=currentIndex+1;
            }

            // True once the current line holds more than width characters. With width 5, "aaa bbb
            // ccc" breaks at index 5, using the space at 3, and again at index 9, using the space
            // at 7, giving "aaa\nbbb\nccc".
            if( currentIndex > lineStart + width -1 )
            {
                if( spaceIndex != -1 )
                {
                    // The most recent space on this line becomes the break, and the new line
                    // starts right after it. A space at the overflowing position itself counts,
                    // because it was recorded just above.
                    builder.setCharAt(spaceIndex, NEW_LINE);
                    lineStart=spaceIndex+1;
                    spaceIndex=-1;
                }
                else
                {
                    // There is no space on this line, so the word is cut. The newline goes before
                    // the current character, which then starts the next line. With width 3,
                    // "abcdef" becomes "abc\ndef".
                    builder.insert(currentIndex, NEW_LINE);
                    lineStart=currentIndex+1;
                }
            }
		}
		return builder.toString();
	}

	/**
	 * Splits the passed in string based on the passed in delimiter.
	 * The data elements themselves can contain the delimiter when
	 * embedded within double quotes.
	 *
	 * @param row	a delimited string
	 * @param delimiter the delimiter character.
	 * @param rowIndex  the row count.  This is only used when throwing an exception to indicate which row failed.
	 */
	public static String[] collectDataItems( final String row, final String delimiter, final int rowIndex ) throws Throwable
	{
		List<Integer> delimiterIndices = StringMethods.getTrueDelimiterIndices( row, delimiter, rowIndex );
		final List<String> dataElements = new ArrayList<String>();
		int substringStart = 0;
		for ( final Integer index : delimiterIndices )
		{
			// Handle the case where the index of the previous delimiter is greater than this delimiter, in this case
			// we are just going to ignore it since it is invalid.
			if ( substringStart > index ) break;
			final String subString = row.substring( substringStart, index ).trim();
			// Trimming comes before quote stripping, so whitespace outside the quotes is dropped
			// while whitespace inside them is kept. For example, ' "a b " ' gives 'a b '.
			dataElements.add( stripFirstLastQuote( subString ) );
			substringStart = index + 1;

			// Handle the case where the delimiter is the last character on the line
			if ( substringStart >= row.length() ) break;
		}

		// Did we complete the substring?
		if ( substringStart <= row.length() )
		{
			// When the row ends with a delimiter, substringStart equals the length here, so an
			// empty last element is added. For example, "a,b," gives "a", "b" and "".
			final String lastSubString = row.substring( substringStart ).trim();
			dataElements.add( stripFirstLastQuote( lastSubString ) );
		}
		return dataElements.toArray( new String[0] );
	}

	/**
	 * Returns a list containing the indices where the true delimiters are located for
	 * the passed in line, measured in the line as given. Delimiters enclosed in double
	 * quotes are not true delimiters.
	 *
	 * @param row           the row to be parsed.
	 * @param delimiter     the delimiter character or string.
	 * @param rowIndex      the row count.
	 * @return a list of the indices to where the true delimiter (the one that is not in a composite field) is; otherwise
	 *         the empty list.
	 * @throws Throwable if the string has an unexpected end, such as an open quote that was not closed.
	 */
	private static List<Integer> getTrueDelimiterIndices( final String row, final String delimiter, final int rowIndex ) throws Throwable
	{
		// Iterate over the characters in the line.
		final char[] rowChars = row.toCharArray();

		// Save the indices of where the true delimiters are in this row.
		final List<Integer> trueDelimiterIndices = new ArrayList<Integer>();
		final int totalChars = rowChars.length;
		int charCount = 0;
		final Stack<Character> quotesSeen = new Stack<Character>();
		// Each character is compared to the delimiter as a one-character string, so only a
		// delimiter of exactly one character can ever match. A longer delimiter leaves the whole
		// row as a single element.
		int trueDelimiterIndex = 0;
		// Only double quotes change the quoted state. The first one opens a quoted section and the
		// next one closes it, so a doubled quote inside a field opens and closes again and leaves
		// the state unchanged. For "a,b",c with delimiter "," only index 5 is recorded.
		for ( final Character character : rowChars )
		{
			if ( Character.toString( character ).equals( "\"" ) )
			{
				// As quotes are found they are pushed onto the stack, and if the next
				// quote found is also a quote then they are popped off.
				if ( quotesSeen.isEmpty() )
				{
					quotesSeen.push( character );
				}
				else
				{
					// Peek at the top of the stack to determine if this quotation mark
					// closes the open quote.
					final char topOfStack = quotesSeen.peek();
					if ( topOfStack == '"' )
					{
						// It was the closing quote - pop it off the stack.
						quotesSeen.pop();
					}
					else
					{
						quotesSeen.push( character );
					}
				}
			}
			else if ( Character.toString( character ).equals( delimiter ) && quotesSeen.isEmpty() )
			{
				// Make sure the delimiter character is not in the confines of a quote
				// character sequence. If it is not then it is a true delimiter.
				trueDelimiterIndices.add( trueDelimiterIndex );
			}

			charCount++;

			// Check for the end of line when a still open quote has not been closed.
			if ( ( charCount == totalChars ) && ( quotesSeen.size() > 0 ) )
			{
				// This check runs only at the last character, so a row whose last quote is still
				// open fails with a 1-based row number. An empty row never enters the loop and
				// yields no indices.
				throw new Throwable( MessageFormat.format( "Unexpected end to row {0}: detected a open double quoted data element that was not closed.", ( rowIndex + 1 ) ) );
			}

			trueDelimiterIndex++;
		}

		return trueDelimiterIndices;
	}

	/**
	 * Returns a string that does not start and end with a quote but that
	 * does contain other internal quotes.
	 *
	 * @param rawString passed in string.
	 * @return a string where the leading and tailing quotes have been removed; otherwise the original string.
	 */
	private static String stripFirstLastQuote( final String rawString )
	{
		final boolean startsAndEndsDoubleQuotes = rawString.startsWith( "\"" ) && rawString.endsWith( "\"" );
		final boolean startsAndEndsSingleQuotes = rawString.startsWith( "\'" ) && rawString.endsWith( "\'" );
		if ( rawString.length() < 2 || ( !startsAndEndsDoubleQuotes && !startsAndEndsSingleQuotes ) ) return rawString;
		// Exactly one pair is removed, and only when both ends carry the same kind of quote. Inner
		// quotes stay.
		return rawString.substring( 1, rawString.length() - 1 );
	}
	
	/**
	 * Retrieves a formatted value for a given property value entry.
	 * 
	 * @param value the value to format.
	 * @param column the column describing the value type; may be null.
	 * @return the formatted value.
	 */
	private static String getFormattedValue( final Serializable value, final CustomTableDataColumn column )
	{
		if ( value == null ) return "";
		if ( column == null ) return value.toString();
		
		String valString = "";
		// Primitive column types are mapped to their wrappers, so int and Integer columns format
		// the same way.
		final Class<?> type = ClassUtils.primitiveToWrapper( column.getType() );

		// Values are parsed from toString, so an unparsable value throws NumberFormatException.
		// Number types other than Double, Integer and Long give "".
		if ( ClassUtils.isAssignable( type, Number.class ) )
		{
			if ( type.equals( Double.class ) )
			{
				valString = QTY_FORMAT.format( NumberUtils.createDouble( value.toString() ) );
			}
			else if ( type.equals( Integer.class ) )
			{
				valString = QTY_FORMAT.format( Integer.valueOf( value.toString() ) );
			}
			else if ( type.equals( Long.class ) )
			{
				valString = QTY_FORMAT.format( Long.valueOf( value.toString() ) );
			}
		}
		else if ( type.equals( Date.class ) )
		{
			// A Date column that is not time-only gives "".
			if ( column.isSetTimeOnly() )
			{
				// The value must be a Date, or ClassCastException is thrown.
				valString = TIME_FORMAT.format( (Date)value );
			}
		}
		else
		{
			valString = value.toString();
		}

		return valString;
	}
}
