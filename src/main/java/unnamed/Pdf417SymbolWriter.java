/*
 * Encodes content as a PDF417 module matrix with ZXing's PDF417 encoder. The hints supply the
 * column and row limits, an optional character set and the error correction level. The encoder's
 * matrix, scaled to one module per column and four per row, is copied into a BitMatrix upside down
 * and wrapped in a ModuleMatrix.
 */
package unnamed;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.PDF417;
import java.nio.charset.Charset;
import java.util.HashMap;

/** PDF417 through ZXing's encoder, unrotated, with rows four modules high. */
public final class Pdf417SymbolWriter implements MatrixWriter {
	@Override
	public final ModuleMatrix encode(String content, int format, HashMap hints) throws WriterException {
		PDF417 encoder = new PDF417();
		// The hints must hold a Pdf417Limits under this key; without one, limits is null and the
		// next line throws a NullPointerException.
		Pdf417Limits limits = (Pdf417Limits)hints.get(EncodeOption.PDF417_DIMENSIONS);
		// ZXing takes the maximum before the minimum for each axis, so the fields are passed in
		// that order rather than in the order they are declared.
		encoder.setDimensions(limits.maxCols, limits.minCols, limits.maxRows, limits.minRows);
		if (hints.containsKey(EncodeOption.CHARACTER_SET)) {
			encoder.setEncoding(Charset.forName(hints.get(EncodeOption.CHARACTER_SET).toString()));
		}
		// The error correction level arrives as any object whose string form is a number; a
		// missing or non-numeric hint fails here.
		encoder.generateBarcodeLogic(content, Integer.parseInt(hints.get(EncodeOption.ERROR_CORRECTION).toString()));
		// the scaled matrix holds the rows bottom up
		byte[][] rows = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
		BitMatrix bits = new BitMatrix(rows[0].length, rows.length);
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[0].length; x++) {
				// y counts from the top of the BitMatrix, so output row 0 reads the last scaled
				// row: with 12 rows, y = 0 reads rows[11].
				if (rows[rows.length - 1 - y][x] == 1) {
					bits.set(x, y);
				}
			}
		}
		return new ModuleMatrix(bits);
	}
}
