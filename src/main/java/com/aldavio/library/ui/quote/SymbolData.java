/*
 * Holds a symbol, its tick listener, and the tick size and decimal count the tick rule gives for
 * it at price zero; rounds prices to that tick.
 */
package com.aldavio.library.ui.quote;

import com.indigo.base.ITickRule;
import com.indigo.base.TickRuleFactory;
import com.indigo.utils.Fields;

class SymbolData{
	private String symbol;
	private double tickSize = .01;
	private int    numOfDec = 2;
	private QuotePricePanel.SymbolTickListener tickerListener;

	public SymbolData(String symbol,QuotePricePanel.SymbolTickListener tickerListener){
		this.symbol = symbol;
		ITickRule tickRule = TickRuleFactory.getTickRule();
		tickSize = tickRule.getTickSize(new Double(0), symbol);
		numOfDec = tickRule.getNumOfDecimals(tickSize);
		this.tickerListener = tickerListener;
	}

	public String getSymbol(){
		return symbol;
	}

	public double getTickSize(){
		return tickSize;
	}

	/**
	 * Snaps to the nearest tick, then formats to numOfDec decimals: with tick 0.01, 123.456 / 0.01
	 * = 12345.6 rounds to 12346, giving 123.46.
	 */
	public Number formatToTickSize(Number doublePrice){
		return Fields.format_double((Math.round(doublePrice.doubleValue()/tickSize) * tickSize) ,numOfDec);
	}

	public QuotePricePanel.SymbolTickListener getTickerListener() {
		return tickerListener;
	}
}
