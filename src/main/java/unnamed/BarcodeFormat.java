package unnamed;

/** The 2D barcode formats; id is stored in label files. */
public enum BarcodeFormat {
	QRCODE(1, "QR Code"),
	DATAMATRIX(2, "Data Matrix"),
	PDF417(3, "PDF417"),
	AZTEC(4, "Aztec"),
	GS1_QRCODE(5, "GS1 QR Code"),
	GS1_DATAMATRIX(6, "GS1 Data Matrix");

	public final int id;
	public final String displayName;

	BarcodeFormat(int id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public final boolean isGs1() {
		return this == GS1_QRCODE || this == GS1_DATAMATRIX;
	}

	/** GS1 formats offer only the FNC1 marker and no charset option. */
	public final boolean usesSingleOption() {
		return isGs1();
	}

	public static BarcodeFormat fromId(int id) {
		for (BarcodeFormat format : values()) {
			if (format.id == id) {
				return format;
			}
		}
		throw new IllegalArgumentException("Unknown barcode format: " + id);
	}

	@Override public final String toString() {
		return displayName;
	}
}
