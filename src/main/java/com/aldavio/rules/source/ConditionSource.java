package com.aldavio.rules.source;

import com.indigo.base.IPTSData;
import com.indigo.neuron.gui.blotter.BlotterType;
import com.indigo.utils.Log;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * The abstract class for all the possible sources of a condition. 
 * E.g. for a condition being evaluated on a Blotter column,
 * this would be the specific Blotter column setting.
 * 
 */
public abstract class ConditionSource implements Serializable, Cloneable {

    private static final Field[] ptsTypeFields = IPTSData.class.getFields();
	private static final long serialVersionUID = -1870875283976511205L;

	/**
	 * Returns the type of this ConditionSource
	 * @return the type of this ConditionSource
	 */
	public abstract Class<?> getType();

    /**
     * Returns the code for this operand.
     * @return A String of the Java code that implements this operand.
     */
    public abstract String getCode();	
    
    public static Field[] getPtstypefields()
    {
        return ptsTypeFields;
    }

    public String getPTSObjectName(Short ptsDataType)
    {
        return BlotterType.getBlotterType(ptsDataType).getObjectName();
    }
    
    
  /**
   * Returns the display prefix of the blotter for the given PTS data type.
   */
  public String getBlotterPrefix(Short ptsDataType)
  {
      switch(ptsDataType)
      {
        case 2:
            return "W";
        case 1:
            return "B";
        case 4:
            return "WD";
        case 3:
            return "BD";
        case 16:
            return "P";
        case 19:
            return "IT";
        case 8:
            return "B";
        case 9:
            return "W";
        case 22:
            return "I";
        case 5:
            return "OT";
        default: 
            return "";
            
      }
  }

  /**
   * A Helper method to loop throught the fields of IPTSData and find the static field constant
   * that maps to the specified PTSDataType.
   * @param fields 
   * @param ptsDataType 
   * @return the constant's source name, or an empty String if none matches
   */
  public String getPtsDataConstant(Field [] fields, short ptsDataType)
  {
      for (int i = 0; i < fields.length; i++)
      {
          try
          {
              // first see if the value for this field matches the ptsDataType
              if (fields[i].getShort(null) == ptsDataType)
              {
                  return "IPTSData." + fields[i].getName();
              }
          }
          catch (IllegalArgumentException e)
          {
              Log.error(this.getClass().getSimpleName(), "getPtsDataConstant()",
                      "Error getting value for field " + fields[i].getName());
          }
          catch (IllegalAccessException e)
          {
              Log.error(this.getClass().getSimpleName(), "getPtsDataConstant()",
                      "Error getting value for field " + fields[i].getName());
          }
      }
      return "";
  }
  
  
  @Override
  public boolean equals(Object obj)
  {
      if (obj != null && obj instanceof ConditionSource)
      {
          ConditionSource newSource = (ConditionSource)obj;
          if (this.toString().equals(newSource.toString()))
          {
              return true;
          }
          else
          {
              return false;
          }
      }
      else
      {
          return false;
      }
  }
  
  /**
   * Return a clone of this object. Uses super.clone();
   */
  public ConditionSource clone() throws CloneNotSupportedException
  {
      return (ConditionSource)super.clone();
  }

    
}
