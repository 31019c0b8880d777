/*
 * Builds the configuration descriptions for the broker restrictions utility and keeps the stored
 * configuration in step with them. getConfigDescriptions returns two top-level nodes: a
 * single-instance Global Properties node and a global Severity Settings node. Each one is filled
 * by a chain of private add/get helpers, and each helper attaches its children to the node it is
 * passed. After the Global Properties tree is built, its stored config is reconciled. If nothing
 * is stored yet, the defaults are saved; otherwise missing children are added and null values get
 * their defaults, and the result is saved only when something changed. The inner validator classes
 * check Priority, Indicator and column-list values against the other rows or the known column
 * names.
 */
package configdescriptor;

import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.EditorProperty;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.IPropertyValidator;
import com.aldavio.configuration.ValueProvider;
import com.aldavio.configuration.cache.data.CacheManager;
import com.aldavio.library.brokerrestrictions.configuration.BrokerRestrictionsUtilityPropertyValidator;
import com.aldavio.library.brokerrestrictions.configuration.ConfigConstants;
import com.aldavio.library.brokerrestrictions.generic.DefaultBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.DefaultBrokerAvailabilityManagerFactory;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilityConfigUtil;
import com.aldavio.utils.role.IAccessControlPlugin;
import com.aldavio.utils.role.PluginAccessManager;
import com.aldavio.utils.role.PluginAccessTemplateUtil;
import com.aldavio.utils.role.Role;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is responsible for building out the config description.
 */
public class BrokerRestrictionsUtilityConfigDescriptor implements ConfigDescriptor, IAccessControlPlugin {
	private static final long serialVersionUID = 1L;
	/**
	 * Simple name of the runtime class, so a subclass logs under its own name. The migration
	 * helpers use it as the log source.
	 */
	protected final String CLASS_NAME = this.getClass().getSimpleName();

	/**
	 * Builds nothing itself; every description is created fresh on each call to
	 * getConfigDescriptions.
	 */
	public BrokerRestrictionsUtilityConfigDescriptor() {
	}

	/**
	 * This returns a list of ConfigDescription objects that define the
	 * configuration.
	 */
	public List<ConfigDescription> getConfigDescriptions() {
		// Passed into the log calls and down to the migration helpers, so their messages name this
		// entry point.
		final String method = "getConfigDescriptions";
		// This key must match the one set in createGlobalPropertiesParent. A failure here is only
		// logged, so the descriptions are still built and returned.
		try {
			CacheManager.getInstance().registerCDForCaching("/Broker Restrictions Utility/Global Properties");
		} catch (Exception e) {
			Log.error("BrokerRestrictionsUtilityConfigDescriptor", "getConfigDescriptions",
					"Exception occurred while registering BrokerRestrictions -  GLOBAL_PROPERTIES config description"
							+ " to cache manager" + e.getMessage());
		}
		// Create the ConfigDescription list that this method returns.
		List<ConfigDescription> configDescriptions = new ArrayList<ConfigDescription>();

		// Create the top level node for Global Properties.
		ConfigDescription accountsUtilityParent = createGlobalPropertiesParent();

		// Create the General Properties.
		addGeneralProperties(accountsUtilityParent);
		
		//Client side validator settings.
		addClientSideValidatorProperties(accountsUtilityParent);
		
		// Create the Accounts Update Properties.
		addAccountsUpdateProperties(accountsUtilityParent);
		
		// Create the Broker Restrictions Update Properties.
		addBrokerRestrictionsUpdateProperties(accountsUtilityParent);
		
		// Runs after the four section helpers, so its children are appended after theirs in the
		// same child list that reviewExistingConfigData later walks.
		addGlobalSettingCD(accountsUtilityParent);
		// Add a validator
		accountsUtilityParent.setPropertyValidator(new BrokerRestrictionsUtilityPropertyValidator());

		// The returned list holds exactly two nodes: the Global Properties parent first, then the
		// Severity Settings tree.
		configDescriptions.add(accountsUtilityParent);
		// The Severity Settings tree is built fresh here and is never passed to
		// updateExistingConfigData, so this class does not migrate its stored data.
		configDescriptions.add(getSeveritySettingsCD());
		// Update any missing config data.
		String taskDescription = "Updating Broker Restrictions Utility Configurations";
		// Migration must come after the whole tree is built, because it walks the parent's
		// children. Any Throwable is logged with the key, so a storage failure does not stop the
		// descriptions from being returned.
		try {
			updateExistingConfigData(accountsUtilityParent, taskDescription, method);
		} catch (Throwable t) {
			Log.error(CLASS_NAME, method, "Problem encountered while migrating properties for key {0}: {1}", t,
					accountsUtilityParent.getKey(), t.getMessage());
		}

		// return the list
		return configDescriptions;
	}

	@Override
	public Map<Role, PluginAccessManager.Permission> getDefaultAccessLevels() {
		// Every role gets the levels of the admin-only plugin template, as returned by
		// getAdimOnlyPluginTemplate.
		return PluginAccessTemplateUtil.getAdimOnlyPluginTemplate();
	}
	
	/**
	 * This creates a top level config description node for Global Properties.
	 * 
	 * @return the newly created node
	 */
	private ConfigDescription createGlobalPropertiesParent() {
		// The key set here is also the key that updateExistingConfigData loads and saves under.
		// The node is single-instance and cannot be assigned to users.
		ConfigDescription cd = new ConfigDescription();
		cd.setKey("/Broker Restrictions Utility/Global Properties");
		cd.setMultipleInstances(false);
		cd.setAssignability(ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE);
		return cd;
	}

