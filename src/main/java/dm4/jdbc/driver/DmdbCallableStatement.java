/*
 * Reads and writes the parameters of a stored-procedure call for this driver, adding
 * callable-statement behaviour on top of the prepared-statement class it extends. At construction
 * the parameter descriptions are loaded once into params, and every getter works against that
 * array. A getter takes the input bytes or the output bytes depending on the parameter's in/out
 * type, records nullness in wasNullFlag, and then decodes according to the parameter's JDBC type.
 * Each type's raw bytes are decoded in one getter, and the other getters convert by calling that
 * one. getObject instead dispatches on the type recorded by registerOutParameter, so that call
 * must come first. Methods taking a parameter name resolve it with findParamIndex and then
 * delegate to the index-based method.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Convertion;
import dm4.sql.DmdbDateTime;
import dm4.sql.DmdbIntervalDT;
import dm4.sql.DmdbIntervalYM;
import dm4.sql.DmdbTime;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLXML;

/**
 * Parameter indexes are 1-based throughout, as JDBC requires, and map to params[parameterIndex -
 * 1]; only the registerOutParameter(int, ...) overloads compare the index with the parameter
 * count, so other callers must pass a value in 1..count themselves.
 */
public class DmdbCallableStatement extends DmdbPreparedStatement implements dm4.jdbc.DmdbCallableStatement {

	String sql = null;

	DmdbConnection conn;

	/**
	 * One descriptor per procedure parameter, in declaration order, shared by every getter,
	 * register call and findParamIndex; it holds the in/out kind, the input and output bytes with
	 * their null flags, the JDBC and C types, precision, scale, name and any registered type and
	 * scale.
	 */
	DmdbField params[] = null;

	/**
	 * Holds the nullness of the parameter most recently read by any getter and is returned by
	 * wasNull; nested getter calls on the same index set it again to the same value, so it stays
	 * correct after conversions.
	 */
	boolean wasNullFlag;

	/**
	 * The parameter array is read after super(...) returns because it comes from the inherited
	 * dbInfo, which the superclass constructor prepares from the SQL text.
	 */
	DmdbCallableStatement(DmdbConnection conn, String sql) throws SQLException {
		super(conn, sql);
		this.conn = conn;
		this.sql = sql;
		params = dbInfo.getParamsInfo();
	}

	/**
	 * Same setup as the two-argument constructor, with the result-set type, concurrency and
	 * holdability passed through to the superclass.
	 */
	DmdbCallableStatement(DmdbConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		super(conn, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		this.conn = conn;
		this.sql = sql;
		params = dbInfo.getParamsInfo();
	}

	/**
	 * Rejects an index below 1 or above the parameter count with error 6010 before recording the
	 * type; the recorded type is what getObject later dispatches on.
	 */
	public synchronized void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		int pCount = dbInfo.getParameterCount();
		if (parameterIndex < 1 || parameterIndex > pCount) {
			DBError.throwSQLException(6010);
		}
		params[parameterIndex - 1].setRegisterParamType(sqlType);
	}

	public synchronized void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		
		// Delegating first means a bad index reports 6010 before the scale is checked, and the
		// type is already recorded by the time a negative scale raises 6049.
		registerOutParameter(parameterIndex, sqlType);
		
		if (scale < 0) {
			DBError.throwSQLException(6049);
		}
		
