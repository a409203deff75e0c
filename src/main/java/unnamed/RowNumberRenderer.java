package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One instance draws every cell, so font and text are reset on each call.
 */
final class RowNumberRenderer extends DefaultTableCellRenderer {
	private Font selectedFont;

	private Font normalFont;

	RowNumberRenderer(final Font selectedFont, final Font normalFont) {
		this.selectedFont = selectedFont;
		this.normalFont = normalFont;
	}

	/**
	 * Shows the one-based row number, in the selected font when selected.
	 * 
	 * @see javax.swing.table.DefaultTableCellRenderer
	 *      #getTableCellRendererComponent(
	 *         javax.swing.JTable, Object, boolean, boolean, int, int)
	 */
	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int col) {
		this.setFont(isSelected ? this.selectedFont : this.normalFont);
		// The cell value is ignored; the number is the view row plus one, so row 0 shows "1".
		this.setText(Integer.toString(row + 1));

		return this;
	}
}
