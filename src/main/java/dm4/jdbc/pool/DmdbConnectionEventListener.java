/*
 * Relays events from pooled connections to the cache that owns them: a close returns the
 * connection to the pool through reusePooledConnection, an error discards it through
 * closePooledConnection. Events do nothing unless the data source is a DmdbConnectionCache, and
 * SQLExceptions from the cache are swallowed, so the connection's close path never sees them.
 */
package dm4.jdbc.pool;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

public class DmdbConnectionEventListener
    implements ConnectionEventListener
{
	static final int CLOSED_EVENT = 1;
	static final int ERROROCCURED_EVENT = 2;
	private DataSource dataSource;

    DmdbConnectionEventListener(DataSource ds)
    {
        dataSource = ds;
    }

    public void connectionClosed(ConnectionEvent event)
    {
        try
        {
            if(dataSource != null)
            {
                if(dataSource instanceof DmdbConnectionCache)
                    ((DmdbConnectionCache)dataSource).reusePooledConnection((PooledConnection)event.getSource());
            }
        }
        catch(SQLException sqlexception) { }
    }

    public void connectionErrorOccurred(ConnectionEvent event)
    {
        try
        {
            if(dataSource != null)
            {
                if(dataSource instanceof DmdbConnectionCache)
                    ((DmdbConnectionCache)dataSource).closePooledConnection((PooledConnection)event.getSource());
            }
        }
        catch(SQLException sqlexception) { }
    }

    public void setDataSource(DataSource ds)
    {
        dataSource = ds;
    }
}
