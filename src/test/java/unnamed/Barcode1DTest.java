/*
 * Round-trips 1D barcode items. Each test builds a shape item the way a loaded label does and
 * paints it at 10 px/mm onto a white image. ZXing's MultiFormatReader then reads the image back.
 * Code 128 variants, GS1-128, PZN and UPC/EAN types must decode to their content, while invalid
 * content must paint the label box. The package-level paint and decode helpers are shared with the
 * 2D tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;
import org.junit.jupiter.api.Test;

class Barcode1DTest {

	/** Paints a 1D item made as a loaded label makes it onto a 10 px/mm image. */
	private static BufferedImage paint(BarcodeType type, String content) {
		// Shape 1 gets its symbology in property 200 and its content in property 201 before reset
		// is called.
		Drawable item = Drawable.createShape(1);
		item.setBounds(5, 5, 80, 25);
		item.setProperty(200, type);
		item.setProperty(201, content);
		item.reset();
		// The bounds end at 5+80 = 85 mm by 5+25 = 30 mm, which is 850 x 300 px, so a 900 x 350
		// image holds them with a margin.
		return paint(item, 900, 350);
	}

	/** Paints the item onto a white image of the size at 10 px/mm. */
	static BufferedImage paint(Drawable item, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		// After this scale, one unit of item coordinates covers 10 pixels.
		g.scale(10, 10);
		item.paint(g, new PrintContext());
		g.dispose();
		return image;
	}

	private static String read(BufferedImage image) throws NotFoundException {
		// TRY_HARDER makes the reader search the image more thoroughly.
		return read(image, Map.of(DecodeHintType.TRY_HARDER, true));
	}

	private static String read(BufferedImage image, Map<DecodeHintType, ?> hints) throws NotFoundException {
		return decode(image, hints).getText();
	}

	static Result decode(BufferedImage image, Map<DecodeHintType, ?> hints) throws NotFoundException {
		// The pixels are fetched row by row, with the scan width equal to the image width, which
		// is the layout RGBLuminanceSource expects.
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		return new MultiFormatReader().decode(bitmap, hints);
	}

	@Test
	void code128FamilyReadsBack() throws Exception {
		assertEquals("Etikett-0123456789", read(paint(BarcodeType.CODE128, "Etikett-0123456789")));
		assertEquals("LAGER\t42", read(paint(BarcodeType.CODE128A, "LAGER\t42")));
		assertEquals("Lager-42", read(paint(BarcodeType.CODE128B, "Lager-42")));
		// LayoutFiller turns [FNC1] into \ufff1; a GS1 reader gives the leading FNC1 as ]C1 and this one as GS
		assertEquals("]C10109501101020917\u001d10ABC", read(paint(BarcodeType.EAN128, "0109501101020917\ufff110ABC"),
			Map.of(DecodeHintType.TRY_HARDER, true, DecodeHintType.ASSUME_GS1, true)));
	}

	@Test
	void pznIsCode39WithItsCheckDigit() throws Exception {
		// PZN 123456 gains check digit 2. For PZN8, 1234567 weighted 1 to 7 sums to 140, and 140
		// mod 11 = 8.
		assertEquals("-1234562", read(paint(BarcodeType.PZN, "123456")));
		assertEquals("-12345678", read(paint(BarcodeType.PZN8, "12345678")));
	}

	@Test
	void upcEanTypesReadBack() throws Exception {
		// Twelve ISBN digits read back with the check digit 0 added, while the ISMN and UPC-E
		// values are given complete.
		assertEquals("9783161484100", read(paint(BarcodeType.ISBN13, "978316148410")));
		assertEquals("9790060115615", read(paint(BarcodeType.ISMN, "9790060115615")));
		assertEquals("01234565", read(paint(BarcodeType.UPCE, "01234565")));
	}

	@Test
	void invalidContentPaintsTheLabelBox() {
		BufferedImage image = paint(BarcodeType.ISMN, "9783161484100");
		// Pixel 250,113 lies a quarter of the way into the 800 x 250 px bounds that start at
		// 50,50.
		assertThrows(NotFoundException.class, () -> read(image));
		// the box's diagonal runs through the quarter point of the bounds
		assertNotEquals(Color.WHITE.getRGB(), image.getRGB(250, 113));
	}
}
