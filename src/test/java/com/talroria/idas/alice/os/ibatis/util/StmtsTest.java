/*
 * Exercises Stmts, JDBC helpers that run SQL with varargs parameters on a DataSource or on the
 * caller's Connection. A STMT table with 25 rows, ids 1 to 25, is built once per class and dropped
 * afterwards. The tests cover execute results, updates, and queries that return row maps or
 * converted values. They also cover SQLException wrapped in AppException, paging with a Pager in
 * the input map, and the rule that on a caller's connection Stmts closes its own statements but
 * not the connection.
 */
package com.talroria.idas.alice.os.ibatis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.os.ibatis.page.Pager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StmtsTest
{
    private static final String PAGE_SQL = "SELECT ID FROM STMT WHERE ID > ? ORDER BY ID";
    
    private static DataSource ds;
    
    @BeforeClass
    public static void createTable()
    {
        ds = Dss.getDs();
        // execute returns false for a statement without a result set, such as this DDL, and true
        // for a query, as in the SELECT at the start of the first test.
        assertFalse(Stmts.execute(ds, "CREATE TABLE STMT (ID INT, NAME VARCHAR(20))"));
        for (int i = 1; i <= 25; i++) {
            Stmts.executeUpdate(ds, "INSERT INTO STMT VALUES (?, ?)", i, "n" + i);
        }
    }
    
    @AfterClass
    public static void dropTable()
    {
        Stmts.execute(ds, "DROP TABLE STMT");
    }
    
    @Test
    public void executeUpdateAndQuery()
    {
        assertTrue(Stmts.execute(ds, "SELECT 1 FROM DUAL"));
        assertEquals(1, Stmts.executeUpdate(ds, "UPDATE STMT SET NAME = ? WHERE ID = ?", "x", 3));
        // Without a converter, each row becomes a map keyed by column label, so NAME reads the
        // updated value.
        List<Map<String, Object>> rows = Stmts.executeQuery(ds, "SELECT ID, NAME FROM STMT WHERE ID = ?", 3);
        assertEquals(1, rows.size());
        assertEquals("x", rows.get(0).get("NAME"));
        // The converter maps each row to a single value; ID < 3 yields n1 and n2 in id order.
        List<String> names = Stmts.executeQuery(ds, "SELECT NAME FROM STMT WHERE ID < ? ORDER BY ID",
            new ResultSetConverter<String>()
            {
                public String convert(java.sql.ResultSet rs)
                    throws java.sql.SQLException
                {
                    return rs.getString(1);
                }
            }, 3);
        assertEquals(Arrays.asList("n1", "n2"), names);
        try {
            Stmts.executeUpdate(ds, "UPDATE MISSING SET ID = ?", 1);
            fail();
        }
        catch (AppException e) {
            // SQL failures surface as AppException, with the SQLException kept as the cause.
            assertTrue(e.getCause() instanceof java.sql.SQLException);
        }
    }
    
    @Test
    public void executePage()
    {
        Pager pager = new Pager();
        pager.setStartIndex(20);
        pager.setPageSize(10);
        Map inMap = new HashMap();
        inMap.put("PAGERKEY", pager);
        // The trailing 0 binds the ? in ID > ?, so all 25 ids match. Start index 20 skips twenty
        // rows, and page size 10 takes the remaining five, ids 21 to 25. TOTALSIZE is 25.
        Map page = Stmts.executePage(ds, PAGE_SQL, inMap, 0);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("PAGERVALUE");
        assertEquals(5, rows.size());
        assertEquals(21, ((Number) rows.get(0).get("ID")).intValue());
        assertEquals(25, page.get("TOTALSIZE"));
        
        pager.setStartIndex(0);
        pager.setTotalSize(25);
        // ID > 22 leaves ids 23 to 25, three rows from start index 0; with totalSize preset, no
        // count runs and TOTALSIZE is missing.
        page = Stmts.executePage(ds, PAGE_SQL, inMap, 22);
        assertEquals(3, ((List) page.get("PAGERVALUE")).size());
        assertFalse(page.containsKey("TOTALSIZE"));
        
        try {
            // An input map without a PAGERKEY entry is rejected with this message before any SQL
            // runs.
            Stmts.executePage(ds, PAGE_SQL, new HashMap(), 0);
            fail();
        }
        catch (AppException e) {
            assertEquals("分页数据不能为null。", e.getMessage());
        }
    }
    
    @Test
    public void executePageOnCallersConnectionClosesOnlyItsStatements()
        throws Exception
    {
        final List<Statement> stmts = new ArrayList<Statement>();
        // The proxy forwards every call to the real connection and records each Statement it hands
        // out, so the test can see what Stmts opened.
        final Connection real = ds.getConnection();
        Connection conn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
            (proxy, method, args) -> {
                try {
                    Object ret = method.invoke(real, args);
                    if (ret instanceof Statement) {
                        stmts.add((Statement) ret);
                    }
                    return ret;
                }
                catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so Stmts receives the original SQLException,
                    // as it would from a plain connection.
                    throw e.getCause();
                }
            });
        try {
            Map inMap = new HashMap();
            inMap.put("PAGERKEY", new Pager());
            ResultSetConverter<Integer> converter = rs -> rs.getInt(1);
            Map page = Stmts.executePage(conn, PAGE_SQL, inMap, converter, 0);
            assertEquals(25, page.get("TOTALSIZE"));
            // The call opens exactly two statements and closes both before returning, while the
            // connection stays usable.
            assertEquals(2, stmts.size());
            for (Statement stmt : stmts) {
                assertTrue(stmt.isClosed());
            }
            try {
                // A failing query must still leave the caller's connection open; closing it is
                // left to the finally block.
                Stmts.executePage(conn, "SELECT MISSING FROM STMT", inMap, converter);
                fail();
            }
            catch (AppException e) {
                assertFalse(real.isClosed());
            }
        }
        finally {
            real.close();
        }
    }
}
