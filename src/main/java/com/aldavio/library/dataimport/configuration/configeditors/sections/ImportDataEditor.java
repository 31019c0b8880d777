package com.aldavio.library.dataimport.configuration.configeditors.sections;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.tablefunctions.AbstractToolbarFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.StandardToolbarFunction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.TableModelListener;

/**
 * Part of the Client Profile, this step provides a way to view and edit the
 * table data.  The available functionality in the UI can be controlled through
 * the available methods.
 */
public class ImportDataEditor extends AbstractClientProfileSectionEditor
{
	private ImportDataTableComponent dataTableComponent;
	
	private AbstractTargetColumnProvider columnProvider;

	public ImportDataEditor(final Component parentComponent, 
			final AbstractTargetColumnProvider columnProvider)
	{
		// The superclass constructor calls getTitle() before columnProvider is assigned. That
		// works here only because the override returns a literal.
		super(parentComponent);
		
		this.columnProvider = columnProvider;
		
		// Order matters: columnProvider must be set before createComponents() passes it to the
		// table, and the table must exist before layoutComponents() adds its panel.
		createComponents();
		layoutComponents();
	}
	
	
	/**
	 * @return reference to the underlying {@link AbstractTargetColumnProvider}
	 * 		   that is used by this editor.
	 */
	public AbstractTargetColumnProvider getTargetColumnProvider()
	{
		return columnProvider;
	}


	/**
	 * Updates the {@link AbstractTargetColumnProvider} associated with this Editor.
	 * 
	 * @param newColumnProvider new {@link AbstractTargetColumnProvider} to be used.
	 */
	public void updateTargetColumnProvider(final AbstractTargetColumnProvider newColumnProvider)
	{
		// Both the field and the table component are updated, so getTargetColumnProvider() keeps
		// returning the provider the table actually uses.
		columnProvider = newColumnProvider;
		dataTableComponent.updateTargetColumnProvider(newColumnProvider);
	}
	

	/**
	 * Adds new {@link TableModelListener} to listen to changes in this 
	 * editor's UI.
	 * 
	 * @param listener
	 * 		new listener.
	 */
	public void addTableModelListener(final TableModelListener listener)
	{
		dataTableComponent.addTableModelListener(listener);
	}

	
	/**
	 * Associates the specified {@link AbstractDataImportConfig} with this
	 * editor's data table.
	 * 
	 * @param importOptions
	 * 		Options to be used during the data import operation.
	 * @return the result reported by the underlying data table component.
	 */
	public boolean setDataImportOptions(final AbstractDataImportConfig importOptions)
	{
		return dataTableComponent.setDataImportConfigs(importOptions);
	}

	
	/**
	 * This method can be used to show or hide the custom (not defined in 
	 * {@link StandardToolbarFunction}) functionality on the UI that this
	 * Panel exposes to the user.
	 * 
	 * @param customFunctions
	 * 		a {@link List} of custom functions that are to be shown in the
	 * 		Toolbar on the UI.
	 * @param standardFuntions
	 * 		varargs array of {@link StandardToolbarFunction} instances that
	 * 		must be exposed in the Toolbar on the UI.
	 */
	public void setVisibleToolbarFunctions(final List<? extends AbstractToolbarFunction>customFunctions,
			final StandardToolbarFunction...standardFuntions)
	{
		dataTableComponent.setVisibleToolbarFunctions(customFunctions, standardFuntions);
	}
	
	
    @Override
	public void setEditable(final boolean state)
	{
    	dataTableComponent.setEditable(state);
	}


	/**
	 * The superclass constructor reads this to build the section border.
	 */
	@Override
	protected String getTitle()
	{
		return "Data Table";
	}

	
	@Override
	public String getSectionDescription()
	{
		return "This section displays the data from the specified source.";
	}


	private void createComponents()
	{
		dataTableComponent = new ImportDataTableComponent(columnProvider);
	}

	private void layoutComponents()
	{
		JPanel center = new JPanel(new BorderLayout(2, 2));
		// A 2 px top inset separates the table from the border title; the other sides have no
		// inset.
		center.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		center.add(dataTableComponent.getContentPanel(), BorderLayout.CENTER);
		contentPanel.add(center, BorderLayout.CENTER);
	}
    
    
    /**
     * @return	the {@link List} of {@link ColumnDescriptor} instances that
     *          are being used by the underlying data table.
     */
	public List<ColumnDescriptor> getTableColumnDescriptors()
	{
		return dataTableComponent.getTableColumnDescriptors();
	}


	public ImportDataTableComponent getDataTableComponent()
	{
		return dataTableComponent; 
	}
}
