package unnamed;

/** Thrown when a content cannot be encoded as the chosen barcode. */
public final class BarcodeException extends Exception {
    public BarcodeException(String message) {
        super(message);
    }
}
