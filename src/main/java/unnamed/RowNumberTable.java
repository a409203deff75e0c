package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * A table component meant to show a list of row numbers.
 * <p>
 * Ideally, this table should be put in a scroll pane and kept synchronized
 * accordingly. Its preferred viewport width is the width of the last row
 * number plus 20 pixels.
 */
public final class RowNumberTable extends JTable implements PropertyChangeListener {
	/**
	 * The main table this table serves to.
	 */
	private RecordTable source;

	/**
	 * @param srcTable
	 * The parent table whose data this sub-table depends upon.
	 */
	public RowNumberTable(final RecordTable srcTable) {
		// Shares the source's model, so the row count tracks the source's rows.
		super(srcTable.getModel());

		this.source = srcTable;
		this.source.addPropertyChangeListener(this);

		this.setFocusable(false);
		// Together with the empty createDefaultColumnsFromModel, this keeps model changes and the
		// superclass constructor from adding the model's columns beside the number column.
		this.setAutoCreateColumnsFromModel(false);
		this.getTableHeader().setReorderingAllowed(false);

		final Font regularFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);

		final RowNumberRenderer rnRenderer = new RowNumberRenderer(regularFont.deriveFont(Font.BOLD), regularFont);

		rnRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		rnRenderer.setBackground(UIManager.getColor("Label.background"));

		TableColumn rnColumn = new TableColumn();

		rnColumn.setCellRenderer(rnRenderer);
		rnColumn.setHeaderValue("#");

		this.addColumn(rnColumn);

		// Measures the last row's number, the widest one, plus 20 px. With no rows the index is -1
		// and the text measured is "0".
		final TableModelListener widthUpdater = event -> {
            Dimension dimension = rnRenderer.getTableCellRendererComponent(RowNumberTable.this, null, true, false, dataModel.getRowCount() - 1, 0).getPreferredSize();
            dimension.width += 20;

            setPreferredScrollableViewportSize(dimension);
        };

		// Sets the initial width; the listener ignores its event, so null is accepted.
		widthUpdater.tableChanged(null);

		this.dataModel.addTableModelListener(widthUpdater);

		// Shared selection model: selecting a row in either table selects it in both.
		this.syncSelectionModel();
		this.syncRowHeight();
	}

	/**
	 * Unused because this class should add only one column by design.
	 */
	@Override
	public final void createDefaultColumnsFromModel() {
	}

	/**
	 * Intentional override to avoid this table accidentally recording any
	 * editing. (It should serve only as a visual aid.)
	 * 
	 * @return The result of <code>false</code>.
	 * 
	 * @see javax.swing.JTable#isCellEditable(int, int)
	 */
	@Override
	public final boolean isCellEditable(final int rowIndex, final int colIndex) {
		return false;
	}

	/**
	 * Synchronizes {@link #getSelectionModel()}'s returned instance with
	 * {@link #source}'s.
	 * 
	 * @see #syncRowHeight()
	 */
	private void syncSelectionModel() {
		this.setSelectionModel(this.source.getSelectionModel());
	}

	/**
	 * Propagates {@link #source}'s row height setting to this
	 * {@link RowNumberTable} instance's.
	 * 
	 * @see #syncSelectionModel()
	 */
	private void syncRowHeight() {
		this.setRowHeight(this.source.getRowHeight());
	}

	/**
	 * Listens to particular property change events issued by {@link #source} to
	 * mirror such changes in its own property values.
	 * <p>
	 * <ul>
	 * <li>Row height (a.k.a. <code>rowHeight</code>): keep track of the
	 * row height of the parent table this table has been created with.</li>
	 * <li>Selection model ( <code>selectionModel</code>): keep the selection
	 * from the two tables in sync.</li>
	 * </ul>
	 * 
	 * @param evt
	 * The event caught by this listener.
	 */
	@Override
	public final void propertyChange(final PropertyChangeEvent evt) {
		// JTable fires these names from setSelectionModel and setRowHeight, so the source's later
		// changes are mirrored here.
		if ("selectionModel".equals(evt.getPropertyName())) {
			this.syncSelectionModel();
		} else if ("rowHeight".equals(evt.getPropertyName())) {
			this.syncRowHeight();
		}
	}
}
