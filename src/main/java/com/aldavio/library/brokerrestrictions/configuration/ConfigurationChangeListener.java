package com.aldavio.library.brokerrestrictions.configuration;

/**
 * Callback that gets called when configurations have changed.
 *
 */
public interface ConfigurationChangeListener
{

    /**
     * Gets called when configurations have changed.
     *
     * @throws Throwable All exceptions.
     */
    public void onConfigsChange()
            throws Throwable;

}
