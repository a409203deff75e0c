/*
 * Tests the window's print and scan-print commands by reading back the PDF the default queue
 * writes, and also tests the printer-setup resolutions and the error shown when no printer is
 * chosen. Each test builds a DialogHost and posts clicks with invokeLater, then polls for the
 * dialogs they open. It then calls printed, which waits for a new PDF and turns its words into
 * "word@x,y " tokens in millimetres.
 */
package unnamed;

import static unnamed.DialogHostTest.all;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Printing to the CUPS-PDF queue "PDF" (the default printer), which writes its PDFs to ~/PDF. */
class PrintTest {
	static final File PDF_DIR = new File(System.getProperty("user.home"), "PDF");

	/** The window with a 3x8 sheet of 70x37 mm labels showing "N:[~Name~]", and the records Anna/Bonn and Ben/Köln, both checked. */
	static DialogHost startWithLabel() throws Exception {
		DialogHost host = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
		// Done on the event thread and waited for, so the page, the item and both records are in
		// place before the host is returned.
		SwingUtilities.invokeAndWait(() -> {
			host.canvas.document.configure(new LabelSpec("", "3x8", 70, 37, 0, 3, 8, 210, 297, 0, 0, 0, 0), 1);
			Drawable text = Drawable.createShape(6);
			text.setBounds(5, 5, 60, 20);
			text.setProperty(100, "N:[~Name~]");
			text.reset();
			host.canvas.document.addItem(text);
			ArrayList rows = new ArrayList();
			rows.add(new DataRow(new String[] {"Anna", "Bonn"}, true));
			rows.add(new DataRow(new String[] {"Ben", "Köln"}, true));
			host.showRecords(new String[] {"Name", "Ort"}, rows);
		});
		return host;
	}

	/** Runs a command of the window without waiting, and returns the dialog it opens. */
	static JDialog open(DialogHost host, FrameAction action) throws Exception {
		// Posted rather than waited for, because a dialog shown modally by the command would keep
		// invokeAndWait from returning.
		SwingUtilities.invokeLater(() -> host.runAction(action));
		return dialog(host);
	}

	/** The showing dialog of the owner, other than a progress dialog. */
	static JDialog dialog(Window owner) throws Exception {
		// Polls up to 100 times with 100 ms between misses, about 10 s in all. A progress dialog
		// showing at the same time is never returned.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : owner.getOwnedWindows())
				if (w instanceof JDialog && w.isShowing() && !(w instanceof ProgressDialog))
					return (JDialog) w;
		throw new AssertionError("no dialog");
	}

	/** The words of the newest PDF written after the given time, each with its left and top edge in mm. */
	static String printed(long after) throws Exception {
		// Waits about 30 s (300 × 100 ms). A file counts only if it is a non-empty .pdf modified
		// at or after the given time, and callers pass a time one second early so that a coarse
		// file timestamp still matches.
		for (int i = 0; i < 300; i++, Thread.sleep(100)) {
			File[] files = PDF_DIR.listFiles((d, name) -> name.endsWith(".pdf"));
			for (File f : files == null ? new File[0] : files)
				if (f.lastModified() >= after && f.length() > 0) {
					// Gives the queue time to finish a file that is already non-empty.
					Thread.sleep(500);
					Process p = new ProcessBuilder("pdftotext", "-bbox", f.getPath(), "-").start();
					StringBuilder words = new StringBuilder();
					// pdftotext -bbox gives each word with xMin and yMin in points, and each is
					// turned into mm as pt / 72 × 25.4. For example, xMin 212.6 gives 75.
					Matcher m = Pattern.compile("xMin=\"([\\d.]+)\" yMin=\"([\\d.]+)\"[^>]*>([^<]*)<").matcher(new String(p.getInputStream().readAllBytes(), "UTF-8"));
					while (m.find())
						words.append(m.group(3)).append('@').append(Math.round(Double.parseDouble(m.group(1)) / 72 * 25.4)).append(',')
								.append(Math.round(Double.parseDouble(m.group(2)) / 72 * 25.4)).append(' ');
					// Deleted after reading so that a later call cannot return the same file.
					f.delete();
					return words.toString();
				}
		}
		throw new AssertionError("no PDF printed");
	}

