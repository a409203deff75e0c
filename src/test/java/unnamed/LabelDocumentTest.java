/*
 * Tests the document model without any window: saving and loading label files, painting items,
 * filling placeholders from records and the undo history. item builds one item per type code with
 * typical properties, so a saved file covers every kind, and png supplies image bytes for type 3.
 * The round-trip test checks values after loading and then that saving the loaded document gives
 * the same bytes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LabelDocumentTest {

	/**
	 * An 8 x 8 RGB image left all black, encoded as PNG, used as image data for the type 3 item.
	 */
	private static byte[] png() throws Exception {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** One item of the given kind (Drawable type code) at 5,5 with size 30x20, with its main property set. */
	private static Drawable item(int type) throws Exception {
		// Every item gets bounds 5, 5, 30 x 20; reset follows the property changes, as after every
		// property change in these tests.
		Drawable item = Drawable.createShape(type);
		item.setBounds(5, 5, 30, 20);
		switch (type) {
			case 1: item.setProperty(201, "ABC-123"); break;
			case 2: case 5: item.setProperty(2, true); item.setProperty(3, new CmykColor(10, 20, 30, 40)); break;
			case 3: item.setProperty(300, png()); item.setProperty(500, new Padding(0, 0, 0, 0, false, 1, 2, 3, 4)); break;
			case 4: item.setProperty(4, 0.5); item.setProperty(8, 2); break;
			case 6: item.setProperty(100, "Name: [~Name~]"); item.setProperty(1, new CmykColor(0, 100, 0, 0)); break;
			case 7: item.setProperty(600, BarcodeFormat.PDF417); item.setProperty(630, new CellSize(2, 6)); item.setProperty(100, "Etikett"); break;
		}
		item.reset();
		return item;
	}

	@Test
	void labelWithEveryItemKindSavesAndLoadsEqual(@TempDir Path dir) throws Exception {
		LabelDocument doc = new LabelDocument();
		doc.strings = new String[] {"Name", "Ort"};
		doc.rows.add(new DataRow(new String[] {"Anna", "Bonn"}, true));
		doc.rows.add(new DataRow(new String[] {"Ben", ""}, false));
		// Configured with a 63.5 x 38.1 label and second argument 2; after loading, width and
		// height are asserted as 38.1 and 63.5, the reverse of the spec's order.
		doc.sections[0].configure(new LabelSpec("A4", "L7160", 63.5, 38.1, 2, 3, 7, 210, 297, 7, 7, 15, 15), 2);
		// Section 0 gets one item of each type 1 to 7, section 2 a type 6 item, and section 2 is
		// made active, so loading must restore several sections and the active index.
		for (int type = 1; type <= 7; type++)
			doc.sections[0].addItem(item(type));
		doc.sections[2].addItem(item(6));
		doc.activeSection = 2;
		File first = dir.resolve("a.etk").toFile(), second = dir.resolve("b.etk").toFile();
		assertTrue(doc.saveFile(first));

		LabelDocument loaded = new LabelDocument();
		// loadFile returns 0 on success; the second row comes back with its enabled flag off.
		assertEquals(0, loaded.loadFile(first));
		assertArrayEquals(doc.strings, loaded.strings);
		DataRow row = (DataRow) loaded.rows.get(1);
		assertEquals("Ben", row.get(0));
		assertFalse(row.enabled);
		LabelSection page = loaded.sections[0];
		assertEquals(38.1, page.width);
		assertEquals(63.5, page.height);
		assertEquals(2, page.cornerRadius);
		assertEquals("L7160", page.spec.name);
		assertEquals(7, page.items.size());
		for (int i = 0; i < 7; i++)
			assertSame(doc.sections[0].getItem(i).getClass(), page.getItem(i).getClass());
		assertEquals("Name: [~Name~]", page.getItem(5).getProperty(100));
		assertEquals(1, loaded.sections[2].items.size());
		assertEquals(2, loaded.activeSection);
		// everything read is written again byte for byte
		assertTrue(loaded.saveFile(second));
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath()));
	}

	@Test
	void labelFileCutShortDoesNotLoad(@TempDir Path dir) throws Exception {
		LabelDocument doc = new LabelDocument();
		doc.sections[0].addItem(item(6));
		File file = dir.resolve("a.etk").toFile();
		assertTrue(doc.saveFile(file));
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Dropping only the last byte is enough for loadFile to return -1 instead of 0.
		Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length - 1));
		assertEquals(-1, new LabelDocument().loadFile(file));
	}

	@Test
	void everyShapeKindPaints() throws Exception {
		for (int type = 2; type <= 6; type++) {
			BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 400, 300);
			// Scale 10 maps the item at 5, 5 sized 30 x 20 to pixels 50..350 by 50..250, inside
			// the 400 x 300 image; more than 20 non-white pixels counts as painted.
			g.scale(10, 10);
			Page page = new LabelSection();
			page.addItem(item(type));
			page.paint(g, new PrintContext());
			g.dispose();
			int inked = 0;
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 400; x++)
					if (image.getRGB(x, y) != Color.WHITE.getRGB())
						inked++;
			assertTrue(inked > 20, "type " + type + " painted " + inked + " pixels");
		}
	}

	@Test
	void fillerWritesRecordValuesIntoACopyOnly() throws Exception {
		LabelSection layout = new LabelSection();
		layout.addItem(item(6));
		// The filler replaces [~Name~] with the row's value for column Name in a filled copy, so
		// "Name: [~Name~]" becomes "Name: Anna" while the layout keeps its placeholder.
		LabelSection filled = new LayoutFiller(layout, new String[] {"Name"}).fill(new DataRow(new String[] {"Anna"}, true));
		assertEquals("Name: Anna", filled.getItem(0).getProperty(100));
		assertEquals("Name: [~Name~]", layout.getItem(0).getProperty(100));
	}

	@Test
	void undoStaysOffWithoutItsFile() {
		LabelSection page = new LabelSection();
		// The history is built without its file being set up, so two saves still leave nothing to
		// undo or redo.
		UndoHistory history = new UndoHistory(page);
		page.addItem(new EllipseItem());
		history.save(page);
		history.save(page);
		assertFalse(history.canUndo());
		assertFalse(history.canRedo());
	}
}
