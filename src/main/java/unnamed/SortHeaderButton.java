/*
 * Renders table header cells as buttons showing the column name. The column holding the table's
 * first sort key also shows an ascending or descending icon. Every column is sized as if it had an
 * icon, so headers keep one size as sorting changes. The layout and repaint methods do nothing,
 * because the header only paints the returned component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class SortHeaderButton extends JButton implements TableCellRenderer {
	private static final ImageIcon sortDownIcon = ComponentFactory.loadIcon("i16_sort_desc.png");
	private static final ImageIcon sortUpIcon = ComponentFactory.loadIcon("i16_sort_asc.png");

	/**
	 * Just to avoid repeatedly allocating objects for the application.
	 */
	private static final Insets buttonMargin = new Insets(1, 1, 1, 1);

	public SortHeaderButton() {
		this.setHorizontalTextPosition(SwingConstants.LEFT);

		this.setMargin(SortHeaderButton.buttonMargin);

		// This client property keeps header text beginning with "<html>" from being rendered as
		// HTML.
		this.putClientProperty("html.disable", Boolean.TRUE);
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int col) {
		// The header value is cast to String, so any other non-null type throws
		// ClassCastException.
		this.setText((String) value);

		final RowSorter<? extends TableModel> sorter = table.getRowSorter();

		if (sorter != null) {
			ImageIcon sortIcon = null;

			List<? extends RowSorter.SortKey> sortKeys = sorter.getSortKeys();
			// Only the first sort key counts. Its model column index is converted to a view index
			// to match col, which is a view index.
			if (!sortKeys.isEmpty()) {
				RowSorter.SortKey sortKey = sortKeys.get(0);
				if (table.convertColumnIndexToView(sortKey.getColumn()) == col) {
					if (sortKey.getSortOrder() == SortOrder.ASCENDING) {
						// Ascending shows sortDownIcon and descending shows sortUpIcon; any other
						// order leaves no icon.
						sortIcon = SortHeaderButton.sortDownIcon;
					} else if (sortKey.getSortOrder() == SortOrder.DESCENDING) {
						sortIcon = SortHeaderButton.sortUpIcon;
					}
				}
			}

			if (sortIcon == null) {
				// reserve room for an icon so the header size stays the same
				this.setIcon(SortHeaderButton.sortDownIcon);
				// In every branch the minimum size becomes the preferred size.
				Dimension prefSize = this.getMinimumSize();
				this.setIcon(null);
				this.setPreferredSize(prefSize);
			} else {
				this.setIcon(sortIcon);
				this.setPreferredSize(this.getMinimumSize());
			}
		} else {
			this.setIcon(null);
			this.setPreferredSize(this.getMinimumSize());
		}

		return this;
	}

	/**
	 * As a renderer this button is only stamped during painting, so the requests it would send to
	 * a parent are dropped here.
	 */
	@Override
	public final void invalidate() {
	}

	@Override
	public final void validate() {
	}

	@Override
	public final void revalidate() {
	}

	@Override
	public final void repaint(final long tm, final int x, final int y, final int width, final int height) {
	}

	@Override
	public final void repaint(final Rectangle r) {
	}

	@Override
	public final void repaint() {
	}
}
