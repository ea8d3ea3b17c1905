/*
 * Implements JDBC Blob over one LOB column value, reached through the inherited statement and row
 * identifiers. On a non-updatable result, length comes from the cached LOB length, and getBytes
 * copies from the value held in the row when it is there. Other reads lock the table and query the
 * server through statement.m_csi, in pieces of at most Const.DM_MAX_BLOB_LEN_PER_MSG bytes. Writes
 * also lock the table and go to the server the same way, and are refused on a non-updatable
 * result. Positions are 1-based, and position searches are built on length and getBytes.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.util.Comparison;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.SQLException;

public class DmdbBlob extends DmdbLob implements Blob {

  public DmdbBlob(DmdbStatement stmt, int columnIndex) throws SQLException {

    super(stmt, columnIndex);
  }

  /**
   * This method is to get the length of the BLOB object
   * when the DMDBDLL returns.
   */
   public long length() throws SQLException
   {
      // Read-only results use the length cached with the row and skip the table lock.
      if (!statement.dbInfo.getUpdatable()) {
          return getLobLen();
      }
   //读写BLOB/CLOB前先锁表
      if (!lockTable(1)) {
          DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
      }
      long len;
      len = statement.m_csi.lob_get_len(statement.handle,dbid,tabid,rowid_high,rowid_low,colid,Const.CMD_BLOB_GET_LEN);
      // A negative reply is reported as error 6057.
      if (len < 0) {
          DBError.throwSQLException(6057); 
      }
      return len;
   }

  /**
   * This method is to get a sub-array from the BLOB object.
   * when the DMDBDLL returns.
   */
  public byte[] getBytes( long pos, int length) throws SQLException
  {
      if (pos <= 0 || length < 0)
          DBError.throwSQLException(6057);
      byte [] tmpBuf = null;
      byte [] buf;
      buf = new byte[length];
      // In-row copy: with a 10-byte val, pos 8 and length 5, only 10 - 8 + 1 = 3 bytes remain, so
      // a 3-byte array holding val[7..9] is returned. A pos past the end gives null.
      if (!statement.dbInfo.getUpdatable() && (this.isValueInRow())) {
          byte [] val;
          val = this.getValueInRow();
          if (pos > val.length)
              return null;
          if ((val.length - pos + 1) < length) {
              buf = new byte[(int)(val.length - pos + 1)];
          }
          System.arraycopy(val,(int)pos - 1,buf,0,buf.length);
          return buf;
      }
      if (!lockTable(1)) {
          DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
      }
      int len;
// Each request asks for at most the per-message limit. With length 2.5 times that limit, the loop
// asks for the limit, the limit again, then the remaining half, advancing position by what each
// reply actually held.
if (length > Const.DM_MAX_BLOB_LEN_PER_MSG)
          len = Const.DM_MAX_BLOB_LEN_PER_MSG;
      else
          len = length;
      int position = (int)pos;
      int bytesGet = 0; //已经获取到的数据的长度from getBytes()
      do {
          tmpBuf = statement.m_csi.blob_get_bytes(statement.handle,dbid,tabid,
      rowid_high,rowid_low,colid, position, len);
          // A null reply ends the loop early, and the result below is then trimmed to the bytes
          // received.
          if(tmpBuf == null)
             break;

          System.arraycopy(tmpBuf,0,buf,bytesGet,tmpBuf.length);
          position += tmpBuf.length;
          bytesGet += tmpBuf.length;
          len = length - bytesGet;
          if (len <= 0)
              break;
          if (len > Const.DM_MAX_BLOB_LEN_PER_MSG)
              len = Const.DM_MAX_BLOB_LEN_PER_MSG;
      }while(true);
      if (bytesGet == length)
          return buf;
      else {
          byte [] tmpVal = new byte[bytesGet];
          System.arraycopy(buf,0,tmpVal,0,bytesGet);
          return tmpVal;
      }
  }

  public InputStream getBinaryStream() throws SQLException
  {
      return new DmdbInputStream(this);
  }

  /**
   * This method is to get the internal Blob locator according to
   * a substring partten.
   * @return the position number of the substring appearing in
   *         the internal byte array.
   * when the DMDLL returns.
   */
   public long position(byte[] pattern, long start) throws SQLException
   {
       if (start < 1)
          DBError.throwSQLException(6057);
       // A pattern longer than what remains from start returns -1 without fetching; with length 10
       // and start 8, only 3 bytes remain. Otherwise the full value length is used as the request
       // size, which covers everything from start to the end.
       int length = (int)length();
       if (pattern.length > length - start + 1)
           return -1;
       byte [] bs = getBytes(start,length);
       long ret = Comparison.getIndexOfByteArray(pattern,bs);
       // The search index is 0-based from start; adding start gives the 1-based position in the
       // value, and -1 stays as is.
       if ( ret >= 0)
          ret += start;
       return ret;
   }

  public long position(Blob pattern, long start) throws SQLException
  {
      // A null pattern gives -1. Otherwise the pattern's whole content is read and searched with
      // the byte-array overload.
      if (pattern == null)
          return -1;
      if (start < 1)
          DBError.throwSQLException(6057);
      int length = (int)length();
      if (pattern.length() > length - start + 1)
          return -1;
      byte [] bytes = pattern.getBytes(1,(int)pattern.length());
      return position(bytes,start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException
  {
      return setBytes(pos,bytes,0,bytes.length);
  }

  /**
   * Writes bytes[offset, offset + len) starting at 1-based pos.
   */
  public int setBytes(long pos, byte[] bytes, int offset, int len)
      throws SQLException
  {
    if (pos <= 0 || len < 0 || offset < 0)
       DBError.throwSQLException(6057);

    if (!statement.dbInfo.getUpdatable()) {
       DBError.throwSQLException(Const.res.getString("error.ResultSet.updatable"));
    }
    if (offset < 0) {
        throw new IndexOutOfBoundsException(new Integer(offset).toString());
    }
    if (len < 0) {
        throw new IndexOutOfBoundsException(new Integer(len).toString());
    }
    if (offset + len > bytes.length) {
        throw new IndexOutOfBoundsException(new Integer(offset+len).toString());
    }
    int position = (int)pos;
    int off = offset;
    // Writes lock with mode 0, as truncate does, while reads use mode 1.
    if (!lockTable(0)) {
        DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
    }
    int length;
   if (len > Const.DM_MAX_BLOB_LEN_PER_MSG)
        length = Const.DM_MAX_BLOB_LEN_PER_MSG;
    else
        length = len;
    // count is one more than the number of full pieces. For len 2.5 times the limit it is 3: the
    // limit is sent twice, then len minus twice the limit once i reaches count - 2. A reply of
    // zero or less stops the loop, and the sum of the replies is returned.
    int count = len/Const.DM_MAX_BLOB_LEN_PER_MSG + 1;
    int ret = 0;
    for (int i=0;i<count;i++) {
        int tmp = statement.m_csi.blob_set_bytes(statement.handle,dbid,tabid,
      rowid_high,rowid_low,colid, position, bytes, off, length);
        if (tmp <= 0)
            break;
        ret += tmp;
        position += length;
        off += length;
        if (i == count-2)
            length = len - (i+1)*Const.DM_MAX_BLOB_LEN_PER_MSG;
        else
            length = Const.DM_MAX_BLOB_LEN_PER_MSG;
    }
    return ret;
  }

  public OutputStream setBinaryStream(long pos) throws SQLException
  {
      if (pos <= 0)
          DBError.throwSQLException(6057);
      return new DmdbOutputStream(this,pos);
  }

  public void truncate(long len) throws SQLException
  {
      if (len < 0)
         DBError.throwSQLException(6057);
      if (!statement.dbInfo.getUpdatable()) {
          DBError.throwSQLException(Const.res.getString("error.ResultSet.updatable"));
      }
      if (!lockTable(0)) {
          DBError.throwSQLException(Const.res.getString("error.tableLock.get"));
      }
      // len is narrowed to int before it is sent.
      statement.m_csi.blob_text_truncate(statement.handle,dbid,tabid,
         rowid_high,rowid_low,colid,(int)len, Const.CMD_BLOB_TRUNCATE);
  }

  public Reader getCharacterStream() throws SQLException
  {
     return new DmdbReader(this);
  }

	/**
	 * Not supported: both this and the ranged getBinaryStream report through
	 * DBError.throwUnsupportedSQLException.
	 */
	public void free() throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public InputStream getBinaryStream(long length, long length2) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}
}
