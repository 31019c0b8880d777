package com.aldavio.library.dataimport.services.misc;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.IPropertyValidator;
import com.aldavio.library.dataimport.configuration.beans.ImportEditorCustomizer;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;

import java.text.MessageFormat;

/**
 * Default implementation of the IPropertyValidator for the data import options
 * editor.
 * <p>
 * It will do the following basic checks:
 * <ul>
 * <li>Verify that the value is not null and is of the right type</li>
 * </ul>
 * and then call the validateImportOptions method where specific implementations
 * should simply validate that the options are set properly. If a value is not
 * valid, it should return an 'error' message.
 */
public class DefaultImportOptionsValidator implements IPropertyValidator
{
    private static final long       serialVersionUID = 1L;

    private ImportEditorCustomizer  editorCustomizer;

    /**
     * Default constructor.
     * 
     * @param editorCustomizer - Editor customizer with the callback to the
     *            appropriate data import wizard.
     */
    public DefaultImportOptionsValidator(ImportEditorCustomizer editorCustomizer)
    {
        this.editorCustomizer = editorCustomizer;
    }

    /**
     * This method is final so the null and type checks always run. Subclasses override
     * validateImportOptions or getErrorMessage instead.
     */
    @Override
    public final String validate(Config config)
    {
        Object value = config.getValue();

        // A missing value goes to getErrorMessage, so subclasses can change only this text.
        if (value == null)
            return getErrorMessage();

        if (value instanceof AbstractDataImportConfig)
        {
            AbstractDataImportConfig importOptions = (AbstractDataImportConfig) value;
            return validateImportOptions(importOptions);
        }

        // Any other value type is reported by its class name, for example "Value class:
        // java.lang.String".
        return MessageFormat.format("Unable to properly convert value to correct class. Value class: {0}",
                                    value.getClass().getName());
    }

    /**
     * Validates the data import options passed in.
     * 
     * @param importOptions - Data import options to validate.
     * @return Error message if the data import options are not valid.
     */
    public String validateImportOptions(AbstractDataImportConfig importOptions)
    {
        // The customizer's result is returned unchanged.
        return editorCustomizer.validateImportOptions(importOptions);
    }

    /**
     * Callback method invoked when the actual value in the configuration is
     * null.
     * 
     * @return Error message to display.
     */
    protected String getErrorMessage()
    {
        return "Missing data import options.";
    }
}
