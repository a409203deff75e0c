package unnamed;

import java.awt.Point;

/**
 * Abstract implementation for barcodes with narrow-to-wide ratio adjustability.
 * Ratio is set to 2.5 by default.
 * 
 */
public abstract class RatioBarcode extends LinearBarcodeWriter {
	/**
	 * The fraction used for scaling the bar/space width. For example, if the wide-to-narrow ratio is 2.2:1 then it is
	 * converted to (22, 10) as a fraction and reduced to (11, 5).
	 */
	Point barRatio = toRatioFraction(2.5F);

	/**
	 * Creates a new ratio barcode.
	 */
	RatioBarcode() {
	}
	
	@Override
	public final boolean isRatioAdjustable() {
		return true;
	}
	
	@Override
	public final void setRatio(float ratio) {
		// The ratio is clamped to 2..3. The cached bars are dropped so the next draw uses the new
		// widths.
		barRatio = toRatioFraction(Math.max(2, Math.min(3, ratio)));
		bars = null;
	}
	
	/**
	 * Represents the ratio as a fraction reduced by the largest common divisor of 10 and the scaled ratio.
	 */
	private static Point toRatioFraction(float ratio) {
		// Example: 2.5 gives denominator 25. The largest divisor shared with 10 is 5, so the
		// result is (5, 2), with x the wide part and y the narrow part.
		int numerator = 10, denominator = Math.round(ratio * 10);
		
		// Only divisors of 10 are tried, from largest down, so one division fully reduces the
		// fraction.
		for (int i = numerator; i > 1; i--) {
			if ((numerator % i) == 0 && (denominator % i) == 0) {
				numerator = numerator / i;
				denominator = denominator / i;
				break;
			}
		}
		return new Point(denominator, numerator);
	}
}
