package dm4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class StandInServerTest extends StandInTestBase {

	@Test
	public void createsInsertsAndReadsBack() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE T1(ID INT PRIMARY KEY, NAME VARCHAR(20))");
			assertEquals(1, st.executeUpdate("INSERT INTO T1 VALUES(1, 'one')"));
			assertEquals(1, st.executeUpdate("INSERT INTO T1 VALUES(2, 'two')"));
			ResultSet rs = st.executeQuery("SELECT ID, NAME FROM T1 ORDER BY ID");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals("one", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("two", rs.getString("NAME"));
			assertFalse(rs.next());
		}
	}

	@Test
	public void largeResultsAreFetchedInPieces() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE BIG AS SELECT X, REPEAT('y', 100) S FROM SYSTEM_RANGE(1, 1000)");
			ResultSet rs = st.executeQuery("SELECT X, S FROM BIG ORDER BY X");
			long n = 0;
			while (rs.next())
				assertEquals(++n, rs.getLong(1));
			assertEquals(1000, n);
		}
	}

	@Test
	public void positionedUpdateChangesTheCursorRow() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement(); Statement cur = c.createStatement()) {
			st.executeUpdate("CREATE TABLE P(ID INT, V VARCHAR(5))");
			st.executeUpdate("INSERT INTO P VALUES(1, 'a'), (2, 'b')");
			cur.setCursorName("C1");
			ResultSet rs = cur.executeQuery("SELECT ID, V FROM P ORDER BY ID FOR UPDATE");
			rs.next();
			rs.next();
			assertEquals(1, st.executeUpdate("UPDATE P SET V = 'z' WHERE CURRENT OF C1"));
			rs = st.executeQuery("SELECT V FROM P ORDER BY ID");
			rs.next();
			assertEquals("a", rs.getString(1));
			rs.next();
			assertEquals("z", rs.getString(1));
		}
	}

	@Test
	public void callIntoReturnsTheFunctionValue() throws Exception {
		try (Connection c = connect()) {
			c.createStatement().executeUpdate("CREATE ALIAS ABS_OF FOR 'java.lang.Math.abs(int)'");
			CallableStatement cs = c.prepareCall("call into ? ABS_OF(?)");
			cs.registerOutParameter(1, java.sql.Types.INTEGER);
			cs.setInt(2, -21);
			cs.execute();
			assertEquals(21, cs.getInt(1));
		}
	}

	@Test
	public void wrongPasswordGivesTheServersError() {
		try {
			DriverManager.getConnection(url, "SYSDBA", "wrong").close();
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Wrong user name or password"));
			assertTrue(e.getErrorCode() < 0);
		}
	}
}
