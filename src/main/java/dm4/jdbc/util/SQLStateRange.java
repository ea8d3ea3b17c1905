/*
 * Holds a low and a high error-code bound together with the SQLState paired with them.
 */
package dm4.jdbc.util;

public class SQLStateRange  {
    public SQLStateRange (int low, int high, String sqlstate) {
		this.low = low;
		this.high = high;
		this.SQLState = sqlstate;
    }

	public int low   = 0;
	public int high  = 0;
	public String SQLState = null;
}
