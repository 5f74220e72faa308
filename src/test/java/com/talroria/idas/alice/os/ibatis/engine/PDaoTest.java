/*
 * Exercises PDao, a wrapper over an iBATIS SqlMapClient, against a PDAO_TEST table that is created
 * before and dropped after every test. The tests cover the insert, update, delete and select
 * helpers, and paging through a Pager stored under PAGERKEY. They also cover nested transactions,
 * where only the outermost tryStart owns the transaction, and batches that flush once the batch
 * size is reached.
 */
package com.talroria.idas.alice.os.ibatis.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talroria.idas.alice.os.ibatis.page.Pager;
import com.talroria.idas.alice.os.ibatis.util.Dss;
import com.talroria.idas.alice.os.ibatis.util.Stmts;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PDaoTest {
	private final PDao dao = new PDao();

	@Before
	public void createTable() throws Exception {
		// The sqlmap must be set before any statement runs. The table is created through Dss's
		// default DataSource, which the sqlmap statements are expected to reach as well.
		dao.setSqlmap(SqlMapClientBuilder.buildSqlMapClient(Resources.getResourceAsReader("data/sqlmap-config.xml")));
		Stmts.execute(Dss.getDs(), "CREATE TABLE PDAO_TEST (ID INT PRIMARY KEY, NAME VARCHAR(20))");
	}

	@After
	public void dropTable() {
		Stmts.execute(Dss.getDs(), "DROP TABLE PDAO_TEST");
	}

	private static Map<String, Object> row(int id, String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", name);
		return map;
	}

	private int count() {
		return dao.selectInteger("listCount", null);
	}

	@Test
	public void crudAndSelects() {
		for (int i = 1; i <= 3; i++) {
			dao.insert("insert", row(i, "n" + i));
		}
		assertEquals(1, dao.update("update", row(2, "x")));
		// Row 3 is removed and row 2 is renamed, leaving rows 1 (n1) and 2 (x) for the selects
		// below.
		assertEquals(1, dao.delete("delete", 3));
		assertEquals("x", dao.selectString("name", 2));
		assertEquals("n1", dao.selectMap("row", 1).get("NAME"));
		assertEquals("n1", ((Map) dao.selectSingle("row", 1)).get("NAME"));
		assertEquals(2, count());
		assertEquals(2, dao.select("list", null).size());

		Pager pager = new Pager();
		pager.setStartIndex(1);
		pager.setPageSize(5);
		Map map = new HashMap();
		map.put("PAGERKEY", pager);
		// Start index 1 over the two rows skips the first, leaving one row (id 2, name x); the
		// pager has no total yet, so TOTALSIZE is counted as 2.
		Map page = dao.selectPage("list", map);
		List rows = (List) page.get("PAGERVALUE");
		assertEquals(1, rows.size());
		assertEquals("x", ((Map) rows.get(0)).get("NAME"));
		assertEquals(2, page.get("TOTALSIZE"));
		pager.setTotalSize(2);
		// Once totalSize is set on the pager, the count is skipped and TOTALSIZE is absent from
		// the result.
		assertFalse(dao.selectPage("list", map).containsKey("TOTALSIZE"));
	}

	@Test
	public void transactions() {
		// tryStart returns true only when it opened the transaction. The nested call returns
		// false, so commit(false) and end(false) leave the outer transaction alone, and both
		// inserts are committed together by commit(true).
		boolean started = dao.tryStart();
		assertTrue(started);
		boolean nested = dao.tryStart();
		assertFalse(nested);
		dao.insert("insert", row(1, "a"));
		dao.commit(nested);
		dao.end(nested);
		dao.insert("insert", row(2, "b"));
		dao.commit(started);
		dao.end(started);
		assertEquals(2, count());

		assertTrue(dao.tryStart());
		dao.insert("insert", row(3, "c"));
		// end without commit rolls back, so row 3 is discarded and the count stays at 2.
		dao.end();
		assertEquals(2, count());
	}

	@Test
	public void smallBatch() {
		dao.start();
		try {
			// With batch size 2, the first insert is only queued, so the count is 0. The second
			// fills the batch and flushes it, making both rows visible inside the transaction. Row
			// 3 waits for executeBatch.
			dao.startBatch(2);
			dao.insert("insert", row(1, "a"));
			assertEquals(0, count());
			dao.insert("insert", row(2, "b"));
			assertEquals(2, count());
			dao.insert("insert", row(3, "c"));
			dao.executeBatch();
			dao.commit();
		} finally {
			dao.end();
		}
		assertEquals(3, count());
	}
}
