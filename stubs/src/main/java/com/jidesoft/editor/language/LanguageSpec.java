/*
 * Stand-in for JIDE's com.jidesoft.editor.language.LanguageSpec (commercial, not served): the
 * settings of a code editor for one language (no syntax colouring in the stand-in: the tab width).
 */
package com.jidesoft.editor.language;

import com.jidesoft.editor.CodeEditor;

public class LanguageSpec {

    private final String name;
    private final int tabSize;

    public LanguageSpec(String name, int tabSize) {
        this.name = name;
        this.tabSize = tabSize;
    }

    public String getName() {
        return name;
    }

    public void configureCodeEditor(CodeEditor editor) {
        editor.putClientProperty("language", name);
        editor.setTabSize(tabSize);
    }
}
