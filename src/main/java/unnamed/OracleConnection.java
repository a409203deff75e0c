package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;

public final class OracleConnection extends DataSource {

    /**
     *  Constructor.
     */
    public OracleConnection(String baseUrl, int port,
                            String database, String username, String password,
                            String tableName) {

        // initialize...
        url = "jdbc:oracle:thin:@"+baseUrl+":"+port+":"+database;
        this.tableName = tableName;
        setProperty("user", username); setProperty("password", password);

    }


    // Table queried to check the connection; also the only table name reported.
    private String tableName;

    @Override final String buildSelectQuery(String table, int limit) throws SQLException {

        // Build query...
        String query = "SELECT * FROM "+quoteIdentifier(table);

        if(limit >= 0)
            query += " WHERE ROWNUM <= "+limit;

        return query;

    }

    @Override public final boolean connect() {

        // Request basic query...
        boolean connected = super.connect();

        // Check if need table...
        if(connected && (null != tableName)) {

            // Get table data...
            ArrayList data = getRows(tableName, 1);

            // Update state...
            connected = (data != null);
        }

        return connected;
    }

    @Override public final String[] getTableNames() {
        return new String[] { tableName };
    }

}
