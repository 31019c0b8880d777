/*
 * Stand-in for the host platform's progress dialog factory (com.indigo.utils.gui.progressdialog.CEProgressUtil).
 */
package com.indigo.utils.gui.progressdialog;

import java.awt.Component;

public final class CEProgressUtil {

    private CEProgressUtil() {
    }

    /**
     * A modal progress monitor up to max. The stand-in shows at once and has no cancel button, so
     * the width, cancel flag and delay are not used.
     */
    public static CEProgressMonitor createModalProgressMonitor(Component parent, int max, int width, boolean cancellable,
            int delayMillis, String title, String note) {
        return new CEProgressMonitor(parent, max, title);
    }
}
