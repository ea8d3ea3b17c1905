/*
 * Checks DmdbDataSource and DmdbConnectionCache using the server and url of StandInTestBase. It
 * covers getting connections by URL or by host and port, reuse of the connection beneath a closed
 * logical one, min and max limits under each cache scheme, and many threads sharing one cached
 * connection. It also covers refusing a second user, closing the cache, rebuilding it from its
 * Reference, and login and session state seen through a logical connection. Reuse is detected by
 * comparing the objects returned by getCSI().
 */
package dm4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dm4.jdbc.driver.DmdbConnection;
import dm4.jdbc.pool.DmdbConnectionCache;
import dm4.jdbc.pool.DmdbDataSource;
import dm4.jdbc.pool.DmdbDataSourceFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class PoolTest extends StandInTestBase {

	/**
	 * Runs "select 1" and returns its value to show that the connection answers; the statement and
	 * result set are left open.
	 */
	private static int one(Connection c) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery("select 1");
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	/**
	 * No user is set here: tests pass one to their first getConnection call and later call
	 * getConnection() with no arguments.
	 */
	private static DmdbConnectionCache cache(int max, int scheme) throws SQLException {
		DmdbConnectionCache cache = new DmdbConnectionCache();
		cache.setURL(url);
		cache.setMaxLimit(max);
		cache.setCacheScheme(scheme);
		return cache;
	}

	@Test
	public void dataSourceFromServerAndPort() throws Exception {
		DmdbDataSource ds = new DmdbDataSource();
		ds.setServer("127.0.0.1");
		ds.setPort(server.getPort());
		ds.setDatabase("SYSTEM");
		// The credentials go to getConnection, not to the data source.
		Connection c = ds.getConnection("SYSDBA", "SYSDBA");
		assertEquals(1, one(c));
		c.close();
	}

	@Test
	public void cacheReusesAfterClose() throws Exception {
		DmdbConnectionCache cache = cache(10, DmdbConnectionCache.DYNAMIC_SCHEME);
		Connection c = cache.getConnection("SYSDBA", "SYSDBA");
		assertEquals(1, one(c));
		// getCSI() gives the connection the logical one wraps. Getting the same object after
		// close, with a cache size of 1, shows that connection was reused rather than a second one
		// being opened.
		Object csi = ((DmdbConnection) c).getCSI();
		c.close();
		Connection c2 = cache.getConnection();
		assertSame(csi, ((DmdbConnection) c2).getCSI());
		assertEquals(1, cache.getCacheSize());
		assertEquals(1, one(c2));
		cache.close();
	}

	@Test
	public void cacheFromServerAndPort() throws Exception {
		DmdbConnectionCache cache = new DmdbConnectionCache();
		cache.setServer("127.0.0.1");
		cache.setPort(server.getPort());
		Connection c = cache.getConnection("SYSDBA", "SYSDBA");
		assertEquals(1, one(c));
		cache.close();
	}

	@Test
	public void minLimitOpensAhead() throws Exception {
		DmdbConnectionCache cache = cache(10, DmdbConnectionCache.FIXED_RETURN_NULL_SCHEME);
		cache.setUser("SYSDBA");
		cache.setPassword("SYSDBA");
		// With the user and password set first, setMinLimit(2) opens two connections before any
		// getConnection call.
		cache.setMinLimit(2);
		assertEquals(2, cache.getCacheSize());
		// Lowering the max to 2 with both connections taken leaves nothing to hand out, and
		// FIXED_RETURN_NULL_SCHEME then returns null.
		cache.setMaxLimit(2);
		Connection a = cache.getConnection();
		Connection b = cache.getConnection();
		assertTrue(a != b && ((DmdbConnection) a).getCSI() != ((DmdbConnection) b).getCSI());
		assertNull(cache.getConnection());
		assertEquals(1, one(b));
		cache.close();
	}

	@Test
	public void fixedWaitSchemeWaitsForReturn() throws Exception {
		DmdbConnectionCache cache = cache(1, DmdbConnectionCache.FIXED_WAIT_SCHEME);
		final Connection first = cache.getConnection("SYSDBA", "SYSDBA");
		// With a max of 1 under FIXED_WAIT_SCHEME, the getConnection below blocks until this
		// thread closes first after about 300 ms, which is why first is already closed once it
		// returns.
		Thread t = new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
					first.close();
				} catch (Exception e) {
				}
			}
		};
		t.start();
		Connection c = cache.getConnection();
		assertNotNull(c);
		assertTrue(first.isClosed());
		assertEquals(1, one(c));
		cache.close();
	}

	@Test
	public void threadsSharingFixedCacheKeepItsCounts() throws Exception {
		final DmdbConnectionCache cache = cache(1, DmdbConnectionCache.FIXED_WAIT_SCHEME);
		// The first call supplies the credentials, and returning the connection at once leaves one
		// idle connection that 8 threads then take and give back 100 times each.
		cache.getConnection("SYSDBA", "SYSDBA").close();
		final Exception[] failed = new Exception[1];
		Thread[] ts = new Thread[8];
		for (int i = 0; i < ts.length; i++) {
			ts[i] = new Thread() {
				public void run() {
					try {
						for (int j = 0; j < 100; j++)
							cache.getConnection().close();
					} catch (Exception e) {
						// Only the last exception is kept, and any exception fails the test.
						failed[0] = e;
					}
				}
			};
			ts[i].start();
		}
		for (int i = 0; i < ts.length; i++)
			ts[i].join(20000);
		assertNull(failed[0]);
		// After 800 take-and-return pairs, no connection is still out and only one exists.
		assertEquals(0, cache.getActiveSize());
		assertEquals(1, cache.getCacheSize());
		cache.close();
	}

	@Test
	public void otherUserIsRefused() throws Exception {
		DmdbConnectionCache cache = cache(10, DmdbConnectionCache.DYNAMIC_SCHEME);
		// This connection is left open, so the cache is bound to SYSDBA when OTHER asks.
		cache.getConnection("SYSDBA", "SYSDBA");
		try {
			cache.getConnection("OTHER", "SYSDBA");
			fail();
		} catch (SQLException e) {
			assertEquals("The user name differs from the pool's", e.getMessage());
		}
		cache.close();
	}

	@Test
	public void closeEndsPhysicalConnections() throws Exception {
		DmdbConnectionCache cache = cache(10, DmdbConnectionCache.DYNAMIC_SCHEME);
		Connection used = cache.getConnection("SYSDBA", "SYSDBA");
		Connection idle = cache.getConnection();
		idle.close();
		// close() ends both the idle connection and the one still in use, and the logical
		// connection then fails with code 6060.
		cache.close();
		assertTrue(((DmdbConnection) used).getCSI().isClosed());
		try {
			used.createStatement();
			fail();
		} catch (SQLException e) {
			assertEquals(6060, e.getErrorCode());
		}
	}

	@Test
	public void factoryRebuildsCacheFromReference() throws Exception {
		DmdbConnectionCache cache = cache(3, DmdbConnectionCache.FIXED_RETURN_NULL_SCHEME);
		cache.setUser("SYSDBA");
		cache.setPassword("SYSDBA");
		cache.setMinLimit(1);
		// getReference() records the settings, and the factory builds a new cache from them. The
		// copy opens its own connection for min limit 1 and keeps max 3 and the scheme.
		DmdbConnectionCache copy = (DmdbConnectionCache) new DmdbDataSourceFactory().getObjectInstance(cache.getReference(), null, null, null);
		assertEquals(1, copy.getCacheSize());
		assertEquals(3, copy.getMaxLimit());
		assertEquals(DmdbConnectionCache.FIXED_RETURN_NULL_SCHEME, copy.getCacheScheme());
		assertEquals(1, one(copy.getConnection()));
		cache.close();
		copy.close();
	}

	@Test
	public void logicalConnectionKeepsWhatLoginLearnt() throws Exception {
		Connection direct = connect();
		DmdbConnectionCache cache = cache(10, DmdbConnectionCache.DYNAMIC_SCHEME);
		DmdbConnection c = (DmdbConnection) cache.getConnection("SYSDBA", "SYSDBA");
		// Values the driver learns at login must match those of a direct connection.
		assertEquals(((DmdbConnection) direct).getServerUtf8Encoding(), c.getServerUtf8Encoding());
		assertEquals(((DmdbConnection) direct).getDDL_Autocommit(), c.getDDL_Autocommit());
		assertEquals(((DmdbConnection) direct).maxRowSize, c.maxRowSize);
		// After close, the next logical connection from the same cache still reports SERIALIZABLE.
		c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		c.close();
		c = (DmdbConnection) cache.getConnection();
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
		cache.close();
		direct.close();
	}
}
