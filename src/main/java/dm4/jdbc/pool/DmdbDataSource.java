/*
 * Builds JDBC connections by putting a user and password into a Properties object and passing it,
 * with a URL, to a new Dm4Driver on every call. The URL is worked out again on each request, from
 * setURL if that was called and otherwise from server, port and database. The no-argument
 * getConnection reads the stored user and password, so their setters must run first, while the
 * two-argument form uses only its own arguments. The log writer and login timeout are stored and
 * returned as they were set.
 */
package dm4.jdbc.pool;

import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.driver.Dm4Driver;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Hands out physical connections through Dm4Driver. The URL is composed from server, port and
 * database unless it was set.
 */
public class DmdbDataSource implements DataSource {

	protected String server;
	protected int port;
	protected String database;
	protected String user;
	protected String password;
	protected String url;
	private PrintWriter logWriter;
	private int loginTimeout;

	public DmdbDataSource() throws SQLException {
	}

	public String getServer() { return server; }
	public void setServer(String server) { this.server = server; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getDatabase() { return database; }
	public void setDatabase(String database) { this.database = database; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public void setURL(String url) { this.url = url; }

	/** jdbc:dm4://server[:port]/[database]; a port of 0 is left out, so the driver uses its default. */
	public String getURL() {
		// A URL set through setURL takes the place of server, port and database completely.
		if (url != null)
			return url;
		return "jdbc:dm4://" + server + (port > 0 ? ":" + port : "") + "/" + (database == null ? "" : database);
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException {
		Properties info = new Properties();
		// A null user or password is left out of the properties, since Properties, being a
		// Hashtable, throws on a null value.
		if (user != null)
			info.setProperty("user", user);
		if (password != null)
			info.setProperty("password", password);
		// Each call makes a new driver and a new physical connection; nothing is pooled or reused
		// here.
		return new Dm4Driver().connect(getURL(), info);
	}

	public PrintWriter getLogWriter() throws SQLException { return logWriter; }
	public void setLogWriter(PrintWriter out) throws SQLException { logWriter = out; }
	public void setLoginTimeout(int seconds) throws SQLException { loginTimeout = seconds; }
	public int getLoginTimeout() throws SQLException { return loginTimeout; }

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
}
