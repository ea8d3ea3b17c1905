/*
 * Holds one fetched block of rows in a byte buffer and lets a result set walk it row by row and
 * extract column bytes. A fill method copies a received packet into rowbuf, resets the cursor, and
 * records the row count and byte length. next, previous and absolute then move offset so that it
 * always marks the start of record number curpos. getBytes decodes that record's per-field length
 * prefixes to locate and copy one field.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.util.Convertion;

import java.sql.SQLException;

public class DmdbResultSetCache
{
	DmdbStatement statement = null;
	
	/**
	 * This is also the minimum size: the sized constructor never picks less than this.
	 */
	int rowbuflen = 32768;					// 缺省的共享内存大小
	int realLen = 0;							// 实际接收的数据

	int rownum = 0;							// 一个数据包中包含的记录总数
	int	offset = 0;							// 记录在缓冲区中的偏移量
	int curpos = 0;							// 当前游标所在位置
	byte rowbuf[];							// 数据块
	/**
	 * Two-byte scratch that getBytes fills with the raw length of the last field read, including
	 * the NULL marker.
	 */
	byte fld_len[] = new byte[2];
	
	boolean dataAutoFetched = false; 
	
	/**
	 * Leaves rowbuf null; the first fillBuffer call allocates it.
	 */
	DmdbResultSetCache( DmdbStatement stmt ) throws SQLException
	{
		statement = stmt; 
		rowbuf = null;
	}

	/**
	 * The buffer size is max(bufLen, 32768), so 10000 gives 32768 and 65536 gives 65536.
	 */
	DmdbResultSetCache( DmdbStatement stmt, int bufLen ) throws SQLException 
	{
		statement = stmt;
		if ( bufLen > 32768 ) 
			rowbuflen = bufLen;
		else 
			rowbuflen = 32768;											
		rowbuf = new byte[rowbuflen];	
	}


	void env_stmt_init_curbuf() 
	{
		rownum = 0;							// 一个数据包中包含的记录总数
		offset = 0;							// 记录在缓冲区中的偏移量
		curpos = 0;							// 当前游标所在位置
		dataAutoFetched = false; 
	}
	
	
	/**
	 * Copies the len bytes that follow the message header in buffer. When len exceeds the current
	 * size, rowbuf is replaced with a larger array rather than grown.
	 */
	public void fillBuffer( byte[] buffer, int len, int rows ) 
	{
		env_stmt_init_curbuf();
		
		if ( len > rowbuflen ) 
		{
			rowbuflen = len;
			rowbuf = new byte[rowbuflen];
		}
		if ( rowbuf == null ) 
			rowbuf = new byte[rowbuflen];					
		rownum = rows;
		System.arraycopy( buffer, Const.MSG_HEAD_SIZE, rowbuf, 0, len );				
			
		realLen = len;
	}

	/**
	 * Unlike fillBuffer, this copies from an explicit offset and never enlarges rowbuf, so len has
	 * to fit within rowbuflen.
	 */
	public void fillBuffer2( byte[] buffer, int off, int len, int rows ) 
	{
		env_stmt_init_curbuf();
		
		if ( rowbuf == null ) 
			rowbuf = new byte[rowbuflen];					
		rownum = rows;
		System.arraycopy(buffer, off, rowbuf, 0, len);						
			
		realLen = len;	 
	}
	
	public byte[] getBytes( short columnNo )
	{
		return rec3_get_nth_field( rowbuf, offset, columnNo, fld_len );
	}		
	
	/**
	 * Each record begins with its own total length as a short, so advancing is a single add. With
	 * lengths 40 and 52, two calls leave offset 92 and curpos 2; once curpos reaches rownum the
	 * method returns false without moving.
	 */
	public boolean next()
	{		
		if ( curpos >= rownum )
		{
			return false;
		}
		
   		offset += rec3_get_len( rowbuf, offset );
   		curpos++;
		
		return true;
	}
	
	
	/**
	 * Records carry only their own length, so the previous start is found by rewalking curpos-1
	 * records from the buffer start.
	 */
	public boolean previous()
	{
		short i;
		
		if ( curpos <= 0 )
			return false;
		
		offset = 0;
		for ( i=0; i<curpos-1; i++ ) 
		{
			offset += rec3_get_len( rowbuf, offset );		
		}
		curpos--;
		
		return true;
	}
	
	
	/**
	 * Clamps position into 0..rownum-1 and always returns true; offset is the sum of the lengths
	 * of the first position records.
	 */
	public boolean absolute( int position )
	{
		short i;
		
		if ( position < 0 )
			position = 0;
		if ( position >= rownum )
			position = rownum - 1;
		
		offset = 0;
		for ( i=0; i<position; i++ ) 
		{
			offset += rec3_get_len( rowbuf, offset );		
		}
		curpos = position;

		return true;
	}
	
	
	/**
	 * Returns a copy of field n (0-based) of the record at off and writes its decoded length into
	 * len. It returns null for a null buffer, an out-of-range n, or a field marked NULL; in the
	 * NULL case len has already been set.
	 */
	byte[] rec3_get_nth_field( byte rec[], int off, short n, byte[] len )
	{
		int i;	
		byte tmp_before_n[] = new byte[2];

		if ( rec == null )  
			return null;

		if ( n < 0 || n >= rec3_get_n_fields(rec,off) )   
			return null;
	
		short fld_len, size_of_before_n;
		
		fld_len = rec3_get_nth_len_addr( rec, off, n, tmp_before_n );
		Convertion.setShort(len, 0, fld_len);
		
		// -2 marks a NULL field
		if ( fld_len == Const.REC3_SQL_NULL )  
			return null;
		
		size_of_before_n = Convertion.getShort(tmp_before_n, 0);
		if (size_of_before_n < 0)
		{
			System.out.println();
			System.out.println("fld_len = " + fld_len);
			System.out.println("size_of_before_n = " + size_of_before_n);
			System.out.println("tmp_before_n[0] = " + tmp_before_n[0]);
			System.out.println("tmp_before_n[1] = " + tmp_before_n[1]);
			System.out.println();	
				
			for ( i = 0; i < Convertion.getShort(rec,off+0); i++ )
			System.out.print("  " + rec[off+i] + "  ");
		}
		if ( fld_len < 0 )
		{
			System.out.println();
			System.out.println("fiedl length is invalid = " + fld_len);
			System.out.println();
		}
		
		byte[] val_buf = new byte[ fld_len ]; 
		if (val_buf.length != fld_len)
		{
			System.out.println();
			System.out.println("length of val_buf != fld_len buf len = " + val_buf.length + " fld_len = " + fld_len);
			System.out.println();	
		}
			
		// Data begins after the header, the rowid and the area whose size is the short at
		// REC3_EXTRA_SIZE, then skips the bytes of all earlier fields.
		int fieldStart = off+Convertion.getShort(rec,off+Const.REC3_EXTRA_SIZE)+Const.REC3_HEADER_SIZE+Const.REC3_ROWID_SIZE+size_of_before_n;
		if ( fieldStart+fld_len > realLen )
		{
			System.out.println();
			System.out.println("rowbuf len = "+realLen+" && ddd = "+fieldStart+" && fld_len = "+fld_len);
			System.out.println("offset = " + off + " && extrasize = " + Convertion.getShort(rec,off+Const.REC3_EXTRA_SIZE));
			System.out.println("rowNum = " + rownum);
			System.out.println("curpos = " + curpos);
			System.out.println("size_of_before_n = "+size_of_before_n);
			System.out.println("tmp_before_n[0] = "+tmp_before_n[0]);
			System.out.println("tmp_before_n[1] = "+tmp_before_n[1]);
			System.out.println();		
		}
		
		System.arraycopy(rec, fieldStart, val_buf, 0, fld_len);
		
		return val_buf;
	}
	
	
	short rec3_get_n_fields( byte[] rec, int off )
	{			
		if ( rec == null )	return -1;

		return ( Convertion.getShort(rec,off+Const.REC3_FLD_N_FIELDS) );
	}
	
	
	/**
	 * The low six bits are the length and bit 0x80 becomes the 0x8000 flag, so 0xC5 yields 0x8005.
	 */
	short rec3_read_1byte_len( byte[] rec, int off) 
	{
		short ret = (short)(Convertion.getByte(rec,off) & 0x3f); 
		if ((Convertion.getByte(rec,off) & 0x80) != 0 )
			ret |= 0x8000;

		return ret;
	}
	
	
	/**
	 * A 14-bit length is built from the low six bits of the first byte and all of the second, so
	 * 0x01 0x2C yields 300; bit 0x80 again sets 0x8000.
	 */
	short rec3_read_2byte_len( byte[] rec, int off)	
	{
		short ret = (short)(((short)((Convertion.getByte(rec,off) & 0x3f) << 8)) +  
						  (((short)0x00ff) & Convertion.getByte(rec,off+1)));

		if ((Convertion.getByte(rec,off) & 0x80) != 0 )
			ret |= 0x8000;

   		return ret;
	}
	
	
	/**
	 * Walks the length prefixes after the header and rowid, each one or two bytes as chosen by
	 * REC3_1BYTE_LEN_MASK, and sums the first n lengths with the flag cleared. For example,
	 * lengths 4 and 10 before field 2 give 14. The nth length is returned, or REC3_SQL_NULL when
	 * it is flagged.
	 */
	short rec3_get_nth_len_addr( byte rec[], int off, short n, byte[] size_of_before_n)
	{
		short i,len=0,fld_len=0;	

		off += Const.REC3_HEADER_SIZE + Const.REC3_ROWID_SIZE;
	
		for ( i = 0; i < n; i++ )
		{
			if ( (Convertion.getByte(rec,off) & Const.REC3_1BYTE_LEN_MASK )!= 0 )
			{
				len +=((short)(rec3_read_1byte_len( rec, off ) & ~0x8000));
	        	off += 1;
			}
			else 
			{
       	    	len +=((short)(rec3_read_2byte_len(rec, off) & ~0x8000));
	        	off += 2;
	    	}
		}
	
		if ((Convertion.getByte(rec,off) & Const.REC3_1BYTE_LEN_MASK) != 0) 
			fld_len = rec3_read_1byte_len(rec, off);
		else   
			fld_len = rec3_read_2byte_len(rec, off);
	
		if ((fld_len & 0x8000) != 0) 
		   fld_len = Const.REC3_SQL_NULL;
		else   
			fld_len = (short)(fld_len & ~0x8000);
        
		Convertion.setShort(size_of_before_n, 0, len);

		return fld_len;
	}		
	
	
	short rec3_get_len(byte[] rec, int off)
	{
		return ( Convertion.getShort(rec,off) );
   	}
	

	/**
	 * Both rowid getters read at the current offset. The high part is the single byte right after
	 * the four bytes that rec3_get_rowid_low reads as an int.
	 */
	int rec3_get_rowid_high()
	{
		return( (int)Convertion.getByte(rowbuf,offset+Const.REC3_ROWID+4) );
	}
	

	int rec3_get_rowid_low()
	{
		return(Convertion.getInt( rowbuf, offset+Const.REC3_ROWID ));
	}
	

	// 转换数字为十六进制数
	private String toHex( int num ) throws SQLException
	{
		String ret = "";
		int a = 0;

		// Produces exactly two upper-case hex digits for the low byte of num, high nibble first,
		// so 0x13C gives "3C".
		for ( int i=0; i < 2; i++ )
		{
    		if (i == 0)
			{
				a = num & 0xF0;
				a >>= 4;
    		}
			else
			{
        		a = num & 0xF;
    		}

			if( a < 10 )
			{
        		ret += a;
    		}
			else
			{
        		switch( a )
				{
					case 10: ret += "A"; break;
					case 11: ret += "B"; break;
					case 12: ret += "C"; break;
					case 13: ret += "D"; break;
					case 14: ret += "E"; break;
					case 15: ret += "F"; break;
					default: return "";
        		}
    		}
		}
		
		return ret;	
	}			

}
