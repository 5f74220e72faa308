/*
 * Runs JDBC statements against a DataSource or a caller's Connection, binding varargs parameters
 * by position and wrapping each SQLException in AppException. Queries pass their ResultSet to a
 * ResultSetCallback. The converter overloads wrap the converter in MyResultSetCallback, which
 * makes one list element per row. The plain overloads use mapConverter to give column-name maps.
 * executePage wraps the caller's SQL in an Oracle ROWNUM window for one page and, only when the
 * Pager's totalSize is not positive, in a COUNT query, using one connection and the same
 * parameters for both.
 */
package com.talroria.idas.alice.os.ibatis.util;

import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.core.lang.Dbs;
import com.talroria.idas.alice.os.ibatis.page.Pager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public abstract class Stmts
{
    /**
     * Runs one unparameterised SQL string and returns true when its first result is a ResultSet,
     * as Statement.execute reports; the connection comes from ds and is closed here.
     */
    public static boolean execute(DataSource ds, String sql)
    {
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = ds.getConnection();
            stmt = conn.createStatement();
            return stmt.execute(sql);
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            Dbs.closeQuietly(conn, stmt, null);
        }
    }
    
    /**
     * Binds params to the ? placeholders in order (JDBC indexes start at 1, hence i + 1) and
     * returns the affected row count; an empty params array runs the SQL as is.
     */
    public static int executeUpdate(DataSource ds, String sql, Object... params)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = ds.getConnection();
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            return stmt.executeUpdate();
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            Dbs.closeQuietly(conn, stmt, null);
        }
    }
    
    /**
     * Turns the current row into a map keyed by the driver's column names; columns that share a
     * name overwrite each other, the last one winning.
     */
    private static final ResultSetConverter<Map<String,Object>> mapConverter = new ResultSetConverter<Map<String,Object>>()
    {
        public Map<String, Object> convert(ResultSet rs)
                throws SQLException
        {
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            Map<String, Object> map = new HashMap<String, Object>(columnCount);
            for (int i = 1; i <= columnCount; i++) {
                map.put(metaData.getColumnName(i), rs.getObject(i));
            }
            return map;
        }
        
    };
    
    /**
     * Collects one converted element per row into a list it owns; each query builds a new
     * instance, so results of separate calls never mix.
     */
    private static class MyResultSetCallback<T> implements ResultSetCallback
    {
        private final List<T> retList = new ArrayList<T>();
        private final ResultSetConverter<T> converter;
        
        public MyResultSetCallback(ResultSetConverter<T> converter)
        {
            this.converter = converter;
        }
        
        public void processResultSet(ResultSet rs)
            throws SQLException
        {
            while (rs.next()) {
                retList.add(converter.convert(rs));
            }
        }
        public Object getResult()
        {
            return retList;
        }
    }
    
    public static <T> List<T> executeQuery(DataSource ds, String sql, ResultSetConverter<T> converter,
            Object... params)
    {
        final MyResultSetCallback<T> myResultSetCallback = new MyResultSetCallback<T>(converter);
        executeQuery(ds, sql, myResultSetCallback, params);
        // getResult returns the List<T> this callback filled, which is what the unchecked cast
        // relies on.
        return (List<T>) myResultSetCallback.getResult();
    }
    
    /**
     * Opens a connection from ds, runs the prepared query and lets callback read the ResultSet
     * before connection, statement and result set are all closed, so the callback must not keep
     * the ResultSet.
     */
    public static void executeQuery(DataSource ds, String sql, ResultSetCallback callback, Object... params)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = ds.getConnection();
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
            callback.processResultSet(rs);
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            Dbs.closeQuietly(conn, stmt, rs);
        }
    }
    
    public static List<Map<String, Object>> executeQuery(DataSource ds, String sql, Object... params)
    {
        return executeQuery(ds, sql, mapConverter, params);
    }
    
    /**
     * 执行分页查询
     * 
     * @param ds
     * @param sql
     * @param inMap 含PAGERKEY分页对象的参数map
     * @param params
     * @return <code>map</code>(PAGERVALUE: 分页结果, TOTALSIZE: 仅当分页对象的totalSize<=0时重新取总记录数)
     */
    public static Map executePage(DataSource ds, String sql, Map inMap, Object... params)
    {
        Connection conn = null;
        try {
            conn = ds.getConnection();
            return executePage(conn, sql, inMap, mapConverter, params);
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            Dbs.closeQuietly(conn);
        }
    }
    
    /**
     * The caller owns conn: neither this overload nor the callback one closes it, only the
     * statements they open.
     */
    public static Map executePage(Connection conn, String sql, Map inMap, ResultSetConverter converter, Object... params)
    {
        return executePage(conn, sql, inMap, new MyResultSetCallback(converter), params);
    }
    
    public static Map executePage(Connection conn, String sql, Map inMap, ResultSetCallback callback,
            Object... params)
    {
        Map ret = new HashMap();
        Pager pager = getPager(inMap);
        // 1. 取得分页数据
        int startIndex = pager.getStartIndex();
        int pageSize = pager.getPageSize();
        // Example: startIndex 20 and pageSize 10 make the query return only rows 21 to 30.
        String exeSql = buildPageSql(sql, startIndex, pageSize);
        List pagerValue = getPagerValue(conn, exeSql, callback, params);
        ret.put("PAGERVALUE", pagerValue);
        // 2. 取得总记录数
        if (pager.getTotalSize() <= 0) {
            // 取得总记录数SQL
            String totalSizeSql = buildTotalSizeSql(sql);
            // The same params are bound again because neither wrapper adds placeholders, so
            // positions still line up with sql.
            int totalSize = getTotalSize(conn, totalSizeSql, params);
            ret.put("TOTALSIZE", totalSize);
        }
        return ret;
    }
    
    /**
     * Requires inMap to hold the Pager under PAGERKEY; otherwise AppException is thrown.
     */
    private static Pager getPager(Map inMap)
    {
        if (null == inMap || !inMap.containsKey("PAGERKEY")) {
            throw new AppException("分页数据不能为null。");
        }
        return (Pager) inMap.get("PAGERKEY");
    }
    
    private static List getPagerValue(Connection conn, String sql, ResultSetCallback callback, Object... params)
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
            callback.processResultSet(rs);
            // The result is cast to List, so a custom callback given to executePage must return
            // one.
            return (List) callback.getResult();
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            // Passes null for the connection so the caller's connection stays open for the count
            // query that follows.
            Dbs.closeQuietly(null, stmt, rs);
        }
    }
    
    private static int getTotalSize(Connection conn, String sql, Object... params)
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
            // COUNT without GROUP BY yields one row, read here as an int.
            rs.next();
            return rs.getInt(1);
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            Dbs.closeQuietly(null, stmt, rs);
        }
    }
    
    /**
     * The inner layer numbers the caller's rows in its own order and keeps the first startIndex +
     * pageSize; the outer layer drops the first startIndex. With 20 and 10 the text ends in ROWNUM
     * <= 30) WHERE RN > 20.
     */
    private static String buildPageSql(String sql, int startIndex, int pageSize)
    {
        String templSelect = "SELECT * FROM (SELECT ROW_.*, ROWNUM RN FROM (";
        String templWhere = ") ROW_ WHERE ROWNUM <=";
        String templWhere2 = ") WHERE RN >";
        String space = " ";
        StringBuilder retSql = new StringBuilder();
        retSql.append(templSelect);
        retSql.append(sql);
        retSql.append(templWhere);
        retSql.append(space);
        int endIndex = startIndex + pageSize;
        retSql.append(endIndex);
        retSql.append(templWhere2);
        retSql.append(space);
        retSql.append(startIndex);
        return retSql.toString();
    }
    
    /**
     * Counting over the whole query as a subquery keeps its WHERE and joins and ignores the page
     * window.
     */
    private static String buildTotalSizeSql(String sql)
    {
        String templSelect = "SELECT COUNT(1) FROM (";
        StringBuilder retSql = new StringBuilder();
        retSql.append(templSelect);
        retSql.append(sql);
        retSql.append(')');
        return retSql.toString();
    }
}
