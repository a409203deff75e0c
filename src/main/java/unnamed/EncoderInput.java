package unnamed;

import com.google.zxing.common.MinimalECIInput;
import java.nio.charset.Charset;

/** The text to encode as characters and ECI switches (ECI values are kept as 256 + ECI). */
final class EncoderInput {
	final int[] chars;
	final int special;
	final SymbolShape shape;
	final int macroMode;

	EncoderInput(String text, Charset charset, int special, SymbolShape shape, int macroMode) {
		MinimalECIInput input = new MinimalECIInput(text, charset, special);
		chars = new int[input.length()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = input.isECI(i) ? 256 + input.getECIValue(i) : input.charAt(i);
		}
		this.special = special;
		this.shape = shape;
		this.macroMode = macroMode;
	}

	boolean isEci(int i) {
		return chars[i] > 255;
	}

	char charAt(int i) {
		return (char)chars[i];
	}

	int eciValue(int i) {
		return chars[i] - 256;
	}

	/** True if n characters without an ECI switch follow from index from on. */
	boolean hasAhead(int from, int n) {
		if (from + n > chars.length) {
			return false;
		}
		for (int i = from; i < from + n; i++) {
			if (isEci(i)) {
				return false;
			}
		}
		return true;
	}
}
