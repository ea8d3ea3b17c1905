package dm4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dm4.jdbc.driver.DmdbPreparedStatement;
import dm4.sql.DmdbIntervalDT;
import dm4.sql.DmdbIntervalYM;
import dm4.sql.DmdbTime;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

/** Each value type goes to the stand-in and back through the driver's codecs. */
public class TypeRoundTripTest extends StandInTestBase {

	static final Date D = Date.valueOf("2021-02-03");
	static final String T = "04:05:06.050000";
	static final Timestamp TS = Timestamp.valueOf("1999-12-31 23:59:58.000007");
	static final BigDecimal N = new BigDecimal("-12345.678");
	static final String YM = "INTERVAL '-12-3' YEAR TO MONTH";
	static final String DT = "INTERVAL '3 4:5:6.050000' DAY TO SECOND";

	@Test
	public void everyTypeThroughResultSetAndCallable() throws Exception {
		Connection c = connect();
		c.createStatement().executeUpdate("CREATE TABLE TRT (D DATE, T TIME(6), TS TIMESTAMP(6), N DECIMAL(12,3),"
				+ " YM INTERVAL YEAR TO MONTH, DT INTERVAL DAY TO SECOND(6), TI TINYINT, SI SMALLINT, I INT,"
				+ " BI BIGINT, R REAL, DB DOUBLE)");
		DmdbPreparedStatement ps = (DmdbPreparedStatement) c.prepareStatement("INSERT INTO TRT VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
		ps.setDate(1, D);
		ps.setTIME(2, new DmdbTime(T));
		ps.setTimestamp(3, TS);
		ps.setBigDecimal(4, N);
		ps.setINTERVALYM(5, new DmdbIntervalYM(YM));
		ps.setINTERVALDT(6, new DmdbIntervalDT(DT));
		ps.setByte(7, (byte) -128);
		ps.setShort(8, (short) -30000);
		ps.setInt(9, Integer.MIN_VALUE + 1);
		ps.setLong(10, -9007199254740993L);
		ps.setFloat(11, 1.5e-3f);
		ps.setDouble(12, -2.5e-300);
		assertEquals(1, ps.executeUpdate());

		ResultSet rs = c.createStatement().executeQuery("SELECT * FROM TRT");
		assertTrue(rs.next());
		assertEquals(D, rs.getDate(1));
		assertEquals(T, rs.getString(2));
		assertEquals(TS, rs.getTimestamp(3));
		assertEquals(N, rs.getBigDecimal(4));
		assertEquals(YM, rs.getObject(5).toString());
		assertEquals(DT, rs.getObject(6).toString());
		assertEquals(-128, rs.getByte(7));
		assertEquals(-30000, rs.getShort(8));
		assertEquals(Integer.MIN_VALUE + 1, rs.getInt(9));
		assertEquals(-9007199254740993L, rs.getLong(10));
		assertEquals(1.5e-3f, rs.getFloat(11), 0f);
		assertEquals(-2.5e-300, rs.getDouble(12), 0d);

		// the same values as OUT values: call into ? CAST(? AS type) runs the cast on the stand-in
		String[] types = { "DATE", "TIME(6)", "TIMESTAMP(6)", "DECIMAL(12,3)", "INTERVAL YEAR TO MONTH",
				"INTERVAL DAY TO SECOND(6)", "TINYINT", "SMALLINT", "INT", "BIGINT", "REAL", "DOUBLE" };
		for (int i = 0; i < types.length; i++) {
			CallableStatement cs = c.prepareCall("call into ? CAST(? AS " + types[i] + ")");
			cs.registerOutParameter(1, i == 11 ? Types.FLOAT : Types.OTHER);
			// the driver's own value objects, TIME with its fraction
			cs.setObject(2, i == 1 ? new DmdbTime(rs.getString(2)) : rs.getObject(i + 1));
			cs.execute();
			dm4.jdbc.driver.DmdbCallableStatement d = (dm4.jdbc.driver.DmdbCallableStatement) cs;
			switch (i) {
			case 0: assertEquals(D, cs.getDate(1)); break;
			case 1: assertEquals(T, d.getTIME(1).toString()); break;
			case 2:
				assertEquals(TS, cs.getTimestamp(1));
				assertEquals("23:59:58.000007", d.getTIME(1).toString());
				break;
			case 3: assertEquals(N, cs.getBigDecimal(1)); break;
			case 4: assertEquals(YM, d.getINTERVALYM(1).toString()); break;
			case 5: assertEquals(DT, d.getINTERVALDT(1).toString()); break;
			case 6: assertEquals(-128, cs.getByte(1)); break;
			case 7: assertEquals(-30000, cs.getShort(1)); break;
			case 8: assertEquals(Integer.MIN_VALUE + 1, cs.getInt(1)); break;
			case 9:
				assertEquals(-9007199254740993L, cs.getLong(1));
				assertEquals(new BigDecimal(-9007199254740993L), cs.getBigDecimal(1));
				break;
			case 10: assertEquals(1.5e-3f, cs.getFloat(1), 0f); break;
			case 11:
				assertEquals(-2.5e-300, cs.getDouble(1), 0d);
				// a registered FLOAT is a double
				assertEquals(Double.valueOf(-2.5e-300), cs.getObject(1));
				break;
			}
			cs.close();
		}
		// text too short for the 12-byte form still reaches the text fallback of getDate
		CallableStatement cs = c.prepareCall("call into ? CAST(? AS VARCHAR(20))");
		cs.registerOutParameter(1, Types.VARCHAR);
		cs.setString(2, "2021-2-3");
		cs.execute();
		assertEquals(D, cs.getDate(1));
		// a positive decimal is true, whatever its low byte
		cs = c.prepareCall("call into ? CAST(? AS DECIMAL(5,0))");
		cs.registerOutParameter(1, Types.DECIMAL);
		cs.setInt(2, 256);
		cs.execute();
		assertTrue(cs.getBoolean(1));
		c.close();
	}

	@Test
	public void negativeIntervalsWithAZeroLeadingField() throws Exception {
		Connection c = connect();
		c.createStatement().executeUpdate("CREATE TABLE NIV (YM INTERVAL YEAR TO MONTH, DT INTERVAL SECOND)");
		DmdbPreparedStatement ps = (DmdbPreparedStatement) c.prepareStatement("INSERT INTO NIV VALUES (?,?)");
		ps.setINTERVALYM(1, new DmdbIntervalYM("INTERVAL '-0-6' YEAR TO MONTH"));
		ps.setINTERVALDT(2, new DmdbIntervalDT("INTERVAL '-0.5' SECOND"));
		assertEquals(1, ps.executeUpdate());
		ResultSet rs = c.createStatement().executeQuery("SELECT * FROM NIV");
		assertTrue(rs.next());
		assertEquals("INTERVAL '-0-6' YEAR TO MONTH", rs.getObject(1).toString());
		assertEquals("INTERVAL '-0.500000' SECOND", rs.getObject(2).toString());
		c.close();
	}
}
