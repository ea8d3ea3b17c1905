/*
 * Gives cursor access to the rows of one statement result. Navigation works out a 0-based target
 * row and calls moveTo, which parks the cursor outside the rows or calls load. load repositions
 * the shared cache inside its block or fetches a new block through the statement's m_csi. Every
 * getter reads one column's raw bytes through value() and converts them by the column's JDBC type,
 * so wasNull reflects the last column read. Updates collect pending values per column; updateRow,
 * deleteRow and insertRow turn them into UPDATE, DELETE or INSERT statements on the base table,
 * run through a new prepared statement. Any cursor move discards pending values and leaves the
 * insert row.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Convertion;
import dm4.sql.DmdbDateTime;
import dm4.sql.DmdbIntervalDT;
import dm4.sql.DmdbIntervalYM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A result set over the statement's row cache. The cache holds one fetched block of records
 * (all rows when the server inlined them); rows outside it are fetched with cmd 7, base being the
 * 0-based index of the block's first row. Values are converted as DmdbCallableStatement's getters
 * convert the same JDBC types.
 */
public class DmdbResultSet implements ResultSet {

	/**
	 * The statement that owns the cache; its closed flag, limits and cursor name are read
	 * throughout.
	 */
	DmdbStatement statement;
	DmdbResultSetCache cache;
	/**
	 * Column descriptions, row count and the server's updatable flag for this result.
	 */
	DmdbInfo info;
	DmdbColumn[] cols;
	boolean complete;				// all rows were fetched when built; readable after the statement closes
	int rowCount;					// rows of the result, capped by the statement's maxRows
	int curRow = -1;				// 0-based current row; -1 before the first, rowCount after the last
	int base = 0;					// index of the cache's first row
	boolean loaded;					// the cache holds rows of this result
	/**
	 * Block size for fetches; 0 makes load use DmdbConnection.DEFAULT_ROW_PREFETCH.
	 */
	int fetchSize;
	/**
	 * Only stored and returned; load picks the block from the direction of each move instead.
	 */
	int fetchDirection;
	boolean closed = false;
	/**
	 * Set by value() on every column read, including the reads that getters make before
	 * converting.
	 */
	boolean wasNull = false;
	SQLWarning warnings = null;

	// pending values of updateXXX, and the insert row
	Object[] updates;
	/**
	 * Tells a pending null apart from an untouched column; only columns marked here are written.
	 */
	boolean[] updated;
	/**
	 * While set, checkRow rejects updateRow and deleteRow; curRow keeps the row to return to.
	 */
	boolean onInsertRow = false;

	/**
	 * An incomplete result set, whose rows are fetched as needed while the statement is open.
	 */
	DmdbResultSet(DmdbResultSetCache cache, DmdbInfo info) throws SQLException {
		this(cache, info, false);
	}

	/**
	 * complete is fixed at construction; when it is set, all rows are fetched now and the set
	 * stays readable after the statement closes.
	 */
	DmdbResultSet(DmdbResultSetCache cache, DmdbInfo info, boolean complete) throws SQLException {
		this.cache = cache;
		this.info = info;
		this.complete = complete;
		statement = cache.statement;
		cols = info.getColumnsInfo();
		// Example: with maxRows 100 and 250 rows on the server, rowCount is 100, so rows past 100
		// can never be reached.
		rowCount = info.getRowCount();
		if (statement.maxRows > 0 && rowCount > statement.maxRows)
			rowCount = statement.maxRows;
		fetchSize = statement.row_prefetch;
		fetchDirection = statement.fetch_direction;
		// rows inlined in the reply are in the cache from row 0
		loaded = cache.dataAutoFetched;
		// the statement may be closed before the rows are read, so fetch them all now
		if (complete && rowCount > 0) {
			// One fetch brings rows 0 to rowCount - 1, and base stays 0, so load never needs to
			// fetch again.
			statement.m_csi.fetch(statement, 0, rowCount);
			loaded = true;
		}
	}

	/**
	 * 0-based: -1 before the first row and rowCount after the last.
	 */
	public long getCurrentRowNum() throws SQLException {
		return curRow;
	}

	/**
	 * The raw column bytes, with no type conversion and no max_field_size cut.
	 */
	public byte[] getByteArrayValue(int columnIndex) throws SQLException {
		return value(columnIndex);
	}

	public int getRowidHigh() throws SQLException {
		return cache.rec3_get_rowid_high();
	}

	public int getRowidLow() throws SQLException {
		return cache.rec3_get_rowid_low();
	}

	/**
	 * An incomplete result set also fails with 6034 once its statement is closed, since its rows
	 * may still need fetching.
	 */
	void checkClosed() throws SQLException {
		if (closed || !complete && statement.closed)
			DBError.throwSQLException(6034);
	}

	/**
	 * Every move except next() goes through here, so on a forward-only result set they throw 6023.
	 */
	void checkScroll() throws SQLException {
		checkClosed();
		if (statement.resultSetType == TYPE_FORWARD_ONLY)
			DBError.throwSQLException(6023);
	}

	/**
	 * Columns are 1-based; 0 or more than the column count throws 6032.
	 */
	void checkIndex(int index) throws SQLException {
		if (index < 1 || index > cols.length)
			DBError.throwSQLException(6032);
	}

