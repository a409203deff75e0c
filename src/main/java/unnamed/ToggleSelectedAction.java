/*
 * Space-key action that reads the check flag of the first selected view row and sets all selected
 * rows to the opposite. It does nothing without a selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleSelectedAction extends AbstractAction {

	private RecordTable table;

	ToggleSelectedAction(RecordTable table) {
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int row = table.getSelectionModel().getMinSelectionIndex();
		if (row >= 0) {
			table.setAllChecked(!table.getRecord(row).isFlag());
		}
	}

}
