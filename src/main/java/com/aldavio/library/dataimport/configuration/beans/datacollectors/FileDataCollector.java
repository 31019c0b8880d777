package com.aldavio.library.dataimport.configuration.beans.datacollectors;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.dataimport.common.util.ImportDataConstants;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.MappedRowData;
import com.aldavio.library.dataimport.services.process.ImportProcessingError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Collects rows from a delimited text file; row and column layout comes from the HeaderStartLine
 * and DataStartLine properties.
 */
@SuppressWarnings("serial")
public class FileDataCollector extends AbstractDataCollector {

	private static DataSourceType SOURCE_TYPE = DataSourceType.FILE;

	// The template file, this could be Unix/Linux file name or Windows file name
	private String templateFileName = "";

	// Absolute folders - /folder/more/stop.ext, full filename
	// Regex to check a linux file type
	// Starts with a slash, followed by one or more sequences of (dotSlash .*\w+)
	// and
	// then optionally there can be a dot .\w+
	// file name can have any of these spaces
	// [\p{Blank}\w-]+ any alphanumeric including spaces with - allowed
	public final Pattern LINUX_FOLDER_PATTERN = Pattern
			.compile("^/{1}(((/{1}\\.{1})?[\\p{Blank}\\w-]+/?)+(\\.{1}[\\p{Blank}\\w-]{2,4})?)$",
					Pattern.CASE_INSENSITIVE);

	// Regex to check a windows file type
	// starts with alphabet followed by colon
	// then there can be one of / or \ character followed by zero or more times
	// the charset [\p{Blank}\w-]+ which can include even spaces
	// followed again by one of/ or \ character and then a word character
	// followed by one or more of [\p{Blank}\w-.]
	public final Pattern WINDOWS_FOLDER_PATTERN = Pattern.compile(
			"(?:[a-zA-Z]\\:)[\\\\/]([\\p{Blank}\\w-]+[\\\\/])*\\w([\\p{Blank}\\w-.])+",
			Pattern.CASE_INSENSITIVE);

	public FileDataCollector() {

	}

	@Override
	public String getDataSourceType() {
		return SOURCE_TYPE.getType();
	}

	@Override
	protected void analyzeDataImpl(long maxDataRows) throws Throwable {
		// All state is reset here, so a second call does not mix with rows from an earlier call.
		numberOfBlankRows = 0;
		descriptors = new ArrayList<ColumnDescriptor>();
		importSourceData = new ImportSourceData(SOURCE_TYPE, this.templateFileName);

		int dataLine = getDataStartLine();
		int headerLine = getHeaderStartLine();

		// a header line > 0 means the file has headers
		final boolean hasHeaders = (headerLine > 0);

		File importFile = new File(this.templateFileName);

		BufferedReader reader = null;
		try {
			// FileReader decodes with the platform default charset.
			reader = new BufferedReader(new FileReader(importFile));
			String delimiter = getFileDelimiter();
			if (hasHeaders) {
				processFileWithHeaders(delimiter, headerLine, dataLine, maxDataRows, reader);
			} else {
				processFileWithoutHeaders(delimiter, headerLine, dataLine, maxDataRows, reader);
			}
		} finally {
			if (reader != null) {
				reader.close();
				reader = null;
			}
		}

		// We should now have a populated data/importSourceData structure
		if (importSourceData.isEmpty()) {
			// Raised when no rows were added, for example when every data line was blank.
			throw new ImportProcessingError(MessageFormat.format("No data found in file {0}.", importFile));
		}

	}

