/*
 * Holds one database error code with its SQLState and message text in public fields.
 */
package dm4.jdbc.util;

public class SQLStateMapping  {
	public SQLStateMapping (int err, String SQLState, String errInfo) {
		
		this.err	   = err;
		this.SQLState  = SQLState;
		this.errInfo = errInfo;

	}
	
	public int    err;
	public String SQLState;
	public String errInfo;
}
