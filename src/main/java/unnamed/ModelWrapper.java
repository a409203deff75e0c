/*
 * Carries the real record model and two setup flags, both enabled, into the table's constructor.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

final class ModelWrapper extends DefaultTableModel {

	CheckTableModel records;
	boolean checkColumnEnabled;
	boolean sortEnabled;

	ModelWrapper(CheckTableModel records) {
		this.records = records;
		checkColumnEnabled = true;
		sortEnabled = true;
	}


}
