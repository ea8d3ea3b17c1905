/*
 * Translates the server's numeric type codes and precisions into java.sql.Types values and JDBC
 * precisions, and turns a packed interval descriptor into its SQL type name. CTypeToJdbcType picks
 * the JDBC type, sometimes refined by the declared type name, and CPrecToJdbcPrec derives the
 * precision reported for that JDBC type. The interval helpers all read one packed int: bits 8–15
 * hold an INTERVAL_* qualifier, bits 4–7 the leading precision and bits 0–3 the fractional-second
 * precision. At class load the text from version.getVersion() is split into VERSION and
 * BUILD_TIME.
 */
package dm4.jdbc.driver;

import dm4.version;

import java.sql.Types;

public class DmdbType
{
	/**
	 * Static initializers run in textual order, so this block must stay above VERSION and
	 * BUILD_TIME; moved below them, ver would still be null when they are computed and class
	 * initialization would fail.
	 */
	static
	{
		ver = version.getVersion();
	}
	static String ver;
	/**
	 * Takes the text before the first "(" and drops one more character, so a string shaped like
	 * "1.0 (Build abc)" gives "1.0". If ver has no "(", indexOf returns -1 and substring throws,
	 * so the class cannot initialize.
	 */
	final static String VERSION = ver.substring(0, ver.indexOf("(") - 1);
	/**
	 * Starts the length of "(Build " past the "(" and ends at the first ")", so the same "1.0
	 * (Build abc)" gives "abc"; the offset only lines up when exactly that prefix follows the "(".
	 */
	final static String BUILD_TIME = ver.substring(ver.indexOf("(") + "(Build ".length(), ver.indexOf(")"));

    final static String DRIVER_NAME = "dm4.jdbc.driver.Dm4Driver";
    final static String DATABASE_PRODUCT_VERSION = "4.6.14.7";
   
    final static int DM_FIX_CHAR = 100;
    /**
     * Server type codes passed to CTypeToJdbcType as its type argument; codes without a case
     * there, such as DATA_NULL and DATA_UNKNOWN, map to Types.NULL.
     */
    final static int DATA_CHAR = 0; //定长字符类型
    final static int DATA_VARCHAR2 = 1; //变长字符类型
    final static int DATA_VARCHAR = 2; //变长字符类型
    final static int DATA_BIT = 3; //定长比特串类型
    final static int DATA_VARBIT = 4; //变长比特串类型
    final static int DATA_TINYINT = 5; //超小整型
    final static int DATA_SMALLINT = 6; //小整型
    final static int DATA_INT = 7; //整型
    final static int DATA_INT64 = 8; //长整型
    final static int DATA_DEC = 9; //数值类型
    final static int DATA_FLOAT = 10; //浮点类型
    final static int DATA_DOUBLE = 11; //双精度类型
    final static int DATA_BLOB = 12; //二进制数据类型
    final static int DATA_BOOLEAN = 13; //布尔型
    final static int DATA_DATE = 14; //日期类型
    final static int DATA_TIME = 15; //时间类型
    final static int DATA_DATETIME = 16; //日期时间类型
    final static int DATA_BINARY = 17; //定长二进制数据类型
    final static int DATA_VARBINARY = 18; //变长二进制数据类型
    final static int DATA_TEXT = 19; //大文本类型
    final static int DATA_INTERVAL_YM = 20;
    final static int DATA_INTERVAL_DT = 21;    
    final static int DATA_NULL = 30; //空类型
    
    
    final static int DATA_UNKNOWN = 53; //未知类型

    /**
     * Interval qualifier codes, read from bits 8–15 of a packed interval descriptor by
     * getIntervalScale and interval_dtype_to_name.
     */
    public static final int INTERVAL_YEAR = 0;
    public static final int INTERVAL_YEAR_TO_MONTH = 1;
    public static final int INTERVAL_MONTH = 2;
    public static final int INTERVAL_DAY = 3;
    public static final int INTERVAL_DAY_TO_HOUR = 4;
    public static final int INTERVAL_DAY_TO_MIMUTE = 5;
    public static final int INTERVAL_DAY_TO_SECOND = 6;
    public static final int INTERVAL_HOUR = 7;
    public static final int INTERVAL_HOUR_TO_MIMUTE = 8;
    public static final int INTERVAL_HOUR_TO_SECOND = 9;
    public static final int INTERVAL_MIMUTE = 10;
    public static final int INTERVAL_MIMUTE_TO_SECOND = 11;
    public static final int INTERVAL_SECOND = 12;

