/*
 * Builds the default configuration trees for broker restriction settings and supplies
 * ValueProvider instances that list the choices a configuration editor can offer. Class-name
 * lookups ask IsAssignableFromUtils for every class assignable to an interface name, and fall back
 * to fixed default class names when it finds nothing; several providers wrap one of these lookups.
 * The default tables share one shape: a table Config whose children are row Configs with the
 * table's own key, each row holding one child Config per column. The summary readers walk that
 * same shape back out of the cached global properties. The destination and broker algo lists come
 * from CacheManager after registering the path, and skip user and group configs.
 */
package com.aldavio.library.brokerrestrictions.generic.config;

import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.EditorProperty;
import com.aldavio.configuration.ValueProvider;
import com.aldavio.configuration.cache.data.CacheManager;
import com.aldavio.library.brokercapability.util.DestinationUtility;
import com.aldavio.library.brokerrestrictions.configuration.ConfigConstants;
import com.aldavio.library.brokerrestrictions.generic.DefaultBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.IBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.IBrokerAvailabilityManagerFactory;
import com.aldavio.library.brokerrestrictions.generic.beans.AssetType;
import com.aldavio.library.brokerrestrictions.generic.beans.DisplayColor;
import com.aldavio.library.brokerrestrictions.generic.beans.Severity;
import com.aldavio.library.brokerrestrictions.generic.beans.SeveritySettings;
import com.aldavio.utils.IsAssignableFromUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class provides static methods to build the broker restriction
 * configurations. This also provides {@link ValueProvider} implementations.
 */
public class BrokerAvailabilityConfigUtil
{

    /**
     * @return Returns all possible classes implementing
     *         {@link IBrokerAvailabilityManagerFactory}
     */
    public static Collection<String> getBrokerAvailabiltyFactoryClasses()
    {
	// The lookup can return null or an empty collection, and both cases are handled just below.
	Collection<String> implClasses = IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(IBrokerAvailabilityManagerFactory.class.getName());

	// CollectionUtils.isEmpty is true for null as well as for an empty collection, so a lookup
	// that finds nothing returns a one-element set holding the default factory name, and never an
	// empty result.
	if (CollectionUtils.isEmpty(implClasses))
	{
	    implClasses = new HashSet<String>();
	    implClasses.add(ConfigConstants.DefaultValues.DEFAULT_BROKER_AVAILABILITY_MANAGER_FACTORY);
	}

	return implClasses;
    }

    /**
     * @return Returns all possible classes implementing
     *         {@link IBrokerAvailabilityManager}
     */
    public static Collection<String> getBrokerAvailabiltyManagerClasses()
    {
	// Same pattern as the factory lookup: if the search finds no managers, the caller gets a set
	// holding only the default manager class name.
	Collection<String> implClasses = IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(IBrokerAvailabilityManager.class.getName());

	if (CollectionUtils.isEmpty(implClasses))
	{
	    implClasses = new HashSet<String>();
	    implClasses.add(ConfigConstants.DefaultValues.DEFAULT_BROKER_AVAILABILITY_MANAGER);
	}

	return implClasses;
    }

    /**
     * @return list of {@link AssetType} names
     */
    public static List<String> getAssetTypes()
    {
	List<String> assetTypeList = new ArrayList<String>();

	// Entries follow the enum's declaration order and hold whatever AssetType.toString returns for
	// each constant.
	for (AssetType type : AssetType.values())
	{
	    assetTypeList.add(type.toString());
	}

	return assetTypeList;
    }

