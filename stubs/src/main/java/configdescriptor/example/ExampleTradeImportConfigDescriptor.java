/*
 * Example import plug-in (not part of the library; lives in stubs/ as the caller's part): the
 * library is for data import plug-ins and holds none. This one imports a small delimited file of
 * trades (Symbol, Side, Quantity, Price). Its profiles are stored under "Example Trade Import"; the
 * host's scan of the configdescriptor package registers it at start.
 */
package configdescriptor.example;

import com.aldavio.library.dataimport.configdescriptor.AbstractDataImportConfigDescriptor;
import com.aldavio.library.dataimport.configdescriptor.ImportDataDescriptorProperties;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.services.misc.DefaultImportOptionsValidator;

public class ExampleTradeImportConfigDescriptor extends AbstractDataImportConfigDescriptor {

    private static final long serialVersionUID = 1L;

    /** The profiles' root path, also the import application id. */
    public static final String APP_ID = "Example Trade Import";

    @Override
    protected ImportDataDescriptorProperties getImportDataDescriptorProperties() {
        ImportDataDescriptorProperties properties = new ImportDataDescriptorProperties(APP_ID);
        properties.setConfigDescriptionCategory("Data Import");
        properties.setConfigDescriptionHelpText("Where the trades file is and how it is read.");
        ExampleTradeImportCustomizer customizer = new ExampleTradeImportCustomizer();
        properties.setDataEditorCustomizer(customizer);
        // A profile is saved only when the customizer accepts its options.
        properties.setConfigPropertyValidator(new DefaultImportOptionsValidator(customizer));
        properties.setDefaultDataMappingValue(new FileDataImportConfig(DataSourceType.FILE.getType()));
        return properties;
    }
}
