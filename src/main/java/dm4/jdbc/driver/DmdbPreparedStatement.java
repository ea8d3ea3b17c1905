/*
 * Binds Java values to the markers of a statement that the server prepares once, and runs it. The
 * constructors prepare the text and keep the returned DmdbInfo in dbInfo. Each setter finds the
 * 1-based parameter and either turns the value into bytes for the parameter's C type through
 * encode, or keeps a stream, reader or LOB for LOB parameters. executePrepared sends the bound
 * inputs and swaps dbInfo for the reply. execute, executeUpdate and executeBatch then commit when
 * the connection is in autocommit. addBatch queues copies of the bound inputs in m_batchItems;
 * executeBatch sends them together and empties the queue.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Convertion;
import dm4.sql.DmdbDateTime;
import dm4.sql.DmdbIntervalDT;
import dm4.sql.DmdbIntervalYM;
import dm4.sql.DmdbTime;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;

/**
 * PreparedStatement over a statement prepared on the server when it is built, so dbInfo holds
 * the parameter and column descriptions from then on. Each parameter keeps its value in its
 * DmdbParameter in the byte form of the parameter's C type, the forms DmdbCallableStatement
 * decodes; LOB parameters (C types 12 and 19) keep their stream, reader or LOB, and DmdbCSI sends
 * them with commands 16 and 14.
 */
public class DmdbPreparedStatement extends DmdbStatement implements PreparedStatement {

	/**
	 * The print message of the last execution, copied from the reply's dbInfo; null when the reply
	 * carried none, because executePrepared clears it before sending.
	 */
	String printMsg;

	/**
	 * Prepares sql at once, so parameter and column descriptions exist before any setter or
	 * getMetaData call.
	 */
	DmdbPreparedStatement(DmdbConnection conn, String sql) throws SQLException {
		super(conn);
		prepare(sql);
	}

	DmdbPreparedStatement(DmdbConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(conn, resultSetType, resultSetConcurrency, resultSetHoldability);
		prepare(sql);
	}

	DmdbPreparedStatement(DmdbConnection conn, String sql, boolean useOldHandle, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(conn, useOldHandle, resultSetType, resultSetConcurrency, resultSetHoldability);
		prepare(sql);
	}

	// Prepares without executing (direct = false). A failed prepare gives the handle back.
	private void prepare(String sql) throws SQLException {
		try {
			checkNullOrEmpty(sql);
			// With escape processing on, connection.nativeSQL rewrites JDBC escape syntax before
			// the text reaches the server.
			if (process_escapes) sql = connection.nativeSQL(sql);
			// The returned DmdbInfo replaces dbInfo, and getParam, getMetaData and executePrepared
			// read parameter and column descriptions from it from now on.
			dbInfo = directExec(this, sql, false, Const.MSG_PREPARE_ANY);
		} catch (SQLException ex) {
			// A failure while closing is swallowed so the caller sees the prepare error, which is
			// rethrown below.
			try {
				close();
			} catch (SQLException ignored) {
			}
			throw ex;
		}
		// A statement without markers gets an empty array, which DmdbParameterMetaData and
		// DmdbCallableStatement index without a null check.
		if (dbInfo.getParamsInfo() == null)
			dbInfo.setParamsInfo(new DmdbParameter[0]);
	}

	// Sends the bound input values (cmd 6). The reply's counts, OUT values and result set
	// description go into dbInfo, which holds the parameters.
	private void executePrepared() throws SQLException {
		checkClosed();
		clearWarnings();
		DmdbField[] in = dbInfo.getInParams();
		// An unbound input throws 6054 here, before the old result set is closed or anything is
		// sent.
		checkBound(in);
		// The previous result set is closed before dbInfo is replaced by the new reply.
		if (currentRs != null) currentRs.close();
		currentRs = null;
		// Cleared first so that a reply without a print message leaves printMsg null, not the
		// previous message.
		dbInfo.setPrintMsg(null);
		// The reply replaces dbInfo, so row count, result-set flag and OUT values are read from
		// the new object afterwards.
		dbInfo = m_csi.executePrepared(this, in, dbInfo);
		printMsg = dbInfo.getPrintMsg();
	}