	/**
	 * This creates the General Properties section.
	 * 
	 * @param parent
	 */
	private void addGeneralProperties(ConfigDescription parent) {
		// Shared by the three children below, so they appear under one category heading.
		String category = "General Properties";

		{
			// Each brace block keeps one property's local variable in its own scope, so a name
			// cannot leak into the next block.
			ConfigDescription updateWaitTime = new ConfigDescription();
			updateWaitTime.setKey("UpdateWaitTime");
			updateWaitTime.setCategory(category);
			updateWaitTime.setRequired(false);
			// Typed as double, so fractional seconds are accepted. The default comes from the
			// shared constants class.
			updateWaitTime.setType(double.class);
			updateWaitTime.setVariableName("UpdateWaitTime");
			updateWaitTime.setEditableValues(true);
			updateWaitTime.setDefaultValue(ConfigConstants.BrokerRestrictionsUpdateValues.UPDATE_WAIT_TIME);
			updateWaitTime.setDisplayName("Wait time before the actual updating (in seconds)");
			updateWaitTime
					.setDescription("Upon the update request, we wait for this time before actually updating the "
							+ "account data and broker restrictions.");
			parent.addChild(updateWaitTime);
		}

		{
			ConfigDescription brokersDelimiter = new ConfigDescription();
			brokersDelimiter.setKey("BrokerDelimiter");
			brokersDelimiter.setCategory(category);
			brokersDelimiter.setRequired(false);
			brokersDelimiter.setType(String.class);
			brokersDelimiter.setVariableName("brokersDelimiter");
			brokersDelimiter.setEditableValues(true);
			// A comma is the default. Per the description, the same value also splits manager
			// codes, so a change here affects both parsings.
			brokersDelimiter.setDefaultValue(",");
			brokersDelimiter.setDisplayName("Delimiter between the brokers");
			brokersDelimiter
					.setDescription("The delimiter between the brokers. This property value is also used to "
							+ "delimit values of Manager codes");
			parent.addChild(brokersDelimiter);
		}

		{
			ConfigDescription assetTypeSMFColumn = new ConfigDescription();
			assetTypeSMFColumn.setKey("AssetTypeSMFColumn");
			assetTypeSMFColumn.setCategory(category);
			assetTypeSMFColumn.setRequired(false);
			assetTypeSMFColumn.setType(String.class);
			assetTypeSMFColumn.setVariableName("assetTypeSMFColumn");
			assetTypeSMFColumn.setEditableValues(true);
			// The default column name is used when no value is stored; reviewExistingConfigData
			// also writes it back into a stored null.
			assetTypeSMFColumn.setDefaultValue("ASSET_CATEGORY");
			assetTypeSMFColumn.setDisplayName("SMF Column to retrieve the Asset Type from");
			assetTypeSMFColumn
					.setDescription("The SMF column to retrieve the Asset Type, which will be used in the broker "
							+ "restriction rule");
			parent.addChild(assetTypeSMFColumn);
		}
	}
	
	/**
	 * This creates the Client Side Validator Properties section.
	 * 
	 * @param parent
	 */
	private void addClientSideValidatorProperties(ConfigDescription parent) {
		String category = "Client Side Validator Properties";

		{
			String description = "If orders are being sent out while the data upload processing is taking place, this "
					+ "property controls whether the user will see a soft warning (asking them if they want to continue) "
					+ "or will stop the routing of the order(s).";
			// Each warning-level combo gets its own provider instance from
			// createWarningValueProvider, but both providers list the same values.
			ConfigDescription dataUploadWarningLevel = ConfigDescriptionFactory.createComboBoxConfigDescription(
					"DataUploadWarningLevel", String.class, createWarningValueProvider(),
					category, description, true, false);
			dataUploadWarningLevel.setDisplayName("Order routing during data upload warning level");
			// The default is stored as the constant's name string, so it has to be one of the
			// strings returned by getWarningLevels.
			dataUploadWarningLevel.setDefaultValue(ConfigConstants.WarningLevel.SOFT_WARNING.getName());
			parent.addChild(dataUploadWarningLevel);
		}

		{
			String description = "If an order is being routed to a destination that has not yet been configured to "
					+ "a broker code, this property controls whether the user will see a soft warning "
					+ "(asking them if they want to continue) or will stop the routing of the order(s).";
			ConfigDescription missingBrokerCodeWarningLevel = ConfigDescriptionFactory
					.createComboBoxConfigDescription(
							"MissingDestinationConfigWarningLevel", String.class,
							createWarningValueProvider(), category, description, true, false);
			missingBrokerCodeWarningLevel.setDisplayName("Missing broker code to destination warning level");
			missingBrokerCodeWarningLevel.setDefaultValue(ConfigConstants.WarningLevel.SOFT_WARNING.getName());
			parent.addChild(missingBrokerCodeWarningLevel);
		}
	}

