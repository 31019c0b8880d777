/*
 * Formats one property of an object: it reads the value through the Property's access object,
 * applies a value formatter, and can then pad or truncate the text with a
 * FixedWidthStringFormatter. parse runs only the value formatter, and setPropertyValue writes a
 * parsed value back through the same property access. RecordFormatter.CustomObjectCreator fills
 * objects that way. A null property value either throws or yields an empty string, depending on
 * the type code.
 */
package com.aldavio.library.format;

import com.aldavio.library.object.property.Property;
import com.aldavio.library.util.Util;

import java.text.ParseException;

/**
 * A formatter which uses a Property to gather the 
 * value.
 */
public class PropertyFormatter implements Formatter {
	
	private Property property;
	/**
	 * Only the value 1 changes behaviour: it turns a null property value into an error in format.
	 */
	private int type;
	private Formatter formatter;
	/**
	 * Optional. When it is null, the formatted text keeps its natural length.
	 */
	private FixedWidthStringFormatter widthFormatter;
		
	public PropertyFormatter(Property property, int type, Formatter formatter) {
		this(property, type, formatter, null);
	}
	
	public PropertyFormatter(Property property, int type, Formatter formatter, FixedWidthStringFormatter widthFormatter) {
		// The constructor and setProperty pass property through Util.assertNotNull, and the
		// constructor and setFormatter do the same for formatter.
		Util.assertNotNull(property);
		Util.assertNotNull(formatter);		
		this.property = property;
		this.type = type;
		this.formatter = formatter;
		this.widthFormatter = widthFormatter;
	}
	
	public int getType() {
		return type;
	}
	
	public Formatter getFormatter() {
		return formatter;
	}
	
	public Property getProperty() {
		return property;
	}
	
	public FixedWidthStringFormatter getWidthFormatter() {
		return widthFormatter;
	}
	
	public String format(Object obj) throws FormatException {
		Object propertyValue = property.getPropertyAccess().getValue(obj);		
		if (propertyValue == null) {
			// type 1 marks a mandatory property
			if (type == 1) {
				throw new FormatException("Value cannot be null for MANDATORY property: "+property.getPropertyName());
			} else {
				// A null optional value returns "" before the width formatter runs, so even a
				// fixed-width column comes out empty rather than padded.
				return "";
			}
		}
		String value = formatter.format(propertyValue);
		if (widthFormatter != null) {
			// Width is applied after value formatting. With width 5, "1,234.57" is truncated to
			// "1,234".
			value = widthFormatter.format(value);
		}
		return value;
	}
	
	public void setProperty(Property property) {
		Util.assertNotNull(property);
		this.property = property;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setFormatter(Formatter formatter) {
		Util.assertNotNull(formatter);
		this.formatter = formatter;
	}
	
	public void setWidthFormatter(FixedWidthStringFormatter widthFormatter) {
		this.widthFormatter = widthFormatter;
	}

	public Object parse(String str) throws ParseException {
		// Neither the width formatter nor the property is involved here, so padding in the input
		// reaches the value formatter unchanged.
		return formatter.parse(str);
	}
	
	public void setPropertyValue(Object obj, Object value){
		// Used by RecordFormatter.CustomObjectCreator to store each parsed field value on the
		// object being built.
		property.getPropertyAccess().setValue(obj, value);
	}
}
