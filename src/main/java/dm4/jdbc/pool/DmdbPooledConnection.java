package dm4.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class DmdbPooledConnection implements PooledConnection {

	DmdbPooledConnection(Connection physical) {
	}

	public void logicalClose() throws SQLException {
	}

	public Connection getConnection() throws SQLException { return null; }
	public void close() throws SQLException { }
	public void addConnectionEventListener(ConnectionEventListener listener) { }
	public void removeConnectionEventListener(ConnectionEventListener listener) { }
	public void addStatementEventListener(StatementEventListener listener) { }
	public void removeStatementEventListener(StatementEventListener listener) { }
}
