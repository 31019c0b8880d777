package com.aldavio.rules.source;

/**
 * This class is a placeholder condition source that produces no code.
 * 
 */
public class NullColumnSource extends ConditionSource
{
    private static final long serialVersionUID = -4581366153224100485L;
    

    
    /**
     * Default constructor used for persistence.
     */
    public NullColumnSource()
    {
        
    }
    
    public NullColumnSource(Class<?> type, String name)
    {
    }
    
    public NullColumnSource(Short ptsDataType, Class<?> type, String name)
    {

    }


    @Override
    public Class<?> getType()
    {
        return this.getClass();
    }


    @Override
    public String toString()
    {
        return "Condition";
    }

    /**
     * Returns the code for this ConditionSource.
     * @return always null, as this source has no code.
     */
    @Override
    public String getCode()    {
        return null;
    }
}
