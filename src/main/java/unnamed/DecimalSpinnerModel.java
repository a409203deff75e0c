/*
 * Replaces SpinnerNumberModel's stepping so a step past a bound clamps to that bound instead of
 * yielding null, and rounds floating-point results to the decimal places of the current value or
 * step to remove binary rounding noise. The result keeps the Java type of the current value; any
 * integral type other than Long, Integer or Short is narrowed to Byte.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.swing.SpinnerNumberModel;

public class DecimalSpinnerModel extends SpinnerNumberModel
{
	/**
	 * Prints up to 16 fraction digits with no trailing zeros; used only to count decimal places.
	 */
	private DecimalFormat format = new DecimalFormat("0." + "#".repeat(16));

	public DecimalSpinnerModel()
	{
	}

	public DecimalSpinnerModel(final Number value, final Number minimum, final Number maximum, final Number stepSize)
	{
		super(value, (Comparable)minimum, (Comparable)maximum, stepSize);
		if(minimum == null || maximum == null) {
			throw new IllegalArgumentException("minimum and maximum must be non-null");
		}
	}

	@Override
	public Object getNextValue()
	{
		return stepValue(1);
	}

	@Override
	public Object getPreviousValue()
	{
		return stepValue(-1);
	}

	protected Number stepValue(int dir)
	{
		Number value = (Number)getValue();
		Number stepSize = getStepSize();
		Number minimum = (Number)getMinimum();
		Number maximum = (Number)getMaximum();

		final Number nextVal;
		if(value instanceof Float || value instanceof Double) {
			// With value 0.1 and step 0.2 the sum is 0.30000000000000004; both inputs have one
			// decimal, so it rounds to 0.3.
			double newValue = value.doubleValue() + (dir * stepSize.doubleValue());
			// A null bound, as the no-argument constructor leaves it, is no bound.
			double maxVal = maximum == null ? Double.MAX_VALUE : maximum.doubleValue();
			newValue = Math.min(maxVal, Math.max(newValue, minimum == null ? -Double.MAX_VALUE : minimum.doubleValue()));
			int signif = Math.max(countDecimals(value), countDecimals(stepSize)); // get significant figures from value to avoid rounding errors
			// new BigDecimal(double) keeps the exact binary value, and setScale rounds that
			// half-up to the chosen places.
			BigDecimal dec = new BigDecimal(newValue).setScale(signif, RoundingMode.HALF_UP);
			newValue = dec.doubleValue();
			if(value instanceof Double) {
				nextVal = newValue;
			} else {
				nextVal = (float)newValue;
			}
		} else {
			// Integral values step in long arithmetic and are clamped before being narrowed back
			// to the value's type.
			long newValue = value.longValue() + dir * stepSize.longValue();
			long max = maximum == null ? Long.MAX_VALUE : maximum.longValue();
			newValue = Math.min(max, Math.max(newValue, minimum == null ? Long.MIN_VALUE : minimum.longValue()));
			if(value instanceof Long) {
				nextVal = newValue;
			} else if(value instanceof Integer) {
				nextVal = (int)newValue;
			} else if(value instanceof Short) {
				nextVal = (short)newValue;
			} else {
				nextVal = (byte)newValue;
			}
		}
		return nextVal;
	}

	private int countDecimals(Number val)
	{
		String str = this.format.format(val);
		// Counts the characters after the decimal point; 2.25 formats as 2.25 and gives 2.
		return str.length() - 1 - str.indexOf('.');
	}
}
