// Part of the stand-in for the database server (see StandInServer); not the server itself.
package dm4.stub;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One statement handle: the prepared H2 statement, its descriptors, and its last result as
 * encoded row records with their H2 row ids, kept until re-executed or freed.
 */
class Handle {

	final int id;
	String cursor;
	String sql;
	int kind;
	PreparedStatement ps;
	Col[] params = new Col[0], cols = new Col[0];
	boolean rowidCol, updatable, call;
	Handle target;
	int special;
	String arg;
	List<byte[]> rows;
	List<Long> rowids;
	final Map<Integer, ArrayDeque<byte[]>> lobs = new HashMap<Integer, ArrayDeque<byte[]>>();
	ByteArrayOutputStream lob;

	Handle(int id) {
		this.id = id;
		cursor = "DM_CURSOR_" + (id & 0xFFFFFFFFL);
	}

	void reset() {
		close();
		params = new Col[0];
		cols = new Col[0];
		rowidCol = updatable = call = false;
		target = null;
		special = 0;
		rows = null;
		lobs.clear();
	}

	void close() {
		try {
			if (ps != null)
				ps.close();
		} catch (SQLException e) {
		}
		ps = null;
	}

	/** Reads all rows of rs into records; the first column is the _ROWID_ when rowidCol. */
	void materialize(ResultSet rs) throws SQLException {
		rows = new ArrayList<byte[]>();
		rowids = new ArrayList<Long>();
		int k = rowidCol ? 1 : 0;
		while (rs.next()) {
			long rowid = rowidCol ? rs.getLong(1) : 0;
			byte[][] v = new byte[cols.length][];
			for (int i = 0; i < cols.length; i++) {
				v[i] = Types.encode(rs, i + 1 + k, cols[i].ctype, cols[i].scale);
				if (v[i] != null && (cols[i].ctype == 12 || cols[i].ctype == 19))
					v[i] = lob(v[i], 1, 0, null);
			}
			rows.add(record(v, rowid));
			rowids.add(rowid);
		}
		rs.close();
	}

	/**
	 * A LOB value in-row (1, int len, data) or, when it does not fit a record field, as a locator
	 * (2, int len, short dbid, int tabid, 8-byte big-endian rowid, short colid) of the registry.
	 */
	static byte[] lob(byte[] data, int form, long rowid, Col c) {
		Packet p = new Packet(0);
		p.pos = 0;
		p.put(form).putInt(data.length);
		if (form == 1)
			return copy(p.putBytes(data));
		p.putShort(StandInServer.DB_ID).putInt(c.tableId);
		for (int s = 56; s >= 0; s -= 8)
			p.put((int) (rowid >> s));
		return copy(p.putShort(c.colId));
	}

	private static byte[] copy(Packet p) {
		byte[] r = new byte[p.pos];
		System.arraycopy(p.b, 0, r, 0, p.pos);
		return r;
	}

	/** A row record; in-row LOBs too large for a field or for the record turn into locators. */
	private byte[] record(byte[][] v, long rowid) throws SQLException {
		while (true) {
			int big = -1, extra = 0, len = 0;
			for (int i = 0; i < v.length; i++) {
				int n = v[i] == null ? 0 : v[i].length;
				extra += n <= 63 ? 1 : 2;
				len += n;
				if (n > 0 && v[i][0] == 1 && (cols[i].ctype == 12 || cols[i].ctype == 19) && cols[i].tableId != 0
						&& rowidCol && (big < 0 || n > v[big].length))
					big = i;
			}
			boolean fieldTooBig = false;
			for (byte[] f : v)
				fieldTooBig |= f != null && f.length > 16383;
			if (!fieldTooBig && 16 + extra + len <= 32767)
				return pack(v, rowid, extra, len);
			if (big < 0)
				throw new SQLException("Row too long for a record", "54000", 90003);
			byte[] data = new byte[v[big].length - 5];
			System.arraycopy(v[big], 5, data, 0, data.length);
			v[big] = lob(data, 2, rowid, cols[big]);
		}
	}

	private static byte[] pack(byte[][] v, long rowid, int extra, int len) {
		Packet p = new Packet(0);
		p.pos = 0;
		p.putShort(16 + extra + len).putShort(0).putShort(0).put(0).putShort(v.length).putShort(extra)
				.putInt((int) rowid).put((int) (rowid >> 32));
		for (byte[] f : v) {
			int n = f == null ? 0 : f.length;
			if (f == null)
				p.put(0xC0);
			else if (n <= 63)
				p.put(0x40 | n);
			else
				p.put(n >> 8).put(n & 0xFF);
		}
		for (byte[] f : v)
			if (f != null)
				p.putBytes(f);
		return copy(p);
	}
}
