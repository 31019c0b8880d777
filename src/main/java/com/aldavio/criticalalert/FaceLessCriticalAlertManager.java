/*
 * Manager for processes without a user interface. alert forwards the list unchanged to the remote
 * manager given at construction. It registers no listener of its own, so received topic alerts
 * reach only listeners that callers add.
 */
package com.aldavio.criticalalert;

import java.util.List;

public class FaceLessCriticalAlertManager extends AbstractCriticalAlertManager {

	private IRemoteCriticalAlertManager remoteCriticalAlertManager;
	
	protected FaceLessCriticalAlertManager(IRemoteCriticalAlertManager remoteCriticalAlertManager) {
		this.remoteCriticalAlertManager = remoteCriticalAlertManager;
	}
	
	@Override
	public void alert(List<CriticalAlertInfo> criticalAlertInfos) throws Exception {
		remoteCriticalAlertManager.alert(criticalAlertInfos);
	}
}
