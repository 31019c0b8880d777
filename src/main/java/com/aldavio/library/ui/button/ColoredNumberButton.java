/*
 * A ColoredButton that shows a Number as text formatted by a NumberFormat, or "..." and a disabled
 * button when the number is null. Without a supplied format it uses the default locale's number
 * format with grouping by three and two to fourteen fraction digits.
 */
package com.aldavio.library.ui.button;

import com.indigo.utils.gui.ColoredButton;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ColoredNumberButton extends ColoredButton {
	private static final long serialVersionUID = 1L;
	private Number value;
	private NumberFormat NUMBER_FORMATTER;
	private static final int DEFAULT_MIN_DECIMALS = 2;
	private static final int DEFAULT_MAX_DECIMAL = 14;
	private static final int DEFAULT_GROUP_SIZE = 3;

	/**
	 * @param enabledBgColor
	 */
	public ColoredNumberButton(Color enabledBgColor) {
		this(enabledBgColor, null);
	}

	/**
	 * @param enabledBgColor
	 */
	public ColoredNumberButton(Color enabledBgColor, NumberFormat fromat) {
		super(enabledBgColor);
		// This runs before the formatter is assigned, which works because the null branch never
		// formats.
		this.setNumber(null);
		if (fromat != null) {
			NUMBER_FORMATTER = fromat;
		} else {
			NUMBER_FORMATTER = getDefaultFormat();
		}
	}

	/**
	 * @param format
	 */
	public void setFormat(NumberFormat format) {
		NUMBER_FORMATTER = format;
	}

	/**
	 * @return the Number
	 */
	public Number getNumber() {
		return value;
	}

	/**
	 * Set the Number and format it for display
	 * 
	 * @param number
	 */
	public void setNumber(Number number) {
		this.value = number;
		if (number == null) {
			this.setText("...");
			this.setEnabled(false);
		} else {
			// The value goes through doubleValue, so under US-style formatting 1234.5 shows as
			// 1,234.50 with the default format.
			String amount = formatLimitPrice(number.doubleValue());
			this.setText(amount);
			this.setEnabled(true);
		}
	}

	public String formatLimitPrice(double value) {
		return NUMBER_FORMATTER.format(value);
	}

	private NumberFormat getDefaultFormat() {
		DecimalFormat fomat = (DecimalFormat) NumberFormat.getNumberInstance();
		fomat.setGroupingUsed(true);
		fomat.setGroupingSize(DEFAULT_GROUP_SIZE);
		fomat.setMinimumFractionDigits(DEFAULT_MIN_DECIMALS);
		fomat.setMaximumFractionDigits(DEFAULT_MAX_DECIMAL);
		return fomat;
	}

}
