/*
 * Collects what the server returned for one executed command: column and parameter descriptions,
 * affected row count, row id, message text, a reference handle, the SQL code and the returned
 * statement type. Setters fill these values and the caller reads them back. The parameter helpers
 * derive counts and the input list from the parameter array by each entry's in/out type, and treat
 * a missing array as zero parameters.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;

//
//功能：返回执行命令结果的信息。（一条SQL命令，可能得到多个执行结果。）
//      本类的实例，在执行一次SQL命令返回结果时，可以取得所有结果信息，再提供给上层调用者。
//状态：属性由加载方法设置后，由get方法访问，非immutable类。
//

public class DmdbInfo
{
	// 根据返回的信息，全部打开所有属性。
	// 列信息
	private DmdbColumn[] columnsInfo = null;
	private DmdbParameter[] paramsInfo = null;
	private int rowCount = 0;
	private byte[] rowId;
	private boolean hasResultSet = false;
	//是否可以更新
	private boolean updatable = false;	
	private String printMsg = null;
	private int refHandle;
	private int sqlCode = 0;
	private int retStmtType = -1; 

	public final void setColumnsInfo(DmdbColumn[] columnsInfo) 
	{
		this.columnsInfo = columnsInfo;
	}
	

	public final DmdbColumn[] getColumnsInfo() 
	{
		return columnsInfo;
	}
	

	public final void setParamsInfo(DmdbParameter[] paramsInfo) 
	{
		this.paramsInfo = paramsInfo;
	}
	

	public final DmdbParameter[] getParamsInfo() 
	{
		return paramsInfo;
	}
	

	/**
	 * A null array counts as zero, and getParameterCount does the same, so the parameter loops
	 * below run zero times before setParamsInfo is called.
	 */
	public final int getColumnCount()
	{
		if (columnsInfo == null)
		{
			return 0;
		}
		return columnsInfo.length;
	}
	

	public final int getParameterCount()
	{
		if (paramsInfo == null)
		{
			return 0;
		}
		return paramsInfo.length;
	}
	

	public final int getInParamCount() 
	{
		int result = 0;
		// Any type other than DM_PARA_IO_OUT counts as input, and getOutParamCount counts any type
		// other than DM_PARA_IO_IN. A parameter of a third type is therefore counted by both: with
		// types IN, OUT and one other, each count is 2.
		for(int ct=0; ct<getParameterCount(); ct++)
		{
			if(paramsInfo[ct].getInOutType() != Const.DM_PARA_IO_OUT)
				result++;
		}
		return result;
	}
	public final int getOutParamCount() 
	{
		int result = 0;
		for(int ct=0; ct<getParameterCount(); ct++)
		{
			if(paramsInfo[ct].getInOutType() != Const.DM_PARA_IO_IN)
				result++;
		}
		return result;
	}
	

	public final DmdbField[] getInParams()
	{
		int inCount = getInParamCount();
		// The array is sized by getInParamCount, which applies the same test, so every slot is
		// filled in parameter order. It holds the DmdbParameter objects themselves, not copies.
		DmdbField inParams[] = new DmdbField[inCount];
		int next = 0;
		for(int ct=0; ct<getParameterCount(); ct++)
		{
			if(paramsInfo[ct].getInOutType() != Const.DM_PARA_IO_OUT)
			{
				inParams[next++] = paramsInfo[ct];
			}
		}
		return inParams;
	}
	

	public final void setRowCount(int rowCount) 
	{
		this.rowCount = rowCount;
	}
	
	public final int getRowCount()
	{
		return rowCount;
	}
	

	public final boolean getHasResultSet() 
	{ 
		return hasResultSet; 
	}
	

	public final void setHasResultSet(boolean hasResultSet) 
	{ 
		this.hasResultSet = hasResultSet; 
	}
	

	public final void setRowId(byte[] rowid)
	{
		this.rowId = rowid;
	}
	

	public final byte[] getRowId()
	{
		return rowId;
	}
	

	public final void setPrintMsg(String PrintMsg)
	{
		this.printMsg = PrintMsg;
	}
	

	public final String getPrintMsg()
	{
		return printMsg;
	}
	

	public final void setRefHandle(int refHandle)
	{
		this.refHandle = refHandle;
	}
	

	public final int getRefHandle()
	{
		return refHandle;
	}
	

	public final void setSQLCode(int code)
	{
		this.sqlCode = code;
	}
	

	public final int getSQLCode()
	{
		return sqlCode;
	}
	
	public final boolean getUpdatable(){
		return this.updatable;
	}
	
	public final void setUpdatable(boolean val){
		this.updatable = val;
	}
	

	public final int getRetStmtType()
	{
		return this.retStmtType;
	}
	
	public final void setRetStmtType(int stmtType){
		this.retStmtType = stmtType;
	}
	
	// 返回的语句类型是否属于查询类
	public final boolean isRetStmtTypeQuery(){
		// Procedure calls, selects and cursor opens are the statement types treated as query-like.
		if (this.retStmtType == Const.RET_CALL || this.retStmtType == Const.RET_DML_SELECT || this.retStmtType == Const.RET_DML_CURSOR_OPEN )
			return true;
		return false;
	}


};
