package dm4.jdbc.pool;

import dm4.jdbc.driver.DmdbConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * One physical connection; each getConnection() wraps it in a new logical DmdbConnection, whose
 * close() comes back here as logicalClose().
 */
public class DmdbPooledConnection implements PooledConnection {

	private DmdbConnection physicalConnection;
	/**
	 * A Vector, so adding and removing listeners from different threads are each synchronized.
	 */
	private Vector listeners = new Vector();

	DmdbPooledConnection(Connection physical) {
		physicalConnection = (DmdbConnection) physical;
	}

	public Connection getConnection() throws SQLException {
		// Every call makes a new logical wrapper over the same physical connection, starting with
		// that connection's current auto-commit setting.
		return new DmdbConnection(this, physicalConnection, physicalConnection.getAutoCommit());
	}

	/** Tells the listeners that the logical connection was closed; a listener may remove itself. */
	public void logicalClose() throws SQLException {
		ConnectionEvent event = new ConnectionEvent(this);
		// The loop runs over a copy, so a listener that removes itself during connectionClosed
		// does not disturb the iteration.
		Object[] list = listeners.toArray();
		for (int i = 0; i < list.length; i++)
			((ConnectionEventListener) list[i]).connectionClosed(event);
	}

	public void close() throws SQLException {
		// This closes the physical connection; no event goes to the listeners.
		physicalConnection.close();
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.addElement(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		listeners.removeElement(listener);
	}

	/** No statement events are raised, so these listeners are not kept. */
	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
	}
}
