/*
 * Tests the properties dialog for each kind of drawable, plus a selection of several items. open
 * puts one item on a fresh page and combines the selection into a MultiProperty. It then calls
 * host.confirm on the event thread without waiting, and waitFor picks up the dialog that confirm
 * shows. Tests then fill in controls found by their captions, press OK or Cancel and compare the
 * item's properties. The fields host, dialog and result are shared by all tests, so each test must
 * leave its dialog closed before the next one opens another.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PropertiesDialogTest {
	static DialogHost host;
	/**
	 * The dialog opened by the latest open, used by press, click and set.
	 */
	static OptionDialog dialog;
	/**
	 * Null until confirm returns. It is volatile because it is written on the event thread and
	 * polled from the test thread.
	 */
	static volatile Boolean result;

	@BeforeAll
	static void start() throws Exception {
		host = DialogHostTest.start(Files.createTempDirectory("pd").toFile());
	}

	/** Puts an item of the kind on a page, selects it and opens the properties dialog through DialogHost.confirm. */
	static Drawable open(int kind) throws Exception {
		LabelSection page = new LabelSection();
		Drawable item = Drawable.createShape(kind);
		item.setBounds(10, 10, 40, 20);
		page.addItem(item);
		page.selection.add(item);
		MultiProperty memo = MultiProperty.combine(page.selection);
		result = null;
		// Posted, because confirm shows a modal dialog and returns only once it closes.
		SwingUtilities.invokeLater(() -> result = host.confirm(memo));
		dialog = waitFor(null);
		return item;
	}

	/**
	 * With a non-null argument that dialog is skipped, so a dialog opened from it, such as the
	 * colour chooser, is found instead. It gives up after about 5 s.
	 */
	static OptionDialog waitFor(Window other) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof OptionDialog && w.isShowing() && w != other)
					return (OptionDialog) w;
		throw new AssertionError("no dialog");
	}

	/** Presses OK or Cancel and returns what confirm returned. */
	static boolean press(boolean ok) throws Exception {
		// Both buttons are clicked inside invokeAndWait; awaitResult then polls for what confirm
		// returned.
		edt(() -> (ok ? find(dialog, OptionDialog.okText, JButton.class) : dialog.cancelButton).doClick());
		return awaitResult();
	}

	/**
	 * Waits about 5 s. If result is still null, unboxing it in the return fails the test with a
	 * NullPointerException.
	 */
	static boolean awaitResult() throws Exception {
		for (int i = 0; i < 100 && result == null; i++)
			Thread.sleep(50);
		return result;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Collects every descendant depth first, so find can search the whole dialog at once.
	 */
	static void all(Container c, List<Component> list) {
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container)
				all((Container) child, list);
		}
	}

	/** The shown component of the type with the caption, or the nearest one right of it in its row; a null caption gives the first one. */
	static <T extends Component> T find(Container root, String caption, Class<T> type) {
		List<Component> list = new ArrayList<>();
		all(root, list);
		// Hidden components are dropped, so controls on cards or tabs not shown cannot match.
		list.removeIf(c -> !c.isShowing());
		// The anchor is the first JLabel or button whose text equals the caption exactly. Both
		// get() calls throw NoSuchElementException when nothing matches.
		Component anchor = caption == null ? list.stream().filter(type::isInstance).findFirst().get()
				: list.stream().filter(c -> caption.equals(c instanceof JLabel ? ((JLabel) c).getText()
						: c instanceof AbstractButton ? ((AbstractButton) c).getText() : null)).findFirst().get();
		// If the anchor is itself of the wanted type, as a check box captioned "Fett" is, it is
		// returned. Otherwise the result is the leftmost component of that type to its right that
		// has the same parent and exactly the same y. For example, "Schriftgröße:" gives the
		// spinner beside that label.
		return type.cast(type.isInstance(anchor) ? anchor : list.stream().filter(c -> type.isInstance(c) && c.getParent() == anchor.getParent()
				&& c.getY() == anchor.getY() && c.getX() > anchor.getX()).min(Comparator.comparingInt(Component::getX)).get());
	}

	static void click(String caption) {
		find(dialog, caption, AbstractButton.class).doClick();
	}

	/**
	 * The value must suit the spinner's model, which is why callers pass 5f, 0.5d and similar
	 * literals.
	 */
	static void set(String caption, Object value) {
		find(dialog, caption, JSpinner.class).setValue(value);
	}

	@Test
	void text() throws Exception {
		Drawable item = open(6);
		edt(() -> {
			find(dialog, null, JTextArea.class).setText("Hallo");
			find(dialog, "Schriftart:", JTextField.class).setText("Serif");
			set("Schriftgröße:", 5f);
			click("Fett");
			click("Hintergrund:");
			find(dialog, "Ausrichtung:", JComboBox.class).setSelectedIndex(2);
			click("90\u00b0");
			Component label = find(dialog, "Innenabstand oben, rechts, unten, links (mm):", JLabel.class);
			((JSpinner) label.getParent().getComponentAt(label.getX() + 5, label.getY() + 30)).setValue(1d);
		});
		// The text colour through the colour chooser, typed as hex.
		SwingUtilities.invokeLater(() -> ((AbstractButton) find(dialog, "Farbe:", ColorButton.class).getComponent(0)).doClick());
		OptionDialog chooser = waitFor(dialog);
		edt(() -> {
			find(chooser, null, ColorChooserPanel.class).hexField.setText("FF0000");
			find(chooser, OptionDialog.okText, JButton.class).doClick();
		});
		assertTrue(press(true));
		assertEquals("Hallo", item.getProperty(100));
		assertEquals("Serif", item.getProperty(400));
		assertEquals(5f, item.getProperty(402));
		assertEquals(1, item.getProperty(401));
		assertEquals(true, item.getProperty(2));
		assertEquals(3, item.getProperty(101));
		assertEquals(2, item.getProperty(5));
		// Masked with 0xFFFFFF so the alpha bits do not take part in the comparison.
		assertEquals(0xFF0000, ((CmykColor) item.getProperty(1)).getRGB() & 0xFFFFFF);
		assertEquals(1d, ((Padding) item.getProperty(500)).top);
	}

	@Test
	void cancelChangesNothing() throws Exception {
		Drawable item = open(6);
		edt(() -> {
			find(dialog, null, JTextArea.class).setText("Hallo");
			click("Fett");
		});
		assertFalse(press(false));
		// After Cancel, both properties still hold the values createShape gave the item.
		assertEquals("Text", item.getProperty(100));
		assertEquals(0, item.getProperty(401));
	}

	@Test
	void line() throws Exception {
		Drawable item = open(4);
		edt(() -> {
			set("Linienstärke:", 0.5d);
			// Selecting entry 3 with true is expected to set property 8 to 3 and property 9 to
			// true.
			find(dialog, "Linienart:", StrokeChooser.class).setSelection(3, true);
			find(dialog, "Linienfarbe:", ColorButton.class).setColor(new CmykColor(0, 0, 255));
		});
		assertTrue(press(true));
		assertEquals(0.5d, item.getProperty(4));
		assertEquals(3, item.getProperty(8));
		assertEquals(true, item.getProperty(9));
		assertEquals(new CmykColor(0, 0, 255), item.getProperty(1));
	}

	@Test
	void rectangleAndEllipse() throws Exception {
		for (int kind : new int[] { 5, 2 }) {
			Drawable item = open(kind);
			edt(() -> {
				set("Linienstärke:", 1d);
				// A caption that belongs to a check box returns the check box itself, so click
				// toggles it. set with the same caption then finds the spinner to its right.
				click("Füllung:");
				if (kind == 5) {
					click("Eckenradius:");
					set("Eckenradius:", 2d);
				}
			});
			assertTrue(press(true));
			assertEquals(1d, item.getProperty(4));
			assertEquals(true, item.getProperty(2));
			if (kind == 5) {
				assertEquals(true, item.getProperty(6));
				assertEquals(2d, item.getProperty(7));
			}
		}
	}

	@Test
	void image() throws Exception {
		File file = File.createTempFile("img", ".png");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
		Drawable item = open(3);
		edt(() -> {
			click("Bild aus Datei laden");
			find(dialog, "Datei:", JTextField.class).setText(file.getPath());
			// as the load button does after its file chooser
			find(dialog, null, ImagePanel.class).loadFile(file);
			find(dialog, "Platzierung:", JComboBox.class).setSelectedIndex(0);
			click("180\u00b0");
		});
		assertTrue(press(true));
		assertEquals(true, item.getProperty(301));
		assertEquals(file.getPath(), item.getProperty(302));
		assertArrayEquals(Files.readAllBytes(file.toPath()), (byte[]) item.getProperty(300));
		assertEquals(0, item.getProperty(303));
		assertEquals(3, item.getProperty(5));
		assertNotNull(((ImageElement) item).image);
	}

	@Test
	void barcode() throws Exception {
		Drawable item = open(1);
		edt(() -> {
			find(dialog, "Typ:", JComboBox.class).setSelectedItem(BarcodeType.CODABAR);
			find(dialog, "Code:", JTextField.class).setText("A123B");
			find(dialog, "Verhältnis:", JComboBox.class).setSelectedItem(3f);
			click("Klartext anzeigen");
			click("Modulbreite:");
			set("Modulbreite:", 0.5d);
			set("Schriftgröße:", 3f);
			click("270\u00b0");
		});
		assertTrue(press(true));
		assertEquals(BarcodeType.CODABAR, item.getProperty(200));
		assertEquals("A123B", item.getProperty(201));
		assertEquals(3f, item.getProperty(206));
		// Clicking "Klartext anzeigen" turns property 202 to false.
		assertEquals(false, item.getProperty(202));
		assertEquals(true, item.getProperty(207));
		assertEquals(0.5d, item.getProperty(208));
		assertEquals(3f, item.getProperty(402));
		assertEquals(4, item.getProperty(5));
	}

	@Test
	void combinedItemsTakeAValueSetBackAndAMoveBack() {
		Drawable a = Drawable.createShape(2), b = Drawable.createShape(2);
		a.setBounds(10, 10, 40, 20);
		b.setBounds(60, 10, 40, 20);
		// The list is a mutable ArrayList; combine is given the items directly, without a page.
		MultiProperty memo = MultiProperty.combine(new ArrayList<>(List.of(a, b)));
		Object first = memo.getProperty(2);
		// The value is flipped and then set back, and b must end up with its first value.
		memo.setProperty(2, !(Boolean) first);
		memo.setProperty(2, first);
		assertEquals(first, b.getProperty(2));
		memo.setBounds(15, 10, 40, 20);
		// The move to x 15 and the move back, each followed by reset, must leave b at x 10.
		memo.reset();
		memo.setBounds(10, 10, 40, 20);
		memo.reset();
		assertEquals(10, b.getBounds().x);
	}

	@Test
	void selectionStaysWhenTypeChanges() throws Exception {
		open(1);
		JTextField code = find(dialog, "Code:", JTextField.class);
		edt(() -> {
			// as the field shows it once it has had the focus
			code.getCaret().setSelectionVisible(true);
			code.select(2, 5);
			find(dialog, "Typ:", JComboBox.class).setSelectedItem(BarcodeType.CODE128A);
		});
		assertTrue(java.util.Arrays.stream(code.getHighlighter().getHighlights()).anyMatch(h -> h.getStartOffset() == 2 && h.getEndOffset() == 5));
		// Cancels so that the dialog is gone before the next test's open looks for a showing one.
		press(false);
	}

	@Test
	void code2d() throws Exception {
		Drawable item = open(7);
		edt(() -> {
			find(dialog, "Format:", JComboBox.class).setSelectedItem(BarcodeFormat.DATAMATRIX);
			find(dialog, null, JTextArea.class).setText("XYZ");
			// shown only now that the format is Data Matrix
			find(dialog, "Größe:", JComboBox.class).setSelectedIndex(3);
			click("Ruhezone:");
			click("Hintergrund:");
			click("90\u00b0");
		});
		assertTrue(press(true));
		assertEquals(BarcodeFormat.DATAMATRIX, item.getProperty(600));
		assertEquals("XYZ", item.getProperty(100));
		assertEquals(3, item.getProperty(620));
		assertEquals(false, item.getProperty(603));
		assertEquals(true, item.getProperty(2));
		assertEquals(2, item.getProperty(5));
	}

	@Test
	void emptyCode2dContentIsReportedAndKept() throws Exception {
		Drawable item = open(7);
		Object before = item.getProperty(100);
		edt(() -> {
			find(dialog, null, JTextArea.class).setText("");
			click("Hintergrund:");
		});
		SwingUtilities.invokeLater(() -> find(dialog, OptionDialog.okText, JButton.class).doClick());
		// The OK click is posted because it brings up the message; CsvExportTest.answer answers it
		// and returns its text.
		assertEquals("Der Inhalt darf nicht leer sein.", CsvExportTest.answer(javax.swing.JOptionPane.OK_OPTION));
		// confirm still returns true. The empty content is not stored, but the background check
		// box is applied.
		assertTrue(awaitResult());
		assertEquals(before, item.getProperty(100));
		assertEquals(true, item.getProperty(2));
		// the item still saves and loads
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		item.write(new CompactDataOutput(bytes));
		// The test passes if reading the written bytes back completes without an exception.
		Drawable.createShape(7).read(new CompactDataInput(new java.io.ByteArrayInputStream(bytes.toByteArray())), 6.9f);
	}
}
