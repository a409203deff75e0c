package unnamed;

import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Preview of the import wizards: row 0 holds the headings, the other rows the cells. Rows may be
 * ragged and cells null.
 */
final class TablePanel extends JScrollPane {
	private final JTable table = new JTable();

	TablePanel() {
		table.setEnabled(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setViewportView(table);
	}

	void setRows(String[][] rows) {
		table.setModel(new DefaultTableModel(Arrays.copyOfRange(rows, 1, rows.length), rows[0]));
	}
}