		params[parameterIndex - 1].setRegisterParamType(sqlType);
		// The recorded scale is applied later by getBigDecimal(int), which rounds half-up to it;
		// for example, 2.345 registered with scale 2 reads back as 2.35.
		params[parameterIndex - 1].setRegisterParamScale(scale);

	}

	/**
	 * Meaningful only after a getter has run; it reports the null state of the last parameter
	 * read, not of any particular index.
	 */
	public boolean wasNull() throws SQLException {
		return wasNullFlag;
	}

	/**
	 * Returns null for SQL NULL. Otherwise it formats the value by calling the typed getter for
	 * numeric, date and timestamp types, so text such as "12" for an INTEGER comes from getInt and
	 * String.valueOf.
	 */
	public String getString(int parameterIndex) throws SQLException {
		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}
		if (wasNullFlag) {
			return null;
		}

		String returnStr = null;
		int jdbcsqltype = params[parameterIndex - 1].getJdbcSqlType();

		switch (jdbcsqltype) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
			// BIT and TINYINT are shown as their signed byte value, so a stored byte of 1 gives
			// "1", not "true".
			returnStr = String.valueOf(getByte(parameterIndex));
			break;
		case java.sql.Types.BIGINT:
			returnStr = String.valueOf(getLong(parameterIndex));
			break;
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.BINARY:
		case java.sql.Types.LONGVARCHAR:
			// Binary and LONGVARCHAR go through getBytes so that the inline LOB header is removed
			// and the maximum field size applies; the bytes are then decoded with the platform
			// default charset.
			bs = getBytes(parameterIndex);
			returnStr = new String(bs);
			break;
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			returnStr = String.valueOf(getBigDecimal(parameterIndex));
			break;
		case java.sql.Types.INTEGER:
			returnStr = String.valueOf(getInt(parameterIndex));
			break;
		case java.sql.Types.SMALLINT:
			returnStr = String.valueOf(getShort(parameterIndex));
			break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			returnStr = String.valueOf(getDouble(parameterIndex));
			break;
		case java.sql.Types.REAL:
			returnStr = String.valueOf(getFloat(parameterIndex));
			break;
		case java.sql.Types.BOOLEAN:
			returnStr = String.valueOf(getBoolean(parameterIndex));
			break;
		case java.sql.Types.DATE:
			returnStr = String.valueOf(getDate(parameterIndex));
			break;
		case java.sql.Types.TIME: {
			// TIME is formatted straight from the raw bytes through DmdbDateTime, not through
			// getTime.
			DmdbDateTime dt = new DmdbDateTime(bs);
			returnStr = dt.getTimeInString();
			break;
		}
		case java.sql.Types.TIMESTAMP:
			returnStr = String.valueOf(getTimestamp(parameterIndex));
			break;
		default:
			// Character types and any type not listed land here, taking the stored bytes as text
			// in the default charset.
			returnStr = new String(bs);
			break;
		}
		return returnStr;
	}

	/**
	 * SQL NULL gives false, with wasNull reporting true. Numeric types are true only when strictly
	 * positive, so -1 and 0 both give false.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
		}
		if (wasNullFlag) {
			return false;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		boolean ret = false;
		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BOOLEAN:
			ret = getByte(parameterIndex) > 0;
			break;
		case java.sql.Types.BIGINT:
			ret = getLong(parameterIndex) > 0;
			break;
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			ret = getBigDecimal(parameterIndex).signum() > 0;
			break;
		case java.sql.Types.INTEGER:
			ret = getInt(parameterIndex) > 0;
			break;
		case java.sql.Types.SMALLINT:
			ret = getShort(parameterIndex) > 0;
			break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			ret = (getDouble(parameterIndex) > 0);
			break;
		case java.sql.Types.REAL:
			ret = getFloat(parameterIndex) > 0;
			break;
		// Text is true when it starts with 'T' or 't', or when its trimmed form starts with '1':
		// "true" and " 1" give true, "yes" and " true" give false because leading blanks are
		// trimmed only for the '1' test.
		default: {
			String str = getString(parameterIndex);
			if (str == null) {
				ret = false;
			} else {
				ret = str.startsWith("T") || str.startsWith("t") || str.trim().startsWith("1");
			}
		}
			break;

		}
		return ret;

	}

	/**
	 * SQL NULL gives 0. BIT, TINYINT and BOOLEAN are decoded here from the first stored byte, and
	 * the other getters reach those types through this method.
	 */
	public byte getByte(int parameterIndex) throws SQLException {

		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return 0;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		byte ret = 0;

		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BOOLEAN:
			ret = bs[0];
			break;
		case java.sql.Types.BIGINT:
			// Wider integer types are narrowed by a Java cast, which keeps the low eight bits: an
			// INTEGER of 300 reads back as 44.
			ret = (byte) getLong(parameterIndex);
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			ret = getBigDecimal(parameterIndex).byteValue();
			break;
		case java.sql.Types.INTEGER:
			ret = (byte) getInt(parameterIndex);
			break;
		case java.sql.Types.SMALLINT:
			ret = (byte) getShort(parameterIndex);
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			ret = (byte) getDouble(parameterIndex);
			break;
		case java.sql.Types.REAL:
			ret = (byte) getFloat(parameterIndex);
			break;
		default: {
			String str = getString(parameterIndex);
			try {
				// Text is parsed as a double and then truncated, so "12.9" gives 12; text that
				// does not parse raises error 6012.
				ret = (Double.valueOf(str)).byteValue();
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6012);
			}

		}
			break;
		}
		return ret;

	}

	/**
	 * SMALLINT bytes are decoded here with Convertion.twoByteToShort; other types convert through
	 * their own getters and are narrowed by casts.
	 */
	public short getShort(int parameterIndex) throws SQLException {
		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return 0;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		short ret = 0;
		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BOOLEAN:
			ret = ((short) getByte(parameterIndex));
			break;
		case java.sql.Types.BIGINT:
			ret = (short) getLong(parameterIndex);
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			ret = getBigDecimal(parameterIndex).shortValue();
			break;
		case java.sql.Types.INTEGER:
			ret = ((short) getInt(parameterIndex));
			break;
		case java.sql.Types.SMALLINT:
			ret = Convertion.twoByteToShort(bs);
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			// The double is cast to int before short, so values wrap rather than saturate: 70000.5
			// becomes 70000 and then 4464.
			ret = ((short) (int) getDouble(parameterIndex));
			break;
		case java.sql.Types.REAL:
			ret = (short) getFloat(parameterIndex);
			break;
		default: {
			String str = getString(parameterIndex);
			try {
				ret = ((Double.valueOf(str)).shortValue());
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6012);
			}
		}
			break;
		}
		return ret;

	}

	/**
	 * INTEGER is decoded here from four bytes; narrower types widen without loss, and wider ones
	 * are cast.
	 */
	public int getInt(int parameterIndex) throws SQLException {
		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return 0;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		int ret = 0;
		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BOOLEAN:
			ret = getByte(parameterIndex);
			break;
		case java.sql.Types.BIGINT:
			// The cast keeps the low 32 bits, so a BIGINT of 4294967297 reads back as 1.
			ret = (int) getLong(parameterIndex);
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			ret = getBigDecimal(parameterIndex).intValue();
			break;
		case java.sql.Types.INTEGER:
			ret = Convertion.fourByteToInt(bs);
			break;
		case java.sql.Types.SMALLINT:
			ret = getShort(parameterIndex);
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			ret = ((int) getDouble(parameterIndex));
			break;
		case java.sql.Types.REAL:
			ret = (int) getFloat(parameterIndex);
			break;
		default: {
			String str = getString(parameterIndex);
			try {
				ret = ((Double.valueOf(str)).intValue());
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6012);
			}
		}
			break;
		}
		return ret;

	}

	/**
	 * BIGINT is decoded here from eight bytes with Convertion.eightByteToLong; the narrower
	 * integer types widen without loss.
	 */
	public long getLong(int parameterIndex) throws SQLException {
		byte bs[] = null;

		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return 0;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		long ret = 0;

		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BOOLEAN:
			ret = getByte(parameterIndex);
			break;
		case java.sql.Types.BIGINT:
			ret = Convertion.eightByteToLong(bs);
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			ret = getBigDecimal(parameterIndex).longValue();
			break;
		case java.sql.Types.INTEGER:
			ret = getInt(parameterIndex);
			break;
		case java.sql.Types.SMALLINT:
			ret = getShort(parameterIndex);
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			// Java's double-to-long cast saturates, so 1e19 gives Long.MAX_VALUE, and NaN gives 0.
			ret = ((long) getDouble(parameterIndex));
			break;
		case java.sql.Types.REAL:
			ret = (long) getFloat(parameterIndex);
			break;
		default: {
			String str = getString(parameterIndex);
			try {
				ret = ((Double.valueOf(str)).longValue());
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6012);
			}
		}
			break;
		}
		return ret;

	}

	/**
	 * REAL is decoded here, and so is FLOAT when its bytes are four or eight long; a FLOAT of any
	 * other length raises error 6012.
	 */
	public float getFloat(int parameterIndex) throws SQLException {
		byte bs[] = null;

		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return 0;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		float ret = 0;

		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BOOLEAN:
			ret = getByte(parameterIndex);
			break;
		case java.sql.Types.BIGINT:
			ret = (float) getLong(parameterIndex);
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			ret = getBigDecimal(parameterIndex).floatValue();
			break;
		case java.sql.Types.INTEGER:
			ret = getInt(parameterIndex);
			break;
		case java.sql.Types.SMALLINT:
			ret = getShort(parameterIndex);
			break;
		case java.sql.Types.FLOAT:
			// FLOAT values may be stored in 8 or 4 bytes
			if (bs.length == 8) {
				ret = (float) Double.longBitsToDouble(Convertion.eightByteToLong(bs));
			} else if (bs.length == 4) {
				ret = Float.intBitsToFloat(Convertion.fourByteToInt(bs));
			} else {
				DBError.throwSQLException(6012);
			}
			break;
		case java.sql.Types.REAL:
			// REAL is always read as four bytes holding float bits.
			ret = Float.intBitsToFloat(Convertion.fourByteToInt(bs));
			break;
		case java.sql.Types.DOUBLE:
			ret = (float) getDouble(parameterIndex);
			break;
		default: {
			String str = getString(parameterIndex);
			try {
				ret = ((Double.valueOf(str)).floatValue());
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6012);
			}
		}
			break;
		}
		return ret;

	}

	/**
	 * DOUBLE and FLOAT are decoded here; REAL is read through getFloat and widened.
	 */
	public double getDouble(int parameterIndex) throws SQLException {
		byte bs[] = null;

		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return 0;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		double ret = 0;

		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.BOOLEAN:
			ret = getByte(parameterIndex);
			break;
		case java.sql.Types.BIGINT:
			ret = getLong(parameterIndex);
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			ret = getBigDecimal(parameterIndex).doubleValue();
			break;
		case java.sql.Types.INTEGER:
			ret = getInt(parameterIndex);
			break;
		case java.sql.Types.SMALLINT:
			ret = getShort(parameterIndex);
			break;
		// Unlike getFloat, only a length of exactly 4 takes the float path; every other length is
		// read as an eight-byte double.
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			// FLOAT values may be stored in 8 or 4 bytes, as in getFloat
			if (bs.length == 4)
				ret = Float.intBitsToFloat(Convertion.fourByteToInt(bs));
			else
				ret = (Double.longBitsToDouble(Convertion.eightByteToLong(bs)));
			break;
		case java.sql.Types.REAL:
			ret = getFloat(parameterIndex);
			break;
		default: {
			String str = getString(parameterIndex);
			try {
				ret = ((Double.valueOf(str)).doubleValue());
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6012);
			}
		}
			break;
		}
		return ret;

	}
	
	/**
	 * Rounds half-up to the caller's scale; a value that readBigDecimal has already rounded to the
	 * column scale is rounded a second time here.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		
		BigDecimal bd = readBigDecimal(parameterIndex);
		if(wasNullFlag){
			return null;
		}
		// setScale can raise the scale as well as lower it, so 7.5 requested with scale 3 gives
		// 7.500.
		return bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
		
	}
	

	/**
	 * Returns null for SQL NULL. LONGVARBINARY and LONGVARCHAR carry a five-byte header, a flag
	 * byte followed by a four-byte length, and are unwrapped here; every other type returns the
	 * stored bytes as they are.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		byte data[] = null;

		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			data = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			data = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return null;
		}

		int len = data.length;
		int type = params[parameterIndex - 1].getJdbcSqlType();
		byte[] buf;
		switch (type) {

		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.LONGVARCHAR:
			// A header shorter than five bytes cannot hold the flag and the length, so it is
			// rejected with the driver's LOB length message.
			if (data.length < 5)
				DBError.throwSQLException((Const.res.getString("error.Lob.length")));

			// flag byte: bit 0 means the data is inline, bit 1 means a locator to fetch
			boolean realData = false;
			if ((data[0] & 0x01) == 0x01)
				realData = true;
			else if ((data[0] & 0x02) == 0x02)
				realData = false;
			// When the flag byte has neither bit set, realData stays false and the value is
			// fetched through the locator path.
			if (realData) {
				byte[] lenBytes = new byte[4];
				System.arraycopy(data, 1, lenBytes, 0, 4);
				// The stated length is capped by the bytes actually present: with nine bytes and a
				// stated length of 10, only the four bytes from offset 5 are copied.
				len = Math.min(data.length - 5, Convertion.fourByteToInt(lenBytes));
				buf = new byte[len];
				System.arraycopy(data, 5, buf, 0, len);
				data = buf;
			} else {
				// For a locator, the locator comes from Convertion.getMetaDataPointer and the same
				// four header bytes are used as the size to fetch, passed with 1 to getBlobData
				// over the statement's handle.
				byte lobLocator[] = Convertion.getMetaDataPointer(data);
				byte len_chunk[] = new byte[4];
				System.arraycopy(data, 1, len_chunk, 0, 4);
				int chunkSize = Convertion.fourByteToInt(len_chunk);
				data = m_csi.getBlobData(handle, true, lobLocator, 1, chunkSize);
			}
			break;
		default:
			break;
		}

		// A maximum field size of 0 or less means no limit; otherwise longer data is cut, so 150
		// bytes with a limit of 100 return the first 100.
		int maxFieldSize = getMaxFieldSize();
		if (maxFieldSize > 0 && (data.length > maxFieldSize)) {
			len = maxFieldSize;
			buf = new byte[len];
			System.arraycopy(data, 0, buf, 0, len);
			return buf;
		} else {
			return data;
		}
	}

	/**
	 * DATE decodes directly and TIMESTAMP keeps its millisecond instant inside a Date; other types
	 * are parsed from their text form, and a failed parse raises error 6013.
	 */
	public Date getDate(int parameterIndex) throws SQLException {
		byte bs[] = null;

		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return null;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		DmdbDateTime dt = new DmdbDateTime(bs);

		switch (type) {
		case java.sql.Types.DATE:

			return dt.getDate();

		case java.sql.Types.TIMESTAMP:

			// The Date is built from the full millisecond value, so the time-of-day of the
			// timestamp is kept in it.
			return (new Date(dt.getTimestamp().getTime()));

		default:
			try {
				// The text comes from getString, so, for example, a CHAR holding a date string is
				// parsed by DmdbDateTime.getDateByString.
				return DmdbDateTime.getDateByString(getString(parameterIndex));
			} catch (Exception ex) {
				DBError.throwSQLException(6013);
				return Date.valueOf("1900-01-01");
			}

		}

	}

	/**
	 * TIME decodes directly and TIMESTAMP keeps its instant; other types must have text in
	 * Time.valueOf's hh:mm:ss form, and anything else raises error 6014.
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return null;
		}

		if (wasNullFlag) {
			return null;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		DmdbDateTime dt = new DmdbDateTime(bs);
		switch (type) {
		case java.sql.Types.TIME:

			return dt.getTime();
		case java.sql.Types.TIMESTAMP:

			// The full millisecond value is kept, including the date part of the timestamp.
			return (new Time(dt.getTimestamp().getTime()));

		default:
			try {
				return Time.valueOf(getString(parameterIndex));
			} catch (Exception ex) {
				DBError.throwSQLException(6014);
				return Time.valueOf("00:00:00");
			}
		}
	}

	/**
	 * DATE and TIME are widened to a Timestamp with the same millisecond value; other types are
	 * parsed from text, and a failed parse raises error 6015.
	 */
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}
		if (wasNullFlag) {
			return null;
		}
		
		int type = params[parameterIndex - 1].getJdbcSqlType();
		DmdbDateTime dt = new DmdbDateTime(bs);
		switch (type) {
		case java.sql.Types.DATE:
			return new Timestamp((dt.getDate()).getTime());
		case java.sql.Types.TIME:
			return new Timestamp((dt.getTime()).getTime());
		case java.sql.Types.TIMESTAMP:

			return dt.getTimestamp();

		default:
			try {
				// Text parsing is done by DmdbDateTime.getTimestampByString on the value from
				// getString.
				return DmdbDateTime.getTimestampByString(getString(parameterIndex));
			} catch (Exception ex) {
				DBError.throwSQLException(6015);
				return Timestamp.valueOf("1900-01-01 00:00:00");
			}
		}
	}

	/**
	 * Unlike the typed getters, this one chooses the Java class from the registered type, not from
	 * the parameter's own type, and then reads the value through the matching typed getter.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
		}
		// The null check comes before the registration check, so a NULL parameter returns null
		// even when no type was registered.
		if (wasNullFlag) {
			return null;
		}
		// A non-null parameter with no registered type raises error 6048.
		if (!params[parameterIndex - 1].hasRegisterType()) {
			DBError.throwSQLException(6048);
		}
		int registedJdbcSqlType = params[parameterIndex - 1].getRegisterParamType();
		double d;

		switch (registedJdbcSqlType) {
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN: {
			boolean b = getBoolean(parameterIndex);
			return new Boolean(b);
		}
		case java.sql.Types.TINYINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT: {
			// TINYINT and SMALLINT are both returned as Integer.
			int i = getInt(parameterIndex);
			return new Integer(i);
		}
		case java.sql.Types.BIGINT: {
			long l = getLong(parameterIndex);
			return new Long(l);
		}
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.BINARY:
			return getBytes(parameterIndex);
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
			return getString(parameterIndex);
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			return getBigDecimal(parameterIndex);
		case java.sql.Types.FLOAT:
			// A registered FLOAT is a double-precision type, so it is returned as Double.
			d = getDouble(parameterIndex);
			return new Double(d);
		case java.sql.Types.REAL: {
			float f = getFloat(parameterIndex);
			return new Float(f);
		}
		case java.sql.Types.DOUBLE:
			d = getDouble(parameterIndex);
			return new Double(d);
		case java.sql.Types.DATE:
			return getDate(parameterIndex);

		case java.sql.Types.TIME:
			return getTime(parameterIndex);
		case java.sql.Types.TIMESTAMP:
			return getTimestamp(parameterIndex);
		// JAVA_OBJECT only chooses between the two interval readers by C type. Any other C type
		// falls through to raw bytes.
		case java.sql.Types.JAVA_OBJECT: {
			int dataType = params[parameterIndex - 1].getCType();
			if (dataType == DmdbType.DATA_INTERVAL_DT) {
				return getINTERVALDT(parameterIndex);
			}
			if (dataType == DmdbType.DATA_INTERVAL_YM) {
				return getINTERVALYM(parameterIndex);
			}
			break;
		}
		default:
			break;

		}
		// A registered type with no case of its own, and JAVA_OBJECT with any other C type, return
		// the raw bytes from getBytes.
		return getBytes(parameterIndex);

	}

	/**
	 * The result carries the column scale from readBigDecimal. When registerOutParameter supplied
	 * both a type and a scale, it is then rounded half-up to that scale as well.
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		BigDecimal bd = readBigDecimal(parameterIndex);
		if(wasNullFlag){
			return null;
		}else{
			// Both conditions are needed; registering with only a type keeps the column scale.
			if(params[parameterIndex - 1].hasRegisterType()&&params[parameterIndex - 1].hasRegisterScale()){
				int scale = params[parameterIndex - 1].getRegisterParamScale();
				return bd.setScale(scale,BigDecimal.ROUND_HALF_UP);
			}
			return bd;
		}

	}
	/**
	 * Shared by both getBigDecimal overloads, which read wasNullFlag afterwards to tell SQL NULL
	 * apart, since this method returns null in that case.
	 */
	private BigDecimal readBigDecimal(int parameterIndex) throws SQLException {
		byte bs[] = null;

		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return null;
		}

		int type = params[parameterIndex - 1].getJdbcSqlType();
		BigDecimal ret = null;

		switch (type) {
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN:
		case java.sql.Types.TINYINT:
			// The smaller whole-number types go through double exactly. BIGINT is taken as a long,
			// so values above 2^53 keep their last digits.
			ret = new BigDecimal((double) getByte(parameterIndex));
			break;
		case java.sql.Types.BIGINT:
			ret = new BigDecimal(getLong(parameterIndex));
			break;
		case java.sql.Types.DECIMAL:
		// For example, the string "123.50" read with a column scale of 1 becomes 123.5 after the
		// half-up rounding.
		case java.sql.Types.NUMERIC: {
			// decode packed nibbles: 10 = '.', 11 = '+', 12 = '-', others are digits
			String s = null;
			try {
				StringBuffer sb = new StringBuffer(10);
				// Within each byte the low nibble is appended before the high one, so 0x21 yields
				// "12" and 0xA3 yields "3.".
				for (int i = 0; i < bs.length; i++) {
					int tmp = 0x0F & bs[i];
					switch (tmp) {
					case 10:
						sb.append('.');
						break;
					case 11:
						sb.append('+');
						break;
					case 12:
						sb.append('-');
						break;
					default:
						sb.append(tmp);
					}
					tmp = (bs[i] >>> 4) & 0x0F;
					switch (tmp) {
					case 10:
						sb.append('.');
						break;
					case 11:
						sb.append('+');
						break;
					case 12:
						sb.append('-');
						break;
					default:
						sb.append(tmp);
					}
				}

				s = sb.toString();
				// Only a single leading '0' character is removed.
				if (s.startsWith("0")) {
					s = s.substring(1);
				}

				// A sign found after position 0 and everything after it are cut off, so "-12.5-"
				// becomes "-12.5"; the same is done for '+' and, below, for a second '.'.
				if (s.indexOf("-", 1) != -1) {
					s = s.substring(0, s.indexOf("-", 1));
				}

				if (s.indexOf("+", 1) != -1) {
					s = s.substring(0, s.indexOf("+", 1));
				}
				int dotIndex = s.indexOf(".");
				if (s.indexOf(".", dotIndex + 1) != -1) {
					s = s.substring(0, s.indexOf(".", dotIndex + 1));
				}
				// The column scale from the parameter description, not any registered scale, sets
				// the result's scale here.
				int scale = params[parameterIndex - 1].getScale();
				ret = new BigDecimal(s);
				ret = ret.setScale(scale, BigDecimal.ROUND_HALF_UP);
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6018);
			}

		}
			break;
		case java.sql.Types.INTEGER:
			ret = new BigDecimal((double) getInt(parameterIndex));
			break;
		case java.sql.Types.SMALLINT:
			ret = new BigDecimal((double) getShort(parameterIndex));
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			// new BigDecimal(double) keeps the exact binary value, so a DOUBLE of 0.1 gives
			// 0.1000000000000000055511151231257827021181583404541015625.
			ret = new BigDecimal(getDouble(parameterIndex));
			break;
		case java.sql.Types.REAL:
			ret = new BigDecimal(getFloat(parameterIndex));
			break;
		default: {
			String str = getString(parameterIndex);
			try {
				// Text must be in BigDecimal's own format; anything else raises error 6018.
				ret = new BigDecimal(str);
			} catch (NumberFormatException e) {
				DBError.throwSQLException(6018);
			}

		}
			break;

		}

		return ret;
	}

	/**
	 * The type-map form of getObject, REF, and ARRAY are not provided and raise the driver's
	 * unsupported-operation error.
	 */
	public Object getObject(int i, Map map) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Ref getRef(int i) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	/**
	 * Both LOB getters raise a plain SQLException with the message "not supported.", not the
	 * DBError unsupported error.
	 */
	public Blob getBlob(int i) throws SQLException {

		throw new SQLException("not supported.");
	}

	public Clob getClob(int i) throws SQLException {
		throw new SQLException("not supported.");
	}

	public Array getArray(int i) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	/**
	 * The result carries the same millisecond value as getDate; the caller's calendar is cleared
	 * and left holding that instant. A NULL parameter returns null and does not touch the
	 * calendar.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		Date d = getDate(parameterIndex);
		if (wasNullFlag)
			return null;

		// Clearing first drops any fields left in the calendar before the new instant is set.
		cal.clear();
		cal.setTimeInMillis(d.getTime());
		return new Date(cal.getTime().getTime());
	}

	/**
	 * Same handling as the Calendar form of getDate, applied to getTime.
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		Time time = getTime(parameterIndex);
		if (wasNullFlag)
			return null;

		cal.clear();
		cal.setTimeInMillis(time.getTime());
		return new Time(cal.getTime().getTime());
	}

	/**
	 * Same handling as the Calendar form of getDate; converting through milliseconds drops the
	 * timestamp's nanoseconds beyond the millisecond.
	 */
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		Timestamp timestamp = getTimestamp(parameterIndex);
		if (wasNullFlag)
			return null;

		cal.clear();
		cal.setTimeInMillis(timestamp.getTime());
		return new Timestamp(cal.getTime().getTime());
	}

	/**
	 * Registering with a type name is unsupported, and the named form below reaches this after
	 * resolving its name.
	 */
	public synchronized void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	/**
	 * The named register methods resolve the name first, so an unknown name raises 6050 before any
	 * range or scale check.
	 */
	public synchronized void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		this.registerOutParameter(parameterIndex, sqlType);
	}

	public synchronized void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		this.registerOutParameter(parameterIndex, sqlType, scale);
	}

	public synchronized void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		this.registerOutParameter(parameterIndex, sqlType, typeName);
	}

	public URL getURL(int parameterIndex) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public void setURL(String parameterName, URL val) throws SQLException {
		DBError.throwUnsupportedSQLException();

	}

	/**
	 * Each named setter resolves the name to its 1-based index with findParamIndex and calls the
	 * inherited index-based setter, so binding rules and errors come from those setters.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setNull(parameterIndex, sqlType);

	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setBoolean(parameterIndex, x);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setByte(parameterIndex, x);

	}

	public void setShort(String parameterName, short x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setShort(parameterIndex, x);

	}

	public void setInt(String parameterName, int x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setInt(parameterIndex, x);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setLong(parameterIndex, x);

	}

	public void setFloat(String parameterName, float x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setFloat(parameterIndex, x);

	}

	public void setDouble(String parameterName, double x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setDouble(parameterIndex, x);

	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setBigDecimal(parameterIndex, x);

	}

	public void setString(String parameterName, String x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setString(parameterIndex, x);

	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setBytes(parameterIndex, x);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setDate(parameterIndex, x);

	}

	public void setTime(String parameterName, Time x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setTime(parameterIndex, x);

	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setTimestamp(parameterIndex, x);

	}

	public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setAsciiStream(parameterIndex, x, length);

	}

	public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setBinaryStream(parameterIndex, x, length);

	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setObject(parameterIndex, x, targetSqlType, scale);
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setObject(parameterIndex, x, targetSqlType);

	}

	public void setObject(String parameterName, Object x) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setObject(parameterIndex, x);

	}

	public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setCharacterStream(parameterIndex, reader, length);

	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {

		int parameterIndex = findParamIndex(parameterName);
		setDate(parameterIndex, x, cal);
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);

		setTime(parameterIndex, x, cal);

	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);

		setTimestamp(parameterIndex, x, cal);

	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {

		int parameterIndex = findParamIndex(parameterName);

		setNull(parameterIndex, sqlType, typeName);
	}

	/**
	 * Each named getter resolves its index the same way and calls the index-based getter, so null
	 * handling, conversions and wasNull behave as described for those.
	 */
	public String getString(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);

		return this.getString(parameterIndex);

	}

	public boolean getBoolean(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getBoolean(parameterIndex);
	}

	public byte getByte(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getByte(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);

		return this.getShort(parameterIndex);
	}

	public int getInt(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getInt(parameterIndex);
	}

	public long getLong(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getLong(parameterIndex);
	}

	public float getFloat(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getFloat(parameterIndex);
	}

	public double getDouble(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getDouble(parameterIndex);
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getBytes(parameterIndex);
	}

	public Date getDate(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getDate(parameterIndex);
	}

	public Time getTime(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return getTime(parameterIndex);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getTimestamp(parameterIndex);
	}

	public Object getObject(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getObject(parameterIndex);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getBigDecimal(parameterIndex);

	}

	public Object getObject(String parameterName, Map map) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return this.getObject(parameterIndex, map);
	}

	public Ref getRef(String parameterName) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	/**
	 * The name is resolved first, so an unknown name raises 6050 rather than the "not supported."
	 * error.
	 */
	public Blob getBlob(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return getBlob(parameterIndex);
	}

	public Clob getClob(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return getClob(parameterIndex);
	}

	public Array getArray(String parameterName) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return getDate(parameterIndex, cal);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return getTime(parameterIndex, cal);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return getTimestamp(parameterIndex, cal);
	}

	/**
	 * This also resolves the name before reaching the unsupported index form, so a bad name
	 * reports 6050.
	 */
	public URL getURL(String parameterName) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		return getURL(parameterIndex);
	}

	/**
	 * Returns null for SQL NULL; otherwise it builds the year-month interval using the parameter's
	 * precision.
	 */
	public DmdbIntervalYM getINTERVALYM(int parameterIndex) throws SQLException {

		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}

		if (wasNullFlag) {
			return null;
		}

		int type = params[parameterIndex - 1].getCType();
		switch (type) {
		case DmdbType.DATA_INTERVAL_YM: {

			// A DATA_INTERVAL_YM value is decoded from bytes with the parameter's precision. Any
			// other C type is parsed from its string form.
			return new DmdbIntervalYM(bs, params[parameterIndex - 1].getPrecision());
		}
		default: {

			String str = getString(parameterIndex);
			return new DmdbIntervalYM(str, params[parameterIndex - 1].getPrecision());

		}

		}
	}

	public DmdbIntervalYM getINTERVALYM(String parameterName) throws SQLException {
		return getINTERVALYM(findParamIndex(parameterName));
	}

	/**
	 * Returns null for SQL NULL. A DATA_INTERVAL_DT value is decoded from its bytes, and any other
	 * C type is parsed from getString, both with the parameter's precision and scale.
	 */
	public DmdbIntervalDT getINTERVALDT(int parameterIndex) throws SQLException {
		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}
		if (wasNullFlag) {
			return null;
		}
		int type = params[parameterIndex - 1].getCType();
		switch (type) {
		case DmdbType.DATA_INTERVAL_DT: {
			return new DmdbIntervalDT(bs, params[parameterIndex - 1].getPrecision(), params[parameterIndex - 1].getScale());

		}

		default: {
			String str = getString(parameterIndex);
			return new DmdbIntervalDT(str, params[parameterIndex - 1].getPrecision(), params[parameterIndex - 1].getScale());

		}

		}

	}

	public DmdbIntervalDT getINTERVALDT(String parameterName) throws SQLException {
		return getINTERVALDT(findParamIndex(parameterName));

	}

	/**
	 * Returns null for SQL NULL and otherwise builds a DmdbTime from a time string obtained by one
	 * of three routes chosen by the C type.
	 */
	public DmdbTime getTIME(int parameterIndex) throws SQLException {
		byte bs[] = null;
		if (params[parameterIndex - 1].getInOutType() == Const.DM_PARA_IO_IN) {
			wasNullFlag = params[parameterIndex - 1].getIsInDataNull();
			bs = params[parameterIndex - 1].getInValue();
		} else {
			wasNullFlag = params[parameterIndex - 1].getIsOutDataNull();
			bs = params[parameterIndex - 1].getOutValue();
		}
		if (wasNullFlag) {
			return null;
		}
		int type = params[parameterIndex - 1].getCType();
		switch (type) {
		// DATA_TIME is decoded from its 12-byte form. DATA_DATETIME goes through a Timestamp, and any
		// other type is parsed as text.
		case DmdbType.DATA_TIME: {
			return new DmdbTime(new DmdbDateTime(bs).getTimeInString());

		}
		case DmdbType.DATA_DATETIME: {
			Timestamp ts = getTimestamp(parameterIndex);
			// The nanos value is appended as nine digits, so 10:00:00 with 5000 ns gives
			// "10:00:00.000005000".
			String str = new Time(ts.getTime()).toString()
					+ "." + String.valueOf(1000000000 + ts.getNanos()).substring(1);
			return new DmdbTime(str);
		}
		// For other types, the text from getString must be in a form DmdbTime accepts.
		default: {
			String str = getString(parameterIndex);
			return new DmdbTime(str);

		}

		}

	}

	public DmdbTime getTIME(String parameterName) throws SQLException {
		int index = findParamIndex(parameterName);
		return getTIME(index);
	}

	public void setTIME(String parameterName, DmdbTime t) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		setTIME(parameterIndex, t);
	}

	public void setINTERVALDT(String parameterName, DmdbIntervalDT dt) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		this.setINTERVALDT(parameterIndex, dt);
	}

	public void setINTERVALYM(String parameterName, DmdbIntervalYM ym) throws SQLException {
		int parameterIndex = findParamIndex(parameterName);
		this.setINTERVALYM(parameterIndex, ym);

	}

	/**
	 * Matches names case-insensitively and takes the first match in declaration order. With
	 * parameters named P_ID and p_out, "P_OUT" gives index 1 and returns 2, and a name with no
	 * match raises error 6050.
	 */
	private int findParamIndex(String parameterName) throws SQLException {
		int index = -1;
		int count = dbInfo.getParameterCount();

		for (int i = 0; i < count; i++) {
			if (params[i].getName().equalsIgnoreCase(parameterName)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			DBError.throwSQLException(6050);
		}
		// Converts the zero-based array position back to the 1-based JDBC index that the
		// index-based methods expect.
		return index + 1;
	}

	/**
	 * Returns the inherited printMsg field as it stands.
	 */
	public String getPrintMsg() {
		return printMsg;
	}

	/**
	 * The character and national-character stream getters, NCLOB, NSTRING, typed getObject, ROWID
	 * and SQLXML are not provided; each form raises the driver's unsupported-operation error.
	 */
	public Reader getCharacterStream(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Reader getCharacterStream(int index) throws SQLException {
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

	public <T> T getObject(String name, Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public <T> T getObject(int index, Class<T> type) throws SQLException {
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

	/**
	 * The named JDBC 4 setters for streams with long or no length, BLOB, CLOB, NCLOB, NSTRING,
	 * ROWID and SQLXML raise the unsupported error without resolving the name, unlike the named
	 * int-length stream setters above, which delegate.
	 */
	public void setAsciiStream(String name, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setAsciiStream(String name, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBinaryStream(String name, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBinaryStream(String name, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBlob(String name, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBlob(String name, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBlob(String name, Blob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setCharacterStream(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setCharacterStream(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setClob(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setClob(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setClob(String name, Clob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNCharacterStream(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNCharacterStream(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNClob(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNClob(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNClob(String name, NClob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNString(String name, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setRowId(String name, RowId x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setSQLXML(String name, SQLXML x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}
}
