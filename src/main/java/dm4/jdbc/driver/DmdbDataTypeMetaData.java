/*
 * Maps java.sql.Types codes to the Java class name and the SQL type name reported for a column or
 * parameter, and tells whether a type holds signed numbers. getClassName and signed work from the
 * standard type alone. getTypeName first looks at the server's own type code and uses the standard
 * type only to choose between two names for one server type, or as a fallback. The class holds no
 * state, so one instance can be shared and its methods called in any order.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;

import java.sql.SQLException;
import java.sql.Types;

//
//功能：返回数据标准类型的JAVA CLASS名、类型名，以及是否是signed类型
//

public class DmdbDataTypeMetaData {

	//函数：getClassName
	//参数：iStdType是整型，标准类型
	//返回值：字符串，标准类型类名
	public String getClassName(int iStdType) throws SQLException {
		String strClassName = null;

		// Several standard types share one class: CHAR, VARCHAR and LONGVARCHAR all give
		// java.lang.String. FLOAT is grouped with DOUBLE as java.lang.Double, while REAL alone
		// gives java.lang.Float.
		switch (iStdType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR: {
				strClassName = "java.lang.String";
				break;
			}//end Types.CHAR;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: {
				// Binary types report java.lang.Object rather than a byte array class.
				strClassName = "java.lang.Object";
				break;
			}//end Types.BINARY;
			case Types.NUMERIC:
			case Types.DECIMAL: {
				strClassName = "java.math.BigDecimal";
				break;
			}//end Types.NUMERIC;
			case Types.TIME: {
				strClassName = "java.sql.Time";
				break;
			}//end Types.TIME;
			case Types.DATE: {
				strClassName = "java.sql.Date";
				break;
			}//end Types.DATE;
			case Types.TIMESTAMP: {
				strClassName = "java.sql.Timestamp";
				break;
			}//end Types.TIMESTAMP;
			case Types.BIT:
			case Types.BOOLEAN: {
				strClassName = "java.lang.Boolean";
				break;
			}//end Types.BOOLEAN;
			case Types.FLOAT:
			case Types.DOUBLE: {
				strClassName = "java.lang.Double";
				break;
			}//end Types.DOUBLE;
			case Types.REAL: {
				strClassName = "java.lang.Float";
				break;
			}//end Types.REAL;
			case Types.INTEGER: {
				strClassName = "java.lang.Integer";
				break;
			}//end Types.INTEGER;
			case Types.SMALLINT: {
				strClassName = "java.lang.Short";
				break;
			}//end Types.SMALLINT;
			case Types.TINYINT: {
				strClassName = "java.lang.Byte";
				break;
			}//end Types.TINYINT;
			case Types.BIGINT: {
				strClassName = "java.lang.Long";
				break;
			}//end Types.BIGINT;
			case Types.BLOB: {
				strClassName = "java.sql.Blob";
				break;
			}//end Types.BLOB;
			case Types.CLOB: {
				strClassName = "java.sql.Clob";
				break;
			}//end Types.CLOB;
			default: {
				// Unlisted codes such as Types.NULL fall back to java.lang.Object, so this method
				// never reaches an error even though it declares SQLException.
				strClassName = "java.lang.Object";
				break;
			}//end default;
		}//end switch;

		return strClassName;
	}

	//函数：getTypeName
	//参数：originTypeId是服务器原始类型码，iStdType是整型，标准类型，intervalScale是时间间隔类型的精度信息
	//返回值：字符串，数据库标准类型名
	public String getTypeName(int originTypeId, int iStdType, int intervalScale) throws SQLException {
		// The name stays null until a switch assigns it, and that null is what triggers the
		// fallback lookup on the standard type below.
		String strTypeName = null;

		// 先按服务器原始类型码取类型名
		switch (originTypeId) {
		// The CHAR and VARCHAR2 server codes both report CHAR, while DATA_VARCHAR reports VARCHAR.
		case DmdbType.DATA_CHAR:
		case DmdbType.DATA_VARCHAR2:
			strTypeName = "CHAR";
			break;
		case DmdbType.DATA_VARCHAR:
			strTypeName = "VARCHAR";
			break;
		case DmdbType.DATA_BIT:
			// One server code can stand for two JDBC types, so the standard type decides the name.
			// For example, DATA_BIT with Types.BOOLEAN gives "BOOLEAN", and with Types.BIT or any
			// other code it gives "BIT".
			if ((iStdType == Types.BOOLEAN))
				strTypeName = "BOOLEAN";
			else
				strTypeName = "BIT";
			break;
		case DmdbType.DATA_VARBIT:
			strTypeName = "VARBIT";
			break;
		case DmdbType.DATA_TINYINT:
			strTypeName = "TINYINT";
			break;
		case DmdbType.DATA_SMALLINT:
			strTypeName = "SMALLINT";
			break;
		case DmdbType.DATA_INT:
			strTypeName = "INTEGER";
			break;
		case DmdbType.DATA_INT64:
			strTypeName = "BIGINT";
			break;
		case DmdbType.DATA_FLOAT:
			strTypeName = "REAL";
			break;
		case DmdbType.DATA_DOUBLE:
			// Only Types.DOUBLE yields "DOUBLE"; DATA_DOUBLE with Types.FLOAT, or with any other
			// standard type, yields "FLOAT".
			if ((iStdType == Types.DOUBLE))
				strTypeName = "DOUBLE";
			else
				strTypeName = "FLOAT";
			break;
		case DmdbType.DATA_BINARY:
			strTypeName = "BINARY";
			break;
		case DmdbType.DATA_VARBINARY:
			strTypeName = "VARBINARY";
			break;
		case DmdbType.DATA_INTERVAL_YM:
		case DmdbType.DATA_INTERVAL_DT:
			// Interval names come from DmdbType.interval_dtype_to_name using intervalScale rather
			// than the standard type. If it returns null, the fallback switch below still runs.
			strTypeName = DmdbType.interval_dtype_to_name(intervalScale);
			break;
		case DmdbType.DATA_TIME:
			strTypeName = "TIME";
			break;
		case DmdbType.DATA_DATE:
			strTypeName = "DATE";
			break;
		case DmdbType.DATA_DATETIME:
			strTypeName = "TIMESTAMP";
			break;
		case DmdbType.DATA_BLOB:
			if (iStdType == Types.BLOB)
				strTypeName = "BLOB";
			else
				strTypeName = "LONGVARBINARY";
			break;
		case DmdbType.DATA_TEXT:
			if (iStdType == Types.CLOB)
				strTypeName = "CLOB";
			else
				strTypeName = "LONGVARCHAR";
			break;
		case DmdbType.DATA_BOOLEAN:
			strTypeName = "BOOLEAN";
			break;
		case DmdbType.DATA_DEC:
			if (iStdType == Types.DECIMAL)
				strTypeName = "DECIMAL";
			else
				strTypeName = "NUMERIC";
			break;
		case DmdbType.DATA_NULL:
			// The server's null type is reported as VARCHAR.
			strTypeName = "VARCHAR";
			break;
		}// end switch

		// 如果类型名称空，说明操作数类型不是标准JDBC类型，此时参数值标准类型可以给出一个大致的类型范围
		if (strTypeName == null)
			switch (iStdType) {
			case Types.CHAR: {
				strTypeName = "CHAR";
				break;
			}// end Types.CHAR;
			case Types.NULL:
			case Types.VARCHAR: {
				strTypeName = "VARCHAR";
				break;
			}// end Types.VARCHAR;
			case Types.LONGVARCHAR: {
				strTypeName = "LONGVARCHAR";
				break;
			}// end Types.LONGVARCHAR;
			case Types.NUMERIC: {
				strTypeName = "NUMERIC";
				break;
			}// end Types.NUMERIC;
			case Types.DECIMAL: {
				strTypeName = "DECIMAL";
				break;
			}// end Types.DECIMAL;
			case Types.BIT: {
				strTypeName = "BIT";
				break;
			}// end Types.BIT;
			case Types.TINYINT: {
				strTypeName = "TINYINT";
				break;
			}// end Types.TINYINT;
			case Types.SMALLINT: {
				strTypeName = "SMALLINT";
				break;
			}// end Types.SMALLINT;
			case Types.INTEGER: {
				strTypeName = "INT";
				break;
			}// end Types.INTEGER;
			case Types.BIGINT: {
				strTypeName = "BIGINT";
				break;
			}// end Types.BIGINT;
			case Types.REAL: {
				strTypeName = "REAL";
				break;
			}// end Types.REAL;
			case Types.FLOAT: {
				strTypeName = "FLOAT";
				break;
			}// end Types.FLOAT;
			case Types.DOUBLE: {
				strTypeName = "DOUBLE";
				break;
			}// end Types.DOUBLE;
			case Types.BINARY: {
				strTypeName = "BINARY";
				break;
			}// end Types.BINARY;
			case Types.VARBINARY: {
				strTypeName = "VARBINARY";
				break;
			}// end Types.VARBINARY;
			case Types.LONGVARBINARY: {
				strTypeName = "LONGVARBINARY";
				break;
			}// end Types.LONGVARBINARY;
			case Types.DATE: {
				strTypeName = "DATE";
				break;
			}// end Types.DATE;
			case Types.TIME: {
				strTypeName = "TIME";
				break;
			}// end Types.TIME;
			case Types.TIMESTAMP: {
				strTypeName = "TIMESTAMP";
				break;
			}// end Types.TIMESTAMP;
			case Types.BOOLEAN: {
				strTypeName = "BOOLEAN";
				break;
			}// end Types.BOOLEAN;
			case Types.BLOB: {
				strTypeName = "BLOB";
				break;
			}// end Types.BLOB;
			case Types.CLOB: {
				strTypeName = "CLOB";
				break;
			}// end Types.CLOB;
			default: {
				// A standard type with no name here raises a driver SQLException through DBError.
				DBError.throwSQLException(6016);
				break;
			}// end default;
			}// end switch;

		return strTypeName;
	}

	//函数：signed
	//参数：iStdType是整型，标准类型
	//返回值：true或者false
	public boolean signed(int iStdType) {
		boolean bResult = false;

		// Only the exact and approximate numeric types report signed. BIT, BOOLEAN, character,
		// binary, date/time and LOB types, and any unknown code, report false.
		switch (iStdType) {
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE: {
				bResult = true;
				break;
			}//end Types.DOUBLE;
			default: {
				bResult = false;
				break;
			}//end default;
		}//end switch;

		return bResult;
	}

}//end class;
