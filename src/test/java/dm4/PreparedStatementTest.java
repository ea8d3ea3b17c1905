/*
 * Exercises prepared and callable statements. It binds every supported column type, both with its
 * own setter and with values the driver must convert. It also checks error codes for bad indexes,
 * unbound parameters and unconvertible values, batches, large BLOB and CLOB parameters sent from
 * streams, the statement handle of DmdbStaticPreparedStatement, and OUT values from a function
 * call. Each test opens its own connection and table and checks values by reading them back
 * through a select.
 */
package dm4;

import static org.junit.Assert.*;

import dm4.jdbc.driver.DmdbConnection;
import dm4.jdbc.driver.DmdbPreparedStatement;
import dm4.jdbc.driver.DmdbStaticPreparedStatement;
import dm4.sql.DmdbIntervalDT;
import dm4.sql.DmdbIntervalYM;
import dm4.sql.DmdbTime;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.*;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

public class PreparedStatementTest extends StandInTestBase {

	/**
	 * Returns the error code of executeUpdate, or 0 if the update succeeds.
	 */
	private static int errorCode(PreparedStatement ps) {
		try {
			ps.executeUpdate();
		} catch (SQLException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	@Test
	public void insertsAndSelectsEveryType() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			// One column per type, 15 in all, matched by the 15 markers of the insert.
			st.executeUpdate("CREATE TABLE PT_ALL (K INT, B BOOLEAN, TI TINYINT, SI SMALLINT, BI BIGINT, R REAL,"
					+ " D DOUBLE, N DECIMAL(10,2), S VARCHAR(20), VB VARBINARY(8), DT DATE, TM TIME, TS TIMESTAMP,"
					+ " IYM INTERVAL YEAR TO MONTH, IDS INTERVAL DAY TO SECOND)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO PT_ALL VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			assertEquals(15, ps.getParameterMetaData().getParameterCount());
			ps.setInt(1, 1);
			ps.setBoolean(2, true);
			ps.setByte(3, (byte) -5);
			ps.setShort(4, (short) 300);
			ps.setLong(5, 1L << 40);
			ps.setFloat(6, 1.5f);
			ps.setDouble(7, 2.25);
			ps.setBigDecimal(8, new BigDecimal("-12.5"));
			ps.setString(9, "abc");
			ps.setBytes(10, new byte[] { 1, 2, 3 });
			ps.setDate(11, Date.valueOf("2020-02-29"));
			ps.setTime(12, Time.valueOf("10:11:12"));
			ps.setTimestamp(13, Timestamp.valueOf("2021-03-04 05:06:07.123456"));
			// The interval and DmdbTime setters are called through the driver's own class, hence
			// the cast.
			DmdbPreparedStatement dps = (DmdbPreparedStatement) ps;
			dps.setINTERVALYM(14, new DmdbIntervalYM("INTERVAL '1-2' YEAR TO MONTH"));
			dps.setINTERVALDT(15, new DmdbIntervalDT("INTERVAL '3 04:05:06.5' DAY TO SECOND"));
			assertEquals(1, ps.executeUpdate());
			// the second row: values converted to the parameter's type, and nulls
			ps.setString(1, "2");
			ps.setObject(2, "false");
			ps.setObject(3, Integer.valueOf(7));
			ps.setNull(4, Types.SMALLINT);
			ps.setString(5, "-9");
			ps.setInt(6, 3);
			ps.setObject(7, new BigDecimal("0.1"));
			ps.setInt(8, 42);
			ps.setInt(9, 17);
			ps.setNull(10, Types.VARBINARY);
			ps.setObject(11, LocalDate.of(1999, 12, 31));
			dps.setTIME(12, new DmdbTime("23:59:58"));
			ps.setString(13, "2000-01-02");
			ps.setString(14, "INTERVAL '5' MONTH");
			// Types.OTHER is accepted as the null type for the interval column.
			ps.setNull(15, Types.OTHER);
			assertEquals(1, ps.executeUpdate());
			ps.close();

			ps = c.prepareStatement("SELECT * FROM PT_ALL WHERE K = ?");
			assertEquals(15, ps.getMetaData().getColumnCount());
			ps.setInt(1, 1);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertTrue(rs.getBoolean(2));
			assertEquals(-5, rs.getByte(3));
			assertEquals(300, rs.getShort(4));
			assertEquals(1L << 40, rs.getLong(5));
			assertEquals(1.5f, rs.getFloat(6), 0);
			assertEquals(2.25, rs.getDouble(7), 0);
			// DECIMAL(10,2) gives scale 2, and BigDecimal.equals compares scale, so -12.5 must
			// come back as -12.50.
			assertEquals(new BigDecimal("-12.50"), rs.getBigDecimal(8));
			assertEquals("abc", rs.getString(9));
			assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(10));
			assertEquals(Date.valueOf("2020-02-29"), rs.getDate(11));
			assertEquals(Time.valueOf("10:11:12"), rs.getTime(12));
			assertEquals(Timestamp.valueOf("2021-03-04 05:06:07.123456"), rs.getTimestamp(13));
			// The interval is read back as text in YEAR TO MONTH form.
			assertEquals("INTERVAL '1-2' YEAR TO MONTH", rs.getString(14));
			// getObject returns the driver's interval type; the .5 fraction is not checked.
			DmdbIntervalDT dt = (DmdbIntervalDT) rs.getObject(15);
			assertEquals(3, dt.getDay());
			assertEquals(4, dt.getHour());
			assertEquals(5, dt.getMinute());
			assertEquals(6, dt.getSecond());
			assertFalse(rs.next());
			// re-executing with a new value closes the old result and reads the other row
			ps.setInt(1, 2);
			rs = ps.executeQuery();
			assertTrue(rs.next());
			assertFalse(rs.getBoolean(2));
			assertEquals(7, rs.getInt(3));
			// A NULL SMALLINT reads as 0, and only wasNull tells it apart from a stored 0.
			assertEquals(0, rs.getShort(4));
			assertTrue(rs.wasNull());
			assertEquals(-9, rs.getLong(5));
			assertEquals(3f, rs.getFloat(6), 0);
			assertEquals(0.1, rs.getDouble(7), 0);
			assertEquals(new BigDecimal("42.00"), rs.getBigDecimal(8));
			// The int 17 bound to the VARCHAR column is stored as the text 17.
			assertEquals("17", rs.getString(9));
			assertNull(rs.getBytes(10));
			assertEquals(Date.valueOf("1999-12-31"), rs.getDate(11));
			assertEquals(Time.valueOf("23:59:58"), rs.getTime(12));
			// A date string bound to TIMESTAMP is stored with a time of midnight.
			assertEquals(Timestamp.valueOf("2000-01-02 00:00:00"), rs.getTimestamp(13));
			// INTERVAL '5' MONTH is stored as 0 years and 5 months.
			assertEquals("INTERVAL '0-5' YEAR TO MONTH", rs.getString(14));
			assertNull(rs.getObject(15));
			ps.close();
		}
	}

