/*
 * Hands out one JNDI-backed DataSource per name, creating it on first request from the route
 * properties DsRouting gives for that name and caching it in dsMap. Both methods are synchronized,
 * so lookup and creation happen under one lock.
 */
package com.talroria.idas.alice.os.ibatis.util;

import com.talroria.idas.alice.os.ibatis.engine.DsRouting;
import com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public abstract class Dss
{
    private static final Map<String, DataSource> dsMap = new HashMap<String, DataSource>();
    public static synchronized DataSource getDs()
    {
        return getDs("");
    }
    /**
     * getDs(null) routes as the empty name but caches under the null key, so it and getDs() each
     * build their own DataSource.
     */
    public static synchronized DataSource getDs(String dsName)
    {
        DataSource ds = dsMap.get(dsName);
        if(ds == null) {
            DsRouting.Route route = DsRouting.getRoute(dsName == null ? "" : dsName);
            JndiDataSourceFactory jndiDs = new JndiDataSourceFactory();
            jndiDs.initialize(route.getProperties());
            ds = jndiDs.getDataSource();
            dsMap.put(dsName, ds);
        }
        return ds;
    }

}
