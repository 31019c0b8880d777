/*
 * Enumerates five asset categories, each constant overriding getValue with a fixed integer code
 * and toString with a display label.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

public enum AssetType {
	
	EQUITIES {
		@Override
		public Integer getValue() {
			return 1;
		}
		
		@Override
		public String toString() {
			return "Equities";
		}
	},
	OPTIONS {
		@Override
		public Integer getValue() {
			return 5;
		}
		
		@Override
		public String toString() {
			return "Options";
		}
	},
	FUTURES {
		@Override
		public Integer getValue() {
			return 2;
		}
		
		@Override
		public String toString() {
			return "Futures";
		}
	},
	INDEX {
		@Override
		public Integer getValue() {
			return 3;
		}
		
		@Override
		public String toString() {
			return "Index";
		}
	},
	CURRENCY {
		@Override
		public Integer getValue() {
			return 4;
		}
		
		@Override
		public String toString() {
			return "Currency";
		}
	};
	
	/**
	 * The codes do not follow declaration order (OPTIONS is declared second but returns 5), so use
	 * getValue rather than ordinal() when a numeric code is needed.
	 */
	public abstract Integer getValue();

}
