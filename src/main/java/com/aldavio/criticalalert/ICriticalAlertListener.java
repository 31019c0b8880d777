/*
 * Callback that receives each dispatched batch of critical alerts as one list.
 */
package com.aldavio.criticalalert;

import java.util.List;

public interface ICriticalAlertListener {
	void process(List<CriticalAlertInfo> criticalAlertInfos);
}
