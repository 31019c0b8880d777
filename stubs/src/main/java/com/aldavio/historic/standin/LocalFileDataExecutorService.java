/*
 * Part of the stand-in for the historic market-data provider: answers each request from a local
 * CSV file of dated quotes, the host setting HISTORIC_QUOTES_FILE or else the sample
 * historic-quotes.csv on the class path. Its header is "SYMBOL,TIME,<field>..." with times as
 * yyyyMMdd-HHmmss.SSS, in the same zone as the requests. A historical field is its value in the
 * symbol's last row at or before the pivot; VWAP is the LAST_SIZE-weighted mean of LAST and
 * VWAP_VOLUME the sum of LAST_SIZE over the rows from start to end. The answer is one map:
 * symbol -> field -> value.
 */
package com.aldavio.historic.standin;

import com.indigo.utils.properties.PropertyFile;
import com.aldavio.historic.DataExecutorService;
import com.aldavio.historic.DataInputConverter;
import com.aldavio.historic.data.DataInput;
import com.aldavio.historic.data.DataOutput;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LocalFileDataExecutorService extends DataExecutorService {

    public LocalFileDataExecutorService() {
        super("LocalFileHistoricData", 1);
    }

    @Override
    protected DataInputConverter createInputConverter() {
        return new LocalFileDataInputConverter();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> DataOutput<T> submitRequest(DataInput dataInput, Class<T> dataObjectClass) throws Exception {
        final List<LocalFileDataInputConverter.SymbolRequest> requests = inputConverter.getInput(dataInput);
        HashMap<String, Map<String, Object>> answer = executor.submit(new Callable<HashMap<String, Map<String, Object>>>() {
            @Override
            public HashMap<String, Map<String, Object>> call() throws Exception {
                List<String[]> rows = new ArrayList<String[]>();
                String[] header = read(rows);
                HashMap<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
                for (LocalFileDataInputConverter.SymbolRequest request : requests) {
                    result.put(request.symbol, answer(request, header, rows));
                }
                return result;
            }
        }).get();
        DataOutput<T> output = new DataOutput<T>();
        output.addOutput((T) answer);
        return output;
    }

    private static Map<String, Object> answer(LocalFileDataInputConverter.SymbolRequest request, String[] header,
            List<String[]> rows) {
        String pivot = request.parameters.get("pivot");
        String start = request.parameters.get("start");
        String end = request.parameters.get("end");
        Map<String, Object> values = new HashMap<String, Object>();
        String[] atPivot = null;
        double priceVolume = 0;
        double volume = 0;
        int last = indexOf(header, "LAST");
        int lastSize = indexOf(header, "LAST_SIZE");
        for (String[] row : rows) {
            if (!request.symbol.equals(row[0])) {
                continue;
            }
            if (pivot != null && row[1].compareTo(pivot) <= 0) {
                atPivot = row;
            }
            if (start != null && end != null && row[1].compareTo(start) >= 0 && row[1].compareTo(end) <= 0
                    && last >= 0 && lastSize >= 0) {
                priceVolume += Double.parseDouble(row[last]) * Double.parseDouble(row[lastSize]);
                volume += Double.parseDouble(row[lastSize]);
            }
        }
        for (String field : request.fields) {
            if ("VWAP".equals(field)) {
                if (volume > 0) {
                    values.put(field, priceVolume / volume);
                }
            } else if ("VWAP_VOLUME".equals(field)) {
                values.put(field, volume);
            } else {
                int column = indexOf(header, field);
                if (atPivot != null && column >= 0 && column < atPivot.length) {
                    values.put(field, Double.valueOf(atPivot[column]));
                }
            }
        }
        return values;
    }

    private static int indexOf(String[] header, String field) {
        for (int i = 0; i < header.length; i++) {
            if (header[i].equals(field)) {
                return i;
            }
        }
        return -1;
    }

    /** Reads the rows (trimmed cells) and returns the header. */
    private static String[] read(List<String[]> rows) throws IOException {
        String path = PropertyFile.getInstance().getProperty("HISTORIC_QUOTES_FILE");
        InputStream in = path != null ? new FileInputStream(path)
                : LocalFileDataExecutorService.class.getResourceAsStream("/historic-quotes.csv");
        if (in == null) {
            throw new IOException("No historic quotes file");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String[] header = split(reader.readLine());
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    rows.add(split(line));
                }
            }
            return header;
        } finally {
            reader.close();
        }
    }

    private static String[] split(String line) {
        String[] cells = line.split(",");
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cells[i].trim();
        }
        return cells;
    }
}
