/*
 * Builds a MariaDB JDBC URL from host, port and database, keeps user and password as connection
 * properties, and builds SELECT * queries with an optional LIMIT.
 */
package unnamed;

import java.sql.SQLException;

/**
 *  MariaDB connection manager.
 *
 */
public final class MariaDbConnection extends DataSource {

    /**
     *  Constructor.
     *
     * @param baseUrl (without prefix)
     */
    public MariaDbConnection(String baseUrl, int port, String database, String username, String password) {

        // initialize...
        url = "jdbc:mariadb://"+baseUrl+":"+port+"/"+database;
        setProperty("user", username); setProperty("password", password);

    }

    @Override final String buildSelectQuery(String table, int limit) throws SQLException {

        // Build query...
        String query = "SELECT * FROM "+quoteIdentifier(table);

        // A negative limit selects all rows; zero gives LIMIT 0.
        if(limit >= 0) {
            query += " LIMIT "+limit;
        }

        return query;

    }




}
