package unnamed;

import com.google.zxing.EncodeHintType;
import com.google.zxing.datamatrix.DataMatrixWriter;
import java.util.HashMap;
import java.util.Map;

/** Data Matrix through ZXing; a width and height of 0 give one bit per module. */
public final class DataMatrixSymbolWriter implements MatrixWriter {
	@Override
	public final ModuleMatrix encode(String content, int format, HashMap hints) {
		Map<EncodeHintType, Object> zxingHints = EncodeOption.toHints(hints);
		// ZXing reads GS1_FORMAT (the leading FNC1) only in its compact encoder.
		if (Boolean.TRUE.equals(hints.get(EncodeOption.GS1_FORMAT)))
			zxingHints.put(EncodeHintType.DATA_MATRIX_COMPACT, Boolean.TRUE);
		return new ModuleMatrix(new DataMatrixWriter().encode(content, com.google.zxing.BarcodeFormat.DATA_MATRIX, 0, 0, zxingHints));
	}
}
