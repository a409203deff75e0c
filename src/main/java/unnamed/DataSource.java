/*
 * Base class for tabular data sources. By default it reaches a JDBC database through url and the
 * collected properties, and subclasses either fill these in or replace the access methods. Callers
 * connect first, then list tables and columns or read rows, and finally disconnect. Each row is a
 * String array, with currency and date columns run through the shared static formatters. Methods
 * do not throw; they return false or null, and most of them keep the cause in lastException for
 * getLastException. copy gives a clone without a live connection, which can connect on its own.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * <p>Provides generic data source SQL operations, and implements them for
 * some specific sources.</p>
 */
public class DataSource implements Cloneable
{
    /**
     * The numbers are always formatted according to the machine's locale.
     */
    protected static final NumberFormat numberFormat;
    /**
     * The minimum fraction digits come from the default locale's currency format, e.g. in a locale
     * whose currency uses two decimals, 1234.5 prints as "1,234.50".
     */
    static
    {
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(NumberFormat.getCurrencyInstance().getMinimumFractionDigits());
    }

    private static DateFormat dateFormat;
    private static DateFormat timeFormat;
    private static DateFormat dateTimeFormat;
    /**
     * All three formats use the MEDIUM style of the default locale; they are shared by every
     * instance and by the subclasses.
     */
    static
    {
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    }

    /**
     * Formats as date only at midnight, as time only before 1971,
     * otherwise as date and time.
     */
    protected static String formatDate(Date date)
    {
        // The calendar uses the default time zone, so the midnight test and the year test check
        // local time. Midnight is tested first, so a value at exactly 00:00:00 prints as a date
        // only, even when its year is before 1971.
        Calendar calendar = new GregorianCalendar();

        calendar.setTimeInMillis(date.getTime());

        if (calendar.get(Calendar.HOUR_OF_DAY) == 0
                && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0)
        {
            return dateFormat.format(date);
        }
        else if (calendar.get(Calendar.YEAR) < 1971)
        {
            return timeFormat.format(date);
        }
        else
        {
            return dateTimeFormat.format(date);
        }
    }

    /**
     * Set by connect and used by all the query methods; it is null before connect and in copies.
     */
    protected Connection connection;
    protected Exception lastException;
    protected String url;
    private Properties properties;

    public DataSource()
    {
        this.properties = new Properties();
    }

    final void setProperty(String key, String value)
    {
        this.properties.put(key, value);
    }

    String buildSelectQuery(String tableName, int limit)
            throws SQLException
    {
        // The limit is ignored here because getRows stops reading on its own; subclasses may put
        // it into the SQL instead.
        return "SELECT * FROM " + this.quoteIdentifier(tableName);
    }

