/*
 * Reads result sets produced by plain Statement queries. It covers fetching 2000 rows, a fully
 * fetched result that outlives its statement, every column type by index and by name, scrolling,
 * max rows, update counts from batches and execute, bad column lookups, and changing rows through
 * an updatable result set. Three tables are built once: RS_BIG with 2000 numbered rows, RS_TYPES
 * with one row of each type plus a NULL column, and RS_UPD with three rows that only one test
 * changes.
 */
package dm4;

import static org.junit.Assert.*;

import dm4.jdbc.driver.DmdbStatement;

import java.math.BigDecimal;
import java.sql.*;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/** Result sets through Statement against the stand-in. */
public class ResultSetTest extends StandInTestBase {

	@BeforeClass
	public static void tables() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE RS_BIG (ID INT, NAME VARCHAR(20))");
			// SYSTEM_RANGE(1, 2000) yields ids 1 to 2000, with names name1 to name2000.
			st.executeUpdate("INSERT INTO RS_BIG SELECT X, 'name' || X FROM SYSTEM_RANGE(1, 2000)");
			st.executeUpdate("CREATE TABLE RS_TYPES (C CHAR(5), VC VARCHAR(20), TI TINYINT, SI SMALLINT, I INT, BI BIGINT,"
					+ " DE DECIMAL(10,2), RE REAL, DO DOUBLE, BO BOOLEAN, DA DATE, TM TIME, TS TIMESTAMP, VB VARBINARY(8), N INT)");
			st.executeUpdate("INSERT INTO RS_TYPES VALUES ('abcde', 'text', -7, 300, 70000, 5000000000, -12.35, 1.5, 2.25, TRUE,"
					+ " DATE '2021-03-04', TIME '05:06:07', TIMESTAMP '2021-03-04 05:06:07.123456', X'0102FF', NULL)");
			st.executeUpdate("CREATE TABLE RS_UPD (ID INT PRIMARY KEY, NAME VARCHAR(20))");
			st.executeUpdate("INSERT INTO RS_UPD VALUES (1, 'one'), (2, 'two'), (3, 'three')");
		}
	}

	@Test
	public void readsMoreRowsThanOneReplyCarries() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT ID, NAME FROM RS_BIG ORDER BY ID");
			int n = 0;
			while (rs.next()) {
				// Rows must arrive in order and without gaps across every fetch, and next() must
				// stay false once the end is reached.
				n++;
				assertEquals(n, rs.getInt(1));
				assertEquals("name" + n, rs.getString("NAME"));
			}
			assertEquals(2000, n);
			assertFalse(rs.next());
		}
	}

	@Test
	public void fullyFetchedFormReadsAfterTheStatementCloses() throws SQLException {
		try (Connection c = connect()) {
			DmdbStatement st = (DmdbStatement) c.createStatement();
			// With the extra argument 1, all 2000 rows must stay readable after st.close().
			ResultSet rs = st.executeQuery("SELECT ID FROM RS_BIG ORDER BY ID", 1);
			st.close();
			int n = 0;
			while (rs.next())
				assertEquals(++n, rs.getInt(1));
			assertEquals(2000, n);
		}
	}

	@Test
	public void readsEveryTypeByIndexAndByName() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT * FROM RS_TYPES");
			assertTrue(rs.next());
			assertEquals("abcde", rs.getString(1));
			assertEquals("text", rs.getString("VC"));
			assertEquals(-7, rs.getByte(3));
			assertEquals(300, rs.getShort("SI"));
			assertEquals(70000, rs.getInt(5));
			assertEquals(5000000000L, rs.getLong("BI"));
			assertEquals(new BigDecimal("-12.35"), rs.getBigDecimal(7));
			// The same DECIMAL reads as -12 through getInt and as -12.35 through getString.
			assertEquals(-12, rs.getInt("DE"));
			assertEquals("-12.35", rs.getString(7));
			assertEquals(1.5f, rs.getFloat("RE"), 0);
			assertEquals(2.25, rs.getDouble(9), 0);
			assertTrue(rs.getBoolean("BO"));
			assertEquals(Date.valueOf("2021-03-04"), rs.getDate(11));
			assertEquals(Time.valueOf("05:06:07"), rs.getTime("TM"));
			assertEquals(Timestamp.valueOf("2021-03-04 05:06:07.123456"), rs.getTimestamp(13));
			// A Calendar with the default time zone gives the same Timestamp as no Calendar, and
			// getDate on the TIMESTAMP column keeps only the date.
			assertEquals(rs.getTimestamp(13), rs.getTimestamp("TS", Calendar.getInstance()));
			assertEquals(Date.valueOf("2021-03-04"), rs.getDate("TS"));
			// X'0102FF' comes back as signed bytes, with 0xFF as -1.
			assertArrayEquals(new byte[] { 1, 2, -1 }, rs.getBytes("VB"));
			assertFalse(rs.wasNull());
			assertEquals("70000", rs.getString("I"));
			// getObject returns the boxed Java type of each column: Integer, Long, Boolean or
			// Double.
			assertEquals(Integer.valueOf(70000), rs.getObject(5));
			assertEquals(Long.valueOf(5000000000L), rs.getObject("BI"));
			assertEquals(Boolean.TRUE, rs.getObject(10));
			assertEquals(Double.valueOf(2.25), rs.getObject(9));
			// Column N is NULL: getInt gives 0 with wasNull true, while getObject and getString
			// give null.
			assertEquals(0, rs.getInt("N"));
			assertTrue(rs.wasNull());
			assertNull(rs.getObject(15));
			assertNull(rs.getString(15));
			assertEquals(15, rs.getMetaData().getColumnCount());
			assertFalse(rs.next());
		}
	}

	@Test
	public void scrollsBothWays() throws SQLException {
		try (Connection c = connect();
				Statement st = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
			ResultSet rs = st.executeQuery("SELECT ID FROM RS_BIG ORDER BY ID");
			assertTrue(rs.isBeforeFirst());
			// Traced over rows 1 to 2000: absolute(1500) lands on 1500, previous() on 1499, and
			// relative(-1000) on 499.
			assertTrue(rs.absolute(1500));
			assertEquals(1500, rs.getInt(1));
			assertTrue(rs.previous());
			assertEquals(1499, rs.getInt(1));
			assertTrue(rs.relative(-1000));
			assertEquals(499, rs.getRow());
			assertTrue(rs.last());
			assertTrue(rs.isLast());
			assertEquals(2000, rs.getInt(1));
			// absolute(-2) counts from the end, so it lands on 1999.
			assertTrue(rs.absolute(-2));
			assertEquals(1999, rs.getInt(1));
			assertTrue(rs.first());
			assertTrue(rs.isFirst());
			assertEquals(1, rs.getInt(1));
			// previous() from row 1 moves before the first row and returns false.
			assertFalse(rs.previous());
			// absolute(2001) is past the last row, so it returns false and leaves the cursor after
			// the last row, from which previous() returns to 2000.
			assertFalse(rs.absolute(2001));
			assertTrue(rs.isAfterLast());
			assertTrue(rs.previous());
			assertEquals(2000, rs.getInt(1));
			rs.beforeFirst();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void forwardOnlyRejectsScrolling() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT ID FROM RS_BIG");
			rs.next();
			try {
				// A default Statement is forward only, so previous() fails with 6023.
				rs.previous();
				fail();
			} catch (SQLException e) {
				assertEquals(6023, e.getErrorCode());
			}
		}
	}

	@Test
	public void maxRowsStopsTheResult() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			// Only 5 of the 2000 rows must reach next().
			st.setMaxRows(5);
			ResultSet rs = st.executeQuery("SELECT ID FROM RS_BIG ORDER BY ID");
			int n = 0;
			while (rs.next())
				n++;
			assertEquals(5, n);
		}
	}

	@Test
	public void updateCountAndBatchCounts() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE RS_CNT (ID INT)");
			st.addBatch("INSERT INTO RS_CNT VALUES (1)");
			st.addBatch("INSERT INTO RS_CNT SELECT X FROM SYSTEM_RANGE(2, 4)");
			st.addBatch("DELETE FROM RS_CNT WHERE ID > 100");
			// The counts are per statement: 1 row inserted, 3 from the range 2 to 4, and 0
			// deleted.
			assertArrayEquals(new int[] { 1, 3, 0 }, st.executeBatch());
			// Ids 2, 3 and 4 are raised, so 3 rows change; execute returns false and no result set
			// is available.
			assertFalse(st.execute("UPDATE RS_CNT SET ID = ID + 1 WHERE ID > 1"));
			assertEquals(3, st.getUpdateCount());
			assertNull(st.getResultSet());
			assertTrue(st.execute("SELECT COUNT(*) FROM RS_CNT"));
			ResultSet rs = st.getResultSet();
			assertTrue(rs.next());
			assertEquals(4, rs.getInt(1));
			// After a query, the update count is -1.
			assertEquals(-1, st.getUpdateCount());
		}
	}

	@Test
	public void rejectsUnknownColumnAndBadIndex() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT ID FROM RS_BIG");
			rs.next();
			try {
				// An unknown column name fails with 6017, and index 2 of a one-column result fails
				// with 6032.
				rs.getInt("NOPE");
				fail();
			} catch (SQLException e) {
				assertEquals(6017, e.getErrorCode());
			}
			try {
				rs.getInt(2);
				fail();
			} catch (SQLException e) {
				assertEquals(6032, e.getErrorCode());
			}
		}
	}

	@Test
	public void updatesInsertsAndDeletesThroughTheResultSet() throws SQLException {
		try (Connection c = connect();
				Statement st = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)) {
			ResultSet rs = st.executeQuery("SELECT ID, NAME FROM RS_UPD ORDER BY ID FOR UPDATE");
			assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
			try {
				// insertRow() before moveToInsertRow() fails with 6026.
				rs.insertRow();
				fail();
			} catch (SQLException e) {
				assertEquals(6026, e.getErrorCode());
			}
			// Two next() calls reach id 2, which is renamed TWO; the next row, id 3, is deleted;
			// then id 4 is inserted.
			rs.next();
			rs.next();
			rs.updateString("NAME", "TWO");
			rs.updateRow();
			rs.next();
			rs.deleteRow();
			rs.moveToInsertRow();
			rs.updateInt(1, 4);
			rs.updateString(2, "four");
			rs.insertRow();
			// A second select on the same connection must see all three changes.
			ResultSet check = c.createStatement().executeQuery("SELECT ID, NAME FROM RS_UPD ORDER BY ID");
			StringBuilder sb = new StringBuilder();
			while (check.next())
				sb.append(check.getInt(1)).append(check.getString(2)).append(' ');
			assertEquals("1one 2TWO 4four ", sb.toString());
		}
	}

	@Test
	public void readOnlyResultSetRejectsUpdates() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT ID, NAME FROM RS_UPD FOR UPDATE");
			rs.next();
			try {
				// FOR UPDATE alone is not enough: the Statement's default concurrency is read
				// only, so updateInt fails with 6028.
				rs.updateInt(1, 9);
				fail();
			} catch (SQLException e) {
				assertEquals(6028, e.getErrorCode());
			}
		}
	}
}
