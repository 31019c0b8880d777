/*
 * Groups the string keys that identify import and email options, their default values, and two
 * enums. The enums' display labels are stored as option values, and fromName turns those labels
 * back into constants.
 */
package com.aldavio.library.dataimport.configuration.beans;

import com.indigo.utils.StringUtils;

public interface GenericProcessingConstants {
	
	static interface ImportOptionIDs {
		
		static final String ERROR_HANDLING_OPTION = "ErrorHandlingOption";
		static final String ALLOW_BLANK_KEY_COLUMN_VALUES = "AllowBlankKeyColumnValues";
		static final String IGNORE_MISSING_OPTIONAL_FIELDS = "IgnoreMissingOptionalFieldsOption";
		static final String BATCH_PROCESSING_SIZE = "BatchSize";	
		static final String CUSTOM_UPLOAD_HANDLER = "CustomDataProcessingHandler";
		static final String CUSTOM_DATA_IMPORT_PROCESSOR = "CustomDataImportProcessor";
		static final String CUSTOM_DATA_VALIDATOR = "CustomDataValidator";

	}

	
	static interface EmailOptionIDs {
	
		static final String SEND_EMAIL = "SendEmail";
		static final String SEND_EMAIL_CONDITIONS = "SendEmailConditions";
		static final String EMAIL_CONFIG_GROUPS = "EmailConfigGroups";

	}
	
	public static interface OptionDefaults {
		
		/**
		 * Defaults come from the enum labels, so this holds "Halt processing" and the email
		 * default holds "Send Email on Success".
		 */
		static final String DefaultErrorHandlingOption = ErrorHandlingOption.HALT_PROCESSING.getOptionName();
		static final boolean DefaultIgnoreMissingFieldsOption = true;
		static final boolean DefaultIgnoreMissingSecurities = false;
		static final int  DefaultProcessingBatchSize = 100;
		static final String DefaultEmailCondition = EmailCondition.SEND_ON_SUCESS.getCondition();
	
	}
	
	public enum EmailCondition {
		SEND_ON_SUCESS("Send Email on Success"),
		SEND_ON_FAILURE("Send Email on Failure");
		
		private final String	condition;
		
		private EmailCondition(String condition) {
			this.condition = condition;
		}
		
		public String getCondition() {
			return condition;
		}
		/**
		 * Matches the display label exactly and case-sensitively, not the constant name:
		 * fromName("Send Email on Success") gives SEND_ON_SUCESS, while fromName("SEND_ON_SUCESS")
		 * gives null. Null, empty and unknown names all give null.
		 */
		public static EmailCondition fromName(String name) {
			
			if (StringUtils.isNullOrEmpty(name)) {
				return null;
			}
			for (EmailCondition condition : EmailCondition.values()) {
				if (condition.getCondition().equals(name)) {
					return condition;
				}
			}
			return null;
		}
	}
	
	public enum ErrorHandlingOption {
		CONTINUE_PROCESSING ("Continue processing"),
		HALT_PROCESSING ("Halt processing");
		
		private final String	optionName;
		
		private ErrorHandlingOption (String name) {
			this.optionName = name;
		}
		
		public String getOptionName() {
			return optionName;
		}
		
		/**
		 * Same lookup as EmailCondition.fromName, on the option labels, so callers must handle
		 * null for unknown or empty names.
		 */
		public static ErrorHandlingOption fromName(String name) {
			if (StringUtils.isNullOrEmpty(name)) {
				return null;
			}
			for (ErrorHandlingOption option : ErrorHandlingOption.values()) {
				if (option.getOptionName().equals(name)) {
					return option;
				}
			}
			
			return null;
		}
	
	}


}