	/** The raw bytes of a column in the current row; null is SQL NULL. */
	byte[] value(int index) throws SQLException {
		checkClosed();
		checkIndex(index);
		// Reading before the first row, after the last or in an empty result throws 6021.
		if (curRow < 0 || curRow >= rowCount)
			DBError.throwSQLException(6021);
		// The cache is already positioned by load and indexes columns from 0.
		byte[] bs = cache.getBytes((short) (index - 1));
		wasNull = bs == null;
		return bs;
	}

	/**
	 * No bounds check; callers call value(index) first, which checks the index.
	 */
	int type(int index) {
		return cols[index - 1].getJdbcSqlType();
	}

	/** Puts the cache on row r, fetching a block that holds it when needed. */
	void load(int r, boolean backward) throws SQLException {
		// Inside the loaded block only the cache position changes: with base 100 and 50 cached
		// rows, r = 120 gives k = 20. The following row uses next(), the current row needs
		// nothing, and any other uses absolute.
		if (loaded && r >= base && r < base + cache.rownum) {
			int k = r - base;
			if (k == cache.curpos + 1)
				cache.next();
			else if (k != cache.curpos)
				cache.absolute(k);
			return;
		}
		int n = fetchSize > 0 ? fetchSize : DmdbConnection.DEFAULT_ROW_PREFETCH;
		// Moving backward, the block ends at r so the rows before it are cached: n = 50 and r =
		// 120 fetch rows 71 to 120, while r = 30 starts at 0.
		int start = backward ? Math.max(0, r - n + 1) : r;
		// The block never runs past the result: with rowCount 130 and start 120, only 10 rows are
		// fetched.
		n = Math.min(n, rowCount - start);
		statement.m_csi.fetch(statement, start, n);
		base = start;
		loaded = true;
		// The cache position is relative to the block start, now held in base.
		cache.absolute(r - start);
	}

	boolean moveTo(int r, boolean backward) throws SQLException {
		// Every move, even one that ends outside the rows, leaves the insert row and drops pending
		// updates.
		onInsertRow = false;
		updates = null;
		// Out-of-range targets park the cursor at -1 or rowCount without fetching anything.
		if (r < 0) {
			curRow = -1;
			return false;
		}
		if (r >= rowCount) {
			curRow = rowCount;
			return false;
		}
		load(r, backward);
		curRow = r;
		return true;
	}

	public boolean next() throws SQLException {
		checkClosed();
		// Once after the last row, next() keeps returning false without moving.
		if (curRow >= rowCount)
			return false;
		return moveTo(curRow + 1, false);
	}

	public boolean previous() throws SQLException {
		checkScroll();
		if (curRow < 0)
			return false;
		// Backward, so a new block is fetched to end at the target row.
		return moveTo(curRow - 1, true);
	}

	/**
	 * Example with 10 rows: absolute(-2) targets index 8, the ninth row; absolute(11) parks after
	 * the last; absolute(-11) gives -1 and parks before the first. Negative positions count as
	 * backward moves.
	 */
	public boolean absolute(int index) throws SQLException {
		checkScroll();
		// 1 is the first row, -1 the last, 0 before the first
		return moveTo(index > 0 ? index - 1 : index < 0 ? rowCount + index : -1, index < 0);
	}

	public boolean relative(int index) throws SQLException {
		checkScroll();
		// From before the first row (-1), relative(1) lands on row 0; a target past either end
		// parks there.
		return moveTo(curRow + index, index < 0);
	}

	public boolean first() throws SQLException {
		return absolute(1);
	}

	public boolean last() throws SQLException {
		return absolute(-1);
	}

	public void beforeFirst() throws SQLException {
		checkScroll();
		// The move still clears pending updates and the insert row.
		moveTo(-1, false);
	}

	public void afterLast() throws SQLException {
		checkScroll();
		moveTo(rowCount, false);
	}

	public boolean isBeforeFirst() throws SQLException {
		checkClosed();
		// An empty result is never before the first row, even at curRow -1; the same holds for the
		// three checks below.
		return rowCount > 0 && curRow < 0;
	}

	public boolean isAfterLast() throws SQLException {
		checkClosed();
		return rowCount > 0 && curRow >= rowCount;
	}

	public boolean isFirst() throws SQLException {
		checkClosed();
		return rowCount > 0 && curRow == 0;
	}

	public boolean isLast() throws SQLException {
		checkClosed();
		return rowCount > 0 && curRow == rowCount - 1;
	}

	public int getRow() throws SQLException {
		checkClosed();
		// 1-based row number, or 0 when the cursor is on no row.
		return curRow >= 0 && curRow < rowCount ? curRow + 1 : 0;
	}

