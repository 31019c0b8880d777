package com.aldavio.library.dataimport.datatable.columnproviders;

import com.indigo.neuron.client.BasicTableModel;
import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.neuron.data.AccessMethodUtilities;
import com.indigo.neuron.gui.IBlotter;
import com.indigo.neuron.gui.MainPTSFrame;
import com.indigo.neuron.gui.blotter.BasicBlotter;
import com.indigo.neuron.gui.layouts.BlotterLayoutManager;
import com.indigo.neuron.gui.layouts.BlotterLayoutType;
import com.indigo.neuron.gui.prefs.ColumnPreferenceManager;
import com.indigo.neuron.gui.prefs.ColumnPreferences;
import com.indigo.utils.ICustomColumn;
import com.indigo.utils.Log;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.DefaultColumnDataValidator;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Base for providers of import target columns: holds descriptors keyed by upper-cased column name,
 * marks standard and required columns, and can follow a blotter's table so that custom (UDF)
 * columns added at runtime become targets.
 */
public abstract class AbstractTargetColumnProvider implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    protected final transient String CLASS_NAME;
    
    
    protected transient boolean registerWithBlotter = false;
    
    /**
     * Lookups upper-case the name, so "Qty" and "QTY" share one entry while the stored descriptor
     * keeps its original casing. Iteration follows insertion order. Compound steps lock on this
     * map itself.
     */
    protected final Map<String, ColumnDescriptor> columnNameToDescriptorMap = //keys should always be in upper case
        Collections.synchronizedMap(new LinkedHashMap<String, ColumnDescriptor>());
    
    /**
     * Holds the exact names from getRequiredColumns. init matches them case-sensitively against
     * the standard column names.
     */
    protected final Set<String> requiredColumnsSet = new HashSet<String>();
    
    // listener for listening to column changes in the Master Table model (so that we are informed of UDF columns)
    private BlotterColumnsListener columnListener;
    
    // reference to the PTS Frame (so that we can retrieve references to the Blotters)
    private MainPTSFrame ptsFrame = null;
    
    
    protected AbstractTargetColumnProvider() {
        this(false);
    }
    
    /**
     * init runs inside this constructor, before any subclass field initializer or constructor
     * body. Overrides of init and the column hooks it calls must not depend on subclass state.
     */
    protected AbstractTargetColumnProvider(final boolean registerWithBlotter) {
        CLASS_NAME = this.getClass().getName();
        // Must be set before init, which reads it to decide on display names and blotter
        // registration.
        this.registerWithBlotter = registerWithBlotter;
        init();
    }
    
    /**
     * Get a copy of the column descriptor with the specified (column) name.
     * If it doesn't already exist, it will create a new descriptor with the
     * specified column name.
     * 
     * @param columnName name of the column descriptor to be returned
     * @return a copy of the column descriptor for the specified name
     */
    public ColumnDescriptor getColumnDescriptor(final String columnName) {
        ColumnDescriptor descriptor = null;
        // Lookup and insertion share one lock, so concurrent callers asking for the same new name
        // create a single descriptor.
        synchronized (columnNameToDescriptorMap) {
            ColumnDescriptor originalDescriptor = columnNameToDescriptorMap.get(columnName.toUpperCase());
            if (originalDescriptor == null) {
                // a column descriptor with this name does not already exist... create
                // one so that the importer can still import the column (as a 'raw' String value)
                originalDescriptor = new ColumnDescriptor(columnName);
                columnNameToDescriptorMap.put(columnName.toUpperCase(), originalDescriptor);
            }
            // Callers get a copy, so changing it never alters the stored descriptor.
            descriptor = originalDescriptor.copy();
        }
        return descriptor;
    }
    
    /**
     * Add column descriptor(s) for the (non-standard) column(s) corresponding to the specified 
     * column name(s), and returns the created descriptors within a list.
     * 
     * @param columnNames names of the (non-standard) column descriptor(s) to be created
     * @return a list of the descriptors for the newly created (non-standard) column(s)
     */
    public List<ColumnDescriptor> addColumnDescriptors(final String... columnNames) {
        final List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
        synchronized (columnNameToDescriptorMap) {
            for (String columnName : columnNames) {
                // Replaces any existing entry with the same upper-cased name, standard ones
                // included. With duplicate names in the input, the list holds both descriptors but
                // the map keeps only the last.
                final ColumnDescriptor descriptor = createDescriptor(columnName, String.class, false, false);
                columns.add(descriptor);
                columnNameToDescriptorMap.put(columnName.toUpperCase(), descriptor);
            }
        }
        return columns;
    }
    
    /**
     * Adds a (non-standard column) column descriptor for the specified column name, column type,
     * and indication of whether the specified column should be considered a 'standard' or 'required'
     * column with respect to the import process.
     * 
     * @param columnName the column name for the (non-standard) descriptor to add
     * @param type type of column data that is expected
     * @param standardColumn indication of whether the specified column should be considered a
     * 'standard' column with respect to the import process
     * @param requiredColumn indication of whether the specified column should be considered a
     * 'required' column with respect to the import process
     * 
     * @return column descriptor for the newly created and added (non-standard) column
     */
    public ColumnDescriptor addColumnDescriptor(final String columnName,
                                                final Class<?> type,
                                                final boolean standardColumn,
                                                final boolean requiredColumn) {
        // Replaces any existing descriptor with the same upper-cased name.
        final ColumnDescriptor descriptor = createDescriptor(columnName, type, standardColumn, requiredColumn);
        synchronized (columnNameToDescriptorMap) {
            columnNameToDescriptorMap.put(columnName.toUpperCase(), descriptor);
        }
        return descriptor;
    }
    
    /**
     * Gets the set of available (target) column definitions for import processing, bundled
     * into a TargetColumnsCollection
     * 
     * @return set of available (target) column definitions for import processing, bundled
     * into a TargetColumnsCollection
     */
    public TargetColumnsCollection getAvailableTargetColumns() {
        // The copies are taken under the lock, so a concurrent column addition cannot change the
        // snapshot mid-iteration.
        synchronized (columnNameToDescriptorMap) {
            final List<ColumnDescriptor> availableDescriptors = new ArrayList<ColumnDescriptor>();
            for (final ColumnDescriptor descriptor : columnNameToDescriptorMap.values()) {
                availableDescriptors.add(descriptor.copy());
            }
            return new TargetColumnsCollection(availableDescriptors, shouldSortColumns());
        }
    }
    
    /**
     * Gets the set of available (target column) columns
     * 
     * @return set of available (target column) columns
     */
    public List<String> getAvailableTargetColumnsAsList() {
        // Returns original-case names in insertion order, unsorted, unlike
        // getAvailableTargetColumns.
        synchronized (columnNameToDescriptorMap) {
            final List<String> columnNames = new ArrayList<String>();
            for (final ColumnDescriptor descriptor : columnNameToDescriptorMap.values()) {
                columnNames.add(descriptor.getColumnName());
            }
            return columnNames;
        }
    }
    
    /**
     * Returns a set of the column names that the import process should consider as required
     * columns (that is, import processing should abort if any of the required column(s)
     * are not imported)
     * 
     * @return set of the column names that the import process should consider as required
     * columns
     */
    public Set<String> getRequiredColumnNames() {
        final TargetColumnsCollection collection = getAvailableTargetColumns();
        final List<ColumnDescriptor> requiredColumnDescriptors = collection.getRequiredColumnDescriptors();
        // Returns null rather than an empty set when nothing is required, so callers must check
        // for null.
        if (requiredColumnDescriptors == null || requiredColumnDescriptors.isEmpty()) {
            return null;
        }
        final Set<String> columnNames = new HashSet<String>();
        for (ColumnDescriptor descriptor : requiredColumnDescriptors) {
            // Collects display names, not raw column names.
            columnNames.add(descriptor.getColumnDisplayName());
        }
        return columnNames;
    }
    
    /**
     * Perform any clean up necessary for this instance.
     */
    public void cleanUp() {
        // getBlotterByType needs ptsFrame, so the listener has to be removed before ptsFrame is
        // cleared.
        if (registerWithBlotter) {
            final BlotterDescription type = getBlotterDescription();
            final BasicBlotter blotter = getBlotterByType(type);
            if (blotter != null) {
                final TableColumnModel tcm = blotter.getTable().getColumnModel();
                tcm.removeColumnModelListener(columnListener);
            }
            if (columnListener != null) {
                columnListener.cleanUp();
            }
            columnListener = null;
            ptsFrame = null;
        }
        // Runs whether or not the provider was registered. A later getColumnDescriptor call
        // recreates entries as raw String columns.
        columnNameToDescriptorMap.clear();
        requiredColumnsSet.clear();
    }
    
    /**
     * Overridden to create a String representation containing the name of the provider
     * and all of the columns available to the provider, along with the columns' 
     * required/standard status.
     * 
     * Provided for trouble-shooting/logging purposes.
     */
    @Override
    public String toString() {
        final TargetColumnsCollection collection = getAvailableTargetColumns();
        final StringBuilder builder = new StringBuilder(getProviderName());
        builder.append(": Standard Columns {");
        List<ColumnDescriptor> columns = collection.getStandardColumnDescriptors();
        writeColumnDescriptorInfo(builder, columns);
        builder.append("}");
        columns = collection.getUdfColumnDescriptors();
        // The UDF section is left out entirely when there are no UDF columns.
        if (columns.size() > 0) {
            builder.append(" UDF Columns {");
            writeColumnDescriptorInfo(builder, columns);
            builder.append("}");
        }
        return builder.toString();
    }
    
    /**
     * Returns the 'type' of Blotter to which this Column provider corresponds
     * 
     * @return the 'type' of Blotter to which this Column provider corresponds
     */
    public BlotterDescription getBlotterDescription() {
        // A subclass constructed with registerWithBlotter true must return non-null here.
        // getBlotterByType switches on this value, and getColumnDisplayName dereferences it.
        return null;
    }
    
    /**
     * Indicates whether the list of column definitions should be sorted, alphabetically
     * by column name
     * 
     * @return boolean indicating whether the list of column definitions should be sorted
     */
    public boolean shouldSortColumns() {
        return true;
    }
    
    /**
     * Returns the provider's name
     * 
     * @return the provider's name
     */
    protected String getProviderName() {
        return this.getClass().getSimpleName();
    }
    
    /**
     * Gets the list of (AbstractAccessMethod) methods describing the columns
     * which are considered required columns (with respect to the import process)
     * 
     * @return the list of (AbstractAccessMethod) methods describing the columns
     * which are considered required columns
     */
    protected AbstractAccessMethod[] getRequiredColumns() {
        return new AbstractAccessMethod[0];
    }
    
    /**
     * Gets the list of (AbstractAccessMethod) methods describing the columns
     * that should be ignored with respect to the import process.
     * 
     * @return the list of (AbstractAccessMethod) methods describing the columns
     * that should be ignored
     */
    protected AbstractAccessMethod[] getColumnsToIgnore() {
        return new AbstractAccessMethod[0];
    }
    
    /**
     * Gets a list of (AbstractAccessMethod) methods describing the
     * standard/default columns to be included for this Column Provider
     * 
     * @return a list of (AbstractAccessMethod) methods describing the
     * (default) standard columns to be included for this Column Provider
     */
    protected AbstractAccessMethod[] getStandardColumns() {
        
        final BlotterDescription blotterDescription = getBlotterDescription();
        if (blotterDescription == null) {
            return new AbstractAccessMethod[0];
        }
        // this make a determination of the column methods for which to build the Column Descriptors
        // based on the blotter layout configuration (iptsData) for the indicated blotter type
        AbstractAccessMethod[] list = AccessMethodUtilities.getMethods(blotterDescription.getIptsData());
        // A null result means no layout resolved for this blotter's id, so the enum's default
        // methods are used instead.
        if (list == null) {
            // could not determine a standard layout for the blotter-specified corresponding
            // to the type of Column Provider... return the fall-back (default) set
            list = blotterDescription.getDefaultAccessMethods();
        }
        return list;
    }
    
    /**
     * Initialize the list of target columns from the required, standard and
     * ignored columns of this provider (and, if registered, from the Blotter)
     */
    protected void init() {
        
        // determine the list of columns which should be considered as 'required' in the import process
        final AbstractAccessMethod[] requiredList = this.getRequiredColumns();
        // These names are later compared exactly, with no case folding, against each standard
        // column name.
        for (AbstractAccessMethod method : requiredList) {
            requiredColumnsSet.add(method.getColumnName());
        }
        // for each of the standard columns of interest (determined from the set
        // of blotter access methods), retrieve the column's class (to help in
        // verifying if the type of data imported seems fits expectations), and
        // create column descriptors
        final AbstractAccessMethod[] accessMethodsList = this.getStandardColumns();
        // get the list of any columns which should specifically be ignored
        final AbstractAccessMethod[] ignoreColumnsList = this.getColumnsToIgnore();
        // Membership uses AbstractAccessMethod's equals and hashCode.
        final Set<AbstractAccessMethod> columnsToIgnore = new HashSet<AbstractAccessMethod>();
        for (AbstractAccessMethod method : ignoreColumnsList) {
            columnsToIgnore.add(method);
        }
        synchronized (columnNameToDescriptorMap) {
            for (AbstractAccessMethod method : accessMethodsList) {
                if (!columnsToIgnore.contains(method)) {
                    final String columnName = method.getColumnName();
                    final Class<?> type = method.getValueClass();
                    final boolean requiredColumn = requiredColumnsSet.contains(columnName);
                    final ColumnDescriptor descriptor = createDescriptor(columnName,
                                                                         type,
                                                                         true,
                                                                         requiredColumn);
                    // Only standard columns get the default validator. Raw and UDF descriptors are
                    // created without one.
                    descriptor.setDataValidator(new DefaultColumnDataValidator());
                    // The display-name lookup needs a non-null blotter description, so it runs
                    // only when registered.
                    if (registerWithBlotter) {
                        descriptor.setColumnDisplayName(getColumnDisplayName(columnName));
                    }
                    // put the descriptor into the list (keyed by its UPPERCASE columnName)
                    columnNameToDescriptorMap.put(columnName.toUpperCase(), descriptor);
                }
            }
            
            if (registerWithBlotter) {
                // Must be assigned before getBlotterByType, which returns null while ptsFrame is
                // null.
                ptsFrame = MainPTSFrame.getInstance();
                final BlotterDescription type = getBlotterDescription();
                final BasicBlotter blotter = getBlotterByType(type);
                if (blotter != null) {
                    final BasicTableModel model = blotter.getMasterTableModel();
                    // Picks up custom columns that already exist, before the listener starts
                    // reporting new ones.
                    updateColumnsMap(model, blotter);
                    // create/add listener to listen for changes in the table columns, so we can
                    // update the target column descriptor collection accordingly (i.e. when new
                    // UDF columns are create in the Blotter)
                    columnListener = new BlotterColumnsListener(model);
                    final TableColumnModel tcm = blotter.getTable().getColumnModel();
                    // The listener is attached to the view's column model but reads the master
                    // table model when it fires.
                    tcm.addColumnModelListener(columnListener);
                }
            }
            
        }
    }
    
    // writes/appends the specified ColumnDescriptor info to the specified StringBuilder
    // (so that we can have a simple String representation of the object, for trouble-shooting
    // or loggging purposes)
    private void writeColumnDescriptorInfo(final StringBuilder builder,
                                           final List<ColumnDescriptor> descriptors) {
        // Appends nothing for a null or empty list.
        if (descriptors == null || descriptors.isEmpty()) {
            return;
        }
        int index = 0;
        for (final ColumnDescriptor descriptor : descriptors) {
            builder.append(descriptor.getColumnDisplayName());
            // Required wins over standard. For Symbol (required), Side (standard) and Note, the
            // output is "Symbol (required),Side (standard),Note".
            if (descriptor.isRequiredColumn()) {
                builder.append(" (required)");
            } else if (descriptor.isStandardColumn()) {
                builder.append(" (standard)");
            }
            if (index+1 < descriptors.size()) {
                builder.append(",");
            }
            index++;
        }
    }
    
    // helper method for creating a column descriptor
    private ColumnDescriptor createDescriptor(final String columnName,
                                              final Class<?> type,
                                              final boolean standardColumn,
                                              final boolean requiredColumn) {
        final ColumnDescriptor descriptor = new ColumnDescriptor(columnName, type);
        descriptor.setStandardColumn(standardColumn);
        descriptor.setRequiredColumn(requiredColumn);
        return descriptor;
    }
    
    // updates columns map with all of the columns in the model (which should
    // include any UDF columns which may have been added since map instantiation)
    private void updateColumnsMap(final BasicTableModel model) {
        // Does nothing when ptsFrame is null. The caller already holds the map lock.
        final BasicBlotter blotter = getBlotterByType(getBlotterDescription());
        if (blotter != null) {
            updateColumnsMap(model, blotter);
        }
    }
    
    // updates columns map with all of the columns in the model (which should
    // include any UDF columns which may have been added since map instantiation)
    private void updateColumnsMap(final BasicTableModel model,
                                  final BasicBlotter blotter) {
        
        // The caller must hold the lock on columnNameToDescriptorMap. Both callers do.
        final String[] customColumnNames = model.getCustomColumnNames();
        final Set<String> customColumns = new HashSet<String>();
        for (String customColumn : customColumnNames) {
            customColumns.add(customColumn);
        }
        final Map<?,?> customColumnsMap = blotter.getCustomColumnMap();
        
        final ArrayList<?> columnNames = model.getColumnNames();
        for (Object object : columnNames) {
            final String columnName = (String)object;
            
            ColumnDescriptor descriptor = columnNameToDescriptorMap.get(columnName.toUpperCase());
            // Only custom columns missing from the map get a new descriptor. Standard columns
            // absent from the map, such as ignored ones, are skipped.
            if (customColumns.contains(columnName) && descriptor == null) {
                // if the model has a custom column that is not yet in our
                // column name list, then create the column descriptor
                descriptor = createDescriptor(columnName, String.class, false, false);
                if (registerWithBlotter) {
                    descriptor.setColumnDisplayName(getColumnDisplayName(columnName));
                }
                Class<?> columnType = String.class;
                final ICustomColumn customColumn = (ICustomColumn) customColumnsMap.get(columnName);
                // A numeric custom column is typed Double, anything else String. The custom column
                // map is looked up by the exact, non-upper-cased name.
                if (customColumn != null && customColumn.isNumber()) {
                    columnType = Double.class;
                }
                descriptor.setType(columnType);
                columnNameToDescriptorMap.put(columnName.toUpperCase(), descriptor);
            }
            
            // The display name is refreshed for every known column on each call, so preference
            // changes are picked up on the next column addition.
            String displayName = getColumnDisplayName(columnName);
            displayName = (displayName == null) ? columnName : displayName;
            if (descriptor != null) {
                descriptor.setColumnDisplayName(displayName);
            }
        }
    }
    
    // gets the user-configured display name corresponding to the specified column (if available)
    private String getColumnDisplayName(final String columnName) {
        // retrieve the proper Blotter number, based on the blotter layout type
        final BlotterDescription description = getBlotterDescription();
        // Requires a non-null blotter description.
        final BlotterLayoutType layoutType = description.getBlotterLayoutType();
        final int blotterNumber = BlotterLayoutManager.getBlotterNumber(layoutType);
        final ColumnPreferenceManager colPrefsMgr = ColumnPreferenceManager.getInstance();
        // Whenever preferences are unavailable, the raw column name is returned.
        if (colPrefsMgr == null) {
            return columnName;
        }
        final ColumnPreferences colPrefs = colPrefsMgr.getColumnPreferences(blotterNumber, columnName);
        if (colPrefs == null) {
            return columnName;
        }
        final Class<?> clazz = colPrefs.getClass();
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, while
            // getMethod also finds inherited public ones. Any failure, such as a missing method, a
            // null Boolean or a wrong return type, yields the raw name.
            Method method = clazz.getDeclaredMethod("isCustomDisplayName", (Class[])null);
            boolean useDisplayName = ((Boolean)method.invoke(colPrefs, (Object[])null)).booleanValue();
            if (!useDisplayName) {
                return columnName;
            }
            method = clazz.getMethod("getDisplayName", (Class[])null);
            return (String)method.invoke(colPrefs, (Object[])null);
        } catch (Throwable e) {
            return columnName;
        }
    }
    
    // basic utility method for getting the Blotter instance which corresponds
    // to the specified BlotterType
    private BasicBlotter getBlotterByType(final BlotterDescription type) {
        // ptsFrame is null before registration and after cleanUp, so unregistered providers never
        // touch the frame.
        if (ptsFrame == null) {
            return null;
        }
        switch (type) {
            case POSITION:
                return ptsFrame.getPositionBlotter();
            case BASKET:
                return ptsFrame.getBasketBlotter();
            case BASKET_DETAIL:
                return ptsFrame.getBasketDetailBlotter();
            case INDEX_BASKET:
                return ptsFrame.getIndexBasketBlotter();
            case INDEX_BASKET_DETAIL:
                return ptsFrame.getIndexBasketDetailBlotter();
            case INDEX_WAVE:
                return ptsFrame.getIndexWaveBlotter();
            case INDEX_WAVE_DETAIL:
                return ptsFrame.getIndexWaveDetailBlotter();
            case INDICATION:
                return ptsFrame.getIndicationBlotter();
            case QUOTE: {
                // 17 matches QUOTE's iptsData in BlotterDescription.
                final IBlotter quoteBlotter = ptsFrame.getBlotter((short) 17);
                if (quoteBlotter != null) {
                    return (BasicBlotter) quoteBlotter;
                }
                Log.warning(CLASS_NAME,
                            "getBlotterByType",
                            "Unable to retrieve reference to Quote blotter.");
                return null;
            }
            case WAVE:
                return ptsFrame.getWaveBlotter();
            case WAVE_DETAIL:
                return ptsFrame.getWaveDetailBlotter();
            case OUTBOUND_TICKET:
                return ptsFrame.getOutboundTicketBlotter();
            case INBOUND_TICKET:
                return ptsFrame.getInboundTicketBlotter();
            case ACTIVITY:
                return ptsFrame.getActivityBlotter();
            // Constants not listed here fall through and return null.
            default:
        }
        return null;
    }
    
    /**
     * Inner class Listener for changes on the current set of freaking columns
     * in the blotter.  The main purpose of this listener is to listen for UDF
     * columns being created in the Blotter, so we can update our column set
     * accordingly.  This will be useful when the ColumnProvider needs to
     * dynamically update the list of available columns while Neuron is running,
     * after it has already initialized the list at the start.
     */
    private class BlotterColumnsListener implements TableColumnModelListener {
        
        /**
         * Cleared by cleanUp.
         */
        private BasicTableModel model;
        
        public BlotterColumnsListener(final BasicTableModel model) {
            this.model = model;
        }
        
        public void cleanUp() {
            model = null;
        }
        
        /**
         * Only additions are handled, so removed columns stay in the map. The lock is taken here
         * because updateColumnsMap does not lock itself.
         */
        public void columnAdded(TableColumnModelEvent event) {
            synchronized (columnNameToDescriptorMap) {
                updateColumnsMap(model);
            }
        }
        public void columnRemoved(TableColumnModelEvent event) {
        }
        public void columnMoved(TableColumnModelEvent event) {
        }
        public void columnMarginChanged(ChangeEvent event) {
        }
        public void columnSelectionChanged(ListSelectionEvent event) {
        }
    }

}
