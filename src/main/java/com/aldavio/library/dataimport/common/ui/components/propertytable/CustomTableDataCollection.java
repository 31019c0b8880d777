/*
 * Stores table rows as lists of serializable values and maps table coordinates onto them, with
 * column 0 showing each row's index so table column n reads list position n-1. Most readers and
 * writers lock on the row list itself. getDisplayData renders one data position of every row as
 * bracketed, comma-separated text; getPropertyValuesList returns a copy, while getRows returns the
 * live list.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import com.aldavio.library.dataimport.common.util.StringMethods;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomTableDataCollection implements Serializable {

  private static final long serialVersionUID = 0L;

  /**
   * Each inner list is one row; this list is also the lock object, so setPropertyValuesList
   * changes what later blocks synchronize on.
   */
  private List<List<Serializable>> propertyValuesList = new ArrayList<List<Serializable>>();

  public CustomTableDataCollection() {

  }

  public void addRow(Serializable... values) {
    synchronized(propertyValuesList) {
      // Values are copied into a fresh ArrayList so setValueAt can later replace entries in place.
      List<Serializable> valueList = new ArrayList<Serializable>();

      for(Serializable value : values) {
        valueList.add(value);
      }

      propertyValuesList.add(valueList);
    }
  }

  public boolean removeRow(int rowIndex) {
    synchronized(propertyValuesList) {
      // Negative or too-large indexes return false instead of letting remove throw.
      if(rowIndex < 0 || propertyValuesList.size() <= rowIndex) {
        return false;
      }

      propertyValuesList.remove(rowIndex);
      return true;
    }
  }

  public List<Serializable> getRow(int rowIndex) {
    synchronized(propertyValuesList) {
      // Returns the stored row itself, not a copy, or null when the index is out of range.
      return rowIndex >= 0 && propertyValuesList.size() > rowIndex ? propertyValuesList.get(rowIndex) : null;
    }
  }

  public void clear() {
    synchronized(propertyValuesList) {
      propertyValuesList.clear();
    }
  }
  
  //get the size of the rows list
  public int getRowCount() {
    return propertyValuesList.size();
  }

  public List<List<Serializable>> getRows() {
    return propertyValuesList;
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if(columnIndex == 0) {
      // Column 0 only shows the row index, so writes to it are ignored.
      return;
    }

    // column 0 holds the row index, so data columns are shifted by 1
    int dataColumn = columnIndex - 1;

    synchronized(propertyValuesList) {
      List<Serializable> list = getRow(rowIndex);

      // Out-of-range writes are dropped, since set never grows a row: columnIndex 3 on a two-value
      // row gives dataColumn 2, and nothing changes.
      if(list != null && list.size() > dataColumn) {
        list.set(dataColumn, (Serializable)value);
      }
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if(columnIndex == 0) {
      return rowIndex;
    }

    // column 0 holds the row index, so data columns are shifted by 1
    int dataColumn = columnIndex - 1;

    synchronized(propertyValuesList) {
      List<Serializable> row = getRow(rowIndex);

      if(row != null) {
        return dataColumn >= 0 && row.size() > dataColumn ? row.get(dataColumn) : null;
      }
    }

    return null;
  }

  public String getDisplayData(int displayValueColumn) {
    // No rows gives an empty string.
    if(propertyValuesList.size() == 0) {
      return "";
    }

    StringBuffer buf = new StringBuffer();
    int rowIndex = 0;
    synchronized(propertyValuesList) {
      for (List<Serializable> row : propertyValuesList) {
        int columnIndex = 0;
        for (Serializable object : row) {
          // Here the index counts list positions directly, not table columns: with
          // displayValueColumn 1 and row [a, b, c], only b is rendered, then break ends the row.
          if (columnIndex != displayValueColumn) {
            columnIndex++;
            continue;
          }
  
          buf.append("[");
  
          // String arrays go through buildDisplayValue, since an array's own toString gives only
          // its type and hash.
          if (object instanceof String[]) {
            buf.append(StringMethods.buildDisplayValue((String[])object));
          }
          else {
            buf.append(object.toString());
          }
  
          buf.append("]");
  
          break;
        }
  
        // Commas go between rows even when a row had nothing at that position, so rows [a] and []
        // with displayValueColumn 0 give "[a],".
        if (rowIndex + 1 < propertyValuesList.size()) {
          buf.append(",");
        }
  
        rowIndex++;
      }
    }

    return buf.toString();
  }

  public String toString() {
    StringBuilder builder = new StringBuilder("Collection contains: [");
    int rowIndex = 0;
    for(List<Serializable> row : propertyValuesList) {
      builder.append(MessageFormat.format("Row {0}: ", rowIndex));

      int colIndex = 0;
      for(Serializable value : row) {
        builder.append("[");
        builder.append(MessageFormat.format("{0} = {1}", colIndex, value));
        builder.append("]");
        colIndex++;
      }

      rowIndex++;
    }
    
    builder.append("]");
    return builder.toString();
  }

  public List<List<Serializable>> getPropertyValuesList() {
    // Copies the outer list and each row list so edits to the result leave stored rows untouched;
    // the values themselves are shared.
    List<List<Serializable>> copy = new ArrayList<List<Serializable>>();

    synchronized(propertyValuesList) {
      for(List<Serializable> row : propertyValuesList) {
        List<Serializable> rowCopy = new ArrayList<Serializable>();
        rowCopy.addAll(row);
        copy.add(rowCopy);
      }
    }

    return copy;
  }

  public void setPropertyValuesList(List<List<Serializable>> propertyValuesList) {
    this.propertyValuesList = propertyValuesList;
  }

  private synchronized void writeObject(ObjectOutputStream stream) throws IOException {
    synchronized(propertyValuesList) {
      stream.defaultWriteObject();
    }
    
  }

  private synchronized void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
  }
}