    /**
     * @return returns {@link ValueProvider} whose {@link ValueProvider#getValue()}
     *         should return all possible {@link IBrokerAvailabilityManagerFactory}
     *         implementation
     */
    public static ValueProvider getBrokerAvailabiltyFactoryClassesValueProvider()
    {
	// Each getValue call runs the subclass lookup again and copies the result into a new
	// ArrayList. The list therefore reflects the classes found at call time, and the caller may
	// change it without touching the lookup's collection.
	return new ValueProvider()
	{
	    private static final long serialVersionUID = 1L;

	    @SuppressWarnings("unchecked")
	    public List<?> getValue()
	    {
		List<String> factoryClasses = new ArrayList<String>();
		factoryClasses.addAll(getBrokerAvailabiltyFactoryClasses());
		return factoryClasses;
	    }

	    public boolean isSortable()
	    {
		return true;
	    }
	};
    }

    /**
     * @return returns {@link ValueProvider} whose {@link ValueProvider#getValue()}
     *         should return all possible {@link IBrokerAvailabilityManager}
     *         implementation
     */
    public static ValueProvider getBrokerAvailabiltyManagerClassesValueProvider()
    {
	return new ValueProvider()
	{
	    private static final long serialVersionUID = 1L;

	    @SuppressWarnings("unchecked")
	    public List<?> getValue()
	    {
		List<String> factoryClasses = new ArrayList<String>();
		factoryClasses.addAll(getBrokerAvailabiltyManagerClasses());
		return factoryClasses;
	    }

	    public boolean isSortable()
	    {
		return true;
	    }
	};
    }

    /**
     * @return ValueProvider whose {@link ValueProvider#getValue()} should return a
     *         {@link List} containing values of {@link AssetType} enum.
     */
    public static ValueProvider getAssetTypesValueProvider()
    {
	// Unlike the class-name providers, the asset type list is built once, when the provider is
	// created, and every getValue call returns that same list instance.
	final List<String> assetTypes = getAssetTypes();

	return new ValueProvider()
	{
	    private static final long serialVersionUID = 1L;

	    @SuppressWarnings("unchecked")
	    public List<?> getValue()
	    {
		return assetTypes;
	    }

	    public boolean isSortable()
	    {
		return true;
	    }
	};
    }

    /**
     * Turns the default severity matrix into a table Config with one row per severity, in the
     * order Hard, Password, Override, Warning, None. Each row has eight column children whose key
     * and id are the same string. The row id is the severity name, and the table key and each row
     * key are both "Severity Matrix".
     */
    public static Config createDefaultSeverityMatrixConfig()
    {
	List<SeveritySettings> severityMatrix = getDefaultSeverityMatrix();

	Config tableConfig = new Config();
	tableConfig.setKey("Severity Matrix");

	for (SeveritySettings setting : severityMatrix)
	{

	    Config rowConfig = new Config();
	    rowConfig.setKey("Severity Matrix");

	    Config priority = new Config();
	    priority.setKey("Priority");
	    // Priority values come from getDefaultSeverityMatrix: 1 for Hard, up to 4 for Warning, and
	    // 100 for None.
	    priority.setValue(setting.getPriority());
	    priority.setId("Priority");
	    rowConfig.addChild(priority);

	    Config severityName = new Config();
	    severityName.setKey("Severity");
	    severityName.setValue(setting.getSeverity().getName());
	    severityName.setId("Severity");
	    rowConfig.addChild(severityName);

	    Config severityIndicator = new Config();
	    severityIndicator.setKey("Indicator");
	    // The indicator is the short code given to the Severity, for example "H" for Hard, and the
	    // empty string for None.
	    severityIndicator.setValue(setting.getSeverity().getIndicator());
	    severityIndicator.setId("Indicator");
	    rowConfig.addChild(severityIndicator);

	    Config applyColors = new Config();
	    applyColors.setKey("Apply Colors");
	    applyColors.setValue(setting.isApplyColors());
	    applyColors.setId("Apply Colors");
	    rowConfig.addChild(applyColors);

	    Config foreGroundColor = new Config();
	    foreGroundColor.setKey("Foreground Color");
	    foreGroundColor.setValue(setting.getForegroundColor());
	    foreGroundColor.setId("Foreground Color");
	    rowConfig.addChild(foreGroundColor);

	    Config backGroundColor = new Config();
	    backGroundColor.setKey("Background Color");
	    backGroundColor.setValue(setting.getBackgroundColor());
	    backGroundColor.setId("Background Color");
	    rowConfig.addChild(backGroundColor);

	    Config resolverPath = new Config();
	    resolverPath.setKey("Resolver Class");
	    resolverPath.setValue(setting.getRestrictionResolverClassPath());
	    resolverPath.setId("Resolver Class");
	    rowConfig.addChild(resolverPath);

	    Config message = new Config();
	    message.setKey("Optional Message");
	    message.setValue(setting.getOptionalInfo());
	    message.setId("Optional Message");
	    rowConfig.addChild(message);

	    // Each row is identified by its severity name.
	    rowConfig.setId(setting.getSeverity().getName());

	    tableConfig.addChild(rowConfig);
	}
	// The table id names the row ids in the same order the rows were added from
	// getDefaultSeverityMatrix. Keep this string and that list in step when adding, removing or
	// reordering severities.
	tableConfig.setId("[Hard,Password,Override,Warning,None]");
	return tableConfig;
    }

