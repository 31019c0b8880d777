/*
 * Holds the column names marked for deletion; copy gives the new config its own set, and equals
 * and hashCode both go by that set's contents, so two configs naming the same columns match in any
 * order.
 */
package com.aldavio.library.dataimport.configuration.configdata;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DeleteColumnsConfig implements Serializable {

    private static final long serialVersionUID = 1L;
     
    /**
     * Being a set, a column named twice is recorded once; it starts empty, not null.
     */
    private Set<String> deletedColumns = new HashSet<String>();
  
    public Set<String> getDeletedColumns() {
        return deletedColumns;
    }

    public void setDeletedColumns(Set<String> deletedColumns) {
        this.deletedColumns = deletedColumns;
    }

    /**
     * Create a copy of this configuration
     * @return DeleteColumnsConfig
     */
    public DeleteColumnsConfig copy() {
        DeleteColumnsConfig copy = new DeleteColumnsConfig();
        // The copy gets a new HashSet filled from this one, so adding or removing names on either
        // side does not affect the other.
        copy.setDeletedColumns(new HashSet<String>(this.deletedColumns));
        return copy;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((deletedColumns == null) ? 0 : deletedColumns.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof also accepts subclass instances here.
        if (!(obj instanceof DeleteColumnsConfig))
            return false;
        DeleteColumnsConfig other = (DeleteColumnsConfig) obj;
        if (deletedColumns == null) {
            if (other.deletedColumns != null)
                return false;
        } else if (!deletedColumns.equals(other.deletedColumns))
            return false;
        return true;
    }

  
}
