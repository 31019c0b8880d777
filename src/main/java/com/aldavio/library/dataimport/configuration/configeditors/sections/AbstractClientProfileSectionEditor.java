package com.aldavio.library.dataimport.configuration.configeditors.sections;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * An abstract class that <i>all</i> existing Client Profile Section Editors extend.
 */
public abstract class AbstractClientProfileSectionEditor 
{
	/**
	 * Simple name of the concrete subclass, used as the source tag in log calls such as the
	 * warning in ImportPropertiesSectionEditor.
	 */
	protected final String CLASS_NAME;
	
	/** {@link ImportConfigStatusBar} to convey status information to the UI. */
	protected ImportConfigStatusBar statusBar;
	
	protected static final int TABLE_HEIGHT = 200;
	
	protected Component parentComponent;
	
	/**
	 * Parent container of sub-components.  Set as 
	 * {@link BorderLayout} with minor gap between components.
	 */
	protected JPanel contentPanel;
	
	/**
	 * Data import profile that is being created / edited. All changes
	 * should flow through this instance.
	 */
	protected AbstractDataImportConfig importProfile;

	
	/**
	 * Instantiate a new Editor instance. The border title is taken from
	 * {@link #getTitle()}.
	 * 
	 * @param parentComponent parent component of this editor.
	 */
	protected AbstractClientProfileSectionEditor(final Component parentComponent)
	{
		// getClass() returns the runtime subclass, so each editor logs under its own name rather
		// than this abstract class's name.
		CLASS_NAME = getClass().getSimpleName(); 
		
		statusBar = ImportConfigStatusBar.getInstance();
		
		this.parentComponent = parentComponent;
		
		contentPanel = new JPanel(new BorderLayout(2, 2));
		
		// getTitle() is overridable and runs here, before any subclass field is assigned.
		// Overrides must therefore not depend on subclass state, and should return a constant as
		// ImportDataEditor does.
		String sectionTitle = getTitle();
		// A null title, as in the default getTitle(), leaves the panel without a border.
		if(sectionTitle != null)
		{
			Border border = ComponentFactory.createRoundCornerBorder(sectionTitle);
			contentPanel.setBorder(border);
		}
	}

	/**
	 * @return The content pane (UI) of this section.
	 */
	public final Component getContentPane()
	{
		return contentPanel; 
	}
	
	/**
	 * Sets the text to be used in the section's border.
	 * 
	 * @param title new section title.
	 */
	public final void setSectionTitle(final String title)
	{
		Border border = ComponentFactory.createRoundCornerBorder(title);
		contentPanel.setBorder(border);
	}

	/**
	 * Initializes the State of this panel. Child sub-classes should Override
	 * this method if any custom initialization is needed.
	 */
	public void initUI()
	{
    }

	
	/**
	 * Associates the specified profile with this editor and updates the
	 * fields from it.
	 */
	public final void refreshUI(final AbstractDataImportConfig importProfile)
	{
		// The profile is stored before updateFieldsImpl() so that overrides can read
		// importProfile; ImportPropertiesSectionEditor dereferences it there.
		this.importProfile = importProfile;
		
		updateFieldsImpl();
	}
	
	/**
	 * Each subclass forwards this to its own table component.
	 */
	public abstract void setEditable(boolean state);

	public void updateDataImportConfigs(AbstractDataImportConfig importConfig)
	{		
		// Nothing
	}
	
    /**
     * Returns the button action instances that this Editor needs to be shown
     * on the Container.
     * <p> 
     * If the sub-classes do not have any actions to be shown on the UI, they
     * can return <code>null</code> from this method. 
     * @return array of button action instances that this Editor needs to be shown
     *         on the Container.
	 */
	public JButton[] getActionButtons() 
	{
		// Null means "no buttons"; callers must handle null as well as an empty array.
		return null;
	}


	/**
	 * Returns the name of the section that is being edited, to be used in
	 * the step navigation.
	 */
	public String getSectionTitle()
	{
		return null;
	}

	
	/**
	 * Returns the description that will be shown above many sections
	 * in the same Container in order to orient the user what they do.
	 */
	public String getSectionDescription()
	{
		return "";
	}
	
	
    /**
     * In case a section has a ID, this can be returned by this method so that
     * the external components can know what kind of a section is being edited
     * here.
     * 
     * @return The Section ID.
     */
	public String getSectionID()
	{
		return "";
	}

	
    /**
     * Returns the {@link List} of {@link ProcessReportBean} instances that
     * provides information about the error value of the data associated with 
     * this editor.
	 */
	public List<ProcessReportBean> validateData()
	{
		// The default returns null rather than an empty list, so callers must treat null as
		// "nothing to report".
		return null;
	}

	/**
	 * Returns the text that is to be used as the title of this 
	 * section or subsection.
	 */
	protected String getTitle()
	{
		return null;
	}

	
	/**
	 * Update FieldsImpl that belong to this editor.  This will happen when this
	 * section becomes selected on the UI.
	 */
	protected void updateFieldsImpl()
	{
	}
    
	
    /**
     * Resets the available source columns, always on the EDT.
     */
	public final void resetSourceColumns(final List<ConfigDescription> availableSrcColumns)
	{
		// Off the EDT, the call reposts itself through invokeLater and returns before the columns
		// are reset. The same list reference is used later on the EDT, so callers should not
		// modify it after this call.
		if(EventQueue.isDispatchThread() == false)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					resetSourceColumns(availableSrcColumns);
				}
			};
			
			EventQueue.invokeLater(runnable);
			return;
		}
		
		resetSourceColumnsImpl(availableSrcColumns);
	}

	
    /**
     * Empty-default method - editors that need to react to new source
     * columns should override this implementation!
     * 
     * @param availableSrcColumns
     */
	protected void resetSourceColumnsImpl(final List<ConfigDescription> availableSrcColumns)
	{
	}
	
}
