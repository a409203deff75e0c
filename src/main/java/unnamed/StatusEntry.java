package unnamed;

/**
 * An entry of the field combos of the import wizards: its index in the list and the text shown.
 */
final class StatusEntry {
	final int id;
	final String text;

	StatusEntry(int id, String text) {
		this.id = id;
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
