package com.aldavio.library.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * This class represents a revision to a Revisionable.
 *
 */
public class Revision implements Serializable {

    private int revisionId;
    private Date revisionDate;
    private String user;
    private Map propertyChanges;
    private Object customData;

    /**
     * @param revisionId the revision number of this revision
     * @param user the person generating the revisions
     * @param revisionDate the date of the revision
     * @param propertyChanges a Map of field names to {@link PropertyChange}s
     * specifying the changes
     * @param customData any other data that is relevant to this revision
     */
    public Revision(int revisionId, String user, Date revisionDate, Map propertyChanges, Object customData) {
        Util.assertNotNull(user);
        Util.assertNotNull(revisionDate);
        Util.assertNotNull(propertyChanges);
        this.revisionId = revisionId;
        this.user = user;
        this.revisionDate = revisionDate;
        this.propertyChanges = propertyChanges;
        this.customData = customData;
    }

    /**
     * @param revisionId the revision number of this revision
     * @param user the person generating the revisions
     * @param revisionDate the date of the revision
     * @param propertyChanges a Map of field names to {@link PropertyChange}s
     * specifying the changes
     */
    public Revision(int revisionId, String user, Date revisionDate, Map propertyChanges) {
        this(revisionId, user, revisionDate, propertyChanges, null);
    }

    /**
     * @return a Map of field names to {@link PropertyChange}s specifying the
     * changes in this Revision.
     */
    public Map getPropertyChanges() {
        return Collections.unmodifiableMap(propertyChanges);
    }

    /**
     * @return the date of this revision
     */
    public Date getRevisionDate() {
        return revisionDate;
    }

    /**
     * @return the revision number of this revision
     */
    public int getRevisionId() {
        return revisionId;
    }

    /**
     * @return the person generating the revisions
     */
    public String getUser() {
        return user;
    }
    
    /**
     * @return any other data that is relevant to this revision
     */
    public Object getCustomData() {
        return customData;
    }

    public int hashCode() {
        return revisionId;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Revision) {
            Revision other = (Revision) obj;
            return revisionId == other.revisionId;
        } else {
            return false;
        }
    }
}