    /**
     * Three switches are tried in turn, and a later one runs only if the earlier ones left
     * jdbcPrec at 0. Integer types get fixed digit counts (TINYINT 3, SMALLINT 5, INTEGER 10,
     * BIGINT 19), and DATE 10 and TIMESTAMP 26 equal the lengths of "yyyy-mm-dd" and "yyyy-mm-dd
     * hh:mm:ss.ffffff". Sized types keep cprec: CHAR with cprec 20 returns 20, while BIGINT
     * returns 19 whatever cprec is.
     */
    public static final int CPrecToJdbcPrec(int jdbcType, int cprec)
    {
        int jdbcPrec = 0;
        switch(jdbcType)
        {
	        case Types.BIT:
	            jdbcPrec = 1;
	            break;
	        case Types.TINYINT:
	            jdbcPrec = 3;
	            break;
	        case Types.BIGINT:
	            jdbcPrec = 19;
	            break;
	        case Types.LONGVARBINARY:
	        case Types.VARBINARY:
	        case Types.BINARY:
	            jdbcPrec = cprec;
	            break;
	
	        case Types.LONGVARCHAR:
	            jdbcPrec = 0x7ffffffb;
	            break;
	
	        case Types.NULL:
	        case Types.CHAR:
	        case Types.NUMERIC:
	        case Types.DECIMAL:
	            jdbcPrec = cprec;
	            break;
	
	        case Types.INTEGER:
	            jdbcPrec = 10;
	            break;
	
	        case Types.SMALLINT:
	            jdbcPrec = 5;
	            break;
	
	        case Types.FLOAT:
	            jdbcPrec = 53;
	            break;
	
	        case Types.REAL:
	            jdbcPrec = 24;
	            break;
	
	        case Types.DOUBLE:
	            jdbcPrec = 53;
	            break;
        }
        // A cprec of 0 for a sized type also falls through here, but every later path for such
        // types returns cprec again, so the result is still 0.
        if(jdbcPrec != 0)
            return jdbcPrec;
        switch(jdbcType)
        {
	        case Types.VARCHAR:
	            jdbcPrec = cprec;
	            break;
	
	        case Types.BOOLEAN:
	            jdbcPrec = 1;
	            break;
        }
        if(jdbcPrec != 0)
            return jdbcPrec;
        switch(jdbcType)
        {
	        case Types.DATE:
	            jdbcPrec = 10;
	            break;
	
	        case Types.TIME:
	            jdbcPrec = 15;
	            break;
	
	        case Types.TIMESTAMP:
	            jdbcPrec = 26;
	            break;
	
	        // Any type not named in the three switches, including CLOB and BLOB, reports cprec
	        // unchanged.
	        default:
	            jdbcPrec = cprec;
		   		break;
        }
        return jdbcPrec;
    }

    /**
     * Most codes map to one fixed JDBC type; the BLOB, TEXT, BIT, DEC, FLOAT and DOUBLE codes also
     * compare typeName case-insensitively to choose between two types, so typeName must be
     * non-null for them. Example: DATA_DOUBLE named "float" yields Types.FLOAT, any other name
     * Types.DOUBLE.
     */
    public static final int CTypeToJdbcType(int type, String typeName)
    {
        switch(type)
        {
	        case DATA_BOOLEAN:
	            return Types.BOOLEAN;
	
	        case DATA_BINARY:
	            return Types.BINARY;
	
	        case DATA_DATE:
	            return Types.DATE;
	
	        case DATA_TIME:
	            return Types.TIME;
	
	        case DATA_DATETIME:
	            return Types.TIMESTAMP;
	
	        case DATA_VARBINARY:
	            return Types.VARBINARY;
	
	        case DATA_INTERVAL_YM:
	        case DATA_INTERVAL_DT:
	            // Both interval kinds are reported this way.
	            return Types.JAVA_OBJECT;
	
	        case DATA_BLOB:
	            // Other names become LONGVARBINARY.
	            if(typeName.equalsIgnoreCase("BLOB"))
	                return Types.BLOB;
	            else
	                return Types.LONGVARBINARY;
	
	        case DATA_CHAR:
	            return Types.CHAR;
	
	        case DATA_VARCHAR2:
	            return Types.VARCHAR;
	
	        case DATA_VARCHAR:
	            return Types.VARCHAR;
	
	        case DATA_TEXT:
	            // Other names become LONGVARCHAR.
	            if(typeName.equalsIgnoreCase("CLOB"))
	                return Types.CLOB;
	            else
	                return Types.LONGVARCHAR;
	
	        case DATA_BIT:
	            if(typeName.equalsIgnoreCase("BOOLEAN"))
	                return Types.BOOLEAN;
	            else
	                return Types.BIT;
	
	        // Variable-length bit strings are reported as CHAR, not BIT.
	        case DATA_VARBIT:
	            return Types.CHAR;
	
	        case DATA_INT:
	            return Types.INTEGER;
	
	        case DATA_TINYINT:
	            return Types.TINYINT;
	
	        case DATA_SMALLINT:
	            return Types.SMALLINT;
	
	        case DATA_INT64:
	            return Types.BIGINT;
	
	        case DATA_DEC:
	            if(typeName.equalsIgnoreCase("NUMERIC"))
	                return Types.NUMERIC;
	            else
	                return Types.DECIMAL;
	
	        case DATA_FLOAT:
	            if(typeName.equalsIgnoreCase("REAL"))
	                return Types.REAL;
	            else
	                return Types.FLOAT;
	
	        case DATA_DOUBLE:
	            if(typeName.equalsIgnoreCase("FLOAT"))
	                return Types.FLOAT;
	            else
	                return Types.DOUBLE;
        }
        // Returned for DATA_NULL, DATA_UNKNOWN and any unlisted code.
        return Types.NULL;
    }

