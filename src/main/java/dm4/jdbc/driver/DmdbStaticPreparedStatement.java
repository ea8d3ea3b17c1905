package dm4.jdbc.driver;

import java.sql.SQLException;

public class DmdbStaticPreparedStatement extends DmdbPreparedStatement {

	DmdbStaticPreparedStatement(DmdbConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(conn, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
}
