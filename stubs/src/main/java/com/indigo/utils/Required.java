/*
 * Stand-in for the host platform's setting requirement flag (com.indigo.utils.Required), passed
 * to PropertyFile's getters: IGNORE means a missing setting takes the default.
 */
package com.indigo.utils;

public enum Required {
    IGNORE
}
