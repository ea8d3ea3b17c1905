package dm4.jdbc.pool;

import dm4.jdbc.dbaccess.DBError;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DmdbDataSource implements DataSource {

	protected String user;
	protected String password;
	protected String url;

	public String getUser() { return user; }
	public String getPassword() { return password; }
	public void setUser(String user) { this.user = user; }
	public void setPassword(String password) { this.password = password; }
	public void setURL(String url) { this.url = url; }
	public String getURL() { return url; }
	public String getServer() { return null; }
	public String getDatabase() { return null; }

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public PrintWriter getLogWriter() throws SQLException { return null; }
	public void setLogWriter(PrintWriter out) throws SQLException { }
	public void setLoginTimeout(int seconds) throws SQLException { }
	public int getLoginTimeout() throws SQLException { return 0; }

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