    /**
     * Builds a one-row table that maps the asset type "Default" to
     * DefaultBrokerAvailabilityManager. Unlike the severity matrix, neither the row nor its column
     * children are given ids here; only the table id is set.
     */
    public static Config createDefaultAssetTypeManageronfig()
    {
	Config tableConfig = new Config();
	tableConfig.setKey("AssetType to Broker Availability Manager Map");

	Config rowConfig = new Config();
	rowConfig.setKey("AssetType to Broker Availability Manager Map");

	Config assetType = new Config();
	assetType.setKey("AssetType");
	assetType.setValue("Default");
	rowConfig.addChild(assetType);

	Config managerClass = new Config();
	managerClass.setKey("Manager");
	managerClass.setValue(DefaultBrokerAvailabilityManager.class.getName());
	rowConfig.addChild(managerClass);

	tableConfig.addChild(rowConfig);
	tableConfig.setId("AssetType to Broker Availability Manager Map");

	return tableConfig;
    }

    /**
     * Creates the five default severities. Each gets a name, an indicator, a pair of display
     * colors, a priority, a resolver class name and an empty optional message. Resolver class
     * names are stored as plain strings and are not loaded or checked here. Only None has
     * applyColors set to false.
     */
    private static List<SeveritySettings> getDefaultSeverityMatrix()
    {
	List<SeveritySettings> severityMatrix = new ArrayList<SeveritySettings>();

	SeveritySettings warning = new SeveritySettings();
	Severity warningSeverity = new Severity("Warning", "W");
	warningSeverity.setDispayColor(new DisplayColor(Color.BLACK, Color.YELLOW));
	warning.setApplyColors(true);
	warning.setPriority(4);
	warning.setSeverity(warningSeverity);
	warning.setRestrictionResolverClassPath("com.aldavio.brokerrestrictions.generic.validator.WarningResolver");
	warning.setOptionalInfo("");

	SeveritySettings overide = new SeveritySettings();
	Severity overrideSeverity = new Severity("Override", "O");
	overrideSeverity.setDispayColor(new DisplayColor(Color.BLACK, new Color(255, 204, 204)));
	overide.setApplyColors(true);
	overide.setPriority(3);
	overide.setSeverity(overrideSeverity);
	overide.setRestrictionResolverClassPath("com.aldavio.brokerrestrictions.generic.validator.OverrideResolver");
	overide.setOptionalInfo("");

	SeveritySettings password = new SeveritySettings();
	Severity passwordSeverity = new Severity("Password", "P");
	passwordSeverity.setDispayColor(new DisplayColor(Color.BLACK, Color.ORANGE));
	password.setApplyColors(true);
	password.setPriority(2);
	password.setSeverity(passwordSeverity);
	password.setRestrictionResolverClassPath("com.aldavio.brokerrestrictions.generic.validator.PasswordResolver");
	password.setOptionalInfo("");

	SeveritySettings hard = new SeveritySettings();
	Severity hardSeverity = new Severity("Hard", "H");
	hardSeverity.setDispayColor(new DisplayColor(Color.BLACK, Color.RED));
	hard.setApplyColors(true);
	hard.setPriority(1);
	hard.setSeverity(hardSeverity);
	hard.setRestrictionResolverClassPath("com.aldavio.brokerrestrictions.generic.validator.HardRestrictionResolver");
	hard.setOptionalInfo("");

	SeveritySettings none = new SeveritySettings();
	// None is the only severity with an empty indicator, so its Indicator cell in the severity
	// matrix holds "".
	Severity noneSeverity = new Severity("None", "");
	noneSeverity.setDispayColor(new DisplayColor(Color.BLACK, Color.GREEN));
	none.setApplyColors(false);
	none.setPriority(100);
	none.setSeverity(noneSeverity);
	none.setRestrictionResolverClassPath("com.aldavio.brokerrestrictions.generic.validator.NoneResolver");
	none.setOptionalInfo("");

	// Entries are added in ascending priority order (1, 2, 3, 4, 100). That is the row order of
	// the severity matrix and of its table id string.
	severityMatrix.add(hard);
	severityMatrix.add(password);
	severityMatrix.add(overide);
	severityMatrix.add(warning);
	severityMatrix.add(none);

	return severityMatrix;
    }

