/*
 * Example import plug-in (stubs/, the caller's part): the columns a trade import fills. Symbol,
 * Side and Quantity are required.
 */
package configdescriptor.example;

import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;

public class ExampleTradeColumnProvider extends AbstractTargetColumnProvider {

    private static final long serialVersionUID = 1L;

    @Override
    protected void init() {
        addColumnDescriptor("Symbol", String.class, true, true);
        addColumnDescriptor("Side", String.class, true, true);
        addColumnDescriptor("Quantity", Long.class, true, true);
        addColumnDescriptor("Price", Double.class, true, false);
    }
}
