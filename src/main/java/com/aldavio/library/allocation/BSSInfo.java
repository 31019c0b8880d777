/*
 * Immutable-by-getter snapshot of a basket-level order's quantities, keyed by a caller-chosen type
 * BK, and passed to IFillAllocationMethod along with per-order and fill data. The two constructors
 * differ only in whether an amended total is tracked separately from the original one.
 */
package com.aldavio.library.allocation;

public class BSSInfo<BK>
{
    private final BK key;
    private final double currentTotalQty;
    private final double originalTotalQty;
    private final double unAllocatedQty;
    
    /**
     * Both constructors assign this field, so the default of 1 is never what a getter returns.
     */
    private double lotSize = 1;

    /**
     * Uses totalQty for both the original and current totals, so a basket built this way reports
     * no amendment (e.g. 500 gives 500 and 500).
     */
    public BSSInfo(BK key, double totalQty, double unAllocatedQty, double lotSize)
    {
        this(key, totalQty, totalQty, unAllocatedQty, lotSize);
    }
    
    /**
     * The argument order puts the original total before the current one, while the fields are
     * assigned current first; swapping the two doubles at a call site compiles silently.
     */
    public BSSInfo(BK key, double originalTotalQty, double currentTotalQty, double unAllocatedQty, double lotSize)
    {
        this.key = key;
        this.currentTotalQty = currentTotalQty;
        this.originalTotalQty = originalTotalQty;
        this.unAllocatedQty = unAllocatedQty;
        this.lotSize = lotSize;
    }
   
    public BK getKey()
    {
        return key;
    }
    
    public double getCurrentTotalQty()
    {
        return currentTotalQty;
    }
    
    public double getOriginalTotalQty()
    {
        return originalTotalQty;
    }

    public double getLotSize()
    {
        return lotSize;
    }

    public double getUnAllocatedQty()
    {
        return unAllocatedQty;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("BSSInfo [key=");
        builder.append(key);
        builder.append(", currentTotalQty=");
        builder.append(currentTotalQty);
        builder.append(", originalTotalQty=");
        builder.append(originalTotalQty);
        builder.append(", unAllocatedQty=");
        builder.append(unAllocatedQty);
        builder.append(", lotSize=");
        builder.append(lotSize);
        builder.append("]");
        return builder.toString();
    }
}
