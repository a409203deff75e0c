/*
 * Shows the SQL import dialog and reports how it was closed. The query area starts with saved
 * setting 407. A single listener gets the counter, both buttons, the text area, the dialog and the
 * data source, and handles import, back and cancel alike. show returns whatever value that
 * listener has put in the counter.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The SQL query dialog: the query's result replaces the records. Returns 0 when imported, 2 to go
 * back to the import dialog, 3 when cancelled.
 */
final class QueryDialog {
	static int show(DialogHost host, DataSource source) {
		JButton importButton = new JButton(Messages.getMessage(3900, "Importieren"));
		JTextArea queryArea = new JTextArea(DialogHost.settings.getString(407));
		Counter result = new Counter();
		JButton backButton = new JButton(Messages.getMessage(3901, "< Zurück"));
		OptionDialog dialog = new OptionDialog(host, Messages.getMessage(3902, "Import mit SQL-Abfrage"), 500, 250);
		// The listener is built before the buttons are wired, so the same instance can be added to
		// all three of them below.
		ImportActionListener listener = new ImportActionListener(host, importButton, queryArea, result, backButton, dialog, source);

		dialog.addCaption(Messages.getMessage(3903, "SQL-Abfrage:"), 10, 10, 480, 20);
		dialog.addComponent(new JScrollPane(queryArea), 10, 35, 480, 175);
		dialog.addComponent(backButton, 10, 220, 110, 20);
		dialog.addComponent(importButton, 270, 220, 110, 20);
		importButton.addActionListener(listener);
		backButton.addActionListener(listener);
		dialog.addCancelButton(390, 220, 100).addActionListener(listener);
		dialog.setVisible(true);
		// The counter is read only after setVisible returns, so the result is the value the
		// listener stored by then.
		return result.getValue();
	}
}
