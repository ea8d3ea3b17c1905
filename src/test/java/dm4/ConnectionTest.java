/*
 * Exercises DmdbConnection's transaction and session behaviour on connections from connect(),
 * checking both the results of plain SQL and the error codes of refused calls. Each test creates
 * its own differently named table, so the tests don't see each other's rows. exec runs one update
 * and closes its statement. query joins the first column of every row into one comma-separated
 * string for single-line assertions. Settings the driver changes are also checked through the
 * session view and get_para_value queries, not only through the getters.
 */
package dm4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dm4.jdbc.driver.DmdbConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.Test;

public class ConnectionTest extends StandInTestBase {

	private static void exec(Connection con, String sql) throws SQLException {
		Statement st = con.createStatement();
		st.executeUpdate(sql);
		st.close();
	}

	/** The first column of every row, joined with commas. */
	private static String query(Connection con, String sql) throws SQLException {
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(sql);
		StringBuilder s = new StringBuilder();
		while (rs.next())
			s.append(s.length() == 0 ? "" : ",").append(rs.getString(1));
		st.close();
		return s.toString();
	}

	/**
	 * The driver's message becomes the assertion text, so a wrong code shows what was reported.
	 */
	private static void assertCode(int code, SQLException e) {
		assertEquals(e.getMessage(), code, e.getErrorCode());
	}

	@Test
	public void commitKeepsRowsAndRollbackDropsThem() throws Exception {
		Connection con = connect();
		exec(con, "create table tx_commit(id int)");
		con.setAutoCommit(false);
		exec(con, "insert into tx_commit values (1)");
		con.commit();
		exec(con, "insert into tx_commit values (2)");
		con.rollback();
		assertEquals("1", query(con, "select id from tx_commit"));
		con.setAutoCommit(true);
		// Calling commit with auto-commit on is refused with 6042.
		try {
			con.commit();
			fail();
		} catch (SQLException e) {
			assertCode(6042, e);
		}
		con.close();
	}

	@Test
	public void rollbackToSavepointUndoesOnlyLaterWork() throws Exception {
		Connection con = connect();
		exec(con, "create table tx_svpt(id int)");
		con.setAutoCommit(false);
		exec(con, "insert into tx_svpt values (1)");
		// The unnamed savepoint is taken after row 1 and the named one after row 2. Rolling back
		// to the named one keeps 1,2, and rolling back to the earlier unnamed one then keeps only
		// 1.
		Savepoint unnamed = con.setSavepoint();
		exec(con, "insert into tx_svpt values (2)");
		Savepoint named = con.setSavepoint("AFTER_TWO");
		exec(con, "insert into tx_svpt values (3)");
		con.rollback(named);
		assertEquals("1,2", query(con, "select id from tx_svpt order by id"));
		con.rollback(unnamed);
		assertEquals("1", query(con, "select id from tx_svpt order by id"));
		con.releaseSavepoint(unnamed);
		try {
			// After release, a rollback to the same savepoint fails with 6053.
			con.rollback(unnamed);
			fail();
		} catch (SQLException e) {
			assertCode(6053, e);
		}
		try {
			// A name of only blanks is refused with 6051.
			con.setSavepoint(" ");
			fail();
		} catch (SQLException e) {
			assertCode(6051, e);
		}
		// With auto-commit back on, setSavepoint, rollback and release give 6039, 6040 and 6041 in
		// turn, even with a savepoint object made earlier.
		con.setAutoCommit(true);
		try {
			con.setSavepoint();
			fail();
		} catch (SQLException e) {
			assertCode(6039, e);
		}
		try {
			con.rollback(named);
			fail();
		} catch (SQLException e) {
			assertCode(6040, e);
		}
		try {
			con.releaseSavepoint(named);
			fail();
		} catch (SQLException e) {
			assertCode(6041, e);
		}
		con.close();
	}

	@Test
	public void isolationLevelsReachTheSession() throws Exception {
		Connection con = connect();
		int[] levels = { Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
				Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE };
		String[] names = { "READ UNCOMMITTED", "READ COMMITTED", "REPEATABLE READ", "SERIALIZABLE" };
		for (int i = 0; i < levels.length; i++) {
			con.setTransactionIsolation(levels[i]);
			assertEquals(levels[i], con.getTransactionIsolation());
			// The session view's isolation_level must name each level just set, in the order of
			// levels.
			assertEquals(names[i], query(con, "select isolation_level from information_schema.sessions"
					+ " where session_id = session_id()"));
		}
		try {
			// 3 is none of the four JDBC constants (1, 2, 4 and 8), so 6038 is expected.
			con.setTransactionIsolation(3);
			fail();
		} catch (SQLException e) {
			assertCode(6038, e);
		}
		con.close();
	}

	@Test
	public void readOnlyRefusesUpdates() throws Exception {
		Connection con = connect();
		exec(con, "create table tx_ro(id int)");
		con.setReadOnly(true);
		assertTrue(con.isReadOnly());
		// SESSION_READONLY reads "1" while read-only is set, the insert then fails with 6008, and
		// it succeeds once read-only is cleared.
		assertEquals("1", query(con, "select get_para_value('SESSION_READONLY')"));
		try {
			exec(con, "insert into tx_ro values (1)");
			fail();
		} catch (SQLException e) {
			assertCode(6008, e);
		}
		con.setReadOnly(false);
		exec(con, "insert into tx_ro values (1)");
		assertEquals("1", query(con, "select count(*) from tx_ro"));
		con.close();
	}

