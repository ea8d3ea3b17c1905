package dm4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
