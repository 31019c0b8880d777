package configdescriptor;

import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.IPropertyValidator;
import com.aldavio.configuration.ValueProvider;
import com.aldavio.library.mail.MailManagerConstants.EmailProperty;
import com.aldavio.library.util.StringUtils;
import com.aldavio.utils.AldavioAnnotation;
import com.aldavio.utils.role.IAccessControlPlugin;
import com.aldavio.utils.role.PluginAccessManager.Permission;
import com.aldavio.utils.role.PluginAccessTemplateUtil;
import com.aldavio.utils.role.Role;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@AldavioAnnotation(
    version = "02/25/2013",
    description = "Common configuration section for SMTP Servers",
    nameToDisplay = "Mail Server Configuration"
)
public class MailServerConfigDescriptor implements ConfigDescriptor, IAccessControlPlugin {

    private static final long serialVersionUID = 1L;
    
    private final String CLASS_NAME;
    
    private final int TOOLTIP_LENGTH = 80;
    
    public MailServerConfigDescriptor() {
        // Uses getClass rather than a literal, so a subclass logs under its own simple name.
        this.CLASS_NAME = this.getClass().getSimpleName();
    }
    
    @Override
    public Map<Role, Permission> getDefaultAccessLevels() {
        return PluginAccessTemplateUtil.getAdimOnlyPluginTemplate();
    }
    
    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        List<ConfigDescription> descriptors = new ArrayList<>();
        
        // This key must stay identical to the one given to ConfigPropertyValueProvider in
        // addMailGroupsProperties, because the group Account choices are loaded from it.
        ConfigDescription accountsParent = createParentNode("/Email Configuration/Accounts");
        addMailAccountsProperties(accountsParent);
        
        ConfigDescription groupsParent = createParentNode("/Email Configuration/Groups");
        addMailGroupsProperties(groupsParent);
        
