/*
 * Adapts a DmdbClob to java.io.Writer: each write goes straight to DmdbClob.setString at a running
 * 1-based position, so flush and close have nothing to do.
 */
package dm4.jdbc.driver;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

public class DmdbClobWriter extends Writer
{

	public DmdbClobWriter(DmdbClob o, long pos)
	{
		position = 0L;
		clob = o;
		position = pos;
	}

	/**
	 * Builds a String from the whole array and lets setString take the chars from off to off +
	 * len. position then advances by len chars, and an SQLException is rethrown as an IOException
	 * with the same message.
	 */
	public void write(char cbuf[], int off, int len)
		throws IOException
	{
		String tempString = new String(cbuf);
		try
		{
			clob.setString(position, tempString, off, len);
			position += len;
		}
		catch(SQLException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	public void flush()
		throws IOException
	{
	}

	public void close()
		throws IOException
	{
	}

	private DmdbClob clob;
	long position;
}
