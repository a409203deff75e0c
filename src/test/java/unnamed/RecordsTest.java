/*
 * Tests the record table of one DialogHost, shared by all tests and cleared before each. It covers
 * import from text, Excel and Access files through the import dialog and its wizards, and field
 * commands from the header popup. It also covers dropping columns, serial numbers and saving
 * records with a label. Since the dialogs are modal, the helpers post clicks with invokeLater.
 * They then poll the open windows for a dialog with a given title or one holding a JOptionPane,
 * and use waitFor for the state that follows.
 */
package unnamed;

import static unnamed.DialogHostTest.all;
import static unnamed.DialogHostTest.button;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;

class RecordsTest {
	static DialogHost host;

	@BeforeAll
	static void start() throws Exception {
		host = DialogHostTest.start(Files.createTempDirectory("rec").toFile());
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(host::dispose);
	}

	@BeforeEach
	void clear() throws Exception {
		// An empty record set, so no test sees rows or field names left by another.
		SwingUtilities.invokeAndWait(() -> host.table.setRecords(new String[0], new ArrayList(), false));
	}

	@Test
	void importsCsvWithHeaderRow() throws Exception {
		File csv = File.createTempFile("rec", ".csv");
		// The quoted "Bernd; B." must come through as one field, semicolon included.
		Files.writeString(csv.toPath(), "Name;Nummer\nAnna;1\n\"Bernd; B.\";2\n");
		importFrom(0, csv, null);
		finishWizard("Textdatei importieren");
		assertRecords(new String[] { "Name", "Nummer" }, "Anna|1", "Bernd; B.|2");
	}

	@Test
	void emptyCsvWithHeaderRowOpensTheWizard() throws Exception {
		// Even an empty file opens the wizard, and cancelling it leaves no rows.
		importFrom(0, File.createTempFile("rec", ".csv"), null);
		JDialog wizard = dialog("Textdatei importieren");
		click(button(wizard, UIManagerText("OptionPane.cancelButtonText")));
		waitFor(() -> !wizard.isShowing());
		assertEquals(0, host.dataTable.getRowCount());
	}

	@Test
	void importsExcelSheet() throws Exception {
		File xlsx = File.createTempFile("rec", ".xlsx");
		try (XSSFWorkbook book = workbook(); OutputStream out = new FileOutputStream(xlsx)) {
			book.write(out);
		}
		// An empty string is typed into the Excel tab's password field.
		importFrom(1, xlsx, "");
		finishWizard("Tabelle importieren");
		// The quantities are stored as numeric cells, yet they must come back as "5" and "7".
		assertRecords(new String[] { "Artikel", "Menge" }, "Schraube|5", "Mutter|7");
	}

	@Test
	void importsAccessTable() throws Exception {
		File accdb = File.createTempFile("rec", ".accdb");
		// The temporary file is removed so that create starts from no file rather than an empty
		// one.
		accdb.delete();
		try (Database db = DatabaseBuilder.create(Database.FileFormat.V2010, accdb)) {
			Table table = new TableBuilder("Kunden").addColumn(new ColumnBuilder("Name", DataType.TEXT))
					.addColumn(new ColumnBuilder("Ort", DataType.TEXT)).toTable(db);
			table.addRow("Meier", "Bonn");
			table.addRow("Schulz", "Köln");
		}
		importFrom(2, accdb, "");
		finishWizard("Tabelle importieren");
		assertRecords(new String[] { "Name", "Ort" }, "Meier|Bonn", "Schulz|Köln");
		AccessDataSource source = new AccessDataSource(accdb.getPath(), "");
		assertTrue(source.connect());
		// Both a limit of 10 and -1 give the two rows of the table.
		assertEquals(2, source.getRows("Kunden", 10).size());
		assertEquals(2, source.getRows("Kunden", -1).size());
		source.disconnect();
	}