        descriptors.add(accountsParent);
        descriptors.add(groupsParent);
        return descriptors;
    }
    
    /**
     * Adds all of the relevant properties needed to create an SMTP Account
     * to the ConfigDescription provided.
     * @param parent    the parent of the ConfigDescription tree.
     */
    private void addMailAccountsProperties(ConfigDescription parent) {
        String category = "Email Account Properties";
        EmailProperty property = EmailProperty.SENDER_ADDRESS;
        
        ConfigDescription child = createConfigDescription(category, 
                property, 
                new EmailAddressPropertyValidator(property));
        
        child.setRequired(true);
        parent.addChild(child);
        
        property = EmailProperty.ACCOUNT_USER;
        parent.addChild(createConfigDescription(category, property));
        
        property = EmailProperty.ACCOUNT_PASSWORD;
        child = createConfigDescription(category, property);
        child.setObfuscate(true);
        parent.addChild(child);
        
        property = EmailProperty.SMTP_HOST;
        child = createConfigDescription(category, 
                property, 
                new StringPropertyValidator(property));
        child.setRequired(true);
        parent.addChild(child);
        
        property = EmailProperty.SMTP_PORT;
        child = createConfigDescription(category, 
                property, 
                new IntegerPropertyValidator(property));
        // The default of 25 passes IntegerPropertyValidator, which rejects zero and negatives.
        child.setDefaultValue(25);
        child.setRequired(true);
        parent.addChild(child);
        
        property = EmailProperty.USE_SMTP_SSL;
        parent.addChild(createConfigDescription(category, property));
    }
    
    /**
     * Adds all of the relevant properties required to create a Mail Group to
     * the ConfigDescription provided.
     * @param parent    the parent of the ConfigDescription tree.
     */
    private void addMailGroupsProperties(ConfigDescription parent) {
        String category = "Email Groups";
        EmailProperty property = EmailProperty.ACCOUNT;
        ConfigDescription child = createConfigDescription(category, 
                property, 
                new StringPropertyValidator(property));
        // Account cannot be typed and only provider values are allowed. A group can therefore name
        // only an existing account ID, or the "[NONE]" placeholder when none is found.
        child.setEditableValues(false);
        child.setRequired(true);
        child.setAllowOnlyProviderValues(true);
        child.setValueProvider(new ConfigPropertyValueProvider("/Email Configuration/Accounts"));
        parent.addChild(child);
        
        property = EmailProperty.RECIPIENTS;
        child = createConfigDescription(category, 
                property, 
                new EmailAddressPropertyValidator(property));
        // Several recipients may be chosen, so this value reaches EmailAddressPropertyValidator as
        // a List. The sender address arrives as a single String.
        child.setSelectMultiple(true);
        child.setEditableValues(true);
        child.setRequired(true);
        parent.addChild(child);
    }
    
    /**
     * Creates a parent node that is set up to have unassignable multiple instances.
     * @param rootPath  the root key of the ConfigDescription.
     * @return  a new ConfigDescription object with multiple instances.
     */
    private ConfigDescription createParentNode(String rootPath) {
        ConfigDescription parentDescription = new ConfigDescription();
        parentDescription.setKey(rootPath);
        // Each account or group is a separate instance under this key.
        parentDescription.setMultipleInstances(true);
        parentDescription.setAssignability(ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE);
        return parentDescription;
    }
    
    /**
     * Creates a basic ConfigDescription without a property validator.
     * @param category  the general category name that this property 
     *      will appear under in the configuration record.
     * @param property  the EmailProperty that this configuration property
     *      is associated with. This is used for all of the meta data.
     * @return  the ConfigDescription for the email property provided,
     *      which cannot be null.
     */
    private ConfigDescription 
    createConfigDescription(String category, EmailProperty property) {
        return createConfigDescription(category, property, null);
    }
    
    /**
     * Creates a basic ConfigDescription with a custom property validator.
     * @param category  the general category name that this property 
     *      will appear under in the configuration record.
     * @param property  the EmailProperty that this configuration property
     *      is associated with. This is used for all of the meta data.
     * @return  the ConfigDescription for the email property provided,
     *      which cannot be null.
     */
    private ConfigDescription 
    createConfigDescription(String category, 
            EmailProperty property, 
            IPropertyValidator validator) {
        ConfigDescription child = new ConfigDescription();
        child.setCategory(category);
        child.setKey(property.getKey());
        child.setType(property.getType());
        child.setDisplayName(property.getDisplayName());
        // Descriptions pass through createMultilineText with TOOLTIP_LENGTH, which is 80.
        child.setDescription(StringUtils.createMultilineText(property.getDescription(), TOOLTIP_LENGTH));
        child.setPropertyValidator(validator);
        return child;
    }
    
    /**
     * Provides a list of all of the configuration property IDs found
     * in the config ID provided.
     * @param configID  the ID of the parent configuration property to draw from.
     * @param source    the source caller of this method for logging purposes.
     * @return List of Strings, where each member is an ID of a configuration
     *      property found under the parent configuration property with the
     *      ID provided.
     */
    private List<String> getConfigPropertyList(String configID, String source) {
        List<String> valuesList = new ArrayList<>();
        
        try {
            IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();
            Set<Config> allProfiles = configMgr.loadConfigs(configID);

            // A null result is treated like an empty set.
            if (allProfiles != null) {
                for (Config config : allProfiles) {
                    valuesList.add(config.getId());
                }
            }
        } catch(Throwable t) {
            Log.warning(source, "getConfigPropertyList", "Problem retrieving values for profile ID {0}: {1}", 
                    new Object[] { configID, t.getMessage() });
        } finally {
            // Runs after the catch as well, so the caller always gets a non-empty list. "[NONE]"
            // appears both when no configs exist and when loading failed.
            if(valuesList.isEmpty()) {
                valuesList.add("[NONE]");
            }            
        } 
        return valuesList;
    }
    
    /**
     * This validator ensures that the value of an EmailProperty,
     * provided via a ConfigDescription, is a non-empty String.
     */
    private class StringPropertyValidator implements IPropertyValidator {
        
        private static final long serialVersionUID = 1L;
        
        private final String displayName;
        
        public StringPropertyValidator(EmailProperty property) {
            // Validators return null when the value is valid and a message otherwise.
            this.displayName = property.getDisplayName();
        }
        
        @Override
        public String validate(Config config) {
            String value = config.getStringValue();
            if(StringUtils.nullOrEmpty(value)) {
                return MessageFormat.format("Value for {0} is not specified.", displayName);
            }
            return null;
        }
    }
    
    /**
     * This validator ensures that the value of an EmailProperty,
     * provided via a ConfigDescription, is an integer greater than zero.
     */
    private class IntegerPropertyValidator implements IPropertyValidator {
        
        private static final long serialVersionUID = 1L;
        
        private final String displayName;
        
        public IntegerPropertyValidator(EmailProperty property) {
            // The zero and negative checks run on getIntValue, so the port must be at least 1.
            this.displayName = property.getDisplayName();
        }
        
        @Override
        public String validate(Config config) {
            int integerValue = config.getIntValue();
            if(integerValue <= 0) {
                return MessageFormat.format("Value of {0} must be greater than zero.", displayName);
            }
            return null;
        }
    }
    
    /**
     * This validator ensures that the value of an EmailProperty,
     * provided via a ConfigDescription, is a valid email address.
     */
    private class EmailAddressPropertyValidator implements IPropertyValidator {
        
        private static final long serialVersionUID = 1L;
        
        private final String displayName;
        
        private final String EMAIL_VALIDATION_REGEX =
                "^[\\w+\\-]([\\.\\w+\\-]*[\\w+\\-])?@([\\w\\-]+\\.)+[A-Z]{2,}$";
        
        private final Pattern EMAIL_VALIDTOR = 
                Pattern.compile(EMAIL_VALIDATION_REGEX, Pattern.CASE_INSENSITIVE);
        
        public EmailAddressPropertyValidator(EmailProperty property) {
            this.displayName = property.getDisplayName();
        }
        
        @Override
        public String validate(Config config) {
            Object value = config.getValue();
            if(value == null) {
                return MessageFormat.format("Value for {0} was not found in Config object.", displayName);
            }
            
            List<String> addresses = new ArrayList<>();
            // A List comes from a multi-select property and a String from a single-value one. Any
            // other type is rejected with its class name.
            if(value instanceof List) {
                List<?> list = (List<?>) value;
                // An empty list counts as unspecified, not as valid.
                if(list.isEmpty()) {
                    return MessageFormat.format("Value for {0} is not specified.", displayName);
                }
                
                // An empty item stops validation before any pattern check.
                for(Object item : list) {
                    String address = (String) item;
                    if(StringUtils.nullOrEmpty(address)) {
                        return MessageFormat.format(
                                "An email address for {0} cannot be null or an empty String.", 
                                displayName);
                    }
                    addresses.add(address);
                }
            } else if(value instanceof String) {
                String address = (String) value;
                if(StringUtils.nullOrEmpty(address)) {
                    return MessageFormat.format(
                                "An email address for {0} cannot be null or an empty String.", 
                                displayName);
                }
                addresses.add(address);
            } else {
                return MessageFormat.format(
                        "Unable to handle value with the class of {0}.",
                        value.getClass().getName());
            }
            
            // Addresses are checked in order and only the first invalid one is reported.
            for(String address : addresses) {
                Matcher matcher = EMAIL_VALIDTOR.matcher(address);
                if(!matcher.matches()) {
                    return MessageFormat.format("The address {0} is invalid for {1}",
                            address, displayName);
                }
            }
            
            return null;
        }
        
    }

    /**
     * Shows a list of any available configuration properties that
     * are found under a user-supplied property name.
     */
    private class ConfigPropertyValueProvider implements ValueProvider {

        private static final long serialVersionUID = 1L;
        
        private final String INNER_CLASS_NAME;
        
        private String configID;
        
        /**
         * This is an inner class because it reads the outer CLASS_NAME and calls
         * getConfigPropertyList. Each instance therefore keeps a reference to its enclosing
         * descriptor.
         */
        public ConfigPropertyValueProvider(String configID) {
            // For example "MailServerConfigDescriptor$ConfigPropertyValueProvider", used as the
            // source in the warning log.
            this.INNER_CLASS_NAME = MessageFormat.format("{0}$ConfigPropertyValueProvider", CLASS_NAME);
            this.configID = configID;
        }
        
        @Override
        public List<?> getValue() {
            // Reloads on every call, so newly added accounts appear without rebuilding the
            // descriptor.
            return getConfigPropertyList(configID, INNER_CLASS_NAME);
        }
        
        @Override
        public boolean isSortable() {
            return true;
        }
        
    }  
}
