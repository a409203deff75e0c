/*
 * Holds the settings for one barcode render: format, content, charset, quiet zone and per-format
 * size and error correction values. It also precomputes static module-size tables for QR,
 * DataMatrix and Aztec. Each setter rejects out-of-range values with IllegalArgumentException
 * before storing, but the public fields can also be written directly without those checks.
 * isEncodable tests the content against the chosen charset, and clone gives a shallow copy.
 */
package unnamed;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public final class BarcodeWriterOptions implements Cloneable {
	/**
	 * Map.of builds an immutable map, so any attempt to modify it throws
	 * UnsupportedOperationException.
	 */
	public static final Map<BarcodeFormat, Integer> DEFAULT_QUIET_ZONES = Map.of(
			BarcodeFormat.QRCODE, 4,
			BarcodeFormat.DATAMATRIX, 1,
			BarcodeFormat.PDF417, 2,
			BarcodeFormat.AZTEC, 0,
			BarcodeFormat.GS1_QRCODE, 4,
			BarcodeFormat.GS1_DATAMATRIX, 1
	);
	public static final CellSize[] qrSizes           = new CellSize[40];
	public static final CellSize[] dataMatrixSizes   = new CellSize[DataMatrixSymbolInfo.SYMBOLS.length];
	public static final CellSize[] aztecSizes        = new CellSize[32];

	static {
		int size;
		// QR versions 1..40 grow by 4 modules per version, starting at 21
		for (int i = qrSizes.length - 1; i >= 0; i--) {
			// Index 0 gives 21 by 21 and index 39 gives 21 + 156 = 177 by 177.
			size = 21 + 4 * i;
			qrSizes[i] = new CellSize(size, size);
		}
		int i = DataMatrixSymbolInfo.SYMBOLS.length - 1;
		DataMatrixSymbolInfo[] symbols = DataMatrixSymbolInfo.SYMBOLS;
		for ( ; i >= 0; i--) {
			dataMatrixSizes[i] = new CellSize(symbols[i].getSymbolWidth(), symbols[i].getSymbolHeight());
		}
		// Sorting uses CellSize.compareTo, ordering by width and then height, so positions in this
		// table no longer follow the SYMBOLS order.
		Arrays.sort(dataMatrixSizes);
		CellSize[] aztecEcSizes = new CellSize[] {
				new CellSize(15, 15),
				new CellSize(19, 19),
				new CellSize(23, 23),
				new CellSize(27, 27)
		};
		// Each side is size + 4*i, where size starts at 19 and grows by 2 at indexes 4, 11, 19 and
		// 26: index 0 is 19, index 3 is 31, index 4 is 21 + 16 = 37 and index 31 is 27 + 124 =
		// 151.
		size = 19;
		for (i = 0; i != aztecSizes.length; i++) {
			// extra 2 modules at the layer counts where another reference grid line is added
			if ((i == 4) || (i == 11) || (i == 19) || (i == 26)) {
				size += 2;
			}
			aztecSizes[i] = new CellSize(size + (i << 2), size + (i << 2));
		}
	}

	public BarcodeFormat format         = BarcodeFormat.QRCODE;
	public String content               = "ABCD... 01234";
	public Charset charset              = null;
	/**
	 * Starts at 1 module; DEFAULT_QUIET_ZONES is not applied anywhere in this class.
	 */
	public int    quietZone             = 1;
	public int    qrVersion             = 0;
	public int    qrEccLevel            = 1;
	public int    dataMatrixSizeIndex   = 0;
	public int    dataMatrixShape       = 0;
	public CellSize pdfSize             = new CellSize(0, 0);
	public int    pdfEccLevel           = 2;
	public int    aztecSizeIndex        = 0;
	public int    aztecEccLevel         = 23;

	public final void setFormat(BarcodeFormat format) {
		if (format == null) {
			throw new IllegalArgumentException("Code type cannot be null");
		}
		this.format = format;
	}

	public final void setQuietZone(int zoneSize) {
		if (zoneSize < 0) {
			throw new IllegalArgumentException("Quiet zone size cannot be negative: " + zoneSize);
		}
		this.quietZone = zoneSize;
	}

	/**
	 * Accepts 0 or 1 through 40, because the inner check lets 0 through even though it fails the
	 * outer range test.
	 */
	public final void setQrVersion(int qrVersion) {
		if (qrVersion <= 0 || qrVersion > 40) {
			if (qrVersion != 0) {
				throw new IllegalArgumentException("Invalid QR Code version: " + qrVersion);
			}
		}
		this.qrVersion = qrVersion;
	}

	public final void setQrEccLevel(int qrEccLevel) {
		if (qrEccLevel < 0 || qrEccLevel > 3) {
			throw new IllegalArgumentException("Invalid QR Code error correction level: " + qrEccLevel);
		}
		this.qrEccLevel = qrEccLevel;
	}

	/**
	 * Accepts 0 through 30, letting 0 through by the same nested check as setQrVersion.
	 */
	public final void setDataMatrixSizeIndex(int dataMatrixSizeIndex) {
		if (dataMatrixSizeIndex <= 0 || dataMatrixSizeIndex > 30) {
			if (dataMatrixSizeIndex != 0) {
				throw new IllegalArgumentException("Invalid DataMatrix size index: " + dataMatrixSizeIndex);
			}
		}
		this.dataMatrixSizeIndex = dataMatrixSizeIndex;
	}

	public final void setDataMatrixShape(int dataMatrixShape) {
		if (!(dataMatrixShape == 0 || dataMatrixShape == 1 || dataMatrixShape == 2)) {
			throw new IllegalArgumentException("Invalid DataMatrix shape: " + dataMatrixShape);
		}
		this.dataMatrixShape = dataMatrixShape;
	}

	/**
	 * Width is the column count, 0 or 1 to 30, and height the row count, 0 or 3 to 90; the two are
	 * checked independently, so (0, 45) is accepted.
	 */
	public final void setPdfSize(CellSize pdfSize) {
		if (pdfSize == null) {
			throw new IllegalArgumentException("PDF417 size cannot be null.");
		}
		if (pdfSize.width <= 0 || pdfSize.width > 30) {
			if (pdfSize.width != 0) {
				throw new IllegalArgumentException("Invalid PDF417 column count: " + pdfSize.width);
			}
		}
		if (pdfSize.height < 3 || pdfSize.height > 90) {
			if (pdfSize.height != 0) {
				throw new IllegalArgumentException("Invalid PDF417 row count: " + pdfSize.height);
			}
		}
		this.pdfSize = pdfSize;
	}

	public final void setPdfEccLevel(int pdfEccLevel) {
		if (pdfEccLevel < 0 || pdfEccLevel > 8) {
			throw new IllegalArgumentException("Invalid PDF417 error correction level: " + pdfEccLevel);
		}
		this.pdfEccLevel = pdfEccLevel;
	}

	/**
	 * Accepts -4 through 32; the inner test for 0 never changes the outcome, since 0 already lies
	 * inside that range.
	 */
	public final void setAztecSizeIndex(int aztecSizeIndex) {
		if (aztecSizeIndex < -4 || aztecSizeIndex > 32) {
			if (aztecSizeIndex != 0) {
				throw new IllegalArgumentException("Invalid Aztec size index: " + aztecSizeIndex);
			}
		}
		this.aztecSizeIndex = aztecSizeIndex;
	}

	public final void setAztecEccLevel(int aztecEccLevel) {
		if (aztecEccLevel < 5 || aztecEccLevel > 95) {
			throw new IllegalArgumentException("Invalid Aztec error correction level: " + aztecEccLevel);
		}
		this.aztecEccLevel = aztecEccLevel;
	}

	/**
	 * Falls back to ISO-8859-1 when no charset is set; a CharacterCodingException, such as a
	 * character the charset cannot map, yields false instead of propagating.
	 */
	public final boolean isEncodable() {
		try {
			(this.charset == null ? StandardCharsets.ISO_8859_1 : this.charset).newEncoder().encode(CharBuffer.wrap(this.content));
		}
		catch(CharacterCodingException e) {
			return false;
		}
		return true;
	}

	@Override
	public final Object clone() {
		try {
			return super.clone();
		}
		catch(Exception e) {
			return null;
		}
	}
}
