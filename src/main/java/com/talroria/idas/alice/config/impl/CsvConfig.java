/*
 * Parses CSV input into Properties, one entry per row that has at least two cells, keyed by the
 * trimmed first cell. A two-cell row stores its trimmed second cell as a String; a longer row
 * stores the whole untrimmed row array, key cell included. A key that repeats gathers its values
 * into an ArrayList in file order.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.Config;
import com.talroria.idas.alice.config.base.LinkConfigResources;
import com.talroria.idas.alice.core.lang.CSVReader;
import com.talroria.idas.alice.core.lang.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * <pre>
 * 目前对单个配置有重复定义的情况，使用ArrayList把所有值存储起来。
 * </pre>
 * 
 */
@LinkConfigResources(extension = "csv")
public class CsvConfig extends Config {

    @Override
    protected Properties loadConfigImpl(InputStream is) throws IOException {
        Properties properties = new Properties();
        CSVReader reader = null;
        try {
            reader = new CSVReader(new InputStreamReader(is));
            String vs[] = reader.readNext();
            while (vs != null) {
                // Rows with fewer than two cells are skipped without a warning.
                if (vs.length >= 2) {
                    // Example: row [" a ", " b "] stores "b" under "a"; row ["a", "b", "c"] stores
                    // that three-element array under "a".
                    Object values = vs.length == 2 ? Strings.trim(vs[1]) : vs;
                    String key = Strings.trim(vs[0]);
                    setValue(properties, values, key);
                }
                vs = reader.readNext();
            }
        } finally {
            // Closed in finally so the reader is released even when readNext throws.
            if (reader != null) {
                reader.close();
            }
        }
        return properties;
    }

    /**
     * The first value for a key is stored as is, the second wraps both in a new ArrayList, and
     * later values are appended; e.g. three rows keyed "k" give ["v1", "v2", "v3"].
     */
    private void setValue(Properties properties, Object values, String key) {
        if (!properties.containsKey(key)) {
            properties.put(key, values);
        } else {
            Object obj = properties.get(key);
            if (obj instanceof ArrayList) {
                ((ArrayList) obj).add(values);
                properties.put(key, obj);
            } else {
                ArrayList v = new ArrayList();
                v.add(obj);
                v.add(values);
                properties.put(key, v);
            }
        }
    }


}
