/*
 * Paints the record table's text cells in selection or normal colors, right-aligning columns the
 * table flags as numeric.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class AlignedCellRenderer extends DefaultTableCellRenderer {

	private RecordTable table;

	AlignedCellRenderer(RecordTable table) {
		this.table = table;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setForeground(jtable.getSelectionForeground());
			setBackground(jtable.getSelectionBackground());
		} else {
			setForeground(jtable.getForeground());
			setBackground(jtable.getBackground());
		}
		// The flags are indexed by view column, and each value is cast to String, so every
		// rendered cell must hold a String or null.
		setHorizontalAlignment(table.numericColumns[column] ? SwingConstants.RIGHT : SwingConstants.LEFT);
		setText((String)value);
		return this;
	}
}
