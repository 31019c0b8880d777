/*
 * Base for rules that keep a target property's value derived from a source property's value;
 * subclasses name both properties and compute the derived value, and onPropertyChange writes it
 * into the shared value map.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.io.Serializable;
import java.util.Map;

public abstract class AbstractDependantPropertyPolicy implements Serializable {
  private static final long serialVersionUID = 1L;

  public AbstractDependantPropertyPolicy() {
  }

  public abstract String getSourcePropertyID();

  protected abstract String getDependantTargetPropertyID();

  protected abstract Serializable deriveTargetPropertyValue(Serializable sourcePropertyValue);

  public final void onPropertyChange(PropertyTableModel<? extends Property> tableModel,
                                     Map<String, Serializable> allValues, Serializable newSourceValue) {
    Serializable newTargetValue = deriveTargetPropertyValue(newSourceValue);
    // A null result means no change: the map keeps its old target value and no refresh event
    // fires.
    if (newTargetValue != null) {
      String dependantTargetPropertyID = getDependantTargetPropertyID();
      allValues.put(dependantTargetPropertyID, newTargetValue);
      tableModel.fireTableDataChanged();
    }
  }
}
