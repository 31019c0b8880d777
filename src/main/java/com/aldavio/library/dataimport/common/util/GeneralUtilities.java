package com.aldavio.library.dataimport.common.util;

import com.indigo.neuron.client.ThreadFactory;
import com.indigo.neuron.gui.ThreadFactoryProgressListener;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.aldavio.base.AldavioProcess;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * This utility class contains various general methods available for use by the other classes.
 */
public abstract class GeneralUtilities {

    /**
     * Filled only in the static block below; entries are matched as prefixes, not whole names.
     */
    private static Set<String> SPECIAL_SOURCE_COLUMN_PREFIXES = new HashSet<String>();

    private static final Object MONITOR;

    static {

        SPECIAL_SOURCE_COLUMN_PREFIXES.add(ImportDataConstants.BLANK_SOURCE_COLUMN_PREFIX);
        SPECIAL_SOURCE_COLUMN_PREFIXES.add(ImportDataConstants.FILE_NAME_SOURCE_COLUMN_PREFIX);

        MONITOR = new Object();
    }

    /**
     * Checks whether the provided column name is a special one requiring substitution.
     */
    public static boolean isSpecialSourceColumn(String columnName) {
        // Prefix matching is case-sensitive, so ">DEFAULT_1" counts as special; a null name throws
        // NullPointerException.
        for (String prefix : SPECIAL_SOURCE_COLUMN_PREFIXES) {
            if (columnName.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }


    /**
     * This method checks if the current process code will support the display of UI
     */
    public static boolean isUISupported(String className, String method) {
        boolean uiSupported = false;

        AldavioProcess.ProcessCode processCode = AldavioProcess.getInstance().getProcessCode();

        // A null process code skips the log line and reports no UI support.
        if (processCode != null) {
            Log.notice(className, method, "Process code: {0}", new Object[] { processCode.toString() });

            switch (processCode) {
            // Only the CLIENT process shows UI; every other process code returns false.
            case CLIENT:
                uiSupported = true;
                break;
            default:
                uiSupported = false;
                break;
            }
        }

        return uiSupported;
    }


    /**
     * Returns the current userid
     */
    public static String getUserID() {
        return ZConnection.getInstance().getUserProfile().getSubId();
    }


    /**
     * Gets the Date object with current Date and the specified hour of the day and minute.
     * 
     * @param hourOfDay
     * @param minute
     * @return time Date object
     */
    public static Date getTime(int hourOfDay, int minute) {
        // Keeps today's date in the default time zone and zeroes seconds and milliseconds.
        // Calendar is lenient, so hour 25 rolls over to 01:00 the next day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static String getUniqueID(String eventId) {

        synchronized (MONITOR) {
            // The result is the event id, an underscore, then a random UUID, e.g. "DATA_IMPORT_"
            // followed by 36 characters.
            return MessageFormat.format("{0}_{1}", eventId, UUID.randomUUID().toString());
        }

    }


    /**
     * Checks if a property value is true or false
     */
    public static boolean isTrue(String propertyValue) {
        // Ignores case; only yes, true or on give true, and null gives false.
        return "YES".equalsIgnoreCase(propertyValue) || "TRUE".equalsIgnoreCase(propertyValue)
            || "ON".equalsIgnoreCase(propertyValue);
    }


    /**
     * Prints the stack trace to stdout (to enable debugging by devs)
     */
    public static void printStackTrace() {

        printStackTrace(null);

    }


    /**
     * Prints the stack trace to stdout (to enable debugging by devs)
     * 
     * @param stackTraceText
     *            the text related to this stack trace
     */
    public static void printStackTrace(String stackTraceText) {
        
        System.out.println("==========");
        
        if (stackTraceText != null) {
            System.out.println(stackTraceText + ":");
        }
        
        // The first frame is this method itself, and calls through the no-argument overload add
        // one more frame.
        StackTraceElement[] ste = new Exception().getStackTrace();
        
        for (int i = 0, aLen = ste.length; i < aLen; i++) {
            
            int lineNumber = ste[i].getLineNumber();
            // A line number of zero or below means the frame carries no line information, as with
            // native methods.
            String lineText = lineNumber > 0 ? ("" + lineNumber) : "unknown source";
            
            System.out.println("[" + ste[i].getClassName() + "$" + ste[i].getMethodName() + "] line <" + lineText + ">");
            
        }
        
        System.out.println("==========");
        
    }


    /**
     * Prints the stack trace using the Log APIs.
     * 
     * @param className
     *            the classname in which the stack trace API called
     * @param methodName
     *            the method name in which the stack trace API called
     * @param description
     *            the event description; can be null/empty. If null/empty, "Debugging call location" will be substituted
     *            for this
     * @param rootThrowable
     *            the root exception fired that triggered the stack trace
     */
    public static void logStackTrace(String className, String methodName, String description, Throwable rootThrowable) {

        // Substitutes a default so the logged message is never null or empty.
        if (StringUtils.isNullOrEmpty(description)) {
            description = "Debugging call location";
        }

        Log.notice(className, methodName, description, rootThrowable);

    }


    /**
     * Runs Runnable in a new thread.
     * 
     * @param runnable
     *            Runnable object
     * @param runningMsg
     *            Message which should be displayed when thread is running
     * @param successMsg
     *            Message which should be displayed when thread finishes successfully
     * @param failureMsg
     *            Message which should be displayed when operation does not finish successfully
     */
    public static void runInNewThread(Runnable runnable, String runningMsg, String successMsg, String failureMsg) {
        ThreadFactoryProgressListener listener = new ThreadFactoryProgressListener(runningMsg, successMsg, failureMsg);
        Thread thread = ThreadFactory.getInstance().createThread(runnable, listener);
        // Returns right after start; the caller does not wait for the runnable to finish.
        thread.start();

    }
}
