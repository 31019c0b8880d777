package com.aldavio.library.dataimport.configuration.beans;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.aldavio.library.dataimport.common.ui.components.propertytable.IPropertyValueValidator;
import com.aldavio.library.dataimport.common.ui.components.propertytable.ListValueProvider;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.SelectionMode;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataCollectorFactory;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.FileDataCollector;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.tablefunctions.AbstractToolbarFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.StandardToolbarFunction;
import com.aldavio.library.dataimport.services.beans.IDataProcessingHandler;
import com.aldavio.library.dataimport.services.beans.ImportDataSourceValidator;
import com.aldavio.library.mail.MailManager;
import com.aldavio.utils.role.IAccessControlPlugin;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;

/**
 * Abstract base implementation of a {@link ImportEditorCustomizer}.
 */
public abstract class AbstractImportEditorCustomizer implements ImportEditorCustomizer
{
	private static final long serialVersionUID = 1L;

	/**
	 * The class name of the class implementing this interface; used for logging.
	 */
	protected final String CLASS_NAME;

	/**
	 * Map of all PropertyDescriptors that have been defined by group.
	 */
	protected Map<String, List<PropertyDescriptor>> descriptorsMap = Collections
	        .synchronizedMap(new HashMap<String, List<PropertyDescriptor>>());

	/**
	 * This Map is used to cache the ID to display name so it can be used in validation. It is populated when the
	 * validation state is initialized.
	 */
	private Map<String, String> propertyIdToDisplayNameMap = new HashMap<String, String>();

	/**
	 * Stores any errors encountered when performing Data Table validation.
	 */
	private Map<String, List<ProcessReportBean>> validationErrors = new HashMap<String, List<ProcessReportBean>>();

	/**
	 * Map of property IDs to the {@link ProcessReportBean}s created during the validation.
	 */
	private Map<String, ProcessReportBean> propertyIDToBeanMap = new HashMap<String, ProcessReportBean>();

	protected AbstractImportEditorCustomizer()
	{
		CLASS_NAME = getClass().getSimpleName();
	}

	@Override
	public boolean isEmailOptionsSupported()
	{
		return true;
	}

	@Override
	public String validateImportOptions(AbstractDataImportConfig importOptions)
	{
		// Runs first so that errors from an earlier run are cleared and getPropertyName can show
		// display names in the messages below.
		initializeValidationState();

		// Data Source configuration validation
		String dataSourceTypeName = importOptions.getProfileType();
		DataSourceType dataSourceType = DataSourceType.fromName(dataSourceTypeName);
		// The collector is looked up by the same profile type name that gave dataSourceType.
		IDataInfoCollector dataCollector = DataCollectorFactory.getDataCollector(dataSourceTypeName);

		// Special handling for File Data Import Configurations
		if (dataSourceType == DataSourceType.FILE)
		{
			// For FILE profiles, the config must be a FileDataImportConfig and the factory must
			// return a FileDataCollector, or these casts throw ClassCastException.
			String fileName = ((FileDataImportConfig) importOptions).getTemplateFileName();
			((FileDataCollector) dataCollector).setTemplateFileName(fileName);
		}

		Map<String, Serializable> dataSourceProperties = importOptions.getDataSourceProperties();
		// Properties must be set before validateProperties, which checks the properties held by
		// the collector.
		dataCollector.setProperties(dataSourceProperties);
		try
		{
			dataCollector.validateProperties();
		}
		catch (Throwable t)
		{
			// Any Throwable from the collector ends validation, and its message becomes the
			// result; the later checks do not run.
			String message = t.getMessage();
			return StringUtils.isNullOrEmpty(message) ? t.toString() : message;
		}

		// The subclass hook runs only after the collector's own checks pass. Each stage returns
		// the first error it finds, so the order of stages sets which error the user sees.
		String customValidationError = performCustomDataSourceValitionTests(dataSourceProperties);
		if (!StringUtils.isNullOrEmpty(customValidationError))
		{
			return customValidationError;
		}

		// Data Table
		List<String> dataTableColumns = importOptions.getDefinedDataTableColumns();

		// Properties validation
		Map<String, Serializable> optionalProperties = importOptions.getCustomImportDataOptions();

		// Data Table Validation
		String error = validateDataColumns(dataTableColumns, optionalProperties);
		if (error != null)
		{
			return error;
		}

		// Optional Configuration Properties
		return validateOptionalConfigurationProperties(dataSourceType, dataSourceProperties, optionalProperties,
		        dataTableColumns);
	}

