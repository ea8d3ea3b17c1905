package dm4.jdbc;

/**
 * The connection type the driver hands out.
 */
public interface DmdbConnection extends java.sql.Connection {
}
