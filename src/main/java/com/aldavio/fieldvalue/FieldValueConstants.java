/*
 * Holds the field-source and default-field enums; FieldSource.QUOTE has the key "Quote", and every
 * other constant's key is its own name.
 */
package com.aldavio.fieldvalue;

public class FieldValueConstants {
	
	public enum DefaultFields {
		ADV,
		ADV5,
		ADV20,
		ADV25,
		ADV50;
		
		public String getKey() {
			return name();		
		}
	}

	public enum FieldSource {
		QUOTE("Quote"),
		BSS,
		SMF;
		
		private final String key;
		
		private FieldSource() {
			key = name();
		}
		
		private FieldSource(String key) {
			this.key = key;		
		}
		
		public String getKey() {
			return key;
		}
	}
}
