/*
 * JDBC helpers that load a driver class by name, wrapping ClassNotFoundException in AppException,
 * and close JDBC resources while ignoring SQLExceptions.
 */
package com.talroria.idas.alice.core.lang;

import com.talroria.idas.alice.core.exception.AppException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC工具
 */
public abstract class Dbs {

    public static void loadDriver(String driverClassName) {
        try {
            Class.forName(driverClassName);
        } catch (ClassNotFoundException e) {
            throw new AppException(e);
        }
    }

    public static void closeQuietly(Connection conn) {
        closeQuietly(conn, null, null);
    }

    /**
     * 依次关闭结果集、语句和连接，忽略关闭时的异常
     */
    public static void closeQuietly(Connection conn, Statement stmt, ResultSet rs) {
        // Closes the result set, then the statement, then the connection. Each close has its own
        // try, so a failure on one does not stop the next, and null arguments are skipped.
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException ignored) {
        }
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException ignored) {
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException ignored) {
        }
    }
}
