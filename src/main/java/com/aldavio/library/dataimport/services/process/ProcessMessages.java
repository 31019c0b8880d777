/*
 * Holds the title, status and completion texts of an import run, fixed at construction, plus an
 * error text that starts with a generic default and is the only one that can be replaced later.
 */
package com.aldavio.library.dataimport.services.process;

/**
 *
 * This is a wrapper class for encapsulating data import processing messages.
 */
public class ProcessMessages{
		
		private String processTitle;
		private String processStatusMessage;
		private String processCompleteMessage;
		/**
		 * This default stays until setProcessErrorMessage is called; passing null there replaces
		 * it with null.
		 */
		private String processErrorMessage = "Processing error occurred" ;
		
		public ProcessMessages(final String processTitle, final String processStatusMessage, final String processCompleteMessage) {
			this.processTitle = processTitle;
			this.processStatusMessage = processStatusMessage;
			this.processCompleteMessage = processCompleteMessage;
		}
		
		public String getProcessTitle() {
			return processTitle;
		}

		public String getProcessStatusMessage() {
			return processStatusMessage;
		}
		public String getProcessCompleteMessage() {
			return processCompleteMessage;
		}
		public String getProcessErrorMessage() {
			return processErrorMessage;
		}
		
		public void setProcessErrorMessage(final String processErrorMessage) {
			this.processErrorMessage = processErrorMessage;
		}
}
