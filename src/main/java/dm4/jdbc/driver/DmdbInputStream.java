/*
 * Exposes a DmdbBlob, DmdbClob or byte array as an InputStream, with the source chosen once in the
 * constructor by the object's runtime type. LOB sources are read through their getBytes at a
 * 1-based position, and currentPos holds how many bytes have been fetched so far. read() fetches
 * 32000-byte chunks into byteBuffer and serves them byte by byte using curPos and byteLen.
 * read(byte[]) fetches straight into the caller's buffer.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class DmdbInputStream extends InputStream
{
	public DmdbBlob blob = null;
	private int sourceType;
	private DmdbClob clob = null;
	byte byteBuffer[] = null;
	int currentPos = 0;
	static final int blobLen = 32000;
	int curPos = 0, byteLen = 0;


	/**
	 * Any other object, including null, is rejected with a NumberFormatException.
	 */
	public DmdbInputStream(Object obj) throws NumberFormatException
	{
		if (obj instanceof DmdbBlob)
		{
			sourceType = Const.IS_BLOB;
			blob = (DmdbBlob)obj;
		}else if(obj instanceof DmdbClob){
			sourceType = Const.IS_CLOB;
			clob = (DmdbClob)obj;
		}else if (obj instanceof byte[])
		{
			sourceType = Const.IS_BYTE;
			byteBuffer = (byte[])obj;
		}else
			throw new NumberFormatException("cast error.");
	}//end of constructor DmdbInputStream



	public int read() throws IOException
	{
		try{
			switch(sourceType)
			{
				case Const.IS_BLOB:{
					// A refill happens when the current chunk is used up. After a full first chunk
					// currentPos is 32000, so the next call asks for position 32001.
					if(curPos >= byteLen){
						byteBuffer = blob.getBytes(currentPos+1, blobLen);	
						if(byteBuffer == null || byteBuffer.length == 0)
							return -1;					
						byteLen = byteBuffer.length;
						curPos = 0;
						currentPos += byteLen;		
					}
					// Masking with 0xFF returns a value from 0 to 255, which keeps -1 free to mean
					// end of stream.
					return byteBuffer[curPos++] & 0xFF;}
				case Const.IS_CLOB:{
					if(curPos >= byteLen){
						byteBuffer = clob.getBytes(currentPos+1, blobLen);	
						if(byteBuffer == null || byteBuffer.length == 0)
							return -1;					
						byteLen = byteBuffer.length;
						curPos = 0;
						currentPos += byteLen;		
					}
					return byteBuffer[curPos++] & 0xFF;}
				case Const.IS_BYTE:
					if(byteBuffer == null)
						return -1;
					int len = byteBuffer.length;
					if(len<=currentPos)
						return -1;
					byte value = byteBuffer[currentPos];
					currentPos++;
					return value & 0xFF;
				default:
					throw new IOException("io read error.");
			}
		}catch(SQLException e){
			DBError.SQLToIOException(e);
		}
	
		return -1;
	}//end of read



	public int read(byte[] buf) throws IOException
	{
		int count;
		try{
			switch(sourceType)
			{
				case Const.IS_BLOB:{
					byte tempByte[] = blob.getBytes(currentPos+1, buf.length);
					if(tempByte == null || tempByte.length == 0)
						return -1;									
					System.arraycopy(tempByte, 0, buf, 0, tempByte.length);	
					currentPos += (tempByte.length);					
					count = tempByte.length;
					}
					break;
				case Const.IS_CLOB:{
					byte tempByte[] = clob.getBytes(currentPos+1, buf.length);
					if(tempByte == null || tempByte.length == 0)
						return -1;									
					System.arraycopy(tempByte, 0, buf, 0, tempByte.length);	
					currentPos += (tempByte.length);					
					count = tempByte.length;
					}
					break;
				case Const.IS_BYTE:
					if(byteBuffer == null)
						return -1;
					int len = byteBuffer.length;
					if(len<=currentPos)
						return -1;
					int realLen;
					// Clip to the remaining bytes. With 10 bytes, currentPos 8 and a 5-byte buf,
					// realLen is 2.
					if (currentPos+buf.length >= len)
					{
						realLen = len - currentPos;
					}else
					{
						realLen = buf.length;
					} 
					System.arraycopy(byteBuffer, currentPos, buf, 0, realLen);
					currentPos += realLen;
					count = realLen;
					break;
				default:
					throw new IOException("io read error.");
				
			}
			return count;
		}catch(SQLException e){
			DBError.SQLToIOException(e);
		}
	
		return -1;
	}//end of read

}//end of DmdbInputStream
