/*
 * Stand-in for JIDE's com.jidesoft.list.AbstractDualListModel (commercial, not served): the items of
 * a DualList and which of them are selected (moved to the right-hand list). Selection changes are
 * told to the ChangeListeners.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractDualListModel extends AbstractListModel {

    private static final long serialVersionUID = 1L;

    private final TreeSet<Integer> selected = new TreeSet<Integer>();
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    public void addSelectionInterval(int index0, int index1) {
        for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
            selected.add(i);
        }
        fireSelectionChanged();
    }

    public void removeSelectionInterval(int index0, int index1) {
        for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
            selected.remove(i);
        }
        fireSelectionChanged();
    }

    public void clearSelection() {
        selected.clear();
        fireSelectionChanged();
    }

    public boolean isSelectedIndex(int index) {
        return selected.contains(index);
    }

    /** The selected indices, ascending. */
    public int[] getSelectedIndices() {
        int[] indices = new int[selected.size()];
        int i = 0;
        for (Integer index : selected) {
            indices[i++] = index;
        }
        return indices;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    protected void fireSelectionChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
            listener.stateChanged(event);
        }
    }
}
