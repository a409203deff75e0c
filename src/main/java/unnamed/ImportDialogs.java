/*
 * Builds the records tab of a DialogHost and the dialogs that fill its record table: the header
 * and context popups, the serial-number dialog, the eight-tab import dialog and the two import
 * wizards. Each dialog creates its components, wires listener objects to them, calls
 * setVisible(true) and reads the components once that call returns. Saved values come from the
 * shared numbered settings and are written back there. The CSV wizard and the DataSource wizard
 * share the nested Wizard, whose step counter reports the outcome: 2 finished, negative back to
 * the import dialog, anything else cancelled.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The records view of the main window and its dialogs: the import dialog, the CSV wizard, the
 * table wizard of a DataSource and the field commands of the record table.
 */
final class ImportDialogs {
	/**
	 * One numbered store shared with DialogHost; for example 300 holds the CSV path history, 200
	 * the last import tab, and 430 to 466 the database tabs.
	 */
	private static final IntKeyedSettings settings = DialogHost.settings;

	/**
	 * The records tab of the NavPanel: the record table in its scroll pane, with its header popup,
	 * its context menu and its double click.
	 */
	static void buildRecordsView(DialogHost host) {
		// runTableAction handles these four commands and reads their column from
		// host.selectedColumn.
		JPopupMenu headerMenu = new JPopupMenu();
		for (Action action : new Action[] { host.renameItem, host.deleteItem, host.insertBeforeItem, host.insertAfterItem })
			headerMenu.add(action);
		host.table.getTableHeader().addMouseListener(new HeaderPopupListener(host, headerMenu));
		// recordMenu is called once per listener, so the panel and the table each get their own
		// JPopupMenu. The Actions are shared, so an action's enabled state shows in both menus.
		host.tablePanel.addMouseListener(new ContextMenuMouseListener(host, recordMenu(host)));
		host.table.addMouseListener(new PopupMenuMouseListener(host, recordMenu(host)));
		// The records belong to the label: changing them changes the label.
		host.table.addModelListener(e -> host.setModified(host.modified || !host.loading));
		host.nav.addTab(Messages.getMessage(3200, "Datensätze"), "records").add(host.tablePanel);
	}

	private static JPopupMenu recordMenu(DialogHost host) {
		JPopupMenu menu = new JPopupMenu();
		for (Action action : host.recordActions)
			menu.add(action);
		return menu;
	}

	/**
	 * The field commands of the header popup, and the search.
	 */
	static void runTableAction(DialogHost host, FrameAction action) {
		int column = host.selectedColumn;
		String name;
		if (action == host.renameItem) {
			// The dialog starts with the field's current name; a null from askName means cancelled
			// or blank, and nothing changes.
			if ((name = askName(host, host.table.getColumnNames()[column])) != null)
				host.table.renameColumn(column, name);
		} else if (action == host.deleteItem) {
			host.table.removeColumns(column);
		} else if (action == host.insertBeforeItem || action == host.insertAfterItem) {
			if ((name = askName(host, "")) != null)
				// With no field hit, the new field goes after the last one.
				host.table.insertColumn(name, action == host.insertBeforeItem ? column : column < 0 ? host.table.getColumnNames().length : column + 1);
		} else if ((name = JOptionPane.showInputDialog(host, Messages.getMessage(3215, "Suchen nach:"), host.searchText)) != null) {
			// The search text is kept even when nothing is found, so the next search starts with
			// it.
			host.searchText = name;
			if (host.table.findRecord(name, true, true, host.table.getColumnNames()) == null)
				DialogHost.showMessage(host, Messages.getMessage(3216, "Kein weiterer Datensatz gefunden."));
		}
	}

	/**
	 * Returns null for cancel or blank input, otherwise the trimmed name: "  Name " gives "Name".
	 */
	private static String askName(DialogHost host, String name) {
		name = (String) JOptionPane.showInputDialog(host, Messages.getMessage(3210, "Feldname:"), null, JOptionPane.QUESTION_MESSAGE, null, null, name);
		return (name == null || name.isBlank()) ? null : name.trim();
	}

