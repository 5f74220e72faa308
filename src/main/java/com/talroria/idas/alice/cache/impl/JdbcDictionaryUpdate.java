/*
 * Loads a dictionary map over a connection opened through DriverManager. The static simple params
 * are driver class, URL, user, password and optional mapper class, in that order. The static
 * complex param is the SQL, and the dynamic params bind in order to its placeholders. Each row is
 * stored under its first column's string value, mapped by the configured ResultSetMapper or by a
 * SimpleResultSetMapper.
 */
package com.talroria.idas.alice.cache.impl;

import com.talroria.idas.alice.cache.base.CacheUpdatable;
import com.talroria.idas.alice.cache.base.DynamicParamsSetter;
import com.talroria.idas.alice.cache.base.ResultSetMapper;
import com.talroria.idas.alice.cache.base.StaticComplexParamSetter;
import com.talroria.idas.alice.cache.base.StaticSimpleParamsSetter;
import com.talroria.idas.alice.cache.exception.CacheException;
import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Dbs;
import com.talroria.idas.alice.core.lang.Strings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcDictionaryUpdate implements CacheUpdatable, StaticSimpleParamsSetter, StaticComplexParamSetter, DynamicParamsSetter {
    private final Logger logger = LoggerFactory.getLogger(JdbcDictionaryUpdate.class);

    private String url;
    private String jdbcDriver;
    private String user;
    private String password;
    private String sql;
    private String[] params;
    private String mapperClass;

    @Override
    public void setStaticSimpleParams(String[] params) {
        // Positions are fixed, and any absent value becomes null.
        this.jdbcDriver = params.length > 0 ? params[0] : null;
        this.url = params.length > 1 ? params[1] : null;
        this.user = params.length > 2 ? params[2] : null;
        this.password = params.length > 3 ? params[3] : null;
        this.mapperClass = params.length > 4 ? params[4] : null;
    }

    @Override
    public void setStaticComplexParams(String params) {
        this.sql = params;
    }

    @Override
    public void setDynamicParams(String... params) {
        this.params = params;
    }

    public Map<String, Object> update() throws CacheException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, Object> map = new HashMap<String, Object>();
        // The driver is loaded before the try, so only failures from the connection onward reach
        // the SQLException handler and the closing in finally.
        Dbs.loadDriver(jdbcDriver);
        try {
            // A new connection is opened on every update and closed in finally.
            conn = DriverManager.getConnection(url, user, password);
            ps = conn.prepareStatement(sql);
            int pos = 0;
            // Each dynamic param is bound as a string at positions 1, 2 and so on; the loop fails
            // on a null array, so setDynamicParams must run first.
            for (String param : params) {
                pos++;
                ps.setString(pos, param);
            }
            ResultSetMapper mapper = (ResultSetMapper) (Strings.isEmpty(mapperClass) ? new SimpleResultSetMapper() : Clazz.newInstance(mapperClass));
            rs = ps.executeQuery();
            while (rs.next()) {
                String key = rs.getString(1);
                // Keyed by column 1, so a repeated key keeps the last row's mapped value.
                map.put(key, mapper.mapping(rs));
            }
        } catch (SQLException e) {
            logger.warn("JdbcDictionaryUpdate", e);
            throw new CacheException(e);
        } finally {
            Dbs.closeQuietly(conn, ps, rs);
        }
        return map;
    }

}
