package unnamed;

import javax.swing.JCheckBox;

/**
 * A {@link Counter} which loads its values from {@link JCheckBox}es.
 *
 */
final class CheckBoxFlagsProvider extends Counter {
	
	/**
	 * The checkbox providing bit 1.
	 */
	private JCheckBox check1;
	
	/**
	 * The checkbox providing bit 2.
	 */
	private JCheckBox check2;
	
	/**
	 * The checkbox providing bit 4.
	 */
	private JCheckBox check3;
	
	/**
	 * The checkbox providing bit 8.
	 */
	private JCheckBox check4;
	
	/**
	 * Instantiates a new provider of the current displayed contents.
	 * @param check1 checkbox providing bit 1
	 * @param check2 checkbox providing bit 2
	 * @param check3 checkbox providing bit 4
	 * @param check4 checkbox providing bit 8
	 */
	CheckBoxFlagsProvider(JCheckBox check1, JCheckBox check2, JCheckBox check3, JCheckBox check4) {
		super();
		this.check1 = check1;
		this.check2 = check2;
		this.check3 = check3;
		this.check4 = check4;
	}

	/**
	 * Reads the checkbox bitmap currently set as integer.
	 * @return bitmask value, uses bit mapping for status set: (1, 2, 4, 8)
	 */
	@Override
	public final int getValue() {
		// Each box sets its own bit, so the result ranges from 0 to 15. For example, with the
		// first and third boxes checked, 1 | 4 gives 5.
		return (this.check1.isSelected() ? 1 : 0) 
				| (this.check2.isSelected() ? 2 : 0) 
				| (this.check3.isSelected() ? 4 : 0)
				| (this.check4.isSelected() ? 8 : 0);
	}

} // end class CheckBoxFlagsProvider
