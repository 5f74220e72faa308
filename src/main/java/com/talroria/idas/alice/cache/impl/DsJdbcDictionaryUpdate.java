/*
 * Loads a dictionary map from a query on a named data source. The static simple params give the
 * data source name and an optional mapper class, the static complex param is the SQL, and the
 * dynamic params are bound in order to its placeholders. Each row is stored under its first
 * column's string value, mapped by the configured ResultSetMapper or by a SimpleResultSetMapper.
 * All three setters must have run before update().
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
import com.talroria.idas.alice.os.ibatis.util.Dss;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DsJdbcDictionaryUpdate implements CacheUpdatable, StaticSimpleParamsSetter, StaticComplexParamSetter, DynamicParamsSetter {
    private final Logger logger = LoggerFactory.getLogger(DsJdbcDictionaryUpdate.class);

    private String dsName;
    private String sql;
    private String[] params;
    private String mapperClass;

    @Override
    public void setStaticSimpleParams(String[] params) {
        // Missing trailing values become null.
        this.dsName = params.length > 0 ? params[0] : null;
        this.mapperClass = params.length > 1 ? params[1] : null;
    }

    @Override
    public void setStaticComplexParams(String params) {
        this.sql = params;
    }

    @Override
    public void setDynamicParams(String... params) {
        // Stored by reference and read later by update, so when the instance is shared, one lock
        // must cover both calls.
        this.params = params;
    }

    @Override
    public Map<String, Object> update() throws CacheException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            conn = Dss.getDs(dsName).getConnection();
            ps = conn.prepareStatement(sql);
            // Placeholders are 1-based: params a and b bind to positions 1 and 2.
            int pos = 0;
            for (String param : params) {
                pos++;
                ps.setString(pos, param);
            }
            ResultSetMapper mapper = (ResultSetMapper) (Strings.isEmpty(mapperClass) ? new SimpleResultSetMapper() : Clazz.newInstance(mapperClass));
            rs = ps.executeQuery();
            // A repeated first-column value overwrites the earlier row, so the last row wins.
            while (rs.next()) {
                String key = rs.getString(1);
                map.put(key, mapper.mapping(rs));
            }
        } catch (SQLException e) {
            logger.warn("DsJdbcDictionaryUpdate SQLException", e);
            throw new CacheException(e);
        } finally {
            Dbs.closeQuietly(conn, ps, rs);
        }
        return map;
    }
}
