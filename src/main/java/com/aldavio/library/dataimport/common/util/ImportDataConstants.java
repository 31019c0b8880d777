/*
 * Collects shared constants for the data import module: an event id, folder-path regular
 * expressions, defaults taken from the Delimiter and FileAvailabilityType enums, special
 * source-column prefixes, an enum for handling non-ASCII text, and the option keys for file and
 * database sources.
 */
package com.aldavio.library.dataimport.common.util;

import com.indigo.utils.StringUtils;

/**
 * 
 * This interface contains all common constants used by the DataImporter module,
 * 
 */
public interface ImportDataConstants {
    String GENERIC_DATA_IMPORT_EVENT_ID = "DATA_IMPORT";
    
    String WINDOWS_FOLDER_EXPRESSION     = "(?:[a-zA-Z]\\:)[\\\\/]([\\p{Blank}\\w-]+[\\\\/])*\\w([\\p{Blank}\\w-.])+";
     
    String LINUX_FOLDER_EXPRESSION     =  "^/{1}(((/{1}\\.{1})?[\\p{Blank}\\w-]+/?)+(\\.{1}[\\p{Blank}\\w-]{2,4})?)$";

    /**
     * Taken from Delimiter.COMMA, so the default is the comma string, and changing that enum
     * constant changes this default too.
     */
    String DefaultFileDelimiter = Delimiter.COMMA.getDelimiter();

    /**
     * Holds the display name "Mandatory", which FileAvailabilityType.fromDisplayName maps back to
     * MANDATORY, ignoring case.
     */
    String DefaultFileAvailabilityType = FileAvailabilityType.MANDATORY.getDisplayName();

    /**
     * GeneralUtilities.isSpecialSourceColumn matches by prefix, so any column name starting with
     * this, such as ">DEFAULT2", counts as special.
     */
    String BLANK_SOURCE_COLUMN_PREFIX = ">DEFAULT";
    
    String FILE_NAME_SOURCE_COLUMN_PREFIX = ">FILENAME";
    
    /**
     * Description of what to do if non-ASCII text is encountered in our input files
     */
    enum HandleNonASCII { 
        SUPPRESS("Suppress"), 
        DO_NOTHING("Do Nothing"); 
        
        private String value;
        
        HandleNonASCII(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return this.value;
        }
        
        /**
         * Looks up by display value with a case-sensitive match: "Suppress" gives SUPPRESS, while
         * "SUPPRESS", unknown text, null or empty all fall back to DO_NOTHING.
         */
        public static HandleNonASCII fromName(String name) {                     
        
            if (StringUtils.isNullOrEmpty(name)) {
                return DO_NOTHING;
            }
            
            for (HandleNonASCII mode : values()) {        
                if (mode.getValue().equals(name)) {
                    return mode;
                }
            }
            
            return DO_NOTHING;
        } 
    }

    /**
     * This interface defines the options constants used by the File DataImportSource.
     *
     */
    interface FileSourceOptionIDs {
        // ======================================== Constants ==================================================
        String SHOW_FILE_CHOOSER = "ShowFileChooser";
        String HEADER_START_LINE = "HeaderStartLine";
        String DATA_START_LINE = "DataStartLine";
        String IMPORT_DIRECTORY = "ImportDirectory";
        String BACKUP_DIRECTORY = "BackupDirectory";
        String FILE_PREFIX = "FilePrefix";
        String FILE_SUFFIX = "FileSuffix";
        String FILE_DELIMITER = "FileDelimiter";
        String RUN_ON_SERVER = "RunOnServer";
        String FILE_AVAILABILITY = "FileAvailability";
        
        String HANDLE_NON_ASCII = "HandleNonASCII";
    }
    
    /**
     * Option keys for database sources, parallel to FileSourceOptionIDs; each value is a key name,
     * not a setting.
     */
    interface DBSourceOptionIDs {
        String DB_DRIVER = "DBDriver";
        String DB_URL = "DBURL";
        String DB_USER = "DBUser";
        String DB_PASSWORD = "DBPassword";
        String DB_QUERY = "DBQuery";
        String DB_COLUMN_COUNT = "DBColumnCount";
    }

}
