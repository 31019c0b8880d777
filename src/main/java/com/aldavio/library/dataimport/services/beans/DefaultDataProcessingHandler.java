package com.aldavio.library.dataimport.services.beans;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.GenericProcessingConstants;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.services.misc.ProcessStatusReportFormatter;
import com.aldavio.library.mail.EmailParameters;
import com.aldavio.library.mail.MailManager;
import com.aldavio.library.util.SimpleExecutorServices;
import com.aldavio.utils.AldavioAnnotation;

import java.io.Serializable;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * The default implementation of <code>IDataProcessingHandler</code>. The full functionality of this
 * bean requires that the <code>com.aldavio.library.mail.MailManager</code> object be setup correctly in
 * order for email notifications to work correctly.
 * </p>
 * <p>
 * This bean responds to the standard callbacks listed below:
 * </p>
 * <ul>
 * <li><code>Post-Upload Event</code> - See <code>handlePostUpload()</code> method doc for details.</li>
 * </ul>
 * 
 */
@AldavioAnnotation(version = "20130305_1730_01", description = "The default data processing handler for all application build "
		+ "onto this framework.", nameToDisplay = "Default Processing Handler")
public class DefaultDataProcessingHandler implements IDataProcessingHandler {
	protected final String CLASS_NAME = this.getClass().getSimpleName();

	protected boolean enableEmailNotifications = false;
	protected boolean emailOnSuccess = false;
	protected boolean emailOnFailure = false;
	protected String[] emailGroupNames = new String[0];

	protected boolean uiSupported;

	protected String applicationDescription = "";
	protected String importOptionsProfileName = "";
	/**
	 * Kept as the subject text when the local address lookup fails; the constructor logs the error
	 * and carries on.
	 */
	protected String hostIP = "[Unknown]";

	/**
	 * Initializes the class.
	 */
	public DefaultDataProcessingHandler() {
		// Resolve the local host address, which is shown in the email subjects.
		try {
			this.hostIP = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			Log.error(CLASS_NAME, "<init>", "Unable to find local IP address: {0}", e, new Object[] { e.getMessage() });
		}
	}

