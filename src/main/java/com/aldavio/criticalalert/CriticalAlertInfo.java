package com.aldavio.criticalalert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One critical alert: the message, the users it is for ("ALLUSER" for everyone) and what is done
 * with it (shown in the client's alert viewer, mailed to the critical-alert group).
 */
public class CriticalAlertInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Action {
        ALERT, EMAIL
    }

    private final String message;
    private final Collection<String> userIDs;
    private final List<Action> actions;

    public CriticalAlertInfo(String message, Collection<String> userIDs, List<Action> actions) {
        this.message = message;
        this.userIDs = new ArrayList<String>(userIDs);
        this.actions = new ArrayList<Action>(actions);
    }

    public String getMessage() {
        return message;
    }

    public Collection<String> getUserIDs() {
        return userIDs;
    }

    public List<Action> getActions() {
        return actions;
    }

    @Override
    public String toString() {
        return "CriticalAlertInfo [message=" + message + ", userIDs=" + userIDs + ", actions=" + actions + "]";
    }
}
