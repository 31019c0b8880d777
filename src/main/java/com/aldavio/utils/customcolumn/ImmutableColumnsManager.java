package com.aldavio.utils.customcolumn;

import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.utils.ICustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the immutable columns per PTS data type: access methods and custom columns. Nothing in
 * the library defines any yet, so every type has none.
 */
public final class ImmutableColumnsManager {

    private static final ImmutableColumnsManager INSTANCE = new ImmutableColumnsManager();

    private final Map<Short, List<AbstractAccessMethod>> accessMethods = new HashMap<Short, List<AbstractAccessMethod>>();
    private final Map<Short, List<ICustomColumn>> customColumns = new HashMap<Short, List<ICustomColumn>>();

    private ImmutableColumnsManager() {
    }

    public static ImmutableColumnsManager getInstance() {
        return INSTANCE;
    }

    /**
     * A copy; empty for a type without immutable access methods.
     */
    public synchronized List<AbstractAccessMethod> getAccessMethods(short ptsDataType) {
        List<AbstractAccessMethod> methods = accessMethods.get(ptsDataType);
        return methods == null ? new ArrayList<AbstractAccessMethod>() : new ArrayList<AbstractAccessMethod>(methods);
    }

    /**
     * A copy; empty for a type without immutable custom columns.
     */
    public synchronized List<ICustomColumn> getCustomColumns(short ptsDataType) {
        List<ICustomColumn> columns = customColumns.get(ptsDataType);
        return columns == null ? new ArrayList<ICustomColumn>() : new ArrayList<ICustomColumn>(columns);
    }
}
