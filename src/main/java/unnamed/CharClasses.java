/*
 * Static tests of one character against the ASCII ranges of the C40, Text, X12 and EDIFACT
 * encodation modes.
 */
package unnamed;

/** Character sets of the Data Matrix encodation modes. */
final class CharClasses {
	private CharClasses() {}

	static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	static boolean isC40Basic(char c) {
		return c == ' ' || isDigit(c) || (c >= 'A' && c <= 'Z');
	}

	static boolean isTextBasic(char c) {
		return c == ' ' || isDigit(c) || (c >= 'a' && c <= 'z');
	}

	static boolean isX12(char c) {
		return c == '\r' || c == '*' || c == '>' || isC40Basic(c);
	}

	/**
	 * Space through caret, ASCII 32 to 94.
	 */
	static boolean isEdifact(char c) {
		return c >= ' ' && c <= '^';
	}
}
