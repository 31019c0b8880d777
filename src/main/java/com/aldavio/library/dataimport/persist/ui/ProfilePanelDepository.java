/*
 * Keeps, per app ID, weak references to ImportProfilePanel instances plus one shared list of
 * listeners. Panels register through deposit; refresh sorts the given profile names, pushes them
 * into every live panel of that app ID, prunes references to collected panels, then notifies every
 * listener.
 */
package com.aldavio.library.dataimport.persist.ui;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Internal class that registers any number of {@link ImportProfilePanel} GUI components that declare the same app ID.
 *
 */
class ProfilePanelDepository {

  /**
   * Weak references let a panel be garbage-collected without unregistering; refresh removes the
   * cleared entries.
   */
  private final static Map<String, List<WeakReference<ImportProfilePanel>>> depository =
          Collections.synchronizedMap(new HashMap<String, List<WeakReference<ImportProfilePanel>>>());
  private final static List<PanelDepositoryListener> listeners =
          Collections.synchronizedList(new ArrayList<PanelDepositoryListener>());

  /**
   * Deposits a GUI component in this registry. This method does not cause all listening ImportProfilePanel instances
   * to be updated.
   */
  public static void deposit(String appID, ImportProfilePanel panel) {

    synchronized(depository) {
      List<WeakReference<ImportProfilePanel>> panels = depository.get(appID);

      if(panels == null) {
        panels = new ArrayList<WeakReference<ImportProfilePanel>>();
        depository.put(appID, panels);
      }
      panels.add(new WeakReference<ImportProfilePanel>(panel));
    }
  }

  /**
   * Refreshes all GUI components for a given application.
   */
  public static void refresh(String appID, final List<String> profilesList) {

    // An unknown app ID returns early, so no panel is updated and no listener is notified.
    List<WeakReference<ImportProfilePanel>> panels = depository.get(appID);
    if(panels == null) {
      return;
    }
    // Sorts the caller's list in place, so every panel receives the same sorted order and the
    // caller's list is reordered too.
    Collections.sort(profilesList);

    synchronized(depository) {
      Iterator<WeakReference<ImportProfilePanel>> iterator = panels.iterator();

      while(iterator.hasNext()) {
        WeakReference<ImportProfilePanel> reference = iterator.next();

        if(reference == null) {
          iterator.remove();
          continue;
        }

        ImportProfilePanel profilePanel = reference.get();
        if(profilePanel == null) {
          iterator.remove();
          continue;
        }

        profilePanel.updateAvailableProfiles(profilesList);
      }
    }
    // Listeners run only after all panels hold the new names, so a listener can select a freshly
    // saved profile.
    notifyListeners();
  }

  public static void addListener(PanelDepositoryListener listener) {
    synchronized(listeners) {
      // Registering an equal listener twice is ignored, so it is notified once per refresh.
      if(listeners.contains(listener)) {
        return;
      }
      listeners.add(listener);
    }
  }

  public static void removeListener(PanelDepositoryListener listener) {
    listeners.remove(listener);
  }

  private static void notifyListeners() {
    // Iterating a synchronized list requires holding its lock to avoid concurrent modification.
    synchronized(listeners) {
      if(listeners.isEmpty()) {
        return;
      }
      for(PanelDepositoryListener listener : listeners) {
        listener.profilePanelsUpdated();
      }
    }
  }
}
