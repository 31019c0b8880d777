package com.aldavio.library.security.exchange.data;

import com.aldavio.library.security.exchange.ExchangeProtection;

/*
 * Used where the application needs to configure exchanges with their basic details.
 */
@SuppressWarnings("nls")
public final class ExchangeConfigData {

	private Exchange exchange;

	/**
	 * Constructs an instance of ExchangeConfigData.
	 * 
	 * @param exchangeProtection
	 * @throws Exception
	 *             in case exchangeProtection is null i.e. instance is being
	 *             created outside of the library
	 */
	public ExchangeConfigData(ExchangeProtection exchangeProtection) throws Exception {
		// Any non-null protection object is accepted here.
		if (exchangeProtection == null) {
			throw new Exception("Outside of Northwind Library creation of ExchangeConfigData instance is not possible");
		}
		// Set the time zone first, then opening, then closing: each time setter reads the zone,
		// and the closing setter compares with the opening calendar.
		exchange = new Exchange();
	}

	/**
	 * Sets the name for this exchange. The name is also used as the key of
	 * the exchange.
	 * 
	 * @param exchangeName
	 */
	public final void setExchangeName(String exchangeName) {
		exchange.setExchangeName(exchangeName);
	}

	/**
	 * Sets the opening time for this exchange.
	 * 
	 * @param openingTime
	 */
	public final void setOpeningTime(String openingTime) {
		exchange.setOpeningTime(openingTime);
	}

	/**
	 * Sets the closing time for this exchange.
	 * 
	 * @param closingTime
	 */
	public final void setClosingTime(String closingTime) {
		exchange.setClosingTime(closingTime);
	}

	/**
	 * Sets the time zone of the exchange. If the name is not a valid time
	 * zone, the default time zone is used.
	 * 
	 * @param timeZoneName
	 */
	public final void setTimeZoneName(String timeZoneName) {
		exchange.setTimeZoneName(timeZoneName);
	}

	public final Exchange getExchangeObject() {
		// Returns the live instance, so later setter calls still change it.
		return exchange;
	}
}
