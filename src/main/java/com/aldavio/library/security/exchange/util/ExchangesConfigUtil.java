/*
 * Describes the exchanges table, with name, time zone, opening time and closing time columns, and
 * maps Config rows to Exchange objects. Each ExchangeTableColumn constant binds an
 * EXCHANGE_COLUMN_NAME, the ConfigDescription that drives its editor, and a ColumnVisitor that
 * writes into ExchangeConfigData or reads from Exchange. Columns are indexed by display name in a
 * map and in a list that both keep declaration order; getExchangeFromConfigRow walks that list,
 * pulls each child Config by column name and pushes its value through the visitor. Time zones
 * travel as "display name - id" strings, built by getTimeZoneDisplayString and split again by
 * getTimeZone.
 */
package com.aldavio.library.security.exchange.util;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.EditorProperty;
import com.aldavio.configuration.IPropertyValidator;
import com.aldavio.configuration.ValueProvider;
import com.aldavio.configuration.ui.editor.TimeEditor;
import com.aldavio.library.security.exchange.ExchangeProtection;
import com.aldavio.library.security.exchange.data.Exchange;
import com.aldavio.library.security.exchange.data.ExchangeConfigData;
import com.aldavio.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ExchangesConfigUtil {

	/**
	 * Used both to join and to split time-zone strings, so the two directions stay in step only
	 * while this value is shared.
	 */
	public static final String TIMEZONE_DELIMITER = " - ";
	public static final int LINE_LIMIT = 100;
	/**
	 * Static fields initialise in textual order and createTableColumnList copies
	 * tableColumnMap.values(), so the map must come first; swapping these two lines would throw a
	 * NullPointerException during class initialisation.
	 */
	private static final Map<String, ExchangeTableColumn> tableColumnMap = initializeColumns();
	private static final List<ExchangeTableColumn> exchangesTableColumns = createTableColumnList();

	/**
	 * Each constant carries a key, a display name and an old name. ExchangeUtil names row children
	 * by key, while getChildConfigValue and getKeyColumn look them up by display name, so rows
	 * built from the default config read back only while key and display name match, as they do
	 * for all four constants.
	 */
	public enum EXCHANGE_COLUMN_NAME {

		EXCHANGE_NAME("Exchange Name", "Exchange Name"), OPEN_TIME("Start Time", "Start Time", "Start Time"), CLOSE_TIME(
				"End Time", "End Time", "End Time"), TIME_ZONE("Timezone", "Timezone", "Timezone");

		private String columnDisplayName;
		private String key;
		private String oldColumnName;

		/**
		 * The old name copies the display name, so getOldChildConfigValue then reads the same
		 * child as getChildConfigValue.
		 */
		private EXCHANGE_COLUMN_NAME (String key, String columnDisplayName) {
			this.key = key;
			this.columnDisplayName = columnDisplayName;
			this.oldColumnName = columnDisplayName;

		}

		private EXCHANGE_COLUMN_NAME (String key, String columnDisplayName, String oldColumnName) {
			this.key = key;
			this.columnDisplayName = columnDisplayName;
			this.oldColumnName = oldColumnName;

		}

		public String getDisplayName () {
			return this.columnDisplayName;
		}

		public String getOldColumnName () {
			return this.oldColumnName;
		}

		public String getKey () {
			return this.key;
		}

	}

	public static List<ExchangeTableColumn> getTableColumnList () {
		return exchangesTableColumns;
	}

	private static List<ExchangeTableColumn> createTableColumnList () {
		// The order is the map's insertion order, which is enum declaration order; the
		// unmodifiable wrapper keeps callers from changing the list every other method iterates.
		return Collections.unmodifiableList(new ArrayList<ExchangeTableColumn>(tableColumnMap.values()));
	}

	private static EditorProperty getTimeSpinnerEditorProperties () {
		Map<String, Object> props = new HashMap<String, Object>();
		// The same HH:mm pattern that ExchangeUtil.getCalendar parses.
		props.put("timeFormat", "HH:mm");
		return new EditorProperty(TimeEditor.class.getName(), props);
	}

	public enum ExchangeTableColumn {

		NAME_COLUMN(EXCHANGE_COLUMN_NAME.EXCHANGE_NAME, ConfigDescriptionFactory.createConfigDescription(
				EXCHANGE_COLUMN_NAME.EXCHANGE_NAME.getDisplayName(), String.class, "General", "", "", true, null),
				new ColumnVisitor() {

					@Override
					public void setValue (ExchangeConfigData exchangeObject, Object value) {
						exchangeObject.setExchangeName((String) value);
					}

					@Override
					public Object getValue (Exchange exchangeObject) {
						return exchangeObject.getExchangeName();
					}

				}),

		/**
		 * The combo box is filled by getTimeZonesValueProvider, so an edited cell holds a "display
		 * name - id" string and not a bare zone id.
		 */
		TIME_ZONE_COLUMN(EXCHANGE_COLUMN_NAME.TIME_ZONE, ConfigDescriptionFactory.createComboBoxConfigDescription(
				EXCHANGE_COLUMN_NAME.TIME_ZONE.getDisplayName(), String.class, ExchangesConfigUtil
						.getTimeZonesValueProvider(), "General", "The time zone  that the exchange resides in", true,
				false), new ColumnVisitor() {

			@Override
			public void setValue (ExchangeConfigData exchangeObject, Object value) {
				exchangeObject.setTimeZoneName((String) value);
			}

			@Override
			public Object getValue (Exchange exchangeObject) {
				return exchangeObject.getTimeZoneName();
			}

		}),

		/**
		 * The open and close columns pass a null validator, which the four-argument constructor
		 * forwards to setPropertyValidator; the name and time-zone columns use the three-argument
		 * constructor and never set one.
		 */
		OPEN_TIME_COLUMN(EXCHANGE_COLUMN_NAME.OPEN_TIME, ConfigDescriptionFactory.createCustomEditorConfigDescription(
				EXCHANGE_COLUMN_NAME.OPEN_TIME.getDisplayName(), ExchangesConfigUtil.getTimeSpinnerEditorProperties(),
				String.class, null, "General", "The time when the exchange opens for trading", true, null),
				new ColumnVisitor() {

					@Override
					public void setValue (ExchangeConfigData exchangeObject, Object value) {
						exchangeObject.setOpeningTime((String) value);
					}

					@Override
					public Object getValue (Exchange exchangeObject) {
						return exchangeObject.getOpeningTime();
					}
				}, null),

		CLOSE_TIME_COLUMN(EXCHANGE_COLUMN_NAME.CLOSE_TIME, ConfigDescriptionFactory
				.createCustomEditorConfigDescription(EXCHANGE_COLUMN_NAME.CLOSE_TIME.getDisplayName(),
						ExchangesConfigUtil.getTimeSpinnerEditorProperties(), String.class, null, "General",
						"The time when the exchange closes for trading", true, null), new ColumnVisitor() {

			@Override
			public void setValue (ExchangeConfigData exchangeObject, Object value) {
				exchangeObject.setClosingTime((String) value);
			}

			@Override
			public Object getValue (Exchange exchangeObject) {
				return exchangeObject.getClosingTime();
			}
		}, null);

		private EXCHANGE_COLUMN_NAME name;
		private ColumnVisitor columnVisitor;
		/**
		 * Neither constructor assigns this, so getDefaultValue returns null for each column.
		 */
		private Object defaultValue;
		private ConfigDescription configDescription;

		private ExchangeTableColumn (EXCHANGE_COLUMN_NAME name, ConfigDescription configDescription,
				ColumnVisitor columnVisitor, IPropertyValidator validator) {
			this.name = name;
			this.configDescription = configDescription;
			this.columnVisitor = columnVisitor;
			this.configDescription.setPropertyValidator(validator);
		}

		private ExchangeTableColumn (EXCHANGE_COLUMN_NAME name, ConfigDescription configDescription,
				ColumnVisitor columnVisitor) {
			this.name = name;
			this.configDescription = configDescription;
			this.columnVisitor = columnVisitor;
		}

		public EXCHANGE_COLUMN_NAME getName () {
			return this.name;
		}

		public String getNameOfColumn () {
			return this.name.getDisplayName();
		}

		public String getOldNameOfColumn () {
			return this.name.getOldColumnName();
		}

		public ConfigDescription getConfigDescription () {
			return this.configDescription;
		}

		/**
		 * Each constant supplies a visitor; every visitor casts the value to String, so a
		 * non-String cell throws ClassCastException.
		 */
		public void setValue (ExchangeConfigData exchangeObject, Object value) {
			if (columnVisitor != null) {
				columnVisitor.setValue(exchangeObject, value);
			}
		}

		public Object getValue (Exchange exchangeObject) {
			return columnVisitor.getValue(exchangeObject);
		}

		public Object getDefaultValue () {
			return defaultValue;
		}

		public static abstract class ColumnVisitor {

			public abstract void setValue (ExchangeConfigData exchangeObject, Object value);

			public abstract Object getValue (Exchange exchangeObject);
		}

	}

	private ExchangesConfigUtil () {

	}

	public static List<String> getPrimaryKey () {
		// A new empty list on each call: the table declares no primary-key column.
		return new ArrayList<String>();
	}

	public static List<String> getColumnNames () {
		List<String> columnNames = new ArrayList<String>();
		ExchangeTableColumn[] values = ExchangeTableColumn.values();
		for (int i = 0; i < values.length; i++) {
			// Display names in declaration order, in a fresh list each call.
			columnNames.add(values[i].getNameOfColumn());
		}
		return columnNames;
	}

	private static Map<String, ExchangeTableColumn> initializeColumns () {
		Map<String, ExchangeTableColumn> columnMap = new LinkedHashMap<String, ExchangeTableColumn>();
		ExchangeTableColumn[] columns = ExchangeTableColumn.values();
		for (int i = 0; i < columns.length; i++) {
			columnMap.put(columns[i].getNameOfColumn(), columns[i]);
		}
		return columnMap;
	}

	public static ExchangeTableColumn getKeyColumn (String column) {
		// Lookup by exact display name; an unknown or differently cased name gives null.
		return tableColumnMap.get(column);
	}

	public static Exchange getExchangeFromConfigRow (ExchangeProtection protectionObject, Config rowConfig)
			throws Exception {

		ExchangeConfigData exchangeConfigObject = new ExchangeConfigData(protectionObject);

		Object value = null;
		// Each column, in declaration order, reads its child by display name and writes it into
		// the same ExchangeConfigData, which is then converted to an Exchange.
		for (ExchangeTableColumn column : exchangesTableColumns) {
			value = getChildConfigValue(rowConfig, column);
			column.setValue(exchangeConfigObject, value);

		}
		return exchangeConfigObject.getExchangeObject();
	}

	public static Object getChildConfigValue (Config rowConfig, ExchangeTableColumn exchangeTableColumn) {

		// A null row, a missing child and a child holding null all give null, since the fallback
		// default is null.
		if (rowConfig == null) {
			return null;
		}

		Config childConfig = rowConfig.getChild(exchangeTableColumn.getNameOfColumn());
		if (childConfig == null) {
			return null;
		}
		Object value = childConfig.getValue();

		// Default value for NULLs
		if (value == null) {
			value = exchangeTableColumn.getDefaultValue();
		}
		return value;
	}

	/**
	 * 
	 * Reads the value stored under the column's old name.
	 * 
	 * @param rowConfig
	 * @param exchangeTableColumn
	 * @return
	 */
	public static Object getOldChildConfigValue (Config rowConfig, ExchangeTableColumn exchangeTableColumn) {

		if (rowConfig == null) {
			return null;
		}

		// Every column's old name equals its display name, so this currently reads the same child
		// as getChildConfigValue.
		Config childConfig = rowConfig.getChild(exchangeTableColumn.getOldNameOfColumn());
		if (childConfig == null) {
			return null;
		}
		Object value = childConfig.getValue();

		// Default value for NULLs
		if (value == null) {
			value = exchangeTableColumn.getDefaultValue();
		}
		return value;
	}

	private static ValueProvider getTimeZonesValueProvider () {
		return new ValueProvider() {

			private static final long serialVersionUID = 1L;

			public boolean isSortable () {
				return false;
			}

			// The list is rebuilt on every call rather than cached.
			public List<?> getValue () {
				return getTimezones();

			}
		};
	}

	private static List<String> getTimezones () {
		// One entry per available id; several ids share a display name, and the id half keeps
		// those entries distinct.
		List<String> ids = Arrays.asList(TimeZone.getAvailableIDs());
		List<String> displayList = new ArrayList<String>();
		for (String id : ids) {
			displayList.add(getTimeZoneDisplayString(TimeZone.getTimeZone(id)));
		}
		return displayList;
	}

	public static String getTimeZoneDisplayString (String timeZoneId) {
		return getTimeZoneDisplayString(TimeZone.getTimeZone(timeZoneId));
	}

	public static TimeZone getTimeZone (String concatenatedString) {
		if (StringUtils.nullOrEmpty(concatenatedString)) {
			return null;
		}

		// A bare id goes straight to TimeZone.getTimeZone, which yields GMT for an unknown id.
		if (!concatenatedString.contains(TIMEZONE_DELIMITER)) {
			return TimeZone.getTimeZone(concatenatedString);
		}

		// split takes a regex, but " - " holds no special characters, so it splits literally:
		// "Name - Europe/London" gives "Europe/London"; "X - " loses its empty trailing piece, has
		// one component and is looked up whole.
		String[] components = concatenatedString.split(TIMEZONE_DELIMITER);
		if (components.length < 2) {
			return TimeZone.getTimeZone(concatenatedString);
		}

		// Only the second piece is used, so a display name that itself contains the delimiter
		// would shift the id to a later piece.
		String id = components[1];
		return TimeZone.getTimeZone(id.trim());
	}

	public static String getTimeZoneDisplayString (TimeZone tz) {
		// getDisplayName follows the default locale, so the first half varies by locale, while
		// getTimeZone reads only the id half.
		return new StringBuffer(tz.getDisplayName()).append(TIMEZONE_DELIMITER).append(tz.getID()).toString();
	}

}
