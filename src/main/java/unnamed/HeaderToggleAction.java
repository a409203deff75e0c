/*
 * Button action that shows or hides the record table's row-number header by reading and inverting
 * the table's flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HeaderToggleAction extends AbstractAction {

	private RecordTable table;

	HeaderToggleAction(RecordTable table, String name) {
		super(name);
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		table.setRowHeaderVisible(!table.rowHeaderVisible);
	}

}
