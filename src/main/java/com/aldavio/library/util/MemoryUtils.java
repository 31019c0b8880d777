/*
 * Formats byte counts as text in three ways: a JVM memory summary with grouped integers, a size
 * scaled to a binary unit chosen from its magnitude, or a size in a unit the caller picks. Both
 * scaled forms get their decimal places from getDecimalFormat.
 */
package com.aldavio.library.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MemoryUtils {
	
	/**
	 * Each constant holds its size in bytes as a power of 1024; GB is 2^30, which still fits in
	 * int arithmetic before it is widened to long.
	 */
	public enum MemoryUnit { KB(1024), MB(1024 * 1024), GB(1024 * 1024 * 1024);
		private long value;
		
		private MemoryUnit(long value) {
			this.value = value;
		}
		
		public long getValue() {
			return value;
		}
	}
	
	private static NumberFormat getDecimalFormat(int maxDecimals) {
		DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(maxDecimals);
        // One minimum integer digit keeps the leading zero, so 0.49 prints as 0.49 rather than
        // .49.
        format.setMinimumIntegerDigits(1);
        System.out.println(format.toPattern());
        return format;
	}
	
    /**
     * Print out the max memory, total memory, used memory, and free memory in the JVM (in bytes)
     */
    public static String getJvmMemoryStats() {
    	
		StringBuffer sb = new StringBuffer();
		
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long totalMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		// Used memory is measured against the heap currently allocated (totalMemory), not against
		// maxMemory.
		long usedMemory = totalMemory - freeMemory;
		
		NumberFormat formatter = NumberFormat.getIntegerInstance();
		
		sb.append("JVM memory: ");
		sb.append("Max: " + formatter.format(maxMemory) + " bytes, ");
		sb.append("Total: " + formatter.format(totalMemory) + " bytes, ");
		sb.append("Used: " + formatter.format(usedMemory) + " bytes, ");
		sb.append("Free: " + formatter.format(freeMemory) + " bytes");
		
		return sb.toString();
	}
    
    /**
     * Convert the bytes to a human-readable scale
     * 
     * @param bytes bytes to be converted
     * @param maxDecimals max # of decimals in the result
     */
    public static String getFormattedMemory(long bytes, int maxDecimals) {
    	
    	int unit = 1024;
        if (bytes < unit) {
        	return bytes + " Bytes";
        }
        // The exponent is the floor of log base 1024. For 1536 bytes the ratio is about 1.06, so
        // exp is 1, the prefix is K and 1536/1024 gives "1.5 KB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char pre = ("KMGTPE").charAt(exp-1);
        String format = "%1$s %2$sB";
        
        String value = getDecimalFormat(maxDecimals).format(bytes / Math.pow(unit, exp));
        
        return String.format(format, value, pre);
    }
    
	public static String getFormattedMemory(long bytes, int maxDecimals, MemoryUnit unit) {
		return getFormattedMemory(bytes, maxDecimals, unit, false);
	}
	
    public static String getFormattedMemory(long bytes, int maxDecimals, MemoryUnit unit, boolean convertLowerValues) {
    	
        // Unless convertLowerValues is set, sizes below one unit stay in bytes. For 500 bytes with
        // KB this gives "500 Bytes"; with the flag set it gives 500/1024, shown as "0.49 KB" at
        // two decimals.
        if (!convertLowerValues && bytes < unit.getValue()) {
        	return bytes + " Bytes";
        }
        
        double retVal = (double) bytes / unit.getValue();
        
        return getDecimalFormat(maxDecimals).format(retVal) + " " + unit.name();
    }
}
