package dm4.jdbc.driver;

import java.sql.SQLException;

/**
 * The prepared statement the connection builds when its maxCachedPstmtSize is 100. It runs on the
 * connection's one shared statement handle while no other static statement holds it (a busy
 * handle makes it allocate its own, as any statement does), and closing it only closes the
 * handle's cursor (cmd 17), so the handle stays allocated for the next one.
 */
public class DmdbStaticPreparedStatement extends DmdbPreparedStatement {

	DmdbStaticPreparedStatement(DmdbConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// allocCommonHandle runs before the superclass constructor, so the shared handle already
		// exists when the statement is set up on it.
		super(conn, sql, allocCommonHandle(conn), resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	// The first static statement of the connection allocates the shared handle.
	private static boolean allocCommonHandle(DmdbConnection conn) throws SQLException {
		// Integer.MIN_VALUE marks that no shared handle has been allocated yet; only the first
		// static statement allocates one.
		if (conn.commonStaticPstmtHandle == Integer.MIN_VALUE)
			conn.commonStaticPstmtHandle = conn.getCSI().allocStmtHandle();
		return true;
	}

	public synchronized void close() throws SQLException {
		// A second close, or a statement running on its own handle, takes the ordinary close path.
		if (closed || handle != connection.commonStaticPstmtHandle) {
			super.close();
			return;
		}
		DmdbConnection conn = connection;
		try {
			closeStatement();
		} finally {
			// Cleared in finally so that a failed cursor close still frees the shared handle for
			// the next static statement.
			conn.commonStaticPstmtHandleBusy = false;
		}
	}
}
