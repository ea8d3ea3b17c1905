package dm4.jdbc.driver;

import dm4.jdbc.dbaccess.DBError;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * DMDB Savepoint implementation.
 */
public class DmdbSavepoint implements Savepoint
{
    /** 
     * <code>savepointCounter</code> is a private <code>int</code> variable
     * which keeps track of the number of savepoints 
     * generated and is used to give
     * each savepoint a unique id.
     */
    private static int savepointCounter = 0;
    /**
     * Only ever set to true. Nothing resets it.
     */
    private boolean released = false;
    
    /*
     * MAX_ID is the limit of the range for unnamed savepoint ID's.
     */
    private final static int MAX_ID = Integer.MAX_VALUE;

    /*
     * INVALID_ID is used to keep track of named savepoints. Since unnamed
     * savepoints use non-negative int's for IDs, named savepoint's could
     * not use a non-negative ID.
     */
    private final static int INVALID_ID = -1;
    /**
     * The constructors set only NAMED or UNNAMED, so UNKNOWN is never seen after construction.
     */
    static final int NAMED_SAVEPOINT_TYPE  = 2;
    static final int UNNAMED_SAVEPOINT_TYPE= 1;
    static final int UNKNOWN_SAVEPOINT_TYPE= 0;

    /*
     * <code>savepointId</code> is the id of this savepoint.
     * If the savepoint does not have an ID, the value should be INVALID_ID (-1).
     */
    private int savepointId = INVALID_ID;

    /* 
     * <code>savepointName</code> is the name of the savepoint.
     * If the savepoint does not have a name, set it to null.
     */
    private String savepointName = null;

    /*
     * <code>type</code> records whether this savepoint is named or not.
     */
    private int type = UNKNOWN_SAVEPOINT_TYPE;

    /** 
     *  Constructor for unnamed savepoint. 
     */
    public DmdbSavepoint() throws SQLException
    {
	type = UNNAMED_SAVEPOINT_TYPE;
        // Unnamed savepoints draw ids from a counter shared by all instances.
        savepointId = nextId();
	savepointName = null;
	released = false;
    }

    public DmdbSavepoint(String s)throws SQLException
    {
	type = NAMED_SAVEPOINT_TYPE;

	savepointId = INVALID_ID;
	savepointName = s;
	released = false;
    }

    public int getSavepointId() throws SQLException
    {
	// Named savepoints carry INVALID_ID, so asking for their id raises error 6046.
	if (type==NAMED_SAVEPOINT_TYPE){
	    DBError.throwSQLException(6046);
	}
	return savepointId;
    }
    
    public String getSavepointName() throws SQLException
    {
	// Unnamed savepoints have no name, so asking for it raises error 6047.
	if (type==UNNAMED_SAVEPOINT_TYPE){
	    DBError.throwSQLException(6047);
	}
	return savepointName;
    }

    int getType(){
	return type;
    }

    /**
     * Returns the next id for an unnamed savepoint.
     */
    private static synchronized int nextId() 
    {
        // Ids run 1..Integer.MAX_VALUE-1 and then wrap to 0. Uniqueness holds only until the wrap.
        savepointCounter = ((savepointCounter + 1) % MAX_ID);
        return savepointCounter;
    }

    void setReleasedFlagTrue() {
	released = true;
    }

    boolean getReleasedFlag() {
	return released;
    }

}// class DmdbSavepoint
