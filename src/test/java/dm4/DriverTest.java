/*
 * Checks how Dm4Driver and DmdbConnection open connections from jdbc:dm4 URLs: with a port and
 * database, with no port, with a database the server refuses, with a port nobody listens on, and
 * with another scheme. The later tests reach into DmdbConnection fields to check isServerActive
 * after the server stops, the idle watchdog thread, and the isolation level reported after a
 * repeated login.
 */
package dm4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dm4.jdbc.driver.DmdbConnection;
import dm4.stub.StandInServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Assume;
import org.junit.Test;

public class DriverTest extends StandInTestBase {

	private static int one(Connection c) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery("select 1");
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	public void connectsWithPortAndDatabase() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:dm4://127.0.0.1:" + server.getPort() + "/system", "SYSDBA", "SYSDBA");
		assertEquals(1, one(c));
		assertTrue(((DmdbConnection) c).isServerActive());
		c.close();
	}

	/** The stand-in runs one server at a time, so the class's server is stopped and started again. */
	private static void restart(int port) throws Exception {
		server.stop();
		server = StandInServer.start(port);
		url = "jdbc:dm4://127.0.0.1:" + server.getPort() + "/";
	}

	@Test
	public void connectsWithoutPortToTheDefault() throws Exception {
		try {
			// This checks that port 12345 can be bound on loopback; if it can't, assumeNoException
			// skips the test rather than failing it.
			new ServerSocket(12345, 50, InetAddress.getLoopbackAddress()).close();
		} catch (IOException e) {
			Assume.assumeNoException(e);
		}
		// A URL with no port must reach port 12345. The finally block restarts on a free port so
		// later tests still get a server.
		restart(12345);
		try {
			Connection c = DriverManager.getConnection("jdbc:dm4://127.0.0.1", "SYSDBA", "SYSDBA");
			assertEquals(1, one(c));
			c.close();
		} finally {
			restart(0);
		}
	}

	@Test
	public void otherDatabaseIsRefused() throws Exception {
		try {
			DriverManager.getConnection("jdbc:dm4://127.0.0.1:" + server.getPort() + "/OTHER", "SYSDBA", "SYSDBA");
			fail();
		} catch (SQLException e) {
			// The server refuses a database other than its own with -1011.
			assertEquals(-1011, e.getErrorCode());
		}
	}

	@Test
	public void unreachablePortFails() throws Exception {
		// Binding port 0 and closing the socket gives a port that was free and now has no
		// listener, so connecting fails with 6001.
		ServerSocket ss = new ServerSocket(0);
		int port = ss.getLocalPort();
		ss.close();
		try {
			DriverManager.getConnection("jdbc:dm4://127.0.0.1:" + port + "/", "SYSDBA", "SYSDBA");
			fail();
		} catch (SQLException e) {
			assertEquals(6001, e.getErrorCode());
		}
	}

	@Test
	public void otherUrlIsNotAccepted() throws Exception {
		// For a URL of another scheme, connect returns null rather than throwing, as the JDBC
		// Driver contract asks.
		assertNull(new dm4.jdbc.driver.Dm4Driver().connect("jdbc:other://127.0.0.1/", new java.util.Properties()));
	}

	@Test
	public void serverInactiveOnceStopped() throws Exception {
		DmdbConnection c = (DmdbConnection) connect();
		assertTrue(c.isServerActive());
		// Restarting stops the server this connection talks to.
		restart(0);
		assertFalse(c.isServerActive());
	}

	@Test
	public void watchdogClosesIdleConnection() throws Exception {
		DmdbConnection c = (DmdbConnection) connect();
		// The idle limit is set to 300 ms; after createStatement the connTimed thread is a daemon,
		// and the loop waits up to 5 s for it to close the connection.
		c.disconnectMaxTime = 300;
		c.createStatement();
		assertTrue(c.connTimed.isDaemon());
		for (int i = 0; i < 50 && !c.isClosed(); i++)
			Thread.sleep(100);
		assertTrue(c.isClosed());
	}

	@Test
	public void readUncommittedLoginIsReportedBack() throws Exception {
		DmdbConnection c = (DmdbConnection) connect();
		// trans_level is set before login is called again; the isolation read afterwards must
		// still be READ_UNCOMMITTED.
		c.trans_level = Connection.TRANSACTION_READ_UNCOMMITTED;
		c.getCSI().login("SYSDBA", "SYSDBA", "");
		assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, c.getTransactionIsolation());
		c.close();
	}
}
