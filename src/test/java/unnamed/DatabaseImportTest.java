/*
 * Drives the import dialog from the test thread against live databases and checks what lands in
 * the main window's record table. start creates the same two-row table in each database and opens
 * one main window that all tests share, and clear empties its record table before each test. A
 * test calls importFrom to fill a tab and press OK, then either goes through finishWizard or fills
 * the query text area, and ends with assertImported. Swing changes run on the event thread while
 * the test thread polls with waitFor and waitClosed, because the dialogs are modal and would keep
 * an invokeAndWait from returning.
 */
package unnamed;

import static unnamed.DialogHostTest.all;
import static unnamed.DialogHostTest.button;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Imports through the import dialog from MariaDB and PostgreSQL on localhost (user, password and database
 * "labeltest", as .ci/run sets them up) and from SQL Server and Oracle through the stand-in driver in stubs/.
 */
class DatabaseImportTest {
	/**
	 * JDBC URLs used to seed the tables in start; POSTGRES is also typed whole into the URL field
	 * of tab 7.
	 */
	static final String MARIADB = "jdbc:mariadb://127.0.0.1:3306/labeltest", POSTGRES = "jdbc:postgresql://127.0.0.1:5432/labeltest";
	/**
	 * The one main window every test in the class uses; clear resets its record table, so no test
	 * sees another's import.
	 */
	static DialogHost host;

	@BeforeAll
	static void start() throws Exception {
		// Set before the loop below opens any connection and before the program starts, pointing
		// at a new, empty temporary directory.
		System.setProperty("standin.dir", Files.createTempDirectory("standin").toString());
		// Each of the four databases gets the same two-row table dbtest, dropped first so a table
		// left by an earlier run is replaced; these rows are what every table test expects back.
		for (String url : new String[] { MARIADB, POSTGRES, "jdbc:sqlserver://localhost;databaseName=labeltest",
				"jdbc:oracle:thin:@localhost:1521:labeltest" })
			try (Connection c = DriverManager.getConnection(url, "labeltest", "labeltest"); Statement s = c.createStatement()) {
				s.execute("DROP TABLE IF EXISTS dbtest");
				s.execute("CREATE TABLE dbtest (name VARCHAR(20), city VARCHAR(20))");
				s.execute("INSERT INTO dbtest VALUES ('Anna', 'Bonn'), ('Bert', 'Köln')");
			}
		// Started only after the tables exist, with a new temporary folder passed to main as the
		// user folder.
		host = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
	}

	@BeforeEach
	void clear() throws Exception {
		// One column "x" and no rows, so assertImported yields "x:" until something is imported,
		// which is how wrongPasswordIsReported shows that nothing came in.
		SwingUtilities.invokeAndWait(() -> host.table.setRecords(new String[] { "x" }, new ArrayList<>(), false));
	}

	@Test
	void mariaDbTable() throws Exception {
		importFrom(4, true, "127.0.0.1", "3306", "labeltest", "labeltest", "labeltest");
		finishWizard("dbtest");
		assertImported("name,city:Anna/Bonn;Bert/Köln");
	}

	@Test
	void postgresTable() throws Exception {
		importFrom(5, true, "127.0.0.1", "5432", "labeltest", "labeltest", "labeltest");
		finishWizard("dbtest");
		assertImported("name,city:Anna/Bonn;Bert/Köln");
	}

	@Test
	void sqlServerTable() throws Exception {
		importFrom(6, true, "localhost", "", "labeltest", "labeltest", "labeltest");
		// The name is given in upper case here; a non-editable JComboBox only changes its
		// selection when setSelectedItem gets an item equal to one in its list.
		finishWizard("DBTEST");
		assertImported("name,city:Anna/Bonn;Bert/Köln");
	}

	@Test
	void oracleTable() throws Exception {
		// This tab takes six texts, filled into its first six text fields in tree order.
		importFrom(3, true, "localhost", "1521", "labeltest", "labeltest", "labeltest", "DBTEST");
		finishWizard("DBTEST");
		assertImported("name,city:Anna/Bonn;Bert/Köln");
	}

	@Test
	void genericJdbcUrl() throws Exception {
		// A full JDBC URL plus user and password, so only three text fields are filled.
		importFrom(7, true, POSTGRES, "labeltest", "labeltest");
		finishWizard("dbtest");
		assertImported("name,city:Anna/Bonn;Bert/Köln");
	}

	@Test
	void previewShowsTenRows() throws Exception {
		try (Connection c = DriverManager.getConnection(POSTGRES, "labeltest", "labeltest"); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS dbmany");
			// generate_series(1, 11) gives 11 rows, one more than the 10 the preview is expected
			// to show.
			s.execute("CREATE TABLE dbmany AS SELECT generate_series(1, 11) AS n");
		}
		importFrom(7, true, POSTGRES, "labeltest", "labeltest");
		JDialog wizard = (JDialog) waitFor(TablePanel.class);
		// Selection, row count and cancel run in one event-thread task, so the preview must
		// already be filled when the selection change returns.
		SwingUtilities.invokeAndWait(() -> {
			all(wizard, JComboBox.class).get(0).setSelectedItem("dbmany");
			assertEquals(10, all(wizard, JTable.class).get(0).getRowCount());
			((OptionDialog) wizard).cancelButton.doClick();
		});
		waitClosed();
	}