	@Test
	void wrongExcelPasswordIsReportedAndImportsNothing() throws Exception {
		File xlsx = File.createTempFile("rec", ".xlsx");
		try (POIFSFileSystem fs = new POIFSFileSystem(); XSSFWorkbook book = workbook()) {
			Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			// The sheet is written with agile encryption under one password and then opened with
			// another.
			encryptor.confirmPassword("geheim");
			try (OutputStream out = encryptor.getDataStream(fs)) {
				book.write(out);
			}
			try (OutputStream out = new FileOutputStream(xlsx)) {
				fs.writeFilesystem(out);
			}
		}
		JDialog dialog = importFrom(1, xlsx, "falsch");
		JDialog error = optionPane();
		assertEquals("Fehler", error.getTitle());
		click(button(error, OptionDialog.okText));
		waitFor(() -> !error.isShowing());
		// After the error, the import dialog is still open; only Cancel closes it, and neither
		// rows nor field names are left behind.
		assertTrue(dialog.isShowing());
		click(button(dialog, UIManagerText("OptionPane.cancelButtonText")));
		waitFor(() -> !dialog.isShowing());
		assertEquals(0, host.dataTable.getRowCount());
		assertEquals(0, host.table.getColumnNames().length);
	}

	@Test
	void renamesInsertsAndDeletesFields() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			host.nav.selectCommand("records");
			host.table.setRecords(new String[] { "A", "B" }, new ArrayList<>(List.of(new DataRow(new String[] { "a", "b" }, true))), false);
		});
		// View column 1 holds field A here, as the result X, Neu, B shows. Item 0 renames it and
		// item 3 inserts the field named "Neu".
		headerCommand(1, 0, "X", false);
		headerCommand(1, 3, "Neu", false);
		assertRecords(new String[] { "X", "Neu", "B" }, "a||b");
		// Item 1 deletes without a name question. The popup trigger comes on the press here, while
		// the calls above use the release.
		headerCommand(2, 1, null, true);
		assertRecords(new String[] { "X", "B" }, "a|b");
	}

	@Test
	void dropsColumnsAndSelectsNoRows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			host.table.setRecords(new String[] { "A", "B", "C" }, new ArrayList<>(List.of(new DataRow(new String[] { "a", "b", "c" }, true))), false);
			// The result keeps columns 2 and 0 in that order, and each row's values shrink to two.
			host.table.dropColumns(new int[] { 2, 0 });
			host.table.selectRows(new ArrayList());
		});
		assertRecords(new String[] { "C", "A" }, "c|a");
		assertEquals(2, host.dataTable.getRows().get(0).values.length);
	}

	@Test
	void fillsTenSerialNumbers() throws Exception {
		SwingUtilities.invokeLater(() -> host.runAction(host.serialAction));
		JDialog dialog = dialog("Seriennummern erzeugen");
		SwingUtilities.invokeAndWait(() -> {
			all(dialog, HistoryComboBox.class).get(0).setEditorText("SN-");
			// The expected records are built with %03d, so 1 gives SN-001. The preview is expected
			// to already show SN-005.
			all(dialog, JSpinner.class).get(4).setValue(3);
		});
		assertTrue(all(dialog, JEditorPane.class).get(0).getText().contains("SN-005"));
		click(button(dialog, OptionDialog.okText));
		waitFor(() -> !dialog.isShowing());
		assertRecords(new String[] { "Seriennummer" }, IntStream.rangeClosed(1, 10).mapToObj(i -> String.format("SN-%03d", i)).toArray(String[]::new));
	}

	@Test
	void keepsRecordsWithTheLabel() throws Exception {
		File file = File.createTempFile("records", ".lbl");
		SwingUtilities.invokeAndWait(() -> {
			host.setModified(false);
			host.table.setRecords(new String[] { "Name" }, new ArrayList<>(List.of(new DataRow(new String[] { "Anna" }, true))), false);
			// Setting records marks the document modified, and loading the saved file into a new
			// document clears the flag again.
			assertTrue(host.modified);
			assertTrue(host.save(file));
			host.setDocument(new LabelDocument());
			LabelDocument loaded = new LabelDocument();
			assertEquals(0, loaded.loadFile(file));
			host.setDocument(loaded);
			assertFalse(host.modified);
		});
		assertRecords(new String[] { "Name" }, "Anna");
	}

	static XSSFWorkbook workbook() {
		XSSFWorkbook book = new XSSFWorkbook();
		Sheet sheet = book.createSheet("Lager");
		String[][] cells = { { "Artikel", "Menge" }, { "Schraube", "5" }, { "Mutter", "7" } };
		for (int r = 0; r < cells.length; r++) {
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue(cells[r][0]);
			// The header row is text; the other rows hold numbers in column 1.
			if (r == 0)
				row.createCell(1).setCellValue(cells[r][1]);
			else
				row.createCell(1).setCellValue(Integer.parseInt(cells[r][1]));
		}
		return book;
	}

	/**
	 * Opens the import dialog from the Daten menu, fills the tab's file (and password) and clicks OK.
	 */
	static JDialog importFrom(int tab, File file, String password) throws Exception {
		SwingUtilities.invokeLater(() -> host.runAction(host.importAction));
		JDialog dialog = dialog("Daten importieren");
		SwingUtilities.invokeAndWait(() -> {
			all(dialog, JTabbedPane.class).get(0).setSelectedIndex(tab);
			all(dialog, HistoryComboBox.class).get(tab).setEditorText(file.getPath());
			// Password fields are indexed tab - 1, so tab 0 takes no password. For example, tab 2
			// uses password field 1.
			if (password != null)
				all(dialog, javax.swing.JPasswordField.class).get(tab - 1).setText(password);
		});
		click(button(dialog, OptionDialog.okText));
		return dialog;
	}

	/** Takes a wizard's defaults: next to the fields, next to finish. */
	static void finishWizard(String title) throws Exception {
		JDialog wizard = dialog(title);
		AbstractButton next = wizard.getRootPane().getDefaultButton();
		click(next);
		// Both clicks are posted, so the second runs after the first has moved the wizard on.
		click(next);
		// The wizard must close and rows must appear within the wait.
		waitFor(() -> !wizard.isShowing() && host.dataTable.getRowCount() > 0);
	}

	/**
	 * Opens the header popup on a view column, with the popup trigger on press or on release, runs an item and
	 * answers its name question.
	 */
	static void headerCommand(int viewColumn, int item, String name, boolean triggerOnPress) throws Exception {
		JTableHeader header = host.table.getTableHeader();
		SwingUtilities.invokeAndWait(() -> {
			Rectangle cell = header.getHeaderRect(viewColumn);
			// Only one of the two events carries the popup-trigger flag, chosen by triggerOnPress.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				header.dispatchEvent(new MouseEvent(header, id, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1,
						triggerOnPress == (id == MouseEvent.MOUSE_PRESSED), MouseEvent.BUTTON3));
		});
		// The popup shown by the trigger is the first element of the menu selection path. item
		// indexes its children, separators included.
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		click((JMenuItem) popup.getComponent(item));
		if (name != null) {
			JDialog question = optionPane();
			SwingUtilities.invokeAndWait(() -> all(question, JTextField.class).get(0).setText(name));
			click(button(question, OptionDialog.okText));
			waitFor(() -> !question.isShowing());
		}
		// Clearing the selection path closes the popup before the next command.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	static void assertRecords(String[] fields, String... rows) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertArrayEquals(fields, host.table.getColumnNames());
			assertEquals(rows.length, host.dataTable.getRowCount());
			for (int r = 0; r < rows.length; r++) {
				String[] cells = new String[fields.length];
				for (int c = 0; c < cells.length; c++)
					cells[c] = host.dataTable.getRows().get(r).get(c) == null ? "" : host.dataTable.getRows().get(r).get(c);
				assertEquals(rows[r], String.join("|", cells));
				// Every row must also still be enabled.
				assertTrue(host.dataTable.getRows().get(r).enabled);
			}
		});
	}

	static String UIManagerText(String key) {
		// Swing's own Cancel text, so the button is found whatever the locale.
		return javax.swing.UIManager.getString(key);
	}

	static void click(AbstractButton button) {
		// Posted, so a modal dialog opened by the click does not block the test thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Checks up to 100 times with 100 ms between checks, and fails with the final check if the
		// condition never holds.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	static JDialog dialog(String title) throws Exception {
		return find(d -> title.equals(d.getTitle()));
	}

	static JDialog optionPane() throws Exception {
		// A dialog counts if it holds a JOptionPane anywhere inside it.
		return find(d -> !all(d, JOptionPane.class).isEmpty());
	}

	static JDialog find(java.util.function.Predicate<JDialog> test) throws Exception {
		// Searches every window, not only those of the host, for about 10 s.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog d && d.isShowing() && test.test(d))
					return d;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}
}
