/*
 * Stand-in for the host platform's tick rule (com.indigo.base.ITickRule), which is not available.
 */
package com.indigo.base;

public interface ITickRule {

    double getTickSize(Double price, String symbol);

    int getNumOfDecimals(double tickSize);
}
