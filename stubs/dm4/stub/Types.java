// Part of the stand-in for the database server (see StandInServer); not the server itself.
package dm4.stub;

import dm4.jdbc.util.Convertion;
import dm4.sql.DmdbDateTime;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalTime;

import org.h2.api.Interval;
import org.h2.api.IntervalQualifier;

/**
 * The driver's C type codes (DmdbType) for H2 types, and values in the byte forms the driver
 * decodes: little-endian numbers, DEC nibbles, the 12-byte DmdbDateTime, 12/24-byte
 * intervals, LOBs in-row (1, len, data) or as a locator (2, len, dbid, tabid, BE rowid, colid).
 */
class Types {

	static final String[] QUALIFIERS = { "YEAR", "YEAR TO MONTH", "MONTH", "DAY", "DAY TO HOUR",
			"DAY TO MINUTE", "DAY TO SECOND", "HOUR", "HOUR TO MINUTE", "HOUR TO SECOND", "MINUTE",
			"MINUTE TO SECOND", "SECOND" };

	/** C type of a java.sql.Types code and H2 type name. */
	static int ctype(int jdbc, String name) {
		switch (jdbc) {
		case java.sql.Types.CHAR:
			return 0;
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN:
			return 3;
		case java.sql.Types.TINYINT:
			return 5;
		case java.sql.Types.SMALLINT:
			return 6;
		case java.sql.Types.INTEGER:
			return 7;
		case java.sql.Types.BIGINT:
			return 8;
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			return 9;
		case java.sql.Types.REAL:
			return 10;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			return 11;
		case java.sql.Types.BLOB:
			return 12;
		case java.sql.Types.DATE:
			return 14;
		case java.sql.Types.TIME:
			return 15;
		case java.sql.Types.TIMESTAMP:
			return 16;
		case java.sql.Types.BINARY:
			return 17;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
			return 18;
		case java.sql.Types.CLOB:
			return 19;
		}
		if (name != null && name.startsWith("INTERVAL "))
			return qualifier(name) <= 2 ? 20 : 21;
		return 2;
	}

	static int qualifier(String typeName) {
		String q = typeName.substring(9);
		int p = q.indexOf('(');
		if (p > 0)
			q = q.substring(0, p);
		for (int i = 0; i < QUALIFIERS.length; i++)
			if (QUALIFIERS[i].equals(q.trim()))
				return i;
		return 3;
	}

	static final String[] NAMES = { "CHAR", "VARCHAR2", "VARCHAR", "BOOLEAN", "VARBIT", "TINYINT", "SMALLINT",
			"INTEGER", "BIGINT", "NUMERIC", "REAL", "DOUBLE", "BLOB", "BOOLEAN", "DATE", "TIME", "TIMESTAMP", "BINARY",
			"VARBINARY", "CLOB" };
	static final int[] SIZES = { 0, 0, 0, 1, 0, 1, 2, 4, 8, 0, 4, 8 };

	static String typeName(int c, int jdbc, String h2name) {
		return c >= 20 ? h2name : c == 9 && jdbc == java.sql.Types.DECIMAL ? "DECIMAL" : NAMES[c];
	}

	/** The descriptor precision: byte size for fixed-size numbers, else H2's. */
	static int prec(int c, long h2prec) {
		return c < SIZES.length && SIZES[c] > 0 ? SIZES[c] : (int) Math.min(h2prec, Integer.MAX_VALUE);
	}

	/** The descriptor scale; intervals: qualifier << 8 | leading precision << 4 | seconds precision. */
	static int scale(int c, String h2name, long h2prec, int h2scale) {
		if (c == 20 || c == 21)
			return qualifier(h2name) << 8 | (int) Math.min(h2prec, 9) << 4 | Math.min(h2scale, 9);
		return h2scale;
	}

	/** Value of column i of rs in the driver's form; null for SQL NULL. LOBs come back raw. */
	static byte[] encode(ResultSet rs, int i, int c, int scale) throws SQLException {
		Object o = rs.getObject(i);
		if (o == null)
			return null;
		switch (c) {
		case 3:
			return new byte[] { (byte) (rs.getBoolean(i) ? 1 : 0) };
		case 5:
			return new byte[] { rs.getByte(i) };
		case 6:
			return Convertion.shortToByteArray(rs.getShort(i));
		case 7:
			return Convertion.IntToByteArray(rs.getInt(i));
		case 8:
			return Convertion.longToByteArray(rs.getLong(i));
		case 9:
			return Convertion.BigDecimalToByteArray(rs.getBigDecimal(i));
		case 10:
			return Convertion.floatToByteArray(rs.getFloat(i));
		case 11:
			return Convertion.doubleToByteArray(rs.getDouble(i));
		case 12:
		case 17:
		case 18:
			return rs.getBytes(i);
		case 14:
			return new DmdbDateTime(rs.getDate(i).toString(), 0).getByteArrayValue();
		case 15:
			LocalTime t = rs.getObject(i, LocalTime.class);
			return new DmdbDateTime(String.format("%02d:%02d:%02d.%09d", t.getHour(), t.getMinute(), t.getSecond(),
					t.getNano()), 1).getByteArrayValue();
		case 16:
			return new DmdbDateTime(rs.getTimestamp(i).toString(), 2).getByteArrayValue();
		case 20:
		case 21:
			return interval((Interval) o, scale);
		default:
			return rs.getString(i).getBytes(StandardCharsets.UTF_8);
		}
	}

