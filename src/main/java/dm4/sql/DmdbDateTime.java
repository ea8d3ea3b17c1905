package dm4.sql;

import dm4.jdbc.dbaccess.DBError;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;

/**
 * A DATE, TIME or DATETIME value in the server's 12-byte form: year (2 bytes, little-endian) at
 * 0, month at 2, day at 3, hour at 4, minute at 5, second at 6, microseconds (3 bytes,
 * little-endian) at 7..9; bytes 10 and 11 stay zero. A TIME leaves the date part zero, as
 * DmdbTime.getByteArrayValue does.
 */
public class DmdbDateTime {

	int year, month, day, hour, minute, second, micros;

	/**
	 * Callers build one before they know the type, so a shorter value (text to be parsed) is
	 * read as if padded with zeros rather than throwing.
	 */
	public DmdbDateTime(byte[] raw) {
		byte[] b = new byte[12];
		// Reading from the zeroed copy means a short raw never causes a read past its end.
		System.arraycopy(raw, 0, b, 0, Math.min(raw.length, 12));
		// The high year byte is not masked, so the year is read as a signed 16-bit value.
		year = (b[0] & 0xFF) | (b[1] << 8);
		month = b[2];
		day = b[3];
		hour = b[4];
		minute = b[5];
		second = b[6];
		// Three unsigned bytes: 7 microseconds is 07 00 00.
		micros = (b[7] & 0xFF) | ((b[8] & 0xFF) << 8) | ((b[9] & 0xFF) << 16);
	}

	/**
	 * Parses text of the given kind: 0 a date "yyyy-mm-dd", 1 a time "hh:mm:ss[.f]", 2 a
	 * timestamp "yyyy-mm-dd hh:mm:ss[.f]".
	 */
	public DmdbDateTime(String text, int type) throws SQLException {
		try {
			if (type == 1) {
				// A fixed date lets Timestamp.valueOf parse the optional fraction. year, month and
				// day stay 0, which marks the value as a TIME.
				Timestamp t = Timestamp.valueOf("1970-01-01 " + text.trim());
				setTime(t.toLocalDateTime());
				return;
			}
			LocalDateTime t = type == 0 ? Date.valueOf(text.trim()).toLocalDate().atStartOfDay()
					: Timestamp.valueOf(text.trim()).toLocalDateTime();
			year = t.getYear();
			month = t.getMonthValue();
			day = t.getDayOfMonth();
			setTime(t);
		} catch (IllegalArgumentException e) {
			// Date.valueOf and Timestamp.valueOf reject bad text with IllegalArgumentException. It
			// becomes an SQLException whose code depends on the kind.
			DBError.throwSQLException(type == 0 ? 6013 : type == 1 ? 6014 : 6015);
		}
	}

	private void setTime(LocalDateTime t) {
		hour = t.getHour();
		minute = t.getMinute();
		second = t.getSecond();
		// Digits below a microsecond are dropped: .1234567 keeps 123456.
		micros = t.getNano() / 1000;
	}

	public byte[] getByteArrayValue() {
		byte[] b = new byte[12];
		b[0] = (byte) year;
		b[1] = (byte) (year >> 8);
		b[2] = (byte) month;
		b[3] = (byte) day;
		b[4] = (byte) hour;
		b[5] = (byte) minute;
		b[6] = (byte) second;
		b[7] = (byte) micros;
		b[8] = (byte) (micros >> 8);
		b[9] = (byte) (micros >> 16);
		return b;
	}

	public Date getDate() {
		return Date.valueOf(getLocal().toLocalDate());
	}

	public Time getTime() {
		return Time.valueOf(getLocal().toLocalTime().withNano(0));
	}

	public Timestamp getTimestamp() {
		return Timestamp.valueOf(getLocal());
	}

	/** "hh:mm:ss", with ".ffffff" when there are microseconds. */
	public String getTimeInString() {
		String s = getLocal().toLocalTime().withNano(0).toString();
		// LocalTime.toString leaves out zero seconds and prints "hh:mm". With the nanos cleared,
		// that is the only short form.
		if (second == 0 && s.length() == 5)
			s += ":00";
		if (micros != 0)
			s += "." + String.valueOf(1000000 + micros).substring(1);
		return s;
	}

	/** A value with no date part (a TIME) is taken on 1970-01-01. */
	private LocalDateTime getLocal() {
		// Month 0 only comes from the byte form of a TIME. A parsed date always has month 1..12.
		if (month == 0)
			return LocalDateTime.of(1970, 1, 1, hour, minute, second, micros * 1000);
		return LocalDateTime.of(year, month, day, hour, minute, second, micros * 1000);
	}

	public static Date getDateByString(String s) {
		return Date.valueOf(s.trim());
	}

	/** Takes a timestamp, or a date alone as its midnight. */
	public static Timestamp getTimestampByString(String s) {
		s = s.trim();
		// With no ':' there is no time part, so "2024-02-29" is read as "2024-02-29 00:00:00".
		return Timestamp.valueOf(s.indexOf(':') == -1 ? s + " 00:00:00" : s);
	}
}
