/*
 * Answers JDBC parameter metadata queries for a prepared statement, using the parameter
 * descriptors its statement info held when this object was built. Each per-parameter method first
 * checks the 1-based index with checkIndex and then reads descriptor i - 1, translating driver
 * codes into JDBC values where needed.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class DmdbParameterMetaData extends DmdbDataTypeMetaData implements ParameterMetaData {
    DmdbStatement stmt = null;
    /**
     * Its length is the parameter count, and parameter i maps to element i - 1.
     */
    DmdbParameter[] paramsInfo = null;

    DmdbParameterMetaData(DmdbPreparedStatement pstmt) {
        this.stmt = pstmt;
        this.paramsInfo = stmt.dbInfo.getParamsInfo();
    }

    public int getParameterCount() throws SQLException {
        return paramsInfo.length;
    }

    public int isNullable(int i) throws SQLException {
        checkIndex(i);
        boolean nullable = paramsInfo[i - 1].getNullable();
        return nullable ? parameterNullable : parameterNoNulls;
    }

    /**
     * These values equal the ParameterMetaData nullability constants they shadow, so callers
     * comparing results against the interface constants get matching answers.
     */
    int parameterNoNulls = 0;
    int parameterNullable = 1;
    int parameterNullableUnknown = 2;

    public boolean isSigned(int i) throws SQLException {
        checkIndex(i);
        int dataType = paramsInfo[i - 1].getJdbcSqlType();
        return signed(dataType);
    }

    public int getPrecision(int i) throws SQLException {
        checkIndex(i);
        return paramsInfo[i - 1].getPrecision();
    }

    public int getScale(int i) throws SQLException {
        checkIndex(i);
        return paramsInfo[i - 1].getScale();
    }

    public int getParameterType(int i) throws SQLException {
        checkIndex(i);
        return paramsInfo[i - 1].getJdbcSqlType();
    }

    public String getParameterTypeName(int i) throws SQLException {
        checkIndex(i);
        String typeName = paramsInfo[i - 1].getTypeName();
        // When the descriptor has no type name, one is derived from the C type, the JDBC type and
        // the original interval scale.
        if (null == typeName || typeName.equals("")) {
            int dataType = paramsInfo[i - 1].getCType();
            int jdbcType = paramsInfo[i - 1].getJdbcSqlType();
            int scale = paramsInfo[i - 1].getOrigIntervalScale();
            typeName = getTypeName(dataType, jdbcType, scale);
        }
        return typeName;
    }

    public String getParameterClassName(int i) throws SQLException {
        checkIndex(i);
        int dataType = paramsInfo[i - 1].getJdbcSqlType();
        return getClassName(dataType);
    }

    /**
     * These mode codes match the ParameterMetaData constants; getParameterMode maps driver in/out
     * codes onto them.
     */
    int parameterModeUnknown = 0;
    int parameterModeIn = 1;
    int parameterModeInOut = 2;
    int parameterModeOut = 4;

    public int getParameterMode(int i) throws SQLException {
        checkIndex(i);
        int jdbcInOutType = 0;
        
        int dmInOutType = paramsInfo[i - 1].getInOutType();
        // A code matching none of the cases leaves the mode at 0, the unknown value.
        switch (dmInOutType) {
            case Const.DM_PARA_IO_OUT:
                jdbcInOutType = parameterModeOut;
                break;
            case Const.DM_PARA_IO_INOUT:
                jdbcInOutType = parameterModeInOut;
                break;
            case Const.DM_PARA_IO_IN:
                // Code 0 reports unknown mode rather than IN when the statement's return type is
                // RET_DML_INSERT.
                if(stmt.dbInfo.getRetStmtType() == Const.RET_DML_INSERT){
                    jdbcInOutType =   parameterModeUnknown;
                } else {
                    jdbcInOutType =   parameterModeIn;
                }
                break;
        }
        return jdbcInOutType;
    }

    void checkIndex(int i) throws SQLException {
        // Valid indexes run from 1 to the parameter count; any other index, including every index
        // when there are no parameters, raises driver error 6032.
        if (i < 1 || i > getParameterCount()) {
            DBError.throwSQLException(6032);
        }

    }

	/**
	 * Wrapper queries are passed to the unsupported-operation error; the return is reached only if
	 * that call does not throw.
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
