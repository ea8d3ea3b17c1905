// Part of the stand-in for the database server (see StandInServer); not the server itself.
package dm4.stub;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Bulk insert, cmd 41. Parameters as in LobCommands.handle: the session (its
 * H2 connection s.h2), the request (body read from 39 with req.readInt/readBytes) and a fresh
 * reply whose writer stands at 39; throw SQLException for an error. Returns true when handled.
 * Body: database, user and table (int length + bytes each; empty names mean the session's own),
 * row count, column count, then per row each value as int length + bytes (-1 = NULL) and the
 * row marker EE EE EE EE, and after the last row FF FF FF FF. Values are decoded by the table's
 * column types, as DmdbBulkInsert encodes them, and inserted with one parameterised INSERT.
 */
class BulkInsertCommand {

	static boolean handle(Session s, Packet req, Packet rep) throws SQLException {
		req.rpos = 39;
		String db = new String(req.readBytes(req.readInt()));
		String user = new String(req.readBytes(req.readInt()));
		String table = (db.length() > 0 ? db + "." : "") + (user.length() > 0 ? user + "." : "")
				+ new String(req.readBytes(req.readInt()));
		int rows = req.readInt(), cols = req.readInt();
		int[] ctype = new int[cols], scale = new int[cols];
		try (ResultSet rs = s.h2.createStatement().executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
			ResultSetMetaData md = rs.getMetaData();
			if (md.getColumnCount() != cols)
				throw new SQLException("Table " + table + " has " + md.getColumnCount() + " columns, not " + cols,
						"21S01", 6001);
			for (int i = 0; i < cols; i++) {
				ctype[i] = Types.ctype(md.getColumnType(i + 1), md.getColumnTypeName(i + 1));
				scale[i] = md.getScale(i + 1);
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (");
		for (int i = 0; i < cols; i++)
			sql.append(i == 0 ? "?" : ", ?");
		try (PreparedStatement ps = s.h2.prepareStatement(sql.append(')').toString())) {
			for (int r = 0; r < rows; r++) {
				for (int i = 0; i < cols; i++) {
					int len = req.readInt();
					ps.setObject(i + 1, len == -1 ? null : Types.decode(ctype[i], scale[i], req.readBytes(len)));
				}
				if (req.readInt() != 0xEEEEEEEE)
					throw new SQLException("Bulk row " + r + " has no row end marker", "08S01", 6001);
				ps.addBatch();
			}
			if (req.readInt() != -1)
				throw new SQLException("Bulk packet has no end marker after " + rows + " rows", "08S01", 6001);
			ps.executeBatch();
		}
		return true;
	}
}
