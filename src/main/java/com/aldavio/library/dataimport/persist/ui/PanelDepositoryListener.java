package com.aldavio.library.dataimport.persist.ui;

/**
 * Package-private class that users of a {@link ProfilePanelDepository} may implement.
 *
 */
abstract class PanelDepositoryListener {
  /**
   * Called by ProfilePanelDepository.refresh after every live panel has been updated. It runs on
   * the refreshing thread while the listener list is locked, so it must not add or remove
   * listeners directly.
   */
  public abstract void profilePanelsUpdated();
}
