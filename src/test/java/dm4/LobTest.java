/*
 * Stores four rows of BLOB and CLOB data once per class, then reads them back through Blob, Clob,
 * stream and plain getters, and writes into them through locators taken from FOR UPDATE selects.
 * Odd ids hold the short values SMALL and TEXT, and even ids hold the 40000-byte and 20000-char
 * values, so each read check runs on both sizes. Rows 1 and 2 are only read, while rows 3 and 4
 * are changed by the write test, so the read tests use rows 1 and 2 only.
 */
package dm4;

import static org.junit.Assert.*;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.driver.DmdbBlob;
import dm4.jdbc.driver.DmdbClob;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.sql.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** BLOB and CLOB values through the driver: in the row, off the row (locator) and updatable. */
public class LobTest extends StandInTestBase {

	/**
	 * Bytes 0x80 and 0xFF are included so that any read which widens bytes to chars or ints must
	 * keep them as 128 and 255.
	 */
	static final byte[] SMALL = { 1, 2, (byte) 0x80, (byte) 0xFF, 5, 2, (byte) 0x80, 9 };
	/**
	 * The é and ö take two bytes each in UTF-8, so these 18 chars are 20 bytes and char counts and
	 * byte counts differ.
	 */
	static final String TEXT = "h\u00e9llo w\u00f6rld, hello";
	static final byte[] BIG = new byte[40000];
	static String bigText;