	/**
	 * Checks every input field in order and throws 6054 at the first one with no bound value; an
	 * empty array passes.
	 */
	private static void checkBound(DmdbField[] in) throws SQLException {
		for (int i = 0; i < in.length; i++)
			if (!in[i].getInDataBound())
				DBError.throwSQLException(6054);
	}

	/**
	 * The commit, when autocommit is on, happens before currentRs is built from the reply; the
	 * return value is the reply's result-set flag.
	 */
	public synchronized boolean execute() throws SQLException {
		executePrepared();
		if (connection.getAutoCommit())
			m_csi.commitWork(resultSetHoldability);
		currentRs = getResultSetPrivate();
		return dbInfo.getHasResultSet();
	}

	/**
	 * Returns the currentRs that execute stored.
	 */
	public synchronized ResultSet executeQuery() throws SQLException {
		execute();
		return currentRs;
	}

	/**
	 * A read-only connection fails with 6008 before anything is sent.
	 */
	public synchronized int executeUpdate() throws SQLException {
		checkClosed();
		if (connection.isReadOnly())
			DBError.throwSQLException(6008);
		executePrepared();
		// A statement that returned rows throws 6009 after it has run but before the autocommit
		// commit below.
		if (dbInfo.getHasResultSet())
			DBError.throwSQLException(6009);
		if (connection.getAutoCommit())
			m_csi.commitWork(resultSetHoldability);
		// The affected-row count from the reply now held in dbInfo.
		return dbInfo.getRowCount();
	}

	// Each batch row is a copy of the input parameters as bound now; later setters replace
	// the parameters' value arrays, not the copies'.
	public synchronized void addBatch() throws SQLException {
		checkClosed();
		DmdbField[] in = dbInfo.getInParams();
		// A row with an unbound input throws 6054 here, so it is never queued.
		checkBound(in);
		DmdbField[] row = new DmdbField[in.length];
		for (int i = 0; i < in.length; i++)
			row[i] = (DmdbField) in[i].clone();
		m_batchItems.add(row);
	}

