package com.aldavio.rules.source;

/**
 * This class represents a column from a blotter.
 * 
 */
public class BlotterColumnSource extends ConditionSource
{
    private static final long serialVersionUID = -4581366153224100485L;
    private Short ptsDataType;
    private Class<?> type;
    private String name;

    
    /**
     * Default constructor used for persistence.
     */
    public BlotterColumnSource()
    {
        
    }
    
    public BlotterColumnSource(Class<?> type, String name)
    {
        this(Short.valueOf((short) 3), type, name);
    }
    
    public BlotterColumnSource(Short ptsDataType, Class<?> type, String name)
    {
        this.setPtsDataType(ptsDataType);
        this.setType(type);
        this.setName(name);
    }

    public Short getPtsDataType()
    {
        return ptsDataType;
    }
    
    public void setPtsDataType(Short ptsDataType)
    {
        this.ptsDataType = ptsDataType;
    }

    @Override
    public Class<?> getType()
    {
        return type;
    }

    public void setType(Class<?> type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return getBlotterPrefix(getPtsDataType()) + "." + getName();
    }

    /**
     * Returns the code for this ConditionSource. This call will use this object's type to determine
     * which ColumnUtility method to use.
     * @return A String of the Java code that initializes to this ConditionSource.
     */
    @Override
    public String getCode()
    {
        String ptsDataConstant = getPtsDataConstant(getPtstypefields(), getPtsDataType());
        String blotterObjectName = this.getPTSObjectName(getPtsDataType());
        Class<?> type = getType();

        if (Number.class.isAssignableFrom(type) || (type.isPrimitive() && !boolean.class.equals(type) && !char.class.equals(type)))
        {
            return "com.aldavio.column.ColumnUtility.getDoubleValue(" + ptsDataConstant + ",\"" + name + "\"," + blotterObjectName + ")";
        }
        else
        {
            // these types we call the string method for
            return "com.aldavio.column.ColumnUtility.getStringValue(" + ptsDataConstant + ",\"" + name + "\"," + blotterObjectName + ")";
        }
    }
}