	@Override
	public void validateProperties() throws ImportProcessingError {

		// NOTE All property errors should be in the form of a String, without any error
		// class names prefixed.

		String method = "validateProperties";
		// DATA_START_LINE > HEADER_START_LINE,
		int dataLine = getDataStartLine();
		int headerLine = getHeaderStartLine();
		// Example: header 1 with data 2 passes, and header 0 (no headers) with data 1 passes;
		// header 2 with data 2 fails.
		if (headerLine >= dataLine) {
			throw new ImportProcessingError("Header row must be at least one less than the data start line.");
		}

		// test that filename is set
		if (StringUtils.isNullOrEmpty(templateFileName)) {
			throw new ImportProcessingError("Import template file name is not specified.");
		}

		// test file exists
		File templateImportFile = new File(templateFileName);
		// A missing template file only logs a warning, and validation of the other properties
		// continues.
		if (templateImportFile.exists()) {
			// is not a binary file
			try {
				boolean isBinaryFile = isBinaryFile(templateImportFile);
				if (isBinaryFile) {
					throw new ImportProcessingError(
							MessageFormat.format("Data file {0} is a binary file. Unable to process.", templateFileName));
				}
			} catch (Throwable t) {
				// This catch also catches the binary-file error thrown just above and rethrows it
				// with only its message, keeping class names out of the property error.
				throw new ImportProcessingError(t.getMessage());
			}

		} else {
			Log.warning(CLASS_NAME, method, "The template file {0} is currently not accessible.", templateFileName);
		}

		// test the presence of and correct formatting of the properties.

		// Import directory is mandatory
		String importDirectory = getImportDirectory();
		if (StringUtils.isNullOrEmpty(importDirectory)) {
			throw new ImportProcessingError("The Import Directory property is not specified.");
		}

		// validate format of data source locations
		String error = validateFolder(importDirectory, "Import Directory");
		if (!StringUtils.isNullOrEmpty(error)) {
			throw new ImportProcessingError(error);
		}

		// Backup directory is optional
		String backupDirectory = getBackupDirectory();
		if (!StringUtils.isNullOrEmpty(backupDirectory)) {

			// fail if both backup & import directories match exactly
			if (importDirectory.equalsIgnoreCase(backupDirectory)) {
				throw new ImportProcessingError("The Import Directory & Backup Directory must be different values.");
			}

			String error1 = validateFolder(backupDirectory, "Backup Directory");
			if (!StringUtils.isNullOrEmpty(error1)) {
				throw new ImportProcessingError(error1);
			}

		}

		// File prefix is mandatory
		String filePrefix = getFilePrefix();
		if (StringUtils.isNullOrEmpty(filePrefix)) {
			throw new ImportProcessingError("The File Prefix is not specified.");
		}

	}

	public String getTemplateFileName() {
		return templateFileName;
	}

	public void setTemplateFileName(String fileName) {
		this.templateFileName = fileName;
	}

	public boolean shouldRunOnServer() {
		boolean defaultValue = false;

		Serializable value = properties.get("RunOnServer");

		if ((value != null)) {
			// A stored value that is not a Boolean throws ClassCastException.
			return (Boolean) value;
		}

		return defaultValue;

	}

	public String getImportDirectory() {
		Serializable value = properties.get("ImportDirectory");
		if (value != null) {
			return value.toString();
		}
		// no value returns null
		return null;
	}

	public String getBackupDirectory() {
		Serializable value = properties.get("BackupDirectory");
		if (value != null) {
			return value.toString();
		}
		// no value returns null
		return null;
	}

	public String getFilePrefix() {
		Serializable value = properties.get("FilePrefix");
		if (value != null) {
			return value.toString();
		}
		// no value returns null
		return null;
	}

	public int getHeaderStartLine() {
		int defaultValue = 1;

		Serializable value = properties.get("HeaderStartLine");
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}

		// createInteger parses with Integer.decode rules, so a leading 0 or 0x changes the radix.
		Integer intValue = NumberUtils.createInteger(value.toString());
		if (intValue != null) {
			return intValue.intValue();
		}

