package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose first column is a checkbox and whose other
 * columns show the strings of each row.
 */

public final class CheckTableModel extends AbstractTableModel {
 /**
  * columnNames excludes the checkbox column, so model column n reads name and value index n - 1.
  */
 ArrayList columnNames;
 ArrayList rows;
 /**
  * The number of rows whose flag is set. setData, setValueAt and adjustChecked keep it current.
  */
 int checkedCount;

 private CheckTableModel(String[] columnNames, ArrayList rows) {
  this.columnNames = new ArrayList(0);
  this.rows = new ArrayList(0);
  setData(columnNames, rows, false);
 }

 /**
  * Creates a <tt>CheckTableModel</tt> with the specified column names
  * and no rows.
  */
 public CheckTableModel(String[] columnNames) {
  this(columnNames, new ArrayList(0));
 }

 /**
  * Sets a data model and column names to use with this table.
  *
  * @param columnNames
  *  the new column names
  *
  * @param rowsOfValues
  *  the new row list
  *
  * @param append
  *  if true, <tt>rowsOfValues</tt> are appended to the current row list
  *  instead of replacing it
  */
 public final void setData(String[] columnNames, List rowsOfValues, boolean append) {
  if (append) {
   int firstIdx = rows.size();
   // Elements must be IndexedStrings; countChecked casts them.
   rows.addAll(rowsOfValues);

   countChecked(rowsOfValues);

   if (columnNames == null) {
    if (!rowsOfValues.isEmpty()) fireTableRowsInserted(firstIdx, firstIdx + rowsOfValues.size() - 1);
   } else {
    // New column names fire a structure change, which also covers the new rows.
    setColumnNames(columnNames);
   }
  } else {
   rows.clear();
   rows.addAll(rowsOfValues);
   rows.trimToSize();
   // Reset before recounting, since the old rows are gone.
   checkedCount = 0;

   countChecked(rowsOfValues);

   if (columnNames == null) {
    fireTableDataChanged();
   } else {
    setColumnNames(columnNames);
   }
  }
 }

 /**
  * Removes the rows represented by <tt>indices</tt>.
  * The remaining rows become the new row list.
  */

 public final void removeRows(int... indices) {
  // Cloned so that sorting does not reorder the caller's array.
  indices = indices.clone();
  Arrays.sort(indices);

  final int rowCount = rows.size(), removeCount = indices.length;
  // More indices than rows make the capacity negative, and the constructor throws
  // IllegalArgumentException.
  List newRows = new ArrayList(rowCount - removeCount);

  for (int rowIdx = 0; rowIdx < rowCount; ++rowIdx) {
   // Needs indices sorted. Indices outside the table match no row.
   if (Arrays.binarySearch(indices, 0, removeCount, rowIdx) < 0) {
    newRows.add(rows.get(rowIdx));
   }
  }

  // Rebuilding through setData recounts checked rows and fires a data change.
  setData(null, newRows, false);
 }

 private void setColumnNames(String... names) {
  columnNames = new ArrayList(Arrays.asList(names));
  fireTableStructureChanged();
 }

 public final void renameColumns(int[] cols, String[] names) {
  // cols are indices into columnNames, which is model column minus one. names runs parallel to
  // cols.
  for (int idx = cols.length - 1; idx >= 0; --idx) {
    columnNames.set(cols[idx], names[idx]);
  }

  fireTableStructureChanged();
 }

 /**
  * Removes data of the column indices specified in <tt>columns</tt>
  * from the <tt>rows</tt> and <tt>columnNames</tt>.
  */

 public final void removeColumns(int... columns) {
  columns = columns.clone();
  // Sorted so that removing from the highest index down keeps the lower indices valid. Removing
  // {1, 3} from [a, b, c, d] leaves [a, c].
  Arrays.sort(columns);

  /* removing the corresponding column names first */
  for (int idx = columns.length - 1; idx >= 0; --idx) {
   // With an int argument this is remove by index, not by value.
   columnNames.remove(columns[idx]);
  }

  columnNames.trimToSize();

  /* removing the column data in each row */
  IndexedStrings row;
  String[] values;
  int col;

  for (int rowIdx = rows.size() - 1; rowIdx >= 0; --rowIdx) {
   row = (IndexedStrings) rows.get(rowIdx);

   for (int idx = columns.length - 1; idx >= 0; --idx) {
    col = columns[idx];

    // Rows shorter than the column are left untouched.
    if (col < row.values.length) {
     if (row.values.length == 1) {
      row.values = IndexedStrings.EMPTY;
     } else {
      // Removing col 1 from [x, y, z] gives [x, z].
      values = new String[ row.values.length - 1 ];
      System.arraycopy(row.values, 0, values, 0, col);
      System.arraycopy(row.values, col + 1, values, col, row.values.length - col - 1);
      row.values = values;
     }
    }
   }
  }

  fireTableStructureChanged();
 }

 public final List<DataRow> getRows() {
  return rows;
 }

 /**
  * Returns the row data model at <tt>index</tt>.
  */
 public final IndexedStrings getRow(int index) {
  return (IndexedStrings) rows.get(index);
 }

 private void countChecked(List rows) {
  for (int idx = rows.size() - 1; idx >= 0; --idx) {
   if (((IndexedStrings) rows.get(idx)).isFlag()) {
    ++checkedCount;
   }
  }
 }

 final void adjustChecked(IndexedStrings row, int incr) {
  // The change applies only while the row's flag is set.
  if (row.isFlag()) {
   checkedCount += incr;
  }
 }

 // [TableModel]

 public final Class getColumnClass(int column) {
  return (column == 0) ? Boolean.class : String.class;
 }

 public final boolean isCellEditable(int rowIndex, int columnIndex) {
  return (columnIndex == 0);
 }

 public final int getRowCount() {
  return rows.size();
 }

 public final int getColumnCount() {
  return 1 + columnNames.size();
 }

 public final String getColumnName(int column) {
  // The checkbox column has no header name.
  return (column == 0) ? null : (String) columnNames.get(column - 1);
 }

 public final Object getValueAt(int row, int column) {
  return (column == 0) ?
   ((IndexedStrings) rows.get(row)).isFlag() :
   ((IndexedStrings) rows.get(row)).get(column - 1);
 }

 public final void setValueAt(Object value, int row, int column) {
  if (column == 0) {
   IndexedStrings idxStr = (IndexedStrings) rows.get(row);
   // The old flag is uncounted and the new one counted, so checking a row adds 1 and unchecking
   // removes 1.
   adjustChecked(idxStr, -1);
   idxStr.setFlag(((Boolean) value).booleanValue());
   adjustChecked(idxStr, 1);
  } else {
   ((IndexedStrings) rows.get(row)).set(column - 1, (String) value);
  }

  fireTableCellUpdated(row, column);
 }
}