	/**
	 * Returns a value provider that can be used to select a warning level on
	 * the client side validator.
	 * 
	 * @return the created value provider
	 */
	private ValueProvider createWarningValueProvider() {
		// isSortable reports false, but getValue already sorts alphabetically, so the options
		// appear in that order.
		ValueProvider vp = new ValueProvider() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isSortable() {
				return false;
			}

			@Override
			public List<?> getValue() {
				// The values are copied into a new list before sorting, so Collections.sort never
				// reorders the collection that getWarningLevels returns.
				List<String> values = new ArrayList<String>();
				values.addAll(ConfigConstants.WarningLevel.getWarningLevels());
				Collections.sort(values);
				return values;
			}
		};
		return vp;
	}

	/**
	 * This creates the Accounts Update Properties section.
	 * 
	 * @param parent
	 */
	private void addAccountsUpdateProperties(ConfigDescription parent) {
		String category = "Accounts Update Properties";

		{
			ConfigDescription managerCodeUDF = new ConfigDescription();
			managerCodeUDF.setKey("ManagerCodeUDF");
			managerCodeUDF.setCategory(category);
			// Required, unlike the General Properties entries. Each UDF name is paired with a
			// numeric tag property added right after it.
			managerCodeUDF.setRequired(true);
			managerCodeUDF.setType(String.class);
			managerCodeUDF.setVariableName("ManagerCodeUDF");
			managerCodeUDF.setEditableValues(true);
			managerCodeUDF.setDefaultValue("PM Managers");
			managerCodeUDF.setDisplayName("Manager Code(s) UDF");
			managerCodeUDF
					.setDescription("Specifies the UDF tag to stamp the account managers on the parent order row");
			parent.addChild(managerCodeUDF);

			ConfigDescription managerCodeTag = new ConfigDescription();
			managerCodeTag.setKey("ManagerCodeTag");
			managerCodeTag.setCategory(category);
			// Boxed Integer, with no setRequired call, so this keeps the ConfigDescription default
			// for required.
			managerCodeTag.setType(Integer.class);
			managerCodeTag.setVariableName("ManagerCodeTag");
			managerCodeTag.setEditableValues(true);
			managerCodeTag.setDefaultValue(ConfigConstants.AccountsUpdateValues.DEFAULT_MANAGER_CODE_TAG);
			managerCodeTag.setDisplayName("Manager Code(s) Tag");
			managerCodeTag
					.setDescription("Specifies the negative tag to stamp the account managers on orders coming "
							+ "in from the OMS");
			// Any value that getIntValue can read is valid (null return). Any exception it throws
			// becomes the error message.
			managerCodeTag.setPropertyValidator(new IPropertyValidator() {
				private static final long serialVersionUID = 1L;

				@Override
				public String validate(Config config) {
					try {
						config.getIntValue();
					} catch (Exception e) {
						return "The Manager Code(s) Tag must be an integer value.";
					}
					return null;
				}
			});
			parent.addChild(managerCodeTag);
		}

		{
			ConfigDescription strategyUDF = new ConfigDescription();
			strategyUDF.setKey("StrategyUDF");
			strategyUDF.setCategory(category);
			strategyUDF.setRequired(true);
			strategyUDF.setType(String.class);
			strategyUDF.setVariableName("StrategyUDF");
			strategyUDF.setEditableValues(true);
			strategyUDF.setDefaultValue("Account Strategy");
			strategyUDF.setDisplayName("Account Strategy UDF");
			strategyUDF.setDescription("Specifies the UDF tag to stamp the account strategy on the parent order row");
			parent.addChild(strategyUDF);

			ConfigDescription accountStrategyTag = new ConfigDescription();
			accountStrategyTag.setKey("StrategyTag");
			accountStrategyTag.setCategory(category);
			// Same pattern as the manager-code tag: an Integer type and a validator that only
			// checks integer parsing.
			accountStrategyTag.setType(Integer.class);
			accountStrategyTag.setVariableName("AccountStrategyTag");
			accountStrategyTag.setEditableValues(true);
			accountStrategyTag.setDefaultValue(ConfigConstants.AccountsUpdateValues.DEFAULT_STRATEGY_TAG);
			accountStrategyTag.setDisplayName("Account Strategy Tag");
			accountStrategyTag
					.setDescription("Specifies the negative tag to stamp the account strategy on orders "
							+ "coming in from the OMS");
			accountStrategyTag.setPropertyValidator(new IPropertyValidator() {
				private static final long serialVersionUID = 1L;

				@Override
				public String validate(Config config) {
					try {
						config.getIntValue();
					} catch (Exception e) {
						return "The Account Strategy Tag must be an integer value.";
					}
					return null;
				}
			});
			parent.addChild(accountStrategyTag);
		}
	}

	/**
	 * This creates the Broker Restrictions Update Properties section.
	 * 
	 * @param parent
	 */
	private void addBrokerRestrictionsUpdateProperties(ConfigDescription parent) {
		String category = "Broker Restrictions Update Properties";

		{
			ConfigDescription restrictedBrokersTag = new ConfigDescription();
			restrictedBrokersTag.setKey("RestrictedBrokersTag");
			restrictedBrokersTag.setCategory(category);
			restrictedBrokersTag.setRequired(false);
			// Uses the primitive int type, unlike the Integer-typed tags in the Accounts Update
			// section.
			restrictedBrokersTag.setType(int.class);
			restrictedBrokersTag.setVariableName("RestrictedBrokersTag");
			restrictedBrokersTag.setEditableValues(true);
			restrictedBrokersTag.setDefaultValue(ConfigConstants.BrokerRestrictionsUpdateValues.RESTRICTED_BROKERS_TAG);
			// Rejects only values that getIntValue cannot read. Negative numbers are accepted,
			// because no sign check is made.
			restrictedBrokersTag.setPropertyValidator(new IPropertyValidator() {
				private static final long serialVersionUID = 1L;

				@Override
				public String validate(Config config) {
					try {
						config.getIntValue();
					} catch (Exception e) {
						return "Restricted Brokers Tag must be an integer value.";
					}
					return null;
				}
			});
			
			restrictedBrokersTag.setDisplayName("Restricted brokers tag on the inbound ticket");
			restrictedBrokersTag.setDescription("The restricted brokers tag on the inbound ticket.");
			parent.addChild(restrictedBrokersTag);
		}

		
		{
			ConfigDescription directedBrokersTag = new ConfigDescription();
			directedBrokersTag.setKey("DirectedBrokersTag");
			directedBrokersTag.setCategory(category);
			directedBrokersTag.setRequired(false);
			directedBrokersTag.setType(int.class);
			directedBrokersTag.setVariableName("DirectedBrokersTag");			
			directedBrokersTag.setEditableValues(true);
			// Default taken from the same constants class as the restricted tag. Both tags share
			// the integer-only validation rule.
			directedBrokersTag.setDefaultValue(ConfigConstants.BrokerRestrictionsUpdateValues.DIRECTED_BROKERS_TAG);
			directedBrokersTag.setPropertyValidator(new IPropertyValidator() {
				private static final long serialVersionUID = 1L;

				@Override
				public String validate(Config config) {
					try {
						config.getIntValue();
					} catch (Exception e) {
						return "Directed Brokers Tag must be an integer value.";
					}
					return null;
				}
			});
			directedBrokersTag.setDisplayName("Directed brokers tag on the inbound ticket");
			directedBrokersTag.setDescription("The directed brokers tag on the inbound ticket.");
			parent.addChild(directedBrokersTag);
		}
		
		{
			ConfigDescription restrictedBrokersUDF = new ConfigDescription();
			// The key RestrictedBroker differs from the variable name RestrictedBrokersUDF.
			// Migration matches stored children by key, so renaming the key would add a second,
			// fresh child.
			restrictedBrokersUDF.setKey("RestrictedBroker");
			restrictedBrokersUDF.setCategory(category);
			restrictedBrokersUDF.setRequired(false);
			restrictedBrokersUDF.setType(String.class);
			restrictedBrokersUDF.setVariableName("RestrictedBrokersUDF");			
			restrictedBrokersUDF.setEditableValues(true);
			restrictedBrokersUDF.setDefaultValue("RESTRICTED_BROKER");
			restrictedBrokersUDF.setDisplayName("Restricted broker UDF on the bss");
			restrictedBrokersUDF.setDescription("The restricted broker UDF on the bss.");
			parent.addChild(restrictedBrokersUDF);
		}
		
		{
			ConfigDescription directedBrokersUDF = new ConfigDescription();
			// Key DirectedBroker is what stored config is matched on. Its default UDF name is
			// written into any stored null value.
			directedBrokersUDF.setKey("DirectedBroker");
			directedBrokersUDF.setCategory(category);
			directedBrokersUDF.setRequired(false);
			directedBrokersUDF.setType(String.class);
			directedBrokersUDF.setVariableName("DirectedBrokersUDF");			
			directedBrokersUDF.setEditableValues(true);
			directedBrokersUDF.setDefaultValue("DIRECTED_BROKER");
			directedBrokersUDF.setDisplayName("Directed broker UDF on the bss");
			directedBrokersUDF.setDescription("The directed broker UDF on the bss.");
			parent.addChild(directedBrokersUDF);
		}
	}

	/**
	 * Throws whatever the config manager throws; getConfigDescriptions catches and logs it.
	 */
	private void updateExistingConfigData(ConfigDescription parentCD, String taskDescription, String method)
			throws Throwable {
		String key = parentCD.getKey();
		IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();

		// A null result means nothing has been stored under this key yet. In that case the full
		// default tree is saved and the review step is skipped.
		Config existingConfigs = configMgr.loadSingleInstanceConfig(key);
		if (existingConfigs == null) {
			Log.notice(CLASS_NAME, method, "Storing default configuration data for {0}", taskDescription);
			Config defaultConfig = createConfigDataNode(parentCD);
			storeConfigurations(configMgr, defaultConfig);
			return;
		}
		// Reached only when stored config exists, so missing or empty properties can be patched in
		// place.
		reviewExistingConfigData(configMgr, parentCD, existingConfigs, taskDescription, method);
	}

	/**
	 * For each described child there are three cases: it is absent from storage, so it is added
	 * with its default; it is stored with a null value and has a non-null default, so the default
	 * is set; or it is left alone. For example, if BrokerDelimiter is missing and
	 * AssetTypeSMFColumn is null, both are fixed and the set becomes {AssetTypeSMFColumn,
	 * BrokerDelimiter}. Stored children with no matching description are kept untouched.
	 */
	private void reviewExistingConfigData(IConfigManager configMgr, ConfigDescription parentCD,
			Config existingConfigs, String taskDescription, String method) throws Throwable {
		// A TreeSet, so the logged key list is de-duplicated and alphabetically ordered.
		Set<String> updatedPropertyIDs = new TreeSet<String>();
		List<ConfigDescription> properties = parentCD.getChildren();
		for (ConfigDescription property : properties) {
			String key = property.getKey();
			/* Find the child */
			Config existingChild = existingConfigs.getChild(key);
			if (existingChild == null) {
				// The child's whole default config is built, but createChildConfigProperty copies
				// only its key and value into the stored tree.
				Config parentConfigProperty = property.getDefaultConfig();
				existingConfigs.addChild(createChildConfigProperty(parentConfigProperty));
				updatedPropertyIDs.add(key);
				continue;
			}
			/* THE CHILD HAS ALREADY BEEN CONFIGURED */
			Object currentValue = existingChild.getValue();
			// Only null values are filled. A non-null stored value is kept, even if it differs
			// from the current default.
			if (currentValue == null) {
				currentValue = property.getDefaultValue();
				// When the default is also null the child stays null, and it does not count as an
				// update.
				if (currentValue != null) {
					existingChild.setValue(property.getDefaultValue());
					updatedPropertyIDs.add(key);
				}
			}
		}
		/* if all the properties match return. */
		boolean isSaveRequired = !updatedPropertyIDs.isEmpty();
		// Skips saving when every described property was already present and non-null, so an
		// unchanged store is not rewritten on each call.
		if (!isSaveRequired) {
			return;
		}
		/* else add the new properties and store config data. */
		String message = MessageFormat.format("{0}: New property IDs added = {1}", taskDescription,
				updatedPropertyIDs.toString());
		Log.notice(CLASS_NAME, method, message);

		// Save the data.
		storeConfigurations(configMgr, existingConfigs);

	}
	
	/**
	 * Wraps the single node in a set, because saveConfig takes a set of configs.
	 */
	private void storeConfigurations(IConfigManager configMgr, Config config) throws Throwable {
		Set<Config> configs = new HashSet<Config>();
		configs.add(config);
		configMgr.saveConfig(configs); 
	}

	private Config createConfigDataNode(ConfigDescription parent) {
		// Builds the full default tree from the description. The id GLOBAL and the global flag are
		// set only when isGlobal reports true.
		Config globalConfig = parent.getDefaultConfig();
		if (parent.isGlobal()) {
			globalConfig.setId("GLOBAL");
			globalConfig.setGlobal(true);
		}
		return globalConfig;
	}

	private Config createChildConfigProperty(Config parentConfigProperty) {
		// Only key and value are set on the new node; any other attributes of the default config
		// are not set here.
		Config childConfig = new Config();
		childConfig.setKey(parentConfigProperty.getKey());
		childConfig.setValue(parentConfigProperty.getValue());
		return childConfig;
	}

	private void addGlobalSettingCD(ConfigDescription globalPropertiesParent) {
		// Arguments are name, value provider, type, category, description, two flags, and the
		// default value. The default is the fully qualified name of the default factory class.
		globalPropertiesParent.addComboBoxFieldDescription("Broker Availability Manager Factory Class",
				BrokerAvailabilityConfigUtil.getBrokerAvailabiltyFactoryClassesValueProvider(), String.class,
				"Instance Mapping",
				"Full path of Java class implementing IBrokerAvailabiltyManagerFactory.java", false, true,
				DefaultBrokerAvailabilityManagerFactory.class.getName());
		// Its default is the fully qualified name of the default manager class, offered from the
		// manager-class value provider.
		globalPropertiesParent.addComboBoxFieldDescription("Default Broker Availability Manager Class",
				BrokerAvailabilityConfigUtil.getBrokerAvailabiltyManagerClassesValueProvider(), String.class,
				"Instance Mapping",
				"Default Broker Availability Manager to be assumed. If the match is not found in AssetType-Manager mapping.",
				false, false, DefaultBrokerAvailabilityManager.class.getName());
		// These calls append children in this order after the combos above, mixing the Instance
		// Mapping, Password Settings, Validator Dialog Settings and Server Side Validator Settings
		// categories.
		addAssetTypeManagerMapping(globalPropertiesParent);
		globalPropertiesParent.addChild(getPasswordOverrideGroupCD());
		globalPropertiesParent.addChild(getOverridePasswordCD());
		addDestinationPassword(globalPropertiesParent);
		globalPropertiesParent.addChild(getPluginsCD());
		globalPropertiesParent.addChild(getAllowBackwardCompatabilityCD());
		addClientSideValidatorCD(globalPropertiesParent);
		globalPropertiesParent.addChild(getServerSideCD());
	}

	
	private ConfigDescription getAllowBackwardCompatabilityCD() {
		// A null category is passed, and the default is TRUE.
		return ConfigDescriptionFactory.createBooleanConfigDescription("Allow Backward Compatability", null, Boolean.TRUE, "If selected, Deligates the broker restriction resolving logic to RestrictedListManager API", false);		
	}
	
	private ConfigDescription getPluginsCD() {
		// This one list is both the default value and the provider's options, and the default
		// selection names the same five entries. Keep all three in step when adding a panel.
		List<String> plugins = new ArrayList<String>();
		plugins.add("CCW");
		plugins.add("Minder");
		plugins.add("OrderExecutionApp");
		plugins.add("Wave Optimizer");
		plugins.add("Pairs");

		ConfigDescription orderRoutingPanels = ConfigDescriptionFactory.createConfigDescription("Apply Colors to Order Routing Panels",
				List.class, null, plugins, "Select Order Rounting Panels to apply severity colors", false, null);
		orderRoutingPanels.setRequired(false);
		orderRoutingPanels.setEditableValues(true);
		// getValue returns the same captured list instance on each call. isSortable reports true.
		ValueProvider valueProvider = new ValueProvider() {
			@Override
			public List<?> getValue() {
				return plugins;
			}

			@Override
			public boolean isSortable() {
				return true;
			}
		};
		orderRoutingPanels.setValueProvider(valueProvider);
		orderRoutingPanels.setDefaultSelect(new String[] { "CCW", "Minder", "OrderExecutionApp", "Wave Optimizer",
				"Pairs" });
		return orderRoutingPanels;
	}

	private void addAssetTypeManagerMapping(ConfigDescription availabilityDescription) {
		// The AssetType and Manager combos become the two columns of a table. The array passed to
		// createTableConfigDescription names AssetType.
		ConfigDescription assetTypeCombo = ConfigDescriptionFactory.createComboBoxConfigDescription("AssetType", String.class,
				BrokerAvailabilityConfigUtil.getAssetTypesValueProvider(), "Instance Mapping", "AssetType", true, false);
		ConfigDescription managerClassCombo = ConfigDescriptionFactory.createComboBoxConfigDescription("Manager", String.class,
				BrokerAvailabilityConfigUtil.getBrokerAvailabiltyManagerClassesValueProvider(), "Instance Mapping",
				"Instance of IBrokerAvailabiltyManager", true, false);
		List<ConfigDescription> tableDesc = new ArrayList<>();
		tableDesc.add(assetTypeCombo);
		tableDesc.add(managerClassCombo);
		ConfigDescription assetTypeManagerTable = ConfigDescriptionFactory.createTableConfigDescription(
				"AssetType to Broker Availability Manager Map", tableDesc, new String[] { "AssetType" });
		assetTypeManagerTable.setCategory("Instance Mapping");
		assetTypeManagerTable.setDescription("AssetType to IBrokerAvailabiltyManager mapping.");
		availabilityDescription.addChild(assetTypeManagerTable);
	}
	
	private ConfigDescription getPasswordOverrideGroupCD() {
		// This set is captured by the provider and reused across getValue calls. It always
		// contains ALL, both initially and right after each clear.
		final Set<String> userNames = new HashSet<String>();
		userNames.add("ALL");

		ValueProvider valueProvider = new ValueProvider() {
			@Override
			public List<?> getValue() {
				// Rebuilds the set as ALL plus every group from the config manager. The result is
				// a HashSet copy, so order is unspecified; isSortable reports true.
				try {
					Set<String> userGroups = ConfigManagerFactory.getInstance().getConfigManager().getAllGroups();

					userNames.clear();
					userNames.add("ALL");
					for (String user : userGroups) {
						userNames.add(user);
					}
					return new ArrayList<String>(userNames);
				} catch (Exception e) {
					Log.error(GroupsConfigDescriptor.class.getName(), "getValue",
							"Failed fetching the userGroups, Reason : " + e.getMessage());
				}
				return new ArrayList<String>(userNames);
			}

			@Override
			public boolean isSortable() {
				return true;
			}
		};
		// Both the default value and the default selection are ALL, which matches the entry the
		// provider always includes.
		List<String> defaultGroups = new ArrayList<String>();
		defaultGroups.add("ALL");
		ConfigDescription passwordOverrideGroup = ConfigDescriptionFactory.createConfigDescription(
				"Password Override Group",
				List.class, "Password Settings",
				defaultGroups, "List of UserGrops elligible for Password.", false, null);
		passwordOverrideGroup.setRequired(false);
		passwordOverrideGroup.setValueProvider(valueProvider);
		passwordOverrideGroup.setDefaultSelect(new String[] { "ALL" });
		return passwordOverrideGroup;
	}
	
	private ConfigDescription getOverridePasswordCD() {
		// A single password field in the Password Settings category, created with the non-required
		// flag false.
		ConfigDescription overridePassword = ConfigDescriptionFactory.createPassWordFieldConfigDescription(
				"Override Password", String.class, "Password Settings", "",
				"Password Value.", false);
		return overridePassword;
	}
	
	private void addDestinationPassword(ConfigDescription config) {
		// Only the Destination Type column gets a valueprovider editor property, filled from the
		// destination types. The Destination column uses the same editor class with no properties.
		Map<String, Object> destTypeEditorProperties = new HashMap<String, Object>();
		destTypeEditorProperties.put("valueprovider", BrokerAvailabilityConfigUtil.getDestinationTypes());

		EditorProperty desTypeComboBoxEditorProperty = new EditorProperty(
				"com.aldavio.library.brokerrestrictions.generic.config.DestinationsComboEditor",
				destTypeEditorProperties, null);
		ConfigDescription destinationType = ConfigDescriptionFactory.createCustomEditorConfigDescription(
				"Destination Type", desTypeComboBoxEditorProperty, String.class, null,
				null, "Destination Type", true);
		destinationType.setEditableValues(true);
		destinationType.setCategory("Password Settings");

		EditorProperty destinationComboBoxEditorProperty = new EditorProperty(
				"com.aldavio.library.brokerrestrictions.generic.config.DestinationsComboEditor", null, null);

		ConfigDescription destination = ConfigDescriptionFactory.createCustomEditorConfigDescription("Destination",
				destinationComboBoxEditorProperty, String.class, "",
				"Password Settings", "Destination", true);
		destination.setEditableValues(true);
		destination.setCategory("Password Settings");

		ConfigDescription passwordField = ConfigDescriptionFactory.createPassWordFieldConfigDescription(
				"Passcode", String.class,
				"Password Settings", null, "Password for Destination", false);
		// Passcode is forced required after creation, so each table row needs a password.
		passwordField.setRequired(true);

		List<ConfigDescription> tableDesc = new ArrayList<>();
		tableDesc.add(destinationType);
		tableDesc.add(destination);
		tableDesc.add(passwordField);

		// All three column names are passed in the array to the table factory.
		ConfigDescription destinationPasswordTable = ConfigDescriptionFactory.createTableConfigDescription(
				"Override Password for Destination", tableDesc,
				new String[] { "Destination Type", "Destination", "Passcode" });
		destinationPasswordTable.setCategory("Password Settings");
		destinationPasswordTable.setDescription("Password Override for Destination");
		config.addChild(destinationPasswordTable);
	}
	
	private void addClientSideValidatorCD(ConfigDescription globalLevel) {
		// Both class-name combos default to fully qualified names of classes in the validator
		// dialog. The value providers list the selectable implementations.
		ConfigDescription brokerRestrictionDataSource = ConfigDescriptionFactory.createComboBoxConfigDescription(
				"Broker Restriction Data Source Class Name", String.class,
				BrokerAvailabilityConfigUtil.getBrokerRestrictionDataSourceProvider(),
				"Validator Dialog Settings", "Full path of Java class implementing IBrokerRestrictionDataSource",
				false, true);
		brokerRestrictionDataSource
				.setDefaultValue("com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionUDFSource");

		ConfigDescription brokerRestrictionView = ConfigDescriptionFactory.createComboBoxConfigDescription(
				"Broker Restriction View Class Name", String.class,
				BrokerAvailabilityConfigUtil.getBrokerRestrictionViewProvider(),
				"Validator Dialog Settings", "Full path of Java class implementing IBrokerRestrictionView",
				false, true);
		brokerRestrictionView
				.setDefaultValue("com.aldavio.brokerrestrictions.generic.gui.BrokerRestrictionSummaryDetailView");

		ConfigDescription brokerRestrictionUDF = ConfigDescriptionFactory.createConfigDescription(
				"Broker Restriction Detail UDF",
				String.class, "Validator Dialog Settings",
				"RESTRICTION_DETAILS",
				"BSS UDF which contains Broker Restriction Details", false, null);
		ConfigDescription brokerDirectedUDF = ConfigDescriptionFactory.createConfigDescription("Broker Direction Detail UDF",
				String.class, "Validator Dialog Settings",
				"DIRECTION_DETAILS", "BSS UDF which contains Broker Directed Details",
				false, null);
		// A List-typed property with no default, editable and not required.
		ConfigDescription brokerRestrictionUDFColumns = ConfigDescriptionFactory.createConfigDescription(
				"Columns in Broker Restriction Detail UDF",
				List.class, "Validator Dialog Settings", null,
				"Columns in RESTRICTION_DETAILS UDF", false, null);
		brokerRestrictionUDFColumns.setRequired(false);
		brokerRestrictionUDFColumns.setEditableValues(true);

		globalLevel.addChild(brokerRestrictionDataSource);
		globalLevel.addChild(brokerRestrictionView);
		globalLevel.addChild(brokerRestrictionUDF);
		globalLevel.addChild(brokerDirectedUDF);
		globalLevel.addChild(brokerRestrictionUDFColumns);

		// The two tables are added after the five plain properties, and all of them share the
		// Validator Dialog Settings category.
		addBrokerRestrictionColumn(globalLevel);
		addBrokerRestrictionDetails(globalLevel);
	}
	
	private void addBrokerRestrictionColumn(ConfigDescription clientSideValidator) {
		// Built directly rather than through the factory. It is the required Column Name column,
		// and it is also the name passed in the table's key array.
		ConfigDescription column = new ConfigDescription();
		column.setKey("Column Name");
		column.setType(String.class);
		column.setCategory("Validator Dialog Settings");
		column.setDescription("Column Names of Summary table");
		column.setRequired(true);

		ConfigDescription columnResolverClass = ConfigDescriptionFactory.createComboBoxConfigDescription(
				"Column Resolver Class Name",
				String.class, BrokerAvailabilityConfigUtil.getBrokerRestrictionColumnResolverProvider(),
				"Validator Dialog Settings", "Column Resolver Class will have the details of how to get Column data", true,
				false);

		// Free-text argument. Per its description, it matters only for the field-type resolvers.
		ConfigDescription argument = new ConfigDescription();
		argument.setKey("Argument");
		argument.setType(String.class);
		argument.setCategory("Validator Dialog Settings");
		argument.setDescription("Mention any Basket/BSS [CustomColumn (or) UDF (or) Standard Column name]. Only applicable in case of BasketField/BSSField type resolver.");

		List<ConfigDescription> tableDesc = new ArrayList<>();
		tableDesc.add(column);
		tableDesc.add(columnResolverClass);
		tableDesc.add(argument);

		ConfigDescription columnTable = ConfigDescriptionFactory.createTableConfigDescription(
				"Broker Restriction Columns", tableDesc,
				new String[] { "Column Name" });
		columnTable.setCategory("Validator Dialog Settings");
		columnTable.setDescription("Columns and resolver class of Broker Restriction Summary table.");
		// The table's default rows come from BrokerAvailabilityConfigUtil rather than being built
		// here.
		columnTable.setDefaultValue(BrokerAvailabilityConfigUtil.createDefaultBrokerRestrictionColumnResolverConfig());
		clientSideValidator.addChild(columnTable);
	}

	private void addBrokerRestrictionDetails(ConfigDescription clientSideValidator) {
		ConfigDescription tabName = new ConfigDescription();
		tabName.setKey("Summary Section Tab Name");
		tabName.setType(String.class);
		tabName.setCategory("Validator Dialog Settings");
		tabName.setDescription("Tab Name of Summary table");
		tabName.setRequired(false);

		// One provider is shared by the three column lists below. getValue asks
		// BrokerAvailabilityConfigUtil each time, so the options follow its current column names.
		ValueProvider columnNamesValues = new ValueProvider() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isSortable() {
				return false;
			}

			@Override
			public List<?> getValue() {
				return BrokerAvailabilityConfigUtil.getBrokerRestrictionSummaryColumnNames();
			}
		};

		ConfigDescription tableGroupList = ConfigDescriptionFactory.createOrderableListConfigDescription(
				"List of Columns for grouping Summary Tab", columnNamesValues,
				"Validator Dialog Settings", "List of Columns that will be used for grouping the data in Summary table", true, true, null);
		// Each list's editor is shown as a pop-up via the custom property. Each list gets its own
		// ColumnValidator, which checks against the same names the provider offers.
		tableGroupList.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DISPLAY_CUSTOM_EDITOR_AS_POP_UP.getKey(), true);
		tableGroupList.setPropertyValidator(new ColumnValidator());

		ConfigDescription firstLevelColumns = ConfigDescriptionFactory.createOrderableListConfigDescription(
				"List of Level One Columns", columnNamesValues,
				"Validator Dialog Settings", "List of Columns present in first level", true, true, null);
		firstLevelColumns.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DISPLAY_CUSTOM_EDITOR_AS_POP_UP.getKey(), true);
		firstLevelColumns.setPropertyValidator(new ColumnValidator());

		// Created with the first flag false, unlike the group list and level-one list, which pass
		// true.
		ConfigDescription secondLevelColumns = ConfigDescriptionFactory.createOrderableListConfigDescription(
				"List of Level Two Columns",
				columnNamesValues, "Validator Dialog Settings", "List of Columns present in second level",
				false, true, null);
		secondLevelColumns.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DISPLAY_CUSTOM_EDITOR_AS_POP_UP.getKey(), true);
		secondLevelColumns.setPropertyValidator(new ColumnValidator());

		List<ConfigDescription> tableDesc = new ArrayList<>();
		tableDesc.add(tabName);
		tableDesc.add(tableGroupList);
		tableDesc.add(firstLevelColumns);
		tableDesc.add(secondLevelColumns);

		ConfigDescription brokerRestrictionDetailTable = ConfigDescriptionFactory.createTableConfigDescription(
				"Details of Summary Table", tableDesc,
				new String[] { "Summary Section Tab Name" });
		brokerRestrictionDetailTable.setCategory("Validator Dialog Settings");
		brokerRestrictionDetailTable.setDescription("Details of Broker Restriction Summary table.");
		// The default rows come from BrokerAvailabilityConfigUtil.createSummaryTableDefaultConfig.
		brokerRestrictionDetailTable.setDefaultValue(BrokerAvailabilityConfigUtil.createSummaryTableDefaultConfig());
		clientSideValidator.addChild(brokerRestrictionDetailTable);
	}

	private ConfigDescription getSeveritySettingsCD() {
		ConfigDescription severitySettings = new ConfigDescription();
		// A separate top-level key, marked global. getConfigDescriptions returns it without
		// running the migration step.
		severitySettings.setKey("/Broker Restrictions Utility/Severity Settings");
		severitySettings.setGlobal(true);
		this.addSeveritySettings(severitySettings);
		return severitySettings;
	}

	private void addSeveritySettings(ConfigDescription availabilityDescription) {
		// The children are added in this order: Show Hard, Default Severity, the override-reason
		// flag, the severity matrix, the default tab, and Auto Expand Tree.
		availabilityDescription.addChild(getShowHardCD());
		addDefaultSeverity(availabilityDescription);
		availabilityDescription.addChild(getPasswordOnOverrideCD());
		availabilityDescription.addChild(getSeverityMatrixCD());
		ValueProvider tabNameValues = new ValueProvider() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isSortable() {
				return false;
			}

			@Override
			public List<?> getValue() {
				// The tab names come from BrokerAvailabilityConfigUtil on each call, in the order
				// it returns them.
				return BrokerAvailabilityConfigUtil.getBrokerRestrictionSummaryTabs();
			}
		};

		// Its category is Validator Dialog Settings, although it sits in the Severity Settings
		// tree.
		ConfigDescription defaultTab = ConfigDescriptionFactory.createComboBoxConfigDescription("Default Tab Selected in Summary Table",
				String.class, tabNameValues, "Validator Dialog Settings",
				"Default tab selected in Summary Table, if not present then selecting first tab", false, true);
		availabilityDescription.addChild(defaultTab);
		ConfigDescription autoExpandTree = ConfigDescriptionFactory.createBooleanConfigDescription("Auto Expand Tree",
				"Validator Dialog Settings", Boolean.FALSE,
				"If the tree view should be expanded or collapsed when the GUI opened", false);
		availabilityDescription.addChild(autoExpandTree);
	}
	
	private ConfigDescription getShowHardCD() {
		ConfigDescription showHard = ConfigDescriptionFactory.createBooleanConfigDescription("Show Hard",
				"Severity Settings", Boolean.FALSE, "Flag to hide/show Hard restricted brokers.",false);
		return showHard;
	}
	
	

	private void addDefaultSeverity(ConfigDescription availabilityDescription) {
		// Four fixed severity names, not sortable, so they are shown in the listed order.
		ValueProvider severityValues = new ValueProvider() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isSortable() {
				return false;
			}

			@Override
			public List<?> getValue() {
				List<String> severityValues = new ArrayList<String>();
				severityValues.add("Hard");
				severityValues.add("Password");
				severityValues.add("Override");
				severityValues.add("Warning");
				return severityValues;
			}
		};
		// addComboBoxFieldDescription returns the created child, so the default selection can be
		// set on it. Hard is both the default value and the default selection, and it appears in
		// the list.
		ConfigDescription defaultSeverity = availabilityDescription.addComboBoxFieldDescription("Default Severity", severityValues, String.class,
				"Severity Settings",
				"Default severity to be assumed, In case If severity is not mentioned on Restricted/Directed UDF.",
				true, false, "Hard");
		defaultSeverity.setDefaultSelect(new String[] { "Hard" });
	}

	private ConfigDescription getPasswordOnOverrideCD() {
		ConfigDescription passwordOnOverirde = ConfigDescriptionFactory.createBooleanConfigDescription(
				"Show Override reason on Password?",
				"Severity Settings", Boolean.FALSE,
				"Flag to hide/show Override reason on Password Validator Dialog.", false);
		return passwordOnOverirde;
	}

	private ConfigDescription getSeverityMatrixCD() {
		// Collects the column descriptions of the severity matrix table in the order added below.
		List<ConfigDescription> severityMatrix = new ArrayList<>();
		ConfigDescription priority = new ConfigDescription();
		priority.setKey("Priority");
		priority.setType(Integer.class);
		priority.setCategory("Severity Settings");
		priority.setDescription("Defines the priority  of the Severity setting. Lesser the number higher the priority. ");
		priority.setRequired(true);
		// PriorityValidator checks this cell against the Priority values of every row.
		priority.setPropertyValidator(new PriorityValidator());

		ConfigDescription severity = new ConfigDescription();
		severity.setKey("Severity");
		severity.setType(String.class);
		severity.setCategory("Severity Settings");
		severity.setDescription("Severity Name");
		severity.setRequired(true);
		severity.setEditableValues(false);
		// The dependency map holds the severity description itself under the key self.
		List<ConfigDescription> severitySelfDependencies = new ArrayList<>();
		Map<String, List<ConfigDescription>> severitySelfDependenciesMap = new HashMap<>();
		severitySelfDependencies.add(severity);
		severitySelfDependenciesMap.put("self", severitySelfDependencies);
		severity.setDependencies(severitySelfDependenciesMap);

		ConfigDescription severityIndicator = new ConfigDescription();
		severityIndicator.setKey("Indicator");
		severityIndicator.setType(String.class);
		severityIndicator.setCategory("Severity Settings");
		severityIndicator.setDescription("Severity Indicator. Short code to indiacte severity received on UDFs.");
		severityIndicator.setRequired(false);
		// IndicatorValidator rejects an indicator that is repeated in any row. Empty values are skipped.
		severityIndicator.setPropertyValidator(new IndicatorValidator());

		// The two color descriptions below are tied to this flag through a dependency entry keyed
		// by the string true.
		ConfigDescription applyColors = ConfigDescriptionFactory.createBooleanConfigDescription("Apply Colors",
				"Severity Settings", Boolean.FALSE,
				"If true allows the specified foreground and background colors to be applied.", false);

		// Defaults to black. Non-editable values, with the display name set explicitly.
		ConfigDescription foreGroundColor = ConfigDescriptionFactory.createConfigDescription(
				"Foreground Color", Color.class, "Severity Settings", Color.BLACK,
				"Defines the foreground color of the broker.", false, null);
		foreGroundColor.setDisplayName("Foreground Color");
		foreGroundColor.setEditableValues(false);

		ConfigDescription backgroundColor = ConfigDescriptionFactory.createConfigDescription(
				"Background Color", Color.class, "Severity Settings", Color.WHITE,
				"Defines the background color of the broker.", false, null);
		backgroundColor.setDisplayName("Background Color");
		backgroundColor.setEditableValues(false);

		ConfigDescription resolverClass = new ConfigDescription();
		resolverClass.setKey("Resolver Class");
		resolverClass.setType(String.class);
		resolverClass.setCategory("Severity Settings");
		resolverClass.setDescription("An implementation of ISeverityResolver.java");
		resolverClass.setRequired(false);
		List<ConfigDescription> applyColorDependencies = new ArrayList<>();
		Map<String, List<ConfigDescription>> applyColorsDependenciesMap = new HashMap<>();
		applyColorDependencies.add(foreGroundColor);
		applyColorDependencies.add(backgroundColor);
		// The color descriptions are placed under this key here and are also added as their own
		// table columns below.
		applyColorsDependenciesMap.put("true", applyColorDependencies);
		applyColors.setDependencies(applyColorsDependenciesMap);
		
		ConfigDescription optinalMessage = new ConfigDescription();
		optinalMessage.setKey("Optional Message");
		optinalMessage.setType(String.class);
		optinalMessage.setCategory("Severity Settings");
		optinalMessage.setDescription("Optional message.");
		optinalMessage.setRequired(false);

		severityMatrix.add(priority);
		severityMatrix.add(severity);
		severityMatrix.add(severityIndicator);
		severityMatrix.add(applyColors);
		severityMatrix.add(foreGroundColor);
		severityMatrix.add(backgroundColor);
		severityMatrix.add(resolverClass);
		severityMatrix.add(optinalMessage);

		// A table built by BrokerAvailabilityConfigUtil over these eight columns, with Severity
		// passed as its last argument. The default rows come from
		// createDefaultSeverityMatrixConfig.
		ConfigDescription severityTable = BrokerAvailabilityConfigUtil.createSimpleTableConfigDescription(
				"Severity Matrix", severityMatrix, "Severity");
		severityTable.setCategory("Severity Settings");
		severityTable.setDefaultValue(BrokerAvailabilityConfigUtil.createDefaultSeverityMatrixConfig());
		return severityTable;
	}
	
	private ConfigDescription getServerSideCD() {
		// Defaults to FALSE and is placed under its own Server Side Validator Settings category.
		return ConfigDescriptionFactory.createBooleanConfigDescription(
				"Enable Server Side Validation",
				"Server Side Validator Settings", Boolean.FALSE,
				"When set to true then check for broker restrictions and stop orders if required in server side validator if not done on client side.",
				false);
	}

	/**
	 * Validates one Priority cell. It rejects a negative value, then climbs cell, row, table and
	 * checks that no two rows share a Priority. Zero passes the sign check.
	 */
	private class PriorityValidator implements IPropertyValidator {

		private static final long serialVersionUID = -7816888924539148502L;

		@Override
		public String validate(Config paramConfig) {
			if (((Integer) paramConfig.getValue()) < 0) {
				return "Priority should be greater than 0.";
			}
			// Two getParent calls reach the table node, whose children are the rows.
			Config severityTable = paramConfig.getParent().getParent();
			Set<Integer> prioritySet = new HashSet<Integer>();
			for (Config tableRow : severityTable.getChildren()) {
				// Set.add returns false on a repeat. For example, priorities 1, 2, 2 fail at the
				// third row.
				if (!prioritySet.add((Integer) tableRow.getChild("Priority").getValue())) {
					return "Duplicates are not allowed in Priority.";
				}
			}
			return null;
		}
	}

	/**
	 * Validates one Indicator cell by climbing two parents to the table and scanning every row.
	 */
	private class IndicatorValidator implements IPropertyValidator {

		private static final long serialVersionUID = -6438457011870231147L;

		@Override
		public String validate(Config paramConfig) {
			Config severityTable = paramConfig.getParent().getParent();
			// Holds the indicators seen so far. For example, rows A, B, A fail at the third row.
			Set<String> prioritySet = new HashSet<String>();
			for (Config tableRow : severityTable.getChildren()) {
				// Indicator is optional, so a null value is not added to the set. Two rows that
				// both leave Indicator empty therefore do not count as duplicates.
				String indicator = (String) tableRow.getChild("Indicator").getValue();
				if (indicator != null && !prioritySet.add(indicator)) {
					return "Duplicates are not allowed in Indicator.";
				}
			}
			return null;
		}
	}

	/**
	 * Checks that every name in a column-list value is a known summary column name.
	 */
	private class ColumnValidator implements IPropertyValidator {
		private static final long serialVersionUID = 1L;
		public ColumnValidator() {
		}

		@Override
		public String validate(Config config) {
			// An unset list is valid.
			if (config.getValue() == null) {
				return null;
			}
			// The value is copied, so removeAll never changes the stored list.
			List<String> values = new ArrayList<String>((List<String>) config.getValue());
			// Whatever remains is unknown. For example, if the known names are [A, B] and the
			// value is [A, C], then [C] is reported.
			values.removeAll(BrokerAvailabilityConfigUtil.getBrokerRestrictionSummaryColumnNames());
			if(!values.isEmpty()){
				return "Column Name(s) " + values + " is/are not present in Broker Restriction Columns";
			}
			return null;
		}

	}

}
