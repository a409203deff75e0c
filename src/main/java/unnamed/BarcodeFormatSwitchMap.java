/*
 * Builds a table from each BarcodeFormat ordinal to a fixed case number from 1 to 6, so other code
 * can switch on formats by these numbers. Any ordinal not assigned here keeps the array default of
 * 0.
 */
package unnamed;

public final class BarcodeFormatSwitchMap {
	// case index per code type ordinal, used when switching over code types
	public static final int[] CODE_TYPE_SWITCH_MAP = new int[BarcodeFormat.values().length];

	static {
		// A NoSuchFieldError from an absent constant is swallowed, which leaves that slot at 0 and
		// still lets the remaining entries be filled.
		try {
			CODE_TYPE_SWITCH_MAP[BarcodeFormat.GS1_QRCODE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			CODE_TYPE_SWITCH_MAP[BarcodeFormat.QRCODE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			CODE_TYPE_SWITCH_MAP[BarcodeFormat.GS1_DATAMATRIX.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			CODE_TYPE_SWITCH_MAP[BarcodeFormat.DATAMATRIX.ordinal()] = 4;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			CODE_TYPE_SWITCH_MAP[BarcodeFormat.PDF417.ordinal()] = 5;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			CODE_TYPE_SWITCH_MAP[BarcodeFormat.AZTEC.ordinal()] = 6;
		}
		catch (NoSuchFieldError e) {
		}
	}
}
