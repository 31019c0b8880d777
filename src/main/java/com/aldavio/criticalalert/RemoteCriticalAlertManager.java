/*
 * Remote entry point: each received alert list is handed to whatever manager
 * CriticalAlertManagerSource returns in the serving process.
 */
package com.aldavio.criticalalert;

import java.util.List;

public class RemoteCriticalAlertManager implements IRemoteCriticalAlertManager {

	@Override
	public void alert(List<CriticalAlertInfo> criticalAlertInfos) throws Exception {
		CriticalAlertManagerSource.getManager().alert(criticalAlertInfos);
	}
}