	/**
	 * The serial-number dialog: its records, previewed with the barcode types that suit them,
	 * replace the records of the table.
	 */
	static void showSerialNumbers(DialogHost host) {
		// The dialog's records replace the table only when OK closed it; histories are saved then
		// too.
		OptionDialog dialog = new OptionDialog(host, Messages.getMessage(3250, "Seriennummern erzeugen"), 560, 300);
		String[] captions = { Messages.getMessage(3251, "Von:"), Messages.getMessage(3252, "Bis:"), Messages.getMessage(3253, "Schrittweite:"),
				Messages.getMessage(3254, "Wiederholungen:"), Messages.getMessage(3255, "Präfix:"), Messages.getMessage(3256, "Suffix:"),
				Messages.getMessage(3257, "Stellen:") };
		// From and To are given as long values and read back with (Long) casts below; Step, Repeat
		// and Digits use int values and (Integer) casts.
		JComponent[] fields = { ComponentFactory.createIntegerSpinner(1L, 0L, 999999999999L, 1L), ComponentFactory.createIntegerSpinner(10L, 0L, 999999999999L, 1L),
				ComponentFactory.createIntegerSpinner(1, 1, 999999, 1), ComponentFactory.createIntegerSpinner(1, 1, 9999, 1),
				new HistoryComboBox(settings.getStringArray(3258)), new HistoryComboBox(settings.getStringArray(3259)),
				ComponentFactory.createIntegerSpinner(0, 0, 18, 1) };
		// The seven captions and fields sit in rows 30 pixels apart, starting at y 15.
		for (int i = 0; i < fields.length; i++) {
			dialog.addCaption(captions[i], 15, 15 + i * 30, 110, 22);
			dialog.addComponent(fields[i], 130, 15 + i * 30, 125, 22);
		}
		JEditorPane result = new JEditorPane("text/html", "");
		result.setEditable(false);
		dialog.addComponent(new JScrollPane(result), 270, 15, 275, 240);
		JButton ok = dialog.addOkButton(355, 270, 90);
		JButton cancel = dialog.addCancelButton(455, 270, 90);
		// The order here is From, To, Step, Repeat, Digits, so Digits is fields[6]; prefix and
		// suffix are fields 4 and 5.
		JSpinner[] spinners = { (JSpinner) fields[0], (JSpinner) fields[1], (JSpinner) fields[2], (JSpinner) fields[3], (JSpinner) fields[6] };
		HistoryComboBox prefix = (HistoryComboBox) fields[4], suffix = (HistoryComboBox) fields[5];
		// The task gets every input, the HTML result pane and the OK button, and it recomputes on
		// each spinner change or prefix and suffix edit.
		BarcodeSummaryTask task = new BarcodeSummaryTask(spinners[0], spinners[1], spinners[2], spinners[3], prefix, suffix, spinners[4], result, ok);
		for (JSpinner spinner : spinners)
			spinner.addChangeListener(e -> task.onChanged());
		prefix.getTextField().getDocument().addDocumentListener(task);
		suffix.getTextField().getDocument().addDocumentListener(task);
		// One-element array so the lambda can set it; only OK sets it, so closing the window
		// counts as cancel.
		boolean[] done = { false };
		ok.addActionListener(e -> {
			done[0] = true;
			dialog.setVisible(false);
		});
		cancel.addActionListener(e -> dialog.setVisible(false));
		dialog.setVisible(true);
		dialog.dispose();
		if (done[0]) {
			// The counter is built from the final values; its record i becomes the single cell of
			// row i.
			BarcodeCounter counter = new BarcodeCounter((Long) spinners[0].getValue(), (Long) spinners[1].getValue(), (Integer) spinners[2].getValue(),
					(Integer) spinners[3].getValue(), prefix.getTextField().getText(), suffix.getTextField().getText(), (Integer) spinners[4].getValue());
			ArrayList<DataRow> records = new ArrayList<>(counter.count);
			for (int i = 0; i < counter.count; i++)
				records.add(new DataRow(new String[] { counter.getRecord(i) }, true));
			// The false here makes the new single field and its records replace the table
			// contents, as putRecords shows with its !replace argument.
			host.table.setRecords(new String[] { Messages.getMessage(3260, "Seriennummer") }, records, false);
			settings.setStringArray(3258, prefix.getItems());
			settings.setStringArray(3259, suffix.getItems());
		}
	}

