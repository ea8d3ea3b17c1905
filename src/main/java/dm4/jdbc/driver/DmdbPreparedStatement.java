package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;
import dm4.sql.DmdbIntervalDT;
import dm4.sql.DmdbIntervalYM;
import dm4.sql.DmdbTime;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;

public class DmdbPreparedStatement extends DmdbStatement implements PreparedStatement {

	String printMsg;

	DmdbPreparedStatement(DmdbConnection conn, String sql) throws SQLException {
		super(conn);
	}

	DmdbPreparedStatement(DmdbConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(conn, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public void setTIME(int parameterIndex, DmdbTime x) throws SQLException {
	}

	public void setINTERVALDT(int parameterIndex, DmdbIntervalDT x) throws SQLException {
	}

	public void setINTERVALYM(int parameterIndex, DmdbIntervalYM x) throws SQLException {
	}

	public void addBatch() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void clearParameters() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public ResultSet executeQuery() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int executeUpdate() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public boolean execute() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public void setArray(int index, Array x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setAsciiStream(int index, InputStream x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setAsciiStream(int index, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBigDecimal(int index, BigDecimal x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBinaryStream(int index, InputStream x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBinaryStream(int index, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBlob(int index, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBlob(int index, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBlob(int index, Blob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBoolean(int index, boolean x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setByte(int index, byte x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setBytes(int index, byte[] x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setCharacterStream(int index, Reader reader, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setCharacterStream(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setClob(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setClob(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setClob(int index, Clob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setDate(int index, Date x, Calendar x2) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setDate(int index, Date x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setDouble(int index, double x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setFloat(int index, float x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setInt(int index, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setLong(int index, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNCharacterStream(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNCharacterStream(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNClob(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNClob(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNClob(int index, NClob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNString(int index, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNull(int index, int value, String value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setNull(int index, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setObject(int index, Object x, int value, int value2) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setObject(int index, Object x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setObject(int index, Object x) throws SQLException {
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

	public void setShort(int index, short x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setString(int index, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setTime(int index, Time x, Calendar x2) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setTime(int index, Time x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setTimestamp(int index, Timestamp x, Calendar x2) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setTimestamp(int index, Timestamp x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setURL(int index, URL x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setUnicodeStream(int index, InputStream x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

}
