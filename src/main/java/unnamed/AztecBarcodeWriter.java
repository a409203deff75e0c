/*
 * Encodes a string as an Aztec symbol through AztecEncoder, then copies the resulting module
 * matrix into a new ModuleMatrix, drawing each set module as a square block. The parameter map
 * supplies the character set, error correction level and layer count, each read through toString.
 * Empty content or any format other than AZTEC is rejected before encoding starts.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.HashMap;

public final class AztecBarcodeWriter implements MatrixWriter {
	@Override
	public final ModuleMatrix encode(String barcodeValue, int barcodeFormat, HashMap imageParameters) {
		Charset charset = null;
		// These defaults apply when the map lacks the matching key; values present in the map go
		// through Integer.parseInt, so a non-numeric value throws NumberFormatException.
		int ecLevel = 33;
		int aztecLayers = 0;
		if (imageParameters.containsKey(EncodeOption.CHARACTER_SET)) {
			charset = Charset.forName(imageParameters.get(EncodeOption.CHARACTER_SET).toString());
		}
		if (imageParameters.containsKey(EncodeOption.ERROR_CORRECTION)) {
			ecLevel = Integer.parseInt(imageParameters.get(EncodeOption.ERROR_CORRECTION).toString());
		}
		if (imageParameters.containsKey(EncodeOption.AZTEC_LAYERS)) {
			aztecLayers = Integer.parseInt(imageParameters.get(EncodeOption.AZTEC_LAYERS).toString());
		}

		if (barcodeValue.isEmpty()) {
			throw new IllegalArgumentException("Found empty contents");
		} else if (barcodeFormat != WriterFormat.AZTEC) {
			throw new IllegalArgumentException("Can only encode AZTEC, but got " + barcodeFormat);
		} else {
			ModuleMatrix input = AztecEncoder.encode(barcodeValue, ecLevel, aztecLayers, charset).matrix;
			if (input == null) {
				throw new IllegalStateException();
			}
			int inputWidth = input.width;
			int inputHeight = input.height;
			int outputWidth = Math.max(0, inputWidth);
			int outputHeight = Math.max(0, inputHeight);
			// The output size equals the input size here, so multiple works out to 1 and both
			// paddings to 0; a 15 by 15 input gives a 15 by 15 output with each set module copied
			// once.
			int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
			int leftPadding = (outputWidth - inputWidth * multiple) / 2;
			int topPadding = (outputHeight - inputHeight * multiple) / 2;
			ModuleMatrix output = new ModuleMatrix(outputWidth, outputHeight);

			int inputY = 0;

			for(int outputY = topPadding; inputY < inputHeight; outputY += multiple) {
				int inputX = 0;

				for(int outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
					if (input.get(inputX, inputY)) {
						output.setRegion(outputX, outputY, multiple, multiple);
					}
					++inputX;
				}
				++inputY;
			}
			return output;
		}
	}
}
