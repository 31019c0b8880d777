/*
 * Carries routing parameters as a plain mutable holder with no validation or derived values: a
 * quantity, execution, percent-of and rounding options as ints, a total value of shares and a
 * quantity strategy.
 */
package com.aldavio.library.orderrouting.symbol;

import com.indigo.utils.QuantityStrategy;

public class RoutingOptionsBean {
	private double quantity;
	private int execOption;
	private int percentOf;
	private int roundingOption;
	private double totalValueShares;
	private QuantityStrategy quantityStrategy;
	/**
	 * Leaves every field at its Java default, 0 or null, to be filled through the setters.
	 */
	public RoutingOptionsBean() {
		
	}
	/**
	 * Each argument is stored as given, with no range check on the quantities or the int options.
	 */
	public RoutingOptionsBean(double quantity, int execOption, int percentOf, int roundingOption, double totalValueShares, QuantityStrategy quantityStrategy) {
		this.quantity = quantity;
		this.execOption = execOption;
		this.roundingOption = roundingOption;
		this.percentOf = percentOf;
		this.totalValueShares=totalValueShares;
		this.quantityStrategy = quantityStrategy;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public int getPercentOf() {
		return percentOf;
	}
	public void setPercentOf(int percentOf) {
		this.percentOf = percentOf;
	}
	public int getExecOption() {
		return execOption;
	}
	public void setExecOption(int execOption) {
		this.execOption = execOption;
	}
	public int getRoundingOption() {
		return roundingOption;
	}
	public void setRoundingOption(int roundingOption) {
		this.roundingOption = roundingOption;
	}
	public double getTotalValueShares() {
		return this.totalValueShares;
	}
	public void setTotalValueShares(double totalValueShares) {
		this.totalValueShares = totalValueShares;
	}
	public QuantityStrategy getQuantityStrategy() {
		return quantityStrategy;
	}
	public void setQuantityStrategy(QuantityStrategy quantityStrategy) {
		this.quantityStrategy = quantityStrategy;
	}
	
}
