package unnamed;

/** QR Code error correction levels, in the order of the option index. */
public enum QrErrorCorrection {
	L, M, Q, H
}