	@Test
	public void rejectsBadIndexUnboundAndUnconvertibleValues() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE PT_ERR (A INT, B TINYINT)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO PT_ERR VALUES (?, ?)");
			try {
				// Setting index 3 on a two-marker statement fails at once with 6010.
				ps.setInt(3, 1);
				fail();
			} catch (SQLException e) {
				assertEquals(6010, e.getErrorCode());
			}
			ps.setInt(1, 1);
			// Parameter 2 is unbound, so execution fails with 6054 and inserts nothing.
			assertEquals(6054, errorCode(ps));
			try {
				// "x" cannot become a TINYINT, so it is refused when set, with code 6007.
				ps.setString(2, "x");
				fail();
			} catch (SQLException e) {
				assertEquals(6007, e.getErrorCode());
			}
			try {
				// 300 is refused for the TINYINT column with 6004, while -5 and 7 are accepted in
				// the other test.
				ps.setInt(2, 300);
				fail();
			} catch (SQLException e) {
				assertEquals(6004, e.getErrorCode());
			}
			ps.setInt(2, 2);
			// clearParameters unbinds both markers, so both execution and addBatch fail again with
			// 6054.
			ps.clearParameters();
			assertEquals(6054, errorCode(ps));
			try {
				ps.addBatch();
				fail();
			} catch (SQLException e) {
				assertEquals(6054, e.getErrorCode());
			}
			// None of the statements above inserted a row.
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM PT_ERR");
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	public void runsABatchInOneMessage() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE PT_BATCH (A INT, S VARCHAR(10))");
			PreparedStatement ps = c.prepareStatement("INSERT INTO PT_BATCH VALUES (?, ?)");
			for (int i = 1; i <= 3; i++) {
				ps.setInt(1, i);
				ps.setString(2, "r" + i);
				ps.addBatch();
			}
			// A multi-row batch reports SUCCESS_NO_INFO for each row, while getUpdateCount holds
			// the total of 3.
			int[] counts = ps.executeBatch();
			int[] noInfo = new int[3];
			Arrays.fill(noInfo, Statement.SUCCESS_NO_INFO);
			assertArrayEquals(noInfo, counts);
			assertEquals(3, ps.getUpdateCount());
			// The executed batch is emptied, so a second executeBatch returns no counts.
			assertEquals(0, ps.executeBatch().length);
			ps.setInt(1, 4);
			ps.setNull(2, Types.VARCHAR);
			ps.addBatch();
			// A batch of one row reports its real count of 1.
			assertArrayEquals(new int[] { 1 }, ps.executeBatch());
			// each row keeps the values bound when it was added
			ResultSet rs = st.executeQuery("SELECT A, S FROM PT_BATCH ORDER BY A");
			for (int i = 1; i <= 4; i++) {
				assertTrue(rs.next());
				assertEquals(i, rs.getInt(1));
				assertEquals(i < 4 ? "r" + i : null, rs.getString(2));
			}
			// counts of a batch that changes nothing are all 0
			ps = c.prepareStatement("DELETE FROM PT_BATCH WHERE A = ?");
			ps.setInt(1, 10);
			ps.addBatch();
			ps.setInt(1, 11);
			ps.addBatch();
			assertArrayEquals(new int[] { 0, 0 }, ps.executeBatch());
		}
	}

	@Test
	public void sendsLargeBlobAndClobParameters() throws Exception {
		// 100000 bytes and 70000 chars, sent through the stream setters with their exact lengths.
		byte[] data = new byte[100000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		char[] chars = new char[70000];
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) ('a' + i % 26);
		String text = new String(chars);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE PT_LOB (K INT, B BLOB, C CLOB)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO PT_LOB VALUES (?, ?, ?)");
			ps.setInt(1, 1);
			ps.setBinaryStream(2, new ByteArrayInputStream(data), data.length);
			ps.setCharacterStream(3, new StringReader(text), text.length());
			assertEquals(1, ps.executeUpdate());
			ps.setInt(1, 2);
			ps.setBytes(2, new byte[] { 9 });
			ps.setString(3, "short");
			assertEquals(1, ps.executeUpdate());
			// LENGTH on the server confirms the stored sizes before the values themselves are read
			// back.
			ResultSet rs = st.executeQuery("SELECT K, LENGTH(B), LENGTH(C), B, C FROM PT_LOB ORDER BY K");
			assertTrue(rs.next());
			assertEquals(data.length, rs.getInt(2));
			assertEquals(text.length(), rs.getInt(3));
			assertArrayEquals(data, rs.getBlob(4).getBytes(1, data.length));
			assertEquals(text, rs.getClob(5).getSubString(1, text.length()));
			assertTrue(rs.next());
			assertArrayEquals(new byte[] { 9 }, rs.getBytes(4));
			assertEquals("short", rs.getString(5));
		}
	}

	@Test
	public void staticVariantSharesOneHandleWhileFree() throws Exception {
		try (Connection c = connect()) {
			((DmdbConnection) c).setMaxCachedPstmtSize(100);
			// With statement caching enabled, prepareStatement is expected to return the
			// DmdbStaticPreparedStatement variant.
			PreparedStatement p1 = c.prepareStatement("SELECT ? + 1");
			assertTrue(p1 instanceof DmdbStaticPreparedStatement);
			// while p1 holds the shared handle, p2 gets its own: p1 still runs its own SQL
			PreparedStatement p2 = c.prepareStatement("SELECT ? + 2");
			p1.setInt(1, 10);
			p2.setInt(1, 10);
			assertEquals(11, single(p1));
			assertEquals(12, single(p2));
			p1.close();
			p2.close();
			// The holdability passed here must be reported back, and the statement must still run.
			PreparedStatement p3 = c.prepareStatement("SELECT ? + 3", ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
			assertEquals(ResultSet.CLOSE_CURSORS_AT_COMMIT, p3.getResultSetHoldability());
			p3.setInt(1, 10);
			assertEquals(13, single(p3));
			p3.close();
		}
	}

	private static int single(PreparedStatement ps) throws SQLException {
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	public void callsAFunctionWithItsResultAsOutValue() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute("CREATE ALIAS PT_SUM FOR \"java.lang.Integer.sum\"");
			// The function's result goes into marker 1, registered as an OUT INTEGER; marker 3
			// gets the string "2", which must be converted to an integer.
			CallableStatement cs = c.prepareCall("call into ? PT_SUM(?, ?)");
			cs.registerOutParameter(1, Types.INTEGER);
			cs.setInt(2, 40);
			cs.setString(3, "2");
			cs.execute();
			// The OUT value 42 = 40 + 2 must be readable through every getter, and the IN value 40
			// can still be read from marker 2.
			assertEquals(42, cs.getInt(1));
			assertEquals("42", cs.getString(1));
			assertEquals(42L, cs.getLong(1));
			assertEquals(42.0, cs.getDouble(1), 0);
			assertEquals(new BigDecimal(42), cs.getBigDecimal(1).setScale(0));
			assertEquals(Integer.valueOf(42), cs.getObject(1));
			assertFalse(cs.wasNull());
			assertEquals(40, cs.getInt(2));
			// Marker 3 keeps its "2", so the second call returns -1 + 2 = 1.
			cs.setInt(2, -1);
			cs.execute();
			assertEquals(1, cs.getInt(1));
			cs.close();
		}
	}
}
