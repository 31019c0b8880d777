/*
 * Static helpers that read one named column's value from a data record, either as text or as a
 * double. They hand CustomColumnMediator the column wrapper map that the column filter manager
 * holds for the record's data type.
 */
package com.aldavio.column;

import com.indigo.base.IPTSData;
import com.indigo.utils.CustomColumnMediator;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;

public class ColumnUtility {

    public static String getStringValue(short ptsDataType, String columnName, IPTSData iptsdata) {
        return CustomColumnMediator.getStringValue(columnName, iptsdata,
                ColumnFilterManagerSource.getColumnFilterManager().getColumnWrapperMap(ptsDataType));
    }

    public static double getDoubleValue(short ptsDataType, String columnName, IPTSData iptsdata) {
        return CustomColumnMediator.getDoubleValue(columnName, iptsdata,
                ColumnFilterManagerSource.getColumnFilterManager().getColumnWrapperMap(ptsDataType));
    }
}