	public void close() throws SQLException {
		// Only marks this object closed; the statement and its cache are not touched.
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/**
	 * Names match ignoring case, and the first column with the name wins; no match throws 6017.
	 */
	public int findColumn(String name) throws SQLException {
		checkClosed();
		for (int i = 0; i < cols.length; i++) {
			if (cols[i].getName().equalsIgnoreCase(name))
				return i + 1;
		}
		DBError.throwSQLException(6017);
		return 0;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		checkClosed();
		// The metadata reports the effective concurrency, not the one requested.
		return new DmdbResultSetMetaData(statement, cols, getConcurrency());
	}

	public Statement getStatement() throws SQLException {
		return statement;
	}

	public SQLWarning getWarnings() throws SQLException {
		checkClosed();
		return warnings;
	}

	public void clearWarnings() throws SQLException {
		warnings = null;
	}

	public String getCursorName() throws SQLException {
		return statement.cursorName;
	}

	public int getType() throws SQLException {
		return statement.resultSetType;
	}

	public int getConcurrency() throws SQLException {
		// updatable only when asked for and the server marked the result updatable
		if (statement.resultSetConcurrency == CONCUR_UPDATABLE && info.getUpdatable())
			return CONCUR_UPDATABLE;
		return CONCUR_READ_ONLY;
	}

	public int getHoldability() throws SQLException {
		return statement.resultSetHoldability;
	}

	public int getFetchDirection() throws SQLException {
		return fetchDirection;
	}

	public void setFetchDirection(int direction) throws SQLException {
		checkClosed();
		// Any other value throws 6036; the direction is only stored.
		if (direction != FETCH_FORWARD && direction != FETCH_REVERSE && direction != FETCH_UNKNOWN)
			DBError.throwSQLException(6036);
		fetchDirection = direction;
	}

	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	public void setFetchSize(int rows) throws SQLException {
		checkClosed();
		// Negative sizes throw 6036; 0 is allowed and means the default block size in load.
		if (rows < 0)
			DBError.throwSQLException(6036);
		fetchSize = rows;
	}

	// ---------------------------------------------------------------- values

	boolean numeric(int type) {
		// The JDBC types that number() decodes directly from their binary form.
		switch (type) {
		case Types.BIT:
		case Types.TINYINT:
		case Types.BOOLEAN:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return true;
		}
		return false;
	}

	/**
	 * The value as a number of its column type. Other types are parsed from their string form,
	 * as a BigDecimal (6018) when decimal is set, else as a double (6012).
	 */
	Number number(int index, boolean decimal) throws SQLException {
		// A NULL column gives null, which the primitive getters turn into 0.
		byte[] bs = value(index);
		if (bs == null)
			return null;
		switch (type(index)) {
		case Types.BIT:
		case Types.TINYINT:
		case Types.BOOLEAN:
			// BIT, TINYINT and BOOLEAN use only the first byte, as a signed value.
			return Byte.valueOf(bs[0]);
		case Types.SMALLINT:
			return Short.valueOf(Convertion.twoByteToShort(bs));
		case Types.INTEGER:
			return Integer.valueOf(Convertion.fourByteToInt(bs));
		case Types.BIGINT:
			return Long.valueOf(Convertion.eightByteToLong(bs));
		case Types.REAL:
			return Float.valueOf(Float.intBitsToFloat(Convertion.fourByteToInt(bs)));
		case Types.FLOAT:
		case Types.DOUBLE:
			// a FLOAT may come in 4 bytes
			if (bs.length == 4)
				return Float.valueOf(Float.intBitsToFloat(Convertion.fourByteToInt(bs)));
			return Double.valueOf(Double.longBitsToDouble(Convertion.eightByteToLong(bs)));
		case Types.DECIMAL:
		case Types.NUMERIC:
			// DECIMAL and NUMERIC are unpacked by decimal() at the column's scale.
			return decimal(bs, cols[index - 1].getScale());
		}
		// Only non-numeric types reach here, so getString does not call back into number. Example:
		// a VARCHAR holding "12.5" gives Double 12.5, or BigDecimal 12.5 when decimal is set.
		String s = getString(index);
		try {
			if (decimal)
				return new BigDecimal(s);
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			DBError.throwSQLException(decimal ? 6018 : 6012);
		}
		return null;
	}

	/** Packed nibbles, low nibble first: 0-9 digits, 10 '.', 11 '+', 12 '-'. */
	static BigDecimal decimal(byte[] bs, int scale) throws SQLException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bs.length * 2; i++) {
			int n = i % 2 == 0 ? bs[i / 2] & 0x0F : (bs[i / 2] >>> 4) & 0x0F;
			if (n >= 10 && n <= 12)
				sb.append(".+-".charAt(n - 10));
			else
				sb.append(n);
		}
		String s = sb.toString();
		// drop a filler nibble in front, and anything after a later sign or a second dot
		if (s.startsWith("0"))
			s = s.substring(1);
		// Examples: "+12+3" is cut to "+12", and "1.5.0" is cut to "1.5" by the dot check below.
		if (s.indexOf("-", 1) != -1)
			s = s.substring(0, s.indexOf("-", 1));
		if (s.indexOf("+", 1) != -1)
			s = s.substring(0, s.indexOf("+", 1));
		int dot = s.indexOf(".");
		if (s.indexOf(".", dot + 1) != -1)
			s = s.substring(0, s.indexOf(".", dot + 1));
		try {
			// Rounds half-up to the column scale: "1.25" at scale 1 gives 1.3; text that still
			// does not parse throws 6018.
			return new BigDecimal(s).setScale(scale, BigDecimal.ROUND_HALF_UP);
		} catch (NumberFormatException e) {
			DBError.throwSQLException(6018);
		}
		return null;
	}

	public String getString(int index) throws SQLException {
		byte[] bs = value(index);
		if (bs == null)
			return null;
		// BOOLEAN is tested here before the numeric branch, so it reads as "true" or "false" and
		// not as a number.
		switch (type(index)) {
		case Types.BOOLEAN:
			return String.valueOf(getBoolean(index));
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.BLOB:
			// Binary values come through getBytes, so max_field_size applies, and are decoded with
			// the platform default charset.
			return new String(getBytes(index));
		case Types.LONGVARCHAR:
		case Types.CLOB: {
			Clob c = getClob(index);
			return c.getSubString(1, (int) c.length());
		}
		case Types.DATE:
			return String.valueOf(getDate(index));
		case Types.TIME:
			// TIME is formatted directly from its bytes rather than through getTime.
			return new DmdbDateTime(bs).getTimeInString();
		case Types.TIMESTAMP:
			return String.valueOf(getTimestamp(index));
		case Types.JAVA_OBJECT:
			return String.valueOf(getObject(index));
		}
		// Numeric columns print their decoded value: a DECIMAL with scale 2 holding 1.5 prints
		// "1.50".
		if (numeric(type(index)))
			return String.valueOf(number(index, false));
		// Any other type is its bytes decoded with the platform default charset.
		return new String(bs);
	}

	public boolean getBoolean(int index) throws SQLException {
		if (value(index) == null)
			return false;
		if (!numeric(type(index))) {
			String s = getString(index);
			// Text is true when it starts with "T" or "t", or with "1" after trimming: "true" and
			// " 1" are true, "Yes" and "0" are false.
			return s.startsWith("T") || s.startsWith("t") || s.trim().startsWith("1");
		}
		Number n = number(index, false);
		// a decimal is narrowed to a byte first, as in DmdbCallableStatement
		if (n instanceof BigDecimal)
			return n.byteValue() > 0;
		// Only positive values are true, so -1 gives false.
		return n.doubleValue() > 0;
	}

	public byte getByte(int index) throws SQLException {
		Number n = number(index, false);
		// Narrowing follows Number's conversions: an INTEGER holding 300 gives byte 44.
		return n == null ? 0 : n.byteValue();
	}

	public short getShort(int index) throws SQLException {
		Number n = number(index, false);
		return n == null ? 0 : n.shortValue();
	}

	public int getInt(int index) throws SQLException {
		Number n = number(index, false);
		return n == null ? 0 : n.intValue();
	}

	public long getLong(int index) throws SQLException {
		Number n = number(index, false);
		return n == null ? 0 : n.longValue();
	}

	public float getFloat(int index) throws SQLException {
		Number n = number(index, false);
		return n == null ? 0 : n.floatValue();
	}

	public double getDouble(int index) throws SQLException {
		Number n = number(index, false);
		return n == null ? 0 : n.doubleValue();
	}

	public BigDecimal getBigDecimal(int index) throws SQLException {
		Number n = number(index, true);
		if (n == null || n instanceof BigDecimal)
			return (BigDecimal) n;
		// Other numeric types are widened through their double value, so a REAL 0.1f becomes
		// 0.100000001490116119384765625.
		return new BigDecimal(n.doubleValue());
	}

	public BigDecimal getBigDecimal(int index, int scale) throws SQLException {
		BigDecimal bd = getBigDecimal(index);
		// Rounds half-up to the requested scale after getBigDecimal's own conversion.
		return bd == null ? null : bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	public byte[] getBytes(int index) throws SQLException {
		byte[] bs = value(index);
		if (bs == null)
			return null;
		// BLOB and TEXT columns are read in full from their LOB object rather than taken from the
		// cached bytes.
		if (cols[index - 1].getCType() == DmdbType.DATA_BLOB) {
			Blob b = getBlob(index);
			bs = b.getBytes(1, (int) b.length());
		} else if (cols[index - 1].getCType() == DmdbType.DATA_TEXT)
			bs = getString(index).getBytes();
		// the statement's max field size cuts every value
		int max = statement.max_field_size;
		if (max > 0 && bs.length > max) {
			// Example: with max_field_size 4, a 10-byte value returns its first 4 bytes.
			byte[] buf = new byte[max];
			System.arraycopy(bs, 0, buf, 0, max);
			return buf;
		}
		return bs;
	}

	// A date, time or timestamp column converts through DmdbDateTime, which keeps a Date at
	// midnight and a Time on 1970-01-01; other types are parsed from their string form.
	public Date getDate(int index) throws SQLException {
		byte[] bs = value(index);
		if (bs == null)
			return null;
		// A TIME column is not decoded here; it goes through its string form and getDateByString,
		// and any failure there gives 6013.
		if (type(index) == Types.DATE || type(index) == Types.TIMESTAMP)
			return new DmdbDateTime(bs).getDate();
		try {
			return DmdbDateTime.getDateByString(getString(index));
		} catch (Exception e) {
			DBError.throwSQLException(6013);
		}
		return null;
	}

	public Time getTime(int index) throws SQLException {
		byte[] bs = value(index);
		if (bs == null)
			return null;
		// A DATE column goes through its string form and Time.valueOf; any failure gives 6014.
		if (type(index) == Types.TIME || type(index) == Types.TIMESTAMP)
			return new DmdbDateTime(bs).getTime();
		try {
			return Time.valueOf(getString(index));
		} catch (Exception e) {
			DBError.throwSQLException(6014);
		}
		return null;
	}

	public Timestamp getTimestamp(int index) throws SQLException {
		byte[] bs = value(index);
		if (bs == null)
			return null;
		// Every date-time type is decoded from its bytes; other types are parsed from their text,
		// with 6015 on failure.
		if (type(index) == Types.DATE || type(index) == Types.TIME || type(index) == Types.TIMESTAMP)
			return new DmdbDateTime(bs).getTimestamp();
		try {
			return DmdbDateTime.getTimestampByString(getString(index));
		} catch (Exception e) {
			DBError.throwSQLException(6015);
		}
		return null;
	}

	// As in DmdbCallableStatement, the Calendar does not change the value read.
	public Date getDate(int index, Calendar cal) throws SQLException {
		return getDate(index);
	}

	public Time getTime(int index, Calendar cal) throws SQLException {
		return getTime(index);
	}

	public Timestamp getTimestamp(int index, Calendar cal) throws SQLException {
		return getTimestamp(index);
	}

	public Object getObject(int index) throws SQLException {
		byte[] bs = value(index);
		if (bs == null)
			return null;
		// The column's JDBC type picks the Java class returned.
		DmdbColumn c = cols[index - 1];
		switch (c.getJdbcSqlType()) {
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.valueOf(getBoolean(index));
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			// TINYINT and SMALLINT are widened to Integer.
			return Integer.valueOf(getInt(index));
		case Types.BIGINT:
			return Long.valueOf(getLong(index));
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
			return getString(index);
		case Types.NUMERIC:
		case Types.DECIMAL:
			return getBigDecimal(index);
		case Types.REAL:
			return Float.valueOf(getFloat(index));
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(getDouble(index));
		case Types.DATE:
			return getDate(index);
		case Types.TIME:
			return getTime(index);
		case Types.TIMESTAMP:
			return getTimestamp(index);
		case Types.BLOB:
			return getBlob(index);
		case Types.CLOB:
			return getClob(index);
		case Types.JAVA_OBJECT:
			// the column scale is the packed interval type-prec
			if (c.getCType() == DmdbType.DATA_INTERVAL_DT)
				return new DmdbIntervalDT(bs, DmdbType.getIntervalLoadPrec(c.getScale()), DmdbType.getIntervalScale(c.getScale()));
			if (c.getCType() == DmdbType.DATA_INTERVAL_YM)
				return new DmdbIntervalYM(bs, DmdbType.getIntervalLoadPrec(c.getScale()));
		}
		// Binary types and any other type come back as getBytes, so max_field_size applies.
		return getBytes(index);
	}

	public Blob getBlob(int index) throws SQLException {
		if (value(index) == null)
			return null;
		// Each call builds a new DmdbBlob over the statement and the 1-based column; NULL gives
		// null.
		return new DmdbBlob(statement, index);
	}

	public Clob getClob(int index) throws SQLException {
		if (value(index) == null)
			return null;
		return new DmdbClob(statement, index);
	}

	public InputStream getBinaryStream(int index) throws SQLException {
		if (value(index) == null)
			return null;
		// Only BLOB columns stream from the LOB; other columns stream a copy of getBytes.
		if (cols[index - 1].getCType() == DmdbType.DATA_BLOB)
			return getBlob(index).getBinaryStream();
		return new ByteArrayInputStream(getBytes(index));
	}

	public InputStream getAsciiStream(int index) throws SQLException {
		if (value(index) == null)
			return null;
		// The text is encoded with the platform default charset; there is no conversion to ASCII.
		return new ByteArrayInputStream(getString(index).getBytes());
	}

	public Reader getCharacterStream(int index) throws SQLException {
		if (value(index) == null)
			return null;
		// TEXT columns read from the CLOB; other columns read getString's text.
		if (cols[index - 1].getCType() == DmdbType.DATA_TEXT)
			return getClob(index).getCharacterStream();
		return new StringReader(getString(index));
	}

	public String getString(String name) throws SQLException {
		// Each name-based getter resolves the column with findColumn, so an unknown name throws
		// 6017 first.
		return getString(findColumn(name));
	}

	public boolean getBoolean(String name) throws SQLException {
		return getBoolean(findColumn(name));
	}

	public byte getByte(String name) throws SQLException {
		return getByte(findColumn(name));
	}

	public short getShort(String name) throws SQLException {
		return getShort(findColumn(name));
	}

	public int getInt(String name) throws SQLException {
		return getInt(findColumn(name));
	}

	public long getLong(String name) throws SQLException {
		return getLong(findColumn(name));
	}

	public float getFloat(String name) throws SQLException {
		return getFloat(findColumn(name));
	}

	public double getDouble(String name) throws SQLException {
		return getDouble(findColumn(name));
	}

	public BigDecimal getBigDecimal(String name) throws SQLException {
		return getBigDecimal(findColumn(name));
	}

	public BigDecimal getBigDecimal(String name, int scale) throws SQLException {
		return getBigDecimal(findColumn(name), scale);
	}

	public byte[] getBytes(String name) throws SQLException {
		return getBytes(findColumn(name));
	}

	public Date getDate(String name) throws SQLException {
		return getDate(findColumn(name));
	}

	public Date getDate(String name, Calendar cal) throws SQLException {
		return getDate(findColumn(name), cal);
	}

	public Time getTime(String name) throws SQLException {
		return getTime(findColumn(name));
	}

	public Time getTime(String name, Calendar cal) throws SQLException {
		return getTime(findColumn(name), cal);
	}

	public Timestamp getTimestamp(String name) throws SQLException {
		return getTimestamp(findColumn(name));
	}

	public Timestamp getTimestamp(String name, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(name), cal);
	}

	public Object getObject(String name) throws SQLException {
		return getObject(findColumn(name));
	}

	public Blob getBlob(String name) throws SQLException {
		return getBlob(findColumn(name));
	}

	public Clob getClob(String name) throws SQLException {
		return getClob(findColumn(name));
	}

	public InputStream getBinaryStream(String name) throws SQLException {
		return getBinaryStream(findColumn(name));
	}

	public InputStream getAsciiStream(String name) throws SQLException {
		return getAsciiStream(findColumn(name));
	}

	public Reader getCharacterStream(String name) throws SQLException {
		return getCharacterStream(findColumn(name));
	}

	public InputStream getUnicodeStream(String name) throws SQLException {
		return getUnicodeStream(findColumn(name));
	}

	/**
	 * This and the remaining getters, through unwrap, throw the driver's unsupported-feature
	 * exception.
	 */
	public InputStream getUnicodeStream(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Object getObject(String name, Map<String, Class<?>> x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Object getObject(int index, Map<String, Class<?>> x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public <T> T getObject(String name, Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public <T> T getObject(int index, Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Array getArray(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Array getArray(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Reader getNCharacterStream(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Reader getNCharacterStream(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public NClob getNClob(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public NClob getNClob(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getNString(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getNString(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Ref getRef(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Ref getRef(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public RowId getRowId(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public RowId getRowId(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public SQLXML getSQLXML(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public SQLXML getSQLXML(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public URL getURL(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public URL getURL(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public <T> T unwrap(Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	// ---------------------------------------------------------------- updates

	void checkUpdatable() throws SQLException {
		checkClosed();
		// Throws 6028 unless updates were requested and the server marked the result updatable.
		if (getConcurrency() != CONCUR_UPDATABLE)
			DBError.throwSQLException(6028);
	}

	void update(int index, Object x) throws SQLException {
		checkUpdatable();
		checkIndex(index);
		// The arrays are created on the first update after a move or reset; setting a column twice
		// keeps the last value.
		if (updates == null) {
			updates = new Object[cols.length];
			updated = new boolean[cols.length];
		}
		updates[index - 1] = x;
		updated[index - 1] = true;
	}

	static String quote(String name) {
		// Wraps the name in double quotes and doubles any quote inside it: a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** The base table of the (single-table) result. */
	String table() {
		// Column 0's base table stands for the whole result; the name is schema-qualified only
		// when the schema is non-empty.
		String schema = cols[0].getBaseSchema();
		String table = quote(cols[0].getBaseTable());
		return schema == null || schema.length() == 0 ? table : quote(schema) + "." + table;
	}

	/**
	 * Runs sql on the statement's connection with the pending values as its parameters. The
	 * server takes the current row for WHERE CURRENT OF from getCurrentRowNum.
	 */
	void run(String sql, boolean bind) throws SQLException {
		PreparedStatement ps = statement.connection.prepareStatement(sql);
		try {
			// k numbers the markers in column order over updated columns only, the same order in
			// which updateRow and insertRow write them.
			for (int i = 0, k = 1; bind && i < cols.length; i++) {
				if (!updated[i])
					continue;
				// A pending null is sent as NULL with the column's JDBC type.
				if (updates[i] == null)
					ps.setNull(k++, cols[i].getJdbcSqlType());
				else
					ps.setObject(k++, updates[i]);
			}
			ps.executeUpdate();
		} finally {
			// The helper statement is closed whether or not the statement fails.
			ps.close();
		}
		// Reached only on success; after a failure the pending values stay for another try.
		updates = null;
	}

	void checkRow() throws SQLException {
		// Throws 6020 when on the insert row or not on a row.
		if (onInsertRow || curRow < 0 || curRow >= rowCount)
			DBError.throwSQLException(6020);
	}

	public void updateRow() throws SQLException {
		checkUpdatable();
		checkRow();
		// With no pending values nothing is sent.
		if (updates == null)
			return;
		// Example: with B and C updated on base table T, the text is UPDATE "T" SET "B" = ?, "C" =
		// ? WHERE CURRENT OF followed by the statement's cursor name, appended as it is.
		StringBuffer sql = new StringBuffer("UPDATE ").append(table()).append(" SET ");
		for (int i = 0, n = 0; i < cols.length; i++) {
			if (updated[i])
				sql.append(n++ > 0 ? ", " : "").append(quote(cols[i].getBaseColumn())).append(" = ?");
		}
		run(sql.append(" WHERE CURRENT OF ").append(statement.cursorName).toString(), true);
	}

	public void deleteRow() throws SQLException {
		checkUpdatable();
		checkRow();
		// With bind false the loop in run stops before reading updated, which may be null here.
		run("DELETE FROM " + table() + " WHERE CURRENT OF " + statement.cursorName, false);
	}

	public void insertRow() throws SQLException {
		checkUpdatable();
		// Only valid after moveToInsertRow; otherwise 6026.
		if (!onInsertRow)
			DBError.throwSQLException(6026);
		if (updates == null)
			return;
		StringBuffer names = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		// Example: with A and C set, names is "A", "C" and marks is ?, ?; marks being empty marks
		// the first column.
		for (int i = 0; i < cols.length; i++) {
			if (!updated[i])
				continue;
			names.append(marks.length() > 0 ? ", " : "").append(quote(cols[i].getBaseColumn()));
			marks.append(marks.length() > 0 ? ", ?" : "?");
		}
		run("INSERT INTO " + table() + " (" + names + ") VALUES (" + marks + ")", true);
	}

	public void moveToInsertRow() throws SQLException {
		checkUpdatable();
		// curRow is kept, so moveToCurrentRow returns to the same row without fetching.
		onInsertRow = true;
		updates = null;
	}

	public void moveToCurrentRow() throws SQLException {
		checkUpdatable();
		onInsertRow = false;
		updates = null;
	}

	public void cancelRowUpdates() throws SQLException {
		checkUpdatable();
		// Drops pending values without moving the cursor or leaving the insert row.
		updates = null;
	}

	/**
	 * Always throws the unsupported-feature exception.
	 */
	public void refreshRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	// changes made through this result set are not seen in it
	public boolean rowDeleted() throws SQLException {
		checkClosed();
		return false;
	}

	public boolean rowInserted() throws SQLException {
		checkClosed();
		return false;
	}

	public boolean rowUpdated() throws SQLException {
		checkClosed();
		return false;
	}

	/**
	 * Reads one byte at a time until length bytes or the end of the stream; a negative length
	 * reads to the end and a null stream gives null.
	 */
	static byte[] readBytes(InputStream in, long length) throws SQLException {
		if (in == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int b;
			while ((length < 0 || out.size() < length) && (b = in.read()) != -1)
				out.write(b);
		} catch (IOException e) {
			DBError.throwSQLException(e.getMessage());
		}
		return out.toByteArray();
	}

	/**
	 * Reads one char at a time with the same length and null rules as readBytes.
	 */
	static String readChars(Reader in, long length) throws SQLException {
		if (in == null)
			return null;
		StringBuffer sb = new StringBuffer();
		try {
			int c;
			while ((length < 0 || sb.length() < length) && (c = in.read()) != -1)
				sb.append((char) c);
		} catch (IOException e) {
			DBError.throwSQLException(e.getMessage());
		}
		return sb.toString();
	}

	/**
	 * Stored as a pending null, which run sends with setNull.
	 */
	public void updateNull(int index) throws SQLException {
		update(index, null);
	}

	public void updateBoolean(int index, boolean x) throws SQLException {
		update(index, Boolean.valueOf(x));
	}

	public void updateByte(int index, byte x) throws SQLException {
		update(index, Byte.valueOf(x));
	}

	public void updateShort(int index, short x) throws SQLException {
		update(index, Short.valueOf(x));
	}

	public void updateInt(int index, int x) throws SQLException {
		update(index, Integer.valueOf(x));
	}

	public void updateLong(int index, long x) throws SQLException {
		update(index, Long.valueOf(x));
	}

	public void updateFloat(int index, float x) throws SQLException {
		update(index, Float.valueOf(x));
	}

	public void updateDouble(int index, double x) throws SQLException {
		update(index, Double.valueOf(x));
	}

	public void updateBigDecimal(int index, BigDecimal x) throws SQLException {
		update(index, x);
	}

	public void updateString(int index, String x) throws SQLException {
		update(index, x);
	}

	public void updateBytes(int index, byte[] x) throws SQLException {
		update(index, x);
	}

	public void updateDate(int index, Date x) throws SQLException {
		update(index, x);
	}

	public void updateTime(int index, Time x) throws SQLException {
		update(index, x);
	}

	public void updateTimestamp(int index, Timestamp x) throws SQLException {
		update(index, x);
	}

	public void updateObject(int index, Object x) throws SQLException {
		update(index, x);
	}

	/**
	 * scaleOrLength is not used; the value is stored as given.
	 */
	public void updateObject(int index, Object x, int scaleOrLength) throws SQLException {
		update(index, x);
	}

	public void updateAsciiStream(int index, InputStream x, long length) throws SQLException {
		byte[] bs = readBytes(x, length);
		// The bytes are decoded as US-ASCII, so any byte above 127 becomes the replacement
		// character.
		update(index, bs == null ? null : new String(bs, java.nio.charset.StandardCharsets.US_ASCII));
	}

	public void updateAsciiStream(int index, InputStream x, int length) throws SQLException {
		updateAsciiStream(index, x, (long) length);
	}

	public void updateAsciiStream(int index, InputStream x) throws SQLException {
		updateAsciiStream(index, x, -1L);
	}

	public void updateBinaryStream(int index, InputStream x, long length) throws SQLException {
		update(index, readBytes(x, length));
	}

	public void updateBinaryStream(int index, InputStream x, int length) throws SQLException {
		updateBinaryStream(index, x, (long) length);
	}

	public void updateBinaryStream(int index, InputStream x) throws SQLException {
		updateBinaryStream(index, x, -1L);
	}

	public void updateCharacterStream(int index, Reader reader, long length) throws SQLException {
		update(index, readChars(reader, length));
	}

	public void updateCharacterStream(int index, Reader reader, int length) throws SQLException {
		updateCharacterStream(index, reader, (long) length);
	}

	public void updateCharacterStream(int index, Reader reader) throws SQLException {
		updateCharacterStream(index, reader, -1L);
	}

	public void updateBlob(int index, Blob x) throws SQLException {
		// The whole Blob is read into bytes now; a null Blob is stored as a pending null.
		update(index, x == null ? null : x.getBytes(1, (int) x.length()));
	}

	public void updateBlob(int index, InputStream x, long length) throws SQLException {
		updateBinaryStream(index, x, length);
	}

	public void updateBlob(int index, InputStream x) throws SQLException {
		updateBinaryStream(index, x, -1L);
	}

	public void updateClob(int index, Clob x) throws SQLException {
		// The whole Clob text is read now; a null Clob is stored as a pending null.
		update(index, x == null ? null : x.getSubString(1, (int) x.length()));
	}

	public void updateClob(int index, Reader reader, long length) throws SQLException {
		updateCharacterStream(index, reader, length);
	}

	public void updateClob(int index, Reader reader) throws SQLException {
		updateCharacterStream(index, reader, -1L);
	}

	public void updateNull(String name) throws SQLException {
		// Each name-based update resolves the column with findColumn, so an unknown name throws
		// 6017 before anything is stored.
		updateNull(findColumn(name));
	}

	public void updateBoolean(String name, boolean x) throws SQLException {
		updateBoolean(findColumn(name), x);
	}

	public void updateByte(String name, byte x) throws SQLException {
		updateByte(findColumn(name), x);
	}

	public void updateShort(String name, short x) throws SQLException {
		updateShort(findColumn(name), x);
	}

	public void updateInt(String name, int x) throws SQLException {
		updateInt(findColumn(name), x);
	}

	public void updateLong(String name, long x) throws SQLException {
		updateLong(findColumn(name), x);
	}

	public void updateFloat(String name, float x) throws SQLException {
		updateFloat(findColumn(name), x);
	}

	public void updateDouble(String name, double x) throws SQLException {
		updateDouble(findColumn(name), x);
	}

	public void updateBigDecimal(String name, BigDecimal x) throws SQLException {
		updateBigDecimal(findColumn(name), x);
	}

	public void updateString(String name, String x) throws SQLException {
		updateString(findColumn(name), x);
	}

	public void updateBytes(String name, byte[] x) throws SQLException {
		updateBytes(findColumn(name), x);
	}

	public void updateDate(String name, Date x) throws SQLException {
		updateDate(findColumn(name), x);
	}

	public void updateTime(String name, Time x) throws SQLException {
		updateTime(findColumn(name), x);
	}

	public void updateTimestamp(String name, Timestamp x) throws SQLException {
		updateTimestamp(findColumn(name), x);
	}

	public void updateObject(String name, Object x) throws SQLException {
		updateObject(findColumn(name), x);
	}

	public void updateObject(String name, Object x, int scaleOrLength) throws SQLException {
		updateObject(findColumn(name), x, scaleOrLength);
	}

	public void updateAsciiStream(String name, InputStream x, long length) throws SQLException {
		updateAsciiStream(findColumn(name), x, length);
	}

	public void updateAsciiStream(String name, InputStream x, int length) throws SQLException {
		updateAsciiStream(findColumn(name), x, length);
	}

	public void updateAsciiStream(String name, InputStream x) throws SQLException {
		updateAsciiStream(findColumn(name), x);
	}

	public void updateBinaryStream(String name, InputStream x, long length) throws SQLException {
		updateBinaryStream(findColumn(name), x, length);
	}

	public void updateBinaryStream(String name, InputStream x, int length) throws SQLException {
		updateBinaryStream(findColumn(name), x, length);
	}

	public void updateBinaryStream(String name, InputStream x) throws SQLException {
		updateBinaryStream(findColumn(name), x);
	}

	public void updateCharacterStream(String name, Reader reader, long length) throws SQLException {
		updateCharacterStream(findColumn(name), reader, length);
	}

	public void updateCharacterStream(String name, Reader reader, int length) throws SQLException {
		updateCharacterStream(findColumn(name), reader, length);
	}

	public void updateCharacterStream(String name, Reader reader) throws SQLException {
		updateCharacterStream(findColumn(name), reader);
	}

	public void updateBlob(String name, Blob x) throws SQLException {
		updateBlob(findColumn(name), x);
	}

	public void updateBlob(String name, InputStream x, long length) throws SQLException {
		updateBlob(findColumn(name), x, length);
	}

	public void updateBlob(String name, InputStream x) throws SQLException {
		updateBlob(findColumn(name), x);
	}

	public void updateClob(String name, Clob x) throws SQLException {
		updateClob(findColumn(name), x);
	}

	public void updateClob(String name, Reader reader, long length) throws SQLException {
		updateClob(findColumn(name), reader, length);
	}

	public void updateClob(String name, Reader reader) throws SQLException {
		updateClob(findColumn(name), reader);
	}

	/**
	 * This and the remaining update methods throw the driver's unsupported-feature exception.
	 */
	public void updateArray(String name, Array x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateArray(int index, Array x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateRef(String name, Ref x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateRef(int index, Ref x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateRowId(String name, RowId x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateRowId(int index, RowId x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateSQLXML(String name, SQLXML x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateSQLXML(int index, SQLXML x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNString(String name, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNString(int index, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(String name, NClob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(int index, NClob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}
}
