/*
 * Wraps an Access database file opened through Jackcess as a DataSource, so callers use the same
 * connect, list, read and disconnect sequence as the JDBC sources. connect opens the file with a
 * codec provider built from the password and keeps the handle in database. Every other method
 * reads through that handle, so connect must succeed first. Rows come back as String arrays
 * formatted with the shared number and date helpers inherited from DataSource. Failures are stored
 * in lastException and reported as false or null instead of being thrown.
 */
package unnamed;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableMetaData;
import com.healthmarketscience.jackcess.crypt.CryptCodecProvider;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * <p>Provides access to MS Access databases (*.mdb, *.accdb).</p>
 */
public final class AccessDataSource extends DataSource
{
    private String filePath;
    private String password;

    /**
     * Null until connect succeeds; copy resets it to null so each copy must open the file itself.
     */
    private Database database;

    public AccessDataSource(String filePath, String password)
    {
        this.filePath = filePath;
        this.password = password;
    }

    @Override
    public final boolean connect()
    {
        try
        {
            // Any failure, such as a missing file or a wrong password, is stored in lastException
            // and reported as false.
            CryptCodecProvider codecProvider = new CryptCodecProvider(password);
            this.database = new DatabaseBuilder(new File(filePath)).setCodecProvider(codecProvider).open();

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
            // If connect never succeeded, database is null and the resulting exception is stored
            // here as well.
            this.database.close();
            return true;
        }
        catch (Exception e)
        {
            this.lastException = e;
            return false;
        }
    }

    @Override
    public final String[] getTableNames()
    {
        try
        {
            Set<String> tableNames = this.database.getTableNames();
            ArrayList<String> list = new ArrayList<String>(tableNames.size());

            for (String tableName : tableNames)
            {
                TableMetaData metaData = database.getTableMetaData(tableName);

                // Only user tables stored in this file are listed; system tables and tables linked
                // from other databases are left out.
                if (!metaData.isSystem() && !metaData.isLinked())
                    list.add(tableName);
            }

            return list.toArray(String[]::new);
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
        try
        {
            List<? extends Column> columns = this.database.getTable(tableName).getColumns();
            String[] columnNames = new String[columns.size()];

            for (int i = 0; i < columnNames.length; i++)
                columnNames[i] = columns.get(i).getName();

            return columnNames;
        }
        catch (Exception e)
        {
            this.lastException = e;
            return null;
        }
    }

    @Override
    public final ArrayList getRows(String tableName, int limit)
    {
        try
        {
            Table table = this.database.getTable(tableName);
            List<? extends Column> columns = table.getColumns();

            // Retrieve the rows from the table
            int n = table.getRowCount();
            // A negative limit means no limit, e.g. limit -1 with 3 rows reads 3, while limit 10
            // with 3 rows still reads 3.
            if (limit >= 0)
                n = Math.min(n, limit);

            ArrayList tableRows = new ArrayList(n);
            // Rewinds the table cursor so that every call starts at the first row, even after an
            // earlier read moved it.
            table.reset();

            for (int i = 0; i < n; i++)
            {
                Row row = table.getNextRow();
                String[] rowItems = new String[columns.size()];

                for (int k = 0; k < rowItems.length; k++)
                {
                    Column column = columns.get(k);

                    // OLE and complex columns are not read; the cell holds the name of the data
                    // type instead.
                    if (column.getType() == DataType.OLE
                            || column.getType() == DataType.COMPLEX_TYPE)
                    {
                        // Identify information about the OLE/complex type of
                        // the column
                        rowItems[k] = column.getType().toString();
                        continue;
                    }

                    Object value = row.get(column.getName());

                    if (value == null)
                    {
                        rowItems[k] = null;
                    }
                    else if (value instanceof Boolean)
                    {
                        // Booleans become "1" or "0" rather than "true" or "false".
                        rowItems[k] = ((Boolean)value).booleanValue() ? "1"
                                : "0";
                    }
                    else if (value instanceof LocalDateTime)
                    {
                        LocalDateTime dateTime = (LocalDateTime)value;
                        // Jackcess returns LocalDateTime, but formatDate takes a Date, so the
                        // value is placed in the system default time zone to convert it.
                        rowItems[k] = formatDate(Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant()));
                    }
                    else if (column.getType() == DataType.MONEY)
                    {
                        // Money values use the shared locale number format, so they get the
                        // currency's minimum fraction digits.
                        rowItems[k] = numberFormat.format(value);
                    }
                    else
                    {
                        rowItems[k] = value.toString();
                    }
                }

                tableRows.add(rowItems);
            }

            return tableRows;
        }
        catch (Exception e)
        {
            this.lastException = e;
            return null;
        }
    }

    @Override
    public final DataSource copy()
    {
        try
        {
            // Object.clone is shallow, so the copy keeps filePath and password but gets no open
            // database and no stored exception.
            DataSource instance = (DataSource)super.clone();
            ((AccessDataSource)instance).database = null;
            instance.lastException = null;
            return instance;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
