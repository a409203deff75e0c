/*
 * Stand-in for SQL Server and Oracle servers, which cannot run on the test machines: a JDBC driver that
 * takes the jdbc:sqlserver:// and jdbc:oracle:thin:@ URLs the program builds and hands them on to an H2
 * database in MSSQLServer or Oracle compatibility mode, one database file per host, port and database
 * name, in the folder given by the system property standin.dir (by default ~/.standin-jdbc).
 * It registers through META-INF/services when stubs/ is on the class path ahead of the real drivers.
 */
package standin;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public final class StandInDriver implements Driver {
	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		String name, settings;
		if (url.startsWith("jdbc:sqlserver://")) {
			// host[:port];databaseName=db
			String[] parts = url.substring(17).split(";");
			name = "sqlserver_" + parts[0];
			for (String part : parts)
				if (part.startsWith("databaseName="))
					name += "_" + part.substring(13);
			// INFORMATION_SCHEMA.TABLES lists H2's own tables too: the search path lets them be read by name.
			settings = ";MODE=MSSQLServer;SCHEMA_SEARCH_PATH=PUBLIC,INFORMATION_SCHEMA";
		} else if (url.startsWith("jdbc:oracle:thin:@")) {
			// host:port:SID
			name = "oracle_" + url.substring(18);
			settings = ";MODE=Oracle";
		} else {
			return null;
		}
		File dir = new File(System.getProperty("standin.dir", System.getProperty("user.home") + "/.standin-jdbc"));
		return DriverManager.getConnection("jdbc:h2:" + new File(dir, name.replaceAll("[^\\w.-]", "_")).getAbsolutePath() + settings, info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:sqlserver://") || url.startsWith("jdbc:oracle:thin:@");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
