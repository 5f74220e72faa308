/*
 * Adds splitting and a small 'k:v,k:v' mapping format to commons-lang StringUtils. parseMapStr and
 * decode build on the comma split, which trims items and drops blank ones.
 */
package com.talroria.idas.alice.core.lang;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具，在StringUtils之上补充拆分与映射方法
 */
public abstract class Strings extends StringUtils {

    /**
     * 按逗号拆分，去掉空白项
     */
    public static String[] split(String s) {
        return split(s, ",", true);
    }

    /**
     * 拆分字符串
     *
     * @param s 字符串，null时返回空数组
     * @param sep 分隔符
     * @param ignoreBlank true时去掉各项两端空白并丢弃空白项，false时保留每一项原样
     * @return 拆分结果
     */
    public static String[] split(String s, String sep, boolean ignoreBlank) {
        if (s == null) {
            return new String[0];
        }
        // Preserve-all-tokens keeps empty items, so "a,,b" first gives a, "" and b; the separator
        // is matched as a whole string, not as single characters.
        String[] tokens = splitByWholeSeparatorPreserveAllTokens(s, sep);
        if (!ignoreBlank) {
            return tokens;
        }
        List<String> ret = new ArrayList<String>();
        for (String token : tokens) {
            if (!isBlank(token)) {
                ret.add(token.trim());
            }
        }
        return ret.toArray(new String[0]);
    }

    public static String[] splitIgnoreBlank(String s) {
        return split(s, ",", true);
    }

    /**
     * 值为null时返回默认值
     */
    public static String sNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * 解析"k1:v1,k2:v2"形式的字符串为有序Map，某项没有':'时返回null
     */
    public static Map<String, String> parseMapStr(String str) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String entry : split(str)) {
            int pos = entry.indexOf(':');
            if (pos < 0) {
                // One item without ':' makes the whole mapping null, not just that entry.
                return null;
            }
            // Only the first ':' splits an item, so "t:a:b" maps t to "a:b"; a repeated key keeps
            // its first position but takes the last value.
            map.put(entry.substring(0, pos).trim(), entry.substring(pos + 1).trim());
        }
        return map;
    }

    /**
     * 按"k1:v1,k2:v2"形式的映射取值的对应值，没有对应时返回原值
     */
    public static String decode(String value, String mapping) {
        Map<String, String> map = parseMapStr(mapping);
        // decode("1", "1:yes,0:no") gives "yes", while decode("2", ...) or malformed mapping text
        // returns the input unchanged.
        if (map != null && map.containsKey(value)) {
            return map.get(value);
        }
        return value;
    }
}
