/*
 * Runs the client side of one connection's request/reply conversation with the database server.
 * Each call fills a DmMsg with a command, a statement id, a body length and a CRC, sends it
 * through DbAccess, and reads one reply. It then stamps the connection's last-receive time and
 * passes CRC failures and negative SQLCODEs to DBError. The constructor logs in, which settles the
 * isolation level, checks the server version and copies server settings into DmdbConnection.
 * Statements then go through allocation, prepareSQL (descriptors into DmdbInfo), execution with
 * LOB values streamed first, and fetches that fill the statement's DmdbResultSetCache. Most calls
 * reuse the one sendMsg buffer, and synchronized methods keep their exchanges on it from
 * interleaving.
 */
package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.Const;
import dm4.jdbc.dbaccess.DBError;
import dm4.jdbc.dbaccess.DbAccess;
import dm4.jdbc.dbaccess.DmMsg;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

/** Client-side conversation with the database server.
 This class talks to the server through the managed DbAccess class.
 This class provides the following functionalities
 <UL>
 <LI> Communication Service (Read and Write)
 <LI> Login / close
 <LI> Error Handling
 </UL>
 When this module is accessed concurrently by multiple threads, its data integrity is taken care by
 synchronization.
 */
public class DmdbCSI {

  /**
   * Supplies host, port, isolation level and encoding settings, and receives server settings, the
   * current database name and lastRecvMsgTime after each reply; close() drops this reference.
   */
  private DmdbConnection dmdbConnection = null; /** Reference to this instance's connection object. */
  /**
   * The transport used for every send and readPacket; it is null after a failed login or after
   * close().
   */
  private DbAccess        dbAccess = null;      /** DBAccess handle to send and receive Messages. */
  /**
   * Stays true while the constructor runs and becomes false only after login succeeds, so close()
   * and finalize() do nothing for a half-built instance.
   */
  private boolean         closed = false;        /** Is it closed? */
  /**
   * Filled from the login reply; it stays null if the server answered with a positive SQLCODE,
   * because login parses the reply body only when SQLCODE is 0.
   */
  private String   serverVersion; /** Server Version */
  /**
   * One request buffer shared by most calls, each of which overwrites its command, length,
   * statement id and body; buildSingleParams and buildBatchParams may replace its byte array with
   * a larger one.
   */
  private DmMsg sendMsg = null;   /** Message sent to the server. */
  /**
   * Resource bundle from Const, used to look up the text for driver-side error messages.
   */
  private final ResourceBundle res = Const.res;

  // Default Constructor
  DmdbCSI(DmdbConnection conn, String user, String passwd, String catalog) throws IOException, SQLException {
    // Marks the object closed until login succeeds, so a finalize() during a failed construction
    // finds nothing to release.
    closed = true;       // Indicate to the finalize method that we failed
    dmdbConnection = conn;
    sendMsg  = new DmMsg();

    // Create DbAccess instance to communicate with the server
    dbAccess = new DbAccess(dmdbConnection.getHostName(), dmdbConnection.getPortNumber());
    // Login runs inside the constructor, so the caller only ever gets an instance that has
    // completed the handshake.
    try {
      serverVersion = login(user, passwd, catalog);
    }
    catch(SQLException sqlEx) {
      // On a login failure the socket opened just above is closed here, because close() would
      // return at once while closed is still true.
      if(dbAccess != null)
        dbAccess.close();
      dbAccess = null;
      closed = true;
      throw sqlEx;
    }
    // Reached only when login returned without throwing; from here on close() will release
    // dbAccess.
    closed = false;  // Successfully logged-in
  }

  /**
   * Performs the login operation.
   * @return String. Server version.
   */
  public synchronized final String login(String user, String password, String catalog)
      throws SQLException
  {
    DmMsg recvMsg = null;

    int offset;
    byte crc;

    int tmpLen;
    // Login body layout: a zero int, the isolation level int, then user, password and catalog,
    // each as a 4-byte byte length followed by the bytes.
    sendMsg.setCmd(Const.CMD_LOGIN);

    // Body fields are written at absolute offsets that start right after the message header, and
    // offset tracks the next free byte.
    offset = Const.MSG_HEAD_SIZE;
    sendMsg.setInt(0, offset);
    offset += 4;

    // Translates the JDBC isolation constant held by the connection into the server's code; any
    // other value, such as TRANSACTION_NONE, is sent as -1.
    int trans_level = dmdbConnection.trans_level;
    int iso_level;

    if(trans_level == dmdbConnection.TRANSACTION_READ_COMMITTED)
        iso_level = Const.ISO_LEVEL_READ_COMMITTED;
    else if(trans_level == dmdbConnection.TRANSACTION_READ_UNCOMMITTED)
        iso_level = Const.ISO_LEVEL_READ_UNCOMMITTED;
    else if(trans_level == dmdbConnection.TRANSACTION_REPEATABLE_READ)
        iso_level = Const.ISO_LEVEL_REPEATABLE_READ;
    else if(trans_level == dmdbConnection.TRANSACTION_SERIALIZABLE)
        iso_level = Const.ISO_LEVEL_SERIALIZABLE;
    else
        iso_level = -1;

    sendMsg.setInt(iso_level, offset);
    offset += 4;

    // Lengths come from getBytes() with the platform default charset; for example, user "sa" gives
    // a length field of 2 followed by 2 bytes, moving offset on by 6.
    tmpLen = user.getBytes().length;
    sendMsg.setInt (tmpLen, offset);
    offset += 4;
    sendMsg.setString(user, offset);
    offset += tmpLen;
    tmpLen = password.getBytes().length;
    sendMsg.setInt(tmpLen, offset);
    offset += 4;
    sendMsg.setString(password, offset);
    offset += tmpLen;
    tmpLen = catalog.getBytes().length;
    sendMsg.setInt(tmpLen, offset);
    offset += 4;
    sendMsg.setString(catalog, offset);
    offset += tmpLen;
    // The length set here counts header plus body, unlike the later requests, which pass only the
    // body length to setLength.
    sendMsg.setLength(offset);

    // The CRC is computed after the whole body is written and stored just before sending.
    crc = sendMsg.calculateCRC();
    try {
      sendMsg.setCRC(crc);
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      // Each successful exchange stamps the connection's lastRecvMsgTime with the current time in
      // milliseconds.
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      // An IOException during send or receive is turned into error code 6001 through DBError.
      DBError.throwSQLException(6001);
    }

    // A reply that fails its CRC check is reported as error code 6002.
    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    // Negative SQLCODEs carry server error text from getErrorInfo; a positive value skips the
    // parsing below and leaves serverVersion unchanged.
    sqlcode = recvMsg.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }

