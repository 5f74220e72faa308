/*
 * Expands ${key} placeholders in a configuration value by looking each key up as a string in the
 * configuration's manager; keys that resolve to null stay exactly as written.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.ConfigValueFilter;
import com.talroria.idas.alice.config.base.Configurable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把值中的${key}替换为同一配置管理器中key的值，未知的key保持原样
 */
public class ConfigSubstituter implements ConfigValueFilter {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    @Override
    public String filter(Configurable config, String value) {
        // Values without '${' skip regex matching, and null passes through unchanged.
        if (value == null || value.indexOf("${") < 0) {
            return value;
        }
        Matcher matcher = VARIABLE.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = config.getConfigManager().getString(matcher.group(1));
            // quoteReplacement keeps '$' or '\' in a looked-up value literal; results are not
            // re-scanned, e.g. with a=1 and b unset, 'x${a}${b}' becomes 'x1${b}'.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
