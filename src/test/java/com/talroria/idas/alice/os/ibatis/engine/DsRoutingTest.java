/*
 * Exercises DsRouting, a static table of routes keyed by name and read from a CSV resource, and
 * Dss, which turns a route name into a DataSource. The first test checks the XA flag and
 * properties, the fallback for unknown names, and a real query through the looked-up DataSource.
 * loadConfigString replaces the whole table, so the second test reloads the original CSV in
 * finally to keep other tests working.
 */
package com.talroria.idas.alice.os.ibatis.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.os.ibatis.util.Dss;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.Test;

public class DsRoutingTest {

	@Test
	public void routesFromCsvAndDataSourceThroughJndi() throws Exception {
		DsRouting.Route xa = DsRouting.getRoute("XA");
		assertTrue(xa.isXa());
		assertEquals("jdbc/aliceDS", xa.getProperties().get("DataSource"));
		DsRouting.Route star = DsRouting.getRoute("UNKNOWN");
		assertFalse(star.isXa());
		// 既不是JTA也不是JDBC的行被丢弃，落到"*"行
		assertSame(star, DsRouting.getRoute("BAD"));

		DataSource ds = Dss.getDs("XA");
		// Dss caches the DataSource per route name, so a second lookup returns the same object.
		assertSame(ds, Dss.getDs("XA"));
		Connection conn = ds.getConnection();
		try {
			// A real query proves the routed DataSource can be reached, not just configured.
			ResultSet rs = conn.createStatement().executeQuery("SELECT 1 FROM DUAL");
			assertTrue(rs.next());
		} finally {
			conn.close();
		}
	}

	@Test
	public void loadConfigStringReplacesTable() {
		try {
			// Fields are trimmed, so " JTA " still counts as JTA. A fourth column on a JDBC row
			// becomes the context.java.naming.provider.url property.
			DsRouting.loadConfigString("NEW,JDBC,jdbc/other,t3://localhost:7001\nSPACED, JTA ,jdbc/other\n");
			DsRouting.Route route = DsRouting.getRoute("NEW");
			assertTrue(DsRouting.getRoute("SPACED").isXa());
			assertEquals("t3://localhost:7001", route.getProperties().get("context.java.naming.provider.url"));
			try {
				DsRouting.getRoute("XA");
				fail();
			} catch (AppException e) {
				// 旧表连同"*"行已被丢弃
			}
		} finally {
			// Restores the table from the classpath CSV; without this, every later getRoute for XA
			// would fail.
			DsRouting.loadConfigString(Ios.toString(getClass().getResourceAsStream("/uamconfig/data/dsrouting.csv")));
		}
	}
}
