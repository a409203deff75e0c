package unnamed;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.HashMap;

/** QR Code through ZXing; a width and height of 0 give one bit per module. */
public final class QrSymbolWriter implements MatrixWriter {
	@Override
	public final ModuleMatrix encode(String content, int format, HashMap hints) throws WriterException {
		return new ModuleMatrix(new QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0, EncodeOption.toHints(hints)));
	}
}
