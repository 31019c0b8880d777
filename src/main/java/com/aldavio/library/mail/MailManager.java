/*
 * Keeps a cache of SMTP mail groups keyed by group name. Each entry is built from a configuration
 * group under SMTP_GROUP_CONFIG_KEY, joined with the account named by that group's ACCOUNT child
 * under SMTP_ACCOUNTS_CONFIG_KEY. The single instance loads the cache when it is created and
 * registers a listener that hands a reload to a worker whenever a configuration is saved, renamed
 * or deleted. The cache is cleared and refilled under MONITOR, and sending, name listing and
 * editor creation take the same lock, so they see either the old or the new cache in full. Each
 * MailerInfo merges account and group settings and holds the Mailer to which sendEmail passes one
 * built Message per requested group.
 */
package com.aldavio.library.mail;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.format.NumberFormatFactory;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.library.mail.MailManagerConstants.EmailProperty;
import com.aldavio.library.util.SimpleExecutorServices;

import java.io.File;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MailManager
{
    /**
     * Set from the simple class name in the constructor and used as the class label in log lines.
     */
    private final String CLASS_NAME;
    /**
     * Created during class initialization, so the first access to the class runs the initial cache
     * load in the constructor.
     */
    private static volatile MailManager instance = new MailManager();
    
    /**
     * Formats only the group count written to the log after a refresh.
     */
    private final NumberFormat QTY_FORMAT = NumberFormatFactory.createQuantityFormat();
    /**
     * Guards the clear-and-refill of mailerInfoMap, every access to COMPONENT_REFERENCE_MAP and
     * the listener flag; it is held while refreshing, sending, listing names and creating or
     * unregistering editors.
     */
    private final Object MONITOR = new Object();
    /**
     * Registered with the config manager at most once, guarded by configListenerInitialized.
     */
    private final ConfigListener configListener = new MailAccountsListener();
    private final Random random = new Random();
    
    /**
     * Group name to MailerInfo; the synchronized wrapper keeps a single get in getMailerInfo
     * atomic, while a whole refresh relies on MONITOR.
     */
    private final Map<String, MailerInfo> mailerInfoMap = Collections.synchronizedMap(new HashMap<String, MailerInfo>());
    
    /**
     * Becomes true only after addConfigListener returns, so later refreshes do not add the
     * listener a second time.
     */
    private boolean configListenerInitialized = false;
    
    // Map of the Editor ID vs. EmaiLGroupsEditorComponent
    private final Map<String, EmailGroupsEditorComponent> COMPONENT_REFERENCE_MAP = new HashMap<String, EmailGroupsEditorComponent>();

    public static MailManager getInstance()
    {
        return instance;
    }

    /**
     * Retrieves the pretty print of the mailer information managed for a named mail group.
     * @param groupName
     * @return
     * @throws Throwable
     */
    public String getMailGroupDisplayText(String groupName) throws Throwable
    {
        // A null or empty name is rejected before the lock is taken.
        if(StringUtils.isNullOrEmpty(groupName))
        {
            throw new IllegalArgumentException("Group name must be specified.");
        }
        
        String displayText = null;
        MailerInfo info = null;
        
        synchronized(MONITOR)
        {
            // getMailerInfo throws IllegalArgumentException for an unknown name, so info is never
            // null on the next line.
            info = getMailerInfo(groupName);
            displayText = info.getFormattedInfo();
        }
        
        return displayText;
    }
    
    /**
     * Retrieves the unique names of the mail groups that are currently cached.
     * 
     * Mail group names are returned in sorted order.
     * 
     * @return
     */
    public List<String> getMailGroupNames()
    {
        List<String> mailGroupNames = null;
        
        synchronized(MONITOR)
        {
            // Returns a new sorted list each call, so callers may change it without touching the
            // cache.
            mailGroupNames = getMailGroupNamesImpl();
        }
        
        return mailGroupNames;
    }
    
    /**
     * Sends a message via the specified mail groups. Mail groups are unique collections of parameters that the 
     * MailManager instance maintains.
     * 
     * This implementation really means that a mail message will be sent through notionally, through N number of
     * parent mail services.
     * @param parameters 
     * @param groupNames
     * @throws Throwable
     */
    public void mail(EmailParameters parameters, String... groupNames) throws Throwable
    {
        String source = "mail(EmailParameters,String...)";
        // The source label only appears in the log lines that sendEmail writes.
        sendEmail(parameters, source, groupNames);
    }
    
    /**
     * Creates a new EmailGroupsEditor populated with the selectable Email groups. The created
     * component is registered so that it is notified when the configured groups change.
     * @return
     */
    public EmailGroupsEditor createEmailGroupsEditor()
    {
        // A null application ID becomes an empty prefix, so component IDs look like "_ff" for a
        // random value of 255.
        return createEmailGroupsEditor(null);
    }
    
    /**
     * Unregisters the editor with the specified uniqueID, so that it is no longer notified of 
     * configuration changes.
     * @param componentID Unique ID key assigned to the EmailGroupsEditorComponent.
     */
    void unregisterEditorComponent(String componentID)
    {
        synchronized(MONITOR)
        {
            // Removing an ID that is not registered leaves the map unchanged.
            this.COMPONENT_REFERENCE_MAP.remove(componentID);
        }
    }
    
    /**
     * Same as getMailGroupNames().
     * @return
     */
    public List<String> getMailProfileNames()
    {
        return getMailGroupNames();
    }
    
    /**
     * Reloads the configured SMTP groups and their accounts into the cache, registers the
     * configuration listener and notifies the registered editors of the available groups.
     * @param source A description of the state of what currently calls this method.
     */
    private void refreshCache(String source)
    {
        String smtpGroupID = MailManagerConstants.SMTP_GROUP_CONFIG_KEY;
        
        try
        {
            IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();
            // If loading throws, control jumps to the outer catch before the cache is cleared, so
            // the previous groups stay usable.
            Set<Config> allGroups = configMgr.loadConfigs(smtpGroupID);
            
            // An empty result is only logged; the code still goes on and clears the cache, leaving
            // no groups.
            if(allGroups.isEmpty())
            {
                Log.warning(CLASS_NAME,source,"No SMTP groups found.");
            }
            
            List<String> availableSMTPGroups = new ArrayList<String>();
            
            synchronized(MONITOR)
            {
                // Cleared and refilled under MONITOR, so a concurrent send never sees a
                // half-filled map.
                mailerInfoMap.clear();
                
                for(Config groupConfig : allGroups)
                {
                    // Each group is built in its own try, so one bad group, such as one with no
                    // recipients, is logged and skipped while the others still load.
                    try
                    {
                        MailerInfo info = createMailerInfo(groupConfig);
                        String smtpGroupName = info.getSMTPGroupName();
                        // The name comes from the group config's ID, which populateGroupProperties
                        // stored.
                        availableSMTPGroups.add(smtpGroupName);
                        mailerInfoMap.put(smtpGroupName, info);
                    }
                    catch (Exception e)
                    {
                        // Log and skip the invalid group so the
                        // other valid groups can be loaded.
                        Log.error(this.getClass().getName(),"refreshCache", e);
                    }
                }
                
                // For groups "A" and "B" this logs "A,B"; with no groups it logs an empty string.
                Log.notice(CLASS_NAME, source, "Latest available SMTP groups: {0}",new Object[]{buildDisplayString(availableSMTPGroups.toArray(new String[0]))});
                Log.notice(CLASS_NAME, source, "Total number of available SMTP profiles: {0}",new Object[]{QTY_FORMAT.format(availableSMTPGroups.size())});
                
                // Only the first refresh adds the listener; refreshes started by that listener
                // skip the call.
                registerConfigListener(configMgr);
                notifyEditors(availableSMTPGroups);
            }
        }
        catch(Throwable t)
        {
            // If this point is reached after the clear, for example when adding the listener
            // fails, the cache keeps only the groups loaded so far.
            Log.error(CLASS_NAME,"refreshCache","Problem retrieving SMTP Groups for {0} being called from {1}: {2}", t, new Object[]{smtpGroupID, source, t.getMessage()});
        }
    }
    
    private void notifyEditors(List<String> availableSMTPGroups)
    {
        if(COMPONENT_REFERENCE_MAP.isEmpty()){ return; }
        
        for(EmailGroupsEditorComponent component : COMPONENT_REFERENCE_MAP.values())
        {
            Log.notice(CLASS_NAME, "notifyEditors", "Notifying a EmailGroupsEditorComponent of the updated groups: {0}", new Object[]{availableSMTPGroups});
            // Every editor receives the same list in load order, which, unlike getMailGroupNames,
            // is not sorted.
            component.updateSelectableItems(availableSMTPGroups);
        }
    }
    
    /**
     * Field initializers have already run at this point, so MONITOR, the maps and configListener
     * exist when refreshCache uses them.
     */
    private MailManager()
    {
        // Assigned before the refresh because refreshCache logs with CLASS_NAME.
        this.CLASS_NAME = this.getClass().getSimpleName();
        refreshCache("<init>");
    }
    
    private EmailGroupsEditor createEmailGroupsEditor(String appID)
    {
        EmailGroupsEditorComponent editor = null;
        
        synchronized(MONITOR)
        {
            // The random ID is both the editor's identity and its key for later
            // unregisterEditorComponent calls.
            String componentID = this.getUniqueID(appID);
            editor = new EmailGroupsEditorComponent(componentID);
            // A new editor starts with the sorted group names and afterwards receives lists
            // through notifyEditors.
            editor.updateSelectableItems( this.getMailGroupNamesImpl() );
            
            this.COMPONENT_REFERENCE_MAP.put(componentID, editor);
        }
        
        return editor;
    }
    
    private List<String> getMailGroupNamesImpl()
    {
        List<String> groupNames = new ArrayList<String>();
        // Copies the keys so that sorting does not touch the map's key set.
        groupNames.addAll(mailerInfoMap.keySet());
        Collections.sort(groupNames);
        
        return groupNames;
    }
    
    private void sendEmail(EmailParameters parameters, String source, String... groupNames) throws Throwable
    {
        // Argument checks run before the lock is taken, so bad calls fail without waiting on a
        // refresh.
        if(parameters == null){ throw new IllegalArgumentException("Email parameters were not specified."); }
        else if(groupNames == null || groupNames.length == 0)
        {
            throw new IllegalArgumentException("At least one Email group name must be specified.");
        }
        
        // validate runs before any values are read, so invalid parameters stop the send before any
        // group is mailed.
        parameters.validate();
        String subject = parameters.getSubject();
        String formattedMessage = parameters.getFormattedMessage();
        File[] attachments = parameters.getAttachments();
        // The isUseHTML flag picks between "text/html" and "text/plain" for every message in this
        // call.
        String contentType = parameters.isUseHTML() ? "text/html" : "text/plain";
        
        MailerInfo mailerInfo = null;
            
        // Groups are sent one after another in the order given, and the lock is held for the whole
        // loop. A refresh therefore waits until all sends finish. An exception in one group stops
        // the loop: earlier groups have already sent their mail and later groups send none.
        synchronized(MONITOR)
        {
            for(String groupName : groupNames)
            {
                // An unknown group name throws IllegalArgumentException from getMailerInfo.
                mailerInfo = getMailerInfo(groupName);

                if(mailerInfo == null)
                {
                    throw new Throwable(MessageFormat.format("Mail session for group {0} does not exist.", groupName));
                }

                String sender = mailerInfo.getSenderAddress();
                String[] recipients = mailerInfo.getRecipientList();

                // The two branches differ only in the log wording.
                if(attachments == null)
                {
                    Log.notice(CLASS_NAME, source, "Preparing to send email using group {0}: Sender {1}; Recipients {2}", new Object[] {groupName, sender, buildDisplayString(recipients)});
                }
                else
                {
                    Log.notice(CLASS_NAME, source, "Preparing to send email with attachments using group {0}: Sender {1}; Recipients {2}", new Object[] {groupName, sender, buildDisplayString(recipients)});
                }

                // A new Message is built for each group because sender and recipients come from
                // that group's account and group settings.
                Message message = new Message(sender, recipients, subject, formattedMessage, attachments, contentType);

                Mailer mailer = mailerInfo.getMailer();
                Log.notice(CLASS_NAME, source, "Sending mail message ...");
                // Any exception thrown by the mailer propagates to the caller and ends the loop.
                mailer.mail(message);
            }
        }

    }
    
    /**
     * Public and not under MONITOR; it relies on the synchronized map for the lookup. A missing
     * name, including null, throws instead of returning null.
     */
    public MailerInfo getMailerInfo(String profileName) throws Throwable
    {
        MailerInfo info = null;
        info = mailerInfoMap.get(profileName);
        
        if(info == null)
        {
            throw new IllegalArgumentException(MessageFormat.format("Profile {0} does not exist.", profileName));
        }
        
        return info;
    }
    
    /**
     * Builds a MailerInfo from a group config. The group names an account, the account is loaded
     * by name, the account settings are copied first and the group settings second, and the mailer
     * is created last.
     */
    private MailerInfo createMailerInfo(Config groupConfig) throws Throwable
    {
        String smtpGroupName = groupConfig.getId();
        EmailProperty property = MailManagerConstants.EmailProperty.ACCOUNT;
        String accountName = getStringValue(groupConfig, property);
        // A group without an ACCOUNT child fails with a message such as "Value for Account is not
        // specified."
        if(StringUtils.isNullOrEmpty(accountName))
        {
            throw new Throwable(MessageFormat.format(MailManagerConstants.VALUE_NOT_SPECIFIED_ERROR, property.getDisplayName()));
        }
        
        IConfigManager configMgr = ConfigManagerFactory.getInstance().getConfigManager();
        // The account is looked up under SMTP_ACCOUNTS_CONFIG_KEY by the name the group gave.
        Config accountConfig = configMgr.loadConfig(new ConfigPath(MailManagerConstants.SMTP_ACCOUNTS_CONFIG_KEY , accountName));
        if(accountConfig == null)
        {
            throw new Throwable(MessageFormat.format("A SMTP Account named {0} was not found.", accountName));
        }
        
        MailerInfo info = new MailerInfo();
        info.populateAccountProperties(accountConfig);
        info.populateGroupProperties(groupConfig);
        // Must run after both populate calls because the mailer is built from the host, port,
        // user, password and SSL values they set.
        info.initialize();
        
        Log.notice(CLASS_NAME, "createMailerInfo", "Created SMTP Mailer bean from the profile {0}: {1}", new Object[]{smtpGroupName, info.toString()});
        return info;
    }
        
    private void registerConfigListener(IConfigManager configMgr) throws Throwable
    {
        if(configListenerInitialized){ return; }
        else
        {
            configMgr.addConfigListener(configListener);
        }
        
        // Not reached if addConfigListener throws, so the flag stays false and the next refresh
        // tries again.
        configListenerInitialized = true;
    }

    
    private String getStringValue(Config config, EmailProperty property)
    {
        return getStringValue(config, property, false);
    }
    
    private String getStringValue(Config config, EmailProperty property, boolean isObfuscated)
    {
        // Returns null when the child is absent, which callers treat as "not specified".
        Config child = config.getChild(property.getKey());
        
        if(child != null)
        {
            return isObfuscated ? child.getObfuscatedString() : child.getTrimmedStringValue();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Returns an empty list when the child is missing or its value is not a List. Null entries are
     * skipped and other entries are converted with toString, so ["a@x", null] becomes ["a@x"].
     */
    private List<String> getListValue(Config config, EmailProperty property)
    {
        List<String> emailAddresses = new ArrayList<String>();
        Config child = config.getChild(property.getKey());
        
        if(child != null)
        {
            Object value = child.getValue();
            
            if(value instanceof List)
            {
                List<?> addresses = (List) value;
                for(Object address : addresses)
                {
                    if(address == null){continue;}
                    emailAddresses.add(address.toString());
                }
            }
        }
        
        return emailAddresses;
    }
     
    private String buildDisplayString(String... items)
    {
        // Uses a comma with no space as the delimiter.
        return this.buildDisplayString(",",items);
    }
    
    private String buildDisplayString(String delimiter, String... items)
    {
        StringBuilder builder = new StringBuilder();
        
        int index = 0;
        for(String item : items)
        {
            builder.append(item);
            
            // The delimiter goes only between items: ["a","b","c"] gives "a,b,c", one item gives
            // just that item, and an empty array gives "".
            if((index+1) < items.length)
            {
                builder.append(delimiter);
            }
            index++;
        }
        
        return builder.toString();
    }
    
    
    /**
     * Generates a unique ID with the specified prefix. It is used to uniquely assign IDs to 
     * EmailGroupsEditorComponent instances.
     * @param prefix The leading String used to distinguish the ID
     * @return A unique Key based on the specified prefixed.
     */
    private String getUniqueID(String prefix)
    {
        // A null or empty prefix becomes "", so the ID still starts with the underscore.
        if(StringUtils.isNullOrEmpty(prefix)){ prefix = ""; }
        
        long l = random.nextLong();
        // toHexString treats the value as unsigned and drops leading zeros: 255 gives "ff" and -1
        // gives "ffffffffffffffff".
        String id = Long.toHexString(l);
        // For prefix "app" and a random value of 255 this returns "app_ff".
        return new String(prefix + '_' + id);
    }
    
    ///// NESTED CLASSES /////
    /**
     * Instance of this class listens for changes to configurations in 
     * the application. When a configuration is saved, renamed or deleted,
     * this class asks the MailManager instance to reload its cache in the background.
     */
    private class MailAccountsListener implements ConfigListener
    {
        private static final long serialVersionUID = 1L;
        private final String INNER_CLASS_NAME;
        
        public MailAccountsListener()
        {
            // Produces "MailManager$MailAccountsListener", which labels the refresh source in log
            // lines.
            INNER_CLASS_NAME = MessageFormat.format("{0}${1}",MailManager.class.getSimpleName(), 
            		this.getClass().getSimpleName());
        }
        
        @Override
        public void configSaved(SaveConfigEvent saveEvent)
        {
            String source = MessageFormat.format("{0}#configSaved",INNER_CLASS_NAME);
            // Passes the reload to SimpleExecutorServices.runInNonEDT instead of calling
            // refreshCache inside the listener callback.
            SimpleExecutorServices.runInNonEDT(new RefreshCacheWorker(source),false);
        }
        
        @Override
        public void configRenamed(RenameConfigEvent renameEvent)
        {
            String source = MessageFormat.format("{0}#configRenamed",INNER_CLASS_NAME);
            SimpleExecutorServices.runInNonEDT(new RefreshCacheWorker(source),false);
        }
        
        @Override
        public void configDeleted(DeleteConfigEvent deleteEvent)
        {
            String source = MessageFormat.format("{0}#configDeleted",INNER_CLASS_NAME);
            SimpleExecutorServices.runInNonEDT(new RefreshCacheWorker(source),false);
        }
        
        /**
         * Assign and unassign events start no reload.
         */
        @Override
        public void configAssigned(AssignConfigEvent assignEvent)
        {
            
        }
        @Override
        public void configUnassigned(UnassignConfigEvent unassignEvent)
        {
            
        }
    }
    
    /**
     * Carries the label of the event that started a refresh so refreshCache can log it.
     */
    private class RefreshCacheWorker implements Runnable
    {
        private final String source;
        
        public RefreshCacheWorker(String source)
        {
            this.source = source;
        }
        
        @Override
        public void run()
        {
            // One refresh at a time, each loading the config after the change that started it,
            // so an older refresh on the pool cannot overwrite a newer one.
            synchronized(MONITOR)
            {
                // refreshCache takes MONITOR again; Java monitors are reentrant, so the nested
                // lock does not block.
                refreshCache(source);
            }
        }
        
    }
    
    /**
     * An inner class, so it reads values through the outer getStringValue and getListValue and
     * formats through buildDisplayString.
     */
    public class MailerInfo
    {
        private String host = "";
        /**
         * Stays 25 when the account has no SMTP_PORT child.
         */
        private int port = 25;
        private String senderAddress = null;
        
        private String userName = "";
        private String password = null;
        
        private List<String> recipientsList = null;
        private Mailer mailer;
        private boolean useSSL = false;
        private String groupName = "";
        
        /**
         * Reads the account fields in a fixed order and throws on the first required one that is
         * missing: sender address, then host, then a port that is not positive.
         */
        public void populateAccountProperties(Config accountConfig) throws Throwable
        {
            EmailProperty property = MailManagerConstants.EmailProperty.SENDER_ADDRESS;
            senderAddress = getStringValue(accountConfig, property);
            if(StringUtils.isNullOrEmpty(senderAddress))
            {
                throw new Throwable(MessageFormat.format(MailManagerConstants.VALUE_NOT_SPECIFIED_ERROR, property.getDisplayName()));
            }
            
            property = MailManagerConstants.EmailProperty.ACCOUNT_USER;
            // May be null when absent; toString then leaves out the user name.
            userName = getStringValue(accountConfig, property);
            
            property = MailManagerConstants.EmailProperty.ACCOUNT_PASSWORD;
            password = getStringValue(accountConfig, property, true);
            
            property = MailManagerConstants.EmailProperty.SMTP_HOST;
            host = getStringValue(accountConfig, property);
            if(StringUtils.isNullOrEmpty(host))
            {
                throw new Throwable(MessageFormat.format(MailManagerConstants.VALUE_NOT_SPECIFIED_ERROR, property.getDisplayName()));
            }
            
            
            property = MailManagerConstants.EmailProperty.SMTP_PORT;
            Config child = accountConfig.getChild(property.getKey());
            if(child != null)
            {
                // Replaces the default only when the child exists, so a configured 0 or a negative
                // value reaches the check below and fails.
                port = child.getIntValue();
            }
                        
            // Validate the port for the SMTP property.
            if(this.port <= 0)
            {
                throw new Throwable(MessageFormat.format("Value of {0} is invalid.", property.getDisplayName()));
            }
            
            property = MailManagerConstants.EmailProperty.USE_SMTP_SSL;
            child = accountConfig.getChild(property.getKey());
            if(child != null)
            {
                // SSL stays false unless the account sets it.
                useSSL = child.getBooleanValue();
            }
        }
        
        /**
         * The group name is the config ID, and an empty recipient list, including a missing or
         * non-List value, throws.
         */
        public void populateGroupProperties(Config groupConfig) throws Throwable
        {
            this.groupName = groupConfig.getId();
            
            EmailProperty property = MailManagerConstants.EmailProperty.RECIPIENTS;
            this.recipientsList = getListValue(groupConfig, property);
            if(this.recipientsList.isEmpty())
            {
                throw new Throwable(MessageFormat.format(MailManagerConstants.VALUE_NOT_SPECIFIED_ERROR, property.getDisplayName()));
            }
        }
        
        public void initialize() throws Throwable
        {
            // Calling this again after a mailer exists keeps the existing mailer.
            if(mailer != null)
            {
                return;
            }
            
            // useSSL chooses SmtpSslMailer; otherwise the same connection values are wrapped in
            // SmtpInfo for SmtpMailer.
            if(useSSL)
            {
                mailer = new SmtpSslMailer(host, port, userName, password);
            }
            else
            {
                mailer = new SmtpMailer(new SmtpInfo(host, port, userName, password));
            }
        }
        
        /**
         * Retrieves the display String for the MailerInfo, except the separator "; "
         * is not applied. Rather, "\n" is used instead. This makes the pretty print
         * String suitable for multi-line display.
         * @return
         */
        public String getFormattedInfo()
        {
            // The replacement turns each "; " into a line break, so "Host: h; Port: 25; ..."
            // becomes one field per line; a "; " inside a value is split as well.
            return this.toString().replaceAll("; ","\n");
        }
        
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append(MessageFormat.format("Host: {0}; ", this.getHost()));
            // MessageFormat formats the number with the default locale, so in an English locale
            // port 2525 shows as "2,525".
            builder.append(MessageFormat.format("Port: {0}; ", this.getPort()));
            
            String user = this.getUserName();
            if(!StringUtils.isNullOrEmpty(user))
            {
                builder.append(MessageFormat.format("User Name: {0}; ", this.getUserName()));
            }
            
            builder.append(MessageFormat.format("Use SSL: {0}; ", this.isUseSSL()));
            
            builder.append(MessageFormat.format("Sender Address: {0}; ", this.getSenderAddress()));
            // Uses "Recipient" for exactly one address and "Recipients" otherwise.
            String desc=recipientsList.size() == 1 ? "Recipient" : "Recipients";
            builder.append(MessageFormat.format("{0}: {1}",desc, buildDisplayString(this.getRecipientList())));
            
            return builder.toString();
        }
        
        public Mailer getMailer()
        {
            return mailer;
        }
        public String getSenderAddress()
        {
            // Returns "" instead of null while the account has not been read.
            if(senderAddress == null)
            {
                return "";
            }
            else
            {
                return senderAddress;
            }
        }
        public String[] getRecipientList()
        {
            if(recipientsList == null)
            {
                return new String[0];
            }
            else
            {
                // Returns a new array on each call, so callers cannot change the stored list
                // through it.
                return this.recipientsList.toArray(new String[0]);
            }
        }
        public String getSMTPGroupName()
        {
            return groupName;
        }
        public String getHost()
        {
            return host;
        }
        public int getPort()
        {
            return port;
        }
        
        public boolean isUseSSL()
        {
            return useSSL;
        }
        public String getUserName()
        {
            return userName;
        }
    }
}
