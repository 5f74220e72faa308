/*
 * Splits and joins configuration keys at the last dot, e.g. 'a.b.c' gives category 'a.b' and data
 * key 'c'. A key without a dot has an empty category.
 */
package com.talroria.idas.alice.config.util;

import com.talroria.idas.alice.core.lang.Strings;

/**
 * 配置键值工具：键值由分类和数据键组成，以最后一个点分开
 */
public abstract class ConfigUtils {

    public static String getCategory(String configKey) {
        int pos = configKey.lastIndexOf('.');
        return pos < 0 ? "" : configKey.substring(0, pos);
    }

    public static String getDataKey(String configKey) {
        return configKey.substring(configKey.lastIndexOf('.') + 1);
    }

    public static String getConfigKey(String category, String dataKey) {
        // A null or empty category yields the bare data key, so splitting and rejoining a
        // top-level key gives the key back.
        return Strings.isEmpty(category) ? dataKey : category + "." + dataKey;
    }

    /**
     * 分类的父分类键值，其值为父分类的名称
     */
    public static String parentCategory(String category) {
        return category + ".parent";
    }
}
