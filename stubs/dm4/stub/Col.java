// Part of the stand-in for the database server (see StandInServer); not the server itself.
package dm4.stub;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** One column or parameter descriptor taken from H2's metadata. */
class Col {

	int ctype, prec, scale, flags, io, tableId, colId;
	boolean nullable;
	String name = "", base = "", typeName, table = "", schema = "", catalog = "";

	private Col(int jdbc, String h2name, long prec, int scale) {
		ctype = Types.ctype(jdbc, h2name);
		typeName = Types.typeName(ctype, jdbc, h2name);
		this.prec = Types.prec(ctype, prec);
		this.scale = Types.scale(ctype, h2name, prec, scale);
	}

	/** Column i of a result; LOB columns of a known table get the LOB block with registry ids. */
	static Col column(Connection h2, ResultSetMetaData m, int i) throws SQLException {
		Col c = new Col(m.getColumnType(i), m.getColumnTypeName(i), m.getPrecision(i), m.getScale(i));
		c.nullable = m.isNullable(i) != ResultSetMetaData.columnNoNulls;
		c.name = m.getColumnLabel(i);
		c.base = m.getColumnName(i);
		c.table = m.getTableName(i);
		c.schema = m.getSchemaName(i);
		c.catalog = m.getCatalogName(i);
		if (m.isAutoIncrement(i))
			c.flags |= 1;
		if (c.ctype == 12 || c.ctype == 19) {
			c.flags |= 2;
			if (!c.table.isEmpty()) {
				try (PreparedStatement ps = h2.prepareStatement("SELECT ORDINAL_POSITION FROM INFORMATION_SCHEMA.COLUMNS"
						+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
					ps.setString(1, c.schema);
					ps.setString(2, c.table);
					ps.setString(3, c.base);
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						c.colId = rs.getInt(1);
						c.tableId = StandInServer.tableId(c.schema, c.table);
					}
				}
			}
		}
		return c;
	}

	/** Parameter i of a prepared statement; VARCHAR when H2 cannot tell. */
	static Col param(ParameterMetaData m, int i) throws SQLException {
		Col c = new Col(m.getParameterType(i), m.getParameterTypeName(i), m.getPrecision(i), m.getScale(i));
		c.nullable = m.isNullable(i) != ParameterMetaData.parameterNoNulls;
		return c;
	}

	/** An OUT parameter of the type of column 1 of a result. */
	static Col out(ResultSetMetaData m) throws SQLException {
		Col c = new Col(m.getColumnType(1), m.getColumnTypeName(1), m.getPrecision(1), m.getScale(1));
		c.nullable = true;
		c.io = 1;
		return c;
	}

	void write(Packet p) {
		byte[][] s = { utf(name), utf(typeName), utf(table), utf(schema), utf(catalog) };
		p.putInt(ctype).putInt(prec).putInt(scale).putInt(nullable ? 1 : 0).putShort(flags).putInt(0).putShort(io);
		for (byte[] b : s)
			p.putShort(b.length);
		for (byte[] b : s)
			p.putBytes(b);
		if ((flags & 2) != 0) {
			p.putShort(tableId == 0 ? 0 : StandInServer.DB_ID).putInt(tableId == 0 ? 0 : StandInServer.schemaId(schema))
					.putInt(tableId).putShort(colId);
			for (String n : new String[] { catalog, schema, table, base })
				p.putShort(n.getBytes().length).putBytes(n.getBytes());
		}
	}

	private static byte[] utf(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}
}
