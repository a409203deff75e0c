package unnamed;

/**
 * Text helpers for records: numbers typed in fields and cells, and record text put into HTML or XML.
 */
final class RecordFormatter {
	/**
	 * The int in the text, or the default when the text holds none.
	 */
	static int parseOrDefault(String text, int defaultValue) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The number of labels a cell asks for, or the default.
	 */
	static int countLabels(String cell, int defaultValue) {
		return parseOrDefault(cell, defaultValue);
	}

	/**
	 * The text with the characters that XML and HTML reserve written as entities.
	 */
	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * A record as HTML text, its spaces kept.
	 */
	static String format(String record) {
		return escape(record).replace(" ", "&nbsp;");
	}
}
