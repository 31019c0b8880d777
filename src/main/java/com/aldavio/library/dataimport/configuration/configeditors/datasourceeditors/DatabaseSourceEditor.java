/*
 * Plugs relational-database settings into the shared data source editor. It supplies the database
 * property descriptors and, when a profile is loaded, seeds the property table from that profile's
 * stored data source properties, falling back to each descriptor's default.
 */
package com.aldavio.library.dataimport.configuration.configeditors.datasourceeditors;

import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;

import java.awt.Frame;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A UI component to set up importing data from a relational database.
 */
public class DatabaseSourceEditor extends AbstractDataSourceEditor {

    /**
     * Constructs an instance of this class.
     * @param parentFrame the parent frame.
     */
    public DatabaseSourceEditor(final Frame parentFrame) {
        // The base constructor builds and lays out every shared component; this class adds no
        // custom components.
        super(parentFrame);
    }

    @Override
    public IDataInfoCollector getDataCollector() {

        return null;
    }
    
    @Override
    public String getOptionsTitle() {
        return "Database Options";
    }

    @Override
    protected List<PropertyDescriptor> getDescriptors() {
        
        // Used by both initUI and updateUI, so a fresh editor and a reloaded profile show the same
        // set of properties.
        return ImportDataDescriptors.getDatabaseSourceProperties();
    }

    @Override
    protected Map<String, Serializable> getInitPropertyValues(final AbstractDataImportConfig profile) {
        
        Map<String, Serializable> previousData = profile.getDataSourceProperties();
        // Only keys named by a descriptor are kept; a missing or null stored value becomes that
        // descriptor's default.
        return getInitPropertyValuesImpl(previousData, getDescriptors());
    }

    @Override
    protected DataSourceType getDataSourceType() {
        return null;
    }
 }