	@Override
	public void initialize(String applicationDescription, String profileName, AbstractDataImportConfig importOptions,
			boolean uiSupported) {
		final String method = "initialize";
		final String caller = MessageFormat.format("{0}${1}", CLASS_NAME, method);

		this.applicationDescription = applicationDescription;
		this.importOptionsProfileName = profileName;
		this.uiSupported = uiSupported;

		Map<String, Serializable> importProperties = importOptions.getCustomImportDataOptions();
		String propertyID = "SendEmail";
		// Email notifications are off unless the SendEmail option says otherwise.
		this.enableEmailNotifications = StringMethods.getBooleanProperty(importProperties, propertyID, false, caller);

		propertyID = "EmailConfigGroups";
		Set<String> groupNames = StringMethods.getStringArrayProperty(importProperties, propertyID, caller);
		this.emailGroupNames = groupNames.toArray(new String[0]);

		// Determine which conditions to send emails on. 'Conditions' determine either success or failure of the upload
		// process.
		Set<String> conditions = StringMethods.getStringArrayProperty(importProperties, "SendEmailConditions", caller);
		// Names that fromName does not recognise yield null and are ignored.
		for (String conditionString : conditions) {
			GenericProcessingConstants.EmailCondition condition = GenericProcessingConstants.EmailCondition
					.fromName(conditionString);
			if (condition != null) {
				switch (condition) {
				case SEND_ON_SUCESS:
					this.emailOnSuccess = true;
					break;

				case SEND_ON_FAILURE:
					this.emailOnFailure = true;
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void handlePreUpload() throws Throwable {}

	/**
	 * <p>
	 * Handles the callback after the upload process has completed. This method handles the notification process
	 * for the processed items and the reporting of any errors or warnings associated with them.
	 * </p>
	 * <p>
	 * Status notifications are delivered via email (if enabled). An email is sent when all items succeeded and
	 * success emails are enabled, when all items failed and failure emails are enabled, or whenever any item
	 * reported errors or warnings. The email body contains the formatted status report of all items.
	 * </p>
	 */
	@Override
	public void handlePostUpload(List<ProcessReportBean> statusReports) throws Throwable {
		// A null or empty report list sends nothing.
		if ((statusReports != null) && !statusReports.isEmpty()) {
			// Email an update regarding the status of each group so the user can take action on those group who have a
			// problem.
			if (this.enableEmailNotifications) {
				int numSuccess = 0;
				int numFailed = 0;

				// Tally up the total number of failed items and total successful items.
				for (ProcessReportBean report : statusReports) {
					// A report with warnings but no errors still counts as failed.
					if (!report.hasErrors() && !report.hasWarnings()) {
						numSuccess++;
					} else {
						numFailed++;
					}
				}

				// Determine if all items succeeded or failed.
				int totalReports = statusReports.size();
				boolean allSuccess = (totalReports == numSuccess);
				boolean allFailed = (totalReports == numFailed);

				// Any failed report sends the email regardless of emailOnFailure, and
				// emailOnSuccess only decides the all-clean case. For example, with three reports
				// where one has warnings, numFailed is 1 and the email is sent.
				boolean shouldSendEmail = false;
				if (allSuccess && this.emailOnSuccess) {
					shouldSendEmail = true;
				} else if (allFailed && this.emailOnFailure) {
					shouldSendEmail = true;
				} else if (numFailed > 0) {
					// Send failure email if any failures occurred.
					shouldSendEmail = true;
				}

				if (shouldSendEmail) {
					String subject = this.formatEmailSubject(statusReports);
					String introMessage = MessageFormat
							.format("<p>The following table outlines the status report for the {0} process that recently occurred.</p>",
									this.applicationDescription);
					String emailBody = ProcessStatusReportFormatter.formatStatusReports(statusReports, false,
							introMessage);
					sendEmail(subject, emailBody, true);
				}
			}
		}
	}

	@Override
	public void handleError(String message, Throwable t) throws Throwable {
		// Error emails need both flags, and they carry the message and exception rather than the
		// status report table.
		if (this.enableEmailNotifications && this.emailOnFailure) {
			// This is just a generic error email, the full status report is not reported here.
			String subject = formatEmailSubject(message, t);
			sendEmail(subject, message, t);
		}
	}

	@Override
	public void cleanUp() {
		// Nothing to do here.
	}

	// Formats the email subject for the standard group upload report.
	protected String formatEmailSubject(List<ProcessReportBean> statusReports) {
		StringBuilder builder = new StringBuilder();
		this.formatSubjectPrefix(builder, false);

		// Determine if all items succeeded; otherwise the subject reports errors and/or warnings.
		boolean allSuccess = true;
		for (ProcessReportBean report : statusReports) {
			if (report.hasErrors() || report.hasWarnings()) {
				allSuccess = false;
				break;
			}
		}

		String summaryMessage = allSuccess ? "Data upload successfully completed."
				: "Errors and/or warnings were detected during processing.";
		builder.append(summaryMessage);
		return builder.toString();
	}

	// Formats the subject for an error notification.
	protected String formatEmailSubject(String dataImportDescription, Throwable t) {
		StringBuilder builder = new StringBuilder();
		this.formatSubjectPrefix(builder, true);
		builder.append("Error detected during processing.");
		return builder.toString();
	}

	protected void formatSubjectPrefix(StringBuilder builder, boolean isError) {
		// Produces a subject such as "(IP: <host>) <description> [Data Profile = <profile>]
		// Status: " followed by the summary.
		builder.append("(IP: ").append(this.hostIP).append(") ");
		builder.append(this.applicationDescription);
		builder.append(" [Data Profile = ").append(this.importOptionsProfileName).append("] ");
		builder.append(isError ? "Error: " : "Status: ");
	}

	protected final EmailParameters createEmailParameters(String subject, String message) {
		return new EmailParameters(subject, message);
	}

	/**
	 * Same as the two-argument form, but it also attaches the error to the parameters.
	 */
	protected final EmailParameters createEmailParameters(String subject, String message, Throwable error) {
		EmailParameters parameters = new EmailParameters(subject, message);
		parameters.setException(error);
		return parameters;
	}

	/**
	 * Attempts to deliver an email on a separate thread. Any error that occurs while sending is logged, since
	 * rethrowing is not possible from the mailing thread.
	 * 
	 * @param subject
	 *            Subject of the email.
	 * @param emailBody
	 *            The message body of the email.
	 * @param useHTML
	 *            Flag which specifies if the body is formatted in HTML format.
	 */
	private void sendEmail(final String subject, final String emailBody, final boolean useHTML) {
		final String method = "sendEmail(String,String,boolean)";

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					EmailParameters parameters = DefaultDataProcessingHandler.this.createEmailParameters(subject,
							emailBody);
					parameters.setUseHTML(useHTML);
					// The group names are read from the field when the runnable runs, not when the
					// email was requested.
					MailManager.getInstance().mail(parameters,
							DefaultDataProcessingHandler.this.emailGroupNames);
				} catch (Throwable t) {
					Log.error(DefaultDataProcessingHandler.this.CLASS_NAME, method,
							"Error occurred while attempting to send email: {0}", t, new Object[] { t.getMessage() });
				}
			}
		};
		// Sending happens inside the runnable, so mail failures are only logged and never reach
		// the caller of handlePostUpload.
		SimpleExecutorServices.runInNonEDT(runnable, false);
	}

	/**
	 * Attempts to deliver an email on a separate thread. Any error that occurs while sending is logged, since
	 * rethrowing is not possible from the mailing thread.
	 * 
	 * @param subject
	 *            Subject of the email.
	 * @param dataImportDescription
	 *            The message body of the email.
	 * @param error
	 *            The exception which triggered the email.
	 */
	private void sendEmail(final String subject, final String dataImportDescription, final Throwable error) {
		final String method = "sendEmail(String,String,Throwable)";

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					EmailParameters parameters = DefaultDataProcessingHandler.this.createEmailParameters(subject,
							dataImportDescription, error);
					MailManager.getInstance().mail(parameters,
							DefaultDataProcessingHandler.this.emailGroupNames);
				} catch (Throwable t) {
					Log.error(DefaultDataProcessingHandler.this.CLASS_NAME, method,
							"Error occurred while attempting to send email: {0}", t, new Object[] { t.getMessage() });
				}
			}
		};
		// As above, failures from the error email are logged in the runnable and do not propagate
		// to handleError.
		SimpleExecutorServices.runInNonEDT(runnable, false);
	}
}
