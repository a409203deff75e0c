/*
 * Drives the CSV export dialog through the Swing UI of a started DialogHost, as a user would.
 * Helpers find components by type and button text, poll the open windows for a component, answer
 * message boxes, and open the export dialog from its menu command. Clicks are posted with
 * invokeLater, so the test thread is free to wait for the windows they open. The test exports the
 * checked rows to an existing file, then all rows to the clipboard, and finally checks that an
 * export with no chosen field is refused while the dialog stays open.
 */
package unnamed;

import static unnamed.DialogHostTest.all;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CsvExportTest {
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		// A null text matches the first component of the type. Otherwise the filter casts to
		// AbstractButton, so it must only be used with button types.
		return all(c, type).stream().filter(b -> text == null || text.equals(((AbstractButton) b).getText())).findFirst().orElse(null);
	}

	static <T extends Component> T waitFor(Class<? extends Window> window, Class<T> type) throws Exception {
		// Polls all showing windows of the given class every 100 ms, up to 100 times, which is
		// about 10 seconds, before failing.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() && window.isInstance(w) ? find(w, type, null) : null;
				if (found != null)
					return found;
			}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Answers the message box now showing and returns its text. */
	static String answer(int value) throws Exception {
		JOptionPane pane = waitFor(Window.class, JOptionPane.class);
		// Setting the value answers the pane as its button would. The empty invokeAndWait lets the
		// events queued by that answer run before the message is read.
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		SwingUtilities.invokeAndWait(() -> {});
		return String.valueOf(pane.getMessage());
	}

	static OptionDialog open(DialogHost host) throws Exception {
		JMenuBar bar = host.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; menu != null && j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && "CSV exportieren".equals(menu.getItem(j).getText())) {
					AbstractButton item = menu.getItem(j);
					SwingUtilities.invokeLater(item::doClick);
					// The export dialog is recognized by its scroll pane, and the window ancestor
					// of that pane is the OptionDialog.
					return (OptionDialog) SwingUtilities.getWindowAncestor(waitFor(OptionDialog.class, javax.swing.JScrollPane.class));
				}
		}
		throw new AssertionError("no CSV export command");
	}

	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	@Test
	void exportsCheckedRowsToFileAndAllToClipboard() throws Exception {
		DialogHost host = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
		ArrayList<DataRow> rows = new ArrayList<>(List.of(new DataRow(new String[] { "Anna", "Rom; Mailand" }, true),
				new DataRow(new String[] { "Bert", "Zeile 1\nZeile 2" }, false), new DataRow(new String[] { "Carl", "Paris" }, true)));
		// Anna and Carl are checked and Bert is not. Bert's place field holds a line break and
		// Anna's holds the separator.
		SwingUtilities.invokeAndWait(() -> host.dataTable.setData(new String[] { "Name", "Ort" }, rows, false));

		// File: the saved choices preselect file target, checked rows and the header line; the file exists already.
		File file = File.createTempFile("export", ".csv");
		DialogHost.settings.setInt(500, 1);
		// Setting 501 names a temp file that already exists, so saving asks whether to overwrite
		// it.
		DialogHost.settings.setString(501, file.getPath());
		DialogHost.settings.setInt(502, 1);
		DialogHost.settings.setBoolean(504, true);
		OptionDialog dialog = open(host);
		click(dialog.getRootPane().getDefaultButton());
		// The first message, the overwrite question, is answered yes. The second reports the
		// result and starts with 2, the number of checked rows.
		answer(JOptionPane.YES_OPTION);
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("2"));
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The file holds the header line plus the two checked rows, 3 lines in all.
		assertEquals(3, lines.size());
		// ';' is the separator and '"' the quote, matching the clipboard text checked below.
		CsvParser parser = new CsvParser(';', '"', false);
		assertArrayEquals(new String[] { "Name", "Ort" }, parser.split(lines.get(0)));
		// Anna's place holds the separator and must still come back as one field.
		assertArrayEquals(new String[] { "Anna", "Rom; Mailand" }, parser.split(lines.get(1)));
		assertArrayEquals(new String[] { "Carl", "Paris" }, parser.split(lines.get(2)));

		// Clipboard, all rows: a field with a line break is quoted.
		dialog = open(host);
		AbstractButton clipboard = find(dialog, AbstractButton.class, "Zwischenablage"), all = find(dialog, AbstractButton.class, "Alle");
		// Both clicks run on the event thread before the default button is pressed, so the export
		// uses the clipboard target with all rows.
		SwingUtilities.invokeAndWait(() -> {
			clipboard.doClick();
			all.doClick();
		});
		click(dialog.getRootPane().getDefaultButton());
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("3"));
		String nl = System.lineSeparator();
		// Fields holding ';' or a line break are quoted. The break inside Bert's field stays \n,
		// while each row ends with the system line separator.
		assertEquals("Name;Ort" + nl + "Anna;\"Rom; Mailand\"" + nl + "Bert;\"Zeile 1\nZeile 2\"" + nl + "Carl;Paris" + nl,
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		// No field chosen: reported, the dialog stays open.
		OptionDialog last = open(host);
		SwingUtilities.invokeAndWait(() -> {
			find(last, AbstractButton.class, "Name").setSelected(false);
			find(last, AbstractButton.class, "Ort").setSelected(false);
		});
		click(last.getRootPane().getDefaultButton());
		// With both field boxes cleared, the export is refused with a message asking for at least
		// one data field.
		assertTrue(answer(JOptionPane.OK_OPTION).contains("mindestens ein Datenfeld"));
		assertTrue(last.isShowing());
		// The dialog that stayed open is cancelled before the host is disposed.
		click(last.cancelButton);
		SwingUtilities.invokeAndWait(host::dispose);
	}
}