	/**
	 * The import dialog: its eight tabs hold what the settings 200-466 kept from the last import.
	 */
	static void showImportDialog(DialogHost host) {
		OptionDialog dialog = new OptionDialog(host, Messages.getMessage(3100, "Daten importieren"), 500, 320);
		// The holder lets the document listener reach the ImportDialogListener, which can only be
		// built after every field exists. Until then the null check skips the update.
		ImportDialogListener[] listener = new ImportDialogListener[1];
		DocumentAdapter states = new DocumentAdapter() {
			@Override
			public void onChanged() {
				if (listener[0] != null)
					listener[0].updateButtonStates();
			}
		};
		JTabbedPane tabs = (JTabbedPane) dialog.addComponent(new JTabbedPane(), 10, 10, 480, 270);
		String browse = Messages.getMessage(3101, "Durchsuchen...");
		String file = Messages.getMessage(3102, "Datei:"), password = Messages.getMessage(3103, "Kennwort:");
		String savePassword = Messages.getMessage(3104, "Kennwort speichern"), hostName = Messages.getMessage(3105, "Server:");
		String port = Messages.getMessage(3106, "Port:"), database = Messages.getMessage(3107, "Datenbank:");
		String user = Messages.getMessage(3108, "Benutzer:");

		// The tab order CSV, Excel, Access, Oracle, MariaDB, PostgreSQL, SQL Server, JDBC gives
		// the indices 0 to 7 that setting 200 stores.
		ScaledPanel page = page(tabs, "CSV");
		HistoryComboBox csvPath = field(page, states, file, 15, new HistoryComboBox(settings.getStringArray(300)));
		JButton csvBrowse = (JButton) page.addComponent(new JButton(browse), 355, 15, 110, 22);

		page = page(tabs, "Excel");
		HistoryComboBox xlsPath = field(page, states, file, 15, new HistoryComboBox(settings.getStringArray(410)));
		JButton xlsBrowse = (JButton) page.addComponent(new JButton(browse), 355, 15, 110, 22);
		// Password fields start with the saved password, and check ticks the save box when one was
		// saved.
		JPasswordField xlsPassword = field(page, states, password, 42, ComponentFactory.createPasswordField(settings.getString(411)));
		JCheckBox xlsSave = check(page, savePassword, 69, settings.getString(411));

		page = page(tabs, "Access");
		HistoryComboBox accessPath = field(page, states, file, 15, new HistoryComboBox(settings.getStringArray(420)));
		JButton accessBrowse = (JButton) page.addComponent(new JButton(browse), 355, 15, 110, 22);
		JPasswordField accessPassword = field(page, states, password, 42, ComponentFactory.createPasswordField(settings.getString(421)));
		JCheckBox accessSave = check(page, savePassword, 69, settings.getString(421));

		// Oracle: its custom radio names the one table to read; the other radio asks for SQL.
		page = page(tabs, "Oracle");
		JTextField t3Host = text(page, states, hostName, 10, settings.getString(430));
		// Port defaults are the usual server ports: 1521 here, then 3306, 5432 and 1433, each
		// limited to 1 to 65535.
		JTextField t3Port = text(page, states, port, 36, String.valueOf(settings.getIntInRange(431, 1, 65535, 1521)));
		JTextField t3Sid = text(page, states, Messages.getMessage(3109, "SID:"), 62, settings.getString(432));
		JTextField t3User = text(page, states, user, 88, settings.getString(433));
		JPasswordField t3Password = field(page, states, password, 114, ComponentFactory.createPasswordField(settings.getString(434)));
		JCheckBox t3Save = check(page, savePassword, 140, settings.getString(434));
		// With a caption, the table radio is only 115 wide, so t3Table at x 130, y 192 sits on the
		// same row, 166 + 26.
		JRadioButton[] t3Radios = radios(page, 166, Messages.getMessage(3110, "Tabelle:"), settings.getBoolean(435, true));
		JTextField t3Table = field(page, states, null, 192, ComponentFactory.createTextField(settings.getString(436)));

		page = page(tabs, "MariaDB");
		JTextField t4Host = text(page, states, hostName, 10, settings.getString(440));
		JTextField t4Port = text(page, states, port, 36, String.valueOf(settings.getIntInRange(441, 1, 65535, 3306)));
		JTextField t4Database = text(page, states, database, 62, settings.getString(444));
		JTextField t4User = text(page, states, user, 88, settings.getString(442));
		JPasswordField t4Password = field(page, states, password, 114, ComponentFactory.createPasswordField(settings.getString(443)));
		JCheckBox t4Save = check(page, savePassword, 140, settings.getString(443));
		// The other database tabs keep only the table radio; the SQL radio is selected whenever
		// that one is not.
		JRadioButton t4Table = radios(page, 166, null, settings.getBoolean(445, true))[1];

		page = page(tabs, "PostgreSQL");
		JTextField t5Host = text(page, states, hostName, 10, settings.getString(450));
		JTextField t5Port = text(page, states, port, 36, String.valueOf(settings.getIntInRange(451, 1, 65535, 5432)));
		JTextField t5Database = text(page, states, database, 62, settings.getString(454));
		JTextField t5User = text(page, states, user, 88, settings.getString(452));
		JPasswordField t5Password = field(page, states, password, 114, ComponentFactory.createPasswordField(settings.getString(453)));
		JCheckBox t5Save = check(page, savePassword, 140, settings.getString(453));
		JRadioButton t5Table = radios(page, 166, null, settings.getBoolean(455, true))[1];

		// SQL Server: the port is given only when its box is ticked.
		page = page(tabs, "SQL Server");
		JTextField t6Host = text(page, states, hostName, 10, settings.getString(460));
		// The box takes the caption's place at x 11, so the port field gets a null caption.
		JCheckBox t6PortGiven = (JCheckBox) page.addComponent(new JCheckBox(port, settings.getBoolean(466, false)), 11, 36, 115, 22);
		JTextField t6Port = field(page, states, null, 36, ComponentFactory.createTextField(String.valueOf(settings.getIntInRange(461, 1, 65535, 1433))));
		JTextField t6Database = text(page, states, database, 62, settings.getString(464));
		JTextField t6User = text(page, states, user, 88, settings.getString(462));
		JPasswordField t6Password = field(page, states, password, 114, ComponentFactory.createPasswordField(settings.getString(463)));
		JCheckBox t6Save = check(page, savePassword, 140, settings.getString(463));
		JRadioButton t6Table = radios(page, 166, null, settings.getBoolean(465, true))[1];

		page = page(tabs, "JDBC");
		JTextField t7Url = text(page, states, Messages.getMessage(3111, "URL:"), 10, settings.getString(400));
		JTextField t7User = text(page, states, user, 36, settings.getString(401));
		JPasswordField t7Password = field(page, states, password, 62, ComponentFactory.createPasswordField(settings.getString(402)));
		// States is null here: field casts to JTextField only when states is given, and a
		// JComboBox cannot take that cast.
		JComboBox t7Charset = field(page, null, Messages.getMessage(3112, "Zeichensatz:"), 88, ComponentFactory.createComboBox(EncodingConstants.encodingNames));
		// The index is clamped to the charset list, 0 to 4.
		t7Charset.setSelectedIndex(settings.getIntInRange(409, 0, EncodingConstants.encodingNames.length - 1, 0));
		JCheckBox t7Save = check(page, savePassword, 114, settings.getString(402));
		JRadioButton t7Table = radios(page, 140, null, settings.getBoolean(406, true))[1];

		JButton ok = dialog.addOkButton(300, 290, 90);
		JButton cancel = dialog.addCancelButton(400, 290, 90);
		// Opens on the tab of the last import; the range 0 to 7 matches the eight tabs.
		tabs.setSelectedIndex(settings.getIntInRange(200, 0, 7, 0));
		listener[0] = new ImportDialogListener(host, csvBrowse, csvPath, dialog, xlsBrowse, xlsPath, accessBrowse, accessPath,
				t3Radios[0], t3Radios[1], t3Table, t6PortGiven, t6Port, ok, tabs, xlsPassword, xlsSave, accessPassword, accessSave,
				t3Host, t3Port, t3Sid, t3User, t3Password, t3Save, t4Host, t4Port, t4Database, t4User, t4Password, t4Table, t4Save,
				t5Host, t5Port, t5Database, t5User, t5Password, t5Table, t5Save, t6Host, t6Database, t6User, t6Password, t6Table, t6Save,
				t7Url, t7User, t7Password, t7Table, t7Charset, t7Save, cancel);
		// Browse buttons, the Oracle radios, the SQL Server port box, OK and Cancel all go to the
		// one listener.
		listen(listener[0], csvBrowse, xlsBrowse, accessBrowse, t3Radios[0], t3Radios[1], t6PortGiven, ok, cancel);
		// Switching tabs and the first call before showing both set which buttons are enabled for
		// the visible tab.
		tabs.addChangeListener(e -> listener[0].updateButtonStates());
		listener[0].updateButtonStates();
		dialog.setVisible(true);
		dialog.dispose();
	}

