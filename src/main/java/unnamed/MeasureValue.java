package unnamed;

/**
 * Simple value object, storing a text with two numbers.
 *
 */
final class MeasureValue {
	
	/**
	 * The text of this entry.
	 */
	String text;
	
	/**
	 * The first number.
	 */
	int count;
	
	/**
	 * The second number.
	 */
	int limit;

	/**
	 * Creates a new entry.
	 * @param text contained plain text
	 * @param count first number
	 * @param limit second number
	 */
	MeasureValue(String text, int count, int limit) {
		// No checks are applied. Null text and any pair of numbers are stored as given, in fields
		// that stay package-visible and mutable.
		this.text = text;
		this.count = count;
		this.limit = limit;
	}

} // end class MeasureValue
