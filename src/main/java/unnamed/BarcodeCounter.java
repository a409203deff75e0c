package unnamed;

/**
 * The records of the serial-number dialog: the numbers from one value to another in steps (down
 * when the end lies below the start), each repeated, zero-padded to a length, between a prefix and
 * a suffix.
 */
final class BarcodeCounter {
	/** The most records the dialog makes. */
	static final int MAX_RECORDS = 100000;

	private final long from;
	private final long step;
	private final int copies;
	private final String prefix;
	private final String suffix;
	private final int length;
	/** The number of records; 0 when they would be more than MAX_RECORDS. */
	final int count;

	BarcodeCounter(long from, long to, int step, int copies, String prefix, String suffix, int length) {
		this.from = from;
		this.step = (to < from) ? -step : step;
		this.copies = copies;
		this.prefix = prefix;
		this.suffix = suffix;
		this.length = length;
		long records = (Math.abs(to - from) / step + 1) * copies;
		count = (records > MAX_RECORDS) ? 0 : (int) records;
	}

	String getRecord(int index) {
		String number = Long.toString(from + index / copies * step);
		return prefix + "0".repeat(Math.max(0, length - number.length())) + number + suffix;
	}

	/**
	 * Whether the type takes the first and the last record, the shortest and the longest.
	 */
	boolean isSuitable(BarcodeType type) {
		try {
			type.createRenderer().encode(getRecord(0), true, false);
			type.createRenderer().encode(getRecord(count - 1), true, false);
			return true;
		} catch (BarcodeException e) {
			return false;
		}
	}
}
