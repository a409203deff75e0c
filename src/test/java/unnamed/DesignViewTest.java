/*
 * Tests the design canvas through the menu bar and synthetic mouse events, as a user would use it.
 * start opens a main window whose active section is configured to a 100 x 50 mm label; menu clicks
 * an item found by its text anywhere in the menu bar; drag sends press, drag and release at
 * millimetre positions converted by the canvas; items reads the active section's item list. close
 * disposes every main window after each test, so the next start finds only its own.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DesignViewTest {
	/** Starts the window; its active section gets a 100 x 50 mm label, as the label format would give it. */
	static DialogHost start() throws Exception {
		DialogHost host = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
		SwingUtilities.invokeAndWait(() -> {
			// Configure and refreshSize both run on the event thread, before any mouse event
			// reaches the canvas.
			host.canvas.document.configure(new LabelSpec("", "", 100, 50, 0, 1, 1, 100, 50, 0, 0, 0, 0), 1);
			host.canvas.refreshSize();
		});
		return host;
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof DialogHost)
					f.dispose();
		});
	}

	static JMenuItem find(Container c, String text) {
		// A JMenu keeps its items in its popup, so they are reached through getMenuComponents;
		// other containers are searched through their children. The first match in tree order
		// wins, and null means no item has the text.
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (k instanceof JMenu) {
				JMenuItem item = find((JMenu) k, text);
				if (item != null)
					return item;
			} else if (k instanceof JMenuItem && text.equals(((JMenuItem) k).getText()))
				return (JMenuItem) k;
		}
		return null;
	}

	static void menu(DialogHost host, String text) throws Exception {
		// doClick(0) fires without the pressed-look pause; since this waits on the event thread,
		// commands that open modal dialogs are clicked through invokeLater instead, as
		// savesAndOpensAgain does.
		SwingUtilities.invokeAndWait(() -> find(host.getJMenuBar(), text).doClick(0));
	}

	/** Left press at (x1, y1) mm, drag to (x2, y2), release. */
	static void drag(DialogHost host, double x1, double y1, double x2, double y2) throws Exception {
		DesignCanvas c = host.canvas;
		SwingUtilities.invokeAndWait(() -> {
			// Positions go through toPixels, so a drag lands on the same millimetre spots at any
			// zoom; the press and drag carry button 1 down, the release carries no modifiers.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, c.toPixels(x1), c.toPixels(y1), 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, c.toPixels(x2), c.toPixels(y2), 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, c.toPixels(x2), c.toPixels(y2), 1, false, MouseEvent.BUTTON1));
		});
	}

	static List<Drawable> items(DialogHost host) {
		return host.canvas.document.items;
	}

	@Test
	void placesTextAndBarcode() throws Exception {
		DialogHost host = start();
		menu(host, "Text");
		// The text box spans 30 x 10 mm and the barcode 50 x 20 mm, whose 50 mm width is checked
		// below.
		drag(host, 10, 10, 40, 20);
		menu(host, "Barcode");
		drag(host, 10, 25, 60, 45);
		assertEquals(2, items(host).size());
		assertEquals(6, items(host).get(0).getItemType());
		assertEquals(1, items(host).get(1).getItemType());
		assertEquals(50, items(host).get(1).getWidth(), 0.5);
		assertTrue(host.modified);
		assertTrue(host.getTitle().endsWith(" *"));
	}

	@Test
	void movesAndAligns() throws Exception {
		DialogHost host = start();
		menu(host, "Rechteck");
		drag(host, 10, 10, 30, 20);
		menu(host, "Ellipse");
		drag(host, 50, 25, 70, 45);
		// Pressing at (20, 15), inside the rectangle spanning 10..30 by 10..20, and releasing at
		// (30, 25) moves it by 10 mm each way, from (10, 10) to (20, 20).
		drag(host, 20, 15, 30, 25);
		Drawable first = items(host).get(0), second = items(host).get(1);
		assertEquals(20, first.getX(), 0.5);
		assertEquals(20, first.getY(), 0.5);
		menu(host, "Alles auswählen");
		// With both items selected, Links puts the ellipse's x on the rectangle's x of 20.
		menu(host, "Links");
		assertEquals(first.getX(), second.getX(), 1e-9);
	}

	@Test
	void copiesAndPastes() throws Exception {
		DialogHost host = start();
		menu(host, "Linie");
		drag(host, 10, 10, 40, 20);
		menu(host, "Kopieren");
		menu(host, "Einfügen");
		// The paste adds a new object with the same bounds and makes it the only selected item.
		assertEquals(2, items(host).size());
		Drawable a = items(host).get(0), b = items(host).get(1);
		assertNotSame(a, b);
		assertEquals(4, b.getItemType());
		assertEquals(a.getNormalizedBounds(), b.getNormalizedBounds());
		assertEquals(List.of(b), host.canvas.document.selection);
	}

	@Test
	void deletes() throws Exception {
		DialogHost host = start();
		menu(host, "Text");
		drag(host, 10, 10, 40, 20);
		menu(host, "Löschen");
		assertTrue(items(host).isEmpty());
	}

	@Test
	void zooms() throws Exception {
		DialogHost host = start();
		int width = host.canvas.getWidth();
		menu(host, "Vergrößern");
		// One Vergrößern step sets zoom to 1.1 and widens the canvas; Originalgröße brings the
		// width back to where it started.
		assertEquals(1.1, host.canvas.zoom, 1e-9);
		assertTrue(host.canvas.getWidth() > width);
		menu(host, "Originalgröße");
		assertEquals(width, host.canvas.getWidth());
	}

	@Test
	void savesAndOpensAgain() throws Exception {
		File file = new File(Files.createTempDirectory("lbl").toFile(), "label");
		DialogHost host = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
		// Section 1 is chosen and configured first, so reopening must restore the chosen section
		// as well as its size.
		SwingUtilities.invokeAndWait(() -> host.sectionBox.setSelectedIndex(1));
		SwingUtilities.invokeAndWait(() -> {
			host.canvas.document.configure(new LabelSpec("", "", 100, 50, 0, 1, 1, 100, 50, 0, 0, 0, 0), 1);
			host.canvas.refreshSize();
		});
		menu(host, "Text");
		drag(host, 10, 10, 40, 20);
		menu(host, "Barcode");
		drag(host, 10, 25, 60, 45);
		// With currentFile set, Speichern writes to that file, which is opened again below.
		host.currentFile = file;
		menu(host, "Speichern");
		assertFalse(host.modified);
		SwingUtilities.invokeAndWait(host::dispose);

		DialogHost again = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
		// The shared settings get key 112 set to the saved file's folder before the open command
		// runs.
		DialogHost.settings.setString(112, file.getParent());
		// invokeLater, as the open command shows a modal file chooser; the loop below looks for it
		// in every showing window for up to about 10 seconds.
		SwingUtilities.invokeLater(() -> find(again.getJMenuBar(), "Öffnen...").doClick(0));
		JFileChooser chooser = null;
		for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Container c && c.getComponentCount() > 0)
					chooser = findChooser(c);
		// Effectively final copy for use in the lambda.
		JFileChooser found = chooser;
		SwingUtilities.invokeAndWait(() -> {
			found.setSelectedFile(file);
			found.approveSelection();
		});
		// currentFile changes from null to the file once opening is done; the empty invokeAndWait
		// then lets remaining event-thread work finish before the checks.
		for (int i = 0; i < 100 && again.currentFile == null; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(file, again.currentFile);
		assertEquals(1, again.sectionBox.getSelectedIndex());
		// The canvas shows the very section object held as the document's section 1.
		assertSame(again.document.sections[1], again.canvas.document);
		assertEquals(100, again.canvas.document.width, 1e-9);
		// items(host) still reads the disposed window's document, so saved and loaded items can be
		// compared pair by pair by class and bounds.
		List<Drawable> before = items(host), after = items(again);
		assertEquals(2, after.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(before.get(i).getClass(), after.get(i).getClass());
			assertEquals(before.get(i).getNormalizedBounds(), after.get(i).getNormalizedBounds());
		}
		assertFalse(again.modified);
		assertTrue(again.getTitle().contains("label"));
	}

	static JFileChooser findChooser(Container c) {
		// Depth-first search for the first JFileChooser under c; a subtree that contains one is
		// searched a second time to return it, and null means none.
		for (Component k : c.getComponents()) {
			if (k instanceof JFileChooser f)
				return f;
			if (k instanceof Container d && findChooser(d) != null)
				return findChooser(d);
		}
		return null;
	}
}
