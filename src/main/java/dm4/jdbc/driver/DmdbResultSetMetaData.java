/*
 * Answers JDBC column metadata from the DmdbColumn array supplied with the statement and from the
 * result set's concurrency mode. Column numbers are 1-based, and most methods validate them
 * through checkIndex before indexing columnsInfo[column-1]. Type-based answers go through
 * getColumnType and the inherited type helpers. Catalog and schema fall back to the owning
 * connection when a column leaves them blank. isAutoIncrement also runs a catalog query on the
 * same connection and stores the identity seed and increment, which getSeed and getIncrement then
 * report.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * DMDB DmdbResultSetMetaData class describes some meta data associated with
 * a ResultSet such as column count, column names and column type etc.
 */
public class DmdbResultSetMetaData extends DmdbDataTypeMetaData implements ResultSetMetaData
{
    /** 
     * columnsInfo saved all internal information for columns.
     */
    DmdbColumn[] columnsInfo = null;

    /** 
     * stmt created current object.
     */
    DmdbStatement stmt = null;
    /**
     * One of the ResultSet CONCUR_ constants; it decides isReadOnly and both writable checks alike
     * for every column.
     */
    int concurrency;

    public DmdbResultSetMetaData(DmdbStatement stmt, DmdbColumn[] columnsInfo, int concurrency )
    {
        this.stmt = stmt;
        this.columnsInfo = columnsInfo;
	this.concurrency = concurrency;
    }
   
    public int getColumnCount( ) throws SQLException
    {
        return columnsInfo.length;
    }
    
    /**
     * Returns the column's identity flag; for identity columns it also looks up the seed and
     * increment in the system tables.
     */
    public boolean isAutoIncrement( int column ) throws SQLException
    {
	checkIndex( column );
			
	boolean identity = columnsInfo[column-1].getIdentity();

		if( identity )
		{
			// The catalog, the connection's when the column has none, is embedded as a double-quoted
			// identifier and the other names inside single-quoted literals, each with its quote
			// character doubled.
			String cata = "\"" + escapeQuote(getCatalogName(column), "\"") + "\"";	
			String sch = escapeQuote(columnsInfo[column-1].getSchema(), "'");
			String tab = escapeQuote(columnsInfo[column-1].getTable(), "'");
			String col = escapeQuote(columnsInfo[column-1].getName(), "'");
		
		// Selects the identity row whose table id matches the named table in the named schema and
		// whose column id matches the named column, all within one catalog. For example, a table
		// named O'Neil appears as 'O''Neil'.
		String sql = "SELECT \"SEED\", \"INCREMENT\" FROM " + cata + ".SYSDBA.SYSIDENTITY AA " +
				"WHERE AA.ID = (SELECT ID FROM " + cata + ".SYSDBA.SYSTABLES WHERE NAME = '" + tab + "' AND " +
				"SCHID = (SELECT SCHID FROM " + cata + ".SYSDBA.SYSSCHEMAS WHERE NAME = '" + sch + "')) " + 
				"AND AA.COLID = (SELECT COLID FROM " + cata + ".SYSDBA.SYSCOLUMNS WHERE ID = AA.ID AND NAME = '" + col + "')";
		
		DmdbStatement stmt = null;
		DmdbResultSet rs = null;

		try
		{
			// A separate statement is created on the same connection, so the caller's statement
			// and result set are not reused for the lookup.
			stmt = (DmdbStatement)this.stmt.connection.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT );
			rs = (DmdbResultSet)stmt.executeQuery(sql, 1);
			stmt.close();
		}
		catch (SQLException e)
		{
			// Any SQLException from the lookup is dropped: rs stays null, seed and increment keep
			// their earlier values, and the identity flag is still returned.
			if (stmt != null)
				stmt.close();
		}

		if ( rs != null )
		{
			// Only the first row is read; when no row matches, seed and increment are left as they
			// were.
			if ( rs.next() ) {
				seed = rs.getInt(1);
				increment = rs.getInt(2);
				rs.close();
				stmt.close();
			}
		}
	}

