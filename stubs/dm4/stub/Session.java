// Part of the stand-in for the database server (see StandInServer); not the server itself.
package dm4.stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One driver connection: reads requests, answers each command, and runs the
 * SQL on its own H2 session (autocommit off: the driver sends commit/rollback). Text travels as
 * UTF-8 (the login reply sets the server UTF-8 flag).
 */
class Session implements Runnable {

	static final int SET_CURDB = 1, SET_ISO = 2, LOCK = 3, POSITIONED = 4;
	static final Pattern CURDB = Pattern.compile("(?is)\\s*set\\s+current\\s+database\\s+(.+?)\\s*");
	static final Pattern ISO = Pattern.compile("(?is)\\s*set\\s+transaction\\s+isolation\\s+level\\s+"
			+ "(read\\s+uncommitted|read\\s+committed|repeatable\\s+read|serializable)\\s*");
	static final Pattern LOCK_TABLE = Pattern.compile("(?is)\\s*lock\\s+table\\s+(.+?)\\s+in\\s+(share|exclusive)\\s+mode\\s*");
	static final Pattern CURRENT_OF = Pattern.compile("(?is)\\s*((update|delete)\\s.+?)\\s+where\\s+current\\s+of\\s+(\\S+)\\s*");
	static final Pattern CALL_INTO = Pattern.compile("(?is)\\s*call\\s+into\\s+\\?\\s+([\\w.\"]+)\\s*(\\(.*\\))\\s*");
	static final Pattern ROWID_QUERY = Pattern.compile("(?is)\\s*select\\s.+\\sfrom\\s.+\\swhere\\s+rowid\\s*=\\s*0x[0-9a-f]+\\s*");
	static final Pattern FOR_UPDATE = Pattern.compile("(?is).*\\sfor\\s+update\\s*");
	static final Pattern SELECT = Pattern.compile("(?is)^\\s*select\\s+(?!distinct\\s)");
	static final Pattern INSERT = Pattern.compile("(?is)\\s*insert\\s+into\\s+([^\\s(]+).*");
	/** retCmd per leading words (Const.RET_*); queries are 160 and anything else 187. */
	static final String[] KINDS = { "INSERT 157", "DELETE 158", "UPDATE 159", "MERGE 159", "CREATE TABLE 129",
			"DROP TABLE 130", "CREATE VIEW 131", "DROP VIEW 132", "CREATE INDEX 133", "CREATE UNIQUE INDEX 133",
			"DROP INDEX 134", "CREATE USER 135", "DROP USER 136", "CREATE ROLE 137", "DROP ROLE 138",
			"ALTER USER 141", "CREATE ALIAS 142", "CREATE FUNCTION 142", "GRANT 144", "REVOKE 145",
			"ALTER TABLE 146", "COMMIT 147", "ROLLBACK 148", "SAVEPOINT 151", "CALL 178", "CREATE SCHEMA 188",
			"CREATE SEQUENCE 196", "TRUNCATE 194" };

	final StandInServer server;
	final Socket socket;
	Connection h2;
	final Map<Integer, Handle> handles = new HashMap<Integer, Handle>();
	private int nextHandle = 10000001;
	private final List<Integer> alarms = new ArrayList<Integer>();

