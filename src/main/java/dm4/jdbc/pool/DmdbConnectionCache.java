/*
 * Pools physical database connections, obtained as PooledConnection objects from a
 * ConnectionPoolDataSource, and hands out their logical Connections. getConnection reuses one from
 * the free stack or creates one, records it in usedConnections and registers eventListener on it;
 * closing the logical connection then leads back to reusePooledConnection, and an error to
 * closePooledConnection. cacheSize counts physical connections held, free or borrowed, and
 * activeSize those borrowed. Once cacheSize reaches maxLimit, DYNAMIC_SCHEME keeps creating,
 * FIXED_WAIT_SCHEME waits for a return and FIXED_RETURN_NULL_SCHEME returns null.
 */
package dm4.jdbc.pool;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class DmdbConnectionCache extends DmdbDataSource
    implements Serializable, Referenceable
{
	private ConnectionPoolDataSource connectionPoolDataSource;
	private static final int DEFAULT_MIN_LIMIT = 0;
	private static final int DEFAULT_MAX_LIMIT = 10;
	private int minLimit;
	private int maxLimit;
	/**
	 * Idle pooled connections; as a stack, the most recently returned one is handed out first.
	 */
	private Stack freeConnections;
	/**
	 * Borrowed pooled connections, each stored as both key and value.
	 */
	private Hashtable usedConnections;
	private int cacheSize;
	private int activeSize;
	private int cacheScheme;
	public static final int DYNAMIC_SCHEME = 1;
	public static final int FIXED_WAIT_SCHEME = 2;
	public static final int FIXED_RETURN_NULL_SCHEME = 3;
	private DmdbConnectionEventListener eventListener;

    public DmdbConnectionCache()
       throws SQLException
    {
        this(null);
    }

    public DmdbConnectionCache(ConnectionPoolDataSource ds)
        throws SQLException
    {
        minLimit = DEFAULT_MIN_LIMIT;
        maxLimit = DEFAULT_MAX_LIMIT;
        cacheSize = 0;
        activeSize = 0;
        cacheScheme = DYNAMIC_SCHEME;
        freeConnections = new Stack();
        usedConnections = new Hashtable();
        connectionPoolDataSource = ds;
        eventListener = new DmdbConnectionEventListener(this);
    }

    /**
     * Passes when each argument is null or equals the data source's stored value; with no data
     * source the stored values are null, so any non-null user or password is rejected. Example:
     * with stored user "a", ("a", null) passes and ("b", null) throws.
     */
    private void checkUserPassword(String user, String password) throws SQLException
    {
        String l_user = null, l_password = null;
        if(connectionPoolDataSource != null)
        {
            l_user = ((DmdbConnectionPoolDataSource)connectionPoolDataSource).getUser();
            l_password = ((DmdbConnectionPoolDataSource)connectionPoolDataSource).getPassword();
        }
        if((user == null) || (user.equals(l_user))) {
        	if((password == null) || (password.equals(l_password))) {
        		return;
        	}
        }

        throw new SQLException((new StringBuffer("Cannot create a connection with user as ")).append(user).append(" as it is doesnt match the existing user ").append(this.user).append(" Or the Password").toString());
    }

    /**
     * Borrowed connections are first put back through reusePooledConnection so counters and
     * listeners are unwound, then every connection left on the free stack is closed, bringing
     * cacheSize down.
     */
    public synchronized void close()
        throws SQLException
    {
        for(Enumeration enumeration = usedConnections.keys(); enumeration.hasMoreElements();)
        {
            DmdbPooledConnection pooledKey = (DmdbPooledConnection)enumeration.nextElement();
            DmdbPooledConnection pooledConnection = (DmdbPooledConnection)usedConnections.get(pooledKey);
            reusePooledConnection(pooledConnection);
        }

        while(!freeConnections.empty()) 
            closePhysicalConnection((DmdbPooledConnection)freeConnections.pop());
        freeConnections = null;
        usedConnections = null;
    }

    /**
     * For a connection that reported an error: it leaves the borrowed set and is closed instead of
     * returning to the free stack, lowering both activeSize and cacheSize.
     */
    public synchronized void closePooledConnection(PooledConnection pooledConnection)
        throws SQLException
    {
        detachConnection(pooledConnection);
        closePhysicalConnection(pooledConnection);
    }

    private void closePhysicalConnection(PooledConnection pooledConnection)
        throws SQLException
    {
        cacheSize--;
        pooledConnection.close();
        pooledConnection = null;
    }

    /**
     * Only unregisters and forgets the connection; the caller decides whether it is closed or
     * kept.
     */
    private void detachConnection(PooledConnection pooledConnection)
    {
        activeSize--;
        pooledConnection.removeConnectionEventListener(eventListener);
        usedConnections.remove(pooledConnection);
    }

    public int getActiveSize()
    {
        return activeSize;
    }

    public int getCacheScheme()
    {
        return cacheScheme;
    }

    public int getCacheSize()
    {
        return cacheSize;
    }

    public Connection getConnection()
        throws SQLException
    {
        return getConnection(user, password);
    }

    /**
     * Tries in order the free stack, then a new connection while below maxLimit or always under
     * DYNAMIC_SCHEME, then the scheme's rule for a full cache. Example with maxLimit 10 and all 10
     * borrowed: DYNAMIC_SCHEME opens an eleventh, FIXED_RETURN_NULL_SCHEME returns null and
     * FIXED_WAIT_SCHEME waits.
     */
    public synchronized Connection getConnection(String user, String password)
        throws SQLException
    {
        DmdbPooledConnection pooledConnection;
        if(!freeConnections.empty())
        {
            checkUserPassword(user, password);
            pooledConnection = (DmdbPooledConnection)freeConnections.pop();
        } else
        if((cacheSize < maxLimit) || (cacheScheme == DYNAMIC_SCHEME))
        {
            String l_user = null;
            String l_password = null;
            if(connectionPoolDataSource != null)
            {
                l_user = ((DmdbConnectionPoolDataSource)connectionPoolDataSource).getUser();
                l_password = ((DmdbConnectionPoolDataSource)connectionPoolDataSource).getPassword();
            }
            // Once the cache holds a connection, new ones must match the credentials already on
            // the data source; only the first (cacheSize 0) may set them, storing them both here
            // and on the data source.
            if(cacheSize > 0 && user != null && !user.equals(l_user))
                DBError.throwSQLException(Const.res.getString("error.username.differ"));
            else if(user != null)
            {
                this.user = user;
                if(connectionPoolDataSource != null)
                    ((DmdbConnectionPoolDataSource)connectionPoolDataSource).setUser(user);
            }
            if(cacheSize > 0 && password != null && !password.equals(l_password))
                DBError.throwSQLException(Const.res.getString("error.password.differ"));
            else if(password != null)
            {
                this.password = password;
                if(connectionPoolDataSource != null)
                    ((DmdbConnectionPoolDataSource)connectionPoolDataSource).setPassword(password);
            }
            // Creation comes before the count is raised, so a failed creation leaves cacheSize
            // unchanged.
            pooledConnection = createPooledConnection();
            cacheSize++;
        } else
        if(cacheScheme == FIXED_RETURN_NULL_SCHEME)
            return null;
        else
        {
            checkUserPassword(user, password);
            // 等待其他连接归还到空闲栈
            do
            {
                // FIXED_WAIT_SCHEME: poll, giving up the lock for a millisecond at a time, until
                // another caller returns a connection. There is no timeout.
                if(!freeConnections.empty())
                    break;
                // Because wait releases the monitor, the synchronized reusePooledConnection can
                // run on another thread and push a connection; an interrupt is swallowed and
                // polling goes on.
                try { wait(1); } catch(InterruptedException e) { }
            } while(true);
            pooledConnection = (DmdbPooledConnection)freeConnections.pop();
        }
        if(pooledConnection != null)
        {
            // Registering the listener routes the logical connection's close and error events back
            // to this cache.
            pooledConnection.addConnectionEventListener(eventListener);
            usedConnections.put(pooledConnection, pooledConnection);
            activeSize++;
            return pooledConnection.getConnection();
        } else
        {
            return null;
        }
    }

    public int getMaxLimit()
    {
        return maxLimit;
    }

    public int getMinLimit()
    {
        return minLimit;
    }

    /**
     * Without a data source one is built from this cache's user, password and URL, which requires
     * user and password to be set; otherwise the source's own settings are used.
     */
    private DmdbPooledConnection createPooledConnection()
        throws SQLException
    {
        if(connectionPoolDataSource == null)
        {
            if(user == null || password == null)
            {
                DBError.throwSQLException(Const.res.getString("error.UserOrPwd.null"));
            }
            connectionPoolDataSource = new DmdbConnectionPoolDataSource();
            System.out.println((new StringBuffer("Setting the user name and password ")).append(user).toString());
            ((DmdbConnectionPoolDataSource)connectionPoolDataSource).setUser(user);
            ((DmdbConnectionPoolDataSource)connectionPoolDataSource).setPassword(password);
            ((DmdbConnectionPoolDataSource)connectionPoolDataSource).setURL(getURL());
        }
        return (DmdbPooledConnection)connectionPoolDataSource.getPooledConnection();
    }

    /**
     * Stores the settings as string addresses for the factory class named here to rebuild the
     * cache from a naming service; limits and scheme are written as decimal text.
     */
    public Reference getReference()
        throws NamingException
    {
       String factoryName = "dm4.jdbc.pool.DmdbDataSourceFactory";
       Reference ref = new Reference(getClass().getName(), factoryName, null);
       ref.add(new StringRefAddr("url", getURL()));
       ref.add(new StringRefAddr("server", getServer()));
       ref.add(new StringRefAddr("user", getUser()));
       ref.add(new StringRefAddr("password", password));
       ref.add(new StringRefAddr("database", getDatabase()));
       ref.add(new StringRefAddr("minLimit", Integer.toString(minLimit)));
       ref.add(new StringRefAddr("maxLimit", Integer.toString(maxLimit)));
       ref.add(new StringRefAddr("cacheScheme", Integer.toString(cacheScheme)));
       return ref;
    }

    /**
     * Under DYNAMIC_SCHEME a return while cacheSize exceeds maxLimit closes the connection.
     * Example: maxLimit 10 and cacheSize 12, the first two returns close, bringing it to 10, and
     * later ones go to the free stack. Fixed schemes always keep it.
     */
    public synchronized void reusePooledConnection(PooledConnection pooledConnection)
        throws SQLException
    {
        detachConnection(pooledConnection);
        if(cacheSize > maxLimit && cacheScheme == DYNAMIC_SCHEME)
            closePhysicalConnection(pooledConnection);
        else
            freeConnections.push(pooledConnection);
    }

    /**
     * Only the three scheme constants are accepted; anything else throws and leaves the scheme
     * unchanged.
     */
    public void setCacheScheme(int scheme)
        throws SQLException
    {
        if(scheme == DYNAMIC_SCHEME || scheme == FIXED_RETURN_NULL_SCHEME || scheme == FIXED_WAIT_SCHEME)
            cacheScheme = scheme;
        else
            DBError.throwSQLException(Const.res.getString("error.pooled.inexistence"));
    }

    public void setConnectionPoolDataSource(ConnectionPoolDataSource cpds)
        throws SQLException
    {
        // The source can be swapped only while the cache holds no physical connections, so all
        // pooled connections come from one source.
        if(cacheSize > 0)
            DBError.throwSQLException(Const.res.getString("error.cachesize.overload"));
        connectionPoolDataSource = cpds;
    }

    /**
     * maxLimit is set before trimming, so it stays changed even if trimming throws. Under fixed
     * schemes free connections are closed until cacheSize reaches the new limit; if the free stack
     * runs out first because the rest are borrowed, it throws after closing what it could.
     * Example: cacheSize 8, new limit 5, 4 free: three are closed, leaving 5. Under DYNAMIC_SCHEME
     * the excess is closed as connections return.
     */
    public synchronized void setMaxLimit(int maxLimit)
        throws SQLException
    {
        if(maxLimit < 0 || maxLimit < minLimit)
            DBError.throwSQLException(Const.res.getString("error.pooled.limit"));
        this.maxLimit = maxLimit;
        if(cacheSize > this.maxLimit && cacheScheme != DYNAMIC_SCHEME) {
	        for(int i = cacheSize; i > this.maxLimit; i--) {
		        if(freeConnections.empty())
		            DBError.throwSQLException(Const.res.getString("error.pooled.overflow"));
		        else
		            closePhysicalConnection((DmdbPooledConnection)freeConnections.pop());
	        }
	        cacheSize = this.maxLimit;
        }
    }

    /**
     * Pre-creates idle connections until cacheSize reaches minLimit and pushes them onto the free
     * stack; cacheSize 1 and a new minimum of 3 opens two. A creation failure throws with minLimit
     * already changed and earlier connections kept.
     */
    public synchronized void setMinLimit(int minLimit)
        throws SQLException
    {
        if(minLimit < 0 || minLimit > maxLimit)
            DBError.throwSQLException(Const.res.getString("error.pooled.minOverflow"));
        this.minLimit = minLimit;
        if(cacheSize < this.minLimit) {
	        for(int i = cacheSize; i < this.minLimit; i++) {
	        	DmdbPooledConnection pooledConnection = createPooledConnection();
	        	freeConnections.push(pooledConnection);
	        	cacheSize++;
	        }
	        cacheSize = this.minLimit;
        }
    }
    
}
