package com.aldavio.library.brokerrestrictions.configuration;

import com.aldavio.library.brokerrestrictions.generic.DefaultBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.DefaultBrokerAvailabilityManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Broker Restrictions Utility Constants related to the application display configuration.
 *
 */
public interface ConfigConstants
{

    ////////////////////////////////////////////////////////////////////////////
    // Core Constants
    ////////////////////////////////////////////////////////////////////////////
    //Constants needed for creating proper root node and global node
    String ROOT_PATH = "/Broker Restrictions Utility";
    String GLOBAL_CONFIG_NODE = "Global Properties";
    /**
     * Must equal ROOT_PATH + "/" + GLOBAL_CONFIG_NODE; change all three together.
     */
    String  GLOBAL_PROPERTIES_PATH = "/Broker Restrictions Utility/Global Properties";
    String GLOBAL_CONFIG_ID = "GLOBAL";
    String ALL_USER_GROUPS = "ALL";
    int TOOLTIP_LINE_LENGTH = 150;
    String  ATDL_BROKER_ALGOS = "/BrokerAlgos/Config";
    String SPECIFIC_DESTINATIONS = "/Destination";

    //Keys for retrieving configuration values
    interface Keys
    {

        String INDICATOR = "Indicator";
        // the severity level
        String SEVERITY = "Severity";

        // Priority
        String PRIORITY = "Priority";

        // Default Broker Restriction
        String DEFAULT_SEVERITY = "Default Severity";

        // Severity Matrix
        String SEVERITY_MATRIX = "Severity Matrix";

        //Show override reason on the password panel?

        String PASSWORD_ON_OVERRIDE = "Show Override reason on Password?";
        String OVERRIDE_PASSWORD = "Override Password";
        String PASSWORD_OVERRIDE_GROUP = "Password Override Group";
        String DESTINATION_PASSWORD = "Override Password for Destination";
        String DESTINATION_TYPE = "Destination Type";
        String DESTINATION = "Destination";
        String PASSCODE = "Passcode";

        String SHOW_HARD = "Show Hard";

        //AssetType to manager config
        String ASSET_TYPE_MANAGER_MAP = "AssetType to Broker Availability Manager Map";

        String MANAGER = "Manager";
        String ASSET_TYPE = "AssetType";

        //Factory Implementation class name
        String FACTORY_IMPL = "Broker Availability Manager Factory Class";
        String DEFAULT_BROKER_AVAILABILITY_MANAGER = "Default Broker Availability Manager Class";


        //Severity Constants
        String BROKER_AVAILABILITY_SEVERITY = "/Severity Settings";
        String FOREGROUND_COLOR = "Foreground Color";
        String FOREGROUND_COLOR_UNRESTRICTED = "Foreground Color Unrestricted";
        String BACKGROUND_COLOR = "Background Color";
        String BACKGROUND_COLOR_UNRESTRICTED = "Background Color Unrestricted";
        String OPTIONAL_MESSAGE = "Optional Message";
        String RESOLVER_CLASS = "Resolver Class";

        //Broker Restriction Data Source class name
        String BROKER_RESTRICTION_DATA_SOURCE = "Broker Restriction Data Source Class Name";

        //Broker Restriction View classname
        String BROKER_RESTRICTION_VIEW = "Broker Restriction View Class Name";

        //Broker Restriction Detail Fields
        String BROKER_RESTRICTION_DETAIL_UDF = "Broker Restriction Detail UDF";
        String BROKER_DIRECTION_DETAIL_UDF = "Broker Direction Detail UDF";
        String BROKER_RESTRICTION_DETAIL_UDF_COLUMNS = "Columns in Broker Restriction Detail UDF";

        //Broker Restriction Summary Columns
        String BROKER_RESTRICTION_COLUMNS = "Broker Restriction Columns";
        String COLUMNS = "Column Name";
        String COLUMN_ARGUMENT = "Argument";
        String COLUMN_RESOLVER_CLASS = "Column Resolver Class Name";

        //Details of Summary Table
        String BROKER_RESTRICTION_DETAILS = "Details of Summary Table";
        String SUMMARY_TAB_NAME = "Summary Section Tab Name";
        String SUMMARY_TABLE_GROUP_LIST = "List of Columns for grouping Summary Tab";
        String SUMMARY_TABLE_LEVEL_ONE_COLUMNS = "List of Level One Columns";
        String SUMMARY_TABLE_LEVEL_TWO_COLUMNS = "List of Level Two Columns";
        String AUTO_EXPAND_TREE = "Auto Expand Tree";
        String DEFAULT_TAB = "Default Tab Selected in Summary Table";

