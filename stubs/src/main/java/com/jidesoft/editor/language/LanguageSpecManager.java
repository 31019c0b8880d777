/*
 * Stand-in for JIDE's com.jidesoft.editor.language.LanguageSpecManager (commercial, not served): the
 * language specs by name.
 */
package com.jidesoft.editor.language;

import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageSpecManager {

    private static final LanguageSpecManager INSTANCE = new LanguageSpecManager();

    private final Map<String, LanguageSpec> specs = new LinkedHashMap<String, LanguageSpec>();

    private LanguageSpecManager() {
        for (String name : new String[] { "Plain", "Java", "PLSQL", "HTML", "XML" }) {
            specs.put(name, new LanguageSpec(name, name.equals("Plain") ? 8 : 4));
        }
    }

    public static LanguageSpecManager getInstance() {
        return INSTANCE;
    }

    /** The spec of this language, or null when it is unknown. */
    public LanguageSpec getLanguageSpec(String name) {
        return specs.get(name);
    }
}
