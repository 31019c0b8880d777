package com.aldavio.fieldvalue.ui;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Position;
import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.Log;
import com.aldavio.fieldvalue.FieldValueProvider;
import com.aldavio.fieldvalue.config.FieldValueConfigManager;
import com.aldavio.library.util.SimpleExecutorServices;

/**
 * This is a utility class which can be used by UI layer to get the Field Value,
 * it initialize the FieldValueConfigManager asynchronously during loading time.
 * After successfully loading this class, can call any of the static method to
 * get the field value or to find out whether config is not available at all.
 */
public class FieldValueProviderUIUtil
{
    /**
     * Volatile so that a flag written by the background thread is visible to UI threads.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean initializing = false;
    private static final String CLASS_NAME = FieldValueProviderUIUtil.class.getSimpleName();
    

    /**
     * Loading this class starts initialization in the background. Calls made before it completes
     * get the default values below.
     */
    static
    {
        asyncInit();
    }
    
    /**
     * Get Field value. This can return value in case of basket symbol status object.
     * @param fieldName What field to want.
     * @param bss basket symbol status object.
     * @return field value as string
     */
    public static String getFieldValue(String fieldName, BasketSymbolStatus bss)
    {
        // An empty string is returned until initialization has finished, not only when the field
        // has no value.
        if(isInitialized())
        {
            return FieldValueProvider.getFieldValue(fieldName, bss);
        }
        //not initialized yet.
        return "";
    }
    
    /**
     * Get Field value. This can return value in case of position object.
     * @param fieldName
     * @param position
     * @return field value as string
     */
    public static String getFieldValue(String fieldName, Position position)
    {
        if(isInitialized())
        {
            return FieldValueProvider.getFieldValue(fieldName, position);
        }
        //not initialized yet.
        return "";
    }
    
    /**
     * Get Field value. This can return value in case of quote object.
     * @param fieldName
     * @param quote
     * @return field value as string
     */
    public static String getFieldValue(String fieldName, Quote quote)
    {
        if(isInitialized())
        {
            return FieldValueProvider.getFieldValue(fieldName, quote);
        }
        //not initialized yet.
        return "";
    }
    
    /**
     * Whether a value source is configured for the field.
     * @param fieldName
     * @return is configured or not
     */
    public static boolean isFieldValueSourceConfigured(String fieldName)
    {
        // Returns false until initialization completes, so a caller cannot tell "not configured"
        // apart from "not ready yet".
        if(isInitialized())
        {
            return FieldValueProvider.isFieldValueSourceConfigured(fieldName);
        }
        //not initialized yet.
        return false;
    }
    
    /**
     * This is to determine this field value should come from position or quote dynamically.
     * @param fieldName
     * @return if field value is from position/quote
     */
    public static boolean isFieldValueSourceConfiguredPositionQuote(String fieldName)
    {
        if(isInitialized())
        {
            return FieldValueProvider.isFieldValueSourceConfiguredPositionQuote(fieldName);
        }
        //not initialized yet.
        return false;
    }
    
    //initialization should not block client thread. Asynchronous init.
    private static void asyncInit()
    {
        Log.info(CLASS_NAME, "asyncInit()", "Attempting to initialize FieldValueConfigManager.");
        SimpleExecutorServices.runInNonEDT(new Runnable()
        {
            @Override
            public void run()
            {
                // Skips a second run. Initialization is not retried if an earlier run left
                // initializing set without finishing.
                if(initializing)
                {
                    return;
                }
                Log.info(CLASS_NAME, "asyncInit()", "Initializing FieldValueConfigManager.");
                initializing = true;
                FieldValueConfigManager.getInstance();
                // Set once getInstance returns, which happens even if config loading failed,
                // because the manager's constructor only logs errors.
                initialized = true;
                Log.info(CLASS_NAME, "asyncInit()", "FieldValueConfigManager Initialized.");
            }
        }, false);
    }
    
    private static boolean isInitialized()
    {
        return initialized;
    }
}
