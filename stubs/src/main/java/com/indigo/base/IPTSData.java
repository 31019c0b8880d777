/*
 * Stand-in for the host platform's trading object interface (com.indigo.base.IPTSData), which is
 * not available. The library only hands such objects on.
 */
package com.indigo.base;

public interface IPTSData {
}
