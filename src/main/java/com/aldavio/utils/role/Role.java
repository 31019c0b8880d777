/*
 * A role is identified by its name alone: equals and hashCode use only name, so new Role("Admin")
 * is equal to ADMIN and finds the same map entry.
 */
package com.aldavio.utils.role;

import com.aldavio.configuration.global.UserGroupAccessor;

import java.io.Serializable;

/**
 * A role: a user group of the host's settings, or EVERYONE, which every user holds.
 */
public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Role ADMIN = new Role("Admin");
    public static final Role EVERYONE = new Role("Everyone");

    private final String name;

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isHeldBy(String userId) {
        // EVERYONE is held without any group lookup. Any other role, ADMIN included, is held only
        // when UserGroupAccessor puts the user in the group with that name.
        return EVERYONE.equals(this) || UserGroupAccessor.getInstance().isUserBelongsToGroup(userId, name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Role && name.equals(((Role) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