        String APPLY_COLORS = "Apply Colors";
        String PLUGINS_APPLY_COLORS = "Apply Colors to Order Routing Panels";

        /**
         * The key text is matched against stored configuration, so its spelling must stay exactly
         * as written.
         */
        String ALLOW_BACKWARD_COMPATABILITY = "Allow Backward Compatability";
        String ENABLE_SERVER_SIDE_VALIDATION = "Enable Server Side Validation";
    }

    // The categories representing the nodes in the configuration tree
    interface Categories
    {

        String INSTANCE_MAPPING = "Instance Mapping";
        String SEVERITY_SETTINGS = "Severity Settings";
        String PASSWORD_SETTINGS = "Password Settings";
        String CLIENT_SIDE_VALIDATOR_SETTINGS = "Validator Dialog Settings";
        String COLOR_SETTINS = "Color Settings";
        String SERVER_SIDE_SETTINGS = "Server Side Validator Settings";
    }

    // Warning levels with their display names
    enum WarningLevel
    {
        /**
         * These display names are what getWarningLevel matches against, so renaming one stops
         * stored values from resolving.
         */
        SOFT_WARNING("Soft Warning"),
        HARD_STOP("Hard Stop");

        private final String name;

        WarningLevel(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        // Display names of all warning levels
        public static List<String> getWarningLevels()
        {
            // The list follows declaration order: "Soft Warning", then "Hard Stop".
            List<String> levels = new ArrayList<String>();
            for(WarningLevel level : values())
            {
                levels.add(level.getName());
            }
            return levels;
        }

        // Warning level with the given display name; null if none matches
        public static WarningLevel getWarningLevel(String name)
        {
            for(WarningLevel level : values())
            {
                // The match is exact and case-sensitive: "hard stop" or a null name returns null.
                if(level.getName().equals(name))
                {
                    return level;
                }
            }
            return null;
        }
    }

    // Defaults for Global Settings
    interface DefaultValues
    {
        // The different default classnames
        String DEFAULT_BROKER_AVAILABILITY_MANAGER_FACTORY =  DefaultBrokerAvailabilityManagerFactory.class.getName();
        /**
         * Taken from the class objects, so a rename of either class keeps these in step. The class
         * names below are plain strings that the compiler does not check.
         */
        String DEFAULT_BROKER_AVAILABILITY_MANAGER = DefaultBrokerAvailabilityManager.class.getName();

        //Data Source for retrieving Broker Restriction Data in Broker Restriction Panel
        String BROKER_RESTRICTION_DATA_SOURCE_VALUE = "com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionUDFSource";
        String BROKER_RESTRICTION_VIEW_VALUE = "com.aldavio.brokerrestrictions.generic.gui.BrokerRestrictionSummaryDetailView";
        String BROKER_RESTRICTION_DETAIL_UDF_VALUE = "RESTRICTION_DETAILS";
        String BROKER_DIRECTION_DETAIL_UDF_VALUE = "DIRECTION_DETAILS";
        /**
         * Each row is {column name, bean class name}. The five column names are the ones the
         * summary lists below refer to.
         */
        String[][] BROKER_RESTRICTION_COLUMNS_VALUE = {{"Symbol","com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDefaultSymbolBean"},
                                                {"Broker", "com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDefaultBrokerBean"},
                                                {"Side", "com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDefaultSideBean"},
                                                {"Severity", "com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDefaultSeverityBean"},
                                                {"Quantity", "com.aldavio.brokerrestrictions.generic.data.BrokerRestrictionDefaultQuantityBean"}};

        String  DEFAULT_TAB_VALUE = "Order";
        /**
         * Same five names in the same order as the column rows above; a column renamed there must
         * be renamed here too.
         */
        String[] SUMMARY_TABLE_GROUP_LIST_VALUE = {"Symbol", "Broker", "Side", "Severity", "Quantity"};
        /**
         * Level one shows every column; there is no default for level two columns.
         */
        String[] SUMMARY_TABLE_LEVEL_ONE_COLUMNS_VALUE = {"Symbol", "Broker", "Side", "Severity", "Quantity"};
    }

    ////////////////////////////////////////////////////////////////////////////
    // Broker Restrictions Update Constants
    ////////////////////////////////////////////////////////////////////////////