	return identity;
    	}

	// Doubles the quote character so the name can be embedded in a quoted SQL token
	private static String escapeQuote( String s, String quote )
	{
	    // A null name passes through unchanged; otherwise each quote is doubled, so a"b becomes
	    // a""b.
	    if ( s == null )
	        return s;
	    return s.replace( quote, quote + quote );
	}

	/**
	 * Both start at 0 and are set only by a successful isAutoIncrement lookup on an identity
	 * column.
	 */
	private int seed;
	private int increment;
	
	protected int getSeed()
	{
	    return seed;
	}
	
	protected int getIncrement()
	{
	    return increment;
	}
    
    public boolean isCaseSensitive( int column ) throws SQLException
    {
	checkIndex( column );
        
	int t = getColumnType(column);
       
	boolean isCaseSensitive;  
        // Only CHAR, VARCHAR and LONGVARCHAR are case sensitive; every other type, listed or not,
        // answers false.
        switch ( t )
        {
            case Types.TINYINT     :
            case Types.SMALLINT    :
            case Types.INTEGER     :
            case Types.REAL        :
            case Types.FLOAT       :
            case Types.DOUBLE      :
            case Types.BIGINT      : 
            case Types.NUMERIC     :
            case Types.DECIMAL     :
            case Types.BINARY      :
            case Types.DATE        :
            case Types.TIME        :
            case Types.TIMESTAMP   :
            case Types.BIT         :
            case Types.LONGVARBINARY  :
            case Types.VARBINARY      :
                    isCaseSensitive  = false;
                    break;
        
            case Types.VARCHAR     : 
            case Types.LONGVARCHAR :
            case Types.CHAR        :
                    isCaseSensitive = true;
                    break;

            default:
                    isCaseSensitive = false;
        }

        return ( isCaseSensitive );
    }

    
    public boolean isSearchable( int column ) throws SQLException
    {
	checkIndex( column );
        
	int t = getColumnType(column);
		
        // Long character, binary and LOB columns are not searchable; every other type, including
        // unlisted ones, falls through to true.
        switch ( t )
        {
            case Types.CHAR        :
            case Types.VARCHAR     :
            case Types.SMALLINT    :
            case Types.INTEGER     :
            case Types.BIGINT      :
            case Types.NUMERIC     : 
            case Types.DECIMAL     :
            case Types.REAL        :
            case Types.FLOAT       :
            case Types.DOUBLE      :
            case Types.DATE        :
            case Types.TIME        : 
            case Types.TIMESTAMP   : 
            case Types.TINYINT     :
            case Types.BIT         :
                    break;
        
            case Types.LONGVARCHAR :
            case Types.BINARY      : 
            case Types.VARBINARY   :
            case Types.LONGVARBINARY :
            case Types.BLOB :
            case Types.CLOB :
                    return false;

            default:
        }

        return true;
    }

    /**
     * Currency is recognised only as exactly DECIMAL(19,4): DECIMAL(19,4) gives true, while
     * DECIMAL(18,4) or DECIMAL(19,2) give false. The index is validated inside getColumnType.
     */
    public boolean isCurrency(int column) throws SQLException
    {
	int type = getColumnType(column);
  	if (type == Types.DECIMAL)
        {
 	    int precision = getPrecision(column);
	    int scale = getScale(column);
	    if (precision==19 && scale==4)
		return true;
	    else
	        return false;
        }
  	else
  	    return false;

    }

    
    public int isNullable(int column) throws SQLException
    {
	checkIndex( column );
        // Never reports columnNullableUnknown; the column's flag picks one of the two definite
        // answers.
        return (columnsInfo[column - 1].getNullable() 
	    ? ResultSetMetaData.columnNullable 
	    : ResultSetMetaData.columnNoNulls);
    }

    int columnNoNulls = 0;
    int columnNullable = 1;
    int columnNullableUnknown = 2;
    
    public boolean isSigned( int column ) throws SQLException
    {
 	checkIndex( column );

	int t = getColumnType( column );
		
        // Signedness comes from the inherited signed mapping of the JDBC type.
        return( signed( t ) );
    }

    
    public int getColumnDisplaySize( int column ) throws SQLException
    {
	checkIndex( column );

	// Display size is reported as the column length in bytes.
	return columnsInfo[column - 1].getLengthInBytes();
    }

    
    public String getColumnLabel( int column ) throws SQLException
    {
	checkIndex( column );
        return columnsInfo[column - 1].getName();
    }

    
    /**
     * Name and label return the same value, the column name held in columnsInfo.
     */
    public String getColumnName( int column ) throws SQLException
    {
        return ( getColumnLabel( column ));
    }

    
    public String getSchemaName( int column ) throws SQLException
    {
        String s = columnsInfo[column - 1].getSchema();
        // A blank or missing schema falls back to the connection's user name, or to the empty
        // string when there is no statement. Otherwise the value is trimmed, so " HR " yields
        // "HR".
        if ( s == null || s.trim().length() <= 0 ) 
            if ( stmt != null )
                return stmt.connection.getUserName();
            else
                return "";
    	else
    	    return s.trim();
    }
    
    public int getPrecision( int column) throws SQLException
    {
	checkIndex( column );
        return columnsInfo[column - 1].getJdbcPrecision();
    }

    
    public int getScale( int column ) throws SQLException
    {
	checkIndex( column );
        return columnsInfo[column - 1].getScale();
    }

    
    public String getTableName( int column ) throws SQLException
    {
	checkIndex( column );
        return columnsInfo[column - 1].getTable();
    }

    
    public String getCatalogName( int column ) throws SQLException
    {
        String s = columnsInfo[column - 1].getCatalog();
        // Uses the same fallback as getSchemaName, but to the connection's current catalog;
        // isAutoIncrement relies on this for the catalog part of its query.
        if ( s == null || s.trim().length() <= 0 )
            if ( stmt != null )
                return stmt.connection.getCatalog();
            else
                return "";
        else 
    	    return s.trim();
    }

    
    public int getColumnType( int column ) throws SQLException
    {
	checkIndex( column );
        return columnsInfo[column - 1].getJdbcSqlType();
    }

    public String getColumnTypeName( int column ) throws SQLException
    {
	checkIndex( column );

	String typeName = columnsInfo[column - 1].getTypeName();
	// When the column carries no type name, the inherited getTypeName derives one from the native
	// type code, the JDBC type and the original interval scale.
	if ( typeName == null || typeName.equals( "" ))
	{
	    int dataType = columnsInfo[column - 1].getCType();
            int jdbcType = columnsInfo[column - 1].getJdbcSqlType();
            int scale = columnsInfo[column - 1].getOrigIntervalScale();

	    typeName = getTypeName( dataType, jdbcType, scale );
	}

        return typeName;
    }

    /**
     * All three writability answers ignore the column and depend only on concurrency, so a
     * read-only result set reports every column as read-only and none as writable.
     */
    public boolean isReadOnly( int column ) throws SQLException
    {
	return concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    
    public boolean isWritable( int column ) throws SQLException
    {
	return concurrency == ResultSet.CONCUR_UPDATABLE;
    }

    
    public boolean isDefinitelyWritable( int column ) throws SQLException
    {
	return concurrency == ResultSet.CONCUR_UPDATABLE;
    }

    public String getColumnClassName( int column ) throws SQLException
    {
	checkIndex( column );

        int t = columnsInfo[column - 1].getJdbcSqlType();
		
        // The Java class name comes from the inherited getClassName mapping of the JDBC type.
        return getClassName( t );
    }
    

    /**
     * Check if the column number is in the range of metadata's number of column.
     * 
     * @param i column number.
     * @exception SQLException if column number is invalid.
     */
    void checkIndex(int i) throws SQLException
    {
        // Valid numbers run from 1 to the column count; anything else, such as 0 or count+1,
        // raises error 6032.
        if (i < 1 || i > getColumnCount())
            DBError.throwSQLException(6032);        
    }    

	/**
	 * Wrapping is not supported: both methods call DBError.throwUnsupportedSQLException for any
	 * type.
	 */
	public boolean isWrapperFor(Class<?> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	public <T> T unwrap(Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}
}