	/** YM: years, months, packed type-prec (12 bytes); DT: days, hours, minutes, seconds, fraction, type-prec (24). */
	static byte[] interval(Interval v, int scale) {
		Packet p = new Packet(0);
		p.pos = 0;
		if (v.getQualifier().isYearMonth()) {
			p.putInt((int) v.getYears()).putInt((int) v.getMonths());
		} else {
			long nanos = v.getSecondsAndNanos() % 1000000000L;
			int sec = scale & 0xF;
			p.putInt((int) v.getDays()).putInt((int) v.getHours()).putInt((int) v.getMinutes())
					.putInt((int) v.getSeconds()).putInt((int) (nanos / (long) Math.pow(10, 9 - sec)));
		}
		p.putInt(scale);
		byte[] r = new byte[p.pos];
		System.arraycopy(p.b, 0, r, 0, p.pos);
		return r;
	}

	/** A parameter value sent by the driver as an object H2 can bind. */
	static Object decode(int c, int scale, byte[] v) throws SQLException {
		switch (c) {
		case 3:
		case 13:
			return v[0] > 0;
		case 5:
			return v[0];
		case 6:
			return Convertion.twoByteToShort(v);
		case 7:
			return Convertion.fourByteToInt(v);
		case 8:
			return Convertion.eightByteToLong(v);
		case 9:
			return dec(v);
		case 10:
			return v.length == 4 ? (Object) Float.intBitsToFloat(Convertion.fourByteToInt(v))
					: (Object) Double.longBitsToDouble(Convertion.eightByteToLong(v));
		case 11:
			return Double.longBitsToDouble(Convertion.eightByteToLong(v));
		case 12:
		case 17:
		case 18:
			return v;
		case 14:
			return new DmdbDateTime(v).getDate();
		case 15:
			return new DmdbDateTime(v).getTimestamp().toLocalDateTime().toLocalTime();
		case 16:
			return new DmdbDateTime(v).getTimestamp();
		case 20:
		case 21:
			return interval(v, scale);
		default:
			return new String(v, StandardCharsets.UTF_8);
		}
	}

	static BigDecimal dec(byte[] v) {
		StringBuilder s = new StringBuilder();
		for (byte b : v)
			s.append("0123456789.+-".charAt(b & 0xF)).append("0123456789.+-".charAt((b >> 4) & 0xF));
		if (s.length() > 1 && s.charAt(0) == '0' && (s.charAt(1) == '-' || s.charAt(1) == '+'))
			s.deleteCharAt(0);
		return new BigDecimal(s.toString());
	}

	static Interval interval(byte[] v, int secPrec) {
		Packet p = new Packet(v.length);
		System.arraycopy(v, 0, p.b, 0, v.length);
		if (v.length < 24) {
			int y = p.getInt(0), m = p.getInt(4), q = v[9];
			boolean neg = y < 0 || m < 0;
			IntervalQualifier iq = q == 0 ? IntervalQualifier.YEAR : q == 2 ? IntervalQualifier.MONTH
					: IntervalQualifier.YEAR_TO_MONTH;
			long lead = q == 2 ? Math.abs((long) y * 12 + m) : Math.abs(y);
			return new Interval(iq, neg, lead, q == 1 ? Math.abs(m) : 0);
		}
		long d = p.getInt(0), h = p.getInt(4), mi = p.getInt(8), s = p.getInt(12), f = p.getInt(16);
		boolean neg = d < 0 || h < 0 || mi < 0 || s < 0 || f < 0;
		long nanos = ((((Math.abs(d) * 24 + Math.abs(h)) * 60 + Math.abs(mi)) * 60 + Math.abs(s)) * 1000000000L)
				+ Math.abs(f) * (long) Math.pow(10, 9 - secPrec);
		int q = v[21] < 3 || v[21] > 12 ? 6 : v[21];
		long unit = q <= 6 ? 86400000000000L : q <= 9 ? 3600000000000L : q <= 11 ? 60000000000L : 1000000000L;
		long rem = q == 4 ? 3600000000000L : q == 5 || q == 8 ? 60000000000L : q == 3 || q == 7 || q == 10 ? 0 : 1;
		return new Interval(IntervalQualifier.valueOf(QUALIFIERS[q].replace(' ', '_')), neg, nanos / unit,
				rem == 0 ? 0 : nanos % unit / rem);
	}
}
