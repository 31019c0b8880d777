package com.aldavio.library.ip;

import java.util.Set;

/**
 * <pre>
 * Contains all the methods of a listener to get IP update events from the <code>IPManager</code>.
 * 
 * Classes that want to be a listener of the IPManager's events must register as a listener by
 * invoking <code>IPManager.getInstance().registerListener(this)</code>.
 * 
 * </pre>
 */
public interface IIPUpdateListener
{  
  /**
   * This method is invoked everytime the <code>IPManager</code> class receives a new IP address.
   * 
   * @param addresses the list of valid IP addresses to be used to identify a server to support
   *   the current user. 
   */
  void updateIPs(Set<String> addresses);
}
