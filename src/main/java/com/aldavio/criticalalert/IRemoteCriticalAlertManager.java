/*
 * RMI remote interface through which a process sends a batch of critical alerts to a manager.
 */
package com.aldavio.criticalalert;

import java.rmi.Remote;
import java.util.List;

public interface IRemoteCriticalAlertManager extends Remote {
	void alert(List<CriticalAlertInfo> criticalAlertInfos) throws Exception;
}
