/*
 * Client-side manager. Alert calls are forwarded to the remote manager given at construction. On
 * construction it also registers its own listener for alerts arriving through the base class's
 * topic subscription. That listener handles each non-null alert that includes the ALERT action and
 * is addressed to the logged-in user. It posts the message to the AlertViewer, and as an error to
 * the status controller's progress combo box.
 */
package com.aldavio.criticalalert;

import com.indigo.neuron.gui.AlertViewer;
import com.indigo.neuron.gui.ProgressComboBox;
import com.indigo.neuron.gui.StatusController;
import com.indigo.sahara.communicator.ZConnection;

import java.util.List;

public class ClientCriticalAlertManager extends AbstractCriticalAlertManager {

	private IRemoteCriticalAlertManager remoteCriticalAlertManager;
	
	private AlertCriticalAlertListener alertCriticalAlertListener = new AlertCriticalAlertListener();
	
	public ClientCriticalAlertManager(IRemoteCriticalAlertManager remoteCriticalAlertManager) {
		this.remoteCriticalAlertManager = remoteCriticalAlertManager;
		
		// Runs after the base constructor has already subscribed to the topic; the listener is
		// kept in a field so subclasses can reach it through getAlertCriticalAlertListener.
		addAlertCriticalAlertListener();
	}
	
	/**
	 * Expects getActions to return a non-null list; true only when it contains ALERT.
	 */
	protected boolean isAlertRequired(CriticalAlertInfo criticalAlertInfo) {
		boolean returnValue = false;
		List<CriticalAlertInfo.Action> actions = criticalAlertInfo.getActions();
		if(actions.contains(CriticalAlertInfo.Action.ALERT)) {
			returnValue = true;
		}
		return returnValue;
	}
	
	private void addAlertCriticalAlertListener() {
		addCriticalAlertListener(alertCriticalAlertListener);
	}
	
	/**
	 * The literal "ALLUSER" anywhere in the user-ID list matches everyone. Otherwise IDs are
	 * compared ignoring case, so "Trader1" matches a current user "trader1"; an empty list matches
	 * nobody.
	 */
	protected boolean isUserPresent(CriticalAlertInfo criticalAlertInfo, String currentuserID) {
		boolean returnValue = false;		
		if (criticalAlertInfo.getUserIDs().contains("ALLUSER")) {
			returnValue = true;
		} else {
			for (String userID : criticalAlertInfo.getUserIDs()) {
				if (currentuserID.equalsIgnoreCase(userID)) {
					returnValue = true;
					break;
				}
			}
		}
		return returnValue;
	}

	@Override
	public void alert(List<CriticalAlertInfo> criticalAlertInfos) throws Exception {
		remoteCriticalAlertManager.alert(criticalAlertInfos);
	}

	protected class AlertCriticalAlertListener implements ICriticalAlertListener {
		public void process(List<CriticalAlertInfo> criticalAlertInfos) {
			if(criticalAlertInfos != null) {
				for(CriticalAlertInfo criticalAlertInfo : criticalAlertInfos) {
					if(criticalAlertInfo != null && isAlertRequired(criticalAlertInfo)
									&& isUserPresent(criticalAlertInfo, ZConnection.getInstance().getUserProfile().getUserId())) {
						alertAlertViewer(criticalAlertInfo);

						alertProgressComboBox(criticalAlertInfo);
					}
				}
			}
		}

		private void alertAlertViewer(CriticalAlertInfo criticalAlertInfo) {
			AlertViewer.getInstance().addMessage(criticalAlertInfo.getMessage(), false);
		}
		
		/**
		 * Every alert goes in as ERROR type regardless of its content; the animation is started
		 * and stopped around the single addMessage call.
		 */
		private void alertProgressComboBox(CriticalAlertInfo criticalAlertInfo) {
			String msg = criticalAlertInfo.getMessage();
			ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
			progressComboBox.startAnimation();
			progressComboBox.addMessage(msg, ProgressComboBox.MessageType.ERROR);
			progressComboBox.stopAnimation();			
		}
	}

	protected AlertCriticalAlertListener getAlertCriticalAlertListener() {
		return alertCriticalAlertListener;
	}
}
