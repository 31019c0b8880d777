/*
 * Builds, on the first request for a PTS type code, a name-to-column map gathered from several
 * sources in a fixed order, and caches it for the process. getAccessMethods() gives the host's
 * standard columns, ImmutableColumnsManager gives the library's access-method and custom columns,
 * and addUserCustomColumns() loads compiled classes from the custom columns directory. Each column
 * is wrapped in an IColumnWrapper and keyed by its name through put(), so later sources replace
 * earlier columns of the same name. The cache is guarded by the synchronized
 * getColumnWrapperMap(), the only public method.
 */
package com.aldavio.columnsfilters;

import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.neuron.data.ActivityMethods;
import com.indigo.neuron.data.BasketMethods;
import com.indigo.neuron.data.BssMethods;
import com.indigo.neuron.data.IndicationMethods;
import com.indigo.neuron.data.PositionMethods;
import com.indigo.neuron.data.QuoteMethods;
import com.indigo.neuron.data.TicketMethods;
import com.indigo.neuron.data.WaveMethods;
import com.indigo.neuron.data.WssMethods;
import com.indigo.utils.DynamicClassLoader;
import com.indigo.utils.ICustomColumn;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.userfile.UserFileUtility;
import com.aldavio.utils.customcolumn.ImmutableColumnAccessMethod;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns of each PTS data type for the logged-in user, by name: the host's standard columns,
 * the library's immutable columns and the user's compiled custom columns. Built once per type.
 */
public class ColumnFilterManager {

    /**
     * Cache of finished, unmodifiable maps by PTS type; only read and written inside the
     * synchronized getColumnWrapperMap().
     */
    private final Map<Short, Map<String, IColumnWrapper>> ptsTypeToColumnWrapperMap = new HashMap<Short, Map<String, IColumnWrapper>>();

    /**
     * Maps each known type code to the host's standard column array; any other code gives null,
     * which getColumnWrapperMap() treats as having no standard columns.
     */
    private static AbstractAccessMethod[] getAccessMethods(short ptsType) {
        switch (ptsType) {
            case 1: return BasketMethods.BASKET_COLUMNS;
            case 8: return BasketMethods.INDEX_BASKET_COLUMNS;
            case 3: return BssMethods.BASKET_DETAIL_BLOTTER_COLUMNS;
            case 11: return BssMethods.INDEX_DETAIL_BLOTTER_COLUMNS;
            case 15: return WssMethods.INDEX_WAVE_DETAIL_BLOTTER_COLUMNS;
            case 4: return WssMethods.WAVE_DETAIL_BLOTTER_COLUMNS;
            case 9: return WaveMethods.INDEX_WAVE_COLUMNS;
            case 2: return WaveMethods.WAVE_COLUMNS;
            case 13: return ActivityMethods.ACTIVITY_COLUMNS;
            case 22: return IndicationMethods.INDICATION_BLOTTER_COLUMNS;
            case 16: return PositionMethods.POSITION_COLUMNS;
            case 17: return QuoteMethods.QUOTE_COLUMNS;
            case 21: return TicketMethods.INBOUND_TICKET_BLOTTER_COLUMNS;
            case 20: return TicketMethods.OUTBOUND_TICKET_BLOTTER_COLUMNS;
            default: return null;
        }
    }

    /**
     * Read-only; empty for an unknown type. A later column with the same name replaces an earlier
     * one.
     */
    public synchronized Map<String, IColumnWrapper> getColumnWrapperMap(short ptsType) {
        // A cached map is returned as is, so the sources are read only once per type.
        Map<String, IColumnWrapper> map = ptsTypeToColumnWrapperMap.get(ptsType);
        if (map == null) {
            // LinkedHashMap keeps the order in which names were first added; replacing a name
            // through put() keeps its first position, so a user column named like a standard one
            // takes that standard column's place.
            map = new LinkedHashMap<String, IColumnWrapper>();
            AbstractAccessMethod[] methods = getAccessMethods(ptsType);
            if (methods != null) {
                for (AbstractAccessMethod method : methods) {
                    put(map, new AbstractAccessMethodColumnWrapper(method));
                }
            }
            for (AbstractAccessMethod method : ImmutableColumnsManager.getInstance().getAccessMethods(ptsType)) {
                // An ImmutableColumnAccessMethod gets its own wrapper, which exposes it typed; any
                // other access method gets the generic wrapper.
                put(map, method instanceof ImmutableColumnAccessMethod
                        ? new ImmutableColumnAccessMethodColumnWrapper((ImmutableColumnAccessMethod) method)
                        : new AbstractAccessMethodColumnWrapper(method));
            }
            for (ICustomColumn customColumn : ImmutableColumnsManager.getInstance().getCustomColumns(ptsType)) {
                put(map, new CustomColumnWrapper(customColumn));
            }
            // User columns come last, so they win every name clash.
            addUserCustomColumns(map, ptsType);
            // Made read-only before it is cached, since the same map object is handed to every
            // caller.
            map = Collections.unmodifiableMap(map);
            ptsTypeToColumnWrapperMap.put(ptsType, map);
        }
        return map;
    }

    /**
     * Keys by getColumnName(); a name already present is overwritten.
     */
    private void put(Map<String, IColumnWrapper> map, IColumnWrapper wrapper) {
        map.put(wrapper.getColumnName(), wrapper);
    }

    /**
     * Loads each compiled custom column class of the type's folder under the custom columns dir;
     * the folder name is the class's package.
     */
    private void addUserCustomColumns(Map<String, IColumnWrapper> map, short ptsType) {
        String folder = (String) UserFileUtility.getColumnPTSTypeToFolderMap().get(ptsType);
        String customColsDir = PropertyFile.getInstance().getCustomColsDir();
        // No folder is known for the type, or no custom columns dir is set: the type gets no user
        // columns.
        if (folder == null || customColsDir == null) {
            return;
        }
        // File.list() gives null when the folder is missing or not a directory, which also means
        // no user columns.
        String[] classFiles = new File(customColsDir, folder).list();
        if (classFiles == null) {
            return;
        }
        for (String classFile : classFiles) {
            // Only top-level compiled classes are loaded: files not ending in .class, and nested
            // or anonymous class files, whose names hold '$', are skipped.
            if (!classFile.endsWith(".class") || classFile.indexOf('$') >= 0) {
                continue;
            }
            try {
                // The class name is the folder, a dot and the file name less .class: folder "cols"
                // and file "Spread.class" give "cols.Spread", loaded from customColsDir.
                ICustomColumn customColumn = (ICustomColumn) DynamicClassLoader.loadClassInstance(
                        folder + "." + classFile.substring(0, classFile.length() - ".class".length()), customColsDir);
                put(map, new CustomColumnWrapper(customColumn));
            } catch (Throwable e) {
                // Catching Throwable means a class that fails to load, instantiate or cast to
                // ICustomColumn is logged and skipped while the other files still load.
                Log.error(getClass().getName(), "addUserCustomColumns", e);
            }
        }
    }
}