    /**
     * @return returns {@link ValueProvider} whose {@link ValueProvider#getValue()}
     *         should return all possible IBrokerRestrictionDataSource
     *         implementation
     */
    public static ValueProvider getBrokerRestrictionDataSourceProvider()
    {
	// Like the other class-name providers, getValue repeats the data source lookup on each call
	// and returns a fresh, modifiable list.
	return new ValueProvider()
	{
	    private static final long serialVersionUID = 1L;

	    @SuppressWarnings("unchecked")
	    public List<?> getValue()
	    {
		List<String> factoryClasses = new ArrayList<String>();
		factoryClasses.addAll(getBrokerRestrictionDataSourceClasses());
		return factoryClasses;
	    }

	    public boolean isSortable()
	    {
		return true;
	    }
	};
    }

    public static Collection<String> getBrokerRestrictionDataSourceClasses()
    {
	// The interface is named by a fully qualified string rather than a class literal, so this
	// class needs no compile-time reference to it. If nothing is found, the two listed data source
	// classes are returned.
	Collection<String> implClasses = IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(
		"com.aldavio.brokerrestrictions.generic.data.IBrokerRestrictionDataSource");

	if (CollectionUtils.isEmpty(implClasses))
	{
	    implClasses = new HashSet<String>();
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupSource");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionUDFSource");
	}

