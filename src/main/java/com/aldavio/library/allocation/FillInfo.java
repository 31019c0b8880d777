/*
 * Wraps one execution report for allocation: the id, quantity and price data live in a
 * com.indigo.base.FillInfo built in the constructor, and this class adds a grouping key and an
 * outbound flag. Its getters delegate to the wrapped object, and nothing changes after
 * construction.
 */
package com.aldavio.library.allocation;

public class FillInfo<FGK>
{
    private final com.indigo.base.FillInfo fillInfo;
    
    private final FGK fillGroupingKey;

    private final boolean isOutbound;
    
    public FillInfo(String orderID, String execID, double shares, double price, FGK fillGroupingKey, boolean isOutbound)
    {
        // Shorter form for fills that refer to no earlier execution; it fills in an empty
        // execRefID and the fixed execTransType "0".
        this(orderID, execID, shares, price, "", "0", fillGroupingKey, isOutbound);
    }
    
    public FillInfo(String orderID, String execID, double shares, double price, String execRefID, String execTransType, FGK fillGroupingKey, boolean isOutbound)
    {
        // The wrapped constructor takes execID first and orderID fourth, which differs from this
        // class's parameter order; the literal "1" is passed in its sixth position.
        this.fillInfo = new com.indigo.base.FillInfo(execID, shares, price, orderID, execRefID, "1", execTransType);
        this.fillGroupingKey = fillGroupingKey;
        this.isOutbound = isOutbound;
    }
    
    public String getExecID()
    {
        return fillInfo.getExecID();
    }

    public String getOrderID()
    {
        return fillInfo.getOrderID();
    }

    public String getExecRefID()
    {
        return fillInfo.getExecRefID();
    }

    public double getQuantity()
    {
        return fillInfo.getQuantity();
    }

    public double getPrice()
    {
        return fillInfo.getPrice();
    }
    
    /**
     * Matched against OrderInfo.getCumQtyByGroupingKey to find how much each order has already
     * received for this grouping.
     */
    public FGK getFillGroupingKey()
    {
        return fillGroupingKey;
    }
    
    public boolean isOutbound()
    {
        return isOutbound;
    }
}
