/*
 * Holds the broker availability and restriction configuration as a plain mutable bean: severity
 * definitions, the default severity, password override options, manager class names per asset
 * type, restriction view and UDF names, table columns, summary details and display flags. Values
 * come in through setters and go out through getters that hand back the stored references, not
 * copies. Two methods do more than store a value. getBrokerAvailabilityManagerClass picks a
 * manager class name by asset type from managerSettingList, and getSeverityResolver picks a
 * resolver by severity name from severitySettingList. No setter validates or cross-checks its
 * input, so whoever fills this object must keep the severity list and the four severity lookup
 * maps consistent.
 */
package com.aldavio.library.brokerrestrictions.generic.config;

import com.aldavio.library.brokerrestrictions.generic.beans.AssetType;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabityManagerSettings;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerRestrictionSummaryDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.DisplayColor;
import com.aldavio.library.brokerrestrictions.generic.beans.Severity;
import com.aldavio.library.brokerrestrictions.generic.beans.SeveritySettings;
import com.aldavio.library.brokerrestrictions.generic.beans.ValidatorDialogColumn;
import com.aldavio.library.brokerrestrictions.generic.validator.ISeverityResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class BrokerAvailabilitySettings
{
    /**
     * Scanned in order by getSeverityResolver, so when two entries have names that differ only in
     * case, the earlier entry wins.
     */
    private List<SeveritySettings>                            severitySettingList;
    private String                                            defaultSeverityName ;
    private String                                            defaultSeverityIndicator ;
    private List<String>                                      passwordOverrideGroup ;
    private boolean                                           isOverrideReasonRequiredForPasswordValidation ;
    private boolean                                           showHard ;
    private DisplayColor                                      unRestrictedBrokerDisplayColor ;
    private String                                            overridePassword ;

    private String                                            brokerRestrictionManagerFactoryClass;
    /**
     * Scanned in order by getBrokerAvailabilityManagerClass; when it is null or empty, that lookup
     * returns null.
     */
    private List<BrokerAvailabityManagerSettings>             managerSettingList;
    private String                                            defaultBrokerRestrictionManagerClass ;

    /**
     * The four severity lookup maps start as null and are filled only by their setters; nothing in
     * this class derives them from severitySettingList or keeps them in step with each other.
     */
    private Map<String, Integer>             severityNameToPriorityMap;
    private Map<String, Severity>            severityNameToSeverityMap;

    private Map<String, Severity>            indicatorToSeverityMap ;
    private Map<String, Integer>             indicatorToPriorityMap ;

    private String                                            appPropertiesManagerClass;

    private String                                            brokerRestrictionDataSource ;
    private String                                            brokerRestrictionView;
    private String                                            brokerRestrictionUDF;
    private String                                            brokerDirectionUDF;
    private List<String>                                      brokerRestrictionUDFColumns;
    /**
     * Starts as an empty map, so its getter returns non-null unless a setter passes null; the
     * setter replaces the map rather than merging into it.
     */
    private Map<String, ValidatorDialogColumn>                brokerRestrictionTableColumns = new HashMap<String, ValidatorDialogColumn>();
    /**
     * Read and written through getBrokerRestrictionSummaryDetail and
     * setBrokerRestrictionSummaryDetail, whose names are spelled differently from this field.
     */
    private List<BrokerRestrictionSummaryDetail>              brokerRestrictionSummarDetail;
    private boolean                                           autoExpandTree;
    private Set<String>                                       pluginsEllgibleForColors;

    private boolean         allowBackwardCompatability;
    private boolean         restrictedListManagerCustomImplFound;

    private String defaultSummaryTab;
    
    private boolean enableServerSideValidation ;
    /**
     * Starts as an empty map keyed by BrokerKey; setDestinationPasswordMap swaps in the caller's
     * map as given, which may be null.
     */
    private Map<BrokerKey, String> destinationPasswordMap = new HashMap<BrokerKey, String>();

    public String getDefaultSeverityIndicator()
    {
        return defaultSeverityIndicator;
    }
    public void setDefaultSeverityIndicator(String defaultSeverityIndicator)
    {
        this.defaultSeverityIndicator = defaultSeverityIndicator;
    }

    public List<SeveritySettings> getSeveritySettingList()
    {
        return severitySettingList;
    }
    public void setSeveritySettingList(List<SeveritySettings> severitySettingList)
    {
        this.severitySettingList = severitySettingList;
    }
    public String getDefaultSeverityName()
    {
        return defaultSeverityName;
    }
    public void setDefaultSeverityName(String defaultSeverityName)
    {
        this.defaultSeverityName = defaultSeverityName;
    }
    public List<String> getPasswordOverrideGroup()
    {
        return passwordOverrideGroup;
    }
    public void setPasswordOverrideGroup(List<String> passwordOverrideGroup)
    {
        this.passwordOverrideGroup = passwordOverrideGroup;
    }
    public boolean isOverrideReasonRequiredForPasswordValidation()
    {
        return isOverrideReasonRequiredForPasswordValidation;
    }
    public void setOverrideReasonRequiredForPasswordValidation(boolean isOverrideReasonRequiredForPasswordValidation)
    {
        this.isOverrideReasonRequiredForPasswordValidation = isOverrideReasonRequiredForPasswordValidation;
    }


    public String getOverridePassword()
    {
        return overridePassword;
    }
    public void setOverridePassword(String overridePassword)
    {
        this.overridePassword = overridePassword;
    }
    public List<BrokerAvailabityManagerSettings> getManagerSettingList()
    {
        return managerSettingList;
    }
    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up in
     * getBrokerAvailabilityManagerClass.
     */
    public void setManagerSettingList(List<BrokerAvailabityManagerSettings> factorySettingList)
    {
        this.managerSettingList = factorySettingList;
    }
    /**
     * Returns the restriction manager class name of the first entry in managerSettingList whose
     * asset type equals the given one, so if two entries share an asset type, the first one listed
     * wins. A null or empty list, or no matching entry, gives null; this method does not fall back
     * to defaultBrokerRestrictionManagerClass.
     */
    public String getBrokerAvailabilityManagerClass(AssetType assetType)
    {
        // CollectionUtils.isEmpty treats null and empty alike, so an unset list returns null here
        // instead of failing in the loop.
        if(CollectionUtils.isEmpty(managerSettingList))
            return null ;

        for(BrokerAvailabityManagerSettings factorySetting : managerSettingList)
        {
            // equals is called on the entry's asset type, so every entry needs a non-null asset
            // type, while a null argument matches nothing and ends with null.
            if(factorySetting.getAssetType().equals(assetType))
                return factorySetting.getBrokerRestrictionManagerClass() ;
        }
        return null;
    }
    /**
     * Reads brokerRestrictionManagerFactoryClass, but its setter is
     * setBrokerRestrictionManagerFactoryClass, so the getter and setter names do not form one bean
     * property.
     */
    public String getBrokerAvailabilityManagerFactoryClass()
    {
        return brokerRestrictionManagerFactoryClass;
    }
    public void setBrokerRestrictionManagerFactoryClass(String brokerRestrictionManagerFactoryClass)
    {
        this.brokerRestrictionManagerFactoryClass = brokerRestrictionManagerFactoryClass;
    }

    public DisplayColor getUnrestrictedBrokerDisplayColor()
    {
        return unRestrictedBrokerDisplayColor;
    }
    public void setUnrestrictedBrokerDisplayColor(DisplayColor unRestrictedBrokerDisplayColor)
    {
        this.unRestrictedBrokerDisplayColor = unRestrictedBrokerDisplayColor;
    }
    public String getDefaultBrokerRestrictionManagerClass()
    {
        return defaultBrokerRestrictionManagerClass;
    }
    public void setDefaultBrokerRestrictionManagerClass(String defaultBrokerRestrictionManagerClass)
    {
        this.defaultBrokerRestrictionManagerClass = defaultBrokerRestrictionManagerClass;
    }
    public boolean isShowHard()
    {
        return showHard;
    }
    public void setShowHard(boolean showHard)
    {
        this.showHard = showHard;
    }
    public Map<String, Integer> getSeverityNameToPriorityMap()
    {
        return severityNameToPriorityMap;
    }
    /**
     * The parameter name differs from the field, but the value is stored as the severity name to
     * priority map.
     */
    public void setSeverityNameToPriorityMap(Map<String, Integer> severityToPriorityMap)
    {
        this.severityNameToPriorityMap = severityToPriorityMap;
    }
    public Map<String, Severity> getSeverityNameToSeverityMap()
    {
        return severityNameToSeverityMap;
    }
    public void setSeverityNameToSeverityMap(Map<String, Severity> severityNameToSeverityMap)
    {
        this.severityNameToSeverityMap = severityNameToSeverityMap;
    }

    public String getAppPropertiesManagerClass()
    {
        return appPropertiesManagerClass;
    }
    public void setAppPropertiesManagerClass(String appPropertiesManagerClass)
    {
        this.appPropertiesManagerClass = appPropertiesManagerClass;
    }

    public String getBrokerRestrictionDataSource()
    {
        return brokerRestrictionDataSource;
    }
    public void setBrokerRestrictionDataSource(String brokerRestrictionDataSource)
    {
        this.brokerRestrictionDataSource = brokerRestrictionDataSource;
    }
    public String getBrokerRestrictionView()
    {
        return brokerRestrictionView;
    }
    public void setBrokerRestrictionView(String brokerRestrictionView)
    {
        this.brokerRestrictionView = brokerRestrictionView;
    }

    public void setBrokerRestrictionTableColumns(Map<String, ValidatorDialogColumn> columnnameToValidatorDialogColumnMap)
    {
        this.brokerRestrictionTableColumns = columnnameToValidatorDialogColumnMap;
    }
    public Map<String, ValidatorDialogColumn> getBrokerRestrictionTableColumns()
    {
        return brokerRestrictionTableColumns;
    }
    /**
     * Writes the field that getBrokerRestrictionUDF reads; the setter and getter names do not
     * match.
     */
    public void setBrokerRestrictionDetailUDF(String brokerRestrictionUDF)
    {
        this.brokerRestrictionUDF = brokerRestrictionUDF;
    }
    public String getBrokerRestrictionUDF()
    {
        return brokerRestrictionUDF;
    }
    /**
     * Writes the field that getBrokerDirectionUDF reads; the setter and getter names do not match.
     */
    public void setBrokerDirectionDetailUDF(String brokerDirectionUDF)
    {
        this.brokerDirectionUDF = brokerDirectionUDF;
    }
    public String getBrokerDirectionUDF()
    {
        return brokerDirectionUDF;
    }
    public void setBrokerRestrictionUDFColumns(List<String> brokerRestrictionUDFColumns)
    {
        this.brokerRestrictionUDFColumns = brokerRestrictionUDFColumns;
    }
    public List<String> getBrokerRestrictionUDFColumns()
    {
        return brokerRestrictionUDFColumns;
    }
    public void setBrokerRestrictionSummaryDetail(List<BrokerRestrictionSummaryDetail> details)
    {
        this.brokerRestrictionSummarDetail = details;
    }
    public List<BrokerRestrictionSummaryDetail> getBrokerRestrictionSummaryDetail()
    {
        return brokerRestrictionSummarDetail;
    }

    /**
     * Scans severitySettingList in order and compares each severity's name to severityName
     * ignoring case, so "hard" and "HARD" both match a severity named "Hard". The first match
     * returns its resolver as stored, which may be null, and no match returns null.
     */
    public ISeverityResolver getSeverityResolver(String severityName)
    {
        // Unlike the manager lookup, there is no empty check here, so severitySettingList must be
        // set before this method is called.
        for(SeveritySettings severitySetting: severitySettingList){
            Severity severity = severitySetting.getSeverity();
            // equalsIgnoreCase is called on the stored name, so each listed severity needs a name,
            // and a null severityName matches nothing.
            if(severity.getName().equalsIgnoreCase(severityName)){
                ISeverityResolver resolver = severitySetting.getRestrictionResolver();
                return resolver;
            }
        }
        return null;
    }
    public void setAutoExpandTree(boolean autoExpandTree)
    {
        this.autoExpandTree = autoExpandTree;
    }
    public boolean isAutoExpandTree()
    {
        return autoExpandTree;
    }
    public Map<String, Severity> getIndicatorToSeverityMap()
    {
        return indicatorToSeverityMap;
    }
    public void setIndicatorToSeverityMap(Map<String, Severity> indicatorToSeverityMap)
    {
        this.indicatorToSeverityMap = indicatorToSeverityMap;
    }
    public Map<String, Integer> getIndicatorToPriorityMap()
    {
        return indicatorToPriorityMap;
    }
    public void setIndicatorToPriorityMap(Map<String, Integer> indicatorToPriorityMap)
    {
        this.indicatorToPriorityMap = indicatorToPriorityMap;
    }

    public Set<String> getPluginsEllgibleForColors()
    {
        return pluginsEllgibleForColors;
    }
    public void setPluginsEllgibleForColors(Set<String> pluginsEllgibleForColors)
    {
        this.pluginsEllgibleForColors = pluginsEllgibleForColors;
    }

    public boolean isAllowBackwardCompatability()
    {
        return allowBackwardCompatability;
    }
    public void setAllowBackwardCompatability(boolean allowBackwardCompatability)
    {
        this.allowBackwardCompatability = allowBackwardCompatability;
    }
    public boolean isRestrictedListManagerCustomImplFound()
    {
        return restrictedListManagerCustomImplFound;
    }
    public void setRestrictedListManagerCustomImplFound(boolean oldRestrictedListManagerCustomImplFound)
    {
        this.restrictedListManagerCustomImplFound = oldRestrictedListManagerCustomImplFound;
    }
    /**
     * @param defaultTab default tab of the restriction summary
     */
    public void setDefaultSummaryTab(String defaultTab)
    {
        defaultSummaryTab = defaultTab;
    }
    public String getDefaultSummaryTab()
    {
        return defaultSummaryTab;
    }
    
    /**
     * Sets the flag that isEnableServerSideValidation reads; the accessor names differ.
     */
    public void setServerSideValidation(boolean enableServerSideValidation)
    {
        this.enableServerSideValidation = enableServerSideValidation;
    }
    public boolean isEnableServerSideValidation()
    {
        return enableServerSideValidation;
    }
    /**
     * Replaces the whole map; getDestinationPasswordMap then returns exactly the map passed in
     * here.
     */
    public void setDestinationPasswordMap(Map<BrokerKey, String> destinationPasswordMap)
    {
        this.destinationPasswordMap = destinationPasswordMap;
    }
    public Map<BrokerKey, String> getDestinationPasswordMap()
    {
        return this.destinationPasswordMap;
    }

}
