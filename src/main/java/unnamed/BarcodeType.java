/*
 * Lists the linear barcode types, each with a stored number, a display name and a shorter label.
 * It maps a stored number back to a type and hands out a fresh writer per call. ISBN-13 and ISMN
 * share the EAN13 class, told apart only by the pattern each passes in.
 */
package unnamed;

/** The linear barcode types offered for Barcode1D; id is stored in files. */
public enum BarcodeType {
    CODE128(1, "Code 128 (Auto)", "Code 128"),
    CODE128A(2, "Code 128 (A)", "Code 128 A"),
    CODE128B(3, "Code 128 (B)", "Code 128 B"),
    EAN128(4, "GS1-128 (EAN 128)", "EAN 128"),
    PZN(5, "PZN (7)", "PZN"),
    PZN8(6, "PZN8", "PZN8"),
    ISBN13(7, "ISBN-13", "ISBN-13"),
    ISMN(8, "ISMN", "ISMN"),
    UPCE(9, "UPC-E", "UPC-E"),
    CODABAR(10, "Codabar", "Codabar"),
    CODE11(11, "Code 11", "Code 11");

    final int id;
    final String name;
    final String label;

    BarcodeType(int id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }

    /**
     * An id matching no type falls back to CODE128 instead of throwing, unlike
     * BarcodeFormat.fromId.
     */
    static BarcodeType fromId(int id) {
        for (BarcodeType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return CODE128;
    }

    /** Returns a new writer for this type. */
    LinearBarcodeWriter createRenderer() {
        switch (this) {
            // The pattern accepts 978 or 979 followed by 9 or 10 digits, so 12 or 13 digits in
            // all.
            case ISBN13: return new EAN13("97[89]\\d{9,10}");
            case ISMN: return new EAN13("9790\\d{8,9}");
            case UPCE: return new UPCE();
            case CODABAR: return new CodabarWriter();
            case CODE11: return new Code11Writer();
            // Code 128, its A and B variants, GS1-128, PZN and PZN8 all reach this writer, which
            // receives the type itself.
            default: return new ZxingLinearWriter(this);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