	/**
	 * All rows go in one cmd 6 message and the server answers with one count for the whole batch.
	 * A batch of one row gets that count, and so does every row when it is 0; otherwise each row
	 * reads SUCCESS_NO_INFO and getUpdateCount() gives the total.
	 */
	public synchronized int[] executeBatch() throws SQLException {
		checkClosed();
		clearWarnings();
		if (connection.isReadOnly())
			DBError.throwSQLException(6008);
		int[] counts = new int[m_batchItems.size()];
		// An empty batch returns an empty array without contacting the server or committing.
		if (counts.length == 0)
			return counts;
		try {
			int total = m_csi.executePreparedBatch(this, m_batchItems, dbInfo);
			// Example: three rows and a total of 5 give three SUCCESS_NO_INFO entries (-2); one
			// row with total 5 gives [5]; three rows with total 0 give [0, 0, 0].
			Arrays.fill(counts, counts.length == 1 || total == 0 ? total : Statement.SUCCESS_NO_INFO);
		} catch (SQLException ex) {
			// The failure's message, SQL state and error code carry over, with an empty
			// update-count array.
			throw new BatchUpdateException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), new int[0]);
		} finally {
			// Runs on success and on failure alike: in autocommit the commit is still sent, and
			// the queued rows are always cleared.
			if (connection.getAutoCommit())
				m_csi.commitWork(resultSetHoldability);
			clearBatch();
		}
		return counts;
	}

	/**
	 * Clears the input value of every parameter described by the prepare, whatever its mode.
	 */
	public synchronized void clearParameters() throws SQLException {
		checkClosed();
		DmdbParameter[] params = dbInfo.getParamsInfo();
		for (int i = 0; i < params.length; i++)
			params[i].clearInParam();
	}

	/**
	 * Uses the column descriptions from prepare, so it works before execution; null when the
	 * statement yields no columns.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		checkClosed();
		if (dbInfo.getColumnCount() == 0)
			return null;
		return new DmdbResultSetMetaData(this, dbInfo.getColumnsInfo(), resultSetConcurrency);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		checkClosed();
		return new DmdbParameterMetaData(this);
	}

	/**
	 * Parameters are 1-based; 0 or anything above the parameter count throws 6010, and a closed
	 * statement fails first in checkClosed.
	 */
	private DmdbParameter getParam(int index) throws SQLException {
		checkClosed();
		if (index < 1 || index > dbInfo.getParameterCount())
			DBError.throwSQLException(6010);
		return dbInfo.getParamsInfo()[index - 1];
	}

	/**
	 * LOB parameters are the ones whose stream, reader or LOB setters keep the object instead of
	 * reading it into bytes.
	 */
	private static boolean isLob(DmdbParameter p) {
		return p.getCType() == DmdbType.DATA_BLOB || p.getCType() == DmdbType.DATA_TEXT;
	}

	/**
	 * A null value marks the parameter NULL without consulting its type; any other value is
	 * encoded for the parameter's C type.
	 */
	private void bind(int index, Object x) throws SQLException {
		DmdbParameter p = getParam(index);
		if (x == null)
			p.setInNull();
		else
			p.setInValue(encode(p, x));
	}

	// The value's bytes for the parameter's C type, converted from whatever Java type it has.
	private static byte[] encode(DmdbParameter p, Object x) throws SQLException {
		// The parameter's C type, not the Java type of x or any target SQL type, decides the byte
		// form.
		switch (p.getCType()) {
		case DmdbType.DATA_BIT:
		case DmdbType.DATA_BOOLEAN:
			// Any nonzero number gives 1: 2.5, -1 and "true" give 1; 0, "0.0" and "false" give 0.
			return new byte[] { (byte) (toDecimal(x).signum() != 0 ? 1 : 0) };
		case DmdbType.DATA_TINYINT:
			// toWhole truncates and range-checks: 12.9 gives 12, -12.9 gives -12, and 300 throws
			// 6004 for a TINYINT.
			return new byte[] { (byte) toWhole(x, Byte.MIN_VALUE, Byte.MAX_VALUE) };
		case DmdbType.DATA_SMALLINT:
			return Convertion.shortToByteArray((short) toWhole(x, Short.MIN_VALUE, Short.MAX_VALUE));
		case DmdbType.DATA_INT:
			return Convertion.IntToByteArray((int) toWhole(x, Integer.MIN_VALUE, Integer.MAX_VALUE));
		case DmdbType.DATA_INT64:
			return Convertion.longToByteArray(toWhole(x, Long.MIN_VALUE, Long.MAX_VALUE));
		case DmdbType.DATA_DEC:
			return Convertion.BigDecimalToByteArray(toDecimal(x));
		case DmdbType.DATA_FLOAT: // 4-byte float bits when the server names it REAL, else a double
			if (p.getJdbcSqlType() == Types.REAL)
				return Convertion.floatToByteArray((float) toDouble(x));
			return Convertion.doubleToByteArray(toDouble(x));
		case DmdbType.DATA_DOUBLE:
			return Convertion.doubleToByteArray(toDouble(x));
		case DmdbType.DATA_DATE:
		case DmdbType.DATA_TIME:
		case DmdbType.DATA_DATETIME:
			// The offset from DATA_DATE is toDateTime's kind, which treats DATE, TIME and DATETIME
			// as 0, 1 and 2.
			return toDateTime(x, p.getCType() - DmdbType.DATA_DATE);
		case DmdbType.DATA_BLOB:
		case DmdbType.DATA_BINARY:
		case DmdbType.DATA_VARBINARY:
			// A byte array passes through unchanged; any other value is sent as the bytes of its
			// text in the platform default charset.
			if (x instanceof byte[])
				return (byte[]) x;
			return toText(x).getBytes();
		case DmdbType.DATA_INTERVAL_YM:
		case DmdbType.DATA_INTERVAL_DT:
			try {
				// Interval objects give their own bytes; other values are parsed from their text
				// using the parameter's precision, and for DAY TO SECOND also its scale.
				if (x instanceof DmdbIntervalYM || x instanceof DmdbIntervalDT)
					return x instanceof DmdbIntervalYM ? ((DmdbIntervalYM) x).getByteArrayValue() : ((DmdbIntervalDT) x).getByteArrayValue();
				if (p.getCType() == DmdbType.DATA_INTERVAL_YM)
					return new DmdbIntervalYM(toText(x), p.getPrecision()).getByteArrayValue();
				return new DmdbIntervalDT(toText(x), p.getPrecision(), p.getScale()).getByteArrayValue();
			} catch (RuntimeException ex) {
				DBError.throwSQLException(6005);
				return null;
			}
		default: // CHAR, VARCHAR2, VARCHAR, VARBIT, TEXT and UNKNOWN (53) take the text
			return toText(x).getBytes();
		}
	}

	/**
	 * A byte array is decoded with the platform default charset; other values use toString.
	 */
	private static String toText(Object x) {
		if (x instanceof byte[])
			return new String((byte[]) x);
		return x.toString();
	}

	/**
	 * Boolean maps to 1 or 0 directly; other Numbers and Strings are parsed from their trimmed
	 * text, and any other type throws 6006.
	 */
	private static BigDecimal toDecimal(Object x) throws SQLException {
		if (x instanceof BigDecimal)
			return (BigDecimal) x;
		if (x instanceof Boolean)
			return ((Boolean) x).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		if (!(x instanceof Number || x instanceof String))
			DBError.throwSQLException(6006);
		String s = x.toString().trim();
		// "TRUE", " false " and the like, in any case, give 1 or 0 before numeric parsing; other
		// unparsable text throws 6007.
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
			return s.equalsIgnoreCase("true") ? BigDecimal.ONE : BigDecimal.ZERO;
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException ex) {
			DBError.throwSQLException(6007);
		}
		return null;
	}

	// The whole part (truncated toward zero); 6004 when it does not fit the parameter's size.
	private static long toWhole(Object x, long min, long max) throws SQLException {
		// Example for a SMALLINT: 32767.9 truncates to 32767 and passes; 32768 is above
		// Short.MAX_VALUE and throws 6004.
		BigDecimal d = toDecimal(x).setScale(0, BigDecimal.ROUND_DOWN);
		if (d.compareTo(BigDecimal.valueOf(min)) < 0 || d.compareTo(BigDecimal.valueOf(max)) > 0)
			DBError.throwSQLException(6004);
		return d.longValue();
	}

	private static double toDouble(Object x) throws SQLException {
		// Through the decimal text, so a float 0.1f gives the double 0.1
		if (x instanceof Double || x instanceof Float)
			return Double.parseDouble(x.toString());
		// Non-floating values go through toDecimal, so "1e3" gives 1000.0 and true gives 1.0.
		return toDecimal(x).doubleValue();
	}

	// kind 0 date, 1 time, 2 timestamp: the 12-byte form of DmdbDateTime.
	private static byte[] toDateTime(Object x, int kind) throws SQLException {
		// A DmdbTime is accepted only for a time parameter; for a date or timestamp it reaches the
		// final else and throws 6006.
		if (x instanceof DmdbTime && kind == 1)
			return ((DmdbTime) x).getByteArrayValue();
		// A string for a timestamp is parsed into a Timestamp first, so it is normalized by
		// Timestamp.toString below; a parse failure throws 6015.
		if (x instanceof String && kind == 2) {
			try {
				x = DmdbDateTime.getTimestampByString((String) x);
			} catch (IllegalArgumentException ex) {
				DBError.throwSQLException(6015);
			}
		}
		String s = null;
		if (x instanceof java.util.Date) {
			// Date and Time as the local date-time of their instant
			s = (x instanceof Timestamp ? x : new Timestamp(((java.util.Date) x).getTime())).toString();
			// Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.fffffffff, so the first 10
			// characters are the date and everything after index 11 is the time with its fraction;
			// strings for date or time pass as given.
			s = kind == 0 ? s.substring(0, 10) : kind == 1 ? s.substring(11) : s;
		} else if (x instanceof String)
			s = (String) x;
		else
			DBError.throwSQLException(6006);
		return new DmdbDateTime(s, kind).getByteArrayValue();
	}

	// The wall-clock fields of x's instant in the calendar's time zone, as a local timestamp.
	private static Timestamp inZone(java.util.Date x, Calendar cal) {
		// Works on a copy so setTimeInMillis leaves the caller's Calendar untouched.
		Calendar c = (Calendar) cal.clone();
		c.setTimeInMillis(x.getTime());
		// Calendar.MONTH is 0-based while LocalDateTime months start at 1, hence the +1.
		Timestamp ts = Timestamp.valueOf(LocalDateTime.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
		// A Timestamp keeps its full nanoseconds; other dates take the calendar's milliseconds, so
		// 250 ms becomes 250000000 ns.
		ts.setNanos(x instanceof Timestamp ? ((Timestamp) x).getNanos() : c.get(Calendar.MILLISECOND) * 1000000);
		return ts;
	}

	// Up to length bytes of the stream, or all of it when length < 0.
	private static byte[] readBytes(InputStream x, int length) throws SQLException {
		try {
			// readNBytes may return fewer than length bytes when the stream ends first; the stream
			// is consumed now, at bind time.
			return length < 0 ? x.readAllBytes() : x.readNBytes(length);
		} catch (IOException ex) {
			// An I/O failure becomes an SQLException carrying the exception's text and code -1.
			DBError.throwSQLException(ex.toString(), -1);
		}
		return null;
	}

	private static String readChars(Reader x, int length) throws SQLException {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[8000];
		try {
			int n;
			// Each read asks for at most 8000 chars and never more than length still needs: length
			// 10000 reads up to 8000, then up to 2000. The loop stops at length, at end of stream
			// (-1) or on a read of 0.
			while ((length < 0 || sb.length() < length)
					&& (n = x.read(buf, 0, length < 0 ? buf.length : Math.min(buf.length, length - sb.length()))) > 0)
				sb.append(buf, 0, n);
		} catch (IOException ex) {
			DBError.throwSQLException(ex.toString(), -1);
		}
		return sb.toString();
	}

	/**
	 * sqlType is not consulted; the parameter's own C type is what the server gets.
	 */
	public void setNull(int index, int sqlType) throws SQLException {
		getParam(index).setInNull();
	}

	/**
	 * typeName is not consulted either.
	 */
	public void setNull(int index, int sqlType, String typeName) throws SQLException {
		setNull(index, sqlType);
	}

	public void setBoolean(int index, boolean x) throws SQLException {
		bind(index, Boolean.valueOf(x));
	}

	public void setByte(int index, byte x) throws SQLException {
		bind(index, Byte.valueOf(x));
	}

	public void setShort(int index, short x) throws SQLException {
		bind(index, Short.valueOf(x));
	}

	public void setInt(int index, int x) throws SQLException {
		bind(index, Integer.valueOf(x));
	}

	public void setLong(int index, long x) throws SQLException {
		bind(index, Long.valueOf(x));
	}

	public void setFloat(int index, float x) throws SQLException {
		bind(index, Float.valueOf(x));
	}

	public void setDouble(int index, double x) throws SQLException {
		bind(index, Double.valueOf(x));
	}

	public void setBigDecimal(int index, BigDecimal x) throws SQLException {
		bind(index, x);
	}

	public void setString(int index, String x) throws SQLException {
		bind(index, x);
	}

	public void setNString(int index, String x) throws SQLException {
		bind(index, x);
	}

	public void setBytes(int index, byte[] x) throws SQLException {
		bind(index, x);
	}

	public void setDate(int index, Date x) throws SQLException {
		bind(index, x);
	}

	public void setTime(int index, Time x) throws SQLException {
		bind(index, x);
	}

	public void setTimestamp(int index, Timestamp x) throws SQLException {
		bind(index, x);
	}

	/**
	 * x's instant is read in cal's zone and those wall-clock fields become a local value: if cal's
	 * zone is two hours ahead of the JVM zone, 10:00 local is bound as 12:00.
	 */
	public void setDate(int index, Date x, Calendar cal) throws SQLException {
		bind(index, x == null || cal == null ? x : new Date(inZone(x, cal).getTime()));
	}

	public void setTime(int index, Time x, Calendar cal) throws SQLException {
		bind(index, x == null || cal == null ? x : new Time(inZone(x, cal).getTime()));
	}

	public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
		bind(index, x == null || cal == null ? x : inZone(x, cal));
	}

	public void setTIME(int index, DmdbTime x) throws SQLException {
		bind(index, x);
	}

	public void setINTERVALDT(int index, DmdbIntervalDT x) throws SQLException {
		bind(index, x);
	}

	public void setINTERVALYM(int index, DmdbIntervalYM x) throws SQLException {
		bind(index, x);
	}

	public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
		// Only a BigDecimal with a DECIMAL or NUMERIC target is rescaled: 1.255 with scale 2
		// becomes 1.26 before encoding. Any other value or target ignores scale.
		if (x instanceof BigDecimal && (targetSqlType == Types.DECIMAL || targetSqlType == Types.NUMERIC))
			x = ((BigDecimal) x).setScale(scale, BigDecimal.ROUND_HALF_UP);
		setObject(index, x);
	}

	// The value is encoded by the parameter's C type whatever the target type.
	public void setObject(int index, Object x, int targetSqlType) throws SQLException {
		setObject(index, x);
	}

	public void setObject(int index, Object x) throws SQLException {
		// Streams and LOBs are tested first so they take the stream-aware setters with length -1;
		// the java.time types become Date or Timestamp, with LocalTime fixed on 1970-01-01;
		// Character is bound as its text; any other class throws 6006.
		if (x instanceof InputStream)
			setBinaryStream(index, (InputStream) x, -1);
		else if (x instanceof Reader)
			setCharacterStream(index, (Reader) x, -1);
		else if (x instanceof Blob)
			setBlob(index, (Blob) x);
		else if (x instanceof Clob)
			setClob(index, (Clob) x);
		else if (x instanceof LocalDate)
			bind(index, Date.valueOf((LocalDate) x));
		else if (x instanceof LocalDateTime)
			bind(index, Timestamp.valueOf((LocalDateTime) x));
		else if (x instanceof LocalTime)
			bind(index, Timestamp.valueOf(((LocalTime) x).atDate(LocalDate.of(1970, 1, 1))));
		else if (x == null || x instanceof Number || x instanceof String || x instanceof Boolean || x instanceof byte[]
				|| x instanceof java.util.Date || x instanceof DmdbTime || x instanceof DmdbIntervalYM
				|| x instanceof DmdbIntervalDT)
			bind(index, x);
		else if (x instanceof Character)
			bind(index, x.toString());
		else
			DBError.throwSQLException(6006);
	}

	/** LOB parameters take the stream as it is; others take its bytes now. */
	public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
		DmdbParameter p = getParam(index);
		// A null stream marks NULL for any parameter type.
		if (x == null)
			p.setInNull();
		else if (isLob(p)) {
			// The earlier value is cleared before the stream is attached.
			p.clearInParam();
			p.setInputSteam(x, length);
		} else
			bind(index, readBytes(x, length));
	}

	public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
		// The length is narrowed to int and passed on.
		setBinaryStream(index, x, (int) length);
	}

	public void setBinaryStream(int index, InputStream x) throws SQLException {
		setBinaryStream(index, x, -1);
	}

	/**
	 * ASCII streams go through the binary path, so their bytes are kept as they are with no
	 * charset conversion.
	 */
	public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
		setBinaryStream(index, x, length);
	}

	public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
		setBinaryStream(index, x, (int) length);
	}

	public void setAsciiStream(int index, InputStream x) throws SQLException {
		setBinaryStream(index, x, -1);
	}

	/** LOB parameters take the reader as it is; others take its text now. */
	public void setCharacterStream(int index, Reader x, int length) throws SQLException {
		// A non-LOB parameter gets the reader's text now, and encode converts it for the C type; a
		// LOB parameter keeps the reader.
		DmdbParameter p = getParam(index);
		if (x == null)
			p.setInNull();
		else if (isLob(p)) {
			p.clearInParam();
			p.setReader(x, length);
		} else
			bind(index, readChars(x, length));
	}

	public void setCharacterStream(int index, Reader x, long length) throws SQLException {
		setCharacterStream(index, x, (int) length);
	}

	public void setCharacterStream(int index, Reader x) throws SQLException {
		setCharacterStream(index, x, -1);
	}

	public void setNCharacterStream(int index, Reader x, long length) throws SQLException {
		setCharacterStream(index, x, (int) length);
	}

	public void setNCharacterStream(int index, Reader x) throws SQLException {
		setCharacterStream(index, x, -1);
	}

	public void setBlob(int index, Blob x) throws SQLException {
		// A non-LOB parameter gets the whole Blob content, from position 1 to its length, read
		// now.
		DmdbParameter p = getParam(index);
		if (x == null)
			p.setInNull();
		else if (isLob(p)) {
			p.clearInParam();
			p.setBlob(x);
		} else
			bind(index, x.getBytes(1, (int) x.length()));
	}

	public void setBlob(int index, InputStream x, long length) throws SQLException {
		setBinaryStream(index, x, (int) length);
	}

	public void setBlob(int index, InputStream x) throws SQLException {
		setBinaryStream(index, x, -1);
	}

	/** DmdbField.setClob takes only a DmdbClob; another Clob is sent through its reader. */
	public void setClob(int index, Clob x) throws SQLException {
		// A non-LOB parameter gets the whole Clob text read now; a LOB parameter gets the DmdbClob
		// itself, or, for another Clob, its character stream with the Clob's length.
		DmdbParameter p = getParam(index);
		if (x == null)
			p.setInNull();
		else if (!isLob(p))
			bind(index, x.getSubString(1, (int) x.length()));
		else if (x instanceof DmdbClob) {
			p.clearInParam();
			p.setClob(x);
		} else
			setCharacterStream(index, x.getCharacterStream(), (int) x.length());
	}

	public void setClob(int index, Reader x, long length) throws SQLException {
		setCharacterStream(index, x, (int) length);
	}

	public void setClob(int index, Reader x) throws SQLException {
		setCharacterStream(index, x, -1);
	}

	/**
	 * An NClob is handled exactly as a Clob.
	 */
	public void setNClob(int index, NClob x) throws SQLException {
		setClob(index, x);
	}

	public void setNClob(int index, Reader x, long length) throws SQLException {
		setCharacterStream(index, x, (int) length);
	}

	public void setNClob(int index, Reader x) throws SQLException {
		setCharacterStream(index, x, -1);
	}

	/**
	 * These setters, through setURL, all throw the driver's unsupported-feature exception.
	 */
	public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setArray(int index, Array x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setRef(int index, Ref x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setRowId(int index, RowId x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setSQLXML(int index, SQLXML x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setURL(int index, URL x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}
}
