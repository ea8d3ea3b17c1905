/*
 * Drives DmdbBulkInsert over a connection from connect(). Rows go in as Vectors through
 * writeBuffer, sendData ships what was buffered, and ordinary queries read the table back to check
 * each value. writeBuffer returns true once a row no longer fits in the packet. The tests cover
 * mixed column types with nulls and with values given as text, two sends in a row, a packet filled
 * to overflow, a Double for a NUMERIC column, and the class's own main run against this server.
 */
package dm4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dm4.jdbc.driver.DmdbBulkInsert;
import dm4.sql.DmdbTime;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class BulkInsertTest extends StandInTestBase {

	/**
	 * Values keep their order, one per column of the target table; a null element reads back as
	 * SQL NULL in the tests below.
	 */
	private static Vector row(Object... values) {
		return new Vector(Arrays.asList(values));
	}

	private static void exec(Connection con, String sql) throws SQLException {
		Statement st = con.createStatement();
		st.executeUpdate(sql);
		st.close();
	}

	/** The ids of the table's rows in order, as "1,2,3". */
	private static String ids(Connection con, String table) throws SQLException {
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select id from " + table + " order by id");
		StringBuilder s = new StringBuilder();
		// The first value gets no comma because the builder is still empty; an empty table gives
		// "".
		while (rs.next())
			s.append(s.length() == 0 ? "" : ",").append(rs.getInt(1));
		st.close();
		return s.toString();
	}

	@Test
	public void loadsRowsOfMixedTypesWithNull() throws Exception {
		Connection con = connect();
		exec(con, "create table bulk_mix(name varchar(20), id int, amount numeric(10,2), ratio double,"
				+ " d date, ts timestamp, raw varbinary(8), t time)");
		// With auto-commit off, this test commits after sendData and only then reads the rows
		// back.
		con.setAutoCommit(false);
		DmdbBulkInsert bulk = new DmdbBulkInsert("bulk_mix", 8, new int[] { Types.VARCHAR, Types.INTEGER,
				Types.NUMERIC, Types.DOUBLE, Types.DATE, Types.TIMESTAMP, Types.VARBINARY, Types.TIME }, con);
		// Each of these short rows fits, so writeBuffer returns false every time.
		assertFalse(bulk.writeBuffer(row("first", 1, new BigDecimal("123.45"), 0.5, Date.valueOf("2024-02-29"),
				Timestamp.valueOf("2024-02-29 13:14:15.123456"), new byte[] { 1, 2, 3 }, Time.valueOf("10:20:30"))));
		// Row 2 gives the date, timestamp, binary and time columns as String values; "ab" reads
		// back equal to "ab".getBytes(), so the text is sent as its bytes.
		assertFalse(bulk.writeBuffer(row(null, 2, new BigDecimal("-7.10"), -2.25, "1999-12-31", "2000-01-01 00:00:00",
				"ab", "23:59:58")));
		assertFalse(bulk.writeBuffer(row("third", 3, null, null, null, null, null, null)));
		// A DmdbTime in the TIMESTAMP column reads back as 1970-01-01 13:14:15.5, so a time alone
		// takes that date.
		assertFalse(bulk.writeBuffer(row("fourth", 4, null, null, null, new DmdbTime("13:14:15.5"), null, null)));
		bulk.sendData();
		con.commit();
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select * from bulk_mix order by id");
		assertTrue(rs.next());
		assertEquals("first", rs.getString(1));
		assertEquals(new BigDecimal("123.45"), rs.getBigDecimal(3));
		assertEquals(0.5, rs.getDouble(4), 0);
		assertEquals(Date.valueOf("2024-02-29"), rs.getDate(5));
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123456"), rs.getTimestamp(6));
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(7));
		assertEquals(Time.valueOf("10:20:30"), rs.getTime(8));
		assertTrue(rs.next());
		assertNull(rs.getString(1));
		assertEquals(2, rs.getInt(2));
		assertEquals(new BigDecimal("-7.10"), rs.getBigDecimal(3));
		assertEquals(Date.valueOf("1999-12-31"), rs.getDate(5));
		assertEquals(Timestamp.valueOf("2000-01-01 00:00:00"), rs.getTimestamp(6));
		assertArrayEquals("ab".getBytes(), rs.getBytes(7));
		assertEquals(Time.valueOf("23:59:58"), rs.getTime(8));
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(2));
		assertNull(rs.getBigDecimal(3));
		assertNull(rs.getTimestamp(6));
		assertTrue(rs.next());
		assertEquals(Timestamp.valueOf("1970-01-01 13:14:15.5"), rs.getTimestamp(6));
		assertFalse(rs.next());
		con.close();
	}

	/** A send that was not full must start the next packet empty, or its rows go again. */
	@Test
	public void secondSendCarriesOnlyNewRows() throws Exception {
		Connection con = connect();
		exec(con, "create table bulk_two(id int, name varchar(10))");
		// The no-argument constructor followed by setPara takes the same four arguments as the
		// other constructor.
		DmdbBulkInsert bulk = new DmdbBulkInsert();
		bulk.setPara("bulk_two", 2, new int[] { Types.INTEGER, Types.VARCHAR }, con);
		bulk.writeBuffer(row(1, "a"));
		bulk.writeBuffer(row(2, "b"));
		bulk.sendData();
		bulk.writeBuffer(row(3, "c"));
		// If rows 1 and 2 were sent again, the ordered ids would read "1,1,2,2,3" instead.
		bulk.sendData();
		assertEquals("1,2,3", ids(con, "bulk_two"));
		con.close();
	}

	/** A row that overflows the packet is held back, sent with the next packet, and counted there. */
	@Test
	public void fullPacketHoldsBackTheLastRow() throws Exception {
		Connection con = connect();
		exec(con, "create table bulk_full(id int, pad varchar(1000))");
		DmdbBulkInsert bulk = new DmdbBulkInsert("bulk_full", 2, new int[] { Types.INTEGER, Types.VARCHAR }, con);
		char[] pad = new char[1000];
		Arrays.fill(pad, 'x');
		int n = 0;
		// Each row carries 1000 characters, so rows are added until writeBuffer returns true. The
		// assertion runs only after a row fit, so if 100 rows fit the test fails instead of
		// looping on.
		while (!bulk.writeBuffer(row(++n, new String(pad))))
			assertTrue(n < 100);
		bulk.sendData();
		// The row that returned true is not in the table yet, so the count is n - 1. For example,
		// if row 5 overflowed, 4 rows are stored.
		assertEquals(n - 1, Integer.parseInt(count(con, "bulk_full")));
		// This row gets id n + 1. With the held-back row it makes the table hold every id from 1
		// to the new n, e.g. 1..6 when row 5 overflowed.
		bulk.writeBuffer(row(++n, "last"));
		bulk.sendData();
		StringBuilder all = new StringBuilder();
		for (int i = 1; i <= n; i++)
			all.append(i == 1 ? "" : ",").append(i);
		assertEquals(all.toString(), ids(con, "bulk_full"));
		con.close();
	}

	/** A Double for a NUMERIC column goes as its decimal digits, not its binary expansion. */
	@Test
	public void doubleForNumericKeepsItsDigits() throws Exception {
		Connection con = connect();
		exec(con, "create table bulk_dbl(id int, amount numeric(30,20))");
		DmdbBulkInsert bulk = new DmdbBulkInsert("bulk_dbl", 2, new int[] { Types.INTEGER, Types.NUMERIC }, con);
		// For numeric(30,20), the binary value of 0.1 would print as 0.10000000000000000555; the
		// expected value has only zeros after the 1.
		bulk.writeBuffer(row(1, 0.1));
		bulk.sendData();
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select amount from bulk_dbl");
		assertTrue(rs.next());
		assertEquals(new BigDecimal("0.10000000000000000000"), rs.getBigDecimal(1));
		con.close();
	}

	private static String count(Connection con, String table) throws SQLException {
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select count(*) from " + table);
		rs.next();
		String c = rs.getString(1);
		st.close();
		return c;
	}

	@Test
	public void mainLoadsOneRowIntoTT() throws Exception {
		Connection con = connect();
		exec(con, "create table t_t(c1 varchar(20), c2 int, c3 numeric(10,2))");
		// System.out is captured to read what main prints, and in finally both the stream and the
		// dm4.url property are put back even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setProperty("dm4.url", url);
		System.setOut(new PrintStream(buf, true));
		try {
			DmdbBulkInsert.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("dm4.url");
		}
		// The captured output is the assertion's message, so a failure shows what main printed.
		assertTrue(buf.toString(), buf.toString().contains("successful."));
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select c1, c2, c3 from t_t");
		assertTrue(rs.next());
		// main's one row in the pre-created t_t: c1 NULL, c2 10 and c3 123.45.
		assertNull(rs.getString(1));
		assertEquals(10, rs.getInt(2));
		assertEquals(new BigDecimal("123.45"), rs.getBigDecimal(3));
		assertFalse(rs.next());
		con.close();
	}
}
