package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import org.junit.jupiter.api.Test;

class Barcode2DTest {

	/** Paints a 2D item made as a loaded label makes it onto a 10 px/mm image. */
	private static BufferedImage paint(BarcodeFormat format, String content) {
		Drawable item = Drawable.createShape(7);
		item.setBounds(5, 5, 40, 40);
		item.setProperty(600, format);
		item.setProperty(100, content);
		item.reset();
		BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 500, 500);
		g.scale(10, 10);
		item.paint(g, new PrintContext());
		g.dispose();
		return image;
	}

	private static String read(BufferedImage image) throws NotFoundException {
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		return new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, true)).getText();
	}

	@Test
	void everyFormatReadsBackAsItsContent() throws Exception {
		String text = "Etikett 2D-Code 0123456789";
		assertEquals(text, read(paint(BarcodeFormat.QRCODE, text)));
		assertEquals(text, read(paint(BarcodeFormat.DATAMATRIX, text)));
		assertEquals(text, read(paint(BarcodeFormat.PDF417, text)));
		assertEquals(text, read(paint(BarcodeFormat.AZTEC, text)));
		String gs1 = "123456789012345675";
		assertEquals(gs1, read(paint(BarcodeFormat.GS1_QRCODE, gs1)));
		assertEquals(gs1, read(paint(BarcodeFormat.GS1_DATAMATRIX, gs1)));
	}

	@Test
	void invalidGs1ContentPaintsTheLabelBox() {
		BufferedImage image = paint(BarcodeFormat.GS1_DATAMATRIX, "ABC");
		assertThrows(NotFoundException.class, () -> read(image));
		// the box's diagonal runs through the quarter point of the bounds
		assertNotEquals(Color.WHITE.getRGB(), image.getRGB(150, 150));
	}

	@Test
	void automaticPdf417SizeStaysAutomaticAfterSaveAndLoad() throws Exception {
		Drawable item = Drawable.createShape(7);
		item.setProperty(600, BarcodeFormat.PDF417);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		item.write(new CompactDataOutput(bytes));
		Drawable loaded = Drawable.createShape(7);
		loaded.read(new CompactDataInput(new ByteArrayInputStream(bytes.toByteArray())), 6.9f);
		assertEquals(new CellSize(0, 0), loaded.getProperty(630));
	}
}