	/**
	 * @param dataSourceProperties
	 *            Map containing all property values specified in the "Data Source" tab.
	 * 
	 * @return Description of the error on why validation failed, {@code null} indicates the tests passed.
	 */
	protected String performCustomDataSourceValitionTests(Map<String, Serializable> dataSourceProperties)
	{
		// Default hook that accepts everything; subclasses override it to add data source checks.
		return null;
	}

	@Override
	public StandardToolbarFunction[] getDisplayedToolbarFunctions()
	{
		// Shows every StandardToolbarFunction in enum declaration order; override to hide some.
		List<StandardToolbarFunction> functions = new ArrayList<StandardToolbarFunction>();
		for (StandardToolbarFunction function : StandardToolbarFunction.values())
		{
			functions.add(function);
		}

		return functions.toArray(new StandardToolbarFunction[0]);
	}

	@Override
	public List<? extends AbstractToolbarFunction> getCustomToolbarFunctions()
	{
		// Returns null when there are no custom toolbar functions.
		return null;
	}

	@Override
	public Class<? extends IAccessControlPlugin> getACLPluginClass()
	{
		// Returns null when no access control plugin class is used.
		return null;
	}

	@Override
	public String getDataSourceSectionTitle()
	{
		return "Data Source";
	}

	@Override
	public String getImportDataTableTitle()
	{
		return "Import Data Table";
	}

	@Override
	public String getOptionalConfigurationTitle()
	{
		return "Optional Configuration Settings";
	}

	@Override
	public List<PropertyDescriptor> getStandardOptionDescriptors()
	{
		// Each call builds new descriptor instances, so changes to the returned list do not affect
		// later calls.
		return createStandardOptionDescriptors();
	}

	@Override
	public List<PropertyDescriptor> getCustomOptionDescrptors()
	{
		// Returns null when there are no custom descriptors; initializeValidationState skips a
		// null list.
		return null;
	}

	/**
	 * Sets the display index of each property descriptor sequentially, in the order of the given list.
	 * 
	 * @param descriptors
	 *            List of ProeprtyDescriptors.
	 */
	protected void setDisplayIndex(List<PropertyDescriptor> descriptors)
	{
		// Indices start at 0 and follow list order. For example, three descriptors get 0, 1 and 2,
		// replacing any earlier index.
		int index = 0;
		for (PropertyDescriptor descriptor : descriptors)
		{
			descriptor.setDisplayIndex(index++);
		}
	}

	/**
	 * @return The name of the category for general import options such as error handling, blank key columns, missing
	 *         fields, etc.
	 */
	protected String getGeneralDataOptionsCategory()
	{
		return "General Data Processing Options";
	}

	/**
	 * @return The name of the category for email related properties.
	 */
	protected String getEmailPropertiesCategory()
	{
		return "Email Status Configuration";
	}

	/**
	 * @return The name of the category for advanced processing options such as batching, custom upload handlers, custom
	 *         data validators, etc.
	 */
	protected String getAdvancedProcessingOptionsCategory()
	{
		return "Advanced Processing Options";
	}

