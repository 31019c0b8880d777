package com.aldavio.library.brokerrestrictions.configuration;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.IPropertyValidator;
import com.aldavio.library.brokerrestrictions.configuration.ConfigConstants.AccountsUpdateProperties;
import com.aldavio.library.brokerrestrictions.configuration.ConfigConstants.BrokerRestrictionsUpdateProperties;
import com.aldavio.library.util.StringUtils;

import java.text.MessageFormat;

/**
 * Validates the Broker Restrictions Utility properties of the application configuration.
 */
public class BrokerRestrictionsUtilityPropertyValidator implements IPropertyValidator{

    /** Unique version number for this serializable class. */
    private static final long serialVersionUID = 1L;

    /**
     * Returns null when valid, otherwise the first error found. Accounts properties are checked
     * before broker restriction properties, so a config failing both reports only the accounts
     * error.
     */
    @Override
    public String validate(Config config) {

        // A null config is treated as valid.
        if(config == null){
            return null;
        }

        String temp;

        // Validate accounts update properties
        temp = validateAccountsUpdateProperties(config);
        // An empty message counts as no error, the same as null.
        if(StringUtils.notNullOrEmpty(temp)){
            // There is an error. Return it.
            return temp;
        }

        // Validate broker restrictions update properties
        temp = validateBrokerRestrictionsUpdateProperties(config);
        if(StringUtils.notNullOrEmpty(temp)){
            // There is an error. Return it.
            return temp;
        }

        // There is no error. Return null.
        return null;
    }

    /**
     * Check accounts update properties for invalid values.
     *
     * @param parentConfig The config object holding the properties.
     * @return The applicable error message.
     */
    private String validateAccountsUpdateProperties(Config parentConfig) {

        // A missing child node yields null, which fails the must-be-set check below.
        String managerCodeUDF = getStringValue(parentConfig, AccountsUpdateProperties.MANAGER_CODE_UDF);
        String accountStrategyUDF = getStringValue(parentConfig, AccountsUpdateProperties.STRATEGY_UDF);

        // Check for null or empty property settings.
        if(StringUtils.nullOrEmpty(managerCodeUDF)){
            return MessageFormat.format("The property [{0}] must be set.", AccountsUpdateProperties.MANAGER_CODE_UDF_DISPLAY_NAME);
        }

        // The null check on the manager code UDF must come before the comparison below, which
        // would throw on a null receiver.
        if(StringUtils.nullOrEmpty(accountStrategyUDF)){
            return MessageFormat.format("The property [{0}] must be set.", AccountsUpdateProperties.STRATEGY_UDF_DISPLAY_NAME);
        }

        // Validate string property values.
        if(managerCodeUDF.equalsIgnoreCase(accountStrategyUDF)){
            // The comparison ignores case, so "PM Managers" and "pm managers" are rejected as
            // equal.
            return MessageFormat.format("The property values for [{0}] and [{1}] cannot be the same value.",
                    AccountsUpdateProperties.MANAGER_CODE_UDF_DISPLAY_NAME, AccountsUpdateProperties.STRATEGY_UDF_DISPLAY_NAME);
        }

        // A tag of 0 counts as unset, because getIntValue returns 0 for a missing node. Negative
        // tags pass, such as the defaults -3000 and -3001.
        int managerCodeTag = getIntValue(parentConfig, AccountsUpdateProperties.MANAGER_CODE_TAG);
        int accountStrategyTag = getIntValue(parentConfig, AccountsUpdateProperties.STRATEGY_TAG);

        // Check for unset property settings.
        if(managerCodeTag == 0){
            return MessageFormat.format("The property [{0}] must be set.", AccountsUpdateProperties.MANAGER_CODE_TAG_DISPLAY_NAME);
        }

        if(accountStrategyTag == 0){
            return MessageFormat.format("The property [{0}] must be set.", AccountsUpdateProperties.STRATEGY_TAG_DISPLAY_NAME);
        }

        // Validate int property values.
        if(managerCodeTag == accountStrategyTag){
            return MessageFormat.format("The property values for [{0}] and [{1}] cannot be the same value.",
                    AccountsUpdateProperties.MANAGER_CODE_TAG_DISPLAY_NAME, AccountsUpdateProperties.STRATEGY_TAG_DISPLAY_NAME);
        }

        // There is no error. Return null.
        return null;
    }

