/*
 * Sorts the table's rows with the default comparator for column 0 and the shared natural-order
 * comparator for every other column.
 */
package unnamed;

import java.util.Comparator;

import javax.swing.table.TableRowSorter;

final class ColumnRowSorter extends TableRowSorter {

	private NaturalOrderComparator comparator;

	ColumnRowSorter(CheckTableModel model, NaturalOrderComparator comparator) {
		super(model);
		this.comparator = comparator;
	}

	@Override
	public final Comparator getComparator(int column) {
		return  (column == 0) ? super.getComparator(column) : comparator;
	}

}
