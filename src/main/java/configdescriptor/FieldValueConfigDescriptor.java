package configdescriptor;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.ValueProvider;
import com.aldavio.fieldvalue.FieldValueConstants;
import com.aldavio.fieldvalue.config.FieldValueConfigConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The FieldValueConfigDescriptor class describes UI display and the type of properties.
 */
public class FieldValueConfigDescriptor implements ConfigDescriptor {

	/** {@inheritDoc} */
	@Override
	public List<ConfigDescription> getConfigDescriptions() {
		// Returns one root description, "/FieldValue", whose single child is the parent table.
		List<ConfigDescription> configDescriptions = new ArrayList<ConfigDescription>();

		ConfigDescription parentConfigDescriptor = new ConfigDescription();
		parentConfigDescriptor.setKey("/FieldValue");

		addPropertiesToConfig(parentConfigDescriptor);
		configDescriptions.add(parentConfigDescriptor);

		return configDescriptions;
	}

	/**
	 * Creates the parent table ConfigDescription and adds it to the given one.
	 */
	private void addPropertiesToConfig(ConfigDescription configDescription) {
		// The array names STRING_FIELD, the required first column built in getParentTableColumns.
		ConfigDescription parentTableCD = ConfigDescriptionFactory.createTableConfigDescription(
				FieldValueConfigConstants.ParentTableConstants.KEY.getKey(), getParentTableColumns(), new String[] {
						FieldValueConfigConstants.ParentTableConstants.STRING_FIELD.getKey(),
						});
		parentTableCD.setDisplayName(FieldValueConfigConstants.ParentTableConstants.KEY.getDisplayKey());
		parentTableCD.setDescription(FieldValueConfigConstants.ParentTableConstants.KEY.getDescription());

		configDescription.addChild(parentTableCD);

	}

	/**
	 * Creates the columns of the parent table, including the child table.
	 */
	private List<ConfigDescription> getParentTableColumns() {
		// The columns are a required string field, then a nested table, so each parent row carries
		// its own list of sources.
		List<ConfigDescription> parentTableColumns = new ArrayList<ConfigDescription>();

		ConfigDescription fieldColumn = new ConfigDescription();
		fieldColumn.setKey(FieldValueConfigConstants.ParentTableConstants.STRING_FIELD.getKey());
		fieldColumn.setType(String.class);
		fieldColumn.setDescription(FieldValueConfigConstants.ParentTableConstants.STRING_FIELD.getDescription());
		fieldColumn.setRequired(true);
		fieldColumn.setDisplayName(FieldValueConfigConstants.ParentTableConstants.STRING_FIELD.getDisplayKey());
		parentTableColumns.add(fieldColumn);

		ConfigDescription childTableConfigDescription = ConfigDescriptionFactory.createTableConfigDescription(
				FieldValueConfigConstants.ChildTableConstants.KEY.getKey(), getChildTableColumns(), new String[] {
						FieldValueConfigConstants.ChildTableConstants.COMBO_SOURCE.getKey(),
						FieldValueConfigConstants.ChildTableConstants.COLUMN_SOURCE.getKey(), });
		childTableConfigDescription.setDisplayName(FieldValueConfigConstants.ChildTableConstants.KEY.getDisplayKey());

		parentTableColumns.add(childTableConfigDescription);

		return parentTableColumns;

	}

	/**
	 * returns a list of available DefaultFields from FieldValueConstants
	 */
	private List<String> getAvailableDefaultFields() {
		List<String> fields = new ArrayList<String>();

		for(FieldValueConstants.DefaultFields df : FieldValueConstants.DefaultFields.values()) {
			fields.add(df.getKey());
		}

		return fields;
	}

	/**
	 * returns a list of available FieldSources from FieldValueConstants
	 */
	private List<String> getAvailableFieldSources() {
		List<String> fieldSources = new ArrayList<String>();

		for(FieldValueConstants.FieldSource fs : FieldValueConstants.FieldSource.values()) {
			fieldSources.add(fs.getKey());
		}

		return fieldSources;
	}

	/**
	 * Creates the columns for the child table: an editable combo box of the
	 * available field sources and a required source column.
	 */
	private List<ConfigDescription> getChildTableColumns() {
		// Column order is the combo, then the required source column.
		List<ConfigDescription> tableColumnsCD = new ArrayList<ConfigDescription>();

		// the combo box values are the available field sources
		ValueProvider comboValueProvider = new ValueProvider() {
			@Override
			public boolean isSortable() {
				return true;
			}

			@Override
			public List<?> getValue() {
				// A fresh list on every call, so callers may change it without affecting later
				// reads.
				return getAvailableFieldSources();
			}
		};

		// create the editable combo box for the child table
		ConfigDescription comboCD = ConfigDescriptionFactory.createComboBoxConfigDescription(
				FieldValueConfigConstants.ChildTableConstants.COMBO_SOURCE.getKey(), String.class, comboValueProvider,
				"", "Editable Combo Box  for different sources",
				true,
				false
				);
		comboCD.setDisplayName(FieldValueConfigConstants.ChildTableConstants.COMBO_SOURCE.getDisplayKey());
		tableColumnsCD.add(comboCD);

		// add the source column to the table
		ConfigDescription sourceColumn = new ConfigDescription();
		sourceColumn.setKey(FieldValueConfigConstants.ChildTableConstants.COLUMN_SOURCE.getKey());
		sourceColumn.setType(String.class);
		sourceColumn.setDescription(FieldValueConfigConstants.ChildTableConstants.COLUMN_SOURCE.getDescription());
		sourceColumn.setRequired(true);
		sourceColumn.setDisplayName(FieldValueConfigConstants.ChildTableConstants.COLUMN_SOURCE.getDisplayKey());
		tableColumnsCD.add(sourceColumn);

		return tableColumnsCD;
	}

}
