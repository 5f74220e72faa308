/*
 * Lazily creates and caches two process-wide configuration managers, a full one and a simple one,
 * each loaded on its first request. Both getters synchronize on the class, so concurrent first
 * calls build only one instance of each.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.exception.ConfigIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConfigMgrFactory {
    private final static Logger logger = LoggerFactory.getLogger(ConfigMgrFactory.class);
    private static ConfigMgr defaultConfigMgr;
    private static ConfigMgr simpleConfigMgr;

    public synchronized static ConfigMgr getConfigMgr() {
        if (defaultConfigMgr == null) {
            defaultConfigMgr = new DefaultConfigMgr(false);
            try {
                defaultConfigMgr.loadConfig(null);
            } catch (ConfigIOException e) {
                // A load failure is only logged; the half-loaded manager stays cached and is
                // returned, and later calls do not retry the load.
                logger.warn("加载配置管理类失败",e);
            }
        }
        return defaultConfigMgr;
    }
    
    public synchronized static ConfigMgr getSimpleConfigMgr() {
        if (simpleConfigMgr == null) {
            // The simple variant ignores configformatproviders from envspace.props and uses the
            // built-in provider list.
            simpleConfigMgr = new DefaultConfigMgr(true);
            try {
                simpleConfigMgr.loadConfig(null);
            } catch (ConfigIOException e) {
                logger.warn("加载配置管理类失败",e);
            }
        }
        return simpleConfigMgr;
    }
}
