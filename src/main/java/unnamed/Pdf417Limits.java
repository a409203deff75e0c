package unnamed;

/** The column and row ranges a PDF417 symbol may take. */
public final class Pdf417Limits {
	final int minCols, maxCols, minRows, maxRows;

	public Pdf417Limits(int minCols, int maxCols, int minRows, int maxRows) {
		this.minCols = minCols;
		this.maxCols = maxCols;
		this.minRows = minRows;
		this.maxRows = maxRows;
	}
}