	@Test
	public void sessionSettings() throws Exception {
		DmdbConnection con = (DmdbConnection) connect();
		// This server reports a block size of 8192 and the catalog SYSTEM; setCatalog with that
		// same name must not throw.
		assertEquals(8192, con.getBlockSize());
		assertEquals("SYSTEM", con.getCatalog());
		con.setCatalog("SYSTEM");
		assertEquals("SYSDBA", con.getUserName());
		con.setDDL_Autocommit(false);
		assertFalse(con.getDDL_Autocommit());
		assertEquals("0", query(con, "select get_para_value('DDL_AUTO_COMMIT')"));
		con.setDDL_Autocommit(true);
		assertTrue(con.getDDL_Autocommit());
		// The parameter is set by SQL; after getBackSlashEccape the public field backslash_eccape
		// holds the server's value 1.
		query(con, "select set_para_value('BACKSLASH_ESCAPE', 1)");
		con.getBackSlashEccape();
		assertEquals(1, con.backslash_eccape);
		exec(con, "create table tx_plan(id int)");
		// The plan comes back as bytes and names the table in upper case.
		assertTrue(new String(con.getExplainInfo("select id from tx_plan")).contains("TX_PLAN"));
		assertEquals("select 1 from tx_plan", con.nativeSQL("select 1 from tx_plan"));
		con.close();
	}

	@Test
	public void cursorNameNamesThePositionedUpdate() throws Exception {
		Connection con = connect();
		exec(con, "create table tx_cur(id int, v varchar(10))");
		exec(con, "insert into tx_cur values (1, 'a')");
		con.setAutoCommit(false);
		Statement st = con.createStatement();
		// The name is set before executeQuery, so the FOR UPDATE cursor carries it, and the update
		// from a second statement reaches the fetched row through "current of MY_CUR".
		st.setCursorName("MY_CUR");
		ResultSet rs = st.executeQuery("select id, v from tx_cur for update");
		assertTrue(rs.next());
		exec(con, "update tx_cur set v = 'b' where current of MY_CUR");
		con.commit();
		assertEquals("b", query(con, "select v from tx_cur"));
		con.close();
	}

	/** Statements closed; open work committed under auto-commit, rolled back otherwise; session ended. */
	@Test
	public void closeEndsWorkAndSession() throws Exception {
		Connection other = connect();
		exec(other, "create table tx_close(id int)");
		String sessions = "select count(*) from information_schema.sessions";
		// This session count is taken before con opens; the loop below waits up to 50 × 20 ms = 1
		// s for it to fall back.
		int before = Integer.parseInt(query(other, sessions));
		Connection con = connect();
		con.setAutoCommit(false);
		exec(con, "insert into tx_close values (1)");
		Statement st = con.createStatement();
		con.close();
		// st belongs to the closed con, so its query fails with 6035.
		assertTrue(con.isClosed());
		try {
			st.executeQuery("select 1");
			fail();
		} catch (SQLException e) {
			assertCode(6035, e);
		}
		con = connect();
		con.setAutoCommit(false);
		exec(con, "insert into tx_close values (2)");
		con.setAutoCommit(true);
		con.close();
		// Only id 2 remains: row 1 was still uncommitted with auto-commit off when con closed.
		assertEquals("2", query(other, "select id from tx_close"));
		for (int i = 0; i < 50 && Integer.parseInt(query(other, sessions)) > before; i++)
			Thread.sleep(20);
		assertEquals(before, Integer.parseInt(query(other, sessions)));
		other.close();
	}

	/**
	 * The timeout fails the test after 10 s if receiveAlarm never returns, instead of hanging the
	 * run.
	 */
	@Test(timeout = 10000)
	public void alarms() throws Exception {
		DmdbConnection con = (DmdbConnection) connect();
		// Alarms 5 and 7 are added and 5 is deleted, so the one received is 7; an ordinary query
		// must still work on the same connection afterwards.
		con.addAlarm(new int[] { 5, 7 });
		con.deleteAlarm(5);
		con.alarmRecvRequest();
		assertEquals(7, con.receiveAlarm());
		assertEquals("1", query(con, "select 1"));
		con.close();
	}

	@Test
	public void clientEncodingWithUtf8Server() throws Exception {
		// file.encoding is saved here and put back in finally, so the property holds its old value
		// whatever happens inside.
		String fileEncoding = System.getProperty("file.encoding");
		DmdbConnection con = (DmdbConnection) connect();
		exec(con, "create table tx_enc(id int, v varchar(20))");
		String text = "Grüße €";
		try {
			assertTrue(con.getServerUtf8Encoding());
			// With a UTF-8 server, GBK is accepted. The same text inserted under GBK and under
			// UTF-8 reads back unchanged both times; for BIG5 only the id is checked.
			assertTrue(con.setClientencoding("GBK"));
			assertEquals(DmdbConnection.PG_GBK, con.getClientencodingid());
			exec(con, "insert into tx_enc values (1, '" + text + "')");
			con.setClientencoding("UTF-8");
			assertEquals(DmdbConnection.PG_UTF8, con.getClientencodingid());
			exec(con, "insert into tx_enc values (2, '" + text + "')");
			assertEquals(text + "," + text, query(con, "select v from tx_enc order by id"));
			con.setClientencoding("BIG5");
			assertEquals(DmdbConnection.PG_BIG5, con.getClientencodingid());
		} finally {
			System.setProperty("file.encoding", fileEncoding);
		}
		con.close();
	}
}
