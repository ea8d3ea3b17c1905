/*
 * Represents one database session for the driver: it keeps the connection settings, creates
 * statements tied to itself, and passes transaction, metadata and alarm requests to a DmdbCSI
 * object that holds the session. The first constructor opens that DmdbCSI itself. The second
 * builds a logical connection for a pooled connection: it reuses the parent's DmdbCSI and, on
 * close, hands control back to the pool. Open statements are registered by handle in a shared
 * table, so close() can close them before it ends the transaction and releases the session.
 * Session settings such as isolation, savepoints, read-only mode, catalog and DDL auto-commit are
 * changed by running SQL through statements created here, and the result is recorded in local
 * fields. Nearly every operation first calls checkOpen(), which fails once close() or
 * closeForAgent() has run.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.ConnectTimed;
import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.pool.DmdbPooledConnection;
import dm4.jdbc.unicode.Setclient;
import dm4.jdbc.util.EscapeProcessor;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.util.concurrent.Executor;

public class DmdbConnection implements dm4.jdbc.DmdbConnection 
{
    private String url;
    private String loginName;
    private String password;
    private String hostName;
    private String portNumber;
    private String dbName;
    /**
     * Captured from the JVM's file.encoding property when the object is built; setClientencoding()
     * is the only method here that changes it afterwards.
     */
    private String clientEncoding = java.lang.System.getProperty("file.encoding");

    /**
     * Only a local flag: setAutoCommit() sends nothing to the server. commit(), rollback() and the
     * savepoint methods read it to refuse work when it is true, and close() reads it to choose
     * between commit and rollback.
     */
    private boolean autoCommit = true;

    private boolean autoReconnect;
    private int maxReconnects;
    private int initialTimeout;
    private int socketTimeout;
    private int connectTimeout;
    private int secondsBeforeRetryMaster;
    private boolean continueBatchOnError;
    private int maxRows;
    /**
     * Maps a statement handle, boxed as a Long, to its Statement. getCurpos() reads it and
     * close_statements() empties it. clearState() sets it to null, so any later use after close
     * fails.
     */
    Hashtable statement_table;
    protected boolean closed;
    private int defaultRowPrefetch;
    private boolean useSQLState;
    private boolean restrictGetTables;



    /**
     * Holds one of the TRANSACTION_* codes below. It is changed only by setTransactionIsolation()
     * or copied from a parent, and getTransactionIsolation() returns it without asking the server.
     */
    public int trans_level;

    /**
     * Lazily built by getMetaData() and reused on later calls until clearState() drops it.
     */
    DmdbDatabaseMetaData m_dbMetaData;

    /**
     * True only for objects made by the pooled constructor; close() uses it to call logicalClose()
     * instead of closing csi.
     */
    private boolean logicalConnection;
    private DmdbConnection parentConnection;
    private DmdbPooledConnection pooledConnection;

    static final int DEFAULT_ROW_PREFETCH = 10;

    private int holdability;

    /**
     * Head of a chain of warnings. addWarnings() appends to it, and clearWarnings(), which every
     * createStatement overload calls first, discards it.
     */
    private SQLWarning warnings;

    private boolean readOnly;

    private boolean escapesProcessing;

    // name prefix for unnamed savepoints, followed by the savepoint id
    private static final String savepointPrefix="DMDB_SVPT_";

    private Properties properties;

    /**
     * The session object that commit, rollback, close, metadata and alarm calls are sent to. A
     * logical connection shares its parent's instance. checkOpen() treats null or closed as a
     * closed connection.
     */
    private DmdbCSI csi;
    private Setclient setClient;

    /**
     * Zero means not yet known; getBlockSize() fills it from csi on first use.
     */
    private short blockSize;

    /**
     * Created on first use by setTransactionIsolation() or the savepoint methods and reused for
     * their SQL; close() closes it.
     */
    private Statement internalStatement;

    private boolean cacheQueryPstmtOnly;
    private int maxCachedPstmtSize;

    private int maxCachedPstmtLogicalClose;

    private final ResourceBundle resources = Const.res;

    /**
     * Read by setClientencoding(): while false, the client encoding cannot be changed.
     */
    public boolean server_utf8_encoding=false;
    /**
     * Encoding codes returned by getClientencodingid(); any name it does not recognise yields -1
     * instead.
     */
    public static int PG_SQL_ASCII		=0;
	public static int PG_UTF8			=1;
	public static int PG_GBK			=2;
	public static int PG_BIG5			=3;
	public static int PG_ISO_8859_9		=4;
	public static int PG_EUC_JP			=5;
	public static int PG_EUC_KR			=6;
	public static int PG_KOI8R			=7;


  
    public int commonStaticPstmtHandle = Integer.MIN_VALUE;
    public boolean commonStaticPstmtHandleBusy = false;
	public short maxRowSize;
	public int backslash_eccape;
	public int ddl_auto_commit; 
	public int identifier_case;

    /**
     * Set to the current time by init(); SetDisconnectTime() fills disconnectMaxTime in
     * milliseconds, with 0 for a non-positive input.
     */
    public long lastRecvMsgTime = 0;
    public long disconnectMaxTime = 0;

    public ConnectTimed connTimed = null;

    public boolean caseSensitive = true;

    /**
     * These values match the java.sql.Connection isolation constants (0, 1, 2, 4, 8), so callers
     * may pass either set to setTransactionIsolation().
     */
    static final int TRANSACTION_NONE = 0;
    static final int TRANSACTION_READ_UNCOMMITTED = 1;
    static final int TRANSACTION_READ_COMMITTED = 2;
    static final int TRANSACTION_REPEATABLE_READ = 4;
    static final int TRANSACTION_SERIALIZABLE = 8;


    /**
     * Opens a physical session. It stores the URL parts, keeps a private copy of the properties,
     * then creates the DmdbCSI with the login name, password and trimmed database name. An
     * IOException from that step becomes SQLException 6001.
     */
    public DmdbConnection(String url, String host, String port, String userName, String passWord, String database,
                          Properties new_PROPERTIES)
    throws SQLException {
        init(url, host, port, userName, passWord, database);
        logicalConnection = false;
        // Cloned so the caller's Properties object is not changed by the removal below or by
        // clearState().
        this.properties = (Properties) new_PROPERTIES.clone();
        
        // Only the copy returned by getProperties() loses the password; the password field set by
        // init() still holds it.
        this.properties.remove("password");

        // DBError.useSQLState is a class-wide setting, so the most recently opened connection
        // decides it for all connections; the property defaults to "false".
        DBError.useSQLState = Boolean.valueOf(this.properties.getProperty("useSQLState", "false")).
                booleanValue();
        // A null database name becomes an empty string, so DmdbCSI always gets a non-null name.
        if (dbName != null) {
            dbName = dbName.trim();
        } else {
            dbName = "";
        }
        try {
            // From here on checkOpen() passes, as long as csi reports itself open.
            csi = new DmdbCSI(this, loginName, password, dbName );
        } catch (IOException ioex) {
            DBError.throwSQLException(6001);
        }
    }

    /**
     * Builds a logical handle over an existing physical connection. It copies the parent's
     * identity, reuses its DmdbCSI, and records the pooled connection that close() must notify.
     */
    public DmdbConnection (DmdbPooledConnection pooledConnection, DmdbConnection parentConnection, boolean autoCommit) throws SQLException
    {
    	// init() resets blockSize to 0, so the current value is saved first and put back
    	// afterwards.
    	short old_blockSize = this.blockSize;
    	init (parentConnection.url, parentConnection.hostName, parentConnection.portNumber, parentConnection.loginName, parentConnection.password, parentConnection.dbName);
    	this.blockSize = old_blockSize;
        // What login learnt lives on the parent; init() does not copy it.
        this.server_utf8_encoding = parentConnection.server_utf8_encoding;
        this.maxRowSize = parentConnection.maxRowSize;
        this.trans_level = parentConnection.trans_level;
        this.ddl_auto_commit = parentConnection.ddl_auto_commit;
        this.logicalConnection = true;
        this.pooledConnection = pooledConnection;
        this.parentConnection = parentConnection;
        // Both objects now talk over the same session, so a commit or rollback here also affects
        // work done through the parent.
        this.csi = parentConnection.getCSI();
        this.autoCommit = autoCommit;
        this.holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    /**
     * Resets every setting to its default. Both constructors call it before doing anything else,
     * so a field set earlier in a constructor would be overwritten.
     */
    private void init(String url, String host, String port, String userName, String passWord, String database) 
    {
        this.url = url;
        this.hostName = host;
        this.portNumber = port;
        this.loginName = userName;
        this.password = passWord;
        this.dbName = database;
        this.autoReconnect = false;
        this.maxReconnects = 3;
        this.initialTimeout = 2;

        this.socketTimeout = 0;
        this.connectTimeout = 0;
        this.secondsBeforeRetryMaster = 30;

        this.continueBatchOnError = true;
        this.maxRows = 0;

        this.useSQLState = false;

        // A maxCachedPstmtSize of 0 means prepareStatement() builds a DmdbPreparedStatement until
        // setMaxCachedPstmtSize(100) is called.
        this.cacheQueryPstmtOnly = false;
        this.maxCachedPstmtSize = 0;
        this.maxCachedPstmtLogicalClose = 100;

        this.holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
        
        this.restrictGetTables = false;
        
        this.m_dbMetaData = null;

        this.pooledConnection = null;
        this.parentConnection = null;
        
        this.warnings = null;

        this.readOnly = false;

        this.escapesProcessing = true;

        this.properties = null;

        this.defaultRowPrefetch = DEFAULT_ROW_PREFETCH;

        // Initial capacity only; the Hashtable grows as statements register through
        // add_statement().
        this.statement_table = new Hashtable(10);

        this.closed = false;

        // Starts at TRANSACTION_READ_COMMITTED without sending any SQL to the server.
        this.trans_level = TRANSACTION_READ_COMMITTED;
        this.csi = null;
        this.autoCommit = true;
        this.blockSize = 0;
        this.internalStatement = null;

        // Marks the moment of creation as the last time a message was received.
        lastRecvMsgTime = System.currentTimeMillis();
    }


    public Properties getProperties()
    {
        return properties;
    }

    public boolean isLogicalConnection() 
    {
    	return logicalConnection;
    }

    /**
     * Uses forward-only, read-only result sets and the connection's current holdability. Warnings
     * are cleared before the open check, so a failed call still leaves no old warnings.
     */
    synchronized public Statement createStatement() throws SQLException
    {
        clearWarnings();
        checkOpen();
        return new DmdbStatement(this, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
    }


    public synchronized PreparedStatement prepareStatement(String sql) throws SQLException
    {
        // Null or empty SQL is rejected with 6003 before the open check. A closed connection given
        // empty SQL therefore reports 6003, not 6060.
        if (sql == null || sql.length() == 0)
        {
            DBError.throwSQLException(6003);
        }
        checkOpen();

        // a cache size of 100 selects the static prepared statement implementation
        if(maxCachedPstmtSize == 100){
        	return new DmdbStaticPreparedStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
        }
        else {
        	return new DmdbPreparedStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
        }
    }

    synchronized public CallableStatement prepareCall(String sql) throws SQLException
    {
        if (sql == null || sql.length() == 0) {
            DBError.throwSQLException(6003);
        }
        checkOpen();
        return new DmdbCallableStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY,
                                      ResultSet.CONCUR_READ_ONLY, holdability);
    }

    /**
     * Only rewrites the escape syntax through EscapeProcessor; no open check is made and nothing
     * is sent to the server.
     */
    public String nativeSQL(String sql) throws SQLException
    {
        return EscapeProcessor.escapeSQL(this, sql);
    }

    /**
     * Changing the mode does not commit pending work; the new value only affects later commit(),
     * rollback() and close() calls.
     */
    synchronized public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        checkOpen();
        this.autoCommit = autoCommit;
    }

    public boolean getAutoCommit() throws SQLException
    {
        return autoCommit;
    }

    /**
     * Fails with 6042 in auto-commit mode. Otherwise it passes the holdability to csi, so whether
     * cursors survive the commit follows setHoldability().
     */
    synchronized public void commit() throws SQLException
    {
        checkOpen();
        if (getAutoCommit()) {
            DBError.throwSQLException(6042);
        }

        csi.commitWork(holdability);
    }

    /**
     * Fails with 6043 in auto-commit mode; otherwise csi rolls back the current work.
     */
    synchronized public void rollback() throws SQLException
    {
        checkOpen();
        if (getAutoCommit()) {
            DBError.throwSQLException(6043);
        }
        csi.rollbackWork();
    }

    /**
     * Fails with 6060 when there is no session, the session reports itself closed, or this object
     * has been closed.
     */
    private void checkOpen() throws SQLException
    {
        if (csi == null || csi.isClosed() || isClosed()) {
            DBError.throwSQLException(6060);
        }
    }


    /**
     * Shuts down in a fixed order: close tracked statements and the internal statement, end the
     * transaction, then either hand the connection back to the pool or close the session. Each
     * step swallows its own exceptions so later steps still run, and the finally block always
     * clears state and marks the connection closed.
     */
    synchronized public void close() throws SQLException 
    {
        // A second call returns at once, so finalize() after an explicit close() does nothing.
        if (closed)
            return;

        try 
        {
            try{
                close_statements();

                if (internalStatement != null) {
                    internalStatement.close();
                    internalStatement = null;
                }
            }catch (Exception ex) {}

            try{
                // Auto-commit connections commit any remaining work and others roll back, so
                // uncommitted work is lost on close.
                if (getAutoCommit())
                    csi.commitWork(holdability);
                else
                    csi.rollbackWork();
            }catch (Exception ex) {}


            try{
                // The return skips csi.close(), which keeps the shared session open for the
                // parent. The finally block still runs, so this logical handle loses its csi
                // reference and is marked closed.
                if (this.logicalConnection){
                    logicalClose();
                    return;
                }		      	
            }catch (Exception ex) {}

            if (csi != null)
                csi.close();
        }finally{
            clearState();

            closed = true;
        }
    }

    /**
     * Closes the session directly, without closing statements, ending the transaction or notifying
     * the pool, then clears state like close().
     */
    synchronized public void closeForAgent() throws SQLException 
    {
        if (closed)
            return;


        try
        {
            if (csi != null)
                csi.close();
        }
        finally
        {
            clearState();

            closed = true;
        }
    }

    /**
     * Runs close() when the object is garbage-collected, with every exception discarded.
     */
    protected void finalize() {
        try {
            close();
        } catch (Exception ex) {}
    }

    /**
     * Only tells the pooled connection; a physical connection, where pooledConnection is null,
     * does nothing here.
     */
    synchronized public void logicalClose() throws SQLException 
    {

        if (pooledConnection != null)
            pooledConnection.logicalClose();
    }

    /**
     * Drops every reference the connection holds. It is called from the finally blocks of close()
     * and closeForAgent(), so it runs even when a close step fails.
     */
    private void clearState() {
        csi = null;

        if (statement_table != null)
            statement_table.clear();
        
        statement_table = null;
        pooledConnection = null;
        m_dbMetaData = null;

        if (properties != null)
            properties.clear();
        
        properties = null;


        // The timer is stopped only if it is still running, so a timer that has already stopped
        // keeps its reference here.
        if (connTimed != null && !connTimed.stopFlag) {
            connTimed.stop();
            connTimed = null;
        }
    }

    public boolean isClosed() throws SQLException 
    {
        return closed;
    }

    /**
     * Returns the same DmdbDatabaseMetaData object on every call after the first, until the
     * connection closes.
     */
    synchronized public DatabaseMetaData getMetaData() throws SQLException 
    {
        checkOpen();
        if (m_dbMetaData == null) 
        {
            m_dbMetaData = new DmdbDatabaseMetaData(this);
        }
        return m_dbMetaData;

    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it runs set_session_readonly with 1 or 0
     * on a new statement. If the SQL fails, the statement is closed, the exception is rethrown and
     * the local flag keeps its old value.
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        checkOpen();
        if (this.readOnly == readOnly) {
            return;
        }

        Statement stmt = createStatement();
        try {
            // In manual-commit mode, pending work is committed before and after the mode change,
            // so calling this ends the caller's transaction.
            if (autoCommit == false) {
                commit();
            }

            if (readOnly) {
                stmt.execute("select set_session_readonly(1)");
            } else {
                stmt.execute("select set_session_readonly(0)");
            }
            if (autoCommit == false) {
                commit();
            }
        } catch (SQLException e) {
            stmt.close();
            throw e;
        }

        if (stmt != null) {
            stmt.close();
            stmt = null;
        }

        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException {
        return readOnly;
    }

    /**
     * Embedded double quotes are doubled, so a name such as a"b is sent as "a""b" and stays one
     * identifier.
     */
    public void setCatalog(String catalog) throws SQLException 
    {
        Statement stmt = createStatement();
        // double embedded quotes so the name stays one quoted identifier
        String quotedCatalog = catalog == null ? null : catalog.replace("\"", "\"\"");
        try {
            stmt.executeUpdate(new StringBuffer().append("set current database \"").append(quotedCatalog).append("\"").toString());
        } finally {
            stmt.close();
        }
    }

    /**
     * Asks the server with select cur_database() and returns the first column with surrounding
     * spaces trimmed.
     */
    public String getCatalog() throws SQLException 
    {
        DmdbStatement stmt = (DmdbStatement) createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);

        ResultSet rs = stmt.executeQuery("select cur_database()", 1);
        stmt.close();
        rs.next();
        String result = rs.getString(1);
        rs.close();
        return result.trim();
    }
    
    /**
     * Same pattern as getCatalog(), using select user(); the name comes from the server, not from
     * the login name kept here.
     */
    public final String getUserName() throws SQLException
    {
        DmdbStatement stmt = (DmdbStatement)
        createStatement(ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY,ResultSet.HOLD_CURSORS_OVER_COMMIT);
        ResultSet rs = stmt.executeQuery("select user()", 1);
        stmt.close();
        rs.next();
        String result = rs.getString(1);
        rs.close();
        return result.trim();
    }
    

    /**
     * Sends the matching SET TRANSACTION ISOLATION LEVEL statement through the shared internal
     * statement and records the level only after the SQL succeeds. For example, passing 4 runs
     * REPEATABLE READ and sets trans_level to 4.
     */
    synchronized public void setTransactionIsolation(int level) throws SQLException 
    {
        checkOpen();
        if (internalStatement == null) {
            internalStatement = createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        try {
            switch(level) 
            {
            case TRANSACTION_READ_UNCOMMITTED:
                internalStatement.execute("set transaction isolation level read UNCOMMITTED");
                this.trans_level = TRANSACTION_READ_UNCOMMITTED;
                break;
            case TRANSACTION_READ_COMMITTED:
                internalStatement.execute("set transaction isolation level read COMMITTED");
                this.trans_level = TRANSACTION_READ_COMMITTED;
                break;
            case TRANSACTION_REPEATABLE_READ:
                internalStatement.execute("set transaction isolation level REPEATABLE READ");
                this.trans_level = TRANSACTION_REPEATABLE_READ;
                break;
            case TRANSACTION_SERIALIZABLE:
                internalStatement.execute("set transaction isolation level SERIALIZABLE");
                this.trans_level = TRANSACTION_SERIALIZABLE;
                break;
            // No SQL is sent for NONE; only the local value changes.
            case TRANSACTION_NONE:
                this.trans_level = level;
                break;
            // Any other value, such as 3, fails with 6038 and leaves trans_level as it was.
            default:
                DBError.throwSQLException(6038);
            }
        } finally {
            // Runs even on failure, so a logical handle's parent always ends up with this handle's
            // current level, and later logical handles copy it in their constructor.
            if (logicalConnection) {
                parentConnection.trans_level = this.trans_level;
            }
        }
    }

    public int getTransactionIsolation() throws SQLException 
    {
        return this.trans_level;
    }

    public SQLWarning getWarnings() throws SQLException {
        return warnings;
    }

    public void clearWarnings() throws SQLException 
    {
        warnings = null;
    }

    /**
     * The first warning becomes the head; later ones go through setNextWarning, which adds them to
     * the end of the chain.
     */
    public void addWarnings(SQLWarning warn) throws SQLException 
    {
        if (warnings == null) {
            warnings = warn;
        } else {
            warnings.setNextWarning(warn);
        }
    }

    /**
     * Registers a statement so getCurpos() can find it and close_statements() can close it; a
     * second statement with the same handle replaces the first.
     */
    void add_statement(long handle, Statement statement) 
    {
        statement_table.put(new Long(handle), statement);
    }

    void remove_statement(long handle) 
    {
        statement_table.remove(new Long(handle));
    }

    /**
     * Returns the current row number of the result set open on the statement with this handle. It
     * returns 0 when the handle is not registered, the entry is not a statement, or the statement
     * has no result set.
     */
    protected long getCurpos(long handle) throws SQLException 
    {
        long curPos = 0;
        if (statement_table.containsKey(new Long(handle))) 
        {
            DmdbStatement stmt = (DmdbStatement) statement_table.get(new Long(handle));
            if (stmt == null) 
                return curPos;
            DmdbResultSet rs = (DmdbResultSet) stmt.getResultSet();
            if (rs == null) 
                return curPos;
            curPos = rs.getCurrentRowNum();
        }
        return curPos;
    }

    /**
     * Closes every registered statement, ignoring any failure from close(), then removes it by its
     * own handle, so the table ends up empty even if some closes fail.
     */
    public synchronized void close_statements() throws SQLException {
        Enumeration enumeration = statement_table.elements();

        while (enumeration.hasMoreElements()) {
            DmdbStatement stmt = (DmdbStatement) enumeration.nextElement();
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
                remove_statement(stmt.handle);
                stmt = null;
            }
        }
    }


    /**
     * Scroll-sensitive result sets are not supported: the request is downgraded to
     * scroll-insensitive and a warning is added. The caller must check getWarnings() to notice.
     */
    synchronized public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException 
    {
        clearWarnings();
    	checkOpen();
        if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE) {
            addWarnings(new SQLWarning(resources.getString("warn.notSupportedResultType")));
            resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        return new DmdbStatement(this, resultSetType, resultSetConcurrency, holdability);
    }


    synchronized public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        if (sql == null || sql.length() == 0) {
            DBError.throwSQLException(6003);
        }
        checkOpen();
        if(maxCachedPstmtSize == 100){
        	return new DmdbStaticPreparedStatement(this, sql, resultSetType, resultSetConcurrency, holdability);
        }else{
        	return new DmdbPreparedStatement(this, sql, resultSetType, resultSetConcurrency, holdability);
        }

    }

    synchronized public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        if (sql == null || sql.length() == 0) {
            DBError.throwSQLException(6003);
        }
        checkOpen();
        return new DmdbCallableStatement(this, sql, resultSetType, resultSetConcurrency, holdability);
    }

    public Map getTypeMap() throws SQLException 
    {
        return null;
    }

    synchronized public void setTypeMap(Map map) throws SQLException 
    {
        DBError.throwUnsupportedSQLException();
    }

    /**
     * Only HOLD_CURSORS_OVER_COMMIT and CLOSE_CURSORS_AT_COMMIT are accepted; anything else fails
     * with 6055. The new value applies to statements created later and to commit().
     */
    synchronized public void setHoldability(int holdability) throws SQLException {
        if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT && holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            DBError.throwSQLException(6055);
        } else {
            this.holdability = holdability;
        }
    }

    public int getHoldability() throws SQLException {
        return holdability;
    }


    /**
     * Needs manual-commit mode (6039 otherwise). The savepoint gets a generated name, so an id of
     * 3 sends SAVEPOINT DMDB_SVPT_3 through the internal statement.
     */
    synchronized public Savepoint setSavepoint() throws SQLException 
    {
        checkOpen();
        if (autoCommit) {
            DBError.throwSQLException(6039);
        }

        DmdbSavepoint savepoint = new DmdbSavepoint();

        String sqlText = new StringBuffer().append("SAVEPOINT ").append(savepointPrefix).append(savepoint.getSavepointId()).toString();

        if (internalStatement == null) {
            internalStatement = createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }

        internalStatement.executeUpdate(sqlText);

        return savepoint;
    }

    /**
     * Rejects a null or blank name with 6051. The name is appended to the SQL without quoting, so
     * it must already be a valid identifier.
     */
    synchronized public Savepoint setSavepoint(String name) throws SQLException 
    {
        checkOpen();
        if (autoCommit) {
            DBError.throwSQLException(6039);
        }

        if (name == null || name.trim().length() == 0) {
            DBError.throwSQLException(6051);
        }

        String sqlText = "SAVEPOINT ";
        DmdbSavepoint savepoint = new DmdbSavepoint(name);
        sqlText += savepoint.getSavepointName();

        if (internalStatement == null) {
            internalStatement = createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        internalStatement.executeUpdate(sqlText);

        return savepoint;
    }

    /**
     * Needs manual-commit mode (6040 otherwise) and refuses a savepoint already marked released
     * (6053). The cast means only savepoints created by this driver are accepted.
     */
    synchronized public void rollback(Savepoint savepoint) throws SQLException 
    {
        checkOpen();
        if (autoCommit) {
            DBError.throwSQLException(6040);
        }
        
        if (((DmdbSavepoint) savepoint).getReleasedFlag()) {
            DBError.throwSQLException(6053);
        }

        String sqlText = "ROLLBACK TO SAVEPOINT ";
        try {
            // getSavepointName() throws for an unnamed savepoint; the catch then rebuilds the
            // generated DMDB_SVPT_ name from its id.
            sqlText += savepoint.getSavepointName();
        } catch (SQLException ex)
        {
            // unnamed savepoint: refer to it by its generated name
            sqlText += savepointPrefix + savepoint.getSavepointId();
        }

        if (internalStatement == null) {
            internalStatement = createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        }
        internalStatement.executeUpdate(sqlText);
    }

    /**
     * Sends nothing to the server. It only marks the savepoint released, so a later rollback to it
     * fails with 6053.
     */
    synchronized public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        checkOpen();
        if (autoCommit) {
            DBError.throwSQLException(6041);
        }

        ((DmdbSavepoint) savepoint).setReleasedFlagTrue();
    }

    /**
     * Unlike the shorter overloads, it checks the holdability argument (6055) and uses it instead
     * of the connection's holdability.
     */
    synchronized public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException 
    {
        clearWarnings();
        checkOpen();
        if (resultSetHoldability != ResultSet.HOLD_CURSORS_OVER_COMMIT && resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            DBError.throwSQLException(6055);
        }
        if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE) {
            addWarnings(new SQLWarning(resources.getString("warn.notSupportedResultType")));
            resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        return new DmdbStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
    }


    synchronized public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {

        if (sql == null || sql.length() == 0) {
            DBError.throwSQLException(6003);
        }
        if (resultSetHoldability != ResultSet.HOLD_CURSORS_OVER_COMMIT && resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            DBError.throwSQLException(6055);
        }
        checkOpen();
        
        if(maxCachedPstmtSize == 100){
        	return new DmdbStaticPreparedStatement(this, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        }else{
        	return new DmdbPreparedStatement(this, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        }

    }


    /**
     * Checks only the holdability and then builds the statement.
     */
    synchronized public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        if (resultSetHoldability != ResultSet.HOLD_CURSORS_OVER_COMMIT && resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            DBError.throwSQLException(6055);
        }
        return new DmdbCallableStatement(this, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * Statements with generated keys are not supported by any of these three overloads; they
     * always throw, and the return is never reached.
     */
    synchronized public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException 
    {
        DBError.throwUnsupportedSQLException();
        return null;
    }


    synchronized public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException 
    {
        DBError.throwUnsupportedSQLException();
        return null;
    }


    synchronized public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException 
    {
        DBError.throwUnsupportedSQLException();
        return null;
    }
    

    final public void setAutoReconnect(boolean autoReconnect) 
    {
        this.autoReconnect = autoReconnect;
    }

    final public boolean getAutoReconnect() 
    {
        return autoReconnect;
    }

    final public void setMaxReconnects(int maxValue) 
    {
        this.maxReconnects = maxValue;
    }

    final public int getMaxReconnects() 
    {
        return maxReconnects;
    }

    final public void setInitialTimeout(int initValue) 
    {
        this.initialTimeout = initValue;
    }

    final public int getInitialTimeout() 
    {
        return initialTimeout;
    }

    final public void setSocketTimeout(int initValue) 
    {
        this.socketTimeout = initValue;
    }

    final public int getSocketTimeout() 
    {
        return socketTimeout;
    }

    final public void setConnectTimeout(int initValue) 
    {
        this.connectTimeout = initValue;
    }

    final public int getConnectTimeout() 
    {
        return connectTimeout;
    }

    /**
     * A value of 0 or below fails with 6036 and leaves the old prefetch in place.
     */
    final public void setDefaultRowPrefetch(int rowPrefetch) throws SQLException 
    {
        if (rowPrefetch <= 0)
            DBError.throwSQLException(6036);
        defaultRowPrefetch = rowPrefetch;
    }

    final public int getDefaultRowPrefetch() 
    {
        return defaultRowPrefetch;
    }

    final public void setSecondsBeforeRetryMaster(int initValue) 
    {
        this.secondsBeforeRetryMaster = initValue;
    }

    final public int getSecondsBeforeRetryMaster() 
    {
        return secondsBeforeRetryMaster;
    }

    final public void setMaxRows(int maxValue) 
    {
        this.maxRows = maxValue;
    }

    final public int getMaxRows() 
    {
        return maxRows;
    }

    final public void setContinueBatchOnError(boolean continueBatchOnError) 
    {
        this.continueBatchOnError = continueBatchOnError;
    }

    final public boolean getContinueBatchOnError() 
    {
        return continueBatchOnError;
    }

    final public void setUseSQLState(boolean useSQLState) 
    {
        this.useSQLState = useSQLState;
    }

    final public boolean getUseSQLState() 
    {
        return useSQLState;
    }

    /**
     * A value of exactly 100 makes every prepareStatement overload build a
     * DmdbStaticPreparedStatement; any other value builds a DmdbPreparedStatement.
     */
    final public void setMaxCachedPstmtSize(int size)
    {
		this.maxCachedPstmtSize = size;
    }

    final public int getMaxCachedPstmtSize()
    {
		return this.maxCachedPstmtSize;
    }

    final public void setMaxCachedPstmtLogicalClose(int num)
    {
		this.maxCachedPstmtLogicalClose = num;
    }

    final public int getMaxCachedPstmtLogicalClose()
    {
		return this.maxCachedPstmtLogicalClose;
    }

    final public void setCacheQueryPstmtOnly(boolean cacheQueryPstmtOnly) 
    {
    	this.cacheQueryPstmtOnly = cacheQueryPstmtOnly;
    }

    final public boolean getCacheQueryPstmtOnly() 
    {
    	return this.cacheQueryPstmtOnly;
    }

    final public void setRestrictGetTables(boolean restrictGetTables)
    {
        this.restrictGetTables = restrictGetTables;
    }

    final public boolean getRestrictGetTables() 
    {
        return restrictGetTables;
    }
    /**
     * Replaces the session object that checkOpen() and every forwarding method use.
     */
    final public void setCSI(DmdbCSI csi) 
    {
        this.csi = csi;
    }

    final public DmdbCSI getCSI() 
    {
        return csi;
    }

    final public String getURL()
	{
        return this.url;
    }
    
    final public String getHostName() {
        return hostName;
    }

    final public String getLoginName() {
        return loginName;
    }

    final public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    final public String getDBName() {
        return dbName;
    }

    final public String getPortNumber() {
        return portNumber;
    }

    final public String getDmServerVersion() 
    {
        return csi.getDmServerVersion();
    }

    final public void setEscapesProcessing(boolean escapesProcessing) 
    {
        this.escapesProcessing = escapesProcessing;
    }

    final public boolean getEscapesProcessing() 
    {
        return escapesProcessing;
    }


    public byte[] getExplainInfo(String sql) throws SQLException 
    {
        return csi.getExplainInfo(sql);
    }

    /**
     * Caches the block size reported by csi. If csi reports 0 or less, nothing is cached and the
     * next call asks again.
     */
    final public short getBlockSize()
    {
        if(this.blockSize > 0)
            return this.blockSize;
        
        this.blockSize = csi.getDbBlockSize();
        return this.blockSize;
    }
    
    /**
     * Reads only the local copy: 1 gives true and any other value gives false. The server is not
     * asked.
     */
    final public boolean getDDL_Autocommit() throws SQLException
    {
        if(ddl_auto_commit == 1)
            return true;
        else
            return false;
    }

    /**
     * Sets the server parameter through set_para_value and updates the local copy only after the
     * query succeeds. If the query throws, the statement is left open.
     */
    final public void setDDL_Autocommit(boolean autoCommit) throws SQLException
    {  
        DmdbStatement stmt = (DmdbStatement) createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        if(autoCommit)
        {
            stmt.executeQuery("select set_para_value('DDL_AUTO_COMMIT', 1)", 1);
            this.ddl_auto_commit = 1;
        }
        else
        {
            stmt.executeQuery("select set_para_value('DDL_AUTO_COMMIT', 0)", 1);
            this.ddl_auto_commit = 0;
        }
        
        stmt.close();            
    }


    
    /**
     * Converts minutes to milliseconds in long arithmetic, so 5 gives 300000 without int overflow.
     * A value of 0 or less stores 0. The return value is always 1.
     */
    final public int SetDisconnectTime(int time) throws SQLException
    {  
        if(time <= 0)
        {
            this.disconnectMaxTime = 0;
        }
        else
        {
            this.disconnectMaxTime = time * 60L * 1000;
        }
        
        return 1;
    }

    /**
     * Reads the BACKSLASH_ESCAPE parameter into backslash_eccape. Any SQLException is swallowed,
     * so on failure the field keeps its previous value.
     */
    final public void getBackSlashEccape()
    {  
        try
        {
            DmdbStatement stmt = (DmdbStatement) createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            DmdbResultSet rs = (DmdbResultSet)stmt.executeQuery("select get_para_value('BACKSLASH_ESCAPE')");
            rs.next();
            this.backslash_eccape = rs.getInt(1);
            rs.close();
            stmt.close();
        }
        catch(SQLException ex)
        {
        }
 
    }
    

    /**
     * These alarm methods only forward to csi and propagate whatever it throws.
     */
    public final void alarmRecvRequest() throws Exception
    {
        csi.alarmRecvRequest();
    }
    
    public final int receiveAlarm() throws Exception
    {
        return csi.receiveAlarm();
    }
    
    public final void addAlarm(int[] alarms) throws Exception
    {
        csi.addAlarm(alarms);
    }
    
    public final void deleteAlarm(int alarm) throws Exception
    {
        csi.deleteAlarm(alarm);
    }


    public final boolean getServerUtf8Encoding(){
        return server_utf8_encoding;
    }

    /**
     * Returns true on every path. When the server does not use UTF-8 nothing changes. Otherwise it
     * sets the JVM-wide file.encoding property, which affects the whole process, then updates
     * clientEncoding; a SecurityException leaves both as they were.
     */
    public final boolean setClientencoding(String encoding){
        if(getServerUtf8Encoding() == false){
            return true;
        }

        try{
            java.lang.System.setProperty("file.encoding", encoding );
            clientEncoding = encoding;

        }catch(SecurityException e){
            java.lang.System.out.println("encoding methods not supported!");
        }

        return true;
    }
    
    final public String getClientencoding(){
        return clientEncoding;
    }
    
    /**
     * Maps the client encoding name to a PG_* code: "UTF-8", GBK, BIG5, ISO-8859-9, EUC_JP, EUC_KR
     * and KOI8 each yield their own code, and any other name yields -1. Matching
     * ignores case but not spelling, so "UTF8" without the dash returns -1.
     */
    final public int getClientencodingid(){
        if(clientEncoding.equalsIgnoreCase("UTF-8")){
            return PG_UTF8;
        }else if(clientEncoding.equalsIgnoreCase("GBK")){
            return PG_GBK;
        }else if(clientEncoding.equalsIgnoreCase("BIG5")){
            return PG_BIG5;
        }else if(clientEncoding.equalsIgnoreCase("ISO-8859-9")){
            return PG_ISO_8859_9;
        }else if(clientEncoding.equalsIgnoreCase("EUC_JP")){
            return PG_EUC_JP;
        }else if(clientEncoding.equalsIgnoreCase("EUC_KR")){
            return PG_EUC_KR;
        }else if(clientEncoding.equalsIgnoreCase("KOI8")){
            return PG_KOI8R;
        }else
            return -1;
    }
    
    /**
     * Uses the one parser held statically by Dm4Driver, so every connection shares it. It is reset
     * before each parse, and the getSql* and getParseErr* methods below read the results of the
     * most recent parse_it() call.
     */
    public long parse_it(java.io.Reader reader){
      Dm4Driver.parser.parser_deinit();
      return Dm4Driver.parser.parse_it(reader);
    }
    
    /**
     * The returned count bounds the nth argument of the getters that follow.
     */
    public int getSqlNum(){
      return Dm4Driver.parser.getSqlNum();
    }
    
    public int getSqlType(int nth){
      return Dm4Driver.parser.getSqlType(nth);
    }
    
    public String getSql(int nth){
      return Dm4Driver.parser.getSql(nth);
    }
    
    public String[] getSqlWordList(int nth){
      return Dm4Driver.parser.getSqlWordList(nth);
    }
    
    public int[] getSqlWordPos(int nth){
      return Dm4Driver.parser.getSqlWordPos(nth);
    }
    
    public int getParseErrNum(){
      return Dm4Driver.parser.getParseErrNum();
    }
    
    public String getParseErrInfo(int nth){
      return Dm4Driver.parser.getParseErrInfo(nth);
    }

    /**
     * Calls csi directly, so it throws a NullPointerException once clearState() has removed csi.
     */
    public boolean isServerActive()
    {
        return csi.isServerActive();    
    }

	/**
	 * Each of these JDBC 4 features always throws an unsupported-feature SQLException; the return
	 * statements are never reached.
	 */
	public void abort(Executor x) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public Array createArrayOf(String name, Object[] x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Blob createBlob() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Clob createClob() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public NClob createNClob() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public SQLXML createSQLXML() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Struct createStruct(String name, Object[] x) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public String getClientInfo(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	public int getNetworkTimeout() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return 0;
	}

	public String getSchema() throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}

	/**
	 * The timeout is ignored. A closed connection returns false without touching csi; otherwise
	 * the answer comes from csi.isServerActive().
	 */
	public boolean isValid(int timeout) throws SQLException {
		return !closed && isServerActive();
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return false;
	}

	/**
	 * Both setClientInfo overloads accept and ignore their arguments without error, while
	 * getClientInfo throws.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
	}

	public void setClientInfo(Properties x) throws SQLClientInfoException {
	}

	public void setNetworkTimeout(Executor x, int value) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	public void setSchema(String name) throws SQLException {
		DBError.throwUnsupportedSQLException();
	}

	/**
	 * Always throws, so callers cannot unwrap to the driver class through this method and must
	 * cast instead.
	 */
	public <T> T unwrap(Class<T> type) throws SQLException {
		DBError.throwUnsupportedSQLException();
		return null;
	}
}
