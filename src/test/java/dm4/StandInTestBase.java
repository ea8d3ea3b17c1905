package dm4;

import dm4.stub.StandInServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the stand-in server on a free loopback port for the test class and connects to it
 * through DriverManager.
 */
public abstract class StandInTestBase {

	protected static StandInServer server;
	protected static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		Class.forName("dm4.jdbc.driver.Dm4Driver");
		server = StandInServer.start(0);
		url = "jdbc:dm4://127.0.0.1:" + server.getPort() + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected static Connection connect() throws SQLException {
		return DriverManager.getConnection(url, "SYSDBA", "SYSDBA");
	}
}
