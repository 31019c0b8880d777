package com.aldavio.library.ui.editor;

/**
 * ListInputPanel looks its icons up relative to this class.
 */
public class ListEditor {
}
