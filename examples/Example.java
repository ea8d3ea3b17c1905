import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects through DriverManager, creates a table, inserts rows with a prepared statement, then
 * queries and prints them. The URL is the first argument, jdbc:dm4://127.0.0.1:12345/ if none.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "jdbc:dm4://127.0.0.1:12345/";
		// Loading the class runs its static block, which registers the driver with DriverManager.
		Class.forName("dm4.jdbc.driver.Dm4Driver");
		try (Connection con = DriverManager.getConnection(url, "SYSDBA", "SYSDBA")) {
			Statement stmt = con.createStatement();
			stmt.executeUpdate("create table example (id int, name varchar(20))");
			PreparedStatement ps = con.prepareStatement("insert into example values (?, ?)");
			String[] names = { "one", "two", "three" };
			for (int i = 0; i < names.length; i++) {
				ps.setInt(1, i + 1);
				ps.setString(2, names[i]);
				ps.executeUpdate();
			}
			// Ordered by id, the loop prints "1 one", "2 two", "3 three".
			ResultSet rs = stmt.executeQuery("select id, name from example order by id");
			while (rs.next())
				System.out.println(rs.getInt(1) + " " + rs.getString("name"));
			// Dropping the table lets the next run create it again.
			stmt.executeUpdate("drop table example");
		}
	}
}
