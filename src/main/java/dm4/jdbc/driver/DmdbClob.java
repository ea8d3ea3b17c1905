/*
 * Gives JDBC Clob access to a text column of one fetched row, which is identified by inherited
 * fields such as dbid, tabid, rowid and colid. If the result set is not updatable and the value
 * came in the row, reads decode that local copy. Otherwise each call first takes a table lock,
 * then reads or writes through the statement's m_csi in chunks. byteOffset and charOffset record
 * how far the last read got, so that getSubString calls in sequence can resume from a known byte
 * offset; setString clears that cache.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Convertion;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class DmdbClob extends DmdbLob
	implements Clob
{

	public DmdbClob(DmdbStatement statement, int colIndex)
		throws SQLException
	{
		super(statement, colIndex);
		// Offsets are 1-based; the pair (1, 1) means no position is cached.
		byteOffset = 1;
		charOffset = 1;
	}

	public long length()
		throws SQLException
	{
		// For an in-row value, the length is the number of Java chars after decoding. The bytes
		// are decoded as UTF-8 when the server uses UTF-8 and the client encoding is not PG_UTF8,
		// and with the platform default otherwise. For other values the server reports the length,
		// and a negative answer becomes an error.
		if(!statement.dbInfo.getUpdatable() && isValueInRow())
		{
			String val = "";
			try
			{
				if(statement.connection.getServerUtf8Encoding())
				{
					if(statement.connection.getClientencodingid() != DmdbConnection.PG_UTF8)
						val = new String(getValueInRow(), "UTF8");
					else
						val = new String(getValueInRow());
				} else
				{
					val = new String(getValueInRow());
				}
			}
			catch(UnsupportedEncodingException ex1) { }
			return val.length();
		}
		if(!lockTable(1))
			DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
		long len = statement.m_csi.lob_get_len(statement.handle, dbid, tabid, rowid_high, rowid_low, colid, Const.CMD_TEXT_GET_LEN);
		if(len < 0L)
			DBError.throwSQLException(6057);
		return len;
	}

	/**
	 * pos is 1-based. An in-row value is cut locally, with both ends clamped to the text; for
	 * example, "hello" with pos 4 and length 10 gives "lo".
	 */
	public String getSubString(long pos, int length)
		throws SQLException
	{
		if(pos <= 0L || length < 0)
			DBError.throwSQLException(6057);
		String tmpBuf = null;
		String buf = "";
		int maxTextLen = 8000;
		int byte_pos = 0;
		byte byteOff[] = new byte[4];
		if(!statement.dbInfo.getUpdatable() && isValueInRow())
		{
			try
			{
				if(statement.connection.getServerUtf8Encoding())
				{
					if(statement.connection.getClientencodingid() != DmdbConnection.PG_UTF8)
						buf = new String(getValueInRow(), "UTF8");
					else
						buf = new String(getValueInRow());
				} else
				{
					buf = new String(getValueInRow());
				}
			}
			catch(UnsupportedEncodingException ex) { }
			return buf.substring((int)Math.min(pos - 1L, buf.length()), (int)Math.min((pos - 1L) + (long)length, buf.length()));
		}
		if(!lockTable(1))
			DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
		// Server reads go in chunks of at most 8000 chars, so a length of 20000 is fetched as
		// 8000, 8000 and 4000. The loop stops early if the server returns null.
		int len;
		if(length > maxTextLen)
			len = maxTextLen;
		else
			len = length;
		int position = (int)pos;
		int charsGet = 0;
		do
		{
			// reuse the cached byte offset when continuing from the last read position
			if(position == charOffset)
				byte_pos = byteOffset;
			tmpBuf = statement.m_csi.text_get_subString(statement.handle, dbid, tabid, rowid_high, rowid_low, colid, position, byte_pos, len, byteOff);
			if(tmpBuf == null)
				return buf;
			// The server reports the byte offset it reached in byteOff. A positive value is cached
			// against the next char position; zero or less clears the cache.
			byte_pos = Convertion.fourByteToInt(byteOff);
			if(byte_pos > 0)
			{
				charOffset = position + tmpBuf.length();
				byteOffset = byte_pos;
			} else
			{
				charOffset = 1;
				byteOffset = 1;
			}
			buf = (new StringBuffer()).append(buf).append(tmpBuf).toString();
			position += tmpBuf.length();
			charsGet += tmpBuf.length();
			len = length - charsGet;
			if(len <= 0)
				break;
			if(len > maxTextLen)
				len = maxTextLen;
		} while(true);
		return buf;
	}

	public Reader getCharacterStream()
		throws SQLException
	{
		return new DmdbReader(this);
	}

	public InputStream getAsciiStream()
		throws SQLException
	{
		return new DmdbInputStream(this);
	}

	public long position(String searchstr, long start)
		throws SQLException
	{
		if(start < 1L)
			DBError.throwSQLException(6057);
		// Fetches everything from start to the end and searches it locally. The match index is
		// 0-based within that substring, so adding start gives the 1-based position: "abcdef"
		// searched for "cd" from start 2 gives 1 + 2 = 3. Returns -1 when the search text cannot
		// fit, or when fewer chars come back than expected.
		long length = length();
		if((long)searchstr.length() > (length - start) + 1L)
			return -1L;
		String valStr = getSubString(start, (int)((length - start) + 1L));
		if((long)valStr.length() < (length - start) + 1L)
			return -1L;
		long indexOf = valStr.indexOf(searchstr);
		if(indexOf >= 0L)
			indexOf += start;
		return indexOf;
	}

	public long position(Clob searchstr, long start)
		throws SQLException
	{
		if(start < 1L)
			DBError.throwSQLException(6057);
		// Reads the whole pattern Clob as a String and searches with the String overload.
		String toSearch = searchstr.getSubString(1L, (int)searchstr.length());
		return position(toSearch, start);
	}

	public int setString(long pos, String str)
		throws SQLException
	{
		return setString(pos, str, 0, str.length());
	}

	/**
	 * Needs an updatable result set. It passes 0 to lockTable, where the read paths pass 1. It
	 * encodes the chars from offset up to offset + len the same way length() decodes them, then
	 * sends the bytes in chunks of up to 8000. It returns the sum of the counts that
	 * text_set_string reports, and stops at the first count of 0 or less.
	 */
	public int setString(long pos, String str, int offset, int len)
		throws SQLException
	{
		if(pos <= 0L || offset < 0 || len < 0)
			DBError.throwSQLException(6057);
		int ret = 0;
		byte byteLen[] = new byte[4];
		byte flag[] = new byte[4];
		int maxTextLen = 8000;
		if(!statement.dbInfo.getUpdatable())
			DBError.throwSQLException(Const.res.getString("error.ResultSet.updatable"));
		if(!lockTable(0))
			DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
		// the write may change the bytes before the cached offsets, so they start again at 1
		charOffset = 1;
		byteOffset = 1;
		try
		{
			byte buf[];
			int client_encoding_id = statement.connection.getClientencodingid();
			if(statement.connection.getServerUtf8Encoding())
			{
				if(client_encoding_id != DmdbConnection.PG_UTF8)
					buf = str.substring(offset, offset + len).getBytes("UTF8");
				else
					buf = str.substring(offset, offset + len).getBytes();
			} else
			{
				buf = str.substring(offset, offset + len).getBytes();
			}
			int position = (int)pos;
			int off = 0;
			// From here on, len counts bytes rather than chars, so multibyte text can take more
			// chunks than its char length suggests.
			len = buf.length;
			int length;
			if(len > maxTextLen)
				length = maxTextLen;
			else
				length = len;
			// Chunk plan: 20000 bytes gives a count of 3, sent as 8000, 8000, then the remaining
			// len - off bytes.
			int count = len / maxTextLen + 1;
			ret = 0;
			for(int i = 0; i < count; i++)
			{
				int tmp = statement.m_csi.text_set_string(statement.handle, dbid, tabid, rowid_high, rowid_low, colid, position, buf, off, length, byteLen, flag);
				if(tmp <= 0)
					break;
				ret += tmp;
				position += tmp;
				off += length;
				// The value returned in flag is subtracted from off, so that many bytes at the end
				// of this chunk are sent again at the start of the next one. position moves by the
				// count the server returns.
				off -= Convertion.fourByteToInt(flag);
				if(i == count - 2)
					length = len - off;
				else
					length = maxTextLen;
			}

		}
		catch(UnsupportedEncodingException e)
		{
			System.out.println("encoding methods not supported!");
		}
		return ret;
	}

	public OutputStream setAsciiStream(long pos)
		throws SQLException
	{
		if(pos <= 0L)
			DBError.throwSQLException(6057);
		return new DmdbOutputStream(this, pos);
	}

	public Writer setCharacterStream(long pos)
		throws SQLException
	{
		if(pos <= 0L)
			DBError.throwSQLException(6057);
		return new DmdbClobWriter(this, pos);
	}

	/**
	 * Cuts the value to len, which is narrowed to an int for the server call. It needs an
	 * updatable result set and the same lockTable(0) as setString.
	 */
	public void truncate(long len)
		throws SQLException
	{
		if(len < 0L)
			DBError.throwSQLException(6057);
		if(!statement.dbInfo.getUpdatable())
			DBError.throwSQLException(Const.res.getString("error.ResultSet.updatable"));
		if(!lockTable(0))
			DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
		statement.m_csi.blob_text_truncate(statement.handle, dbid, tabid, rowid_high, rowid_low, colid, (int)len, Const.CMD_TEXT_TRUNCATE);
	}

	/**
	 * Returns raw bytes, not decoded text. An in-row value is copied locally: a pos past the end
	 * gives null, and a request that runs past the end is shortened, so 5 bytes read with pos 4
	 * and length 10 give 2 bytes.
	 */
	public byte[] getBytes(long pos, int length)
		throws SQLException
	{
		if(pos <= 0L || length < 0)
			DBError.throwSQLException(6057);
		byte tmpBuf[] = null;
		byte buf[] = new byte[length];
		if(!statement.dbInfo.getUpdatable() && isValueInRow())
		{
			byte val[] = getValueInRow();
			if(pos > (long)val.length)
				return null;
			if(((long)val.length - pos) + 1L < (long)length)
				buf = new byte[(int)(((long)val.length - pos) + 1L)];
			System.arraycopy(val, (int)pos - 1, buf, 0, buf.length);
			return buf;
		}
		if(!lockTable(1))
			DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
		// Server reads go in chunks of Const.DM_MAX_BLOB_LEN_PER_MSG. If fewer bytes arrive than
		// were asked for, the result is trimmed to what was read.
		int count = length / Const.DM_MAX_BLOB_LEN_PER_MSG + 1;
		int len;
		if(length > Const.DM_MAX_BLOB_LEN_PER_MSG)
			len = Const.DM_MAX_BLOB_LEN_PER_MSG;
		else
			len = length;
		int position = (int)pos;
		int offset = 0;
		for(int i = 0; i < count; i++)
		{
			tmpBuf = statement.m_csi.blob_get_bytes(statement.handle, dbid, tabid, rowid_high, rowid_low, colid, position, len);
			if(tmpBuf == null)
				break;
			System.arraycopy(tmpBuf, 0, buf, offset, tmpBuf.length);
			position += tmpBuf.length;
			offset += tmpBuf.length;
			len = length - offset;
			if(len <= 0)
				break;
			if(len > Const.DM_MAX_BLOB_LEN_PER_MSG)
				len = Const.DM_MAX_BLOB_LEN_PER_MSG;
		}

		if(offset == length)
		{
			return buf;
		} else
		{
			byte tmpVal[] = new byte[offset];
			System.arraycopy(buf, 0, tmpVal, 0, offset);
			return tmpVal;
		}
	}

	/**
	 * Cache of the last position reached: charOffset is a 1-based char position, and byteOffset is
	 * the server's byte offset for it.
	 */
	int byteOffset;
	int charOffset;

	public void free() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public Reader getCharacterStream(long length, long length2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}
}
