package unnamed;

/** The symbologies a MatrixWriter encodes. */
public final class WriterFormat {
	public static final int QR_CODE = 1, DATA_MATRIX = 2, PDF_417 = 3, AZTEC = 4;

	private WriterFormat() {}
}
