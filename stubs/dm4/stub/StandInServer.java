// A stand-in for the database server, which cannot be had here (see the comment on the class).
package dm4.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A STAND-IN for the database server, which cannot be had here. It listens on a loopback TCP
 * port, speaks the driver's wire protocol (as DbAccess, DmMsg, DmdbCSI and DmdbResultSetCache
 * write and read it; see Session) and hands the SQL it receives to an embedded in-memory H2
 * database (catalog SYSTEM, user SYSDBA/SYSDBA, default schema SYSDBA), which does the real work.
 * Start: {@code java -cp <test classpath> dm4.stub.StandInServer [port]} (default 12345).
 *
 * Object ids shared by column descriptors (LOB block), LOB locators and the SYSDBA system views:
 * dbid = DB_ID (1) for the one catalog; schemaId(schema) and tableId(schema, table) hand out a
 * stable number per name for the life of the server (schemas from 100, tables from 1000; names
 * as H2 stores them, e.g. upper case); tableName(id) / schemaName(id) map back; a column id is
 * the 1-based ordinal of the column in its table; a row id is H2's _ROWID_. The static methods
 * use the running server (one at a time), so H2 aliases may call them.
 */
public class StandInServer {

	static final String CATALOG = "SYSTEM";
	static final String H2_URL = "jdbc:h2:mem:" + CATALOG + ";DB_CLOSE_DELAY=-1";
	public static final int DB_ID = 1;

	static volatile StandInServer current;

	private final ServerSocket listener;
	private final Connection admin;
	private final List<Session> sessions = new ArrayList<Session>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final Map<Integer, String[]> names = new HashMap<Integer, String[]>();
	private int nextSchema = 100, nextTable = 1000;

	private StandInServer(int port) throws IOException, SQLException {
		admin = DriverManager.getConnection(H2_URL, "SYSDBA", "SYSDBA");
		try (Statement st = admin.createStatement()) {
			st.execute("CREATE SCHEMA IF NOT EXISTS SYSDBA");
			for (String f : new String[] { "CUR_DATABASE curDatabase", "SET_SESSION_READONLY setSessionReadonly",
					"SET_PARA_VALUE setParaValue", "GET_PARA_VALUE getParaValue" })
				st.execute("CREATE ALIAS SYSDBA." + f.replace(" ", " FOR 'dm4.stub.StandInServer.") + "'");
		}
		current = this;
		Catalog.install(admin);
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts a server on the given loopback port (0 = a free one), each connection on its own thread. */
	public static StandInServer start(int port) throws IOException, SQLException {
		final StandInServer s = new StandInServer(port);
		Thread t = new Thread(new Runnable() {
			public void run() {
				s.accept();
			}
		}, "stand-in accept");
		t.setDaemon(true);
		t.start();
		return s;
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Socket so = listener.accept();
				Session se = new Session(this, so);
				synchronized (sessions) {
					sessions.add(se);
				}
				Thread t = new Thread(se, "stand-in session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	void ended(Session s) {
		synchronized (sessions) {
			sessions.remove(s);
		}
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** Closes the socket and the sessions and drops the H2 database. */
	public void stop() {
		try {
			listener.close();
		} catch (IOException e) {
		}
		List<Session> all;
		synchronized (sessions) {
			all = new ArrayList<Session>(sessions);
		}
		for (Session s : all)
			s.close();
		try (Statement st = admin.createStatement()) {
			st.execute("SHUTDOWN");
		} catch (SQLException e) {
		}
		if (current == this)
			current = null;
	}

	private static synchronized int id(String kind, String name, boolean schema) {
		StandInServer s = current;
		Integer v = s.ids.get(kind + name);
		if (v == null) {
			v = schema ? s.nextSchema++ : s.nextTable++;
			s.ids.put(kind + name, v);
			s.names.put(v, name.split("\u0000"));
		}
		return v;
	}

	public static int schemaId(String schema) {
		return id("S", schema, true);
	}

	public static int tableId(String schema, String table) {
		return id("T", schema + "\u0000" + table, false);
	}

	/** {schema, table} of a table id, or null. */
	public static synchronized String[] tableName(int id) {
		String[] n = current.names.get(id);
		return n != null && n.length == 2 ? n : null;
	}

	public static synchronized String schemaName(int id) {
		String[] n = current.names.get(id);
		return n != null && n.length == 1 ? n[0] : null;
	}

	/** H2 functions behind the driver's own SQL; values live in H2 session variables. */
	public static String curDatabase(Connection c) throws SQLException {
		return c.getCatalog();
	}

	public static int setSessionReadonly(Connection c, int on) throws SQLException {
		return setParaValue(c, "SESSION_READONLY", on);
	}

	public static int setParaValue(Connection c, String name, int value) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SET @" + var(name) + " = ?")) {
			ps.setInt(1, value);
			ps.execute();
		}
		return value;
	}

	public static int getParaValue(Connection c, String name) throws SQLException {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT @" + var(name))) {
			rs.next();
			return rs.getObject(1) != null ? rs.getInt(1) : name.equalsIgnoreCase("DDL_AUTO_COMMIT") ? 1 : 0;
		}
	}

	private static String var(String name) throws SQLException {
		if (!name.matches("\\w+"))
			throw new SQLException("Invalid parameter name " + name, "42000", 90008);
		return name.toUpperCase();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 12345);
		System.out.println("stand-in server listening on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}
}
