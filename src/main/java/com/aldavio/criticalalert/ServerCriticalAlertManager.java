/*
 * Server-side manager. alert publishes the list as a shared object on the critical-alert topic,
 * where instances subscribed to that topic receive it. Its own listener emails each non-null alert
 * that includes the EMAIL action to the CRITICAL_ALERT_MAIL_GROUP group. Mail is sent only when
 * MailManager lists that group name and the group has at least one recipient. Publish and mail
 * failures are logged rather than thrown, so this alert does not propagate exceptions.
 */
package com.aldavio.criticalalert;

import com.indigo.main.AlgorithmManager;
import com.indigo.utils.Log;
import com.indigo.utils.SharedObject;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.mail.EmailParameters;
import com.aldavio.library.mail.MailManager;

import java.util.List;

public class ServerCriticalAlertManager extends AbstractCriticalAlertManager {

	/**
	 * Field initialiser runs after the base constructor has subscribed, but before this
	 * constructor registers the listener.
	 */
	private EmailCriticalAlertListener emailCriticalAlertListener = new EmailCriticalAlertListener();
	
	private static final String CRITICAL_ALERT_MAIL_GROUP = "CRITICAL_ALERT_MAIL_GROUP";

	public ServerCriticalAlertManager() {
		addEmailListener();
	}

	private void addEmailListener() {
		addCriticalAlertListener(emailCriticalAlertListener);		
	}

	protected boolean isEmailRequired(CriticalAlertInfo criticalAlertInfo) {
		boolean returnValue = false;
		List<CriticalAlertInfo.Action> actions = criticalAlertInfo.getActions();
		if(actions.contains(CriticalAlertInfo.Action.EMAIL)) {
			returnValue = true;
		}
		return returnValue;
	}

	private void sendMail(EmailParameters parameters) {
		try {
			String[] groupNames = new String [] { CRITICAL_ALERT_MAIL_GROUP };
			// Checked on every send: with no recipients for the group, the mail is skipped and an
			// error is logged. Any Throwable from mailing is also logged.
			if(checkIfMailNodeConfigured()) {
				MailManager.getInstance().mail(parameters, groupNames);
			} else {
				Log.error(getClass().getName(), "sendMail", CRITICAL_ALERT_MAIL_GROUP + " mail node not configured.");
			}
		} catch (Throwable e) {
			Log.error(getClass().getName(), "sendMail", e);
		}
	}

	/**
	 * True only when the group has mailer info with a non-empty recipient list; any exception
	 * counts as not configured.
	 */
	private boolean checkIfMailNodeConfigured() {
		boolean returnValue = false;
		try {
			MailManager.MailerInfo mailerInfo = MailManager.getInstance().getMailerInfo(CRITICAL_ALERT_MAIL_GROUP);
			if(mailerInfo != null) {
				String[] recipients = mailerInfo.getRecipientList();
				if(recipients != null && recipients.length > 0) {
					returnValue = true;
				}
			}
		} catch(Throwable e) {
			// Ignore failure.
		}
		
		return returnValue;
	}
	
	private EmailParameters getEmailParameters(CriticalAlertInfo criticalAlertInfo) {
		EmailParameters params = null;
		
		// The subject names the first configured basket server host, e.g. host "srv1" gives
		// "Critical Alert - srv1". The body is " Message:" followed by the alert text.
		String rmiHost = PropertyFile.getInstance().getBasketServerHosts()[0];
		StringBuilder subjectsb = new StringBuilder();
		subjectsb.append("Critical Alert").append(" - ").append(rmiHost);

		StringBuilder messagesb = new StringBuilder();
		messagesb.append(" Message:").append(criticalAlertInfo.getMessage());
		
		String subject = subjectsb.toString();
		String message = messagesb.toString();
		
		params = new EmailParameters(subject, message);
		params.validate();
		
		return params;
	}

	/**
	 * Exact, case-sensitive match of the group name against the names MailManager reports.
	 */
	private boolean isCriticalAlertGroupNamePresent(List<String> groupNames) {
		boolean returnValue = false;
		if(groupNames.contains(CRITICAL_ALERT_MAIL_GROUP)) {
			returnValue = true;
		}
		return returnValue;
	}

	@Override
	public void alert(List<CriticalAlertInfo> criticalAlertInfos) {
		publish(criticalAlertInfos);
	}	
	
	/**
	 * Wraps the list in a new SharedObject on the topic, under the key the base subscription
	 * reads, then sends it through AlgorithmManager; any Throwable is logged and swallowed.
	 */
	private void publish(List<CriticalAlertInfo> criticalAlertInfos) {
		try {
			SharedObject sharedObject = new SharedObject(CRITICAL_ALERT_JMS_TOPIC);
			sharedObject.put(CRITICAL_ALERT_INFO_KEY, criticalAlertInfos);
			AlgorithmManager.sendSharedObject(sharedObject);
		}
		catch (Throwable e) {
			Log.error(getClass().getName(), "publish(List<CriticalAlertInfo>)", e);
		}
	}

	protected class EmailCriticalAlertListener implements ICriticalAlertListener {
		public void process(List<CriticalAlertInfo> criticalAlertInfos) {
			// The group-name check runs once per batch, before the null check; if the group is
			// unknown, the whole batch is skipped silently.
			if(isCriticalAlertGroupNamePresent(MailManager.getInstance().getMailGroupNames()) && criticalAlertInfos != null) {
				for(CriticalAlertInfo criticalAlertInfo : criticalAlertInfos) {
					if(criticalAlertInfo != null && isEmailRequired(criticalAlertInfo)) {
						EmailParameters params = getEmailParameters(criticalAlertInfo);
						if(params != null) {
							sendMail(params);						
						}
					}
				}
			}
		}
	}

	protected EmailCriticalAlertListener getEmailCriticalAlertListener() {
		return emailCriticalAlertListener;
	}
}
