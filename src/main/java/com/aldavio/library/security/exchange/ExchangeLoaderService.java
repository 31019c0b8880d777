package com.aldavio.library.security.exchange;

import com.indigo.utils.Log;
import com.aldavio.library.util.AbstractService;

/**
 * Service for loading Exchange Manager. The service class is
 * 'com.aldavio.library.security.exchange.ExchangeLoaderService' and it is started with the startup type "Automatic".
 */
public class ExchangeLoaderService extends AbstractService {

    /** Class Name */
    private static final String CLASS_NAME = ExchangeLoaderService.class.getName();

    public ExchangeLoaderService() {
        super("ExchangeLoaderService", "Initializes the Exchange Manager", "Automatic");
    }

    /**
     * @see com.aldavio.library.util.AbstractService#start()
     */
    @Override
    public void start() throws Exception {

        Log.notice(CLASS_NAME, "start", "Starting Exchange Service");
        // Building the singleton loads the exchanges and registers the config listener. A
        // construction failure is logged inside getInstance and not thrown, so start still
        // completes and the next getInstance call tries again.
        ExchangeManager.getInstance();
        setStatus(STATUS.STARTED);
    }

    /**
     * @see com.aldavio.library.util.AbstractService#stop()
     */
    @Override
    public void stop() throws Exception {

        Log.notice(CLASS_NAME, "stop", "Stopping Exchange Service");
        setStatus(STATUS.STOPPED);
    }

}
