/*
 * Round-trips 2D barcode items with the 1D test's paint and decode helpers, using a 40 x 40 mm
 * item on a 500 x 500 px image. The tests check that each format decodes to its content and that
 * GS1 Data Matrix carries FNC1, as its symbology identifier shows. They also check that content a
 * fixed size or the GS1 rules cannot hold paints the label box. A last test checks that an
 * automatic PDF417 size survives writing and reading the item.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import org.junit.jupiter.api.Test;

class Barcode2DTest {

	/** Paints a 2D item made as a loaded label makes it onto a 10 px/mm image. */
	private static BufferedImage paint(BarcodeFormat format, String content) {
		return paint(format, content, 0);
	}

	/** With a Data Matrix size index (0: automatic). */
	private static BufferedImage paint(BarcodeFormat format, String content, int dataMatrixSize) {
		Drawable item = Drawable.createShape(7);
		// Property 620 takes the Data Matrix size index and is set before the format and the
		// content.
		item.setProperty(620, dataMatrixSize);
		item.setBounds(5, 5, 40, 40);
		item.setProperty(600, format);
		item.setProperty(100, content);
		item.reset();
		// The bounds run from 50 to 450 px at 10 px/mm, inside the 500 px image.
		return Barcode1DTest.paint(item, 500, 500);
	}

	private static String read(BufferedImage image) throws NotFoundException {
		return decode(image).getText();
	}

	private static Result decode(BufferedImage image) throws NotFoundException {
		return Barcode1DTest.decode(image, Map.of(DecodeHintType.TRY_HARDER, true));
	}

	@Test
	void everyFormatReadsBackAsItsContent() throws Exception {
		String text = "Etikett 2D-Code 0123456789";
		assertEquals(text, read(paint(BarcodeFormat.QRCODE, text)));
		assertEquals(text, read(paint(BarcodeFormat.DATAMATRIX, text)));
		assertEquals(text, read(paint(BarcodeFormat.PDF417, text)));
		assertEquals(text, read(paint(BarcodeFormat.AZTEC, text)));
		String gs1 = "123456789012345675";
		// GS1 QR reads back with no added separator, unlike GS1 Data Matrix below.
		assertEquals(gs1, read(paint(BarcodeFormat.GS1_QRCODE, gs1)));
		// ZXing's reader gives the leading FNC1 as GS
		assertEquals("\u001D" + gs1, read(paint(BarcodeFormat.GS1_DATAMATRIX, gs1)));
	}

	@Test
	void gs1DataMatrixCarriesTheFnc1() throws Exception {
		String gs1 = "123456789012345675";
		// ]d2 marks a Data Matrix that starts with FNC1 and ]d1 one without, so the same digits as
		// plain Data Matrix carry no FNC1.
		assertEquals("]d2", symbology(paint(BarcodeFormat.GS1_DATAMATRIX, gs1, 0)));
		assertEquals("]d1", symbology(paint(BarcodeFormat.DATAMATRIX, gs1, 0)));
		// fixed sizes: 32 x 8 holds the FNC1 and 18 digits; 14 x 14 does not and shows the label box
		assertEquals("]d2", symbology(paint(BarcodeFormat.GS1_DATAMATRIX, gs1, 12)));
		// Size index 3 is the 14 x 14 symbol, which cannot hold the FNC1 and 18 digits.
		BufferedImage tooSmall = paint(BarcodeFormat.GS1_DATAMATRIX, gs1, 3);
		assertThrows(NotFoundException.class, () -> decode(tooSmall));
		// Pixel 150,150 is the quarter point of the 400 x 400 px bounds starting at 50,50.
		assertNotEquals(Color.WHITE.getRGB(), tooSmall.getRGB(150, 150));
	}

	private static Object symbology(BufferedImage image) throws NotFoundException {
		return decode(image).getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER);
	}

	@Test
	void invalidGs1ContentPaintsTheLabelBox() {
		// ABC does not start with a numeric application identifier, so it fails as GS1 content.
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
		// A fresh item reads the bytes the first item wrote, so only what write stores reaches it.
		item.write(new CompactDataOutput(bytes));
		Drawable loaded = Drawable.createShape(7);
		loaded.read(new CompactDataInput(new ByteArrayInputStream(bytes.toByteArray())), 6.9f);
		// A CellSize of 0 by 0 is what the test expects for an automatic size after loading.
		assertEquals(new CellSize(0, 0), loaded.getProperty(630));
	}
}
