/*
 * Contract for a view that shows its own component and reads or loads an IConfig.
 */
package com.aldavio.library.ui.config;

import java.awt.Component;

public interface ConfigEditor {

    public IConfig getConfig() throws Exception;

    public void setConfig(IConfig config);

    public Component getConfigComponent();

}