    // Only a reply with SQLCODE 0 carries the session settings parsed below, and they must be read
    // in exactly this order because each field's offset depends on the previous ones.
    if(sqlcode == 0) {
      recvMsg.getErrorMsg();

      // The first four reply fields are skipped: each is read as a length and the cursor moves
      // past that many bytes plus its own 4-byte length.
      offset = Const.MSG_HEAD_SIZE;

      //  Index of DM SIZE
      offset = offset + recvMsg.getInt(offset);
      offset = offset + 4;

      //  Index of UTF8 Save
      offset = offset + recvMsg.getInt(offset);
      offset = offset + 4;

      //  Index of LOB CHUNK SIZE
      offset = offset + recvMsg.getInt(offset);
      offset = offset + 4;

      //  Index of server name
      offset = offset + recvMsg.getInt(offset);
      offset = offset + 4;

      //  Length of version name
      tmpLen = recvMsg.getInt(offset);
      // The version-name length is capped at 511 before it is used to skip the name bytes.
      if (tmpLen >= 512) tmpLen = 511;
      offset = offset + 4;

      //  Name of version name
      offset = offset + tmpLen;

      //  Length of version
      tmpLen = recvMsg.getInt(offset);
      offset = offset + 4;

      //  VERSION String
      this.serverVersion = recvMsg.getString(offset, tmpLen);
      offset = offset + tmpLen;

      String str = "";
      String tmpStr = "";
      long valFromSvr = 0;
      long valLocal = 0;
      for(int i=0; i<tmpLen; i++){
            if(this.serverVersion.charAt(i) == '.') // serial version is "a.b.c.d"
            {
                  if(tmpStr.length() == 1) tmpStr = "0" + tmpStr;
                  str += tmpStr;
                  tmpStr = "";
            }
            else{
                  tmpStr += this.serverVersion.charAt(i);
            }
      }
      // The part after the last dot is handled here, since the loop only flushes a part when it
      // meets a dot.
      if(tmpStr.length() == 1) tmpStr = "0" + tmpStr;
      str += tmpStr;
      valFromSvr = Long.valueOf(str).longValue();
      
      str = "";
      tmpStr = "";
      tmpLen = "4.6.14.7".length();
      

      for(int i=0; i<tmpLen; i++){
            if("4.6.14.7".charAt(i) == '.'){
                  if(tmpStr.length() == 1) tmpStr = "0" + tmpStr;
                  str += tmpStr;
                  tmpStr = "";
            }
            else{
                  tmpStr += "4.6.14.7".charAt(i);
            }
      }
      if(tmpStr.length() == 1) tmpStr = "0" + tmpStr;
      str += tmpStr;
      
      valLocal = Long.valueOf(str).longValue();
      
      // A server whose converted version is below the minimum is rejected with the bundle message
      // error.version.server.
      if(valFromSvr < valLocal)
      {
              DBError.throwSQLException(Const.res.getString("error.version.server"));
      }    

      //  max row size
      this.dmdbConnection.maxRowSize = (short)recvMsg.getInt(offset);
      // Moves past the max row size int, which was stored as a short, and the next line skips the
      // sys name max len field without reading it.
      offset = offset + 4;

      //  sys name max len
      offset       = offset + 4;

      //  ddl auto commit
      dmdbConnection.ddl_auto_commit = recvMsg.getInt(offset);
      // The DDL auto-commit setting is copied to the connection as the raw int the server sent.
      offset = offset + 4;

      //  identifier format
      dmdbConnection.identifier_case = recvMsg.getInt(offset);
      // The identifier case setting is copied to the connection as the raw int the server sent.
      offset = offset + 4;

      //  trans isolation level
      dmdbConnection.trans_level = recvMsg.getInt(offset);
      // Maps the server's isolation code back to the JDBC constant, the reverse of the request
      // mapping; an unrecognised code becomes TRANSACTION_NONE.
      if(dmdbConnection.trans_level == Const.ISO_LEVEL_READ_UNCOMMITTED)
          dmdbConnection.trans_level = dmdbConnection.TRANSACTION_READ_UNCOMMITTED;
      else if(dmdbConnection.trans_level == Const.ISO_LEVEL_READ_COMMITTED)
          dmdbConnection.trans_level = dmdbConnection.TRANSACTION_READ_COMMITTED;
      else if(dmdbConnection.trans_level == Const.ISO_LEVEL_REPEATABLE_READ)
          dmdbConnection.trans_level = dmdbConnection.TRANSACTION_REPEATABLE_READ;
      else if(dmdbConnection.trans_level == Const.ISO_LEVEL_SERIALIZABLE)
          dmdbConnection.trans_level = dmdbConnection.TRANSACTION_SERIALIZABLE;
      else
    	  dmdbConnection.trans_level = dmdbConnection.TRANSACTION_NONE;

      // Skips the isolation level int that was just read and converted.
      offset = offset + 4;

      //  current database
      tmpLen = recvMsg.getInt(offset);
      // The current database name is a 4-byte length followed by that many bytes.
      offset = offset + 4;
      String currentDB = recvMsg.getString(offset, tmpLen);

      // When the caller asked for a non-blank catalog, the server's current database must match it
      // ignoring case, otherwise code -1011 is raised; a null or blank catalog skips the check.
      if (!(catalog==null || catalog.trim().equals("")) &&
              !catalog.equalsIgnoreCase(currentDB))
      {
              DBError.throwSQLException(-1011);
      }
      // The name is decoded a second time here to store it on the connection, then the cursor
      // moves past it.
      dmdbConnection.setDBName(recvMsg.getString(offset, tmpLen));
      offset = offset + tmpLen;

      // Only the int value 1 means case-sensitive; any other value clears the flag.
      if(recvMsg.getInt(offset) == 1)
        dmdbConnection.caseSensitive = true;
      else
        dmdbConnection.caseSensitive = false;
      offset = offset + 4;

      // Only the int value 1 marks the server as UTF-8; this flag decides later whether SQL text,
      // print messages, object names and text values are converted with UTF-8.
      if (recvMsg.getInt(offset)==1)
      {
    	  dmdbConnection.server_utf8_encoding = true;
      }
      else
      {
    	  dmdbConnection.server_utf8_encoding = false;
      }
      offset +=4;

    }
    // Returns the parsed version string, or the field's previous value when SQLCODE was positive.
    return this.serverVersion;
  }

  /** Changes the current database to <code>database</code>.
   */
  final protected void changeDB(String database) throws SQLException {
      DmdbStatement stmt = null;
      try {
          // A null or blank name is rejected before any statement is created.
          if (database == null || database.trim().length() == 0) {
              DBError.throwSQLException(Const.res.getString("error.dbname.invalid"));
          }
          // Switches database by running an SQL SET statement on a fresh statement rather than a
          // dedicated protocol command; the name is appended to the text as given.
          stmt = (DmdbStatement)dmdbConnection.createStatement();
          stmt.execute("set current database " + database);
          stmt.close();
      }
      catch (SQLException e) {
          // On failure the temporary statement is closed before the exception is rethrown; stmt is
          // still null if createStatement itself failed.
          if (stmt != null) stmt.close();
          throw e;
      }
  }

  /**
   * Returns the version string stored at login.
   */
  public final String getDmServerVersion() {
    return serverVersion;
  }

  /**
   * Returns whatever the column-count field of the shared request buffer currently holds.
   */
  public final short getDbBlockSize() {
    return sendMsg.getColumnCount();
  }

  /**
   * Allocates a Statement Handle from the server.
   * @return Statement Handle.
   */
  public synchronized final int allocStmtHandle()
	      throws SQLException
	  {
	    DmMsg recvMsg = null;
	    // The statement-allocate request has an empty body, and the new server handle comes back
	    // in the statement id field of the reply header.
	    sendMsg.setCmd(Const.CMD_STMT_ALLOCATE);
	    sendMsg.setLength(0);

	    sendMsg.setCRC(sendMsg.calculateCRC());
	    try {
	      dbAccess.send(sendMsg);
	      recvMsg = dbAccess.readPacket();
	      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
	    } catch (java.io.IOException ioex) {
	      DBError.throwSQLException(6001);
	    }

	    // The checks after each exchange follow the same order throughout this class: CRC first,
	    // then a negative SQLCODE.
	    if(!recvMsg.checkCRC()) {
	      DBError.throwSQLException(6002);
	    }

	    int sqlcode;

	    sqlcode = recvMsg.getSQLCODE();

	    // Was there an error from the server
	    if(sqlcode < 0) {
	      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
	    }

	    // The returned id is what callers keep in DmdbStatement.handle for every later statement
	    // command.
	    return recvMsg.getStmtId();
	  }

  /**
   * Requests the statement's cursor information at the given position.
   * @param stmt Statement object.
   * @return Receive Message.
   */
  private synchronized final DmMsg fetchCursorInfo(DmdbStatement stmt,long curPos)
		      throws SQLException
  {
	  	DmMsg recvMsg = null;
		// Re-sends an execute for the statement with no body and a row count of zero, positioned
		// at curPos, so the server answers with cursor information for that row.
		sendMsg.setStmtId(stmt.handle);
		sendMsg.setCmd(Const.CMD_EXECUTE);
		sendMsg.setLength(0);
		sendMsg.setRowCount(0);
		sendMsg.setCurPos(curPos);			
		sendMsg.setCRC(sendMsg.calculateCRC());
		try {
			dbAccess.send(sendMsg); //Send
			recvMsg = dbAccess.readPacket(); //receive
			dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
		} catch (java.io.IOException ioex) {
        	DBError.throwSQLException(6001);//throw exception
		}

		if (!recvMsg.checkCRC()) {
			DBError.throwSQLException(6002);
		}

		int sqlcode;

		sqlcode = recvMsg.getSQLCODE();
		if (sqlcode < 0) {
			DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
		}
		// Returns the reply itself, so prepareSQL can read row, parameter and column counts and
		// descriptors from it instead of from the prepare reply.
		return recvMsg;
  }
  
  /**
   * Closes the statement handle on the server.
   * @param stmt Statement object.
   */
  public synchronized final void closeHandle(DmdbStatement stmt)
      throws SQLException
  {
    DmMsg recvMsg = null;
    // Closes the statement's server handle with an empty-body request; positive SQLCODEs are
    // ignored.
    sendMsg.setCmd(Const.CMD_CLOSE_STMT);
    sendMsg.setLength(0);
    sendMsg.setStmtId(stmt.handle);
    sendMsg.setCRC(sendMsg.calculateCRC());
    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }
    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }
    int sqlcode;
    sqlcode = recvMsg.getSQLCODE();
    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }
  }

  /**
   * Frees the statement handle on the server.
   * @param stmt Statement object.
   */
  public synchronized final void freeHandle(DmdbStatement stmt)
      throws SQLException
  {
    DmMsg recvMsg = null;
    // Frees the statement's server handle with its own command and the same empty-body request
    // shape as closeHandle.
    sendMsg.setCmd(Const.CMD_STMT_FREE);
    sendMsg.setLength(0);
    sendMsg.setStmtId(stmt.handle);
    sendMsg.setCRC(sendMsg.calculateCRC());
    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }
   if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }
    int sqlcode;
    sqlcode = recvMsg.getSQLCODE();
    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }
  }
  /**
   * Check the SQL statement for correctness
   * @param stmt
   * @param sql
   * @return DmdbInfo describe object
   */

  public synchronized final DmdbInfo prepareSQL
      (DmdbStatement stmt, String sql, boolean direct, int checkFlag ) throws SQLException {
    int offset;
    int tmpLen;

    int msgLen;
    DmMsg   recvMsg = null;
    
    // UTF-8 conversion applies only when the server is UTF-8 and the client encoding id is not
    // PG_UTF8; otherwise the platform default charset is used.
    int client_encoding_id = this.dmdbConnection.getClientencodingid();
    

    if (this.dmdbConnection.getServerUtf8Encoding() && 
    		client_encoding_id != dmdbConnection.PG_UTF8)
    {
	    try
	    {
		    // The body length is the SQL byte length plus one; for example "select 1" is 8 bytes,
		    // giving a body length of 9.
		    tmpLen = sql.getBytes("UTF8").length;
			msgLen = Const.MSG_HEAD_SIZE + tmpLen + 1;
			sendMsg.setStmtId(stmt.handle);
			sendMsg.setCmd(Const.CMD_PREPARE_EX);
			sendMsg.setLength(msgLen - Const.MSG_HEAD_SIZE);
			sendMsg.setExecDirect(direct);
			// The caller's checkFlag travels in the SQLCODE field of the request header.
			sendMsg.setSQLCODE(checkFlag);
			sendMsg.setCRC(sendMsg.calculateCRC());
			sendMsg.setMsgBodyLen(tmpLen + 1);
			sendMsg.setNTS_utf8(sql, Const.MSG_HEAD_SIZE);
	    }
        catch(java.io.UnsupportedEncodingException e)
        {
      	  System.out.println("encoding methods not supported!");
        }
    }
    else
    {
        // This branch builds the same request as the UTF-8 branch but measures and writes the SQL
        // with the default charset.
        tmpLen = sql.getBytes().length;
        msgLen = Const.MSG_HEAD_SIZE + tmpLen + 1;
        sendMsg.setStmtId(stmt.handle);
        sendMsg.setCmd(Const.CMD_PREPARE_EX);
        sendMsg.setLength(msgLen - Const.MSG_HEAD_SIZE);
        sendMsg.setExecDirect(direct);
        sendMsg.setSQLCODE(checkFlag);
        sendMsg.setCRC(sendMsg.calculateCRC());
        sendMsg.setMsgBodyLen(tmpLen + 1);
        sendMsg.setNTS(sql, Const.MSG_HEAD_SIZE);
    }

    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch(java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    // Negative SQLCODEs are raised, and positive ones are kept on the returned DmdbInfo except for
    // the three status codes cleared below.
    int sqlcode = recvMsg.getSQLCODE();

    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }

    // Collects what the prepare reply describes: row count, row id, parameters, columns, statement
    // type and any reference handle.
    DmdbInfo des = new DmdbInfo();

    //
    // Set the error code for the ResultSet object
    //
    if(sqlcode > 0)
      des.setSQLCode(sqlcode);

    // If the statement handle is returned set the reference handle
    int refHandle = recvMsg.getStmtId();
    // A reference handle is recorded only when the reply's statement id differs from the caller's
    // handle and is above 10000000.
    if( (refHandle != stmt.handle) && (refHandle > 10000000)){
      des.setRefHandle(refHandle);
    }

    // The reply's command field reports the statement type, which decides cursor handling here and
    // cache filling below.
    int retCmd = recvMsg.getCmd();
    des.setRetStmtType(retCmd);
    // To set updateble cursor for ResultSet object.
    // Get RowID and fetch also if the ResultSet is updatable.
    if (retCmd == Const.RET_DML_CURSOR_DELETE || retCmd == Const.RET_DML_CURSOR_UPDATE)
    {
      // For positioned update or delete, the cursor row comes from the connection's record for the
      // reference handle and is kept on the statement for later executes.
      stmt.cursorUpdateRow = this.dmdbConnection.getCurpos(refHandle);
      if (sqlcode == 107)
      {
        // When SQLCODE is 107, the reply is replaced with a fresh cursor-info reply, so every
        // count and descriptor below comes from that message instead.
        recvMsg = fetchCursorInfo(stmt, stmt.cursorUpdateRow);
      }
    }

    int rowNum, paraNum, colNum;
    // Transaction-set, current-database-set and statement-timeout codes carry no rows, parameters
    // or columns, so all counts are forced to zero.
    if(sqlcode > 0 && (sqlcode == Const.EC_SET_TRAN_SUCCESS || sqlcode == Const.EC_SET_CURDB_SUCCESS || sqlcode == Const.EC_STMT_TIMEOUT))
    {
      sqlcode = 0;
      rowNum = 0;
      paraNum = 0;
      colNum = 0;
    } else
    {
      // Negative counts from the reply are clamped to zero so the descriptor loops run no
      // iterations.
      rowNum = (int)recvMsg.getRowCount();
      rowNum = rowNum > 0 ? rowNum : 0;
      paraNum = recvMsg.getParamCount();
      paraNum = paraNum > 0 ? paraNum : 0;
      colNum = recvMsg.getColumnCount();
      colNum = colNum > 0 ? colNum : 0;
    }

    // The row id reported on the DmdbInfo is the reply's cursor position.
    des.setRowCount(rowNum);
    des.setRowId(recvMsg.getCurPos());

    // Index of parameter information
    offset = Const.MSG_HEAD_SIZE;
    // Parser parameter information
    offset = parseParamsInfo(recvMsg, offset, paraNum, des);
    //  Parser selected item information
    offset = parseColumnsInfo(recvMsg, offset, colNum, des);

    //Fill resultset cache here if it is direct exec
    if ( direct && (retCmd == Const.RET_DML_SELECT || retCmd == Const.RET_DML_CALL))
    {
		// Direct execution of a SELECT or CALL may already carry rows in this reply; they go
		// straight into the statement's cache.
		this.fillResultSetCache(stmt, recvMsg, rowNum);
    }
    
    // Parameter descriptors are parsed first from the start of the body, and column descriptors
    // start where they end.
    return des;
  }

  /**
   * Copies rows that arrived inside an execute reply into the statement's cache so no separate
   * fetch is needed for them.
   */
  private final void fillResultSetCache(DmdbStatement stmt, DmMsg msg, int rowNum)throws SQLException
  {
	    int fetched_rows = msg.getFetchedRow();
	    short fetch_over = msg.getFetchOver();
	    // The cache is filled only when the reply reports fetched rows and its fetch-over flag is
	    // 1.
	    if (fetched_rows>0 && fetch_over ==1)
	    {
	    	// The row bytes run from the result-set offset to the end of the message; for example,
	    	// with a 1000-byte body and rows starting 200 bytes into it, 800 bytes are copied.
	    	int msgLen = msg.getLength()+Const.MSG_HEAD_SIZE;
	   	    int off = msg.getResultSetOffSet();
	    	int len = msgLen - off;
        	// The cache is created the first time it is needed and reused on later executions.
        	if (stmt.rsCache == null) stmt.rsCache = new DmdbResultSetCache (stmt);
            stmt.rsCache.fillBuffer2(msg.getBuffer(), off, len, rowNum);
            stmt.rsCache.dataAutoFetched = true;
	    }
	    else
	    {
	    	// Clears the auto-fetched flag so an existing cache does not treat rows from an
	    	// earlier execution as data for this one.
	    	if (stmt.rsCache != null)
	    		stmt.rsCache.dataAutoFetched = false;
	    }
  }
  
  public final boolean isClosed() {
    return closed;
  }

  /**
   * Stops the conversation and DbAccess also.
   */
  public synchronized final void close() {
    // A second call returns at once, so close() and finalize() may both run safely.
    if(closed)
      return;
    if(dbAccess != null)
      dbAccess.close();
    // After this, dbAccess, dmdbConnection and sendMsg are null, so any further request from this
    // instance will fail.
    dbAccess  = null;
    dmdbConnection = null;
    closed    = true;
    sendMsg = null;
  }

  /**
   * Runs close() when the object is garbage collected so an abandoned connection still releases
   * its DbAccess.
   */
  protected final void finalize() {
    close();   // Finalize as it is an unreferenced connection
  }

  /**
   * Commits the current transaction on the server with an empty-body request; the holdability
   * argument is not written into the message.
   */
  public synchronized final void commitWork(int holdability) throws SQLException
  {
    DmMsg recvMsg = null;
    // Only a negative SQLCODE is treated as a failure.
    sendMsg.setCmd(Const.CMD_COMMIT);
    sendMsg.setLength(0);
    sendMsg.setCRC(sendMsg.calculateCRC());
    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode = recvMsg.getSQLCODE();
    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }
  }

  /**
   * Rolls back the current transaction on the server with the same empty-body exchange that
   * commitWork uses.
   */
  public synchronized final void rollbackWork() throws SQLException
  {
    DmMsg recvMsg = null;
    sendMsg.setCmd(Const.CMD_ROLLBACK);
    sendMsg.setLength(0);
    sendMsg.setCRC(sendMsg.calculateCRC());
    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    }catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }
    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }
    int sqlcode = recvMsg.getSQLCODE();
    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }
  }

  /**
   * Writes one row of parameters into sendMsg and returns true if any non-null LOB was streamed to
   * the server while doing so; when lobsSent is true, LOBs are skipped.
   */
  private boolean buildSingleParams(DmdbStatement stmt, DmdbField[] inParas, 
  		DmdbInfo des, boolean lobsSent) throws SQLException {
    int offset = 0;
    int type;
    
    int paramTotal            = inParas.length;
    DmdbField  inPara         = null;
    boolean  inDataNull     = false;
    boolean  ret = false; 

    // The execute header carries a row count of one, the prepared parameter count, and the
    // statement's cursor row for positioned updates.
    sendMsg.setStmtId(stmt.handle);
    sendMsg.setCmd(Const.CMD_EXECUTE);
    sendMsg.setRowCount(1);
    sendMsg.setParamNum(des.getParameterCount());
    sendMsg.setCurPos(stmt.cursorUpdateRow);
    offset = Const.MSG_HEAD_SIZE;

    for(int i = 0; i < paramTotal; ++i) {
      inPara = inParas[i];
      type = inPara.getCType();
      // Each parameter takes a 16-byte prefix for type, precision, scale and data length, plus
      // inline data for every type except BLOB and TEXT.
      int offset2 = offset + 4 /* Type */
          + 4 /* Prec */
          + 4 /* Scale */
          + 4 /* Data Length */;
      // Lob parameters (types 12 and 19) are sent separately
      if (type != DmdbType.DATA_BLOB && type != DmdbType.DATA_TEXT) {
        offset2 += inPara.getInValue().length;
      }

      // Grow the message buffer if this parameter does not fit
      if(offset2 >= sendMsg.getBufLength()) {
        // The buffer is grown before writing when it is too small; for example, with an 8192-byte
        // buffer, offset 8000 and a 500-byte value, the need is 8516, so a 41284-byte buffer
        // replaces it and the old bytes are copied.
        byte[] buf = new byte[offset2 + 32768];
        System.arraycopy(sendMsg.getBuffer(), 0, buf, 0, sendMsg.getBufLength());
        sendMsg.setBuffer(buf);
      }

      // A null parameter writes only the prefix, with DATA_NULL_LEN as its data length.
      inDataNull = inPara.getIsInDataNull();
      
      // Type 53 is sent as type 2
      if(type == DmdbType.DATA_UNKNOWN) {
    	  // A DATA_UNKNOWN parameter is declared to the server as DATA_VARCHAR.
    	  sendMsg.setInt(DmdbType.DATA_VARCHAR, offset);
      } else {
    	  sendMsg.setInt(type, offset);
      }
      offset += 4;
      
      // For DATA_UNKNOWN the precision sent is the value's byte length rather than the field's own
      // precision.
      sendMsg.setInt(type != DmdbType.DATA_UNKNOWN ? inPara.getPrecision() : inPara.getInValue().length, offset);
      offset += 4;
     
      int scale = 0;
      
     // For DATA_UNKNOWN the scale is derived from the value text; for example "12.345" is 6 bytes
     // with the dot at index 2, giving 6 - 2 = 4, and text without a dot gives 0.
     if(type != DmdbType.DATA_UNKNOWN) 
	     scale =  inPara.getScale();      	
     else {
	     byte[] bs = inPara.getInValue();
	     String str = new  String(bs);
	     if(str.indexOf(".") == -1)
	    	 scale = 0;
	     else 
	    	 scale = inPara.getInValue().length - str.indexOf(".");
     }
     
      sendMsg.setInt(scale, offset);
      offset += 4;
      // BLOB and TEXT parameters declare a data length of 0 because their content is sent in
      // separate messages.
      sendMsg.setParamDataLength(inDataNull ? Const.DATA_NULL_LEN :
        (type == DmdbType.DATA_BLOB
         || type == DmdbType.DATA_TEXT) ? 0 : inPara.getInValue().length, offset);
      offset += 4;
      if(!inDataNull) {
        if (type == DmdbType.DATA_BLOB
                || type == DmdbType.DATA_TEXT)
        {
        	// A LOB is announced and streamed only on the first pass; ret reports that this
        	// happened so the caller can rebuild the message without streaming again.
        	if (!lobsSent)
        	{
	        	ret = true;
	        	this.sendBlobPrepare(stmt.handle, false, i);
	            this.sendBlobData(stmt.handle, i, inPara);
        	}
        }
        else
        {
          // Non-LOB values are copied inline right after their prefix, and offset moves past them.
          sendMsg.setParamData(offset, inPara.getInValue());
          offset+= inPara.getInValue().length;
        }
      }
    }

    // The body length is everything written after the header, and the CRC is set once the whole
    // body is in place.
    sendMsg.setLength(offset - Const.MSG_HEAD_SIZE);
    sendMsg.setCRC(sendMsg.calculateCRC());
    return ret;
  }

  /**
   * Builds one execute message for a batch: each list element is a DmdbField[] row, and all rows
   * are written back to back with the same per-parameter layout as buildSingleParams.
   */
  private boolean buildBatchParams(DmdbStatement stmt, ArrayList inParas, DmdbInfo des, boolean lobsSent) throws SQLException {
	    int offset = 0;
	    int type;

	    DmdbField[]  param       = null;
	    DmdbField  inPara         = null;
	    boolean  inDataNull     = false;
	    boolean  ret = false; 

	    int inParasSize = inParas.size();
	    sendMsg.setStmtId(stmt.handle);
	    sendMsg.setCmd(Const.CMD_EXECUTE);
	    // The row count in the header is the number of rows in the batch.
	    sendMsg.setRowCount(inParasSize);
	    sendMsg.setParamNum(des.getParameterCount());
	    sendMsg.setCurPos(stmt.cursorUpdateRow);
	    offset = Const.MSG_HEAD_SIZE;

	    // Offset carries on across rows, so row k's parameters follow straight after row k-1's in
	    // the same buffer.
	    for (int k = 0; k < inParasSize; k++) {
	      param = (DmdbField[]) inParas.get(k);
	      int paramTotal = param.length;
	      int i = 0;
	      for(i = 0; i < paramTotal; ++i) {
	        inPara = param[i];
	        type = inPara.getCType();
	        int offset2 = offset + 4 /* Type */
	            + 4 /* Prec */
	            + 4 /* Scale */
	            + 4 /* Data Length */;
	        // Lob parameters (types 12 and 19) are sent separately
	        if (type != DmdbType.DATA_BLOB && type != DmdbType.DATA_TEXT) {
	          offset2 += inPara.getInValue().length;
	        }

	        // Grow the message buffer if this parameter does not fit
	        if(offset2 >= sendMsg.getBufLength()) {
	          byte[] buf = new byte[offset2 + 32768];
	          System.arraycopy(sendMsg.getBuffer(), 0, buf, 0, sendMsg.getBufLength());
	          sendMsg.setBuffer(buf);
	        }

	        inDataNull = inPara.getIsInDataNull();
	        
	        // Type 53 is sent as type 2
	        if(type == DmdbType.DATA_UNKNOWN) {
	      	  sendMsg.setInt(DmdbType.DATA_VARCHAR, offset);
	        } else {
	      	  sendMsg.setInt(type, offset);
	        }
	        offset += 4;
	        
	        sendMsg.setInt(type != DmdbType.DATA_UNKNOWN ? inPara.getPrecision() : inPara.getInValue().length, offset);
	        offset += 4;
	       
	        int scale = 0;
	        
	       if(type != DmdbType.DATA_UNKNOWN) 
		     scale =  inPara.getScale();      	
	       else {
		     byte[] bs = inPara.getInValue();
		     String str = new  String(bs);
		     if(str.indexOf(".") == -1)
		    	 scale = 0;
		     else 
		    	 scale = inPara.getInValue().length - str.indexOf(".");
	       }
	       
	       
	        sendMsg.setInt(scale, offset);
	        offset += 4;
	        sendMsg.setParamDataLength(inDataNull ? Const.DATA_NULL_LEN :
	                    (type == DmdbType.DATA_BLOB
	                     || type == DmdbType.DATA_TEXT) ? 0 : inPara.getInValue().length, offset);
	        offset += 4;
	        if(!inDataNull) {
	          if (type == DmdbType.DATA_BLOB
	                  || type == DmdbType.DATA_TEXT)
	          {
	        	if (!lobsSent)
	        	{
		        	ret = true;
		        	// The LOB parameter index sent to the server is the position within the row,
		        	// so the same index repeats for each row.
		        	this.sendBlobPrepare(stmt.handle, false ,i);
		            this.sendBlobData(stmt.handle, i, inPara);
	        	}
	          }
	          else
	          {
	            sendMsg.setParamData(offset, inPara.getInValue());
	            offset+= inPara.getInValue().length;
	          }
	        }
	        
	      }
	    }
	    // The body length covers all rows, and the CRC is set last.
	    sendMsg.setLength(offset - Const.MSG_HEAD_SIZE);
	    sendMsg.setCRC(sendMsg.calculateCRC());
	    return ret;
  }

  /**
   * Executes a prepared statement with one row of inputs and returns des updated from the reply by
   * processExecResult.
   */
  public synchronized final DmdbInfo executePrepared(DmdbStatement stmt,
      DmdbField[] inParas, DmdbInfo des) throws SQLException {
    int paramTotal            = inParas.length;
    DmMsg   recv         = null;
    boolean  ret = false;

    // The first pass streams any LOB values; if one was sent, the message is built again with
    // lobsSent true so LOBs are not streamed twice before the execute goes out.
    ret = buildSingleParams(stmt, inParas, des, false);
    if (ret)
    {
    	buildSingleParams(stmt, inParas, des, true);
    }
    
    try {
      dbAccess.send(sendMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }
    // Positive status codes, print messages, output parameters and result-set columns are all
    // handled in processExecResult.
    return this.processExecResult(stmt, recv, des, false);
  }

  //BatchExecutePrepared
  public synchronized final int executePreparedBatch(DmdbStatement stmt,
      ArrayList inParas, DmdbInfo des) throws SQLException {

    // Executes a prepared statement for several parameter rows in a single request.
    DmMsg   recv         = null;
    boolean  ret = false;
    
    // Uses the same two-pass build as executePrepared, applied to every row in the batch.
    ret = buildBatchParams(stmt, inParas, des, false);
    if (ret)
    {
    	buildBatchParams(stmt, inParas, des, true);
    }
    
    try {
      dbAccess.send(sendMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    // Returns the row count the server reported for the whole batch, or -1 when a SELECT or CALL
    // reply reports an empty result set.
    return this.processExecResult(stmt, recv, des, false).getRowCount();
  }

  /**
   * Asks the server for the statement's next result; the reply is read with moreResult true, so
   * print messages and output parameters are not read.
   */
  public synchronized final DmdbInfo getMoreResult(DmdbStatement stmt,
      DmdbInfo des) throws SQLException {

    DmMsg recv = null;
    sendMsg.setStmtId(stmt.handle);
    sendMsg.setCmd(Const.CMD_MORE_RESULT);
    sendMsg.setLength(0);
    sendMsg.setCRC(sendMsg.calculateCRC());
    try {
      dbAccess.send(sendMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    return this.processExecResult(stmt, recv, des, true);
  }

  /**
   * Shared reply handler for executePrepared, executePreparedBatch and getMoreResult; it fills des
   * and may load rows into the statement's cache.
   */
  private DmdbInfo processExecResult(DmdbStatement stmt, DmMsg recv,
      DmdbInfo des, boolean moreResult) throws SQLException {
    if(!recv.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;
    sqlcode = recv.getSQLCODE();

    if(sqlcode < 0) {
      DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
    }

    int rowNum, paraNum, colNum;
    // The same three status codes as in prepareSQL mean there is no row, parameter or column data
    // to read.
    if(sqlcode > 0 && (sqlcode == Const.EC_SET_TRAN_SUCCESS || sqlcode == Const.EC_SET_CURDB_SUCCESS || sqlcode == Const.EC_STMT_TIMEOUT))
    {
      sqlcode = 0;
      rowNum = 0;
      paraNum = 0;
      colNum = 0;
    } else
    {
      rowNum = (int)recv.getRowCount();
      rowNum = rowNum > 0 ? rowNum : 0;

      paraNum = recv.getParamCount();
      paraNum = paraNum > 0 ? paraNum : 0;

      colNum = recv.getColumnCount();
      colNum = colNum > 0 ? colNum : 0;
    }

    // The row id on des is the reply's cursor position, just as in prepareSQL.
    des.setRowId(recv.getCurPos());
    // Print messages and output parameters are read only for a direct execute reply, not for a
    // more-results reply.
    if(!moreResult) {
      int printMsgOff, printMsgLen;
      // A print-message offset of zero or less means the reply has no message.
      printMsgOff = recv.getOffsetOfPrintMsg();
      if(printMsgOff > 0) {
        String val = "";

        // The message is a 4-byte length followed by that many bytes, starting at the given
        // offset.
        printMsgLen = recv.getInt(printMsgOff);
        printMsgOff += 4;
        byte[] s=recv.getBytes(printMsgOff,printMsgLen);

        // Decoded with the same rule as SQL text in prepareSQL; if UTF-8 is unavailable the
        // message stays an empty string.
        if (this.dmdbConnection.getServerUtf8Encoding() && 
        		this.dmdbConnection.getClientencodingid() != dmdbConnection.PG_UTF8)
      	  {
          	try {
				val = new String(s, "UTF8");
			} catch (UnsupportedEncodingException e) {
				// leave the message empty
			}
      	  }
      	  else
      	  {
			      val = new String(s);
      	  }        
        des.setPrintMsg(val);
      }
    }

    des.setRowCount(rowNum);

    int retCmd = recv.getCmd();

    // SELECT and CALL replies either carry a result set, whose rows may be cached at once, or the
    // empty-result code.
    if(retCmd == Const.RET_DML_SELECT || retCmd == Const.RET_DML_CALL)
    {
      // An empty result set clears hasResultSet and sets the row count to -1, overriding the count
      // set above.
      if (sqlcode != Const.EC_RESULT_SET_EMPTY) {
        des.setHasResultSet(true);
		this.fillResultSetCache(stmt, recv, rowNum);
      }
      else {
          des.setHasResultSet(false);
          des.setRowCount(-1);
      }
    } else {
      des.setHasResultSet(false);
    }

    // Index of re-setting output parameters
    int offset = Const.MSG_HEAD_SIZE;

    // Output parameter values are read from the start of the body, and the column descriptors that
    // follow begin where they end.
    if(!moreResult) {
      if(des.getOutParamCount() > 0) {
        // The reply must hold exactly as many values as des expects output parameters; any
        // mismatch is reported under code 6001 with the bundle message error.outParamNumMismatch.
        int outParamNum = recv.getParamCount();
        //Exception handling
        if (outParamNum != des.getOutParamCount()){
        	DBError.throwSQLException(res.getString("error.outParamNumMismatch"),
              6001);
        }
          // Records the indexes of every non-IN parameter in order; for example, IN, OUT, INOUT
          // gives positions [1, 2], so the first reply value goes to parameter 1.
          int[] outParamPositions = new int[outParamNum];
          int allParamCount = des.getParameterCount();
          int j = 0, type = 0;
          byte[] value = null;
          for (int i = 0; i < allParamCount; i++) {
            type = des.getParamsInfo()[i].getInOutType();
            if (type != Const.DM_PARA_IO_IN) {
              outParamPositions[j] = i;
              j++;
            }
          }
          DmdbField[] allParams = des.getParamsInfo();

          boolean isOutNull;
          // Read back each output parameter value
          for(int i = 0; i < outParamNum; i++) {
            isOutNull = false;

            // Each output value is a 2-byte length followed by its bytes.
            int outParamValueLen = recv.getShort(offset);
            offset += 2;
            // A length equal to DATA_NULL_LEN marks SQL NULL: no bytes follow, and the field is
            // flagged null after its value is set.
            if(outParamValueLen == Const.DATA_NULL_LEN) {
              outParamValueLen = 0;
              isOutNull = true;
            }

            value = recv.getBytes(offset, outParamValueLen);

            // Old output state is cleared before the new value is bound, so values from an earlier
            // execute do not remain.
            allParams[outParamPositions[i]].clearOutParam();
            allParams[outParamPositions[i]].setOutValue(value);
            allParams[outParamPositions[i]].setOutDataBound(true);

            if(isOutNull)
              allParams[outParamPositions[i]].setOutNull();

            // Moves past this value's bytes to the next length field.
            offset += outParamValueLen;
          }
      }
    }
    // Parser the returned selected item information
    parseColumnsInfo(recv, offset, colNum, des);
    // parseColumnsInfo also sets hasResultSet to true whenever columns are present, after the
    // choice made above.
    return des;
  }

  /**
   * Send blob data preparation information
   *
   */
   private final synchronized void sendBlobPrepare(int handle, boolean direct, int paramIndex)
       throws SQLException
   {
     // Uses its own DmMsg rather than sendMsg, so the execute message being built in sendMsg is
     // not overwritten.
     DmMsg   blobMsg    = new DmMsg();
     blobMsg.setStmtId(handle);
     blobMsg.setCmd(Const.CMD_CREATE_BLOB);
     //ParamIdx
     blobMsg.setLength(2);
     // The body is just the 2-byte parameter index; both callers pass direct as false.
     blobMsg.setExecDirect(direct);
     blobMsg.setCRC(blobMsg.calculateCRC());
     // The index is written after the CRC has been set.
     blobMsg.setShort(paramIndex, Const.MSG_HEAD_SIZE);
     DmMsg   recvMsg = null;

     try {
       dbAccess.send(blobMsg);
       recvMsg = dbAccess.readPacket();
       dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
     } catch (java.io.IOException ioex) {
       DBError.throwSQLException(6001);
     }

     if(!recvMsg.checkCRC()) {
       DBError.throwSQLException(6002);
     }

     int sqlcode;
     sqlcode = recvMsg.getSQLCODE();

     if(sqlcode < 0) {
       DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
     }
   }

   /**
    * Send blob data to server
    *
    */
    private final synchronized void sendBlobData(int handle, int paramIndex, DmdbField inPara)
        throws SQLException
    {
      // Streams one LOB parameter in chunks of at most 32000 bytes, all through one private DmMsg
      // whose buffer the field fills directly.
      int maxLen = 32000;
      int off = 0;
      int len = 0;
      DmMsg blobMsg   = new DmMsg();

      // Each chunk's data begins after the header and 12 bytes of chunk fields: index 2, flag 1,
      // last data length 4, type 1 and data length 4.
      final int msgOff = Const.MSG_HEAD_SIZE
          + 2 //Parameter Index
          + 1 //Flag
          + 4 //Last DataLen
          + 1 //Type
          + 4; //Data Len

      // getBytes copies up to maxLen bytes, starting at source position off, into the message
      // buffer at msgOff and returns the count; zero or less ends the loop.
      len = inPara.getBytes(blobMsg.getBuffer(), msgOff, off, maxLen);

      // For example, a 70000-byte value goes out as chunks of 32000, 32000 and 6000 bytes, each
      // with flag 0.
      while(len > 0){
        sendBlobChunk(handle, blobMsg, paramIndex, len, (byte) 0);
        off += len;
        len = inPara.getBytes(blobMsg.getBuffer(), msgOff, off, maxLen);
      }

      // A closing chunk with flag 1 carries the last count returned, which is zero or less, to
      // mark the end of the value.
      sendBlobChunk(handle, blobMsg, paramIndex, len, (byte) 1);
  }


  /**
   * Blob send a chunk data
   *
   */
  private final void sendBlobChunk(int handle, DmMsg blobMsg, int paramIndex, int len, byte isOver) throws SQLException
  {
    DmMsg recvMsg = null;
    int leftDataLen = 0;
    int msgLen = 0;

    // For example, a 32000-byte chunk gives a body length of 12 + 32000 = 32012.
    msgLen = Const.MSG_HEAD_SIZE
        + 2 //Parameter Index
        + 1 //Flag
        + 4 //Last DataLen
        + 1 //Type
        + 4 //Data Len
        + len   ;            //Data
    blobMsg.setStmtId(handle);
    blobMsg.setCmd(Const.CMD_PUT_DATA);
    // The header fields and CRC are set first, then the chunk fields, at fixed offsets in the
    // order flag, last data length, type and data length, matching msgOff in sendBlobData.
    blobMsg.setLength(msgLen - Const.MSG_HEAD_SIZE );
    // The data bytes are already in the buffer from getBytes; only the fields around them are
    // written here.
    blobMsg.setCRC(blobMsg.calculateCRC());
    //Param Index
    blobMsg.setShort(paramIndex, Const.MSG_HEAD_SIZE);
    //IsOver
    blobMsg.setByte(isOver, 41);
    //LastDataLength
    blobMsg.setInt((len + 1 + 4), 42);
    //Type
    blobMsg.setByte(1, 46);
    // The last data length covers the type byte, the data length int and the data: for 32000 bytes
    // that is 32005.
    blobMsg.setInt(len, 47);

    try {
      dbAccess.send(blobMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode = recvMsg.getSQLCODE();

    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }
  }

  /**
   * Get blob data from server
   *
   */
  public final synchronized byte[] getBlobData(int handle, boolean direct, byte[] dbid_bid,
      int startPos, int toGetLenInBytes) throws SQLException
    {
      // Reads up to toGetLenInBytes bytes of a LOB, identified by a 16-byte locator, starting at
      // startPos, using as many round trips as the server needs.
      Vector vec = new Vector(10);
      boolean isOver = false;
      int count = 0;
      DmMsg recvMsg = null;
      int offset = 0;
      int msgLen = 0;
      int aBlockLen = 0;
      int len = 0;
      byte []  aBlockData = null;

      // <Lob locator>+<Length>+<Offset>
      msgLen = Const.MSG_HEAD_SIZE + 16 + 2*4;
      // The loop ends when the server sets its over flag or the requested count has been
      // collected.
      while(!isOver && count < toGetLenInBytes){
        // Each request asks for the bytes still missing, starting at startPos plus what has
        // already been received.
        sendMsg.setStmtId(handle);
        sendMsg.setCmd(Const.CMD_GET_DATA);
        sendMsg.setLength(msgLen - Const.MSG_HEAD_SIZE);
        sendMsg.setExecDirect(direct);
        byte    crc;
        crc = sendMsg.calculateCRC();
        sendMsg.setCRC(crc);
        sendMsg.setBytes(dbid_bid, 0, Const.MSG_HEAD_SIZE, 16);
        //Length
        sendMsg.setInt(toGetLenInBytes - count, 55) ;
        //Offset
        sendMsg.setInt(startPos + count, 59);

        try {
          dbAccess.send(sendMsg);
          recvMsg = dbAccess.readPacket();
          dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
        } catch (java.io.IOException ioex) {
          DBError.throwSQLException(6001);
        }

        if(!recvMsg.checkCRC()) {
          DBError.throwSQLException(6002);
        }
        int sqlcode = recvMsg.getSQLCODE();
        if(sqlcode < 0) {
          DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
        }
        // The reply body is a 1-byte over flag, a 4-byte block length, then the block bytes.
        isOver = recvMsg.getByte(Const.MSG_HEAD_SIZE) == 1;
        aBlockLen = recvMsg.getInt(Const.MSG_HEAD_SIZE + 1);
        // A block that goes past the request is trimmed; for example, asking for 100 bytes,
        // getting 70 and then 50 keeps 70 + 30.
        len = (count + aBlockLen > toGetLenInBytes ) ?  (toGetLenInBytes - count) : aBlockLen;
        aBlockData = recvMsg.getBytes(Const.MSG_HEAD_SIZE + 1 +4, len);
        vec.add(aBlockData);
        count = count + len;
      }

      // The blocks are joined into one array whose size is the total kept, which is less than
      // requested if the server finished early.
      byte[] retData = new byte[count];
      offset = 0;
      for (int i = 0; i < vec.size(); i++) {
        aBlockData = (byte[])vec.get(i);
        System.arraycopy(aBlockData, 0, retData, offset, aBlockData.length);
        offset += aBlockData.length;
      }
      return retData;
    }

  public synchronized final void fetch(DmdbStatement stmt, long curPos, int rowNum)
      throws SQLException
  {
    DmMsg recvMsg = null;

    // The accumulation buffer starts at 256 KiB and is allocated only when a reply holds fewer
    // rows than requested.
    int bufLen = 262144;
    byte[] buf = null;
    byte[] buf2 = null;
    int totalLen = 0;
    int fetchNum = 0;

    // A non-positive row count returns without contacting the server.
    if(rowNum <= 0)
      return;

    try {
      totalLen = 0;
      int offset = Const.MSG_HEAD_SIZE;

      // Rows are requested until rowNum have arrived or a reply returns no rows, moving the cursor
      // position forward by each reply's count.
      int requiredFetchNum = rowNum;
      while(fetchNum < rowNum) {
        sendMsg.setCmd(Const.CMD_FETCH);
        sendMsg.setStmtId(stmt.handle);
        sendMsg.setRowCount(requiredFetchNum);
        sendMsg.setCurPos(curPos);
        sendMsg.setLength(0);

        sendMsg.setCRC(sendMsg.calculateCRC());
        dbAccess.send(sendMsg);

        recvMsg = dbAccess.readPacket();
        dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();

        // Partial replies are copied into buf after a header-sized gap, so buf keeps the same
        // layout as a reply buffer that is used directly.
        if(recvMsg.getRowCount() < rowNum){
          if(buf == null) buf = new byte[bufLen];

          // Grows the buffer when a reply would overflow it; for example, offset 250000 plus a
          // 20000-byte body exceeds 262144, so 335536 bytes are allocated.
          if((offset + recvMsg.getLength()) > buf.length) {
            buf2 =new byte[offset + recvMsg.getLength() + 65536];
            System.arraycopy(buf, 0, buf2, 0, buf.length);
            buf = buf2;
          }

          System.arraycopy(recvMsg.getBuffer(), Const.MSG_HEAD_SIZE, buf, offset, recvMsg.getLength());
          offset = offset + recvMsg.getLength();
        } else {
          // A reply holding all requested rows is used as-is, with no copying.
          buf = recvMsg.getBuffer();
        }

        // totalLen counts body bytes only and is what fillBuffer receives as the data length.
        totalLen = totalLen + recvMsg.getLength();

        fetchNum += recvMsg.getRowCount();
        requiredFetchNum -= recvMsg.getRowCount();
        curPos = curPos + recvMsg.getRowCount();
        // A reply with no rows ends the loop even if fewer than rowNum rows have arrived.
        if(recvMsg.getRowCount() <= 0)
          break;
      }
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    // The CRC and SQLCODE checks here apply to the last reply read in the loop.
    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode = recvMsg.getSQLCODE();

    if(sqlcode < 0) {
        DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }

    // The statement's cache must already exist, since it is used here without a null check.
    stmt.rsCache.fillBuffer(buf, totalLen, fetchNum);    
  }

  final synchronized void setCursorName( DmdbStatement stmt, String cursorName )
  	throws SQLException
  {
    // A null name is reported with code 6036 before anything is sent.
    if(cursorName == null){
      DBError.throwSQLException(6036);
    }
    // The body length is the name's default-charset byte length plus one.
    int msgLen = Const.MSG_HEAD_SIZE + cursorName.getBytes().length + 1;

    sendMsg.setStmtId(stmt.handle);
    sendMsg.setCmd(Const.CMD_CURSOR_SET_NAME);
    sendMsg.setLength(msgLen - Const.MSG_HEAD_SIZE);
    sendMsg.setExecDirect(true);
    sendMsg.setNTS(cursorName, Const.MSG_HEAD_SIZE);
    byte crc;
    crc = sendMsg.calculateCRC();
    sendMsg.setCRC(crc);

    DmMsg recvMsg = null;

    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recvMsg.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }
  }

  /**
   * Explain the SQL to get the plan tree
   * @return byte array of the plan
   */
  private final synchronized byte[] explainPlan( DmdbStatement stmt, String sqlToExplain )
    throws SQLException
  {
    // Null or blank SQL is reported with code 6003.
    if(sqlToExplain == null || sqlToExplain.trim().length() == 0){
      DBError.throwSQLException(6003);
    }
    // The SQL is prefixed with "EXPLAIN " and sent as a direct prepare on the given statement
    // handle.
    sqlToExplain = "EXPLAIN " + sqlToExplain;
    int NtsSqlLen = sqlToExplain.getBytes().length + 1;
    int msgLen        = Const.MSG_HEAD_SIZE + NtsSqlLen;

    sendMsg.setCmd(Const.CMD_PREPARE);
    sendMsg.setStmtId(stmt.handle);
    sendMsg.setLength(msgLen - Const.MSG_HEAD_SIZE);
    sendMsg.setExecDirect(true);
    sendMsg.setCRC(sendMsg.calculateCRC());
    sendMsg.setMsgBodyLen(NtsSqlLen);
    sendMsg.setNTS(sqlToExplain, Const.MSG_HEAD_SIZE);
    DmMsg recvMsg = null;

    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    }catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recvMsg.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recvMsg.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recvMsg.getErrorInfo(), sqlcode);
    }

    // Returns the whole reply body as raw bytes, leaving any decoding to the caller.
    return recvMsg.getBytes(Const.MSG_HEAD_SIZE, recvMsg.getLength());
  }

  /**
   * get the explain info
   * @return byte array of the plan
   */
  public synchronized final byte[] getExplainInfo(String sqlToExplain) 
  throws SQLException
  {
    byte[] bs = null;
    // A temporary statement is created for the explain and closed in the finally block whether or
    // not the explain succeeds.
    DmdbStatement stmt = (DmdbStatement)dmdbConnection.createStatement();
    try {
      bs = this.explainPlan(stmt, sqlToExplain);
    }
    catch (SQLException e) {
        throw e;
    }
    finally{
    	stmt.close();
    }
    return bs;
  }

  /**
   * Truncate the blob/text field
   * @return value returned by the server
   */

  public synchronized final int blob_text_truncate(int handle, short dbid, int tabid, 
                            int rowid_high, int rowid_low,
                            short colid, int length, int cmd) throws SQLException{
    int offset;

    // The LOB is located by database id, table id, the two halves of the row id and the column id,
    // followed by the requested length.
    offset = Const.MSG_HEAD_SIZE;
    sendMsg.setStmtId(handle);
    // The command comes from the caller, so one method serves both BLOB and TEXT truncation.
    sendMsg.setCmd(cmd);
    sendMsg.setLength(16);

    sendMsg.setShort(dbid, offset);
    offset += 2;
    sendMsg.setInt(tabid, offset);
    offset += 4;
    sendMsg.setInt(rowid_high, offset);
    offset += 4;
    sendMsg.setInt(rowid_low, offset);
    offset += 4;
    sendMsg.setShort(colid, offset);
    offset += 2;
    sendMsg.setInt(length, offset);
    sendMsg.setCRC(sendMsg.calculateCRC());

    DmMsg recv = null;
    try {
      dbAccess.send(sendMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    }catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recv.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recv.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
    }

    // Returns the first int of the reply body.
    return recv.getInt(Const.MSG_HEAD_SIZE);
  }
  
  /**
   * Lob get the current length
   * @return the current length of the lob
   */

  public synchronized final int lob_get_len(int handle, short dbid, int tabid, 
                            int rowid_high, int rowid_low,
                            short colid, int cmd) throws SQLException{
    int offset;

    offset = Const.MSG_HEAD_SIZE;

    // Uses a private DmMsg, so the shared request buffer is left untouched.
    DmMsg lobMsg = new DmMsg();
    lobMsg.setStmtId(handle);
    lobMsg.setCmd(cmd);
    // The 16-byte body is short database id, int table id, two int row id halves and short column
    // id.
    lobMsg.setLength(16);

    lobMsg.setShort(dbid, offset);
    offset += 2;
    lobMsg.setInt(tabid, offset);
    offset += 4;
    lobMsg.setInt(rowid_high, offset);
    offset += 4;
    lobMsg.setInt(rowid_low, offset);
    offset += 4;
    lobMsg.setShort(colid, offset);
    lobMsg.setCRC(lobMsg.calculateCRC());

    DmMsg recv = null;
    try {
      dbAccess.send(lobMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    }catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recv.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recv.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
    }

    // Returns the LOB length as the first int of the reply body.
    return recv.getInt(Const.MSG_HEAD_SIZE);
  }
  
  /**
   * Blob get bytes from the server
   * @return byte array of the blob data
   */

  public synchronized final byte[] blob_get_bytes(int handle, short dbid, int tabid, 
                            int rowid_high, int rowid_low, short colid,
                            int start_pos, int length) throws SQLException{
    byte[] value = null;
    int len = 0;
    int offset;

    offset = Const.MSG_HEAD_SIZE;

    // Like lob_get_len it uses a private message; its 24-byte body adds a start position and a
    // length to the 16-byte locator.
    DmMsg blobMsg = new DmMsg();
    blobMsg.setStmtId(handle);
    blobMsg.setCmd(Const.CMD_BLOB_GET_SUB_STR);
    blobMsg.setLength(24);

    blobMsg.setShort(dbid, offset);
    offset += 2;
    blobMsg.setInt(tabid, offset);
    offset += 4;
    blobMsg.setInt(rowid_high, offset);
    offset += 4;
    blobMsg.setInt(rowid_low, offset);
    offset += 4;
    blobMsg.setShort(colid, offset);
    offset += 2;
    blobMsg.setInt(start_pos, offset);
    offset += 4;
    blobMsg.setInt(length, offset);

    blobMsg.setCRC(blobMsg.calculateCRC());

    DmMsg recv = null;
    try {
      dbAccess.send(blobMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    }catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recv.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recv.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
    }

    // The reply body is a 4-byte length followed by the bytes.
    len = recv.getInt(Const.MSG_HEAD_SIZE);
    // A length of zero or less returns null rather than an empty array.
    if(len <= 0) return null;

    value = new byte[len];
    // The bytes are copied out of the reply buffer starting just after the length field.
    System.arraycopy(recv.getBuffer(), Const.MSG_HEAD_SIZE + 4, value, 0, len);
    return value;
  }
  
  /**
   * Blob set bytes to server
   * @return value returned by the server
   */

  public synchronized final int blob_set_bytes(int handle, short dbid, int tabid, 
                            int rowid_high, int rowid_low, short colid,
                            int start_pos, byte[] buf, int off, int len) throws SQLException{
    byte[] value = null;
    int offset;

    offset = Const.MSG_HEAD_SIZE;

    sendMsg.setStmtId(handle);
    sendMsg.setCmd(Const.CMD_BLOB_SET_BYTES);
    // The body is the 16-byte locator, start position and length ints (24 bytes), then len bytes
    // taken from buf starting at off.
    sendMsg.setLength(24+len);

    sendMsg.setShort(dbid, offset);
    offset += 2;
    sendMsg.setInt(tabid, offset);
    offset += 4;
    sendMsg.setInt(rowid_high, offset);
    offset += 4;
    sendMsg.setInt(rowid_low, offset);
    offset += 4;
    sendMsg.setShort(colid, offset);
    offset += 2;
    sendMsg.setInt(start_pos, offset);
    offset += 4;
    sendMsg.setInt(len, offset);
    offset += 4;
    // The data is copied from buf at off to the body position after the length field.
    sendMsg.setBytes(buf, off, offset, len);
    sendMsg.setCRC(sendMsg.calculateCRC());

    DmMsg recv = null;
    try {
      dbAccess.send(sendMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    }catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recv.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recv.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
    }
    // Returns the first int of the reply body.
    return recv.getInt(Const.MSG_HEAD_SIZE);
  }

  /**
   * Text set string to server
   * @return value returned by the server
   */
  
  public synchronized final int text_set_string(int handle, short dbid, int tabid, 
                            int rowid_high, int rowid_low, short colid,
                            int start_pos, byte[] buf, int off, int len, 
                            byte[] byteLen, byte[] flag) throws SQLException{
	    byte[] value = null;
	    int offset;

	    offset = Const.MSG_HEAD_SIZE;

	    sendMsg.setStmtId(handle);
	    sendMsg.setCmd(Const.CMD_TEXT_SET_STR);
	    // Same body layout as blob_set_bytes, but with the text command, so buf holds the
	    // already-encoded text bytes.
	    sendMsg.setLength(24+len);

	    sendMsg.setShort(dbid, offset);
	    offset += 2;
	    sendMsg.setInt(tabid, offset);
	    offset += 4;
	    sendMsg.setInt(rowid_high, offset);
	    offset += 4;
	    sendMsg.setInt(rowid_low, offset);
	    offset += 4;
	    sendMsg.setShort(colid, offset);
	    offset += 2;
	    sendMsg.setInt(start_pos, offset);
	    offset += 4;
	    sendMsg.setInt(len, offset);
	    offset += 4;
	    sendMsg.setBytes(buf, off, offset, len);
	    sendMsg.setCRC(sendMsg.calculateCRC());

	    DmMsg recv = null;
	    try {
	      dbAccess.send(sendMsg);
	      recv = dbAccess.readPacket();
	      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
	    }catch (java.io.IOException ioex) {
	      DBError.throwSQLException(6001);
	    }

	    if(!recv.checkCRC()) {
	      DBError.throwSQLException(6002);
	    }

	    int sqlcode;

	    sqlcode = recv.getSQLCODE();

	    // Was there an error from the server
	    if(sqlcode < 0) {
	      DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
	    }
	    
	    // Copies the first 4 reply bytes into byteLen, so the caller's array must hold at least 4
	    // bytes.
	    System.arraycopy(recv.getBytes(Const.MSG_HEAD_SIZE, 4), 0, byteLen, 0, 4);
	    // Copies the 4 bytes at body offset 8 into flag, which must also hold at least 4 bytes.
	    System.arraycopy(recv.getBytes(Const.MSG_HEAD_SIZE+(4*2), 4), 0, flag, 0, 4);
	    
        // Returns the int between those two fields, at body offset 4.
        return recv.getInt(Const.MSG_HEAD_SIZE + 4);
  }
  
  /**
   * Text get subString from server
   * @return String 
   */
  
  public synchronized final String text_get_subString(int handle, short dbid, int tabid, 
                            int rowid_high, int rowid_low, short colid,
                            int start_pos, int byte_pos, int length, byte[] byte_off) 
                            throws SQLException{
    byte[] value = null;
    int byteLen = 0;
    int charLen = 0;
    int offset;

    offset = Const.MSG_HEAD_SIZE;
    // Uses a private message carrying the locator, then character start position, byte position
    // and length.
    DmMsg clobMsg = new DmMsg();
    String str = null;
    int client_encoding_id = this.dmdbConnection.getClientencodingid();

    clobMsg.setStmtId(handle);
    clobMsg.setCmd(Const.CMD_TEXT_GET_SUB_STR);
    clobMsg.setLength(24);

    clobMsg.setShort(dbid, offset);
    offset += 2;
    clobMsg.setInt(tabid, offset);
    offset += 4;
    clobMsg.setInt(rowid_high, offset);
    offset += 4;
    clobMsg.setInt(rowid_low, offset);
    offset += 4;
    clobMsg.setShort(colid, offset);
    offset += 2;
    clobMsg.setInt(start_pos, offset);
    offset += 4;
    clobMsg.setInt(byte_pos, offset);
    offset += 4;
    clobMsg.setInt(length, offset);

    clobMsg.setCRC(clobMsg.calculateCRC());

    DmMsg recv = null;
    try {
      dbAccess.send(clobMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    }catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recv.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recv.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
      DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
    }
    offset = Const.MSG_HEAD_SIZE;
    // The reply body is byte length, character length, a 4-byte byte offset, then the bytes.
    byteLen = recv.getInt(offset);
    offset+=4;
    charLen = recv.getInt(offset);
    offset+=4;
    byte[] byteOffset = recv.getBytes(offset, 4);
    offset+=4;
    // A character length of zero or less returns null and leaves byte_off unchanged.
    if(charLen <= 0) return null;

    // Hands the server's byte offset back through byte_off, which must hold at least 4 bytes.
    System.arraycopy(byteOffset, 0, byte_off, 0, 4);

    value = new byte[byteLen];
    System.arraycopy(recv.getBuffer(), offset, value, 0, byteLen);
    // Decoded with the same UTF-8 rule as prepareSQL; if UTF-8 is unavailable, the method returns
    // null.
    if (this.dmdbConnection.getServerUtf8Encoding() && 
    		client_encoding_id != dmdbConnection.PG_UTF8)
    {
      	try {
			str = new String(value, "UTF8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("encoding methods not supported!");
		}
    }
    else
    {
    	str = new String(value);
    }

    return str;
  }

  /**
   * Bulk insert - load data from inputstream
   * @return 0
   */

  public synchronized final int bulk_insert
  ( byte[] data ) throws SQLException
  {
    int offset;
    // The caller's bytes are sent unchanged as the whole body.
    int msgLen        = Const.MSG_HEAD_SIZE + data.length;
    sendMsg.setCmd(Const.CMD_BULK_INSERT);
    sendMsg.setLength(msgLen - Const.MSG_HEAD_SIZE);
    offset = Const.MSG_HEAD_SIZE;
    sendMsg.setBytes(data, 0, offset, data.length);
    offset += data.length;
    byte crc = sendMsg.calculateCRC();
    DmMsg recv = null;

    try {
      sendMsg.setCRC(crc);
      dbAccess.send(sendMsg);
      recv = dbAccess.readPacket();
      dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    } catch (java.io.IOException ioex) {
      DBError.throwSQLException(6001);
    }

    if(!recv.checkCRC()) {
      DBError.throwSQLException(6002);
    }

    int sqlcode;

    sqlcode = recv.getSQLCODE();

    // Was there an error from the server
    if(sqlcode < 0) {
        DBError.throwSQLException(recv.getErrorInfo(), sqlcode);
    }
    
    // Returns 0 whenever the server reports no error.
    return 0;
  }

  /**
   * Alarm receive request
   */

  public final void alarmRecvRequest ( ) throws Exception
  {

    DmMsg recvMsg = null;

    // Starts alarm reception with an empty-body request; its reply is read but not inspected.
    sendMsg.setCmd(Const.CMD_PLAN_START);
    sendMsg.setLength(0);
    sendMsg.setCRC(sendMsg.calculateCRC());
    dbAccess.send(sendMsg);
    // No CRC or SQLCODE check is made here, and I/O errors reach the caller as they are.
    recvMsg = dbAccess.readPacket();
    dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();

  }
  
  /**
   * Alarm receive
   * @return the received alarm
   */

  public final int receiveAlarm ( ) throws Exception
  {

    // Blocks until the server sends the next packet; nothing is sent first.
    DmMsg recvMsg = dbAccess.readPacket();
    dmdbConnection.lastRecvMsgTime = System.currentTimeMillis();
    // The alarm is the int at the header's SQLCODE position.
    return recvMsg.getInt(Const.MSG_HEAD_SQLCODE);

  }
  
  /**
   * Add alarms
   */

  public final void addAlarm (int[] alarms) throws Exception
  {

    DmMsg recvMsg = null;

    sendMsg.setCmd(Const.CMD_PLAN_ADD_ERRCODES);
    
    // Each code takes 4 bytes, so three alarms give a 12-byte body.
    sendMsg.setLength(alarms.length*4);
    for (int i = 0; i < alarms.length; i++) {
      sendMsg.setInt(alarms[i], Const.MSG_HEAD_SIZE+4*i);
    }
    sendMsg.setCRC(sendMsg.calculateCRC());
    // No reply is read for this request.
    dbAccess.send(sendMsg);

  }
  
  /**
   * delete alarm
   */

  public final void deleteAlarm (int alarm) throws Exception
  {

    DmMsg recvMsg = null;

    sendMsg.setCmd(Const.CMD_PLAN_DEL_ERRCODES);
    
    // Sends a single 4-byte code, and no reply is read.
    sendMsg.setLength(4);
    sendMsg.setInt(alarm, Const.MSG_HEAD_SIZE);
    sendMsg.setCRC(sendMsg.calculateCRC());
    dbAccess.send(sendMsg);

  }
  
  /**
   * Method parseParamsInfo.
   * @param recv
   * @param offset
   * @param paraNum
   * @param des
   * @return int
   */
  private final int parseParamsInfo(DmMsg recv, int offset, int paraNum,DmdbInfo des)
{
  int type, prec, scale;
  short ioType, nameLen, typeNameLen,
      tableLen, schemaLen, catalogLen;
  boolean nullable;
  String name = "", itemTypeName = "", tableName = "", schemaName = "",catalogName = "";
  byte[]    tmpBs;

  // Reads paraNum parameter descriptors from offset and returns the offset just past them; with
  // none it returns offset unchanged and leaves des untouched.
  if(paraNum > 0) {
    DmdbParameter[] paramsInfo = new DmdbParameter[paraNum];
    for(int i = 0; i < paraNum; i++) {
        // All fixed-part fields are read at the descriptor's start offset, before the cursor moves
        // past MSG_DES_ITEM_FIX_SIZE.
        ioType = recv.getParamType(offset);

        paramsInfo[i]     = new DmdbParameter();

        type = recv.getdType(offset);
        prec = recv.getPrec(offset);
        scale = recv.getScale(offset);
        nullable = recv.getNullable(offset);
        nameLen = recv.getNameLen(offset);
        typeNameLen = recv.getTypeNameLen(offset);
        tableLen = recv.getTableLen(offset);
        schemaLen = recv.getSchemaLen(offset);
        catalogLen = recv.getCatalogLen(offset);

        // After the fixed part come five names, in the order name, type name, table, schema,
        // catalog, each with the length read from the fixed part.
        offset += Const.MSG_DES_ITEM_FIX_SIZE;
        // Names use UTF-8 under the same server and client encoding rule used elsewhere; a failure
        // there is printed and the loop goes on.
        if (this.dmdbConnection.getServerUtf8Encoding() && 
        		this.dmdbConnection.getClientencodingid() != dmdbConnection.PG_UTF8)
        {
        	try
        	{
		        name = recv.getObjectName(offset, nameLen,"UTF8");
		        offset += nameLen;
		        itemTypeName = recv.getObjectName(offset, typeNameLen,"UTF8");
		        offset += typeNameLen;
		        tableName = recv.getObjectName(offset, tableLen,"UTF8");
		        offset += tableLen;
		        schemaName = recv.getObjectName(offset, schemaLen,"UTF8");
		        offset += schemaLen;
		        catalogName = recv.getObjectName(offset, catalogLen,"UTF8");
		        offset += catalogLen;

		        paramsInfo[i].setCType(type);
		        paramsInfo[i].setJdbcSqlType(DmdbType.CTypeToJdbcType(type, itemTypeName));
		        paramsInfo[i].setTypeName(itemTypeName);
		        // BLOB and TEXT parameters always report scale 0.
		        if(type == DmdbType.DATA_BLOB || type == DmdbType.DATA_TEXT) scale = 0;
		        // For interval types, the server's scale field is kept as the original interval
		        // scale and converted by DmdbType into separate load precision and scale values.
		        if(type == DmdbType.DATA_INTERVAL_DT || type == DmdbType.DATA_INTERVAL_YM) {
		          paramsInfo[i].setOrigIntervalScale(scale);
		          prec = DmdbType.getIntervalLoadPrec(scale);
		          scale = DmdbType.getIntervalScale(scale);
		        }
        	} catch (Exception e) {
	        	System.out.println(e.toString());	
	        }
        }
        else
        {
	        name = recv.getObjectName(offset, nameLen);
	        offset += nameLen;
	        itemTypeName = recv.getObjectName(offset, typeNameLen);
	        offset += typeNameLen;
	        tableName = recv.getObjectName(offset, tableLen);
	        offset += tableLen;
	        schemaName = recv.getObjectName(offset, schemaLen);
	        offset += schemaLen;
	        catalogName = recv.getObjectName(offset, catalogLen);
	        offset += catalogLen;

	        paramsInfo[i].setCType(type);
	        paramsInfo[i].setJdbcSqlType(DmdbType.CTypeToJdbcType(type, itemTypeName));
	        paramsInfo[i].setTypeName(itemTypeName);
	        if(type == DmdbType.DATA_BLOB || type == DmdbType.DATA_TEXT) scale = 0;
	        if(type == DmdbType.DATA_INTERVAL_DT || type == DmdbType.DATA_INTERVAL_YM) {
	          paramsInfo[i].setOrigIntervalScale(scale);
	          prec = DmdbType.getIntervalLoadPrec(scale);
	          scale = DmdbType.getIntervalScale(scale);
	        }
        }
        
        // The JDBC precision is derived from the JDBC type and the precision, which for intervals
        // has already been converted.
        paramsInfo[i].setPrecision(prec);
        paramsInfo[i].setJdbcPrecision(DmdbType.CPrecToJdbcPrec(DmdbType.CTypeToJdbcType(type, itemTypeName), prec));
        paramsInfo[i].setTypeName(itemTypeName);
        paramsInfo[i].setScale(scale);
        paramsInfo[i].setNullable(nullable);

        paramsInfo[i].setName(name);
        paramsInfo[i].setInOutType(ioType);
        paramsInfo[i].setTable(tableName);
        paramsInfo[i].setSchema(schemaName);
        paramsInfo[i].setCatalog(catalogName);
    }
    des.setParamsInfo(paramsInfo);
  }
  // The returned offset is where the column descriptors begin.
  return offset;
}

  /**
   * Method parseColumnsInfo.
   * @param recv
   * @param offset
   * @param colNum
   * @param des
   * @return int
   */
  private final int parseColumnsInfo(DmMsg recv, int offset, int colNum, DmdbInfo des)
  {
    int type, prec, scale;
    short ioType, nameLen, typeNameLen,
        tableLen, schemaLen, catalogLen;
    boolean nullable, identity;
    boolean isLob;
    short itemFlag, len;
    String name = "", itemTypeName = "", tableName = "", schemaName = "",catalogName = "";
    byte[] tmpBs;

    // Reads colNum column descriptors plus one trailing updatable byte; with no columns it reads
    // nothing and returns offset unchanged.
    if(colNum > 0) {
      DmdbColumn[] columnsInfo = new DmdbColumn[colNum];
      for(int i = 0; i < colNum; i++)
        columnsInfo[i] = new DmdbColumn();

      for(int i = 0; i < colNum; i++) {
        type = recv.getdType(offset);
        prec = recv.getPrec(offset);
        scale = recv.getScale(offset);
        nullable = recv.getNullable(offset);
        //For Lob column
        itemFlag = recv.getItemFlag(offset);
        ioType = recv.getParamType(offset);

        nameLen = recv.getNameLen(offset);
        typeNameLen = recv.getTypeNameLen(offset);
        tableLen = recv.getTableLen(offset);
        schemaLen = recv.getSchemaLen(offset);
        catalogLen = recv.getCatalogLen(offset);
        // The item flags read above mark identity columns and LOB columns, which carry extra
        // fields after their names.
        offset += Const.MSG_DES_ITEM_FIX_SIZE;

        //For identity
        identity = (itemFlag & Const.MSG_DES_ITEM_FLAGS_AUTO_INCREASEMENT_BIT) == Const.MSG_DES_ITEM_FLAGS_AUTO_INCREASEMENT_BIT;

        //For Lob column
        isLob = (itemFlag & Const.MSG_DES_ITEM_FLAGS_BLOB_DATA_BIT) == Const.MSG_DES_ITEM_FLAGS_BLOB_DATA_BIT;

        // Names are decoded with UTF-8 under the usual encoding rule; if that fails, names not yet
        // decoded keep their values from the previous column.
        if (this.dmdbConnection.getServerUtf8Encoding() && 
        		this.dmdbConnection.getClientencodingid() != dmdbConnection.PG_UTF8){
          	try {
				name = recv.getObjectName(offset, nameLen, "UTF8");
		        offset += nameLen;
		        itemTypeName = recv.getObjectName(offset, typeNameLen, "UTF8");
		        offset += typeNameLen;
				tableName = recv.getObjectName(offset, tableLen, "UTF8");
		        offset += tableLen;
		        schemaName = recv.getObjectName(offset, schemaLen, "UTF8");
		        offset += schemaLen;
		        catalogName = recv.getObjectName(offset, catalogLen, "UTF8");
		        offset += catalogLen;
			}catch (Exception e) {
				// keep the names read so far
            }
        } else {
	        name = recv.getObjectName(offset, nameLen);
	        offset += nameLen;
	        itemTypeName = recv.getObjectName(offset, typeNameLen);
	        offset += typeNameLen;
	        tableName = recv.getObjectName(offset, tableLen);
	        offset += tableLen;
	        schemaName = recv.getObjectName(offset, schemaLen);
	        offset += schemaLen;
	        catalogName = recv.getObjectName(offset, catalogLen);
	        offset += catalogLen;
        }

        columnsInfo[i].setCType(type);
        // The JDBC type is derived from both the server type and its type name.
        columnsInfo[i].setJdbcSqlType(DmdbType.CTypeToJdbcType(type, itemTypeName));
        columnsInfo[i].setTypeName(itemTypeName);
        columnsInfo[i].setPrecision(prec);
        columnsInfo[i].setJdbcPrecision(DmdbType.CPrecToJdbcPrec(DmdbType.CTypeToJdbcType(type, itemTypeName), prec));
        // LOB columns always report scale 0.
        if( type == DmdbType.DATA_BLOB
            || type == DmdbType.DATA_TEXT)
          scale = 0;
        columnsInfo[i].setScale(scale);
        columnsInfo[i].setNullable(nullable);
        columnsInfo[i].setIdentity(identity);
        columnsInfo[i].setIsLob(isLob);
        columnsInfo[i].setName(name);
        columnsInfo[i].setInOutType(ioType);
        columnsInfo[i].setTable(tableName);
        columnsInfo[i].setSchema(schemaName);
        columnsInfo[i].setCatalog(catalogName);
        // LOB columns carry a short database id, int schema id, int table id and short column id,
        // followed by base catalog, schema, table and column names, each as a 2-byte length and
        // bytes.
        if (isLob)
        {
        	columnsInfo[i].setDbID(recv.getShort(offset)); offset +=2;
        	columnsInfo[i].setSchemaID(recv.getInt(offset)); offset +=4;
        	columnsInfo[i].setTableID(recv.getInt(offset)); offset +=4;
        	columnsInfo[i].setColID(recv.getShort(offset)); offset +=2;
        	
        	len = recv.getShort(offset);
        	offset +=2;
        	
        	// Base Catalog
        	columnsInfo[i].setBaseCatalog(recv.getObjectName(offset, len));
        	offset += len;
        	
        	len = recv.getShort(offset);
        	offset +=2;
        	
        	// Base Schema
        	columnsInfo[i].setBaseSchema(recv.getObjectName(offset, len));
        	offset += len;
        	
        	len = recv.getShort(offset);
        	offset +=2;
        	
        	// Base Table
        	columnsInfo[i].setBaseTable(recv.getObjectName(offset, len));
        	offset += len;

        	len = recv.getShort(offset);
        	offset +=2;
        	
        	// Base Column
        	columnsInfo[i].setBaseColumn(recv.getObjectName(offset, len));
        	offset += len;
        }
        else
        {
        	// Other columns use their own reported catalog, schema, table and name as the base
        	// values.
        	columnsInfo[i].setBaseCatalog(catalogName);
        	columnsInfo[i].setBaseSchema(schemaName);
        	columnsInfo[i].setBaseTable(tableName);
        	columnsInfo[i].setBaseColumn(name);
        	
        }
      }
      // Set result-set updatable flag, when read from data stream
      des.setUpdatable(recv.getByte(offset) != 0); offset++;

      des.setColumnsInfo(columnsInfo);
      des.setHasResultSet(true);
    }
    return offset;
  }

  /**
   * Method isServerActive.
   * @return boolean
   */
  public synchronized final boolean isServerActive() {
    DmMsg recvMsg = null;
    // Probes the connection with an empty request and never raises an error.
    sendMsg.setCmd(Const.CMD_IS_SERVER_ACTIVE);
    sendMsg.setLength(0);
    sendMsg.setCRC(sendMsg.calculateCRC());
    try {
      dbAccess.send(sendMsg);
      recvMsg = dbAccess.readPacket();
    } catch (java.io.IOException ioex) {
      // Any I/O failure means the server counts as inactive.
      return false;
    }

    // Returns true only when the reply passes the CRC check and carries the EC_INVALID_MSG code.
    if(recvMsg.checkCRC() && recvMsg.getSQLCODE() == Const.EC_INVALID_MSG)
      return true;

    return false;
  }

} // End of DmdbCSI class definition
