package dm4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dm4.jdbc.dbaccess.DmMsg;
import dm4.jdbc.util.Convertion;
import dm4.sql.DmdbDateTime;
import dm4.sql.DmdbIntervalDT;
import dm4.sql.DmdbIntervalYM;
import dm4.sql.DmdbTime;

import java.sql.SQLException;

import org.junit.Test;

/** The value codecs of dm4.sql on their own: literal parse, print, byte round trip, errors. */
public class CodecTest {

	@Test
	public void timeFractionUnderATenthSurvivesPrintAndBytes() throws Exception {
		DmdbTime t = new DmdbTime("12:34:56.05");
		// The fraction is always printed with six digits, so .05 becomes .050000 and not .5.
		assertEquals("12:34:56.050000", t.toString());
		// Parsing the printed text must give back the same fraction as parsing ".05".
		assertEquals(50000, new DmdbTime(t.toString()).getNano());
		// the 12-byte form (bulk insert, C type 15) read back as the driver does
		byte[] bs = t.getByteArrayValue();
		// The round trip goes through getTimeInString, whose padding keeps the leading zero of
		// .05.
		assertEquals("12:34:56.050000", new DmdbTime(new DmdbDateTime(bs).getTimeInString()).toString());
		// a six-digit fraction is taken exactly, not through a double
		assertEquals(249, new DmdbTime("00:00:00.000249").getNano());
	}

	@Test(expected = NumberFormatException.class)
	public void timeRejectsMalformedLiteral() {
		new DmdbTime("12:x:56");
	}

	@Test
	public void intervalDTRoundTrips() throws Exception {
		String[] lits = { "INTERVAL '3 4:5:6.050000' DAY TO SECOND", "INTERVAL '-3 4:5:6.500000' DAY TO SECOND",
				"INTERVAL '1:30' HOUR TO MINUTE", "INTERVAL '2:0:1.000249' HOUR TO SECOND", "INTERVAL '7' DAY" };
		for (int i = 0; i < lits.length; i++) {
			DmdbIntervalDT dt = new DmdbIntervalDT(lits[i]);
			assertEquals(lits[i], dt.toString());
			// The 6 matches the six fraction digits in the literals. The third assertion shows
			// that this argument sets how the fraction is printed.
			assertEquals(lits[i], new DmdbIntervalDT(dt.getByteArrayValue(), 2, 6).toString());
		}
		// the fraction is printed with the seconds precision
		assertEquals("INTERVAL '12.005' SECOND", new DmdbIntervalDT("INTERVAL '12.005' SECOND", 2, 3).toString());
	}

	@Test
	public void intervalYMRoundTripsNegative() throws Exception {
		DmdbIntervalYM ym = new DmdbIntervalYM("INTERVAL '-12-3' YEAR TO MONTH");
		// Both fields carry the sign: -12-3 is -12 years and -3 months.
		assertEquals(-12, ym.getYear());
		assertEquals(-3, ym.getMonth());
		assertEquals("INTERVAL '-12-3' YEAR TO MONTH", new DmdbIntervalYM(ym.getByteArrayValue()).toString());
		assertEquals("INTERVAL '-7' MONTH", new DmdbIntervalYM("INTERVAL '-7' MONTH").toString());
	}

	@Test
	public void malformedIntervalsGiveTheCodesErrors() {
		try {
			new DmdbIntervalDT("INTERVAL '3' FORTNIGHT");
			fail();
		} catch (SQLException e) {
			assertEquals(6005, e.getErrorCode());
		}
		try {
			new DmdbIntervalYM("INTERVAL '123' YEAR");
			fail();
		} catch (SQLException e) {
			assertEquals(-1154, e.getErrorCode());
		}
	}

	@Test
	public void dateTimeBytesRoundTrip() throws Exception {
		DmdbDateTime d = new DmdbDateTime("2021-02-03 04:05:06.000007", 2);
		DmdbDateTime back = new DmdbDateTime(d.getByteArrayValue());
		assertEquals("2021-02-03 04:05:06.000007", back.getTimestamp().toString());
		// Seven microseconds must print as .000007, not .7.
		assertEquals("04:05:06.000007", back.getTimeInString());
		// bulk insert patches its row count as four bytes
		assertEquals(4, Convertion.IntToByteArray(-1L).length);
	}

	@Test
	public void messageTextInMultiByteCharsIsReadWhole() {
		// four empty name fields, then the text, as in an error reply or the login reply
		byte[] text = "d\u00e9faut \u00fc".getBytes();
		DmMsg m = new DmMsg();
		m.setInt(text.length, 55);
		m.setBytes(text, 0, 59, text.length);
		m.setLength(20 + text.length);
		assertEquals("d\u00e9faut \u00fc", m.getErrorMsg());
	}
}
