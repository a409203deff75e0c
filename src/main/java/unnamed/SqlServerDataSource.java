/*
 * Configures the base JDBC DataSource for SQL Server by building the connection URL and the user
 * and password properties. Row reads put the limit into the SQL as TOP, and table names come from
 * INFORMATION_SCHEMA.TABLES sorted by name rather than from driver metadata.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * <p>Provides connection features to SQL Server data sources.</p>
 *
 */
public final class SqlServerDataSource extends DataSource
{
    public SqlServerDataSource(String host, int port, String database,
            String username, String password)
    {
        this.url = "jdbc:sqlserver://" + host;
        if (port > 0)
            this.url += ":" + port;

        this.url += ";" + "databaseName=" + database;
        this.setProperty("user", username);
        this.setProperty("password", password);
    }

    @Override
    final String buildSelectQuery(String tableName, int limit)
            throws SQLException
    {
        // Limit 5 gives "SELECT TOP 5 * FROM " plus the quoted name, while a negative limit leaves
        // out TOP; the base loop in getRows still applies the same limit.
        return "SELECT" + (limit >= 0 ? " TOP " + limit : "") + " * FROM "
                + this.quoteIdentifier(tableName);
    }

    @Override
    public final String[] getTableNames()
    {
        Statement statement = null;
        ResultSet resultSet = null;

        try
        {
            statement = this.connection.createStatement();
            // INFORMATION_SCHEMA.TABLES lists views as well as tables, and names from all schemas,
            // because no filter is applied.
            resultSet = statement.executeQuery("SELECT TABLE_NAME"
                    + " FROM INFORMATION_SCHEMA.TABLES" + " ORDER BY TABLE_NAME;");

            ArrayList<String> tableNames = new ArrayList<String>();

            while (resultSet.next())
                tableNames.add(resultSet.getString(1));

            return tableNames.toArray(new String[tableNames.size()]);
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
}
