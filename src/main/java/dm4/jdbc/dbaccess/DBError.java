/*
 * Translates numeric database and driver error codes into JDBC SQLException and SQLWarning objects
 * that carry a five-character SQLSTATE and, where one is configured, a localized message. Each
 * lookup first scans the mappings table for an exact code, then the ranges table for an inclusive
 * interval, and otherwise falls back to "HY000". Only mappings holds message text, so a code
 * resolved by a range or by the fallback gets an empty message. Both tables are static and are
 * built once, when the class is first initialized.
 */
package dm4.jdbc.dbaccess;

import dm4.jdbc.util.SQLStateMapping;
import dm4.jdbc.util.SQLStateRange;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;

public class DBError {
	
	public static boolean useSQLState = false;
	
	/**
	 * Throws only for a nonzero code other than 13; for 0 or 13 it returns normally, so callers
	 * must not assume control stops here. The caller's message is kept and only the SQLSTATE comes
	 * from the tables; for example, -1091 gives state "21000".
	 */
	public static void throwSQLException(String msg, int err) throws SQLException {
		if (err != 0 && err != 13)
		{
			String SQLState = DBError.getSQLStateByErrorCode(err);
			throw new SQLException(msg, SQLState, err);
		}
	}
	
    /**
     * The SQLException(String) constructor leaves the SQLSTATE null and the vendor code 0, so
     * callers that inspect either get no code information.
     */
    public static void throwSQLException (String msg) throws SQLException {
        throw new SQLException(msg);
    }
    
    /**
     * Unlike the two-argument form, this always throws, even for 0, and takes both state and
     * message from the code. A code without an exact entry gets an empty message.
     */
    public static void throwSQLException(int err) throws SQLException {
    	String SQLState = DBError.getSQLStateByErrorCode(err);
		String errInfo = DBError.getErrorInfoByErrorCode(err);
		throw new SQLException(errInfo, SQLState, err);
    }
    
    /**
     * An exact entry wins over a range: 104 maps to "01000" even though range 104..106 says
     * "00000". A code found only in a range, such as -3041, resolves to "23000". A code in neither
     * table, such as 7000, yields "HY000".
     */
    public static String getSQLStateByErrorCode(int errCode) {
    	for (int j = 0; j < DBError.mappings.length; ++j)
		{
			// The first matching entry is returned, so an earlier entry shadows any later entry
			// with the same code.
			if (errCode == DBError.mappings[j].err)
			{
				return DBError.mappings[j].SQLState;
			}
		}
    
	    for (int k = 0; k < DBError.ranges.length; ++k)
	    {
	        // Both bounds are inclusive: the range -1040..-1038 covers -1040, -1039 and -1038.
	        if (errCode >= DBError.ranges[k].low && errCode <= DBError.ranges[k].high)
	        {
	            return DBError.ranges[k].SQLState;
	        }
	    }
	    //unknown error!
	    return "HY000";
    }
    
    /**
     * Only exact entries carry text, and most of them hold the empty string. Codes resolved only
     * through a range, and unknown codes, also get "".
     */
    public static String getErrorInfoByErrorCode(int errCode) {
    	for (int j = 0; j < DBError.mappings.length; ++j)
		{
			if (errCode == DBError.mappings[j].err)
			{
				return DBError.mappings[j].errInfo;
			}
		}
    	return "";
    }
    
    /**
     * Code 6030 has an exact entry with state "HYC00" and the unsupported-interface message, so
     * the exception always carries both.
     */
    public static void throwUnsupportedSQLException() throws SQLException {
    	throwSQLException(6030);
    }
    
    /**
     * Builds the warning the same way throwSQLException(int) builds its exception. Returns the
     * head of the chain: the new warning when none exists yet, otherwise the existing chain, with
     * the new warning linked through setNextWarning, which appends at the chain's end.
     */
    public static SQLWarning addSQLWarning(SQLWarning warns, int warnCode) {
    	String SQLState = DBError.getSQLStateByErrorCode(warnCode);
		String errInfo = DBError.getErrorInfoByErrorCode(warnCode);
    	SQLWarning warn = new SQLWarning(errInfo, SQLState, warnCode);
    	
    	// Passing null starts a new chain, so callers can write warns = addSQLWarning(warns, code)
    	// without checking the current value first.
    	if (warns == null) {
    		return warn;
    	} else {
    		warns.setNextWarning(warn);
    		return warns;
    	}
    }
    