	private static ScaledPanel page(JTabbedPane tabs, String title) {
		ScaledPanel page = new ScaledPanel();
		tabs.addTab(title, page);
		return page;
	}

	private static JTextField text(ScaledPanel page, DocumentAdapter states, String caption, int y, String value) {
		return field(page, states, caption, y, ComponentFactory.createTextField(value));
	}

	/**
	 * Puts a captioned field in a row of the page; the OK button follows the text of its field.
	 */
	private static <T extends JComponent> T field(ScaledPanel page, DocumentAdapter states, String caption, int y, T field) {
		if (caption != null)
			page.addLabel(caption, 15, y, 110, 22);
		page.addComponent(field, 130, y, field instanceof HistoryComboBox ? 220 : 200, 22);
		JComponent text = field instanceof HistoryComboBox ? ((HistoryComboBox) field).getTextField() : field;
		if (states != null)
			((JTextField) text).getDocument().addDocumentListener(states);
		return field;
	}

	/**
	 * The save box is ticked when a password was saved.
	 */
	private static JCheckBox check(ScaledPanel page, String caption, int y, String saved) {
		// Ticked when the saved password is neither null nor empty; x 126 lines the box up with
		// the fields.
		return (JCheckBox) page.addComponent(new JCheckBox(caption, saved != null && !saved.isEmpty()), 126, y, 300, 22);
	}

