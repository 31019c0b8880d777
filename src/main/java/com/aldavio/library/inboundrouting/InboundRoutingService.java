package com.aldavio.library.inboundrouting;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.inboundrouting.cache.CacheManager;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.util.AbstractService;

public class InboundRoutingService extends AbstractService {

  public static final String SERVICE_NAME = "INBOUND ROUTING SERVICE";

  private volatile boolean started        = false;


  public static final String SERVICE_DESC = "The Inbound Routing Service provides functionality for routing orders from Inbound Tickets in Aldavio."
                                              + "This service keeps track of the committed and open quantities in Inbound Tickets and provides utilities"
                                              + "to stamp the inbound composition on Outbound tickets.";

  /**
   * Constructor for InboundRoutingService.
   */
  public InboundRoutingService() {
    super(SERVICE_NAME, SERVICE_DESC, "Automatic");
  }

  public InboundRoutingService(String name, String description, String startupType) {
    super(SERVICE_NAME, SERVICE_DESC, startupType);
  }

  @Override
  public void start() throws Exception {

    // A second start is a no-op until stop clears the flag.
    if (started) {
      Log.notice(SERVICE_NAME, "start", "Service already started");
      return;

    }

    // Set before the cache starts; cleared again if CacheManager.start throws, and the cache,
    // which marks itself running before it loads, is stopped, so a later start call retries.
    started = true;

    // Notice
    Log.notice(SERVICE_NAME, "Start", new StringBuffer().append("Starting Service : ").append(SERVICE_NAME).append("\n").append(SERVICE_DESC).append("\n").toString());

    // check the property if inbound routing is on, we need to start the cache; absent, it is on, as
    // CompositionManager reads it
    if (PropertyFile.isTrue(PropertyFile.getInstance().getProperty(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), "ON"))) {
      Log.notice(SERVICE_NAME, "Start", "Inbound Routing Property is Turned ON. Starting Cache");
      try {
        CacheManager.getInstance().start();
      } catch (Exception e) {
        started = false;
        CacheManager.getInstance().stop();
        throw e;
      }
    } else {
      Log.notice(SERVICE_NAME, "Start", "Inbound Routing Property is Turned Off. Not Starting Cache");
    }

    setStatus(STATUS.STARTED);
    Log.notice(SERVICE_NAME, "Start", "Finished Starting " + SERVICE_NAME);

  }

  @Override
  public void stop() throws Exception {

    Log.notice(SERVICE_NAME, "stop", "Stopping  " + SERVICE_NAME);

    // Checking isRunning lets stop succeed when the cache was never started, e.g. with the
    // property off.
    if (CacheManager.getInstance().isRunning()) {
      CacheManager.getInstance().stop();
    }
    started = false;
    setStatus(STATUS.STOPPED);
    Log.notice(SERVICE_NAME, "stop", "Finished Stopping  " + SERVICE_NAME);
  }

}
