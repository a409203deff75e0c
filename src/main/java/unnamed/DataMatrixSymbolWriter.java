package unnamed;

import com.google.zxing.datamatrix.DataMatrixWriter;
import java.util.HashMap;

/** Data Matrix through ZXing; a width and height of 0 give one bit per module. */
public final class DataMatrixSymbolWriter implements MatrixWriter {
	@Override
	public final ModuleMatrix encode(String content, int format, HashMap hints) {
		return new ModuleMatrix(new DataMatrixWriter().encode(content, com.google.zxing.BarcodeFormat.DATA_MATRIX, 0, 0, EncodeOption.toHints(hints)));
	}
}