	/**
	 * Creates the PropertyDescriptors that are applicable to all Data Imports.
	 * 
	 * @return List of PropertyDescriptor instances.
	 */
	protected List<PropertyDescriptor> createStandardOptionDescriptors()
	{
		List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();

		/*
		 * Data Processing Category
		 */
		String category = getGeneralDataOptionsCategory();

		// Error Handling Option
		PropertyDescriptor descriptor = getErrorHandlingOptionDescrptor(category);
		// A null is skipped, so a subclass can drop a standard option by overriding its getter to
		// return null.
		if (descriptor != null)
		{
			descriptors.add(descriptor);
		}

		descriptor = getBlankKeyColumnOptionDescriptor(category);
		if (descriptor != null)
		{
			descriptors.add(descriptor);
		}

		// Ignore Missing Columns
		descriptor = getIgnoreMissingFieldsDescriptor(category);
		if (descriptor != null)
		{
			descriptors.add(descriptor);
		}

		// These email getters must not return null: their results are added without a null check,
		// and enableEmailDescriptor is used directly.
		if (isEmailOptionsSupported())
		{
			category = getEmailPropertiesCategory();
			// Send Emails
			PropertyDescriptor enableEmailDescriptor = getEnableEmailDescriptor(category);
			descriptors.add(enableEmailDescriptor);

			// Mail Profile selection list
			PropertyDescriptor emailProfileDescriptor = createEmailProfileDescriptor(category);
			descriptors.add(emailProfileDescriptor);

			// Mail Report conditions
			PropertyDescriptor sendEmailConditionDescriptor = getEmailConditionDescriptor(category);
			descriptors.add(sendEmailConditionDescriptor);

			// Create the dependency information
			List<PropertyDescriptor> dependantEmailOptions = new ArrayList<PropertyDescriptor>();
			dependantEmailOptions.add(emailProfileDescriptor);
			dependantEmailOptions.add(sendEmailConditionDescriptor);

			// Create the map of which properties depend on the "Send Email" option
			Map<String, List<PropertyDescriptor>> sendEmailDepMap = new HashMap<String, List<PropertyDescriptor>>();
			// The key is the same string as the ID set in getEnableEmailDescriptor; keep both in
			// step.
			sendEmailDepMap.put("SendEmail", dependantEmailOptions);
			// This will ensure that the "Email Profile" and "Send Email Conditions" will only show up if the "Send Email" option is selected to true.
			enableEmailDescriptor.setDependencies(sendEmailDepMap);
		}

		/*
		 * Advanced category
		 */
		category = getAdvancedProcessingOptionsCategory();
		// Batch Size
		descriptor = getBatchProcessingDescriptor(category);
		if (descriptor != null)
		{
			descriptors.add(descriptor);
		}

		// Custom upload handler
		descriptor = getCustomUploadHandlerDescriptor(category);
		if (descriptor != null)
		{
			descriptors.add(descriptor);
		}

		// Custom data source validation handler
		descriptor = getCustomValidationHandlerDescriptor(category);
		if (descriptor != null)
		{
			descriptors.add(descriptor);
		}

		return descriptors;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to control whether or not email report notifications will be sent for
	 * the data import process.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the Enable Email property.
	 */
	protected PropertyDescriptor getEnableEmailDescriptor(String category)
	{
		PropertyDescriptor enableEmailDescriptor = new PropertyDescriptor();
		enableEmailDescriptor.setCategory(category);

		// Setup Send Email Option
		enableEmailDescriptor.setDefaultValue(false);
		enableEmailDescriptor.setDisplayName("Enable Email Status Reports");
		enableEmailDescriptor.setDescription("Specifies whether email notification are to be enabled.");
		enableEmailDescriptor.setEnumeration(false);
		// validateOptionalConfigurationProperties reads the value under this ID, so the two
		// strings must match.
		enableEmailDescriptor.setId("SendEmail");
		enableEmailDescriptor.setType(Boolean.class);

		return enableEmailDescriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify the list of conditions to trigger email status report
	 * notification for the data import process.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the data import email conditions property.
	 */
	protected PropertyDescriptor getEmailConditionDescriptor(String category)
	{
		PropertyDescriptor sendEmailConditionDescriptor = new PropertyDescriptor();
		sendEmailConditionDescriptor.setCategory(category);

		// Get the list of conditions
		List<String> conditions = new ArrayList<String>();
		for (GenericProcessingConstants.EmailCondition condition : GenericProcessingConstants.EmailCondition.values())
		{
			conditions.add(condition.getCondition());
		}

		// Offered values follow EmailCondition declaration order.
		sendEmailConditionDescriptor.setValues(conditions.toArray(new String[0]));
		sendEmailConditionDescriptor.setDefaultValue(GenericProcessingConstants.OptionDefaults.DefaultEmailCondition);
		sendEmailConditionDescriptor.setDisplayName("Email Status Conditions");
		sendEmailConditionDescriptor.setDescription("Specifies conditions on which to send email notification.");
		sendEmailConditionDescriptor.setEnumeration(true);
		sendEmailConditionDescriptor.setType(String[].class);
		sendEmailConditionDescriptor.setId("SendEmailConditions");
		sendEmailConditionDescriptor.setSelectionMode(SelectionMode.MULTIPLE_SELECTION);

		return sendEmailConditionDescriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify the "Mail Profile" to use if email reports are enabled for
	 * the data import process.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the mail profile property.
	 */
	protected PropertyDescriptor createEmailProfileDescriptor(String category)
	{
		PropertyDescriptor descriptor = new PropertyDescriptor();
		descriptor.setCategory(category);
		// Mail Profile
		descriptor.setDisplayName("SMTP Configuration Group(s)");
		descriptor
		        .setDescription("Specifies the SMTP Configuration group (or groups) to use to obtain the mail server configuration parameters (e.g. SMTP Host, Port, etc.)");
		descriptor.setEnumeration(true);
		descriptor.setType(String[].class);
		descriptor.setSelectionMode(SelectionMode.MULTIPLE_SELECTION);
		descriptor.setId("EmailConfigGroups");
		// The provider asks MailManager on every getListValues call, so the list shows the mail
		// groups that exist at that moment.
		descriptor.setValueProvider(new ListValueProvider()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isSortable()
			{
				return true;
			}

			@Override
			public List<?> getListValues()
			{
				return MailManager.getInstance().getMailGroupNames();
			}
		});

		return descriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify the number of rows to load into the server during each
	 * batch.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the data import batch property.
	 */
	protected PropertyDescriptor getBatchProcessingDescriptor(String category)
	{
		PropertyDescriptor descriptor = new PropertyDescriptor();
		descriptor.setCategory(category);
		// Batch Processing Size option
		descriptor.setDefaultValue(100);
		descriptor.setDisplayName("Data Processing Batch Size");
		descriptor.setDescription("Size of each batch to add or update data to the server");
		descriptor.setEnumeration(false);
		descriptor.setId("BatchSize");
		descriptor.setType(Integer.class);

		descriptor.setValidator(new IPropertyValueValidator()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String validatePropertyValue(Serializable propertyValue)
			{
				// A null or non-numeric value is rejected. Zero is accepted and negatives are
				// rejected. The cast assumes the Number is an Integer, matching
				// setType(Integer.class).
				if (propertyValue instanceof Number)
				{
					int headerStartLine = (Integer) propertyValue;
					if (headerStartLine < 0)
					{
						return "Data Processing Batch Size must be greater than or equal to zero.";
					}
				}
				else
				{
					return "Data Processing Batch Size must be a number greater than zero.";
				}

				return null;
			}
		});

		return descriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify how to handle any errors that occur during the data import
	 * process.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the error handling property.
	 */
	protected PropertyDescriptor getErrorHandlingOptionDescrptor(String category)
	{
		PropertyDescriptor descriptor = new PropertyDescriptor();
		descriptor.setCategory(category);
		List<String> options = new ArrayList<String>();
		for (GenericProcessingConstants.ErrorHandlingOption option : GenericProcessingConstants.ErrorHandlingOption
		        .values())
		{
			options.add(option.getOptionName());
		}

		// Values follow ErrorHandlingOption declaration order; only one can be chosen.
		descriptor.setValues(options.toArray(new String[0]));
		descriptor.setDescription("Specifies how to proceed importing the data if an error occurred.");
		descriptor.setDisplayName("Error Handling");
		descriptor.setEnumeration(true);
		descriptor.setDefaultValue(GenericProcessingConstants.OptionDefaults.DefaultErrorHandlingOption);
		descriptor.setId("ErrorHandlingOption");
		descriptor.setType(String[].class);
		descriptor.setSelectionMode(SelectionMode.SINGLE_SELECTION);

		return descriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify error handling if a key or required field has empty data.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the key fields error handling property.
	 */
	protected PropertyDescriptor getBlankKeyColumnOptionDescriptor(String category)
	{
		PropertyDescriptor descriptor = new PropertyDescriptor();
		descriptor.setCategory(category);
		descriptor.setDefaultValue(true);
		descriptor.setDisplayName("Allow Blank Key Column Values");
		descriptor
		        .setDescription("Whether to allow BLANK values in Key (or required) columns (Customer, Account, Strategy, and Symbol).");
		descriptor.setEnumeration(false);
		descriptor.setId("AllowBlankKeyColumnValues");
		descriptor.setType(Boolean.class);

		return descriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify whether data rows with missing fields are ignored.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the missing optional fields error handling property.
	 */
	protected PropertyDescriptor getIgnoreMissingFieldsDescriptor(String category)
	{
		PropertyDescriptor descriptor = new PropertyDescriptor();
		descriptor.setCategory(category);
		descriptor.setDefaultValue(false);
		descriptor.setDisplayName("Ignore Missing Fields");
		descriptor
		        .setDescription("This property specifies whether or not the import process should ignore data rows with missing fields.");
		descriptor.setEnumeration(false);
		descriptor.setId("IgnoreMissingOptionalFieldsOption");
		descriptor.setType(Boolean.class);

		return descriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify the custom data upload handler. This property can be left
	 * blank if no custom upload handler is required.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the custom import handler property.
	 */
	protected PropertyDescriptor getCustomUploadHandlerDescriptor(String category)
	{
		PropertyDescriptor descriptor = new PropertyDescriptor();
		descriptor.setCategory(category);
		descriptor.setDisplayName("Custom Upload Handler");
		descriptor
		        .setDescription("Name of a fully qualified class implementing the 'IDataProcessingHandler' interface to handle custom processing before & after the data upload.");
		descriptor.setEnumeration(false);
		descriptor.setId("CustomDataProcessingHandler");
		// An empty default makes getDeclaredSourceClassName return null, so no handler class check
		// is done.
		descriptor.setDefaultValue("");
		descriptor.setType(String.class);

		return descriptor;
	}

	/**
	 * Creates the {@link PropertyDescriptor} used to specify the custom data source validation handler. This property
	 * can be left blank if no custom data source validator is required.
	 * 
	 * @param category
	 *            The category for this property.
	 * 
	 * @return Property Descriptor created for the custom data source validator property.
	 */
	protected PropertyDescriptor getCustomValidationHandlerDescriptor(String category)
	{
		PropertyDescriptor descriptor = new PropertyDescriptor();
		descriptor.setCategory(category);
		descriptor.setDisplayName("Custom Data Validator");
		descriptor
		        .setDescription("Name of a fully qualified class implementing the 'ImportDataSourceValidator' interface to define additional validation tests.");
		descriptor.setEnumeration(false);
		descriptor.setId("CustomDataValidator");
		// An empty default skips the class check, but then FILE sources must set FilePrefix.
		descriptor.setDefaultValue("");
		descriptor.setType(String.class);

		return descriptor;
	}

	/**
	 * Checks the data columns to ensure that they meet the validation requirements.
	 * 
	 * @param dataTableColumns
	 *            List of Columns specified in the Data Table
	 * 
	 * @param optionalProperties
	 *            Map containing all property values specified in the "Optional Configuration" tab of the Data Import
	 *            wizard.
	 * 
	 * @return Message describing the error, <code>null</code> indicates there was no error.
	 */
	protected String validateDataColumns(List<String> dataTableColumns, Map<String, Serializable> optionalProperties)
	{
		// Make sure all column names are *UNIQUE*
		Set<String> columnNames = new HashSet<String>();
		// Duplicates are found by exact, case-sensitive string match, and the first repeat is
		// reported. For example, ["A","B","A"] reports A.
		for (String columnName : dataTableColumns)
		{
			if (columnNames.contains(columnName))
			{
				return MessageFormat.format("Duplicate column name {0} detected. Column names must be unique.",
				        columnName);
			}

			columnNames.add(columnName);
		}

		AbstractTargetColumnProvider columnProvider = getTargetColumnProvider();
		// removeAll below changes this set in place, so the provider must return a set the caller
		// may modify.
		Set<String> requiredColumnNames = columnProvider.getRequiredColumnNames();
		if ((requiredColumnNames == null) || requiredColumnNames.isEmpty())
		{
			// No validation available since no required columns specified
			return null;
		}

		// Look for the columns in the columns list. Check for Target Column name and Display Name
		// NOTE: Every required column found is collected and then removed from the required columns list. If
		// anything remains in that list, those columns were not found.
		Set<String> specifiedRequiredColumn = new HashSet<String>();
		for (String columnName : dataTableColumns)
		{
			// The provider must return a descriptor for every table column name; otherwise
			// getColumnDisplayName throws.
			ColumnDescriptor descriptor = columnProvider.getColumnDescriptor(columnName);
			String columnDisplayName = descriptor.getColumnDisplayName();

			// A required column counts as present if it is named either by its target column name
			// or by its display name. For example, required {"Symbol","Account"} with one column
			// whose display name is "Symbol" leaves "Account" missing.
			if (requiredColumnNames.contains(columnName))
			{
				specifiedRequiredColumn.add(columnName);
			}

			if (requiredColumnNames.contains(columnDisplayName))
			{
				specifiedRequiredColumn.add(columnDisplayName);
			}
		}

		requiredColumnNames.removeAll(specifiedRequiredColumn);

		// Whatever is left in the set is listed as missing.
		return requiredColumnNames.isEmpty() ? null : MessageFormat.format(
		        "The following required columns are missing from the Data Table: {0}", StringMethods
		                .buildDisplayValue(requiredColumnNames.toArray(new String[0])));
	}

	/**
	 * Tries to validate as much as possible without connecting to the data source. The first error encountered is
	 * returned.
	 * 
	 * @param dataSourceType
	 *            The data source type
	 * 
	 * @param dataSourceProperites
	 *            Map containing all property values specified in the "Data Source" tab of the Data Import wizard.
	 * 
	 * @param optionalProperties
	 *            Map containing all property values specified in the "Optional Configuration" tab.
	 * 
	 * @param dataTableColumns
	 *            List of column names specified in the Import Data table.
	 * 
	 * @return message describing any errors. <code>null</code> indicates no errors detected.
	 */
	protected String validateOptionalConfigurationProperties(DataSourceType dataSourceType,
	        Map<String, Serializable> dataSourceProperites, Map<String, Serializable> optionalProperties,
	        List<String> dataTableColumns)
	{
		// Caller tag for the StringMethods helpers, formatted as "<simple class
		// name>$validateOptionaConfigurationProperties".
		String caller = MessageFormat.format("{0}${1}", CLASS_NAME, "validateOptionaConfigurationProperties");
		// propertyID is reused for each check so that error messages name the property being
		// checked.
		String propertyID = null;

		if (isEmailOptionsSupported())
		{
			propertyID = "SendEmail";
			boolean enableEmails = false;
			Serializable value = optionalProperties.get(propertyID);
			if (value != null)
			{
				// BooleanUtils treats only "true", "on" or "yes" (any letter case) as true. A
				// missing value leaves emails disabled.
				enableEmails = BooleanUtils.toBoolean(value.toString());
			}

			if (enableEmails)
			{
				propertyID = "SendEmailConditions";
				value = optionalProperties.get(propertyID);

				// Conditions and groups are required only when emails are enabled.
				if (value == null)
				{
					return MessageFormat.format("Value of the property {0} has not been specified.",
					        getPropertyName(propertyID));
				}

				// The values are collected into a Set, so an empty selection is rejected here even
				// when the stored value is not null.
				Set<String> conditions = StringMethods.getStringArrayProperty(optionalProperties, propertyID, caller);
				if (conditions.isEmpty())
				{
					return "Must specify at least one Email Status Condition.";
				}

				// Make sure there are email profile groups selected
				propertyID = "EmailConfigGroups";
				value = optionalProperties.get(propertyID);

				if (value == null)
				{
					return MessageFormat.format("Value of the property {0} has not been specified.",
					        getPropertyName(propertyID));
				}

				// The stored values are collected into a Set, and an empty selection is
				// rejected.
				Set<String> configGroups = StringMethods.getStringArrayProperty(optionalProperties, propertyID, caller);
				if (configGroups.isEmpty())
				{
					return MessageFormat.format("Value of the property {0} has not been specified.",
					        getPropertyName(propertyID));
				}
			}
		}

		String error = null;

		// Make sure Upload handler is a valid class name
		propertyID = "CustomDataProcessingHandler";
		// The stored value must be a String, because getDeclaredSourceClassName casts it.
		String uploadHandlerClass = getDeclaredSourceClassName(optionalProperties.get(propertyID));
		if (!StringUtils.isNullOrEmpty(uploadHandlerClass))
		{
			error = validateCustomUploadHandler(uploadHandlerClass);
			if (error != null)
			{
				return error;
			}
		}

		// Make sure Data Validator is a valid class name
		propertyID = "CustomDataValidator";
		String dataValidationClass = getDeclaredSourceClassName(optionalProperties.get(propertyID));
		// A FILE source with no custom validator must have a FilePrefix. Other source types have
		// no extra requirement.
		if (StringUtils.isNullOrEmpty(dataValidationClass))
		{
			// Now determine if data source should contain file prefix as a property
			switch (dataSourceType)
			{
				// Make sure File Data source property is not blank if the Custom Data Validator property is also blank
				case FILE:
					String filePropertyID = "FilePrefix";
					// The "" default makes a missing FilePrefix fall into the error branch.
					String filePrefix = StringMethods.getStringProperty(dataSourceProperites, filePropertyID, "",
					        caller);
					if (StringUtils.isNullOrEmpty(filePrefix))
					{
						return MessageFormat.format(
						        "Since the {0} is not set, the {1} must be set in the Data Source properties.",
						        getPropertyName(propertyID), getPropertyName(filePropertyID));
					}
					break;
				default:
					break;
			}
		}
		else
		{
			// When a custom validator is named, FilePrefix is not required, but the class must
			// load and be instantiable.
			error = validateCustomDataValidator(dataValidationClass);
			if (error != null)
			{
				return error;
			}
		}

		return null;
	}

	/**
	 * @param propertyID
	 *            Property ID for which the Name is to be retrieved.
	 * 
	 * @return Name of the property that is being requested for. If the propertyID is invalid, the ID is simply
	 *         returned.
	 */
	protected final String getPropertyName(final String propertyID)
	{
		// Falls back to the ID when no display name is cached, for example for an ID no descriptor
		// declares.
		String propertyName = propertyIdToDisplayNameMap.get(propertyID);

		if (StringUtils.isNullOrEmpty(propertyName))
		{
			propertyName = propertyID;
		}

		return propertyName;
	}

	/**
	 * @param propertyValue
	 *            {@link String} name of the class
	 * 
	 * @return Names of the class implementing the "custom" behavior. <code>null</code> if {@link String} property value
	 *         is <code>null</code> or empty (i.e. blank).
	 */
	protected final String getDeclaredSourceClassName(Serializable propertyValue)
	{
		// The value must be a String or this cast throws. The result is trimmed so that
		// surrounding spaces do not reach Class.forName.
		String value = (String) propertyValue;
		if (StringUtils.isNullOrEmpty(value))
		{
			return null;
		}

		return value.trim();
	}

	/**
	 * @param className
	 *            Name of the class to retrieve.
	 * 
	 * @return {@link Class} represented by the given class name
	 * 
	 * @exception Throwable
	 *                Error encountered getting the class.
	 */
	protected final Class<?> getClass(String className) throws Throwable
	{
		Class<?> sourceClass = null;
		try
		{
			// Class.forName loads and initializes the class, so its static initializers run during
			// validation.
			sourceClass = Class.forName(className);
		}
		catch (Throwable t)
		{
			// Only a message is kept, not the cause; callers return that message as the validation
			// error.
			throw new Throwable(MessageFormat.format("No class found with the name: {0}", className));
		}

		return sourceClass;
	}

	/**
	 * Resets all state that has been prepared for validating the data source, and populates the property ID to
	 * display name cache if it is still empty.
	 */
	protected void initializeValidationState()
	{
		// Per-run results are cleared on every validation.
		validationErrors.clear();
		propertyIDToBeanMap.clear();

		// The display name cache is built only once, so descriptors that change later are not
		// reflected in it.
		if (propertyIdToDisplayNameMap.isEmpty())
		{
			List<PropertyDescriptor> allDescriptors = new ArrayList<PropertyDescriptor>();
			// Goes through the overridable getters, so subclass overrides decide which names are
			// cached.
			allDescriptors.addAll(getStandardOptionDescriptors());

			// Get Custom Descriptors
			List<PropertyDescriptor> customDescriptors = getCustomOptionDescrptors();
			if (customDescriptors != null)
			{
				allDescriptors.addAll(customDescriptors);
			}

			populateDisplayNameMap(allDescriptors);
		}
	}

	/**
	 * Makes sure the custom upload handler class is available, can be created, and is not abstract.
	 * 
	 * @param uploadHandlerClass
	 *            Name of the custom upload handler class.
	 * 
	 * @return error message describing any error or <code>null</code> if no error was encountered.
	 */
	private String validateCustomUploadHandler(String uploadHandlerClass)
	{
		Class<?> sourceClass = null;
		String error = null;

		try
		{
			sourceClass = getClass(uploadHandlerClass);
		}
		catch (Throwable t)
		{
			// Message was encoded in the exception itself
			return t.getMessage();
		}

		try
		{
			// The class must implement IDataProcessingHandler and must not be abstract.
			if (IDataProcessingHandler.class.isAssignableFrom(sourceClass))
			{
				Class<? extends IDataProcessingHandler> clazz = sourceClass
				        .asSubclass(IDataProcessingHandler.class);

				if (Modifier.isAbstract(clazz.getModifiers()))
				{
					error = MessageFormat.format("The class {0} is abstract; unable to create a new instance.",
					        uploadHandlerClass);
				}
				else
				{
					// The instance exists only to prove that no-argument construction works and is
					// then discarded; constructor side effects still run.
					clazz.newInstance();
				}
			}
			else
			{
				error = MessageFormat.format(
				        "The class {0} does not implement the IDataUploadHandler interface.", uploadHandlerClass);
			}
		}
		catch (Throwable t)
		{
			error = MessageFormat.format("Unable to create a new instance of the class {0}: {1}", uploadHandlerClass,
			        t.getMessage());

			// Failures here are logged with the stack trace as well as returned.
			Log.error(CLASS_NAME, "validateCustomUploadHandler", error, t);
		}

		return error;
	}

	/**
	 * Makes sure the custom Data Validator class is available and can be created.
	 * 
	 * @param sourceClassName
	 *            Name of the custom data validator to test.
	 * 
	 * @return error message describing any error or <code>null</code> if no error was encountered.
	 */
	private String validateCustomDataValidator(String sourceClassName)
	{
		Class<?> sourceClass = null;
		String error = null;

		try
		{
			sourceClass = getClass(sourceClassName);
		}
		catch (Throwable t)
		{
			// Message was encoded in the exception itself
			return t.getMessage();
		}

		try
		{
			// The class must implement ImportDataSourceValidator and must not be abstract.
			if (ImportDataSourceValidator.class.isAssignableFrom(sourceClass))
			{
				Class<? extends ImportDataSourceValidator> clazz = sourceClass
				        .asSubclass(ImportDataSourceValidator.class);

				if (Modifier.isAbstract(clazz.getModifiers()))
				{
					error = MessageFormat.format("The class {0} is abstract; unable to create a new instance.",
					        sourceClassName);
				}
				else
				{
					// The instance exists only to prove that no-argument construction works and is
					// then discarded.
					clazz.newInstance();
				}
			}
			else
			{
				error = MessageFormat.format(
				        "The class {0} does not implement the ImportDataSourceValidator interface.", sourceClassName);
			}
		}
		catch (Throwable t)
		{
			error = MessageFormat.format("Unable to create a new instance of the class {0}: {1}", sourceClassName,
			        t.getMessage());
		}

		return error;
	}

	/**
	 * Populates the mapping of Property ID to Property Name.
	 * 
	 * @param descriptors
	 *            List of {@link PropertyDescriptor}s that have already been generated.
	 */
	private void populateDisplayNameMap(List<PropertyDescriptor> descriptors)
	{
		if ((descriptors == null) || descriptors.isEmpty())
		{
			return;
		}

		for (PropertyDescriptor descriptor : descriptors)
		{
			// Custom descriptors come after the standard ones, so a repeated ID keeps the custom
			// display name.
			propertyIdToDisplayNameMap.put(descriptor.getId(), descriptor.getDisplayName());
		}
	}
}
