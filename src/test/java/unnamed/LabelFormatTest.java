/*
 * Tests the label format dialog end to end: choosing a format from the shipped collection, saving
 * a changed one as an own format, and reading it back in a new main window. open finds the
 * dialog's command across all menus, clicks it and waits for the dialog; get runs a read on the
 * event thread and returns its value; closed waits for the dialog to go away. The test's two main
 * windows share one user folder, so formats.xml written by the first is found by the second.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LabelFormatTest {
	static LabeledFieldPanel open(DialogHost host) throws Exception {
		// Walks every menu's items by index; null menus and the null that JMenu.getItem gives for
		// separators are skipped.
		for (int i = 0; i < host.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = host.getJMenuBar().getMenu(i);
			for (int j = 0; menu != null && j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && "Etikettenformat...".equals(menu.getItem(j).getText())) {
					CsvExportTest.click(menu.getItem(j));
					// The dialog returned is the window around the list found in it.
					return (LabeledFieldPanel) SwingUtilities.getWindowAncestor(CsvExportTest.waitFor(LabeledFieldPanel.class, JList.class));
				}
		}
		throw new AssertionError("no label format command");
	}

	static <T> T get(java.util.concurrent.Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		// The call runs inside invokeAndWait; a checked exception is wrapped in RuntimeException,
		// and the result comes back through a one-element array because the lambda cannot assign a
		// local.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T) result[0];
	}

	static void closed(LabeledFieldPanel dialog) throws Exception {
		// Waits up to about 5 seconds, then fails if the dialog still shows.
		for (int i = 0; i < 50 && dialog.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(dialog.isShowing());
	}

	@Test
	void choosesShippedFormatAndKeepsOwnFormats() throws Exception {
		// Windows other tests left open are closed, so that the window found is this test's.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		File dir = Files.createTempDirectory("ud").toFile();
		DialogHost host = DialogHostTest.start(dir);
		LabeledFieldPanel dialog = open(host);
		JList list = CsvExportTest.find(dialog, JList.class, null);
		JButton ok = CsvExportTest.find(dialog, JButton.class, OptionDialog.okText);
		// The new label's format is none of the collection's: nothing is selected and OK stays off.
		assertEquals(-1, list.getSelectedIndex());
		assertFalse(ok.isEnabled());

		// 3474 of the shipped collection: 70 x 37 mm, 3 x 8 on A4.
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		assertTrue(ok.isEnabled());
		CsvExportTest.click(ok);
		closed(dialog);
		LabelSection section = host.canvas.document;
		assertEquals(70, section.width, 1e-9);
		assertEquals(37, section.height, 1e-9);
		assertEquals(3, section.spec.columns);
		assertEquals(8, section.spec.rows);
		assertEquals(210, section.spec.pageWidth, 1e-9);
		assertEquals(297, section.spec.pageHeight, 1e-9);
		// The canvas's preferred width over height must match 70 / 37 ≈ 1.89 within 0.05.
		assertEquals(70 / 37.0, host.canvas.getPreferredSize().getWidth() / host.canvas.getPreferredSize().getHeight(), 0.05);

		// Reopened, the section's format is selected; its width changed and saved as an own format.
		LabeledFieldPanel again = open(host);
		JList list2 = CsvExportTest.find(again, JList.class, null);
		// Index 0 again, as the section now holds that format.
		assertEquals(0, (int) get(list2::getSelectedIndex));
		// Columns and rows leave the gap labels as the format set them.
		SwingUtilities.invokeAndWait(() -> {
			List<String> texts = DialogHostTest.all(again, JLabel.class).stream().map(JLabel::getText).toList();
			// Spinner 3 is set to 2 and back to 3; all label texts must stay as they were, and
			// ending at 3 leaves the format's value unchanged.
			DialogHostTest.all(again, FormattedSpinner.class).get(3).setValue(2);
			assertEquals(texts, DialogHostTest.all(again, JLabel.class).stream().map(JLabel::getText).toList());
			DialogHostTest.all(again, FormattedSpinner.class).get(3).setValue(3);
		});
		// The first spinner set to 66 changes the format, asserted later as the own format's
		// width.
		SwingUtilities.invokeAndWait(() -> ((FormattedSpinner) CsvExportTest.find(again, FormattedSpinner.class, null)).setValue(66.0));
		CsvExportTest.click(CsvExportTest.find(again, JButton.class, "Als eigenes Format speichern..."));
		JOptionPane input = null;
		// The name prompt is looked for among the dialog's owned windows for up to about 5
		// seconds.
		for (int i = 0; i < 50 && input == null; i++, Thread.sleep(100))
			for (Window w : again.getOwnedWindows())
				if (w.isShowing() && input == null)
					input = CsvExportTest.find(w, JOptionPane.class, null);
		JOptionPane pane = input;
		SwingUtilities.invokeAndWait(() -> {
			// Setting the input value and then OK as the pane's value answers the prompt as a user
			// would.
			pane.setInputValue("Meins");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// formats.xml appears in the user folder once the own format is stored; the wait is up to
		// about 5 seconds.
		for (int i = 0; i < 50 && !new File(dir, "formats.xml").isFile(); i++)
			Thread.sleep(100);
		assertTrue(new File(dir, "formats.xml").isFile());
		CsvExportTest.click(CsvExportTest.find(again, JButton.class, OptionDialog.okText));
		closed(again);
		// After OK the section takes the own format, name included.
		assertEquals("Meins", host.canvas.document.spec.name);
		SwingUtilities.invokeAndWait(host::dispose);

		// A new window reads the own formats back.
		DialogHost next = DialogHostTest.start(dir);
		LabeledFieldPanel third = open(next);
		JComboBox collections = CsvExportTest.find(third, JComboBox.class, null);
		JList list3 = CsvExportTest.find(third, JList.class, null);
		// Collection index 1 lists the own formats; its first entry keeps width 66 and the 8 rows
		// of the format it came from.
		SwingUtilities.invokeAndWait(() -> collections.setSelectedIndex(1));
		LabelSpec own = get(() -> (LabelSpec) list3.getModel().getElementAt(0));
		assertEquals("Meins", own.name);
		assertEquals(66, own.width, 1e-9);
		assertEquals(8, own.rows);
		SwingUtilities.invokeAndWait(() -> {
			third.dispose();
			next.dispose();
		});
	}
}
