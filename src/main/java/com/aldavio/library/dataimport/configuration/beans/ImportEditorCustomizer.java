/*
 * Defines the hooks an import editor asks of each import type. These cover the access-control
 * plugin class, the target column provider, which standard and custom options and toolbar
 * functions to show, the section titles, and a check of the import options.
 */
package com.aldavio.library.dataimport.configuration.beans;

import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.tablefunctions.AbstractToolbarFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.StandardToolbarFunction;
import com.aldavio.utils.role.IAccessControlPlugin;

import java.io.Serializable;
import java.util.List;

public interface ImportEditorCustomizer extends Serializable {
	
	/**
	 * Carries a {0} placeholder in MessageFormat style for the property name.
	 */
	public static final String PROPERTY_NOT_SET_TEMPLATE = "Value of the property {0} has not been specified.";
	public static final String DEFAULT_DATA_SOURCE_TITLE = "Data Source";
	public static final String DEFAULT_DATA_TABLE_TITLE = "Import Data Table";
	public static final String OPTIONAL_CONFIGUATION_SECTION_TITLE = "Optional Configuration Settings";
	
	public Class<? extends IAccessControlPlugin> getACLPluginClass();
	public AbstractTargetColumnProvider	getTargetColumnProvider();
	public boolean isEmailOptionsSupported();
	public List<PropertyDescriptor> getStandardOptionDescriptors();
	public List<PropertyDescriptor> getCustomOptionDescrptors();
	public StandardToolbarFunction [] getDisplayedToolbarFunctions();
	public List<? extends AbstractToolbarFunction> getCustomToolbarFunctions();
	public String getDataSourceSectionTitle();
	public String getOptionalConfigurationTitle();
	public String getImportDataTableTitle();
	/**
	 * Takes the whole import config, so one check can cover several options together.
	 */
	public String validateImportOptions(AbstractDataImportConfig importConfig);
	
}
