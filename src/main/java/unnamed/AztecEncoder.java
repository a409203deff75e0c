package unnamed;

import com.google.zxing.aztec.encoder.Encoder;
import java.nio.charset.Charset;

/** Aztec symbol through ZXing's encoder; layers 0 chooses the size, negative layers are compact. */
final class AztecEncoder {
	public final ModuleMatrix matrix;

	private AztecEncoder(ModuleMatrix matrix) {
		this.matrix = matrix;
	}

	static AztecEncoder encode(String content, int eccPercent, int layers, Charset charset) {
		return new AztecEncoder(new ModuleMatrix(Encoder.encode(content, eccPercent, layers, charset).getMatrix()));
	}
}