    public DataSource copy()
    {
        try
        {
            // Object.clone is shallow, so the copy shares url and the same properties object; only
            // the connection and the stored exception are cleared.
            DataSource instance = (DataSource)this.clone();
            instance.connection = null;
            instance.lastException = null;
            return instance;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public boolean connect()
    {
        try
        {

            // Only SQLException is stored in lastException; any other failure just returns false.
            this.connection = DriverManager.getConnection(this.url,
                    this.properties);

            return true;
        }
        catch (SQLException e)
        {
            this.lastException = e;
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean disconnect()
    {
        try
        {
            // Calling this without a successful connect fails on the null connection and returns
            // false without storing the exception.
            this.connection.close();
            return true;
        }
        catch (SQLException e)
        {
            this.lastException = e;
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public String[] getTableNames()
    {

        ResultSet resultSet = null;

        try
        {

            // Retrieve the table names for the current catalog:
            resultSet = this.connection.getMetaData().getTables(
                    this.connection.getCatalog(), this.connection.getSchema(),
                    "%", new String[]
                    { "TABLE", "VIEW" });

            // Holds tables and views of the connection's current catalog and schema, in the order
            // the driver reports them.
            ArrayList list = new ArrayList();

            // Get table names from the list of ResultSet objects and add them
            // to
            // the main list:
            while (resultSet.next())
            {

                list.add(resultSet.getString("TABLE_NAME"));
            }

            String[] tableNames = new String[list.size()];

            // Filling from the end keeps the indices the same, so the array order matches the
            // result set order.
            for (int i = list.size() - 1; i >= 0; i--)
                tableNames[i] = (String)list.get(i);

            return tableNames;
        }
        catch (SQLException e)
        {
            this.lastException = e;
            return null;
        }
        catch (Exception e)
        {
            this.lastException = e;
            return null;
        }
        finally
        {
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public String[] getColumnNames(String tableName)
    {

        ResultSet resultSet = null;

        try
        {

            // Retrieve the column names of the table:
            resultSet = this.connection.getMetaData().getColumns(null, null,
                    tableName, null);

            ArrayList list = new ArrayList();

            while (resultSet.next())
            {

                list.add(resultSet.getString("COLUMN_NAME"));
            }

            String[] columnNames = new String[list.size()];

            for (int i = list.size() - 1; i >= 0; i--)
                columnNames[i] = (String)list.get(i);

            return columnNames;
        }
        catch (SQLException e)
        {
            this.lastException = e;
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public ArrayList getRows(String tableName, int limit)
    {

        Statement statement = null;
        ResultSet resultSet = null;

        try
        {

            String query = buildSelectQuery(tableName, limit);

            // Execute the query and retrieve the number of columns:
            statement = this.connection.createStatement();
            resultSet = statement.executeQuery(query);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();

            // Initial capacity only: limit rows when a limit is given, otherwise 100.
            ArrayList table = new ArrayList(limit >= 0 ? limit : 100);
            int row = 0;

            // row++ is compared before next() is called, so at most limit rows are read, e.g.
            // limit 2 reads rows while row is 0 and 1, then stops at 2 without advancing the
            // cursor. With a negative limit the test is never equal, so all rows are read.
            while (row++ != limit && resultSet.next())
            {
                String[] rowData = new String[columnCount];

                for (int column = 0; column < columnCount; column++)
                {
                    int columnNumber = column + 1;

                    // Currency columns are read as BigDecimal for the locale number format; a SQL
                    // NULL leaves the cell null.
                    if (metaData.isCurrency(columnNumber))
                    {
                        BigDecimal number = resultSet
                                .getBigDecimal(columnNumber);
                        if (number != null)
                            rowData[column] = numberFormat.format(number);
                    }
                    else
                    {
                        int columnType = metaData.getColumnType(columnNumber);
                        switch (columnType)
                        {
                            // DATE, TIME and TIMESTAMP are all read as Timestamp so formatDate can
                            // choose between date, time or both.
                            case Types.DATE :
                            case Types.TIME :
                            case Types.TIMESTAMP :
                                Timestamp timestamp = resultSet
                                        .getTimestamp(columnNumber);
                                if (timestamp != null)
                                    rowData[column] = formatDate(timestamp);
                                break;

                            default :
                                try
                                {
                                    // If the driver cannot convert the value to a string, the cell
                                    // gets the column's type name instead.
                                    rowData[column] = resultSet
                                            .getString(columnNumber);

                                }
                                catch (Exception e)
                                {
                                    // Identify information about the type of the
                                    // column
                                    rowData[column] = metaData.getColumnTypeName(columnNumber);
                                }
                        }
                    }
                }

                table.add(rowData);
            }

            return table;
        }
        catch (SQLException e)
        {
            this.lastException = e;
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (Exception e)
                {
                }
            }

            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public final ArrayList executeQuery(String query)
    {

        Statement statement = null;
        ResultSet resultSet = null;

        try
        {

            // Execute the query and retrieve the number of columns:
            statement = this.connection.createStatement();
            resultSet = statement.executeQuery(query);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int n = metaData.getColumnCount();

            // Create the table:
            ArrayList table = new ArrayList();
            // The first row of the result holds the column labels, so data rows start at index 1.
            String[] rowData = new String[n];

            for (int i = n; i != 0; i--)
                rowData[i - 1] = metaData.getColumnLabel(i);

            table.add(rowData);

            while (resultSet.next())
            {

                rowData = new String[n];
                for (int i = 0; i < n; i++)
                {

                    // SQL NULL stays null in the array; values are not formatted here, unlike
                    // getRows.
                    rowData[i] = resultSet.getString(i + 1);
                }

                table.add(rowData);
            }

            return table;
        }
        catch (SQLException e)
        {
            this.lastException = e;
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            // Close the ResultSet and Statement instances:
            if (resultSet != null)
            {
                try
                {
                    resultSet.close();
                }
                catch (Exception e)
                {
                }
            }

            if (statement != null)
            {
                try
                {
                    statement.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * No-op here; only sources that read raw sheets, such as ExcelDataSource, use a header-row
     * setting.
     */
    public void setFirstRowHeader(boolean firstRowHeader)
    {
    }

    public boolean isFirstRowHeader()
    {
        return false;
    }

    final String quoteIdentifier(String name)
            throws SQLException
    {
        // Per JDBC, drivers that do not support quoting return a single space, which the trim test
        // below treats as empty.
        String quoteString = this.connection.getMetaData()
                .getIdentifierQuoteString();
        // Double embedded quote characters so the name cannot end the quoting
        String escaped = name;
        // Quote characters inside the name are doubled, e.g. with a double-quote string the name
        // a"b becomes "a""b".
        if (name != null && quoteString != null && !quoteString.trim().isEmpty())
            escaped = name.replace(quoteString, quoteString + quoteString);
        return quoteString + escaped + quoteString;
    }

    /**
     * Holds the most recent stored failure; a later success does not clear it.
     */
    public final Exception getLastException()
    {
        return this.lastException;
    }
}