	/** Closes the window as its close box does, which saves the settings. */
	static void close(DialogHost host) throws Exception {
		host.modified = false;
		SwingUtilities.invokeAndWait(() -> host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	void printsTwoRecordsFromCellTwoOfRowThree() throws Exception {
		DialogHost host = startWithLabel();
		JDialog dialog = open(host, host.printAction);
		long start = System.currentTimeMillis() - 1000;
		AbstractButton next = dialog.getRootPane().getDefaultButton();
		SwingUtilities.invokeAndWait(() -> {
			// Point(2, 3) picks cell 2 of row 3 as the starting cell. The click then moves to the
			// next page, where the same default button prints.
			all(dialog, GridSelectorPanel.class).get(0).setSelectedPoint(new Point(2, 3));
			next.doClick();
		});
		assertEquals("DRUCKEN", next.getText());
		// Posted, so the test thread can poll for the PDF while the event thread prints.
		SwingUtilities.invokeLater(next::doClick);
		String words = printed(start);
		// cell 2 of row 3 starts at 70,74 mm, cell 3 at 140,74; the text item at 5,5 in the cell
		assertTrue(words.matches("N:Anna@7[45],(79|80) N:Ben@14[45],(79|80) "), words);
		close(host);
	}

	@Test
	void printerResolutionIsKeptOverARestart() throws Exception {
		File dir = Files.createTempDirectory("ud").toFile();
		DialogHost host = DialogHostTest.start(dir);
		LabelSection section = host.canvas.document;
		SwingUtilities.invokeAndWait(() -> section.configure(new LabelSpec("", "1x1", 105, 48, 0, 1, 1, 210, 297, 0, 0, 0, 0), 1));
		JDialog setup = open(host, host.printerSetupAction);
		SwingUtilities.invokeAndWait(() -> {
			all(setup, FormattedSpinner.class).get(0).setValue(300);
			all(setup, FormattedSpinner.class).get(1).setValue(600);
			// the label's size in dots beside the resolutions
			List<String> texts = all(setup, JLabel.class).stream().map(JLabel::getText).toList();
			// 105 mm at 300 dpi is 105 / 25.4 × 300 ≈ 1240 dots, and 48 mm at 600 dpi ≈ 1134 dots.
			assertTrue(texts.contains(Messages.formatNumber(1240)) && texts.contains(Messages.formatNumber(1134)), texts.toString());
			setup.getRootPane().getDefaultButton().doClick();
		});
		int index = DialogHost.printerSelector.getSelectedIndex();
		close(host);
		// Reloading the printers and clearing the in-memory settings means the values checked
		// after the restart must come from what close stored in dir.
		PrinterRegistry.instance.refresh();
		DialogHost.settings.values.clear();
		host = DialogHostTest.start(dir);
		assertEquals(300, PrinterRegistry.instance.printers[index].resolutionX);
		assertEquals(index, DialogHost.printerSelector.getSelectedIndex());
		close(host);
		PrinterRegistry.instance.refresh();
	}

	@Test
	void scannedValuePrintsItsRecord() throws Exception {
		DialogHost host = startWithLabel();
		JDialog dialog = open(host, host.scanPrintAction);
		long start = System.currentTimeMillis() - 1000;
		JTextField input = all(dialog, JTextField.class).get(0);
		SwingUtilities.invokeLater(() -> {
			input.setText("Ben");
			// A typed newline submits the field. Only the matching record is printed, in the first
			// cell at 5,5 mm.
			input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		String words = printed(start);
		assertTrue(words.matches("N:Ben@5,[56] "), words);
		JTextArea report = all(dialog, JTextArea.class).get(0);
		SwingUtilities.invokeAndWait(() -> assertTrue(report.getText().contains("Ort=\"Köln\""), report.getText()));
		SwingUtilities.invokeAndWait(dialog::dispose);
		close(host);
	}

	@Test
	void printWithNoPrinterChosenIsReported() throws Exception {
		DialogHost host = startWithLabel();
		SwingUtilities.invokeAndWait(() -> DialogHost.printerSelector.setSelectedIndex(-1));
		JDialog dialog = open(host, host.printAction);
		AbstractButton next = dialog.getRootPane().getDefaultButton();
		// The first click is waited for and moves on. The second is posted, because it shows a
		// modal error dialog.
		SwingUtilities.invokeAndWait(next::doClick);
		SwingUtilities.invokeLater(next::doClick);
		// The error dialog is owned by the print dialog, so it is found among that dialog's owned
		// windows.
		JDialog error = dialog(dialog);
		JOptionPane pane = all(error, JOptionPane.class).get(0);
		assertEquals(Messages.getMessage(6203, "Der Druck ist fehlgeschlagen:") + " " + Messages.getMessage(6260, "Es ist kein Drucker ausgewählt."), pane.getMessage());
		SwingUtilities.invokeAndWait(error::dispose);
		SwingUtilities.invokeAndWait(dialog::dispose);
		close(host);
	}
}
