/*
 * Connects to PostgreSQL through a URL built from host, port and database, builds SELECT * queries
 * with an optional LIMIT, and lists the public schema's tables through information_schema. Errors
 * while listing are stored in lastException and reported as a null result instead of being thrown.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 *  Postgres connection manager.
 *
 */
public final class PostgresConnection extends DataSource {

    /**
     *  Constructor.
     */
    public PostgresConnection(String baseUrl, int port, String database, String username, String password) {

        // initialize...
        url = "jdbc:postgresql://"+baseUrl+":"+port+"/"+database;
        setProperty("user", username); setProperty("password", password);

    }

    @Override final String buildSelectQuery(String table, int limit) throws SQLException {

        // Build query...
        String query = "SELECT * FROM "+quoteIdentifier(table);

        // A negative limit selects all rows.
        if(limit >= 0)
            query += " LIMIT "+limit;

        return query;

    }

    // Get all table names.
    @Override public final String[] getTableNames() {
        // Initialize...
        Statement statement = null;
        // Declared outside the try so the finally block can close whatever was opened.
        ResultSet resultSet = null;

        // Run...
        try {

            // Forge query...
            String query = "SELECT table_name FROM information_schema.tables"+
                            " WHERE table_schema = 'public'"+
                            " ORDER BY table_name;";

            // Run a query to retrieve all table names of the connection...
            statement = connection.createStatement();
            // Runs on the shared connection, so a connection must already be open; names come back
            // sorted alphabetically.
            resultSet = statement.executeQuery(query);

            // Initialize;
            AbstractCollection<String> tables = new ArrayList<>();

            // Traverse...
            while(resultSet.next())
                tables.add(resultSet.getString(1));

            // Done...
            return tables.toArray(new String[tables.size()]);
        }
        catch (SQLException e) {
            // Update info...
            lastException = e;
        }

        // Failure:
        catch (Exception e) {
             // Non-SQL failures are recorded the same way, and the method falls through to return
             // null.
             lastException = e;
        }

        // Cleanup...
        finally {
             // Release resources...
             if(null != resultSet) {
                 // The result set is closed before its statement; close errors are ignored so they
                 // cannot replace the returned array or the recorded exception.
                 try { resultSet.close(); } catch (Exception e) {}
             }

             // Release resources...
             if(null != statement) {
                 try { statement.close(); } catch (Exception e) {}
             }
        }

        // Failed...
        return null;
    }

}
