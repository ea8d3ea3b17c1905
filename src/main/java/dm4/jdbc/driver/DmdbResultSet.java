package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

public class DmdbResultSet implements ResultSet {

	DmdbResultSet(DmdbResultSetCache cache, DmdbInfo info) throws SQLException {
	}

	DmdbResultSet(DmdbResultSetCache cache, DmdbInfo info, boolean complete) throws SQLException {
	}

	public long getCurrentRowNum() throws SQLException {
		return 0;
	}

	public byte[] getByteArrayValue(int columnIndex) throws SQLException {
		return null;
	}

	public int getRowidHigh() throws SQLException {
		return 0;
	}

	public int getRowidLow() throws SQLException {
		return 0;
	}

	public boolean absolute(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public void afterLast() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void beforeFirst() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void cancelRowUpdates() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void clearWarnings() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void close() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void deleteRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public int findColumn(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public boolean first() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public Array getArray(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Array getArray(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public InputStream getAsciiStream(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public InputStream getAsciiStream(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public BigDecimal getBigDecimal(String name, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public BigDecimal getBigDecimal(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public BigDecimal getBigDecimal(int index, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public BigDecimal getBigDecimal(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public InputStream getBinaryStream(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public InputStream getBinaryStream(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Blob getBlob(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Blob getBlob(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public boolean getBoolean(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean getBoolean(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public byte getByte(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public byte getByte(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public byte[] getBytes(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public byte[] getBytes(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Reader getCharacterStream(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Reader getCharacterStream(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Clob getClob(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Clob getClob(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getConcurrency() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public String getCursorName() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Date getDate(String name, Calendar x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Date getDate(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Date getDate(int index, Calendar x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Date getDate(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public double getDouble(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public double getDouble(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getFetchDirection() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getFetchSize() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public float getFloat(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public float getFloat(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getHoldability() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getInt(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public int getInt(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public long getLong(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public long getLong(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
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

	public Object getObject(String name, Map<String, Class<?>> x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Object getObject(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public <T> T getObject(int index, Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Object getObject(int index, Map<String, Class<?>> x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Object getObject(int index) throws SQLException {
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

	public int getRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public SQLXML getSQLXML(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public SQLXML getSQLXML(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public short getShort(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public short getShort(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public Statement getStatement() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getString(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getString(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Time getTime(String name, Calendar x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Time getTime(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Time getTime(int index, Calendar x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Time getTime(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Timestamp getTimestamp(String name, Calendar x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Timestamp getTimestamp(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Timestamp getTimestamp(int index, Calendar x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Timestamp getTimestamp(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getType() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public URL getURL(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public URL getURL(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public InputStream getUnicodeStream(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public InputStream getUnicodeStream(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public SQLWarning getWarnings() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public void insertRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public boolean isAfterLast() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isBeforeFirst() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isClosed() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isFirst() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isLast() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean last() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public void moveToCurrentRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void moveToInsertRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public boolean next() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean previous() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public void refreshRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public boolean relative(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean rowInserted() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public boolean rowUpdated() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public void setFetchDirection(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setFetchSize(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public <T> T unwrap(Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public void updateArray(String name, Array x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateArray(int index, Array x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateAsciiStream(String name, InputStream x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateAsciiStream(String name, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateAsciiStream(String name, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateAsciiStream(int index, InputStream x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateAsciiStream(int index, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateAsciiStream(int index, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBigDecimal(String name, BigDecimal x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBigDecimal(int index, BigDecimal x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBinaryStream(String name, InputStream x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBinaryStream(String name, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBinaryStream(String name, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBinaryStream(int index, InputStream x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBinaryStream(int index, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBinaryStream(int index, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBlob(String name, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBlob(String name, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBlob(String name, Blob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBlob(int index, InputStream x, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBlob(int index, InputStream x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBlob(int index, Blob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBoolean(String name, boolean x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBoolean(int index, boolean x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateByte(String name, byte x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateByte(int index, byte x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBytes(String name, byte[] x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateBytes(int index, byte[] x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateCharacterStream(String name, Reader reader, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateCharacterStream(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateCharacterStream(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateCharacterStream(int index, Reader reader, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateCharacterStream(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateCharacterStream(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateClob(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateClob(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateClob(String name, Clob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateClob(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateClob(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateClob(int index, Clob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateDate(String name, Date x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateDate(int index, Date x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateDouble(String name, double x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateDouble(int index, double x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateFloat(String name, float x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateFloat(int index, float x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateInt(String name, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateInt(int index, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateLong(String name, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateLong(int index, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNCharacterStream(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(String name, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(String name, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(String name, NClob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(int index, Reader reader, long length) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(int index, Reader reader) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNClob(int index, NClob x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNString(String name, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNString(int index, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNull(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateNull(int index) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateObject(String name, Object x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateObject(String name, Object x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateObject(int index, Object x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateObject(int index, Object x) throws SQLException {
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

	public void updateRow() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateSQLXML(String name, SQLXML x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateSQLXML(int index, SQLXML x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateShort(String name, short x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateShort(int index, short x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateString(String name, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateString(int index, String value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateTime(String name, Time x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateTime(int index, Time x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateTimestamp(String name, Timestamp x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void updateTimestamp(int index, Timestamp x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public boolean wasNull() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

}
