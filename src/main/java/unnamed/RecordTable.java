/*
 * Shows string records in a scrollable table with an optional leading check-box column,
 * natural-order sorting, right-alignment of numeric columns and automatic column widths. The
 * JTable constructor passes a ModelWrapper into setModel. setModel builds the check column,
 * renderer, sorter and header, then installs the wrapped CheckTableModel. Each model event reaches
 * tableChanged, which recomputes the numeric flags and widths unless only the check column
 * changed. The public methods convert between view rows (sorted order) and model rows. Column
 * edits either change the model's lists and fire a structure event, or delegate to the model.
 */
package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class RecordTable extends JTable implements PropertyChangeListener {

	
	
	/**
	 * Four pixels of left and right padding, shared by the check box, its editor and every text
	 * cell.
	 */
	private static final EmptyBorder cellBorder = new EmptyBorder(0,4,0,4);

	/**
	 * Numeric means an optional minus and digits, then any number of groups of one separator ('.',
	 * ',' or '|') plus digits: "-12" and "1,234.5" match, "1.", ".5" and "+3" do not.
	 */
	private static final Pattern numberPattern = Pattern.compile("^-?\\d+([\\.|,]\\d+)*$");

	/**
	 * Writing this field directly does not recompute the flags; setNumericValidation does.
	 */
	public boolean validateNumeric;
	/**
	 * One flag per view column, read by AlignedCellRenderer; all false while validation is off.
	 */
	boolean[] numericColumns;
	/**
	 * Pixel cap, before the column margin, on the widths fitColumnWidths chooses.
	 */
	private int maxColumnWidth;
	public boolean rowHeaderVisible;
	private RowNumberTable rowHeader;
	/**
	 * These fields are first assigned in setModel, which runs inside the JTable constructor before
	 * this class's field initializers; they have no initializers, so those values survive.
	 */
	private TableColumn checkColumn;
	private JCheckBox checkBox;
	private AlignedCellRenderer cellRenderer;
	public JScrollPane scrollPane;

	/**
	 * When super returns, setModel has already built the columns, sorter and header. Auto-resize
	 * is off, so the widths fitColumnWidths sets are kept and wide tables scroll horizontally.
	 */
	public RecordTable(CheckTableModel model) {
		super(new ModelWrapper(model));
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		addPropertyChangeListener(this);
		ComponentFactory.installRightClickSelection(this);
		InputMap map = getInputMap();
		// Tab and Shift+Tab move the selection by whole rows instead of from cell to cell.
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "selectPreviousRow");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "selectNextRow");
		// The vertical scrollbar is always shown, so the upper-right corner next to the column
		// header has room for the toggle button.
		scrollPane = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The row-number table is only placed in the scroll pane by setRowHeaderVisible(true), so
		// it starts hidden.
		rowHeader = new RowNumberTable(this);
		// The button is not focusable, so clicking it leaves keyboard focus in the table.
		AbstractButton headerToggleButton = new JButton(new HeaderToggleAction(this, "#"));
		headerToggleButton.setFocusable(false);
		headerToggleButton.setMargin(new Insets(0, 0, 0, 0));
		scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, headerToggleButton);

	}

	/*
	* The first call comes from the JTable constructor with a wrapper;
	* it sets up the columns and renderers and installs the wrapped model.
	*/
	@Override
	public void setModel(TableModel model) {
		// dataModel is null only during the JTable constructor, so the setup runs once. Later
		// calls install the given model directly, and the first call must pass a ModelWrapper or
		// the cast fails.
		if (dataModel == null) {
			ModelWrapper wrapper = (ModelWrapper) model;
			if (wrapper.checkColumnEnabled) {
				// The check column shows model column 0, and createDefaultColumnsFromModel re-adds
				// this same object on each rebuild.
				checkColumn = new TableColumn(0);
				checkColumn.setResizable(false);
				checkBox = new JCheckBox();
				checkBox.setHorizontalAlignment(SwingConstants.CENTER);
				checkBox.setBorder(cellBorder);
				// Editing uses a real JCheckBox. Painting uses the CheckBoxRenderer below, whose
				// layout and repaint calls do nothing.
				checkColumn.setCellEditor(new DefaultCellEditor(checkBox));
				final CheckBoxRenderer renderer = new CheckBoxRenderer();
				renderer.setHorizontalAlignment(SwingConstants.CENTER);
				renderer.setBorder(cellBorder);
				// One renderer paints every check cell by taking each cell's state and background
				// per call, so the value must be a non-null Boolean.
				checkColumn.setCellRenderer((table, value, isSelected, hasFocus, row, column) -> {
					renderer.setSelected((Boolean)value);
					renderer.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
					return renderer;
				});
				// Space runs ToggleSelectedAction while the table or its editor has focus; this
				// component-level entry takes precedence over the look-and-feel binding for the
				// same key.
				String key = "custom_space_char";
				Action toggleAction = new ToggleSelectedAction(this);
				getActionMap().put(key, toggleAction);
				InputMap ancestorInputMap = getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				ancestorInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), key);
			}
			cellRenderer = new AlignedCellRenderer(this);
			cellRenderer.setBorder(cellBorder);
			// With "html.disable", text beginning with <html> is shown literally instead of as
			// markup.
			cellRenderer.putClientProperty("html.disable", Boolean.TRUE);
			if (wrapper.sortEnabled) {
				// The sorter wraps the record model, not the wrapper, matching the model installed
				// below.
				NaturalOrderComparator comparator = new NaturalOrderComparator();
				RowSorter<CheckTableModel> rowSorter = new ColumnRowSorter(wrapper.records, comparator);
				setRowSorter(rowSorter);
			}
			// This default cap and the header must exist before super.setModel, because its change
			// event runs fitColumnWidths, which measures header text.
			maxColumnWidth = 200;
			setTableHeader(createDefaultTableHeader());
			// From here on the wrapper is dropped and the record model becomes dataModel.
			model = wrapper.records;
		}
		super.setModel(model);
	}

	/* Changes that only touch the check column leave the numeric
	* flags and column widths as they are. */
	@Override
	public void tableChanged(TableModelEvent e) {
		// The super call comes first so that a structure change rebuilds the columns before flags
		// and widths are recomputed against them.
		super.tableChanged(e);
		// setAllChecked fires events for column 0. All-column events (-1) and data-column events
		// fall through.
		if (e.getColumn() == 0 && hasCheckColumn()) {
			return;
		}
		updateNumericColumns();
		fitColumnWidths();
	}

	@Override
	public void createDefaultColumnsFromModel() {
		// Removes every view column from the end, then adds the check column if present and one
		// text column per model index from 1 upward. Model column 0 never gets a text column, even
		// without a check column.
		for (int i = columnModel.getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = columnModel.getColumn(i);
			columnModel.removeColumn(column);
		}
		if (hasCheckColumn()) {
			addColumn(checkColumn);
		}
		int count = dataModel.getColumnCount();
		for (int index = 1; index < count; index++) {
			// 75 is only a starting width that fitColumnWidths replaces. Every text column shares
			// cellRenderer and has no editor.
			TableColumn column = new TableColumn(index, 75, cellRenderer, null);
			addColumn(column);
		}

	}

	@Override
	public void updateUI() {
		// The JTable constructor calls this after setModel, and it is called again on each
		// look-and-feel change, so cellRenderer and checkColumn already exist here.
		super.updateUI();
		if (hasCheckColumn()) {
			updateCheckBoxBackground();
			// The check column is as wide as the wider of the renderer and editor components
			// showing a checked box, plus the column margin.
			Component c = checkColumn.getCellRenderer()
									 .getTableCellRendererComponent(this, Boolean.TRUE, false, false, 0, 0);
			int rendererWidth = c.getPreferredSize().width;
			c = checkColumn.getCellEditor().getTableCellEditorComponent(this, Boolean.TRUE, false, 0, 0);
			int editorWidth = c.getPreferredSize().width;
			int itemWidth = Math.max(rendererWidth, editorWidth);
			checkColumn.setPreferredWidth(itemWidth + columnModel.getColumnMargin());
		}
		// Row height is one line of sample text in the shared renderer, plus two pixels.
		cellRenderer.setText("dummy");
		setRowHeight(cellRenderer.getPreferredSize().height + 2);

	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		// The JTable constructor asks for a header again after setModel has made one; returning
		// the existing header keeps its settings.
		if (tableHeader == null) {
			JTableHeader header = super.createDefaultTableHeader();
			header.setReorderingAllowed(false);
			TableCellRenderer renderer = new SortHeaderButton();
			header.setDefaultRenderer(renderer);
			return header;
		} else {
			return tableHeader;
		}
	}

	@Override
	public boolean editCellAt(int row, int col, EventObject e) {
		// Only mouse events start editing; key-driven and event-less calls return false, so check
		// boxes change by click or by the space action.
		if (e instanceof MouseEvent) {
			if (!super.editCellAt(row, col, e)) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void createDefaultRenderers() {
		// Empty per-class maps, so class-based renderer lookups find nothing and every column
		// relies on its own renderer.
		defaultRenderersByColumnClass = new UIDefaults(0, 1.0f);
	}

	@Override
	protected void createDefaultEditors() {
		defaultEditorsByColumnClass = new UIDefaults(0, 1.0f);
	}

	private void fitColumnWidths() {
		// Walks model columns from last down to 1, skipping column 0. Each width is the largest of
		// the minimum width, the header's width and the cell widths, capped at maxColumnWidth,
		// plus the margin. With a cap of 200, a header of 60 and a widest cell of 250, the result
		// is 200 plus the margin.
		int modelColumn = dataModel.getColumnCount() - 1;
		while (modelColumn != 0) {
			TableColumn column = columnModel.getColumn(convertColumnIndexToView(modelColumn));
			int itemWidth = column.getMinWidth();
			String header = dataModel.getColumnName(modelColumn);
			Component c = tableHeader.getDefaultRenderer().getTableCellRendererComponent(this, header, false, false, -1, modelColumn);
			int headerWidth = c.getPreferredSize().width;
			if (headerWidth > itemWidth) {
				itemWidth = headerWidth;
			}
			// Cells are measured only while the width is under the cap, and the scan stops at the
			// first cell that reaches it.
			if (itemWidth < maxColumnWidth) {
				int row = dataModel.getRowCount() - 1;
				while (row >= 0) {
					cellRenderer.setText((String)dataModel.getValueAt(row, modelColumn));
					int cellWidth = cellRenderer.getPreferredSize().width;
					if (cellWidth > itemWidth) {
						itemWidth = cellWidth;
						if (cellWidth >= maxColumnWidth) {
							break;
						}
					}
					row--;
				}
			}
			column.setPreferredWidth(columnModel.getColumnMargin() + Math.min(itemWidth, maxColumnWidth));
			modelColumn--;
		}
	}


	private void updateNumericColumns() {
		// Sized by model column count but indexed by view column; entry 0 is never set and stays
		// false.
		numericColumns = new boolean[dataModel.getColumnCount()];
		if (validateNumeric) {
			int modelColumn = dataModel.getColumnCount() - 1;
			// A column is numeric only if every non-null value matches numberPattern; a column
			// holding only nulls, or no rows, counts as numeric.
			while (modelColumn != 0) {
				boolean numeric = true;
				int row = dataModel.getRowCount() - 1;
				while (row >= 0) {
					String item = (String)dataModel.getValueAt(row, modelColumn);
					if (item != null) {
						if (! numberPattern.matcher(item).matches()) {
							numeric = false;
							break;
						}
					}
					row--;
				}
				numericColumns[convertColumnIndexToView(modelColumn)] = numeric;
				modelColumn--;
			}
		}
		// Repaints so AlignedCellRenderer applies the new alignments.
		repaint();
	}

	public final void setNumericValidation(boolean enable) {
		// Recomputes only on a real change; turning validation off resets every flag to false.
		if (enable != validateNumeric) {
			validateNumeric = enable;
			updateNumericColumns();
		}
	}

	private void updateCheckBoxBackground() {
		// Called from updateUI and when rowSelectionAllowed changes, so the editing check box
		// takes the selection color while rows can be selected.
		if (rowSelectionAllowed) {
			checkBox.setBackground(selectionBackground);
		} else {
			checkBox.setBackground(getBackground());
		}
	}

	public final void setMaxColumnWidth(int width) {
		if (width != maxColumnWidth) {
			maxColumnWidth = width;
			fitColumnWidths();
		}
	}

	public final void setRowHeaderVisible(boolean visible) {
		// Adds or removes the row-number table in the row-header area, together with its header in
		// the upper-left corner.
		scrollPane.setRowHeaderView(visible ? rowHeader : null);
		scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, visible ? rowHeader.getTableHeader() : null);
		rowHeaderVisible = visible;
	}

	private boolean hasCheckColumn() {

		return (checkColumn != null) ? true : false;
	}

	/**
	 * Passes the row to setData with no names and constantFields true, which keeps the sort keys.
	 * It then selects and scrolls to the model's last row at its view position.
	 */
	public final void addRow(DataRow row) {
		List<IndexedStrings> rows = Arrays.asList(new IndexedStrings[]{ row } );
		CheckTableModel records = (CheckTableModel)dataModel;
		records.setData(null, rows, true);
		int lastRow = records.getRowCount() - 1;
		selectCell(convertRowIndexToView(lastRow), 0, false);
	}


	/**
	 * Returns records of the selected view rows in view order, each looked up through its model
	 * index.
	 */
	public final ArrayList getSelectedRecords() {
		CheckTableModel records = (CheckTableModel)dataModel;
		int[] indices = getSelectedRows();
		ArrayList<IndexedStrings> result = new ArrayList<>(indices.length);
		for (int i = 0; i < indices.length; i++) {
			int modelRow = convertRowIndexToModel(indices[i]);
			result.add(records.getRow(modelRow));
		}
		return result;
	}


	/**
	 * Takes checked records from getAllRecords, so they come in view order.
	 */
	public final ArrayList getCheckedRecords() {
		List<IndexedStrings> rows = getAllRecords();
		ArrayList<IndexedStrings> result = new ArrayList<>(rows.size());
		for (IndexedStrings row : rows) {
			if (row.isFlag()) {
				result.add(row);
			}
		}
		result.trimToSize();
		return result;
	}

	/**
	 * Returns one record per view row, in the current sorted order.
	 */
	public final ArrayList getAllRecords() {
		CheckTableModel records = (CheckTableModel)dataModel;
		int rowCount = getRowCount();
		ArrayList<IndexedStrings> result = new ArrayList<>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			int modelRow = convertRowIndexToModel(i);
			result.add(records.getRow(modelRow));
		}
		return result;
	}

	/**
	 * Takes a view row index, not a model index.
	 */
	public final IndexedStrings getRecord(int viewRow) {
		CheckTableModel records = (CheckTableModel)dataModel;
		return records.getRow(convertRowIndexToModel(viewRow));
	}

	/**
	 * Adds the given indices to the current selection without clearing it, one interval per run of
	 * consecutive values. For 1,2,3,7,8 the backward scan closes run 7..8 at the gap, the final
	 * step adds 1..3, and both intervals are selected. Duplicates differ by 0 and stay in one run.
	 * An empty list returns at once.
	 */
	public final void selectRows(ArrayList rows) {
		if (rows.isEmpty()) return;
		int[] indices = new int[rows.size()];
		for (int i = indices.length-1; i >= 0; i--) {
			indices[i] = ((Integer)rows.get(i)).intValue();
		}
		Arrays.sort(indices);
		int runEnd = indices.length - 1;
		ArrayList<Integer> limits = new ArrayList<>();
		int i = runEnd;
		while (i != 0) {
			if (indices[i] - indices[i-1] > 1) {
				limits.add(indices[i]);
				limits.add(indices[runEnd]);
				runEnd = i - 1;
			}
			i--;
		}
		limits.add(indices[0]);
		limits.add(indices[runEnd]);
		i = limits.size() - 2;
		while (i >= 0) {
			selectionModel.addSelectionInterval(limits.get(i), limits.get(i+1));
			i-=2;
		}
	}

	/**
	 * Sets every selected row's check flag to the given value when a check column exists; rows
	 * already in that state are skipped.
	 */
	public final void setAllChecked(boolean checked) {
		if (hasCheckColumn()) {
			int[] indices = getSelectedRows();
			int[] modelIndices = new int[indices.length];
			for (int i = modelIndices.length - 1; i >= 0; i--) {
				modelIndices[i] = convertRowIndexToModel(indices[i]);
			}
			CheckTableModel records = (CheckTableModel)dataModel;
			boolean changed = false;
			for (int i = modelIndices.length - 1; i >= 0; i--) {
				IndexedStrings row = (IndexedStrings) records.rows.get(modelIndices[i]);
				if (checked ^ row.isFlag()) {
					// The -1 call sees the row's old flag and the +1 call its new one, so the
					// model sees the row leave one state and enter the other.
					records.adjustChecked(row, -1);
					row.setFlag(checked);
					records.adjustChecked(row, 1);
					changed = true;
				}
			}
			if (changed) {
				// A single update event covers all rows in column 0, and tableChanged skips
				// refitting widths and reclassifying columns for it.
				records.fireTableChanged(new TableModelEvent(records, 0, records.rows.size() - 1, 0, TableModelEvent.UPDATE));
			}
		}
	}

	public final void removeSelectedRows() {
		// All indices are converted before any removal, because removing rows shifts view
		// positions.
		int[] indices = getSelectedRows();
		int[] modelIndices = new int[indices.length];
		for (int i = indices.length-1; i >= 0; i--) {
			modelIndices[i] = convertRowIndexToModel(indices[i]);
		}
		CheckTableModel records = (CheckTableModel)dataModel;
		records.removeRows(modelIndices);
	}

	private void clearSortKeys()  {
		RowSorter<? extends TableModel> sorter = getRowSorter();
		if (sorter != null) {
			// An empty key list returns the view to model order.
			sorter.setSortKeys(new ArrayList<>(0));
		}
	}

	/**
	 * Finds the first cell in the named columns containing the text, starting just past the
	 * selection and running one way without wrapping. On a match it selects and scrolls to the
	 * cell and returns its record; otherwise it returns null and leaves the selection alone.
	 */
	public final IndexedStrings findRecord(String item, boolean ignoreCase, boolean forward, String... columnNames) {
		List<Integer> columns = new ArrayList<>();
		// Names are matched against view columns, skipping the check column; a name listed twice
		// adds its column twice.
		int first = hasCheckColumn() ? 1 : 0;
		int viewColumn = columnModel.getColumnCount() - 1;
		while (viewColumn >= first) {
			int modelIndex = convertColumnIndexToModel(viewColumn);
			String column = dataModel.getColumnName(modelIndex);
			int i = columnNames.length - 1;
			while (i >= 0) {
				if (columnNames[i].equals(column)) {
					columns.add(viewColumn);
				}
				i--;
			}
			viewColumn--;
		}
		int[] columnIndices = new int[columns.size()];
		for (int index = columnIndices.length - 1; index >= 0; index--) {
			columnIndices[index] = columns.get(index);
		}
		// Sorting the view columns makes each row be tested left to right as displayed.
		Arrays.sort(columnIndices);
		int[] modelIndices = new int[columnIndices.length];
		for (int i = modelIndices.length-1; i >= 0; i--) {
			modelIndices[i] = convertColumnIndexToModel(columnIndices[i]);
		}

		int lowerBound;
		int upperBound;
		int increment;
		// Forward starts after the last selected row, or at row 0 with no selection; backward
		// starts before the first selected row, or at the last row. A selection touching the edge
		// in the search direction makes the start equal the bound, so nothing is searched.
		if (forward) {
			int max = selectionModel.getMaxSelectionIndex();
			lowerBound = (max >= 0) ? max + 1 : 0;
			upperBound = getRowCount();
			increment = 1;
		} else {
			int min = selectionModel.getMinSelectionIndex();
			lowerBound = (min >= 0) ? min - 1 : getRowCount() - 1;
			upperBound = -1;
			increment = -1;
		}
		int row = lowerBound;
		Point cellLocation = null;
		IndexedStrings record = null;
		// With ignoreCase both sides are lowercased before the substring test; null cells never
		// match.
		String searchItem = ignoreCase ? item.toLowerCase() : item;
		while (row != upperBound) {
			int modelRow = convertRowIndexToModel(row);
			int j = 0;
			while (j < columnIndices.length) {
				String value = (String)dataModel.getValueAt(modelRow, modelIndices[j]);
				boolean contains = false;
				if (value != null) {
					if (ignoreCase) {
						contains = value.toLowerCase().contains(searchItem);
					} else {
						contains = value.contains(searchItem);
					}
				}
				if (contains) {
					cellLocation = new Point(columnIndices[j], row);
					record = ((CheckTableModel)dataModel).getRow(modelRow);
					break;
				}
				j++;
			}
			if (cellLocation != null) {
				break;
			}
			row += increment;
		}
		if (cellLocation != null) {
			selectCell(cellLocation.y, cellLocation.x, false);
		}
		return record;
	}


	/**
	 * Replaces the selection with this one row; the column only steers scrolling.
	 */
	public final void selectCell(int row, int column, boolean center) {
		selectionModel.setSelectionInterval(row, row);
		scrollToCell(row, column, center);
	}

	public final void scrollToCell(int row, int column, boolean center) {
		Rectangle rect = getCellRect(row, column, false);
		// When centered, the rectangle grows to the visible height and moves up by half the slack:
		// a 300-pixel view and a 20-pixel row move it up 140. Otherwise it also covers one row
		// above and one below.
		if (center) {
			int viewHeight = getVisibleRect().height;
			rect.y -= (viewHeight - rect.height) >> 1;
			rect.height = viewHeight;
		} else {
			rect.y -= rect.height;
			rect.height *= 3;
		}
		scrollRectToVisible(rect);
	}


	/* Returns the selection range if valid for the move query */
	public final Point getSelectionBlock(boolean isUpQuery) {
		// Gives x = first row and y = last row only for a gap-free block of at most 42 rows that
		// can still move: not at row 0 for up, not at the last row for down. Otherwise it returns
		// null.
		int min = selectionModel.getMinSelectionIndex();
		if (min >= 0) {
			int max = selectionModel.getMaxSelectionIndex();
			boolean valid = (max - min) < 42;
			if (valid && ((isUpQuery && min > 0) || (!isUpQuery && max < getRowCount() - 1))) {
				// Only rows strictly between the ends are checked, since min and max are selected
				// by definition.
				for (int index = min+1; index < max; index++) {
					if (!selectionModel.isSelectedIndex(index)) {
						valid = false;
						break;
					}
				}
				if (valid) {
					return new Point(min, max);
				}
			}
		}
		return null;
	}

	public final void moveSelectedRow(boolean isUpQuery) {
		Point selectionRange = getSelectionBlock(isUpQuery);
		if (selectionRange != null) {
			ArrayList<IndexedStrings> records = getAllRecords();
			// Works on view-order records. For block 3..5, row 2 is removed, the block shifts to
			// 2..4, and the row is reinserted at 5, just below it.
			if (isUpQuery) {	//	rise up one the selected rows
				IndexedStrings row = records.remove(selectionRange.x - 1);
				records.add(selectionRange.y, row);
				// Null names with false clears the sort keys, so the new view order is this list's
				// order.
				setRecords(null, records, false);
				selectionModel.setSelectionInterval(selectionRange.x - 1, selectionRange.y - 1);
				scrollToCell(selectionRange.x - 1, 0, false);
			} else {
				// Moving down removes the row below the block and inserts it at the block's first
				// index, pushing the block down by one.
				IndexedStrings row = records.remove((selectionRange.y) + 1);
				records.add(selectionRange.x, row);
				setRecords(null, records, false);
				selectionModel.setSelectionInterval(selectionRange.x + 1, selectionRange.y + 1);
				scrollToCell(selectionRange.y + 1, 0, false);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// The table listens to itself, registered in the constructor.
		if ("rowSelectionAllowed".equals(e.getPropertyName())) {
			updateCheckBoxBackground();
		}
	}

	public final String[] getColumnNames() {
		CheckTableModel model = (CheckTableModel)dataModel;
		String[] array = new String[model.columnNames.size()];
		return (String[]) model.columnNames.toArray(array);
	}

	public final int getDataColumnCount() {
		return ((CheckTableModel)dataModel).columnNames.size();
	}

	/**
	 * Shifts every record's values one place right from pos, starting at the end, then nulls pos
	 * and inserts the name: with limit 3 and pos 1, a,b,c becomes a,null,b,c.
	 */
	public final void insertColumn(String field, int pos) {
		CheckTableModel model = (CheckTableModel)dataModel;
		int limit = model.columnNames.size();
		for (int i = model.rows.size()-1; i >= 0; i--) {
			IndexedStrings record = (IndexedStrings) model.rows.get(i);
			int column = limit;
			while (column > pos) {
				record.set(column, record.get(--column));
			}
			record.set(pos, null);
		}
		model.columnNames.add(pos, field);
		model.fireTableStructureChanged();
	}

	/**
	 * Only names are appended; records are untouched, and the structure event rebuilds the
	 * columns.
	 */
	public final void addColumns(ArrayList fields) {
		CheckTableModel model = (CheckTableModel)dataModel;
		String[] array = new String[fields.size()];
		model.columnNames.addAll(Arrays.asList(((String[])fields.toArray(array))));
		model.fireTableStructureChanged();
	}


	public final void renameColumns(ArrayList columns, ArrayList fields) {
		int[] columnIndices = new int[columns.size()];
		for (int i = columnIndices.length - 1; i >= 0; i--) {
			columnIndices[i] = ((Integer)columns.get(i)).intValue();
		}
		CheckTableModel model = (CheckTableModel)dataModel;
		model.renameColumns(columnIndices, (String[])fields.toArray(new String[columnIndices.length]));
	}

	public final void renameColumn(int column, String field) {
		CheckTableModel model = (CheckTableModel)dataModel;
		model.renameColumns(new int[] { column }, new String[] { field });
	}

	public final void removeColumns(int... columns) {
		CheckTableModel model = (CheckTableModel)dataModel;
		model.removeColumns(columns);
	}

	public final void removeColumnsFromList(ArrayList columns) {
		int[] columnIndices = new int[columns.size()];
		for (int i = columnIndices.length - 1; i >= 0; i--) {
			columnIndices[i] = ((Integer)columns.get(i)).intValue();
		}
		CheckTableModel model = (CheckTableModel)dataModel;
		model.removeColumns(columnIndices);
	}

	public final void setRecords(String[] columnNames, ArrayList rows, boolean constantFields) {
		// Null names with constantFields false is a full reset, so the sort keys are cleared
		// first; other combinations keep them.
		if (columnNames == null && !constantFields) {	// reset
			clearSortKeys();
		}
		CheckTableModel model = (CheckTableModel)dataModel;
		model.setData(columnNames, rows, constantFields);
	}

	/**
	 * This is always a reset, so sorting is cleared too.
	 */
	public final void replaceRecords(ArrayList rows) {
		setRecords(null, rows, false);
	}


	/**
	 * Keeps only the listed data columns in the listed order: survivors {2,0} over names a,b,c
	 * leave c,a. newNames is then reused to gather each record's surviving values before setAll.
	 */
	public final void dropColumns(int[] survivors) {
		CheckTableModel model = (CheckTableModel)dataModel;
		String[] newNames = new String[survivors.length];
		for (int  i = 0; i < survivors.length; i++) {
			newNames[i] = (String)model.columnNames.get(survivors[i]);
		}
		model.columnNames.clear();
		model.columnNames.addAll(Arrays.asList(newNames));
		for (int i = model.rows.size() - 1; i >= 0; i--) {
			IndexedStrings row = (IndexedStrings) model.rows.get(i);
			for (int j = survivors.length - 1; j >= 0; j--) {
				newNames[j] = row.get(survivors[j]);
			}
			row.setAll(newNames);
		}
		model.fireTableStructureChanged();
	}

	public final int getCheckedCount() {
		// Reads the model's stored count without scanning records.
		return ((CheckTableModel)dataModel).checkedCount;
	}

	public final void addSelectionListener(ListSelectionListener listener) {
		selectionModel.addListSelectionListener(listener);
	}

	public final void addModelListener(TableModelListener listener) {
		dataModel.addTableModelListener(listener);
	}


}
