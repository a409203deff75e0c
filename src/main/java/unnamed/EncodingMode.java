package unnamed;

/** Data Matrix encodation modes; each value is one more than its table index. */
final class EncodingMode {
	static final int ASCII = 1, C40 = 2, TEXT = 3, X12 = 4, EDIFACT = 5, BASE256 = 6;

	private EncodingMode() {}

	static int[] values() {
		return new int[]{ASCII, C40, TEXT, X12, EDIFACT, BASE256};
	}
}