    /**
     * Leading precision from bits 4–7; descriptor 0x0626 gives 2.
     */
    public static final int getIntervalLoadPrec(int typePrec)
    {
        return (typePrec & 0xf0) >> 4;
    }

    /**
     * Fractional-second precision from bits 0–3 when the qualifier in bits 8–15 includes seconds;
     * any other qualifier yields 2. Example: 0x0626 (DAY TO SECOND) gives 6, while 0x0420 (DAY TO
     * HOUR) gives 2.
     */
    public static final int getIntervalScale(int typePrec)
    {
        int scale = 2;
        int type = (typePrec & 0xff00) >> 8;
        if(type == INTERVAL_DAY_TO_SECOND || type == INTERVAL_HOUR_TO_SECOND || type == INTERVAL_MIMUTE_TO_SECOND || type == INTERVAL_SECOND)
            scale = typePrec & 0xf;
        return scale;
    }

    /**
     * Takes the whole packed descriptor, whatever the parameter name says. Example: 0x0626 splits
     * into qualifier 6, leading 2 and second precision 6 and gives "INTERVAL DAY(2) TO SECOND(6)";
     * 0x0C36 gives "INTERVAL SECOND(3,6)". A qualifier outside 0–12 returns the empty string.
     */
    public static final String interval_dtype_to_name(int scale)
    {
        String name = "";
        int qua = (scale & 0xff00) >> 8;
        int lead_prec = (scale & 0xf0) >> 4;
        int second_prec = scale & 0xf;
        switch(qua)
        {
	        case INTERVAL_YEAR:
	            name = (new StringBuffer("INTERVAL YEAR(")).append(lead_prec).append(")").toString();
	            break;
	
	        case INTERVAL_YEAR_TO_MONTH:
	            name = (new StringBuffer("INTERVAL YEAR(")).append(lead_prec).append(") TO MONTH").toString();
	            break;
	
	        case INTERVAL_MONTH:
	            name = (new StringBuffer("INTERVAL MONTH(")).append(lead_prec).append(")").toString();
	            break;
	
	        case INTERVAL_DAY:
	            name = (new StringBuffer("INTERVAL DAY(")).append(lead_prec).append(")").toString();
	            break;
	
	        case INTERVAL_DAY_TO_HOUR:
	            name = (new StringBuffer("INTERVAL DAY(")).append(lead_prec).append(") TO HOUR").toString();
	            break;
	
	        case INTERVAL_DAY_TO_MIMUTE:
	            name = (new StringBuffer("INTERVAL DAY(")).append(lead_prec).append(") TO ").append("MINUTE").toString();
	            break;
	
	        case INTERVAL_DAY_TO_SECOND:
	            name = (new StringBuffer("INTERVAL DAY(")).append(lead_prec).append(") TO ").append("SECOND").append("(").append(second_prec).append(")").toString();
	            break;
	
	        case INTERVAL_HOUR:
	            name = (new StringBuffer("INTERVAL HOUR(")).append(lead_prec).append(")").toString();
	            break;
	
	        case INTERVAL_HOUR_TO_MIMUTE:
	            name = (new StringBuffer("INTERVAL HOUR(")).append(lead_prec).append(") TO ").append("MINUTE").toString();
	            break;
	
	        case INTERVAL_HOUR_TO_SECOND:
	            name = (new StringBuffer("INTERVAL HOUR(")).append(lead_prec).append(") TO ").append("SECOND").append("(").append(second_prec).append(")").toString();
	            break;
	
	        case INTERVAL_MIMUTE:
	            name = (new StringBuffer("INTERVAL MINUTE(")).append(lead_prec).append(")").toString();
	            break;
	
	        case INTERVAL_MIMUTE_TO_SECOND:
	            name = (new StringBuffer("INTERVAL MINUTE(")).append(lead_prec).append(") TO ").append("SECOND").append("(").append(second_prec).append(")").toString();
	            break;
	
	        // SECOND alone puts both precisions in one parenthesis, separated by a comma.
	        case INTERVAL_SECOND:
	            name = (new StringBuffer("INTERVAL SECOND(")).append(lead_prec).append(",").append(second_prec).append(")").toString();
	            break;
        }
        return name;
    }
}
