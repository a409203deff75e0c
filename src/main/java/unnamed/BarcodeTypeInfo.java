package unnamed;

/** Answers which options the barcode dialog offers for a type, from a writer of that type. */
final class BarcodeTypeInfo {
    private final LinearBarcodeWriter writer;

    private BarcodeTypeInfo(LinearBarcodeWriter writer) {
        this.writer = writer;
    }

    static BarcodeTypeInfo forType(BarcodeType type) {
        return new BarcodeTypeInfo(type.createRenderer());
    }

    boolean hasChecksum() {
        return writer.hasChecksum();
    }

    boolean hasAddOn() {
        return writer.supportsAddOn();
    }

    boolean hasHumanText() {
        return writer.isTextSeparated();
    }

    boolean hasSpacing() {
        return writer.isRatioAdjustable();
    }

    boolean supportsExtraText() {
        return writer.isTextSeparated();
    }
}
