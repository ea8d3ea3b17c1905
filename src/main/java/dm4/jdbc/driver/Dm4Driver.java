/*
 * connect splits the text after the prefix at the first '/' into host-and-port and database, and
 * then at the first ':' into host and port. It passes these, with the user and password properties
 * from info, to a new DmdbConnection. Both version getters parse DmdbType.VERSION.
 */
package dm4.jdbc.driver;

import dm4.jdbc.byacc.Parser;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver for URLs of the form jdbc:dm4://host[:port][/database]. It registers itself with
 * DriverManager when the class is loaded.
 */
public class Dm4Driver implements Driver {

	static final String URL_PREFIX = "jdbc:dm4://";

	/** The SQL parser that every connection shares. */
	static Parser parser = new Parser();

	static {
		try {
			DriverManager.registerDriver(new Dm4Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		// Returning null for a URL without the prefix lets DriverManager go on to its other
		// registered drivers.
		if (!acceptsURL(url))
			return null;
		String rest = url.substring(URL_PREFIX.length());
		String database = null;
		int slash = rest.indexOf('/');
		if (slash != -1) {
			database = rest.substring(slash + 1);
			rest = rest.substring(0, slash);
		}
		String port = null;
		int colon = rest.indexOf(':');
		if (colon != -1) {
			port = rest.substring(colon + 1);
			rest = rest.substring(0, colon);
		}
		return new DmdbConnection(url, rest, port, info.getProperty("user"), info.getProperty("password"), database, info);
	}

	public boolean acceptsURL(String url) throws SQLException {
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return new DriverPropertyInfo[] { new DriverPropertyInfo("user", info.getProperty("user")),
				new DriverPropertyInfo("password", info.getProperty("password")) };
	}

	public int getMajorVersion() {
		// VERSION must read major.minor with a single dot: "1.5" gives 1 here and 5 in
		// getMinorVersion, while a second dot makes the minor parse throw NumberFormatException.
		return Integer.parseInt(DmdbType.VERSION.substring(0, DmdbType.VERSION.indexOf('.')));
	}

	public int getMinorVersion() {
		return Integer.parseInt(DmdbType.VERSION.substring(DmdbType.VERSION.indexOf('.') + 1));
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