	return implClasses;
    }

    /**
     * @return returns {@link ValueProvider} whose {@link ValueProvider#getValue()}
     *         should return all possible IBrokerRestrictionView
     *         implementation
     */
    public static ValueProvider getBrokerRestrictionViewProvider()
    {
	return new ValueProvider()
	{
	    private static final long serialVersionUID = 1L;

	    @SuppressWarnings("unchecked")
	    public List<?> getValue()
	    {
		List<String> factoryClasses = new ArrayList<String>();
		factoryClasses.addAll(getBrokerRestrictionViewClasses());
		return factoryClasses;
	    }

	    public boolean isSortable()
	    {
		return true;
	    }
	};
    }

    public static Collection<String> getBrokerRestrictionViewClasses()
    {
	// Falls back to a single view class name when the lookup finds no implementations.
	Collection<String> implClasses = IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(
		"com.aldavio.brokerrestrictions.generic.gui.IBrokerRestrictionView");

	if (CollectionUtils.isEmpty(implClasses))
	{
	    implClasses = new HashSet<String>();
	    implClasses.add("com.aldavio.brokerrestrictions.generic.gui.BrokerRestrictionSummaryDetailView");
	}

	return implClasses;
    }

    /**
     * @return returns {@link ValueProvider} whose {@link ValueProvider#getValue()}
     *         should return all possible IBrokerRestrictionColumnDataBean
     *         implementation
     */
    public static ValueProvider getBrokerRestrictionColumnResolverProvider()
    {
	return new ValueProvider()
	{
	    private static final long serialVersionUID = 1L;

	    @SuppressWarnings("unchecked")
	    public List<?> getValue()
	    {
		List<String> factoryClasses = new ArrayList<String>();
		factoryClasses.addAll(getBrokerRestrictionColumnResolverClasses());
		return factoryClasses;
	    }

	    public boolean isSortable()
	    {
		return true;
	    }
	};
    }

    public static Collection<String> getBrokerRestrictionColumnResolverClasses()
    {
	// When the lookup finds nothing, the fallback lists eight column bean class names in a
	// HashSet, so their iteration order is not defined.
	Collection<String> implClasses = IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(
		"com.aldavio.brokerrestrictions.generic.data.IBrokerRestrictionColumnDataBean");

	if (CollectionUtils.isEmpty(implClasses))
	{
	    implClasses = new HashSet<String>();
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupAccountBean");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupBrokerBean");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupNotesBean");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupQuantityBean");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupSeverityBean");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupSideBean");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDataGroupSymbolBean");
	    implClasses.add("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionUDFColumnDataBean");
	}

	return implClasses;
    }

    /**
     * Wraps the given column descriptions in a table ConfigDescription that is edited with
     * SimpleTable in a pop-up dialog. Each column whose key appears in primaryKey has its custom
     * property map set to a new map holding only isKeyColumn=true. Columns are added in the given
     * order and are changed in place, so a caller that reuses them will see the key flag.
     */
    public static ConfigDescription createSimpleTableConfigDescription(String key, List<ConfigDescription> tableColumns, String... primaryKey)
    {
	ConfigDescription tableConfigDesc = new ConfigDescription();
	tableConfigDesc.setKey(key);

	List<String> primaryKeyList = new ArrayList<String>();

	// With no varargs, primaryKey is an empty array; only an explicit null reaches the empty
	// default. In both cases no column is marked as a key. The list from Arrays.asList is
	// fixed-size but is only read through contains.
	if (primaryKey != null)
	{
	    primaryKeyList = Arrays.asList(primaryKey);
	}

	// tableColumns must not be null, because it is iterated without a check.
	for (ConfigDescription column : tableColumns)
	{
	    if (primaryKeyList.contains(column.getKey()))
	    {
		Map<String, Object> customPropertyMap = new HashMap<String, Object>();
		customPropertyMap.put("isKeyColumn", true);
		column.setCustomPropertyMap(customPropertyMap);
	    }

	    tableConfigDesc.addChild(column);
	}

	tableConfigDesc.setType(Config.class);
	tableConfigDesc.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DISPLAY_CUSTOM_EDITOR_AS_POP_UP.getKey(), true);
	tableConfigDesc.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DISPLAY_CUSTOM_EDITOR_POP_UP_AS_DIALOG.getKey(), true);

	// The editor property carries the table description itself under "configDescriptor", so the
	// SimpleTable editor receives the same object that holds this property.
	String editorClassName = SimpleTable.class.getName();
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("configDescriptor", tableConfigDesc);
	EditorProperty prop = new EditorProperty(editorClassName, map);
	tableConfigDesc.setEditorProperty(prop);
	tableConfigDesc.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.IS_TABLE_CONFIG_DESCRIPTION.getKey(), true);
	return tableConfigDesc;

    }

    public static Config createDefaultBrokerRestrictionColumnResolverConfig()
    {
	// Each inner array is read as a pair: element 0 is the column name and element 1 is the
	// resolver class name. Going through a HashMap drops duplicate column names, keeping the last
	// resolver given. For example, two pairs named "Symbol" give one Symbol row.
	String[][] arrayValues = ConfigConstants.DefaultValues.BROKER_RESTRICTION_COLUMNS_VALUE;
	Map<String, String> columnResolverMap = new HashMap<String, String>();

	for (int i = 0; i < arrayValues.length; i++)
	{
	    columnResolverMap.put(arrayValues[i][0], arrayValues[i][1]);
	}

	Config tableConfig = new Config();
	tableConfig.setKey("Broker Restriction Columns");

	// Row order follows HashMap iteration, not the order of the constant array, so the default
	// column rows come out in no defined order.
	for (Map.Entry<String, String> mapEntry : columnResolverMap.entrySet())
	{
	    Config rowConfig = new Config();
	    rowConfig.setKey("Broker Restriction Columns");

	    Config columnCD = new Config();
	    columnCD.setKey("Column Name");
	    columnCD.setValue(mapEntry.getKey());
	    rowConfig.addChild(columnCD);

	    Config columnResolverCD = new Config();
	    columnResolverCD.setKey("Column Resolver Class Name");
	    columnResolverCD.setValue(mapEntry.getValue());
	    rowConfig.addChild(columnResolverCD);

	    Config argument = new Config();
	    argument.setKey("Argument");
	    // Every default row starts with an empty Argument, so only the column name and resolver
	    // class carry data.
	    argument.setValue("");
	    rowConfig.addChild(argument);

	    tableConfig.addChild(rowConfig);
	}
	tableConfig.setId("Broker Restriction Columns");

	return tableConfig;
    }

    /**
     * Builds a one-row summary table: tab name "Order", grouping columns and level-one columns
     * taken from the constants, and an empty level-two list. The constant arrays are copied into
     * new ArrayLists, so edits to the stored values do not touch the constants.
     */
    public static Config createSummaryTableDefaultConfig()
    {
	Config tableConfig = new Config();
	tableConfig.setKey("Details of Summary Table");

	Config rowConfig = new Config();
	rowConfig.setKey("Details of Summary Table");

	Config tabCD = new Config();
	tabCD.setKey("Summary Section Tab Name");
	tabCD.setValue("Order");
	rowConfig.addChild(tabCD);

	Config groupByCD = new Config();
	groupByCD.setKey("List of Columns for grouping Summary Tab");
	List<String> groupList = new ArrayList<String>();
	groupList.addAll(Arrays.asList(ConfigConstants.DefaultValues.SUMMARY_TABLE_GROUP_LIST_VALUE));
	groupByCD.setValue(groupList);
	rowConfig.addChild(groupByCD);

	Config levelOneColumnCD = new Config();
	levelOneColumnCD.setKey("List of Level One Columns");
	List<String> lvlOnelist = new ArrayList<String>();
	lvlOnelist.addAll(Arrays.asList(ConfigConstants.DefaultValues.SUMMARY_TABLE_LEVEL_ONE_COLUMNS_VALUE));
	levelOneColumnCD.setValue(lvlOnelist);
	rowConfig.addChild(levelOneColumnCD);

	Config levelTwoColumnCD = new Config();
	levelTwoColumnCD.setKey("List of Level Two Columns");
	List<String> lvlTwo = new ArrayList<String>();
	levelTwoColumnCD.setValue(lvlTwo);
	rowConfig.addChild(levelTwoColumnCD);

	tableConfig.addChild(rowConfig);
	tableConfig.setId("Details of Summary Table");
	return tableConfig;
    }

    /** Returns column names from config. */
    public static List<String> getBrokerRestrictionSummaryColumnNames()
    {
	List<String> columnNames = new ArrayList<String>();

	try
	{
	    // Only the first Config returned at the global properties path is read. If the set holds
	    // more than one, which one is used depends on the set's iteration order.
	    Set<Config> configs = CacheManager.getInstance().getConfigs("/Broker Restrictions Utility/Global Properties", true);
	    Config brokerRestrictionsConfig = null;

	    if ((configs != null) && (configs.size() > 0))
	    {
		brokerRestrictionsConfig = configs.iterator().next();
		Config columnsTable = brokerRestrictionsConfig.getChild("Broker Restriction Columns");

		if (columnsTable != null)
		{
		    // The child's value is expected to be the table Config itself, with rows shaped like
		    // those from createDefaultBrokerRestrictionColumnResolverConfig. A null or non-Config
		    // value throws inside the try, and is caught and logged below.
		    Config tableDetails = (Config) columnsTable.getValue();

		    for (int i = 0; i < tableDetails.getChildCount(); i++)
		    {
			Config tableRow = tableDetails.getChild(i);
			Config columnName = tableRow.getChild("Column Name");

			if (columnName != null)
			{
			    // A Column Name cell with a null value throws here. The loop then stops, and the
			    // names gathered so far are returned.
			    columnNames.add(columnName.getValue().toString());
			}
		    }
		}
	    }
	}
	catch (Exception e)
	{
	    // Any failure is logged and swallowed, so callers always get a list, never null, but it
	    // may be empty or partial.
	    Log.error(BrokerAvailabilityConfigUtil.class.getName(), "getBrokerRestrictionSummaryColumnNames", "Error while getting values of Column Names ", e);
	}

	return columnNames;
    }

    /** Returns summary tab names from config. */
    public static List<String> getBrokerRestrictionSummaryTabs()
    {
	List<String> tabNames = new ArrayList<String>();

	try
	{
	    Set<Config> configs = CacheManager.getInstance().getConfigs("/Broker Restrictions Utility/Global Properties", true);
	    Config brokerRestrictionsConfig = null;

	    if ((configs != null) && (configs.size() > 0))
	    {
		brokerRestrictionsConfig = configs.iterator().next();

		// Reads the rows written by createSummaryTableDefaultConfig. With only the default row,
		// the result is ["Order"].
		Config summaryTable = brokerRestrictionsConfig.getChild("Details of Summary Table");

		if (summaryTable != null)
		{
		    Config tableDetails = (Config) summaryTable.getValue();

		    for (int i = 0; i < tableDetails.getChildCount(); i++)
		    {
			Config tableRow = tableDetails.getChild(i);
			Config tabName = tableRow.getChild("Summary Section Tab Name");

			if (tabName != null)
			{
			    tabNames.add(tabName.getValue().toString());
			}
		    }
		}
	    }
	}
	catch (Exception e)
	{
	    // As with the column names, errors are logged, and the caller receives whatever tab names
	    // were collected before the failure.
	    Log.error(BrokerAvailabilityConfigUtil.class.getName(), "getBrokerRestrictionSummaryTabs", "Error while getting values of Tab Names ", e);
	}

	return tabNames;
    }

    /**
     * @return returns {@link ValueProvider} whose {@link ValueProvider#getValue()}
     *         should return all possible destinations
     */
    public static ValueProvider getDestinations()
    {
	// Destinations are fetched once, when the provider is built, and every getValue call returns
	// that same list.
	final List<String> destinations = DestinationUtility.getInstance().getStandardDestinations();

	return new ValueProvider()
	{
	    private static final long serialVersionUID = 1L;

	    @SuppressWarnings("unchecked")
	    public List<?> getValue()
	    {
		return destinations;
	    }

	    public boolean isSortable()
	    {
		return true;
	    }
	};
    }

    /**
     * @return returns {@link ValueProvider} whose {@link ValueProvider#getValue()}
     *         should return an empty entry and the {@link ROUTING} types
     */
    public static ValueProvider getDestinationTypes()
    {

	// The empty string comes first so the editor can offer a blank choice, then the three ROUTING
	// values in a fixed order. The list is built once and shared by every getValue call.
	final List<String> typeList = new ArrayList<String>();
	typeList.add("");
	typeList.add(ROUTING.BROKER_ALGO);
	typeList.add(ROUTING.DESTINATION_ALGO);
	typeList.add(ROUTING.SPECIFIC);
	ValueProvider destinationTypeList = new ValueProvider()
	{
	    public boolean isSortable()
	    {
		return true;
	    }

	    public List<?> getValue()
	    {
		return typeList;
	    }
	};

	return destinationTypeList;
    }

    /**
     * @return sorted ids of the configured destinations, excluding user and
     *         group configs
     */
    public static List<String> getConfiguredDestinations()
    {
	List<String> specficDestinations = new ArrayList<String>();

	try
	{
	    try
	    {
		// Registration is attempted on every call. If it fails, the error is only logged and the
		// lookup below still runs.
		CacheManager.getInstance().registerCDForCaching("/Destination");
	    }
	    catch (Exception e)
	    {
		Log.error(BrokerAvailabilityConfigUtil.class.getName(), "getConfiguredDestinations",
			"Exception occurred while registering '/Destination' config description to cache manager" + e.getMessage());
	    }

	    Set<Config> configs = CacheManager.getInstance().getConfigs("/Destination", true);

	    if ((configs != null) && (configs.size() > 0))
	    {
		for (Config config : configs)
		{
		    // Only configs that are neither user-level nor group-level contribute their id.
		    if (!(config.isUserConfig() || config.isGroupConfig()))
		    {
			specficDestinations.add(config.getId());
		    }

		}
	    }
	}

	catch (Exception e)
	{
	    Log.error(BrokerAvailabilityConfigUtil.class.getName(), "getConfiguredDestinations", "Error while getting values of Destination node ", e);
	}

	// Sorting runs even after a failure, so the result is always a sorted list in natural String
	// order, possibly empty.
	Collections.sort(specficDestinations);
	return specficDestinations;
    }

    /**
     * @return sorted ids of the configured broker algos, excluding user and
     *         group configs
     */
    public static List<String> getConfiguredBrokerAlgos()
    {

	List<String> brokerAlgos = new ArrayList<String>();
	try
	{
	    try
	    {
		// Same steps as getConfiguredDestinations, applied to the broker algo path: register,
		// read, filter out user and group configs, sort.
		CacheManager.getInstance().registerCDForCaching("/BrokerAlgos/Config");
	    }
	    catch (Exception e)
	    {
		Log.error(BrokerAvailabilityConfigUtil.class.getName(), "getConfiguredBrokerAlgos",
			"Exception occurred while registering /BrokerAlgos/Config config description to cache manager" + e.getMessage());
	    }
	    Set<Config> configs = CacheManager.getInstance().getConfigs("/BrokerAlgos/Config", true);

	    if ((configs != null) && (configs.size() > 0))
	    {
		for (Config config : configs)
		{
		    // As for destinations, user and group configs are left out, and only the ids of the
		    // remaining configs are collected.
		    if (!(config.isUserConfig() || config.isGroupConfig()))
		    {
			brokerAlgos.add(config.getId());
		    }

		}
	    }

	}
	catch (Exception e)
	{
	    Log.error(BrokerAvailabilityConfigUtil.class.getName(), "getConfiguredDestinations", "Error while getting values of Destination node ", e);
	}

	// Sorted in natural String order even when the lookup threw and the list is empty.
	Collections.sort(brokerAlgos);
	return brokerAlgos;
    }

    /**
     * Display strings for the routing types. getDestinationTypes lists them after a blank entry.
     */
    public interface ROUTING
    {
	String BROKER_ALGO = "Broker Algo";
	String DESTINATION_ALGO = "Destination Algo";
	String SPECIFIC = "Specific";
    }
}