	/**
	 * The choice of a database tab: an SQL query, or the table wizard.
	 */
	private static JRadioButton[] radios(ScaledPanel page, int y, String tableCaption, boolean table) {
		// Index 0 is the SQL choice and index 1 the table choice; the button group makes them
		// exclusive, and table picks which one starts selected.
		JRadioButton[] radios = { new JRadioButton(Messages.getMessage(3113, "SQL-Abfrage eingeben"), !table),
				new JRadioButton(tableCaption != null ? tableCaption : Messages.getMessage(3114, "Tabelle auswählen"), table) };
		ComponentFactory.createButtonGroup(radios);
		page.addComponent(radios[0], 11, y, 300, 22);
		page.addComponent(radios[1], 11, y + 26, tableCaption != null ? 115 : 300, 22);
		return radios;
	}

	private static void listen(ActionListener listener, AbstractButton... buttons) {
		for (AbstractButton button : buttons)
			button.addActionListener(listener);
	}

	/**
	 * The CSV wizard: format and preview, then the fields the columns go to.
	 *
	 * @return 0 when imported, 2 back to the import dialog, 1 cancelled
	 */
	static int importFile(DialogHost host, File file) {
		byte[] data;
		try {
			// The whole file is read once, so the preview and the final parse can decode the same
			// bytes with whichever charset is chosen.
			data = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			DialogHost.showError(host, e);
			// A read error is shown and reported as 1, the cancel result.
			return 1;
		}
		OptionDialog dialog = new OptionDialog(host, Messages.getMessage(3120, "Textdatei importieren"), 600, 420);
		// Both pages take the same bounds, one above the other; the listener's showStep picks the
		// visible step.
		ScaledPanel formatPage = (ScaledPanel) dialog.addComponent(new ScaledPanel(), 0, 0, 600, 380);
		ScaledPanel fieldPage = (ScaledPanel) dialog.addComponent(new ScaledPanel(), 0, 0, 600, 380);
		// Indices match the boxes: separators 0 to 3 match the first four entries, and index 4
		// ("Anderes") takes the first character of the custom field. Quote index 2 gives char 0
		// for "(keiner)".
		char[] separators = { ';', ',', '\t', ' ' };
		char[] quotes = { '"', '\'', 0 };
		formatPage.addLabel(Messages.getMessage(3121, "Trennzeichen:"), 15, 15, 100, 22);
		JComboBox separatorBox = (JComboBox) formatPage.addComponent(ComponentFactory.createComboBox(new String[] {
				Messages.getMessage(3122, "Semikolon"), Messages.getMessage(3123, "Komma"), Messages.getMessage(3124, "Tabulator"),
				Messages.getMessage(3125, "Leerzeichen"), Messages.getMessage(3126, "Anderes") }), 120, 15, 120, 22);
		JLabel customLabel = formatPage.addLabel(Messages.getMessage(3127, "Zeichen:"), 250, 15, 60, 22);
		JTextField customField = (JTextField) formatPage.addComponent(ComponentFactory.createEmptyTextField(), 310, 15, 30, 22);
		// The custom separator label and field start disabled.
		customLabel.setEnabled(false);
		customField.setEnabled(false);
		formatPage.addLabel(Messages.getMessage(3128, "Textbegrenzer:"), 15, 42, 100, 22);
		JComboBox quoteBox = (JComboBox) formatPage.addComponent(ComponentFactory.createComboBox(new String[] { "\"", "'",
				Messages.getMessage(3129, "(keiner)") }), 120, 42, 120, 22);
		formatPage.addLabel(Messages.getMessage(3112, "Zeichensatz:"), 15, 69, 100, 22);
		JComboBox encodingBox = (JComboBox) formatPage.addComponent(ComponentFactory.createComboBox(EncodingConstants.encodingNames), 120, 69, 120, 22);
		JCheckBox trimBox = (JCheckBox) formatPage.addComponent(new JCheckBox(Messages.getMessage(3130, "Leerzeichen am Rand entfernen")), 350, 15, 240, 22);
		JCheckBox headerBox = (JCheckBox) formatPage.addComponent(new JCheckBox(Messages.getMessage(3131, "Erste Zeile enthält Feldnamen"), true), 350, 42, 240, 22);
		JCheckBox replaceBox = (JCheckBox) formatPage.addComponent(new JCheckBox(Messages.getMessage(3132, "Vorhandene Datensätze ersetzen"), true), 350, 69, 240, 22);
		TablePanel preview = (TablePanel) formatPage.addComponent(new TablePanel(), 15, 105, 570, 265);
		Wizard wizard = new Wizard(dialog, fieldPage);
		ImportWizardListener listener = new ImportWizardListener(host, separatorBox, customLabel, customField, quoteBox, trimBox,
				headerBox, replaceBox, encodingBox, wizard.selectAll, wizard.combos, wizard.selectNone, wizard.back, wizard.step,
				dialog, wizard.next, fieldPage, formatPage, separators, data, quotes, preview, wizard.labels, wizard.mapping,
				new FieldIconCellRenderer());
		listen(listener, trimBox, headerBox, replaceBox);
		for (JComboBox box : new JComboBox[] { separatorBox, quoteBox, encodingBox })
			box.addActionListener(listener);
		// Each edit of the custom separator rebuilds the preview.
		customField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void onChanged() {
				listener.buildPreview();
			}
		});
		wizard.listen(listener);
		// The preview is built before step 0 is shown, so the first page opens filled.
		listener.buildPreview();
		listener.showStep(0);
		dialog.setVisible(true);
		// Step 2 means Finish; a negative step means Back, which returns 2 to reopen the import
		// dialog, and anything else returns 1.
		if (wizard.step.getValue() != 2)
			return wizard.step.getValue() < 0 ? 2 : 1;

		int index = separatorBox.getSelectedIndex();
		CsvParser parser = new CsvParser(index < separators.length ? separators[index] : customField.getText().charAt(0),
				quotes[quoteBox.getSelectedIndex()], trimBox.isSelected());
		// Lines are decoded with the chosen charset and split by the parser. They are collected
		// into an ArrayList so that remove(0) below can drop the header row.
		List<String[]> rows = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data),
				Charset.forName(EncodingConstants.encodingNames[encodingBox.getSelectedIndex()]))).lines().map(parser::split)
				.collect(Collectors.toCollection(ArrayList::new));
		if (headerBox.isSelected() && !rows.isEmpty())
			rows.remove(0);
		wizard.putRecords(host, rows, replaceBox.isSelected());
		return 0;
	}

	/**
	 * The table wizard of a DataSource: the sheet or table and its options with a preview, then the
	 * fields the columns go to.
	 *
	 * @return 0 when imported, 2 back to the import dialog, 1 cancelled or failed
	 */
	static int importData(DialogHost host, DataSource source) {
		String[] tables = null;
		// Connects only long enough to list the tables; a failed connect also leaves tables null.
		if (source.connect()) {
			tables = source.getTableNames();
			source.disconnect();
		}
		if (tables == null) {
			DialogHost.showError(host, source.getLastException());
			// On failure, returns 2 so the user lands back in the import dialog to fix the
			// connection data.
			return 2;
		}
		OptionDialog dialog = new OptionDialog(host, Messages.getMessage(3140, "Tabelle importieren"), 600, 420);
		ScaledPanel tablePage = (ScaledPanel) dialog.addComponent(new ScaledPanel(), 0, 0, 600, 380);
		ScaledPanel fieldPage = (ScaledPanel) dialog.addComponent(new ScaledPanel(), 0, 0, 600, 380);
		tablePage.addLabel(Messages.getMessage(3141, "Tabelle:"), 15, 15, 100, 22);
		JComboBox tableBox = (JComboBox) tablePage.addComponent(ComponentFactory.createComboBox(tables), 120, 15, 200, 22);
		JCheckBox headerBox = (JCheckBox) tablePage.addComponent(new JCheckBox(Messages.getMessage(3131, "Erste Zeile enthält Feldnamen"), true), 350, 15, 240, 22);
		JCheckBox trimBox = (JCheckBox) tablePage.addComponent(new JCheckBox(Messages.getMessage(3130, "Leerzeichen am Rand entfernen")), 350, 42, 240, 22);
		JCheckBox replaceBox = (JCheckBox) tablePage.addComponent(new JCheckBox(Messages.getMessage(3132, "Vorhandene Datensätze ersetzen"), true), 350, 69, 240, 22);
		TablePanel preview = (TablePanel) tablePage.addComponent(new TablePanel(), 15, 105, 570, 265);
		Wizard wizard = new Wizard(dialog, fieldPage);
		ImportFinishListener listener = new ImportFinishListener(host, headerBox, trimBox, replaceBox, tableBox, wizard.selectAll,
				wizard.combos, wizard.selectNone, wizard.back, wizard.step, dialog, wizard.next, fieldPage, tablePage, source,
				preview, wizard.labels, wizard.mapping, new FieldIconCellRenderer());
		listen(listener, headerBox, trimBox, replaceBox);
		tableBox.addActionListener(listener);
		wizard.listen(listener);
		// With no table in the list there is nothing to preview.
		if (tables.length > 0)
			listener.buildPreview();
		listener.showStep(0);
		dialog.setVisible(true);
		if (wizard.step.getValue() != 2)
			return wizard.step.getValue() < 0 ? 2 : 1;

		// A copy of the source reads the chosen table; the header setting is applied before
		// getRows.
		DataSource reader = source.copy();
		ArrayList rows = null;
		if (reader.connect()) {
			reader.setFirstRowHeader(headerBox.isSelected());
			rows = reader.getRows(tableBox.getSelectedItem().toString(), -1);
			reader.disconnect();
		}
		if (rows == null) {
			// Unlike the failure at the start, a failed read returns 1 and ends the import.
			DialogHost.showError(host, reader.getLastException());
			return 1;
		}
		// The trim box is tested in the loop condition, so with trimming off no cell is touched;
		// null cells are skipped.
		for (Object row : rows)
			for (int i = ((String[]) row).length - 1; i >= 0 && trimBox.isSelected(); i--)
				if (((String[]) row)[i] != null)
					((String[]) row)[i] = ((String[]) row)[i].trim();
		wizard.putRecords(host, rows, replaceBox.isSelected());
		return 0;
	}

	/**
	 * The field page and the buttons both wizards share, and the import of the rows they map.
	 */
	private static final class Wizard {
		/**
		 * Set by the listeners on Back, Next and Cancel; the callers read 2 as finished and
		 * negative as back.
		 */
		final Counter step = new Counter();
		/**
		 * One combo and one heading label per source column, at matching indices.
		 */
		final ArrayList combos = new ArrayList(), labels = new ArrayList();
		final ScaledPanel mapping = new ScaledPanel();
		final JButton selectAll, selectNone, back, next, cancel;

		Wizard(OptionDialog dialog, ScaledPanel fieldPage) {
			fieldPage.addLabel(Messages.getMessage(3150, "Die Spalten importieren in:"), 15, 10, 400, 22);
			fieldPage.addComponent(new JScrollPane(mapping), 15, 35, 400, 335);
			selectAll = (JButton) fieldPage.addComponent(new JButton(Messages.getMessage(3151, "Alle importieren")), 430, 35, 155, 22);
			selectNone = (JButton) fieldPage.addComponent(new JButton(Messages.getMessage(3152, "Keine importieren")), 430, 62, 155, 22);
			back = (JButton) dialog.addComponent(new JButton("<< " + Messages.getMessage(3153, "Zurück")), 290, 390, 95, 20);
			next = dialog.addOkButton(390, 390, 95);
			cancel = dialog.addCancelButton(490, 390, 95);
		}

		void listen(ActionListener listener) {
			ImportDialogs.listen(listener, selectAll, selectNone, back, next, cancel);
		}

		/**
		 * Puts the rows into the record table: each column into the field its combo names (index 0
		 * none, 1 a new field named by its heading, i+2 field i), replacing or adding to the records.
		 */
		void putRecords(DialogHost host, List rows, boolean replace) {
			// Replacing starts with no fields; adding starts from the table's current fields.
			ArrayList<String> names = new ArrayList<>(Arrays.asList(replace ? new String[0] : host.table.getColumnNames()));
			int[] target = new int[combos.size()];
			for (int c = 0; c < target.length; c++) {
				// Combo index 0 gives -2 and is skipped; 1 gives -1, a new field appended under
				// the column heading. For existing fields A and B, index 3 gives field 1, B, and
				// index 1 gives a new field at index 2.
				target[c] = ((JComboBox) combos.get(c)).getSelectedIndex() - 2;
				if (target[c] == -1) {
					target[c] = names.size();
					names.add(((JLabel) labels.get(c)).getText());
				}
			}
			ArrayList<DataRow> records = new ArrayList<>(rows.size());
			for (Object row : rows) {
				String[] cells = new String[names.size()];
				// Only columns that both have a combo and exist in the row are copied; short rows
				// leave the other cells null, and extra columns are dropped.
				for (int c = Math.min(target.length, ((String[]) row).length) - 1; c >= 0; c--)
					if (target[c] >= 0)
						cells[target[c]] = ((String[]) row)[c];
				records.add(new DataRow(cells, true));
			}
			// !replace tells setRecords to add to the existing records rather than replace them.
			host.table.setRecords(names.toArray(new String[0]), records, !replace);
		}
	}
}
