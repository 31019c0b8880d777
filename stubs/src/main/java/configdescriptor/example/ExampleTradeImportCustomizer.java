/*
 * Example import plug-in (stubs/, the caller's part): the editor customizer of the example trade
 * import, whose target columns are the trade's fields. It offers the e-mail options (the
 * profile's mail groups get the scheduled import's report).
 */
package configdescriptor.example;

import com.aldavio.library.dataimport.configuration.beans.AbstractImportEditorCustomizer;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

public class ExampleTradeImportCustomizer extends AbstractImportEditorCustomizer {

    private static final long serialVersionUID = 1L;

    @Override
    public AbstractTargetColumnProvider getTargetColumnProvider() {
        return new ExampleTradeColumnProvider();
    }
}
