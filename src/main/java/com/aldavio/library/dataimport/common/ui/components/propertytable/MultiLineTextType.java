/*
 * Fixed set of multi-line text kinds, each pairing a language label, a prompt string for its
 * popup, and one or more file-extension filters for loading text.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import com.aldavio.library.dataimport.common.ui.ExtensionFilter;

public enum MultiLineTextType {
  /**
   * PLAIN is the only constant with two filters, offering both .txt and .csv files.
   */
  PLAIN("Plain", "Type in or load the text.", new ExtensionFilter("Text files (*.txt)", new String[] {".txt"}), new ExtensionFilter("CSV files (*.csv)", new String[] {".csv"})),
  JAVA("Java", "Type in or load the Java code", new ExtensionFilter("Java files (*.java)", new String[] {".java"})),
  SQL("PLSQL", "Type in or load the SQL code", new ExtensionFilter("SQL files (*.sql)", new String[] {".sql"})),
  HTML("HTML", "Type in or load the HTML code", new ExtensionFilter("HTML files (*.html)", new String[] {"*.html"})),
  XML("XML", "Type in or load the XML code", new ExtensionFilter("XML files (*.xml)", new String[] {"*.xml"}));
  
  private final String languageSpec;
  private final String popupTitle;
  private final ExtensionFilter[] filters;
  
  private MultiLineTextType(String languageSpec, String popupTitle, 
    ExtensionFilter... filters) {
    this.languageSpec = languageSpec;
    this.popupTitle = popupTitle;
    // The varargs array is stored as given, and getFilters returns that same array.
    this.filters = filters;
  }

  public String getLanguageSpec() {
    return languageSpec;
  }

  public String getPopupTitle() {
    return popupTitle;
  }

  public ExtensionFilter[] getFilters() {
    return filters;
  }
}
