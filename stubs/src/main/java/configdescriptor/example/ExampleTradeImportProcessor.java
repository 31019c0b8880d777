/*
 * Example import plug-in (stubs/, the caller's part): runs an example trade import. Every row
 * that passes validation is booked as a trade (kept in memory: Symbol, Side, Quantity, Price).
 */
package configdescriptor.example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;
import com.aldavio.library.dataimport.services.beans.ImportDataSourceValidator;
import com.aldavio.library.dataimport.services.process.AbstractDataImportProcessor;

/**
 * Validation stops at the first failing check and adds one error for the row; Quantity must be
 * digits only, so "-5", "1.5" or " 7" fail the match and "0" or "000" fail the zero test.
 * getBookedTrades returns a copy of the synchronized list, not the list itself.
 */
public class ExampleTradeImportProcessor extends AbstractDataImportProcessor<ImportDataCollection> {

    private final List<String> bookedTrades = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public String getDataImportAppID() {
        return ExampleTradeImportConfigDescriptor.APP_ID;
    }

    @Override
    public String getApplicationDescription() {
        return "Example trade import";
    }

    @Override
    protected AbstractTargetColumnProvider getTargetColumnProvider() {
        return new ExampleTradeColumnProvider();
    }

    @Override
    public ImportDataCollection createImportDataCollection(AbstractDataImportConfig dataImportOptions,
            ImportSourceData sourceData, List<ColumnDescriptor> columns, AbstractTargetColumnProvider columnProvider,
            ImportDataSourceValidator dataSourceValidator, String appInstanceID) {
        return new ImportDataCollection(dataImportOptions, sourceData, columns, columnProvider, dataSourceValidator,
                appInstanceID);
    }

    /** A row needs a symbol and a whole, positive quantity. */
    @Override
    public boolean applyDefaultValidation(IRowData<?> row, ProcessReportBean rowReport) {
        String quantity = row.getValue("Quantity");
        if (row.getValue("Symbol") == null || row.getValue("Symbol").isEmpty()) {
            rowReport.addError("Row " + row.getRowIndex() + ": no Symbol.");
            return false;
        }
        if (quantity == null || !quantity.matches("\\d+") || Long.parseLong(quantity) == 0) {
            rowReport.addError("Row " + row.getRowIndex() + ": Quantity [" + quantity + "] is not a positive whole number.");
            return false;
        }
        return true;
    }

    @Override
    public void processDataCollection(ImportDataCollection collection, ProcessReportBean statusReport) {
        for (IRowData<?> row : collection.getValidatedData().getData()) {
            bookedTrades.add(row.getValue("Side") + " " + row.getValue("Quantity") + " " + row.getValue("Symbol")
                    + " @ " + row.getValue("Price"));
        }
    }

    /** The trades booked so far, as "Side Quantity Symbol @ Price". */
    public List<String> getBookedTrades() {
        return new ArrayList<String>(bookedTrades);
    }
}
