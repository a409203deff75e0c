/*
 * Exposes an Excel workbook opened with Apache POI as a DataSource, treating each sheet as a
 * table. connect opens the file read-only and must run before the other methods, which all read
 * through workbook. Rows are read cell by cell into arrays as wide as the sheet's widest row, so
 * values stay in the column they occupy in the sheet. With firstRowHeader set, the first row
 * supplies the column names and is skipped by getRows; otherwise the columns get letter names.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

/**
 * <p>Provides access to Microsoft Excel data sources.</p>
 */
public final class ExcelDataSource extends DataSource
{
    /**
     * Runs once when the class initializes, so the property is in place before log4j2 builds its
     * logger context.
     */
    static
    {
        // Use the simple log4j2 logger context instead of the core one
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private String filePath;
    private String password;

    private Workbook workbook;
    /**
     * Set through setFirstRowHeader; it decides both where column names come from and which row
     * getRows starts at.
     */
    private boolean firstRowHeader;

    public ExcelDataSource(String filePath, String password)
    {
        this.filePath = filePath;
        this.password = password;
    }

    @Override
    public final boolean connect()
    {
        try
        {
            // The third argument opens the workbook read-only; any failure, such as a wrong
            // password, is stored and reported as false.
            this.workbook = WorkbookFactory.create(new File(filePath), password, true);

            return true;
        }
        catch (Exception e)
        {
            this.lastException = e;
            return false;
        }
    }

    @Override
    public final boolean disconnect()
    {
        try
        {
            this.workbook.close();
            return true;
        }
        catch (Exception e)
        {
            this.lastException = e;
            return false;
        }
    }

    @Override
    public final DataSource copy()
    {
        try
        {
            // Unlike the other copy methods, lastException is carried over from the clone; only
            // the workbook is cleared.
            DataSource instance = (DataSource)super.clone();
            ((ExcelDataSource)instance).workbook = null;
            return instance;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public final void setFirstRowHeader(boolean value)
    {
        this.firstRowHeader = value;
    }

    @Override
    public final boolean isFirstRowHeader()
    {
        return firstRowHeader;
    }

    @Override
    public final String[] getTableNames()
    {
        try
        {
            // Sheets are listed in workbook order, so index i is the i-th sheet.
            String[] tableNames = new String[this.workbook.getNumberOfSheets()];

            for (int i = 0; i < tableNames.length; i++)
                tableNames[i] = this.workbook.getSheetName(i);

            return tableNames;
        }
        catch (Exception e)
        {
            this.lastException = e;
            return null;
        }
    }

    @Override
    public final String[] getColumnNames(String tableName)
    {
        Sheet sheet = this.workbook.getSheet(tableName);

        // Reads one row from the sheet's first row; if that row has no cells, the result is empty
        // and letter names are used instead.
        if (this.firstRowHeader)
        {
            ArrayList rows = readRows(sheet, 0, 1);
            if (!rows.isEmpty())
                return (String[])rows.get(0);
        }

        // Letter names as in Excel, e.g. a width of 3 gives A, B and C.
        String[] columnNames = new String[getMaxColumnCount(sheet)];

        for (int i = columnNames.length - 1; i >= 0; i--)
            columnNames[i] = CellReference.convertNumToColString(i);

        return columnNames;
    }

    @Override
    public final ArrayList getRows(String tableName, int limit)
    {
        Sheet sheet = this.workbook.getSheet(tableName);
        // With a header row, reading starts one row later so the header is not returned as data.
        return readRows(sheet, this.firstRowHeader ? 1 : 0, limit);
    }

    private ArrayList readRows(Sheet sheet, int offsetRows, int limit)
    {
        int numCells = getMaxColumnCount(sheet);

        // Excel sheets may have empty rows
        int startRows = offsetRows + sheet.getFirstRowNum();
        // Without a limit, reading ends at the last row that exists.
        int endRows = sheet.getLastRowNum();
        // A limit counts row numbers from startRows, e.g. first row 2, offset 1 and limit 5 give
        // rows 3 to 7; rows past the sheet end are null and skipped.
        if (limit >= 0)
            endRows = startRows - 1 + limit;

        // Negative values are not checked here; the capacity is only a size hint.
        ArrayList rows = new ArrayList(endRows - startRows + 1);
        DataFormatter formatter = new DataFormatter();
        FormulaEvaluator evaluator = this.workbook.getCreationHelper()
                .createFormulaEvaluator();

        for (int r = startRows; r <= endRows; r++)
        {
            // Missing rows and rows without cells are skipped, so fewer rows than the range may be
            // returned and the row numbers are not kept.
            Row row = sheet.getRow(r);
            if (row == null)
                continue;

            // Return a short value representing the first logical
            // cell that was allocated on this row,
            // which may not be the first non-empty cell ordinally.
            int start = row.getFirstCellNum();
            if (start < 0)
                continue;

            // Gets the index of the last cell contained in this row +1,
            // i.e., short value representing the last logical cell
            // that was allocated on this row +1.
            int end = row.getLastCellNum();

            // Each array is as wide as the widest row, and cells are stored at their sheet column
            // index, so gaps stay null.
            String[] rowContent = new String[numCells];

            for (int c = start; c <= end; c++)
            {
                Cell cell = row.getCell(c);
                if (cell == null)
                    continue;

                // Date-formatted numeric cells go through the shared formatDate so dates look the
                // same as in the SQL sources.
                if ((cell.getCellType() == CellType.NUMERIC)
                        && DateUtil.isCellDateFormatted(cell))
                {
                    rowContent[c] = formatDate(cell.getDateCellValue());
                }
                else
                {
                    try
                    {
                        // Formulas are evaluated first, so the formatter shows the computed value;
                        // if evaluation fails, the formula text is stored.
                        evaluator.evaluate(cell);
                        rowContent[c] = formatter.formatCellValue(cell, evaluator);
                    }
                    catch (Exception e)
                    {
                        // Identify information about the FORMULA type:
                        rowContent[c] = cell.getCellFormula();
                    }
                }
            }

            rows.add(rowContent);
        }

        return rows;
    }

    /**
     * getLastCellNum is one past the last cell, e.g. rows whose last cells sit in columns 2 and 4
     * give 5; an empty sheet gives 0.
     */
    private static int getMaxColumnCount(Sheet sheet)
    {
        // Excel sheets may have empty rows and empty begin trail cells
        int max = 0;

        int startRow = sheet.getFirstRowNum();
        int endRow = sheet.getLastRowNum();

        for (int r = startRow; r <= endRow; r++)
        {
            Row row = sheet.getRow(r);
            if (row == null)
                continue;

            // Gets the index of the last cell contained in this row +1,
            // i.e., short value representing the last logical cell
            // that was allocated on this row +1.
            max = Math.max(row.getLastCellNum(), max);
        }

        return max;
    }
}