    public static void SQLToIOException(SQLException sqlexception) throws IOException 
    {
        // Only the message text carries over; the SQLSTATE, vendor code and the original exception
        // as a cause are not kept.
        throw new IOException(sqlexception.getMessage());
    } 
    
    /**
     * Runs the same two-stage lookup, in the same order, as getSQLStateByErrorCode, so it returns
     * the same state for every code.
     */
    public static String ErrorToSQLState(int err) {
        for(int j = 0; j < mappings.length; j++)
            if(err == mappings[j].err)
                return mappings[j].SQLState;

        for(int k = 0; k < ranges.length; k++)
            if(err >= ranges[k].low && err <= ranges[k].high)
                return ranges[k].SQLState;
       //unknown error!
        return "HY000";
    }
    
    /**
     * Exact code to SQLSTATE and message table, searched from top to bottom. Where a code appears
     * more than once, the earliest entry decides. Message texts are resolved while the class
     * initializes, so an exception from any of those lookups makes initialization of DBError fail,
     * and every later use of the class fails too.
     */
    final static SQLStateMapping mappings[] = {
		new SQLStateMapping(0, "00000", ""),
        new SQLStateMapping(1, "01000", ""),
        new SQLStateMapping(37, "02000", Const.res.getString("warn.unkonwnFetchType")),
        new SQLStateMapping(100, "02000", Const.res.getString("warn.emptyResult")),
        new SQLStateMapping(101, "01000", ""),
        new SQLStateMapping(102, "01000", ""),
        new SQLStateMapping(103, "01000", ""),
        new SQLStateMapping(104, "01000", ""),
        new SQLStateMapping(105, "01000", ""),
        new SQLStateMapping(106, "01000", ""),
        new SQLStateMapping(107, "01000", ""),
        new SQLStateMapping(108, "01006", ""),
        new SQLStateMapping(109, "01000", ""),
        new SQLStateMapping(110, "01000", ""),
        new SQLStateMapping(111, "01000", ""),
        new SQLStateMapping(112, "01000", ""),
        new SQLStateMapping(-5004, "07001", ""),
        new SQLStateMapping(-5005, "07002", ""),
        new SQLStateMapping(-5006, "07004", ""),
        new SQLStateMapping(-5003, "07005", ""),
        new SQLStateMapping(-3000, "21000", ""),
        new SQLStateMapping(-1091, "21000", ""),
        new SQLStateMapping(-2211, "22001", ""),
        new SQLStateMapping(-5000, "22002", ""),
        new SQLStateMapping(-2204, "22003", ""),
        new SQLStateMapping(-3050, "22006", ""),
        new SQLStateMapping(-3056, "22007", ""),
        new SQLStateMapping(-3052, "22007", ""),
        new SQLStateMapping(-2213, "22011", ""),
        new SQLStateMapping(-1044, "22012", ""),
        new SQLStateMapping(-2205, "22012", ""),
        new SQLStateMapping(-1020, "22012", ""),
        new SQLStateMapping(-3051, "22015", ""),
        new SQLStateMapping(-2214, "22018", ""),
        new SQLStateMapping(-2209, "22019", ""),
        new SQLStateMapping(-2210, "22025", ""),
        new SQLStateMapping(-2212, "22027", ""),
        new SQLStateMapping(-1079, "23000", ""),
        new SQLStateMapping(-2310, "23000", ""),
        new SQLStateMapping(-3018, "23000", ""),
        new SQLStateMapping(-3058, "23000", ""),
        new SQLStateMapping(-3025, "24000", ""),
        new SQLStateMapping(-3010, "25000", ""),
        new SQLStateMapping(-3027, "25000", ""),
        new SQLStateMapping(-5002, "26000", ""),
        new SQLStateMapping(-5001, "33000", ""),
        new SQLStateMapping(-5007, "35000", ""),
        new SQLStateMapping(-1024, "21S01", ""),
        new SQLStateMapping(-1014, "42000", ""),
        new SQLStateMapping(-1000, "42000", ""),
        new SQLStateMapping(-1110, "42000", ""),
        new SQLStateMapping(-1175, "42000", ""),
        new SQLStateMapping(-3043, "44000", ""),
        new SQLStateMapping(-1035, "28000", ""),
        new SQLStateMapping(-6053, "01S07", ""),
        new SQLStateMapping(-2208, "07006", ""),
        new SQLStateMapping(-6054, "07006", ""),
        new SQLStateMapping(-1073, "21S01", ""),
        new SQLStateMapping(-1087, "42S01", ""),
        new SQLStateMapping(-1049, "21S02", ""),
        new SQLStateMapping(-1043, "21S02", ""),
        new SQLStateMapping(-6055, "22026", ""),
        new SQLStateMapping(-6011, "24000", ""),
        new SQLStateMapping(-1072, "34000", ""),
        new SQLStateMapping(-1104, "3F000", ""),
        new SQLStateMapping(-1056, "42S02", ""),
        new SQLStateMapping(-1017, "42S02", ""),
        new SQLStateMapping(-1041, "42S11", ""),
        new SQLStateMapping(-6060, "42S12", ""),
        new SQLStateMapping(-1012, "42S21", ""),
        new SQLStateMapping(-6056, "HY007", ""),
        new SQLStateMapping(-6025, "HY090", ""),
        new SQLStateMapping(-6057, "HY104", ""),
        new SQLStateMapping(-6019, "07006", ""),
        new SQLStateMapping(-6058, "01S00", ""),
        new SQLStateMapping(-6061, "07S01", ""),
        new SQLStateMapping(-100, "25000", ""),
        new SQLStateMapping(-1045, "01007", ""),
        new SQLStateMapping(108, "01006", ""),
        new SQLStateMapping(-1011,"3D000",Const.res.getString("error.invalidDbName")),
        new SQLStateMapping(-6065, "HY004", ""),
        
        
        new SQLStateMapping(6001, "08S01", Const.res.getString("error.cumunationError")),
        new SQLStateMapping(6002, "HY021", Const.res.getString("error.msgCheckError")),
        new SQLStateMapping(6003, "40003", Const.res.getString("error.sqlIsNullOrEmpty")),
        new SQLStateMapping(6004, "22003", Const.res.getString("error.overflow")),
        new SQLStateMapping(6005, "22007", Const.res.getString("error.invalidTimeIntervalValue")),
        new SQLStateMapping(6006, "HY004", Const.res.getString("error.unsupportedType")),
        new SQLStateMapping(6007, "HY096", Const.res.getString("error.dataConvertionError")),
        new SQLStateMapping(6008, "01001", Const.res.getString("error.readOnlyConnection")),
        new SQLStateMapping(6009, "HY004", Const.res.getString("error.invalidSqlType")),
        new SQLStateMapping(6010, "HY093", Const.res.getString("error.invalidSequence")),
        new SQLStateMapping(6011, "01002", ""),
        new SQLStateMapping(6012, "22003", Const.res.getString("error.invalidDigitalTypeFormat")),
        new SQLStateMapping(6013, "22007", Const.res.getString("error.invalidDateTypeFormat")),
        new SQLStateMapping(6014, "22007", Const.res.getString("error.invalidTimeTypeFormat")),
        new SQLStateMapping(6015, "22007", Const.res.getString("error.invalidDateTimeTypeFormat")),
        new SQLStateMapping(6016, "HY004", Const.res.getString("error.invalidColumnType")),
        new SQLStateMapping(6017, "HY111", Const.res.getString("error.invalidColumnName")),
        new SQLStateMapping(6018, "22003", Const.res.getString("error.invalidBigDecimalTypeFormat")),
        new SQLStateMapping(6019, "01001", Const.res.getString("error.invalidResultsetType")),
        new SQLStateMapping(6020, "HY107", Const.res.getString("error.invalidRowNo")), //Invalid row number
        new SQLStateMapping(6021, "HY020", Const.res.getString("error.emptyResultset")), //no data exists
        new SQLStateMapping(6022, "HYC00", Const.res.getString("error.invalidCursorMoveDirection")), //Invalid move
        new SQLStateMapping(6023, "HY024", Const.res.getString("error.forwardOnlyResultset")), //Fetching orientation not supported for forward-only result set
        new SQLStateMapping(6024, "HY024", Const.res.getString("error.notAllowNull")), //NULL values are not allowed in this function
        new SQLStateMapping(6026, "01001", Const.res.getString("error.resultsetNotInInsertStatus")), //ResultSet is not in insert row but insert attempted
        new SQLStateMapping(6027, "21S01", ""),
        new SQLStateMapping(6028, "42000", Const.res.getString("error.resultsetInReadOnlyStatus")), //Cannot perform update method on ResultSet(Read-only)
        new SQLStateMapping(6029, "42000", Const.res.getString("error.resultsetInReadOnlyStatus")),
        new SQLStateMapping(6030, "HYC00", Const.res.getString("error.unsupportedInterfase")), //unsupported method
        new SQLStateMapping(6031, "HY091", ""),
        new SQLStateMapping(6032, "42S22", Const.res.getString("error.invalidSequenceNo")), //Invalid column index
        new SQLStateMapping(6033, "HY024", Const.res.getString("error.invalidReturnValue")), //Invalid return value
        new SQLStateMapping(6034, "08007", Const.res.getString("error.resultsetClosed")), //resultset is closed
        new SQLStateMapping(6035, "08007", Const.res.getString("error.statementHandleClosed")), //statement is closed
        new SQLStateMapping(6036, "HY024", Const.res.getString("error.invalidParameterValue")), //Invalid parameter/parameter name value
        new SQLStateMapping(6038, "HYC00", Const.res.getString("error.invalidTranIsolation")), //Invalid Transaction Isolation
        new SQLStateMapping(6039, "HY012", Const.res.getString("error.savepointInAutoCommitMode")), //Savepoint is not allowed in auto commit mode
        new SQLStateMapping(6040, "HY012", Const.res.getString("error.rollbackToSavepointInAutoCommitMode")), //Rollback to Savepoint is not allowed in auto commit mode
        new SQLStateMapping(6041, "HY012", Const.res.getString("error.releaseSavepointInAutoCommitMode")), //ReleaseSavepoint is not allowed in auto commit mode
        new SQLStateMapping(6042, "HY012", Const.res.getString("error.commitInAutoCommitMode")), //Commit is not allowed in auto commit mode
        new SQLStateMapping(6043, "HY012", Const.res.getString("error.rollbackInAutoCommitMode")), //Rollback is not allowed in auto commit mode
        new SQLStateMapping(6044, "21S01", Const.res.getString("error.invalidInputParameterValue")), //Invalid input parameter value
        new SQLStateMapping(6045, "21S01", Const.res.getString("error.invalidOutParameterValue")), //Invalid output parameter value
        new SQLStateMapping(6046, "42000", Const.res.getString("error.canNotGetSavepointID")), //can not get the ID of this savepoint
        new SQLStateMapping(6047, "42000", Const.res.getString("error.canNotGetSavepointName")), //can not get the name of this savepoint
        new SQLStateMapping(6048, "22002", Const.res.getString("error.unknownParameterType")), //unknown parameter type is used
        new SQLStateMapping(6049, "HY104", Const.res.getString("error.invalidScale")), //the scale parameter for this parameter is invalid
        new SQLStateMapping(6050, "HY093", Const.res.getString("error.invalidParameterName")), //Invalid parameter name
        new SQLStateMapping(6051, "HY092", Const.res.getString("error.invalidSavepointName")), //Invalid savepoint name
        new SQLStateMapping(6052, "HY104", Const.res.getString("error.tooBigParameterPrecsicion")), //too big precsition value is found for some parameter
        new SQLStateMapping(6053, "HY009", Const.res.getString("error.savepointReleased")), //try to use a Savepoint Object which has already been released
        new SQLStateMapping(6054, "21S01", Const.res.getString("error.unbindedParameter")), //some parameter is not bound any value
        new SQLStateMapping(6055, "HY024", Const.res.getString("error.invalidCursorValue")),
        new SQLStateMapping(6056, "22019", ""),
        new SQLStateMapping(6057, "22025", ""),
        new SQLStateMapping(6058, "HY017", ""),
        new SQLStateMapping(6060, "08003", Const.res.getString("error.connectionClosedOrNotBuild")),
        new SQLStateMapping(8006, "24000", "")
};
    
    /**
     * Inclusive intervals consulted only after no exact entry matches, with the first containing
     * interval winning. Example: 6059 has no exact entry and falls in 6059..6060, giving "08003",
     * while 6060 is matched exactly before this table is reached.
     */
    final static SQLStateRange[] ranges = {
    	new SQLStateRange(104, 106, "00000"),
    	new SQLStateRange(200, 201, "00000"),
    	new SQLStateRange(-3042, -3041, "23000"),
    	new SQLStateRange(-1110, -1109, "42000"),
    	new SQLStateRange(-1040, -1038, "42000"),
    	new SQLStateRange(-1053, -1051, "42000"),
    	new SQLStateRange(-1090, -1089, "42000"),
    	new SQLStateRange(-1115, -1114, "42000"),
    	new SQLStateRange(6039, 6043, "HY012"),
    	new SQLStateRange(6059, 6060, "08003"),
    };
    
    
}
