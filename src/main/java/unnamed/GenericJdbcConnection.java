/*
 * Configures a DataSource from a caller-given JDBC URL, user, password and charSet property, and
 * builds SELECT * queries that carry a row limit only when the connected database reports itself
 * as MySQL.
 */
package unnamed;

import java.sql.SQLException;

/**
 *  Generic JDBC connections.
 *
 */
public final class GenericJdbcConnection extends DataSource {

    /**
     *  Constructor.
     */
    public GenericJdbcConnection( String url, String username, String password, String charset) {

        // initialize...
        this.url = ""+url;

        // Try to initialize connector...
        try { Class.forName(""); }
        catch (ClassNotFoundException e) {}

        setProperty("user", username); setProperty("password", password);
        setProperty("charSet", charset);
    }

    /**
     * Reads the product name from the open connection, so it must be connected. A negative limit,
     * or any product other than MySQL, selects all rows; e.g. limit 10 on MySQL appends LIMIT 10
     * after the quoted table.
     */
    @Override final String buildSelectQuery(String table, int limit) throws SQLException {

        // Get database product name...
        String product = connection.getMetaData().getDatabaseProductName();

        // Initialize query...
        boolean useLIMIT = (limit >= 0);
        StringBuilder query = new StringBuilder("SELECT ");

        // Add columns...
        query.append("* FROM ").append(quoteIdentifier(table));

        // Add limitation...
        if(useLIMIT && "MySQL".equals(product))
            query.append(" LIMIT ").append(limit);

        return query.toString();

    }

}
