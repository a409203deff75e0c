package unnamed;

import com.google.zxing.EncodeHintType;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import java.util.EnumMap;
import java.util.Map;

/** Options passed to a MatrixWriter; each stands for the ZXing hint of the same name. */
public enum EncodeOption {
	MARGIN, GS1_FORMAT, CHARACTER_SET, QR_VERSION, ERROR_CORRECTION, MIN_SIZE, MAX_SIZE,
	DATA_MATRIX_SHAPE, DATA_MATRIX_COMPACT, PDF417_DIMENSIONS, AZTEC_LAYERS;

	/** Converts the options into ZXing hints; ZXing parses the other values by toString. */
	static Map<EncodeHintType, Object> toHints(Map<?, ?> options) {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		for (Map.Entry<?, ?> option : options.entrySet()) {
			Object value = option.getValue();
			if (value instanceof SymbolShape) {
				value = SymbolShapeHint.valueOf(value.toString());
			} else if (value instanceof SymbolSize) {
				value = ((SymbolSize)value).dimension;
			}
			hints.put(EncodeHintType.valueOf(((EncodeOption)option.getKey()).name()), value);
		}
		return hints;
	}
}
