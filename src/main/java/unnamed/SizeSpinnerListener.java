package unnamed;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A {@link ChangeListener} attached to two {@link JSpinner}s, reading them
 * directly to compute the resulting total size and display it in two {@link JLabel}s.
 *
 */
final class SizeSpinnerListener implements ChangeListener {
	
	/**
	 * Label showing the computed total width.
	 */
	private JLabel widths;
	
	/**
	 * Label showing the computed total height.
	 */
	private JLabel heights;
	
	/**
	 * The horizontal resolution spinner (dpi).
	 */
	private JSpinner resolutionX;
	
	/**
	 * The vertical resolution spinner (dpi).
	 */
	private JSpinner resolutionY;
	
	/**
	 * The settings supplying the horizontal and vertical scale factors.
	 */
	private LabelSection data;

	/**
	 * Creates a new listener, attached to spinners controlling the horizontal
	 * and vertical resolution.
	 * @param widths label displaying the computed total width
	 * @param heights label displaying the computed total height
	 * @param resolutionX horizontal resolution spinner
	 * @param resolutionY vertical resolution spinner
	 * @param data settings supplying the scale factors
	 */
	SizeSpinnerListener(JLabel widths, JLabel heights, JSpinner resolutionX, 
			JSpinner resolutionY, LabelSection data) {
		this.widths = widths;
		this.heights = heights;
		this.resolutionX = resolutionX;
		this.resolutionY = resolutionY;
		this.data = data;
	}

	/**
	 * Method called if the horizontal or vertical resolution has changed.
	 * Updates the widths and heights indicators appropriately.
	 */
	@Override
	public final void stateChanged(ChangeEvent evt) {
		// Both spinners are read again whenever either one changes, so the same listener can be
		// attached to both.
		Dimension size = computeDimension();
		widths.setText(Messages.formatNumber(size.width));
		heights.setText(Messages.formatNumber(size.height));
	}
	
	/**
	 * Reads the resolutions currently shown in the {@link JSpinner}s.
	 * @return the number spinners settings as a {@link Point},
	 * as (horizontal dpi, vertical dpi)
	 */
	final Point readSpinners() {
		// The spinner models must hold Integer values. Any other type throws ClassCastException,
		// and a null value throws on unboxing.
		return new Point((Integer) this.resolutionX.getValue(), 
				(Integer) this.resolutionY.getValue());
	}
	
	/**
	 * Scales the spinner values by the settings' factors, divided by 25.4,
	 * and rounds the results.
	 * @return calculated size as {@link Dimension}
	 */
	final Dimension computeDimension() {
		Point pos = readSpinners();
		// For example, factor 100 at 2 dpi gives 200 / 25.4 = 7.87, which rounds to 8.
		// Factor 10 at 1 dpi gives 0.39, which rounds to 0.
		return new Dimension(Math.round((float) (data.width * pos.x / 25.4)), 
				Math.round((float) (data.height * pos.y / 25.4)));
	}

} // end class SizeSpinnerListener
