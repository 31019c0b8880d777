package com.aldavio.library.dataimport.configuration.configeditors.sections;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyTableChangeListener;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyTableComponent;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.utils.role.IAccessControlPlugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends {@link AbstractClientProfileSectionEditor} to present an instance of
 * {@link PropertyTableComponent} in the content pane of this editor.
 */
public class ImportPropertiesSectionEditor extends AbstractClientProfileSectionEditor implements PropertyTableEditor
{
	private PropertyTableComponent configsTable;
	
    private List<PropertyDescriptor> descriptors;
    
	private Class<? extends IAccessControlPlugin> aclProviderClass;
    
	/**
	 * Default ID reported by getSectionID(); setSectionID() can replace it.
	 */
	private String sectionID = "Import Properties";
	
	
    public ImportPropertiesSectionEditor(Component parentComponent)
    {
    	// This constructor leaves descriptors null. setEditorProperties() must supply them before
    	// initUI(), which iterates the list.
    	this (parentComponent, null, null);
    }
    
    
    public ImportPropertiesSectionEditor(Component parentComponent,
    		Class<? extends IAccessControlPlugin>aclProviderClass)
    {
    	this (parentComponent, null, aclProviderClass);
    }
    
    
    public ImportPropertiesSectionEditor(Component parentComponent, 
    		List<PropertyDescriptor> descriptors,
    		Class<? extends IAccessControlPlugin> aclProviderClass)
    {
    	super(parentComponent);
    	
    	// Both fields must be assigned before createComponents(), because the table is built with
    	// aclProviderClass.
    	this.aclProviderClass = aclProviderClass;
    	this.descriptors = descriptors;
    	
		createComponents();
		layoutComponents();  
    }
    

    /** 
     * Set up this property table editor with the given {@link List} of
     * {@link PropertyDescriptor} instances.
     * 
     * @param descriptors 
     * 		{@link List} of {@link PropertyDescriptor} instances that
     * 		describe the fields that this table should consist of.
	 * @param aclProviderClass Optional {@link IAccessControlPlugin} class
	 *        that this table should be using at runtime - pass in null if
	 *        this table does not need ACL support.
     */
    public void setEditorProperties(List<PropertyDescriptor> descriptors,
    		Class<? extends IAccessControlPlugin> aclProviderClass)
    {
    	// Only the stored list changes here. The table picks up the new descriptors the next time
    	// initUI() or updateFieldsImpl() calls configureUI().
    	this.descriptors = descriptors;     
    	this.aclProviderClass = aclProviderClass;  
    	
    	configsTable.setACLProviderClass(aclProviderClass);
    }

    
    /**
	 * Registers the specified listener as the one that will be
	 * responding to change events on the specified Descriptor.
	 * 
     * @param descriptorID id of the table row that needs monitoring.
     * @param listener {@link PropertyTableChangeListener} to be associated 
     *        with the row.
	 */
	public void registerListener(final String descriptorID,
			final PropertyTableChangeListener listener)
    {
    	configsTable.registerListener(descriptorID, listener);
    }

    
    /**
     * Unregister the listener associated with the row that the specified
     * descriptorID points to. 
     * <p>
     * Listeners should be unregistered when they will no longer be used. 
     * 
     * @param descriptorID id of the table row that needs monitoring.
     * @param listener {@link PropertyTableChangeListener} to be associated 
     *        with the row.
     */
	public void unregisterListener(final String descriptorID,
			final PropertyTableChangeListener listener)
    {
    	configsTable.unregisterListener(descriptorID, listener);
    }

	
	/**
	 * @return All values as set by the user as a Map (which can be used to
	 *		   perform lookups).  Values are indexed-by Descriptor ID.
	 */
    @Override
	public Map<String, Serializable> getPropertyValues()
    {
    	return configsTable.getPropertyValues();
    }

    
	@Override
    public String getSectionID()
    {
    	return sectionID;
    }

    
	@Override
    public void setEditable(final boolean state)
    {
    	configsTable.setEditable(state);
    }
    
    
    @Override
	public void initUI()
    {
    	// Only non-null defaults are seeded, so a descriptor without a default starts with no map
    	// entry.
    	Map<String, Serializable> propertyValues = new HashMap<String, Serializable>();
    	for (PropertyDescriptor property : descriptors) 
    	{
			Serializable defaultValue = property.getDefaultValue();
			if (defaultValue != null) 
			{
				propertyValues.put(property.getId(), defaultValue);
			}
		}
    	
    	configsTable.configureUI(descriptors, propertyValues);
    }
    
    /**
     * Updates the specified <code>AbstractDataImportConfig</code> instance 
     * with the current values.
     * 
     * @param importConfig reference to the config that should be updated.
     */
    @Override
    public void updateDataImportConfigs(final AbstractDataImportConfig importConfig)
    {
    	Map<String, Serializable> propertyValues = getPropertyValues();
    	
    	// Replaces the config's custom options with whatever the table currently holds.
    	importConfig.setCustomImportDataOptions(propertyValues);
    }
    
    
    public void setSectionID(final String id)
    {
    	sectionID = id;
    }

    
    @Override
	protected void updateFieldsImpl()
    {
        // importProfile must already be set, which refreshUI() does before calling this method.
        Map<String, Serializable> allValues = importProfile.getCustomImportDataOptions();
        // When the values are null or empty, the table keeps its current contents and only a
        // warning is logged.
        if (allValues != null && !allValues.isEmpty()) 
        {
            // The table is given its own HashMap, not the profile's map instance.
            Map<String, Serializable> copy = new HashMap<String, Serializable>();
            copy.putAll(allValues);
            configsTable.configureUI(descriptors, copy);
        }
        else 
        {
            Log.warning(CLASS_NAME, "updateFieldsImpl", "Previous custom option values were not found.");
        }
    }

    
	private void createComponents()
	{
		configsTable = new PropertyTableComponent(parentComponent, aclProviderClass);
	}

	private void layoutComponents()
	{
		contentPanel.add(configsTable.getContentPanel(), BorderLayout.CENTER);
	}
}
