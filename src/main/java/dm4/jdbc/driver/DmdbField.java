/*
 * Holds one column or parameter description, with metadata copied from the server, together with
 * the value bound to it for input and the value received for output. Input can be bound as a byte
 * array, with an empty array marking null, or as an InputStream, Reader, Blob or Clob; streamType
 * records which source getBytes must read from. Each binding sets its own bound flag, and the
 * getters for values and null flags raise a driver SQLException if no matching binding has been
 * made. clearInParam and clearOutParam reset the value and flags, after which those getters raise
 * again until the next binding.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * 返回字段 <br>
 * 说明：状态存储和操作。自动生成构造函数。非immutable类<br>
 */
public class DmdbField implements Cloneable
{
	// 返回字段信息
    private String catalog = null;
    private String schema = null;
    private String table = null;
    private String name = null;
    private int jdbcSqlType = 0;
    private String typeName = null;
	private int cType = 0;
	private short inOutType = 3;	//in and out（传出时置标志参数）
	private int origIntervalScale = 0;
	private int lengthInBytes = 0;
	private int precision = 0;
	private int jdbcPrecision = 0;
	private int scale = 0;
	private boolean nullable = false;
	private boolean identity = false;	//标识
	private boolean isLob = false;
	private short dbID = 0;				//数据库ID
	private int schemaID = 0;
	private int tableID = 0;
	private short colID = 0;					//关于某个结果集的偏移量
	private String baseCatalog = null;			//输出
    private String baseSchema = null;			//输出
    private String baseTable = null;			//输出
    private String baseColumn = null;			//输出
    
    //用来标识in参数或out参数是否已经绑定
	private boolean inDataBound = false;
	//物理参数属性定义
	private boolean outDataBound = false;
    private boolean inIsNull = false;
    private boolean outIsNull = false;
    byte[] inValue = null;
    private byte[] outValue = null;
    // 非物理参数属性，只为注册的时候才会有的字段，定义如下
    private boolean hasRegisterType = false;
    /**
     * registerParamType and registerParamScale are meaningful only when the matching has flag is
     * true. Their setters raise the flag together with the value, and nothing in this class lowers
     * the flags again.
     */
    private int registerParamType = 0;
    private boolean hasRegisterScale = false;
    private int registerParamScale = 0;
    private InputStream inputStream = null;
	private Reader reader = null;
	private int streamType = 0;					//1:inputStream 2:reader 3:blob 4:clob
	/**
	 * Holds the length passed with a stream or reader. getBytes does not consult it and reads
	 * until the source runs out.
	 */
	private int streamLen = 0;
	// Blob/Clob
	private Blob blob = null;
	/**
	 * Kept as DmdbClob because getBytes calls its byte-returning getBytes. setClob casts any Clob
	 * to this type, so a different Clob implementation fails with ClassCastException.
	 */
	private DmdbClob clob = null;
    
	public final int getLengthInBytes(){
		return this.lengthInBytes;
	}

	public final void setJdbcSqlType(int jdbcSqlType){
		this.jdbcSqlType = jdbcSqlType;
	}

	public final void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

    public final String getTypeName()
    {
        return typeName;
    }

    
    
