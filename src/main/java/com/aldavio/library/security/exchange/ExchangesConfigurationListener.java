package com.aldavio.library.security.exchange;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.zclasses.UserProfile;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.global.UserGroupAccessor;

import java.util.Set;

/**
 * Class for listeners to notified about the changes in the Exchanges configuration in TCA -> Market Data Benchmarks ->
 * Exchanges
 */
public class ExchangesConfigurationListener extends ConfigListenerAdapter {

    /** The class name */
    private static final String CLASS_NAME = ExchangesConfigurationListener.class.getName();

    /**
     * The serial version ID
     */
    private static final long serialVersionUID = 1L;

    /** Exchange manager instance through which exchange configuration updation will be done */
    private ExchangeManager exchangeManager;

    /**
     * A constructor which takes in a protectionObject in order to prove that it is in the protected context of the
     * com.aldavio.library
     * 
     * @param protectionObject
     *            An object from the protected ExchangeProtection object that proves that this object was created within
     *            the the protected context of the com.aldavio.library, otherwise the constructor will throw an
     *            exception
     * @throws Exception
     */
    public ExchangesConfigurationListener(ExchangeManager exchangeManager, ExchangeProtection protectionObject)
            throws Exception {

        // Only a null protection object is rejected; the exchangeManager argument is stored
        // without a check.
        if (protectionObject == null) {
            throw new Exception(
                    "Outside of Aldavio Library, creation of ExchangesConfigurationListener instance is not possible");
        }
        this.exchangeManager = exchangeManager;
    }

    /**
     * Callback when any configuration were saved on the configuration key of the config manager. It takes a
     * configuration and reloads them all if they apply to the current user.
     * 
     * @param saveEvent
     *            Event fired when the configuration is saved
     */
    public void configSaved(SaveConfigEvent saveEvent) {

        Set<Config> configs = saveEvent.getConfigs();
        // A save event carrying no configs is ignored before anything is logged.
        if (configs == null || configs.isEmpty()) {
            return;
        }
        Log.notice(CLASS_NAME, "configSaved", "Received config save event on : {0}", new Object[] { saveEvent.getPath() });
        try {

            IConfigManager configManager = ConfigManagerFactory.getInstance().getConfigManager();
            UserProfile userProfile = ZConnection.getInstance().getUserProfile();
            String userId = userProfile.getUserId();
            for (Config config : configs) {
                // Configs under any other key in the same event are skipped.
                if (config != null && ExchangeConstants.CONFIG_KEY.equals(config.getKey())) {

                    // A user config for a different user is skipped, while one with an empty user
                    // name still applies. A group config applies only when the current user
                    // belongs to that group, and any other config applies to everyone.
                    if (config.isUserConfig()) {
                        String userName = config.getUserOrGroupName();
                        if (!StringUtils.isNullOrEmpty(userName) && !userName.equals(userId)) {
                            continue;
                        }
                    } else if (config.isGroupConfig()) {
                        String groupName = config.getUserOrGroupName();
                        if (!UserGroupAccessor.getInstance().isUserBelongsToGroup(userId, groupName)) {
                            continue;
                        }
                    }
                    // The effective config for the current user is reloaded instead of applying
                    // the saved config directly. If one event holds several matching configs, the
                    // reload and update run once per match.
                    Config exchangesConfig = configManager.loadEffectiveConfig(userId, ExchangeConstants.CONFIG_KEY);

                    if (exchangesConfig != null) {
                        exchangeManager.updateConfiguration(exchangesConfig);
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure stops processing of the remaining configs in this event and is only
            // logged.
            Log.error(CLASS_NAME, "configSaved", "Error while saving configuration ", exception);
        }
    }

    /**
     * Callback when configuration for current users of the common config are deleted. It reloads all the
     * configuration for the current user.
     * 
     * @param deleteEvent
     *            Event fired when the configuration is deleted
     */
    public void configDeleted(DeleteConfigEvent deleteEvent) {

        // Deletes are not filtered by key, user or group, so every delete event reloads the
        // effective config.
        Log.notice(CLASS_NAME, "configDeleted", "Received config delete event on : {0}",
                new Object[] { deleteEvent.getPath() });
        try {
            IConfigManager configManager = ConfigManagerFactory.getInstance().getConfigManager();
            UserProfile userProfile = ZConnection.getInstance().getUserProfile();

            Config exchangesConfig = configManager.loadEffectiveConfig(userProfile.getUserId(), ExchangeConstants.CONFIG_KEY);

            if (exchangesConfig != null) {
                exchangeManager.updateConfiguration(exchangesConfig);
            }
        } catch (Exception exception) {
            Log.error(CLASS_NAME, "configDeleted", "Error while deleting configuration", exception);
        }
    }
}