	@BeforeClass
	public static void tables() throws SQLException {
		// The i / 251 term shifts the sequence every 251 bytes, so it does not repeat every 256
		// bytes as i * 7 alone would, and a read from a wrong offset gives different bytes.
		for (int i = 0; i < BIG.length; i++)
			BIG[i] = (byte) (i * 7 + i / 251);
		StringBuilder sb = new StringBuilder();
		// Each pass adds one char, so the loop stops at exactly 20000 chars; every 13th char is é
		// (two UTF-8 bytes), and the rest cycle through a to z.
		for (int i = 0; sb.length() < 20000; i++)
			sb.append(i % 13 == 0 ? "\u00e9" : String.valueOf((char) ('a' + i % 26)));
		bigText = sb.toString();
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE LT (ID INT PRIMARY KEY, B BLOB, C CLOB)");
			PreparedStatement ps = c.prepareStatement("INSERT INTO LT VALUES (?, ?, ?)");
			// Rows 1 and 3 get SMALL and TEXT, and rows 2 and 4 get BIG and bigText.
			for (int id = 1; id <= 4; id++) {
				ps.setInt(1, id);
				ps.setBytes(2, id % 2 == 1 ? SMALL : BIG);
				ps.setString(3, id % 2 == 1 ? TEXT : bigText);
				ps.executeUpdate();
			}
		}
	}

	static String read(Reader r) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[333]; // leaves a remainder at the end of every value
		// Any count below 1 ends the loop, so the -1 at end of stream stops it.
		for (int n; (n = r.read(buf, 0, buf.length)) > 0;)
			sb.append(buf, 0, n);
		return sb.toString();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time; -1 marks the end, and every other value is 0 to 255.
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		return out.toByteArray();
	}

	/** Every read of rows 1 (in the row) and 2 (off the row) gives the stored value back. */
	void readsBack(int id, byte[] bytes, String text) throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT B, C FROM LT WHERE ID = " + id);
			assertTrue(rs.next());
			Blob b = rs.getBlob(1);
			assertEquals(bytes.length, b.length());
			assertArrayEquals(bytes, b.getBytes(1, bytes.length));
			// Positions are 1-based: 3 bytes from position 3 are indices 2 to 4.
			assertArrayEquals(java.util.Arrays.copyOfRange(bytes, 2, 5), b.getBytes(3, 3));
			assertArrayEquals(bytes, read(b.getBinaryStream()));
			assertArrayEquals(bytes, read(rs.getBinaryStream(1)));
			Clob cl = rs.getClob(2);
			assertEquals(text.length(), cl.length());
			assertEquals(text, cl.getSubString(1, text.length()));
			// 6 chars from position 4 are indices 3 to 8, which is what substring(3, 9) gives.
			assertEquals(text.substring(3, 9), cl.getSubString(4, 6));
			assertEquals(text, read(cl.getCharacterStream()));
			assertEquals(text, read(rs.getCharacterStream(2)));
			// The ascii stream is expected to give the UTF-8 bytes of the text, so for TEXT it
			// yields 20 bytes for 18 chars.
			assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), read(cl.getAsciiStream()));
			assertEquals(text, rs.getString(2));
		}
	}

	@Test
	public void readsAValueHeldInTheRow() throws Exception {
		readsBack(1, SMALL, TEXT);
	}

	@Test
	public void readsAValueLargerThanOneMessage() throws Exception {
		readsBack(2, BIG, bigText);
	}

	@Test
	public void clobGetBytesInRowStartsAtPosOne() throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT C FROM LT WHERE ID = 1");
			assertTrue(rs.next());
			// 'h' is one byte, so 1 byte from position 1 is 'h', and 2 bytes from position 2 are
			// the two UTF-8 bytes of é. Each call fetches the Clob anew from the same row.
			assertArrayEquals(new byte[] { 'h' }, ((DmdbClob) rs.getClob(1)).getBytes(1, 1));
			assertArrayEquals("\u00e9".getBytes(StandardCharsets.UTF_8), ((DmdbClob) rs.getClob(1)).getBytes(2, 2));
		}
	}

	@Test
	public void positionCountsFromTheStartOfTheValue() throws SQLException {
		for (int id = 1; id <= 2; id++)
			try (Connection c = connect(); Statement st = c.createStatement()) {
				ResultSet rs = st.executeQuery("SELECT B, C FROM LT WHERE ID = " + id);
				assertTrue(rs.next());
				byte[] v = id == 1 ? SMALL : BIG;
				String t = id == 1 ? TEXT : bigText;
				// For SMALL, at = 5 and pat = indices 4 to 5 = {5, 2}; the search from position 4
				// finds them at 5. For BIG the same shape gives 39997 from 39996, so the result
				// must count from the start of the value, not from the search start.
				int at = v.length - 3;
				byte[] pat = java.util.Arrays.copyOfRange(v, at - 1, at + 1);
				assertEquals(at, rs.getBlob(1).position(pat, at - 1));
				String s = t.substring(t.length() - 4);
				// For TEXT, s = "ello", the search starts at position 12 and the expected 1-based
				// answer is 15.
				assertEquals(t.lastIndexOf(s) + 1, rs.getClob(2).position(s, t.length() - 6));
			}
	}

	@Test
	public void blobCharacterStreamMapsBytesTo0To255() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT B FROM LT WHERE ID = 1");
			assertTrue(rs.next());
			// The cast is needed because Blob itself has no getCharacterStream; each byte must
			// come out as one char.
			String s = read(((DmdbBlob) rs.getBlob(1)).getCharacterStream());
			assertEquals(SMALL.length, s.length());
			for (int i = 0; i < SMALL.length; i++)
				assertEquals(SMALL[i] & 0xFF, s.charAt(i));
		}
	}

	@Test
	public void writesThroughAnUpdatableResultSet() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			c.setAutoCommit(false);
			ResultSet rs = st.executeQuery("SELECT B, C FROM LT WHERE ID = 3 FOR UPDATE");
			assertTrue(rs.next());
			Blob b = rs.getBlob(1);
			// Row 3 starts as SMALL. setBytes makes it 1,7,7,FF,5,2,80,9; the stream writes 6,6,6
			// at positions 8 to 10 and 4 at 11; truncate(10) drops the 4; and asking for 20 bytes
			// returns the 10 that are left.
			assertEquals(2, b.setBytes(2, new byte[] { 7, 7 }));
			OutputStream os = b.setBinaryStream(8);
			os.write(new byte[] { 6, 6, 6 }, 0, 3);
			os.write(4);
			b.truncate(10);
			assertArrayEquals(new byte[] { 1, 7, 7, (byte) 0xFF, 5, 2, (byte) 0x80, 6, 6, 6 }, b.getBytes(1, 20));
			Clob cl = rs.getClob(2);
			// Row 3 starts as TEXT. "HÉL" replaces positions 1 to 3, the ascii stream puts Ö and W
			// at 5 and 6, and the writer puts WÖRLD at 8 to 12. Then truncate(12) cuts off the
			// rest, leaving the 12 chars checked below.
			assertEquals(3, cl.setString(1, "HÉL"));
			OutputStream as = cl.setAsciiStream(5);
			as.write("Ö".getBytes());
			as.write("W".getBytes());
			Writer w = cl.setCharacterStream(8);
			w.write("WÖ");
			w.write("RLD");
			cl.truncate(12);
			assertEquals("HÉLlÖWwWÖRLD", cl.getSubString(1, 100));
			assertEquals(12, cl.length());
			c.commit();
			// large values in chunks, read back through the locators of a plain select
			rs = st.executeQuery("SELECT B, C FROM LT WHERE ID = 4 FOR UPDATE");
			assertTrue(rs.next());
			// Position 101 is index 100, so the 34900 bytes written turn indices 100 to 34999 of
			// row 4 into 0x81 and leave the rest as BIG.
			byte[] big = BIG.clone();
			java.util.Arrays.fill(big, 100, 35000, (byte) 0x81);
			rs.getBlob(1).setBytes(101, java.util.Arrays.copyOfRange(big, 100, 35000));
			// 8000-byte chunks: the first one ends inside a two-byte char
			String text = "a" + "\u00c9".repeat(9999) + bigText.substring(10000);
			// The 10000 chars are 1 + 9999 * 2 = 19999 UTF-8 bytes, and byte 8000 is the first
			// byte of the 4000th É. Only the first 10000 chars of bigText are replaced, so the
			// stored value must equal text.
			assertEquals(10000, rs.getClob(2).setString(1, text.substring(0, 10000)));
			c.commit();
			// A select without FOR UPDATE checks that both committed writes are stored.
			rs = st.executeQuery("SELECT B, C FROM LT WHERE ID = 4");
			assertTrue(rs.next());
			assertArrayEquals(big, rs.getBytes(1));
			assertEquals(text, rs.getString(2));
		}
	}

	@Test
	public void writingToAReadOnlySetIsRefused() throws SQLException {
		// Row 1 is selected without FOR UPDATE, so both the Blob write and the Clob truncate must
		// fail with this message from the driver's resource bundle.
		String msg = Const.res.getString("error.ResultSet.updatable");
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT B, C FROM LT WHERE ID = 1");
			assertTrue(rs.next());
			try {
				rs.getBlob(1).setBytes(1, new byte[] { 1 });
				fail();
			} catch (SQLException e) {
				assertEquals(msg, e.getMessage());
			}
			try {
				rs.getClob(2).truncate(1);
				fail();
			} catch (SQLException e) {
				assertEquals(msg, e.getMessage());
			}
		}
	}
}