    /**
     * Object.clone copies fields shallowly, so the copy shares inValue, outValue, streams and LOBs
     * with the original. The catch cannot fire, because the class implements Cloneable.
     */
    public final Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return o;
    }

    public final void setCType(int cType) 
    {
        this.cType = cType;
    }

    public final void setName(String colnumname) 
    {
        this.name = colnumname;
    }
    public final void setPrecision(int precision) 
    {
		this.precision = precision;
    }

	public final void setJdbcPrecision(int precision)
	{
		this.jdbcPrecision = precision;
	}

    public final void setScale(int colnumscale) 
    {
        this.scale = colnumscale;
    }

	public final void setInOutType(short inOutType)
	{
		this.inOutType = inOutType;
	}

    public final void setNullable(boolean nullable) 
    {
        this.nullable = nullable;
    }

    public final void setIdentity(boolean identity) 
    {
        this.identity = identity;
    }

    public final void setTable(String tablename) 
    {
        this.table = tablename;
    }

    public final void setIsLob(boolean isLob)
    {
        this.isLob = isLob;
    }
    
    public final void setDbID(short dbid)
    {
        this.dbID = dbid;
    }

    public final void setBaseCatalog(String catalog)
    {
        this.baseCatalog = catalog;
    }

    public final void setSchemaID(int schid)
    {
        this.schemaID = schid;
    }

    public final void setBaseSchema(String schema)
    {
        this.baseSchema = schema;
    }

    public final void setTableID(int tabid)
    {
        this.tableID = tabid;
    }

    public final void setBaseTable(String table)
    {
        this.baseTable = table;
    }

    public final void setColID(short colid)
    {
        this.colID = colid;
    }

    public final void setBaseColumn(String column)
    {
        this.baseColumn = column;
    }
  
	public final String getName()
    {
        return name;
    }
	
	public final int getJdbcSqlType()
	{
		return this.jdbcSqlType;
	}

    public final int getCType()
    {
        return cType;
    }

    public final int getPrecision()
    {
        return precision;
    }

	public final int getJdbcPrecision(){
		return this.jdbcPrecision;
	}

    public final int getScale()
    {
        return scale;
    }

    public final short getInOutType()
    {
        return inOutType;
    }

    public final boolean getNullable()
    {
        return nullable;
    }

    public final boolean getIdentity()
    {
        return identity;
    }

    public final String getTable()
    {
        return table;
    }

    public final boolean getIsLob()
    {
        return isLob;
    }

    public final short getDbID()
    {
        return dbID;
    }

    public final String getBaseCatalog()
    {
        return baseCatalog;
    }

    public final int getSchemaID()
    {
        return schemaID;
    }

    public final String getBaseSchema()
    {
        return baseSchema;
    }

    public final int getTableID()
    {
        return tableID;
    }

    public final String getBaseTable()
    {
        return baseTable;
    }

    public final short getColID()
    {
        return colID;
    }

    public final String getBaseColumn()
    {
        return baseColumn;
    }

	public final int getOrigIntervalScale()
	{
		return origIntervalScale;
	}

	public final void setOrigIntervalScale(int origIntervalScale)
	{
		this.origIntervalScale = origIntervalScale;
	}

	//输入
	public final boolean getInDataBound(){
		//说明：如果已经绑定了空数据或非空数据,则返回true,否则返回false
		return inDataBound;
	}


	public final void setInDataBound(boolean inDataBound){	
		this.inDataBound = inDataBound;
	}

	//输出
	public final boolean getOutDataBound(){
		//说明：如果已经绑定了输出参数（非空或空数据），则返回true,否则返回false
		return outDataBound;
	}
	
	public final void setOutDataBound(boolean outDataBound){
		this.outDataBound = outDataBound;
	}
	
	//输入
	public final boolean getIsInDataNull()  throws SQLException{
		// 取数据是否为空
		if (getInDataBound() == true){
		    // The null flag is only readable once a value, a null, a stream or a LOB has been
		    // bound; otherwise error 6044 is raised below.
		    return inIsNull;
		}
		else{
		    // raise exception
			DBError.throwSQLException(6044);
		}
		// 无意义
		return false;
	}
	
	
	/**
	 * Binding null stores an empty array rather than null, so getInValue returns a zero-length
	 * array. Unlike setInValue, this method leaves streamType as it was.
	 */
	public final void setInNull(){
		//设置绑定空数据
		inIsNull = true;
		// '0'值可以理解为空，这样可以统一对underliesql 接口
		inValue = new byte[0];
		inDataBound = true;
	}
	
	//输出
	public final boolean getIsOutDataNull()  throws SQLException{
		// 取数据是否为空
		if (this.getOutDataBound() == true){
		    return outIsNull;
		}
		else{
		    // raise exception
			DBError.throwSQLException(6045);
		}
		// 无意义
		return false;
	}
	
	
	public final void setOutNull(){
		// 设置绑定空数据
		outIsNull = true;
		outDataBound = true;
		// '0'值可以理解为空，这样可以统一对underliesql 接口
		outValue = new byte[0];
	}
	
	
	public final byte[] getInValue()  throws SQLException{
		// 返回绑定的数据，二进制格式
		if (getInDataBound() == true){
		    return inValue;
		}
		else{
			DBError.throwSQLException(6044);
		}
		// 无意义
		return new byte[0];
	}
	
	
	/**
	 * Resetting streamType to NORMAL_TYPE makes getBytes read from this array instead of any
	 * stream or LOB bound earlier. The earlier stream or LOB reference itself is kept.
	 */
	public final void setInValue(byte [] value){
	    // value是二进制格式
		inValue = value;
		inDataBound = true;
		inIsNull = false;
		// 清除流
		streamType = Const.NORMAL_TYPE;
	}

	
	public final byte[] getOutValue() throws SQLException
	{
		// 返回绑定的数据，二进制格式
		if (this.getOutDataBound() == true)
		{
		    return outValue;
		}
		else
		{
			DBError.throwSQLException(6045);
		}
		// 无意义
		return new byte[0];
	}
	
	
	public final void setOutValue(byte[] value /*binary*/){
		outValue = value;
		outDataBound = true;
		outIsNull = false;
	}
	
	
	/**
	 * streamType and any stream or LOB references are left as they are; a later setInValue resets
	 * streamType.
	 */
	public final void clearInParam() 
	{
		inValue = null;
		inDataBound = false;
		inIsNull = false;
	}
	

	public final void clearOutParam() 
	{
		outValue = null;	
		outDataBound = false;
		outIsNull = false;
	}

    public final void setCatalog(String catalogName)
    {
        this.catalog = catalogName;
    }
    
    public final void setSchema(String schemaName)
    {
        this.schema = schemaName;
    }
    
    public final String getCatalog()
    {
        return catalog;
    }

    public final String getSchema()
    {
        return schema;
    }
    
	public final void setRegisterParamType(int registerParamType)
	{
		this.registerParamType = registerParamType;
		this.hasRegisterType = true;
	}
	

	public final int getRegisterParamType()
	{
		return this.registerParamType;
	}
	

	public final boolean hasRegisterType()
	{
		return this.hasRegisterType;
	}
	

	public final void setRegisterParamScale(int registerParamScale)
	{
		this.registerParamScale = registerParamScale;
		this.hasRegisterScale = true;
	}
	

	public final int getRegisterParamScale(){
		return this.registerParamScale;
	}
	

	public final boolean hasRegisterScale()
	{
		return this.hasRegisterScale;
	}
	
	
	/**
	 * Stream and LOB bindings set inDataBound but leave inValue and inIsNull unchanged. The data
	 * is pulled later through getBytes.
	 */
	public final synchronized void setInputSteam(InputStream x, int length)
	{
		this.inputStream = x;
		this.streamType = Const.INPUT_STREAM_TYPE;
		this.streamLen = length;
		this.inDataBound = true;
	}
	
	
	public final InputStream getInputStream()
	{
		return this.inputStream;
	}
	
	
	public final synchronized void setReader(Reader reader, int length)
	{
		this.reader = reader;
		this.streamLen = length;
		this.streamType = Const.READER_TYPE;
		this.inDataBound = true;
	}
	
	
	public final Reader getReader()
	{
		return this.reader;
	}
	
	
	public final int getStreamType()
	{
		return this.streamType;
	}
	
	
	public final int getStreamLen()
	{
		return this.streamLen;
	}
	

	public final void setBlob(Blob x) 
	{
		this.blob = x;
		this.streamType = Const.BLOB_TYPE;
		this.inDataBound = true;
	}
	

	public final void setClob(Clob x) 
	{
		this.clob = ((DmdbClob)x);
		this.streamType = Const.CLOB_TYPE;
		this.inDataBound = true;
	}
	
	
	/**
	 * Copies up to len bytes of the bound input into val at val_off and returns how many were
	 * copied, with 0 meaning nothing was available. For arrays and LOBs, off is the byte offset
	 * into the value. Stream and reader sources ignore off and read on from their current
	 * position. A request for more than 32000 bytes returns 0 without reading.
	 */
	public final int getBytes(byte[] val, int val_off, int off, int len) throws SQLException
	{
		if(len > 32000)
			return 0;
		int realLen;
		switch(streamType)
		{
		case Const.NORMAL_TYPE:	
			if (off >= inValue.length)
				return 0;
			// Clip to what remains. With a 10-byte value, off 8 and len 5, realLen is 2 and two
			// bytes are copied.
			if (off + len > inValue.length)
			{
				realLen = inValue.length - off;
			}else
			{
				realLen = len;
			}
			System.arraycopy(inValue, off, val, val_off, realLen);
			return realLen;
			
		case Const.INPUT_STREAM_TYPE:
			if(len > 32000)
				return 0;
			try{
				int ret = inputStream.read(val, val_off, len);
				// InputStream.read returns -1 at end of stream, and that is mapped to 0 like the
				// other sources.
				if(ret>=0)
					return ret;
				else
					return 0;
			}catch(IOException ex)
			{
				DBError.throwSQLException(ex.toString(), -1);
			}
			break;
			
		case Const.READER_TYPE:
			// At most 8000 characters are read per call. They are encoded with the platform
			// default charset, so the returned byte count can exceed the number of characters
			// read.
			if(len > 8000)
				len = 8000;
			char tmp[] = new char[len];
			try{
				int ret = reader.read(tmp, 0, len);
				if(ret < 0) return 0;
				char buf[] = new char[ret];
				System.arraycopy(tmp, 0, buf, 0, ret);
				String str = new String(buf);
				byte tmpBytes[] = str.getBytes();
				ret = tmpBytes.length;
				for(int i=0; i<ret; i++)
					val[val_off+i] = tmpBytes[i];					
				return ret;
			}catch(IOException ex){
				DBError.throwSQLException(ex.toString(), -1);
			}
			break;
			
		case Const.BLOB_TYPE:
			try{
				// JDBC Blob positions are 1-based, hence off+1; lobLen is the blob length cast to
				// int.
				int lobLen = (int)blob.length();
				if(off >= lobLen)
					return 0;
				if(off+len > lobLen)
				{
					realLen = lobLen - off;	
				}else
				{
					realLen = len;
				}
				System.arraycopy(blob.getBytes(off+1, realLen), 0, val, val_off, realLen);
				return realLen;					
				
			}catch(SQLException ex){
				throw ex;
			}
			
		case Const.CLOB_TYPE:
			try{
				// A null result is treated as no more data. Otherwise the whole returned array is
				// copied and its length is returned, so the count comes from the clob rather than
				// from len.
				byte buf[] = clob.getBytes(off+1, len);
				if (buf == null)
				{
					return 0;
				}
				int bufLen = buf.length;
				System.arraycopy(buf, 0, val, val_off, bufLen);
				return bufLen;
			}catch(SQLException ex){
				throw ex;
			}					
		default:
			// An unknown streamType copies nothing.
			return 0;
		}//for switch
		return 0;
	}//for method		

}