    // Default values for Broker Restrictions Update properties
    interface BrokerRestrictionsUpdateValues
    {
        double UPDATE_WAIT_TIME = 5.0;
        /**
         * Negative and distinct from DIRECTED_BROKERS_TAG, so the defaults pass the validator's
         * non-zero and not-equal checks.
         */
        int RESTRICTED_BROKERS_TAG = -6205;
        int DIRECTED_BROKERS_TAG = -6206;
        /**
         * Differs from DIRECTED_BROKER_UDF even ignoring case, which the validator requires.
         */
        String RESTRICTED_BROKER_UDF = "RESTRICTED_BROKER";
        String DIRECTED_BROKER_UDF = "DIRECTED_BROKER";
        String BROKER_DELIMITER = ",";
        String ASSET_TYPE_SMF_COLUMN = "ASSET_CATEGORY";
    }

    // Keys to Broker Restrictions Update properties
    interface BrokerRestrictionsUpdateProperties
    {
        /**
         * These are the child node names that the validator looks up under the parent config. The
         * display names below appear only in its error messages.
         */
        String UPDATE_WAIT_TIME = "UpdateWaitTime";                    // Broker restrictions update wait time.
        String RESTRICTED_BROKERS_TAG = "RestrictedBrokersTag";                 // Restricted brokers tag on the inbound ticket.
        String DIRECTED_BROKERS_TAG = "DirectedBrokersTag";                  // Directed brokers tag on the inbound ticket.
        String RESTRICTED_BROKER = "RestrictedBroker";                    // Restricted broker UDF on the bss.
        String DIRECTED_BROKER = "DirectedBroker";                     // Directed broker UDF on the bss.
        String BROKER_DELIMITER = "BrokerDelimiter";                    // Broker delimiter used to separate the individual brokers in the list of strings.
        String ASSET_TYPE_SMF_COLUMN = "AssetTypeSMFColumn";               // The SMF column to retrieve the asset type from.

        // Broker restrictions update property display names.
        String RESTRICTED_BROKERS_TAG_DISPLAY_NAME = "Restricted brokers tag on the inbound ticket";
        String DIRECTED_BROKERS_TAG_DISPLAY_NAME = "Directed brokers tag on the inbound ticket";
        String RESTRICTED_BROKER_UDF_DISPLAY_NAME = "Restricted broker UDF on the bss";
        String DIRECTED_BROKER_UDF_DISPLAY_NAME = "Directed broker UDF on the bss";
        String ASSET_TYPE_SMF_COLUMN_DISPLAY_NAME = "SMF Column to retrieve the Asset Type from";
    }

    ////////////////////////////////////////////////////////////////////////////
    // Accounts Update Constants
    ////////////////////////////////////////////////////////////////////////////

    // Default values for account update properties.
    interface AccountsUpdateValues
    {
        String DEFAULT_MANAGER_CODE_UDF = "PM Managers";             // Manager code udf.
        /**
         * Non-zero and different from DEFAULT_STRATEGY_TAG (-3001), as the validator requires.
         */
        int DEFAULT_MANAGER_CODE_TAG = -3000;                       // Manager code tag.
        /**
         * Must differ from DEFAULT_MANAGER_CODE_UDF ignoring case, or the validator rejects the
         * defaults.
         */
        String DEFAULT_STRATEGY_UDF = "Account Strategy";            // Account strategy udf.
        int DEFAULT_STRATEGY_TAG = -3001;                           // Account strategy tag.
    }

    // Keys to account update properties.
    interface AccountsUpdateProperties
    {
        /**
         * Key names used to look up the properties; they differ from the display names used in
         * error messages.
         */
        String MANAGER_CODE_UDF = "ManagerCodeUDF";                // Manager code udf.
        String MANAGER_CODE_TAG = "ManagerCodeTag";                // Manager code tag.
        String STRATEGY_UDF = "StrategyUDF";                     // Account strategy udf.
        String STRATEGY_TAG = "StrategyTag";                     // Account strategy tag.

        // Property display names.
        String MANAGER_CODE_UDF_DISPLAY_NAME = "Manager Code(s) UDF";
        String MANAGER_CODE_TAG_DISPLAY_NAME = "Manager Code(s) Tag";
        String STRATEGY_UDF_DISPLAY_NAME = "Account Strategy UDF";
        String STRATEGY_TAG_DISPLAY_NAME = "Account Strategy Tag";
    }


    interface ClientSideValidatorProperties
    {
        String DATA_UPLOAD_WARNING_LEVEL = "DataUploadWarningLevel";                               // Whether is SOFT or HARD warning when data not fully uploaded yet
        String MISSING_DESTINATION_CONFIG_WARNING_LEVEL = "MissingDestinationConfigWarningLevel";  // Whether is SOFT or HARD warning when destination configuration is missing
    }
}