		return defaultValue;

	}

	public int getDataStartLine() {
		int defaultValue = 2;

		Serializable value = properties.get("DataStartLine");
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}

		Integer intValue = NumberUtils.createInteger(value.toString());
		if (intValue != null) {
			return intValue.intValue();
		}

		return defaultValue;
	}

	public String getFileDelimiter() {

		Serializable value = properties.get("FileDelimiter");
		// A value that is neither a String nor a Delimiter falls back to a comma; an empty one
		// falls back to the default delimiter.
		String delimiterChar = ",";
		if (value instanceof String) {
			delimiterChar = (String) value;
		} else if (value instanceof Delimiter) {
			delimiterChar = ((Delimiter) value).getDelimiter();
		}

		if (StringUtils.isNullOrEmpty(delimiterChar)) {
			delimiterChar = ImportDataConstants.DefaultFileDelimiter;
		}

		return delimiterChar;

	}

	// returns validation error messages
	private String validateFolder(String directory, String description) {
		String method = "validateFolder";

		boolean runOnServer = shouldRunOnServer();

		// server runs expect a Linux folder, otherwise a Windows folder
		Pattern pattern = runOnServer ? LINUX_FOLDER_PATTERN : WINDOWS_FOLDER_PATTERN;

		Matcher matcher = pattern.matcher(directory);

		// A path of the expected platform passes; one of the other platform fails; one matching
		// neither only logs a warning and passes.
		if (matcher.matches()) {
			// the directory has the expected format
			return null;
		}

		String error = null;
		// if run on server, its going to look for linux folder
		// so reject directories that are formatted as windows
		// directories.
		if (runOnServer) {
			matcher = WINDOWS_FOLDER_PATTERN.matcher(directory);
			if (matcher.matches()) {
				error = MessageFormat.format("The {0} matches a non-server directory.", description);
			} else {
				Log.warning(CLASS_NAME, method,
						"Unable to validate syntax of the {0} [{1}]: runtime problem may be encountered during upload",
						description, directory);
			}
		} else {
			// otherwise a windows folder is expected, so reject
			// directories that are formatted as linux directories
			matcher = LINUX_FOLDER_PATTERN.matcher(directory);
			if (matcher.matches()) {
				error = MessageFormat.format("The {0} matches a server directory.", description);
			} else {
				Log.warning(CLASS_NAME, method,
						"Unable to validate syntax of the {0} [{1}]: runtime problem may be encountered during upload",
						description, directory);
			}
		}

		return error;
	}

	/**
	 * For this method, we assume that a header has been found. The first row at or after the header line
	 * provides the column descriptors. All the other rows are picked up based on the file delimiter
	 * 
	 * @param headerLine
	 * @param reader
	 */
	private void processFileWithHeaders(String delimiter, int headerLine, int dataStartLine, long maxDataRows,
			BufferedReader reader) throws Throwable {
		String method = "processFileWithHeaders";
		String row = null;
		int rowCount = 1;

		/*
		 * If the user explicitly asks for removing Non ASCII characters, then only suppress the non ascii
		 * characters else we assume they might be some valid special Unicode characters!
		 */
		String nonAsciiHandling = (String) properties.get("HandleNonASCII");
		Log.notice(CLASS_NAME, method, "Handle Non ASCII property used is :- " + nonAsciiHandling);
		ImportDataConstants.HandleNonASCII handleNonASCII = ImportDataConstants.HandleNonASCII.fromName(nonAsciiHandling);

		boolean processDataType = true;
		while ((row = reader.readLine()) != null) {
			// A tab or space delimiter is not trimmed away, so empty leading fields keep their
			// columns.
			row = (delimiter.trim().length() == 0) ? row : row.trim();
			/*
			 * If the user explicitly asks for removing Non ASCII characters, then only suppress the non ascii
			 * characters else we assume they might be some valid special Unicode characters!
			 */
			if (handleNonASCII.equals(ImportDataConstants.HandleNonASCII.SUPPRESS)) {
				// Suppression runs before the header check, so header names are stripped too.
				row = row.replaceAll("\\P{ASCII}", "");
			}
			// rowCount is 1-based; lines before the header line are skipped.
			if (rowCount < headerLine) {
				rowCount++;
				continue;
			}
			// collect delimited items using a special method which preserves "" items
			String[] dataItems = StringMethods.collectDataItems(row, delimiter, rowCount);
			// the first row reached at or after the header line becomes the column descriptors
			if (descriptors == null || descriptors.isEmpty()) {
				// The descriptors are built from this row even when it is blank.
				descriptors = createColumnDescriptors(dataItems);
				rowCount++;
			} else {
				// Lines between the header and the data start line are skipped.
				if (rowCount < dataStartLine) {
					rowCount++;
					continue;
				}
				processDataRow(method, row, rowCount, maxDataRows, processDataType, dataItems);
				int size = importSourceData.size();
				// Blank rows are not added, so they do not count toward maxDataRows.
				if (size == maxDataRows) {
					break;
				}
				rowCount++;
				processDataType = false;
			}
		}
	}

	/**
	 * This method is used when there are no headers in the import text file.
	 * 
	 * @param headerLine
	 * @param reader
	 */
	private void processFileWithoutHeaders(String delimiter, int headerLine, int dataStartLine, long maxDataRows,
			BufferedReader reader) throws Throwable {
		String method = "processFileWithoutHeaders";
		String row = null;
		int rowCount = 1;
		boolean processDataType = true;
		/*
		 * If the user explicitly asks for removing Non ASCII characters, then only suppress the non ascii
		 * characters else we assume they might be some valid special Unicode characters!
		 */
		String nonAsciiHandling = (String) properties.get("HandleNonASCII");
		Log.notice(CLASS_NAME, method, "Handle Non ASCII property used is :- " + nonAsciiHandling);
		ImportDataConstants.HandleNonASCII handleNonASCII = ImportDataConstants.HandleNonASCII.fromName(nonAsciiHandling);

		while ((row = reader.readLine()) != null) {
			row = (delimiter.trim().length() == 0) ? row : row.trim();
			/*
			 * If the user explicitly asks for removing Non ASCII characters, then only suppress the non ascii
			 * characters else we assume they might be some valid special Unicode characters!
			 */
			if (handleNonASCII.equals(ImportDataConstants.HandleNonASCII.SUPPRESS)) {
				row = row.replaceAll("\\P{ASCII}", "");
			}

			// collect delimited items using a special method which preserves "" items
			String[] dataItems = StringMethods.collectDataItems(row, delimiter, rowCount);

			if (rowCount < dataStartLine) {
				rowCount++;
				continue;
			}
			// create dummy headers from the first data row
			if (descriptors == null || descriptors.isEmpty()) {
				descriptors = createDummyHeaders(dataItems.length);
			}

			processDataRow(method, row, rowCount, maxDataRows, processDataType, dataItems);
			int size = importSourceData.size();
			if (size == maxDataRows) {
				break;
			}
			rowCount++;
			processDataType = false;
		}
	}

	/**
	 * Processes a single delimited data row.
	 * 
	 * @param rowCount
	 * @param row
	 */
	private void processDataRow(String method, String row, int rowCount, long maxDataRows, boolean processDataType,
			String... dataItems) throws Throwable {

		// check for blank line
		row = row.trim();
		// Blank rows are counted but add nothing to importSourceData.
		if (StringUtils.isNullOrEmpty(row)) {

			numberOfBlankRows++;
			return;
		}

		List<Serializable> rawRowData = new ArrayList<Serializable>();

		// read rows and recreate import data structures
		int columnIndex = 0;

		for (String dataItem : dataItems) {
			// values are trimmed
			rawRowData.add(dataItem.trim());
		}

		// if we have any more headers than data, pad out data for each header
		// keeping data and headers in sync
		int expectedColumnCount = descriptors.size();
		int rowSize = rawRowData.size();
		// Example: 5 columns and a 3-item row; two empty strings are appended.
		if (rowSize < expectedColumnCount) {
			Log.notice(CLASS_NAME, method,
					"Row {0} has less than the number of expected columns {1}. Padding row with empty strings.",
					rowCount, expectedColumnCount);

			// Pad this row
			padDataRow(rawRowData, expectedColumnCount);

		} else if (rowSize > expectedColumnCount) {
			Log.notice(CLASS_NAME, method,
					"Row {0} has more than the number of expected columns {1}."
							+ "Generating new columns and pading out all of the previous rows",
					rowCount, expectedColumnCount);

			// Generate a number of new columns and pad out all the previous rows with empty
			// columns
			int newColumnsNeeded = rowSize - expectedColumnCount;
			// Example: 3 columns and a 5-item row give 2 new dummy headers, and every earlier row
			// is padded to 5, so all rows keep the same width; descriptors only grow.
			int totalColumnsNeeded = expectedColumnCount + newColumnsNeeded;
			// Generate headers.
			List<ColumnDescriptor> newDummyHeaders = createDummyHeaders(expectedColumnCount, totalColumnsNeeded);
			descriptors.addAll(newDummyHeaders);

			// Pad out all existing rows
			padDataRows(importSourceData, totalColumnsNeeded);

		}

		// getting data ready to be put into import tables
		IRowData<?> rowData = new MappedRowData();
		columnIndex = 0;
		for (Serializable value : rawRowData) {
			// After the padding above, the row has as many values as there are descriptors, so
			// this index is in range.
			ColumnDescriptor descriptor = descriptors.get(columnIndex);
			rowData.setValue(descriptor.getColumnName(), value.toString());

			columnIndex++;
		}

		importSourceData.addRow(rowData);

	}

	/*
	 * This method uses the value that is passed and converts to dataType based on the content that is present.
	 * This method currently handles : String, Decimal and whole numbers
	 */
	private Serializable updateColumnDataType(String datum, int columnIndex) {
		if (datum == null) {
			datum = "";
		}
		Class<?> type = String.class;
		Serializable columnValue = "";
		try {
			int pivot = datum.indexOf(".");

			// If you find a decimal then we assign it as a Double else create as Long
			double doubleValue = Double.parseDouble(datum);

			if (pivot >= 0) {
				type = Double.class;
				columnValue = new Double(doubleValue);
			} else {
				long longValue = Long.parseLong(datum);
				type = Long.class;
				columnValue = new Long(longValue);
			}
		} catch (Throwable t) {
			columnValue = datum;
		}
		if (columnIndex < descriptors.size()) {
			ColumnDescriptor descriptor = descriptors.get(columnIndex);
			descriptor.setColumnIndex(columnIndex);
			descriptor.setType(type);
		}
		return columnValue;
	}

	/**
	 * Returns false when a text file
	 * 
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private boolean isBinaryFile(File file) throws FileNotFoundException, IOException {

		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Only the first 1024 bytes at most are sampled.
			int size = in.available();
			if (size > 1024)
				size = 1024;
			byte[] data = new byte[size];
			in.read(data);
			int ascii = 0;
			int other = 0;

			for (int i = 0; i < data.length; i++) {
				byte b = data[i];

				// Tab, line feed, form feed, carriage return and printable ASCII count as text;
				// Java bytes are signed, so any byte of 0x80 or above, including UTF-8 multibyte
				// text, counts as other.
				if (b == 0x09 || b == 0x0A || b == 0x0C || b == 0x0D)
					ascii++;
				else if (b >= 0x20 && b <= 0x7E)
					ascii++;
				else
					other++;
			}

			// An empty file has no other bytes and counts as text.
			if (other == 0)
				return false;

			// Integer percentage: 960 text bytes out of 1000 gives 96, so the file is text; 940
			// gives 94, so it is binary.
			return 100 * ascii / (ascii + other) < 95;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

}
