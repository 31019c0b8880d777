/*
 * Part of the stand-in for the historic market-data provider: turns the library's generic request
 * into one request per symbol, with the symbol's own parameters taking precedence over the common
 * ones.
 */
package com.aldavio.historic.standin;

import com.aldavio.historic.DataInputConverter;
import com.aldavio.historic.data.DataInput;
import com.aldavio.historic.util.HistoricUtil.Field;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFileDataInputConverter extends DataInputConverter {

    /** One symbol's fields and parameter values by parameter name. */
    public static class SymbolRequest {
        final String symbol;
        final List<String> fields = new ArrayList<String>();
        final Map<String, String> parameters = new HashMap<String, String>();

        SymbolRequest(String symbol) {
            this.symbol = symbol;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getInput(DataInput dataInput) throws Exception {
        List<SymbolRequest> requests = new ArrayList<SymbolRequest>();
        for (String symbol : dataInput.getSymbols()) {
            SymbolRequest request = new SymbolRequest(symbol);
            for (Field field : dataInput.getFields()) {
                request.fields.add(field.getFieldName());
            }
            for (DataInput.Input input : dataInput.getCommonInputs()) {
                request.parameters.put(input.getParam().getParamName(), input.getValue());
            }
            Collection<DataInput.Input> own = dataInput.getInputs(symbol);
            if (own != null) {
                for (DataInput.Input input : own) {
                    request.parameters.put(input.getParam().getParamName(), input.getValue());
                }
            }
            requests.add(request);
        }
        return (T) requests;
    }
}
