package dm4.jdbc;

/**
 * The callable statement type the driver hands out.
 */
public interface DmdbCallableStatement extends java.sql.CallableStatement {
}