    /**
     * Check broker restrictions update properties for invalid values.
     *
     * @param parentConfig The config object holding the properties.
     * @return The applicable error message.
     */
    private String validateBrokerRestrictionsUpdateProperties(Config parentConfig) {

        // Read under the keys "RestrictedBroker" and "DirectedBroker"; errors are reported with
        // the display names, not the keys.
        String restrictedBrokerUDF = getStringValue(parentConfig, BrokerRestrictionsUpdateProperties.RESTRICTED_BROKER);
        String directedBrokerUDF = getStringValue(parentConfig, BrokerRestrictionsUpdateProperties.DIRECTED_BROKER);

        // Check for null or empty property settings.
        if(StringUtils.nullOrEmpty(restrictedBrokerUDF)){
            return MessageFormat.format("The property [{0}] must be set.", BrokerRestrictionsUpdateProperties.RESTRICTED_BROKER_UDF_DISPLAY_NAME);
        }

        if(StringUtils.nullOrEmpty(directedBrokerUDF)){
            return MessageFormat.format("The property [{0}] must be set.", BrokerRestrictionsUpdateProperties.DIRECTED_BROKER_UDF_DISPLAY_NAME);
        }

        // Validate string property values.
        if(restrictedBrokerUDF.equalsIgnoreCase(directedBrokerUDF)){
            return MessageFormat.format("The property values for [{0}] and [{1}] cannot be the same value.",
                    BrokerRestrictionsUpdateProperties.RESTRICTED_BROKER_UDF_DISPLAY_NAME, BrokerRestrictionsUpdateProperties.DIRECTED_BROKER_UDF_DISPLAY_NAME);
        }

        // The defaults -6205 and -6206 are non-zero and distinct, so they pass both checks below.
        int restrictedBrokerTag = getIntValue(parentConfig, BrokerRestrictionsUpdateProperties.RESTRICTED_BROKERS_TAG);
        int directedBrokerTag = getIntValue(parentConfig, BrokerRestrictionsUpdateProperties.DIRECTED_BROKERS_TAG);

        // Check for unset property settings.
        if(restrictedBrokerTag == 0){
            return MessageFormat.format("The property [{0}] must be set.", BrokerRestrictionsUpdateProperties.RESTRICTED_BROKERS_TAG_DISPLAY_NAME);
        }

        if(directedBrokerTag == 0){
            return MessageFormat.format("The property [{0}] must be set.", BrokerRestrictionsUpdateProperties.DIRECTED_BROKERS_TAG_DISPLAY_NAME);
        }

        // Validate int property values.
        if(restrictedBrokerTag == directedBrokerTag){
            return MessageFormat.format("The property values for [{0}] and [{1}] cannot be the same value.",
                    BrokerRestrictionsUpdateProperties.RESTRICTED_BROKERS_TAG_DISPLAY_NAME, BrokerRestrictionsUpdateProperties.DIRECTED_BROKERS_TAG_DISPLAY_NAME);
        }

        // There is no error. Return null.
        return null;
    }

    /**
     * Scans for the child property node given by the key, under the given parent configuration, and then obtains the
     * string property value of the node and returns it.
     *
     * @param parentConfig The parent configuration node.
     * @param key The key to the child property node.
     * @return The string property value of the found node; null if the node could not be found.
     */
    private String getStringValue(Config parentConfig, String key){

        // Scan for the child configuration.
        Config childConfig = parentConfig.getChild(key);

        // Null for a missing node, which is the same as an empty value to the callers.
        return (childConfig == null)?null : childConfig.getStringValue();
    }

    /**
     * Scans for the child property node given by the key, under the given parent configuration, and then obtains the
     * integer property value of the node and returns it.
     *
     * @param parentConfig The parent configuration node.
     * @param key The key to the child property node.
     * @return The integer property value of the found node; 0 if the node could not be found.
     */
    private int getIntValue(Config parentConfig, String key){

        // Scan for the child configuration.
        Config childConfig = parentConfig.getChild(key);

        // A missing node and an explicit 0 give the same result, and both are rejected as unset.
        return (childConfig == null)?0 : childConfig.getIntValue();
    }
}
