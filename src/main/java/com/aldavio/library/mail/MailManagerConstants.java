/*
 * Holds the configuration paths and property keys that MailManager reads. Accounts live under
 * ROOT_KEY plus "/Accounts" and groups under ROOT_KEY plus "/Groups". Each EmailProperty pairs the
 * child key looked up in a Config with a display name used in error messages, a description and an
 * expected value type.
 */
package com.aldavio.library.mail;

import java.util.List;

public interface MailManagerConstants
{
    public static final String ROOT_KEY = "/Email Configuration";
    
    public static final String SMTP_ACCOUNTS_NODE = "Accounts";
    /**
     * Evaluates to "/Email Configuration/Accounts"; the groups key below likewise becomes "/Email
     * Configuration/Groups".
     */
    public static final String SMTP_ACCOUNTS_CONFIG_KEY = ROOT_KEY + "/" + SMTP_ACCOUNTS_NODE;
    
    public static final String SMTP_GROUP_NODE = "Groups";
    public static final String SMTP_GROUP_CONFIG_KEY = ROOT_KEY + "/" + SMTP_GROUP_NODE;
    
    public static final String NO_PROFILES_ID = "[NONE]";

    
    /**
     * Default error message when a required property is not specified.
     */
    public static final String VALUE_NOT_SPECIFIED_ERROR = "Value for {0} is not specified.";
    
    //// Nested Classes ////
    
    /**
     * Stores the configuration properties required for the Email external service.
     *
     */
    public static enum EmailProperty
    {
        ///// SMTP SERVER PROPERTIES /////
        SMTP_HOST                     ("SMTPHost", "Host", "Specifies the Host name or IP address of the SMTP server."),
        /**
         * Typed as Integer; MailManager reads it with getIntValue and rejects values that are not
         * positive.
         */
        SMTP_PORT                     ("SMPTPort", "Port", "Specifies the Port number of the SMTP server.", Integer.class),
        USE_SMTP_SSL                  ("UseSMTPSSL", "Enable SSL", "Specifies whether or not the SMTP server requires an SSL connection.", Boolean.class),
        SERVER                        ("SMTPServer", "SMTP Server", "Specifies the SMTP Server to use to connect to send emails."),
        
        ///// SMTP ACCOUNT PROPERTIES /////
        ACCOUNT_USER                  ("UserName", "User Name", "The User Name required to connect to the SMTP Server."),
        ACCOUNT_PASSWORD              ("Password", "Password", "The Password required to connect to the SMTP Server."),
        SENDER_ADDRESS                ("SenderAddress", "Sender Address", "The email address of the \"Sender\" of the mail notifications."),
        
        ///// SMTP GROUP PROPERTIES /////
        ACCOUNT                       ("EMAILAccount", "Account", "Specifies the Account information to connect to the selected SMTP Server."),
        /**
         * Typed as List; getListValue accepts only a List value and otherwise yields no
         * recipients.
         */
        RECIPIENTS                    ("EmailRecipients", "Recipients", "Specifies the list of email addresses for the recipients of the mail notifications.", List.class),
        ;
        
        /**
         * The child name that getChild uses to find this property inside an account or group
         * Config.
         */
        public final String key;
        public final String displayName;
        public final String description;
        public final Class<?> type;
        
        /**
         * Properties declared with three arguments default to the String type.
         */
        private EmailProperty(String key, String displayName, String description)
        {
            this(key, displayName, description, String.class);
        }
        
        private EmailProperty(String key, String displayName, String description, Class<?> type)
        {
            this.key = key;
            this.displayName = displayName;
            this.description = description;
            this.type = type;
        }
        public String getKey()
        {
            return key;
        }
        public String getDisplayName()
        {
            return displayName;
        }
        public String getDescription()
        {
            return description;
        }
        public Class<?> getType()
        {
            return type;
        }
    }
}
