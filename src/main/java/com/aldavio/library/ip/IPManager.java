package com.aldavio.library.ip;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.citrix.CitrixWrapper;
import com.indigo.utils.properties.PropertyFile;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 * This class maintains the current list of all the IP addresses at which a user can be found.
 * This list can be dynamic. A new IP address might be added - in case the client logs in to 
 * a citrix IP. Or an ip address might be removed - in case a client logs out of a citrix IP.
 * 
 * </pre>
 */
public class IPManager
{
  /**
   *  handle to the singleton instance of the IPManager class
   */
  private static IPManager instance = new IPManager();
  
  /**
   * whether the client is a citrix client
   */
  private boolean isCitrixMode;
  
  /**
   * List of IIPUpdateListener interfaces that need to be notified when the list of IP addresses change.
   */
  private Set<IIPUpdateListener> listeners = Collections.synchronizedSet(new HashSet<IIPUpdateListener>());
 
  /**
   * The client is connected at these IPAddresses. These are refreshed every 5 seconds if the client 
   * is in citrix mode. This can also be disabled.
   */
  private Set<String> currentIPAddresses = null;
  
  /**
   * Constructs an IPManager object. This is a singleton class and hence this constructor is private.
   */
  private IPManager()
  {
    isCitrixMode = true;
    boolean checkCitrixMode = PropertyFile.getInstance().getBoolean("CHECK_CITRIX_MODE", true);
    if(!checkCitrixMode || !checkSuccessfulCitrixWrapper())
    {
      isCitrixMode = false;
    }

    if ( isCitrixMode() )
    {
      currentIPAddresses = getIPInCitrixMode();
      startTimerThread();
    }
    else
      currentIPAddresses = getLocalIPAddresses();
  }
  
  /**
   * This method checks whether the CitrixWrapper class is loaded. If the class loads, this means that 
   * the application is working within the citrix environment.
   * 
   * @return true if citrix wrapper class was loaded.
   */
  private boolean checkSuccessfulCitrixWrapper()
  {
    try
    {
      new CitrixWrapper();
      Log.notice(getClass().getName(), "checkSuccessfulCitrixWrapper", "Successfully loaded CitrixWrapper");
      return true;
    }
    catch(Throwable t)
    {
      Log.notice(getClass().getName(), "checkSuccessfulCitrixWrapper", "Unable to load CitrixWrapper");
      return false;
    }
  }
  
  /**
   * @return the handle to the singleton IPManager instance
   */
  public static IPManager getInstance()
  {
    return instance;
  }
  
  /**
   * @return true if the application is running within the citrix environment
   */
  public boolean isCitrixMode()
  {
    return isCitrixMode;
  }
  
  /**
   * This method creates and starts a timer thread which runs every 5 seconds
   * checking the list of IP addresses.
   */
  private void startTimerThread()
  {
    TimerTask timerTask = new TimerTask()
    {
      /** 
       * This method is invoked periodically to check for any changes in the client IP addresses.
       * If so, all the listeners are notified about these changes.
       */
      @Override
      public void run()
      {
        synchronized (listeners)
        {
          Set<String> ips = getIPInCitrixMode();
          if (!ips.isEmpty() && !ips.equals(currentIPAddresses))
          {
            currentIPAddresses = ips;
            for (IIPUpdateListener listener : listeners)
            {
              listener.updateIPs(currentIPAddresses);
            }
          }
        }
      }
    };

    Timer timer = new Timer(true);
    timer.schedule(timerTask, 0, 5000);
  }
  
  /**
   * This method returns the IP address of a client running under the Citrix mode.
   * 
   * @return the list of IP addresses of the client
   */
  private Set<String> getIPInCitrixMode()
  {
    Set<String> ips = new HashSet<String>();

    try
    {
      CitrixWrapper citrixWrapper = new CitrixWrapper();
      String ip = citrixWrapper.getCitrixClientAddress();
      ips.add(ip);
    }
    catch (Throwable t)
    {
      Log.error(getClass().getName(), "getIPInCitrixMode", t);
    }
    return ips;
  }

  /**
   * This method return a Set object containing the local IP addresses of the client.
   * 
   * @return set of IP addresses.
   */
  private Set<String> getLocalIPAddresses()
  {
    HashSet<String> localIpSet = new HashSet<String>();
    try
    {
      String localHostName = InetAddress.getLocalHost().getHostName();
      InetAddress[] localInets = InetAddress.getAllByName(localHostName);
      localIpSet = new HashSet<String>();
      for (int x = 0, localInetCount = localInets.length; x < localInetCount; x++)
      {
        String ip = localInets[x].getHostAddress();
        if (!StringUtils.isNullOrWhitespace(ip))
        {
          localIpSet.add(localInets[x].getHostAddress());
        }
      }
    }
    catch (Throwable e)
    {
      Log.error(getClass().getName(), "getLocalIPAddresses", e);
    }
    return localIpSet;
  }

  /**
   * This method should be used to register a piece of code that is interested in any changes in the IP 
   * addresses of the user.
   * 
   * @param listener that needs to be registered
   */
  public void registerListener(IIPUpdateListener listener)
  {
    synchronized (listeners)
    {
      listeners.add(listener);
      listener.updateIPs(currentIPAddresses);
    }
  }
  
  /**
   * This method unregisters a listener so that no more method calls are invoked when the 
   * list of IP addresses change.
   * 
   * @param listener that needs to be unregistered
   */
  public void unregisterListener(IIPUpdateListener listener)
  {
    synchronized (listeners)
    {
      listeners.remove(listener);
    }
  }
}
