/*
 * Holds shared constants: the registry name of the file system service and a timestamp formatter
 * for file names.
 */
package com.aldavio.library.filesystem;

import com.aldavio.library.format.TimestampFormatter;

public class PersistencePreferences {
    
    public interface REMOTE_OBJECT_NAME{
        String FILE_SYSTEM_SERVICE = "FILE_SYSTEM_SERVICE";
    }
    
    public static TimestampFormatter YYYYMMDDSS_FILE_FORMATTER = new TimestampFormatter("yyyyMMdd-HHmmss.SSSS");
}