	Session(StandInServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			Packet req;
			while ((req = Packet.read(in)) != null) {
				int cmd = req.cmd();
				if (cmd == 23 || cmd == 24) { // add / delete alarm codes: no reply
					for (int i = 39; i < 39 + req.getInt(6); i += 4)
						if (cmd == 23)
							alarms.add(req.getInt(i));
						else
							alarms.remove((Integer) req.getInt(i));
					continue;
				}
				Packet rep = new Packet(512);
				rep.setShort(4, cmd);
				try {
					byte crc = 0;
					for (int i = 0; i < 38; i++)
						crc ^= req.b[i];
					if (crc != req.b[38])
						throw new SQLException("Message CRC mismatch", "08S01", 6002);
					if (h2 == null && cmd != 0 && cmd != 1)
						throw new SQLException("Not logged in", "08003", 6001);
					serve(cmd, req, rep);
				} catch (SQLException e) {
					rep = error(e, cmd);
					if (cmd == 7)
						rep.setLong(14, req.getLong(14));
				}
				rep.send(out);
				if (cmd == 22 && !alarms.isEmpty()) { // alarm receiving started: push the first alarm code
					rep = new Packet(512);
					rep.setShort(4, 22);
					rep.setInt(22, alarms.get(0));
					rep.send(out);
				}
			}
		} catch (IOException e) {
			// connection closed: the driver's logout
		} finally {
			close();
		}
	}

	/** Error reply: negative sqlcode, four empty names, then the message. */
	static Packet error(SQLException e, int cmd) {
		Packet rep = new Packet(512);
		rep.setShort(4, cmd);
		rep.setInt(22, -Math.abs(e.getErrorCode() == 0 ? 1 : e.getErrorCode()));
		rep.putInt(0).putInt(0).putInt(0).putInt(0).putStr(String.valueOf(e.getMessage()));
		return rep;
	}

	private void serve(int cmd, Packet req, Packet rep) throws SQLException {
		switch (cmd) {
		case 0:
			rep.setInt(22, -999);
			return;
		case 1:
			login(req, rep);
			return;
		case 3:
			synchronized (handles) {
				handles.put(nextHandle, new Handle(nextHandle));
				rep.setInt(0, nextHandle++);
			}
			return;
		case 8:
			h2.commit();
			return;
		case 9:
			h2.rollback();
			return;
		case 22:
			return;
		case 41:
			if (!BulkInsertCommand.handle(this, req, rep))
				break;
			return;
		case 15: case 33: case 34: case 35: case 36: case 37: case 38: case 39: case 40:
			if (!LobCommands.handle(this, cmd, req, rep))
				break;
			return;
		}
		Handle h = handle(req.stmt());
		switch (cmd) {
		case 4:
			h.reset();
			synchronized (handles) {
				handles.remove(h.id);
			}
			return;
		case 17:
			h.rows = null;
			return;
		case 27:
			h.cursor = req.text();
			return;
		case 46:
			prepare(h, req.text(), req.getInt(26) != 0, rep);
			return;
		case 6:
			execute(h, req, rep);
			return;
		case 7:
			fetch(h, req.getLong(30), (int) req.getLong(14), rep);
			return;
		case 44:
			rep.setShort(4, 160);
			rep.setInt(22, 111);
			return;
		case 16:
			h.lob = new ByteArrayOutputStream();
			return;
		case 14:
			if (h.lob == null)
				h.lob = new ByteArrayOutputStream();
			h.lob.write(req.b, 51, req.getInt(47));
			if (req.b[41] == 1) {
				int i = req.getShort(39);
				if (!h.lobs.containsKey(i))
					h.lobs.put(i, new ArrayDeque<byte[]>());
				h.lobs.get(i).add(h.lob.toByteArray());
				h.lob = null;
			}
			return;
		case 5:
			try (java.sql.Statement st = h2.createStatement(); ResultSet rs = st.executeQuery(req.text())) {
				StringBuilder s = new StringBuilder();
				while (rs.next())
					s.append(rs.getString(1)).append('\n');
				rep.putBytes(s.toString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		throw new SQLException("Unsupported command " + cmd, "HY000", 6001);
	}

	Handle handle(int id) throws SQLException {
		synchronized (handles) {
			Handle h = handles.get(id);
			if (h == null)
				throw new SQLException("Invalid statement handle " + id, "HY000", 6001);
			return h;
		}
	}

	/** Login: opens the H2 session with the given user and password. */
	private void login(Packet req, Packet rep) throws SQLException {
		req.rpos = 43;
		int iso = req.readInt();
		String user = new String(req.readBytes(req.readInt()));
		String pwd = new String(req.readBytes(req.readInt()));
		h2 = DriverManager.getConnection("jdbc:h2:mem:" + StandInServer.CATALOG + ";IFEXISTS=TRUE", user, pwd);
		h2.setAutoCommit(false);
		h2.setSchema("SYSDBA");
		if (iso >= 0 && iso <= 3)
			h2.setTransactionIsolation(new int[] { 1, 2, 4, 8 }[iso]);
		int level = h2.getTransactionIsolation();
		rep.setShort(10, 8192);
		rep.putInt(4).putInt(8192).putInt(4).putInt(1).putInt(4).putInt(32000).putStr("STAND-IN")
				.putStr("H2 " + org.h2.engine.Constants.VERSION).putStr("4.6.14.7").putInt(8192).putInt(128)
				.putInt(1).putInt(0).putInt(level == 1 ? 0 : level == 4 ? 2 : level == 8 ? 3 : 1)
				.putStr(h2.getCatalog()).putInt(1).putInt(1);
	}

	static int kind(String sql) {
		String s = sql.trim().toUpperCase().replaceAll("\\s+", " ");
		for (String k : KINDS) {
			int sp = k.lastIndexOf(' ');
			if (s.startsWith(k.substring(0, sp)))
				return Integer.parseInt(k.substring(sp + 1));
		}
		return 187;
	}

	/** Cmd 46: prepares (and, when direct, runs) the SQL; the reply carries the descriptors. */
	private void prepare(Handle h, String sql, boolean direct, Packet rep) throws SQLException {
		h.reset();
		h.sql = sql;
		Matcher m;
		if ((m = CURDB.matcher(sql)).matches()) {
			h.kind = 152;
			h.special = SET_CURDB;
			h.arg = m.group(1);
		} else if ((m = ISO.matcher(sql)).matches()) {
			h.kind = 150;
			h.special = SET_ISO;
			h.arg = m.group(1).toUpperCase();
		} else if ((m = LOCK_TABLE.matcher(sql)).matches()) {
			h.kind = 154;
			h.special = LOCK;
			h.arg = m.group(1);
		} else if ((m = CURRENT_OF.matcher(sql)).matches()) {
			// positioned update/delete: the cursor's row is named by its _ROWID_
			String name = m.group(3).replace("\"", "");
			synchronized (handles) {
				for (Handle c : handles.values())
					if (c.cursor.equalsIgnoreCase(name))
						h.target = c;
			}
			if (h.target == null)
				throw new SQLException("Cursor " + name + " not found", "34000", 90021);
			h.kind = m.group(2).equalsIgnoreCase("update") ? 200 : 201;
			h.special = POSITIONED;
			h.ps = h2.prepareStatement(m.group(1) + " WHERE _ROWID_ = ?");
		} else if ((m = CALL_INTO.matcher(sql)).matches()) {
			h.kind = 178;
			h.call = true;
			h.ps = h2.prepareStatement("SELECT " + m.group(1) + m.group(2));
		} else {
			if (sql.trim().equalsIgnoreCase("SELECT CUR_DATABASE"))
				sql = sql + "()";
			if (ROWID_QUERY.matcher(sql).matches())
				sql = sql.replaceAll("(?i)\\browid\\b", "_ROWID_");
			h.ps = h2.prepareStatement(sql);
			ResultSetMetaData md = h.ps.getMetaData();
			h.kind = md == null ? kind(sql) : kind(sql) == 178 ? 178 : 160;
			if (h.kind == 160) {
				boolean lob = false;
				java.util.Set<String> tables = new java.util.HashSet<String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					lob |= md.getColumnType(i) == java.sql.Types.BLOB || md.getColumnType(i) == java.sql.Types.CLOB;
					if (!md.getTableName(i).isEmpty())
						tables.add(md.getSchemaName(i) + "." + md.getTableName(i));
				}
				boolean forUpdate = FOR_UPDATE.matcher(sql).matches();
				if ((lob || forUpdate) && tables.size() <= 1 && SELECT.matcher(sql).find()) {
					try {
						PreparedStatement ps = h2.prepareStatement(SELECT.matcher(sql).replaceFirst("SELECT _ROWID_, "));
						h.ps.close();
						h.ps = ps;
						h.rowidCol = true;
						h.updatable = forUpdate;
						md = ps.getMetaData();
					} catch (SQLException e) {
						// no row ids for this query (an aggregate, say)
					}
				}
				int k = h.rowidCol ? 1 : 0;
				h.cols = new Col[md.getColumnCount() - k];
				for (int i = 0; i < h.cols.length; i++)
					h.cols[i] = Col.column(h2, md, i + 1 + k);
			}
		}
		if (h.ps != null) {
			ParameterMetaData pm = h.ps.getParameterMetaData();
			int n = pm.getParameterCount() - (h.special == POSITIONED ? 1 : 0);
			h.params = new Col[n + (h.call ? 1 : 0)];
			if (h.call)
				h.params[0] = Col.out(h.ps.getMetaData());
			for (int i = 1; i <= n; i++)
				h.params[i - (h.call ? 0 : 1)] = Col.param(pm, i);
		}
		if (h.special == POSITIONED) {
			rep.setInt(0, h.target.id);
			if (direct)
				rep.setInt(22, 107); // the driver answers with cmd 6 naming the row
		}
		rep.setShort(4, h.kind);
		rep.setShort(12, h.params.length);
		rep.setShort(10, h.cols.length);
		for (Col c : h.params)
			c.write(rep);
		for (Col c : h.cols)
			c.write(rep);
		if (h.cols.length > 0)
			rep.put(h.updatable ? 1 : 0);
		if (direct && h.special != POSITIONED)
			run(h, new ArrayList<Object[]>(), 0, rep, false);
	}

	/** Cmd 6: binds the parameter rows of the request and runs the statement. */
	private void execute(Handle h, Packet req, Packet rep) throws SQLException {
		int rows = (int) req.getLong(14), end = 39 + req.getInt(6);
		List<Object[]> e = new ArrayList<Object[]>();
		req.rpos = 39;
		while (req.rpos + 16 <= end) {
			int c = req.readInt(), prec = req.readInt(), scale = req.readInt(), len = req.readInt();
			e.add(new Object[] { c, scale, len == -2 ? null : c == 12 || c == 19 ? (Object) len : req.readBytes(len) });
		}
		int per = rows <= 0 ? 0 : e.size() / rows, in = 0;
		for (Col p : h.params)
			in += p.io == 1 ? 0 : 1;
		List<Object[]> vals = new ArrayList<Object[]>();
		try {
			if (per != h.params.length && per != in)
				throw new SQLException("Parameter count mismatch", "07001", 6001);
			decode(h, rows, per, in, e, vals);
		} finally {
			h.lobs.clear();
		}
		run(h, vals, req.getLong(30), rep, true);
	}

	/** Parameter values of each row, for the H2 markers (OUT parameters left out). */
	private static void decode(Handle h, int rows, int per, int in, List<Object[]> e, List<Object[]> vals)
			throws SQLException {
		for (int r = 0; r < rows; r++) {
			Object[] v = new Object[in];
			for (int j = 0, k = 0; j < per; j++) {
				Object[] x = e.get(r * per + j);
				if (per == h.params.length && h.params[j].io == 1)
					continue;
				int c = (Integer) x[0];
				if (x[2] instanceof Integer) {
					ArrayDeque<byte[]> q = h.lobs.get(j);
					byte[] b = q == null ? null : q.poll();
					if (b == null)
						throw new SQLException("LOB parameter " + j + " has no data", "07001", 6001);
					v[k++] = c == 19 ? new String(b, StandardCharsets.UTF_8) : b;
				} else
					v[k++] = x[2] == null ? null : Types.decode(c, (Integer) x[1], (byte[]) x[2]);
			}
			vals.add(v);
		}
	}

	/**
	 * Runs the statement once per parameter row (once when none) and fills in the reply; OUT
	 * values go in cmd 6 replies only.
	 */
	private void run(Handle h, List<Object[]> vals, long curPos, Packet rep, boolean out) throws SQLException {
		long count = 0;
		rep.setShort(4, h.kind);
		switch (h.special) {
		case SET_CURDB:
			String db = h.arg.startsWith("\"") ? h.arg.substring(1, h.arg.length() - 1).replace("\"\"", "\"") : h.arg;
			if (!db.equalsIgnoreCase(h2.getCatalog()))
				throw new SQLException("Database " + db + " not found", "3D000", 90013);
			break;
		case SET_ISO:
			h2.setTransactionIsolation(h.arg.endsWith("UNCOMMITTED") ? 1 : h.arg.endsWith("COMMITTED") ? 2
					: h.arg.startsWith("REPEATABLE") ? 4 : 8);
			break;
		case LOCK:
			try (java.sql.Statement st = h2.createStatement()) {
				st.executeQuery("SELECT * FROM " + h.arg + " WHERE 1 = 0");
			}
			break;
		default:
			if (vals.isEmpty())
				vals.add(new Object[0]);
			if (h.special == POSITIONED) {
				List<Long> ids = h.target.rowids;
				if (ids == null || curPos < 0 || curPos >= ids.size())
					throw new SQLException("No current row in cursor " + h.target.cursor, "24000", 90021);
				for (Object[] v : vals) {
					bind(h.ps, v);
					h.ps.setLong(v.length + 1, ids.get((int) curPos));
					count += h.ps.executeUpdate();
				}
			} else if (h.kind == 160) {
				bind(h.ps, vals.get(0));
				h.materialize(h.ps.executeQuery());
				inline(h, rep);
				return;
			} else if (vals.size() > 1) {
				for (Object[] v : vals) {
					bind(h.ps, v);
					h.ps.addBatch();
				}
				for (int n : h.ps.executeBatch())
					count += Math.max(n, 0);
			} else {
				bind(h.ps, vals.get(0));
				if (h.call && out) {
					ResultSet rs = h.ps.executeQuery();
					rs.next();
					Col c = h.params[0];
					byte[] v = Types.encode(rs, 1, c.ctype, c.scale);
					if (v != null && (c.ctype == 12 || c.ctype == 19))
						v = Handle.lob(v, 1, 0, null);
					rep.setShort(12, 1);
					rep.pos = 39;
					if (v == null)
						rep.putShort(-2);
					else
						rep.putShort(v.length).putBytes(v);
				} else if (h.ps.execute())
					h.ps.getResultSet().close();
				else
					count = h.ps.getUpdateCount();
			}
		}
		rep.setLong(14, count);
		Matcher m;
		if (h.kind == 157 && count > 0 && (m = INSERT.matcher(h.sql)).matches()) {
			try (java.sql.Statement st = h2.createStatement();
					ResultSet rs = st.executeQuery("SELECT MAX(_ROWID_) FROM " + m.group(1))) {
				rs.next();
				long r = rs.getLong(1);
				rep.b[33] = (byte) r;
				for (int i = 0; i < 4; i++)
					rep.b[34 + i] = (byte) (r >> (32 - 8 * i));
			} catch (SQLException e) {
				// a view or the like: no row id
			}
		}
	}

	private static void bind(PreparedStatement ps, Object[] v) throws SQLException {
		for (int i = 0; i < v.length; i++)
			ps.setObject(i + 1, v[i]);
	}

	/** Puts all rows in the reply when they fit, else none: cmd 7 serves them. */
	private static void inline(Handle h, Packet rep) {
		int n = h.rows.size(), len = 0;
		for (byte[] r : h.rows)
			len += r.length;
		rep.setLong(14, n);
		if (n > 0 && len <= 32768 && rep.pos < 32768) {
			rep.setInt(30, n);
			rep.setShort(34, rep.pos);
			rep.setShort(36, 1);
			for (byte[] r : h.rows)
				rep.putBytes(r);
		}
	}

	/** Cmd 7: rows from the 0-based position, at most the rows wanted, about 32 KB a reply. */
	private static void fetch(Handle h, long pos, int wanted, Packet rep) throws SQLException {
		if (h.rows == null || pos < 0 || pos >= h.rows.size())
			throw new SQLException("No rows at position " + pos, "24000", 2000);
		int k = 0;
		for (int i = (int) pos; i < h.rows.size() && k < wanted; i++, k++) {
			byte[] r = h.rows.get(i);
			if (k > 0 && rep.pos + r.length > 32000 + 39)
				break;
			rep.putBytes(r);
		}
		rep.setLong(14, k);
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		try {
			if (h2 != null)
				h2.close();
		} catch (Exception e) {
		}
		server.ended(this);
	}
}
