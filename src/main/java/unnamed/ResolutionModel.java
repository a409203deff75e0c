package unnamed;

/**
 * A class extending the decimal spinner model, stepping between the fixed
 * values 0, 203, 300, 600 and the maximum of 9600.
 *
 */
public final class ResolutionModel extends DecimalSpinnerModel {

	/**
	 * Creates a new spinner number controller starting at 0, with a maximum of 9600.
	 */
	ResolutionModel() {
		super(0, 0, 9600, 1);
	}

	/**
	 * Steps the number to the next fixed value in either positive or negative direction.
	 * @param dir {@code > 0} to advance, otherwise to go back
	 * @return the next fixed value (0, 203, 300, 600, or the maximum)
	 * in the given direction from the current value
	 */
	@Override
	public final Number stepValue(int dir) {
		// This reads the overridden getValue, so a stored 1 to 202 already starts from 0.
		int value = (int) getValue();
		if (dir > 0) {
			if (value < 203) {
				value = 203;
			} else if (value < 300) {
				value = 300;
			} else if (value < 600) {
				value = 600;
			} else {
				// Above 600, stepping forward jumps straight to the maximum, and it stays there
				// when already at the maximum.
				value = (Integer) super.getMaximum();
			}
		} else {
			// For example, 450 steps back to 300 and forward to 600.
			if (value > 600) {
				value = 600;
			} else if (value > 300) {
				value = 300;
			} else if (value > 203) {
				value = 203;
			} else {
				value = 0;
			}
		}
		return value;
	}

	/**
	 * Reports values between 1 and 202 as 0.
	 * @return entered number, or 0 if it lies between 1 and 202
	 */
	@Override
	public final Object getValue() {
		int value = (int) super.getValue();
		// Every nonzero value below 203, including negatives, is reported as 0. The stored value
		// itself stays unchanged.
		return (value != 0 && value < 203 ? 0 : value);
	}

} // end class ResolutionModel
