package dm4.jdbc.unicode;

/**
 * The client encoding settings of a connection.
 */
public class Setclient {
}
