/*
 * Serves as DmdbConnectionCache's default source: getPooledConnection opens a physical connection
 * through the inherited DmdbDataSource.getConnection and wraps it in a DmdbPooledConnection. The
 * no-argument forms use the user and password stored on this source; the log writer and login
 * timeout methods only delegate to the superclass.
 */
package dm4.jdbc.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class DmdbConnectionPoolDataSource extends DmdbDataSource
    implements ConnectionPoolDataSource
{

    public DmdbConnectionPoolDataSource()
        throws SQLException
    {
    }

    protected Connection getPhysicalConnection()
        throws SQLException
    {
        return super.getConnection(user, password);
    }

    protected Connection getPhysicalConnection(String user, String password)
        throws SQLException
    {
        return super.getConnection(user, password);
    }

    /**
     * Stores url on this source before connecting, so the argument also changes later connections;
     * getPooledConnection passes the current url, leaving it as it was.
     */
    protected Connection getPhysicalConnection(String url, String user, String password)
        throws SQLException
    {
        this.url = url;
        return super.getConnection(user, password);
    }

	@Override
    public PooledConnection getPooledConnection()
        throws SQLException
    {
        return getPooledConnection(user, password);
    }

	@Override
    public PooledConnection getPooledConnection(String user, String password)
        throws SQLException
    {
        Connection connection = getPhysicalConnection(url, user, password);
        return new DmdbPooledConnection(connection);
    }

	@Override
    public PrintWriter getLogWriter()
        throws SQLException
    {
        return super.getLogWriter();
    }

	@Override
    public void setLogWriter(PrintWriter out)
        throws SQLException
    {
        super.setLogWriter(out);
    }

	@Override
    public void setLoginTimeout(int seconds)
        throws SQLException
    {
        super.setLoginTimeout(seconds);
    }

	@Override
    public int getLoginTimeout()
        throws SQLException
    {
        return super.getLoginTimeout();
    }

}