	@Test
	void sqlQuery() throws Exception {
		// false clicks the first radio button, so a query text area appears instead of the table
		// wizard.
		importFrom(4, false, "127.0.0.1", "3306", "labeltest", "labeltest", "labeltest");
		Window dialog = waitFor(JTextArea.class);
		String query = "SELECT city, name FROM dbtest WHERE name = 'Bert'";
		SwingUtilities.invokeAndWait(() -> all(dialog, JTextArea.class).get(0).setText(query));
		// invokeLater, because the click runs the import and closes the dialog; the button is
		// found by its message-table text.
		SwingUtilities.invokeLater(button(dialog, Messages.getMessage(3900, "Importieren"))::doClick);
		waitClosed();
		// Columns come back in the query's order, city before name, and the WHERE clause leaves
		// only Bert's row.
		assertImported("city,name:Köln/Bert");
		// After the import the query is kept in settings under key 407.
		assertEquals(query, DialogHost.settings.getString(407));
	}

	@Test
	void wrongPasswordIsReported() throws Exception {
		// With the wrong password, the OK click shows the driver's error in a message box and does
		// not open the wizard.
		Window dialog = importFrom(4, true, "127.0.0.1", "3306", "labeltest", "labeltest", "wrong");
		JOptionPane message = all(waitFor(JOptionPane.class), JOptionPane.class).get(0);
		assertTrue(String.valueOf(message.getMessage()).contains("Access denied"));
		// Closing the message returns to the import dialog, which must still be showing so the
		// fields can be corrected or cancelled.
		SwingUtilities.invokeAndWait(all(message, JButton.class).get(0)::doClick);
		assertTrue(dialog.isShowing());
		SwingUtilities.invokeAndWait(((OptionDialog) dialog).cancelButton::doClick);
		waitClosed();
		// The record table is still as clear left it.
		assertImported("x:");
	}

	/**
	 * Opens the import dialog on a tab, fills its text fields in their order, picks the table wizard or
	 * the SQL query, and clicks OK.
	 */
	static Window importFrom(int tab, boolean table, String... texts) throws Exception {
		// invokeLater and not invokeAndWait: the action shows a modal dialog, and an invokeAndWait
		// would not return while it is open.
		SwingUtilities.invokeLater(() -> host.runAction(host.importAction));
		// The import dialog is recognised as the showing window that holds a tabbed pane.
		Window dialog = waitFor(JTabbedPane.class);
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = all(dialog, JTabbedPane.class).get(0);
			tabs.setSelectedIndex(tab);
			Container page = (Container) tabs.getComponentAt(tab);
			// Texts go into the page's text fields in tree order, so their count and order must
			// match the layout of that tab.
			for (int i = 0; i < texts.length; i++)
				all(page, JTextField.class).get(i).setText(texts[i]);
			// true clicks the second radio button (table wizard), false the first (SQL query).
			all(page, JRadioButton.class).get(table ? 1 : 0).doClick();
		});
		// Clicked later, since OK can open the modal wizard or an error message.
		SwingUtilities.invokeLater(((JDialog) dialog).getRootPane().getDefaultButton()::doClick);
		return dialog;
	}

	/** Picks the table in the table wizard and goes through it with its defaults. */
	static void finishWizard(String table) throws Exception {
		// The wizard is the showing window that holds a TablePanel.
		JDialog wizard = (JDialog) waitFor(TablePanel.class);
		SwingUtilities.invokeAndWait(() -> {
			all(wizard, JComboBox.class).get(0).setSelectedItem(table);
			// Two presses of the default button take the wizard from the table choice to its end,
			// keeping every default.
			wizard.getRootPane().getDefaultButton().doClick();
			wizard.getRootPane().getDefaultButton().doClick();
		});
		waitClosed();
	}

	static void assertImported(String expected) {
		// Only the first two values of each row are joined with "/", and rows are sorted so the
		// database's row order does not matter, e.g. "Anna/Bonn;Bert/Köln".
		String rows = host.dataTable.getRows().stream().map(r -> r.get(0) + "/" + r.get(1)).sorted().collect(Collectors.joining(";"));
		// Column names are lower-cased before comparing, so NAME and name both match.
		assertEquals(expected, String.join(",", host.table.getColumnNames()).toLowerCase() + ":" + rows);
	}

	static Window waitFor(Class<?> marker) throws InterruptedException {
		// Up to 300 rounds 100 ms apart, about 30 seconds; the first showing window that contains
		// a component of the marker type is returned.
		for (int i = 0; i < 300; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && !all(w, marker).isEmpty())
					return w;
		throw new AssertionError("no dialog with a " + marker.getSimpleName());
	}

	static void waitClosed() throws Exception {
		// Waits until no JDialog is showing, for at most about 30 seconds, and does not fail on
		// timeout; the empty invokeAndWait then lets event-thread work queued by the closing run
		// first.
		for (int i = 0; i < 300 && Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
	}
}
