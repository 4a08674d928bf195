package de.fh.game.GUI;

import javafx.scene.control.Label;

/**
 * a label that automatically cuts the label text to display only a specified number of decimal places<br>
 * use {@link #setText(double)} to update the label contens
 */
public class RoundedLabel extends Label{

	private int fractionalPortion;

	/**
	 * create a new label
	 * 
	 * @param value
	 *     the value of the label
	 * @param fractionalPortion
	 *     the number of displayed digits after the comma
	 */
	public RoundedLabel(double value, int fractionalPortion) {
		this(value, "", fractionalPortion);
	}

	/**
	 * create a new label
	 * 
	 * @param value
	 *     the value of the label
	 * @param text
	 *     a text postfix that should be appended to the label (not included in the {@link #setText(double)} call)
	 * @param fractionalPortion
	 *     the number of displayed digits after the comma
	 */
	public RoundedLabel(double value, String text,  int fractionalPortion) {
		super(round(value, fractionalPortion) + text);
		this.fractionalPortion = fractionalPortion;
	}

	/**
	 * update the label contents to display the new number with the right number of decimal places
	 * 
	 * @param value
	 *     the new value that the label should display
	 */
	public void setText(double value) {
		this.setText(round(value, fractionalPortion) + "");
	}

	/**
	 * update the label contents to display the new number with the right number of decimal places and a postfix text
	 * 
	 * @param value
	 *     the new value that the label should display
	 * @param text
	 *     a text postfix that should be appended to the label (not included in the {@link #setText(double)} call)
	 */
	public void setText(double value, String text) {
		this.setText(round(value, fractionalPortion) + "" + text);
	}

	/**
	 * fractionalPortion[0..x] 0 = no digits after the comma; 1 = max 1 digit after the comma; ...
	 * 
	 * @param value
	 * @param fractionalPortion
	 * @return
	 */
	private static double round(double value, int fractionalPortion) {
		if (fractionalPortion < 0) throw new RuntimeException("fractionalPortion can't be < 0");
		if (fractionalPortion == 0) return (long) value;
		if (Integer.toString(fractionalPortion).length() >= Double.toString(fractionOf(value)).length()-2)
			return value;
		double f = Math.pow(10, fractionalPortion);
		return Math.floor(value) + (Math.round((value - Math.floor(value))*f) / f);
	}

	/**
	 * get the fraction (after the comma) portion of a floating point number
	 * 
	 * @param value
	 * @return
	 */
	private static double fractionOf(double value) {
		return value-Math.floor(value);
	}
}
