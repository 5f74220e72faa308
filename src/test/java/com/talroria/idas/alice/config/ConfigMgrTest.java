/*
 * Tests the config manager against test resources in csv, props, properties, ini and xml form. It
 * covers lookups through both the default and the simple manager, typed getters with their
 * defaults and errors, parent-category fallback, and decoding of encrypted values and ${}
 * substitution. It also covers building beans from config, narrowing to one resource, and loading
 * from a stream. After each test any resource selection is cleared, so the next test sees all
 * resources.
 */
package com.talroria.idas.alice.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.config.base.BeanAppliable;
import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.base.Configurable;
import com.talroria.idas.alice.config.exception.ConfigConvertException;
import com.talroria.idas.alice.config.exception.ConfigNotFoundException;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.config.impl.CsvConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ConfigMgrTest {

    private final ConfigMgr mgr = ConfigMgrFactory.getConfigMgr();

    @After
    public void clear() {
        // Resets useResource selections; without this, a narrowed view would carry into later
        // tests.
        mgr.clearResources();
    }

    @Test
    public void readsEveryFormatAndEnvspace() {
        // The same keys are read through both managers to show that each sees every format and the
        // env config.
        for (ConfigMgr m : new ConfigMgr[] {mgr, ConfigMgrFactory.getSimpleConfigMgr()}) {
            assertEquals("from csv", m.getString("cfgtest.csv.name"));
            assertEquals("from props", m.getString("cfgtest.props.name"));
            assertEquals("from properties", m.getString("cfgtest.properties.name"));
            assertEquals("from ini", m.getString("cfgtest.ini.name"));
            assertEquals("from xml", m.getString("cfgtest.xml.name"));
            assertEquals("cfgtestkey", m.getEnvConfig().getString("CONFIGAESKEY"));
        }
        // A missing key gives null from getString, or the supplied fallback.
        assertNull(mgr.getString("cfgtest.missing"));
        assertEquals("fallback", mgr.getString("cfgtest.missing", "fallback"));
    }

    @Test
    public void typedGetters() throws Exception {
        assertEquals(42, mgr.getInt("cfgtest.int"));
        // The value is beyond int range, so it needs getLong.
        assertEquals(9000000000L, mgr.getLong("cfgtest.long"));
        assertEquals(1.5f, mgr.getFloat("cfgtest.float"), 0f);
        assertEquals(2.25d, mgr.getDouble("cfgtest.double"), 0d);
        assertTrue(mgr.getBoolean("cfgtest.flag"));
        // A value that doesn't parse as int gives the default when one is supplied. Without a
        // default, getInt throws ConfigConvertException, while a missing key throws
        // ConfigNotFoundException instead.
        assertEquals(7, mgr.getInt("cfgtest.bad", 7));
        assertEquals(8L, mgr.getLong("cfgtest.missing", 8L));
        assertTrue(mgr.getBoolean("cfgtest.missing", true));
        try {
            mgr.getInt("cfgtest.bad");
            fail();
        } catch (ConfigConvertException expected) {
        }
        try {
            mgr.getDouble("cfgtest.missing");
            fail();
        } catch (ConfigNotFoundException expected) {
        }
    }

    @Test
    public void parentCategoryFallback() {
        // The child key resolves through its parent category; existsConfig follows the same
        // fallback, and size exists in neither.
        assertEquals("red", mgr.getString("cfgchild.color"));
        assertTrue(mgr.existsConfig("cfgchild.color"));
        assertFalse(mgr.existsConfig("cfgchild.size"));
    }

    @Test
    public void filtersDecodeAesAndSubstitute() {
        // Stored values pass through filters: an encrypted entry comes back decoded, and a ${...}
        // reference is replaced only when the key it names exists; otherwise it is left as
        // written.
        assertEquals("s3cret-value", mgr.getString("cfgtest.secret"));
        assertEquals("hello from props and ${cfgtest.unknown}", mgr.getString("cfgtest.greeting"));
    }

    @Test
    public void objectsFromConfig() {
        // getObject builds a bean from the cfgbean entries, setting host and the int port through
        // setters.
        Endpoint endpoint = mgr.getObject("cfgbean");
        assertEquals("localhost", endpoint.getHost());
        assertEquals(8080, endpoint.getPort());

        // Narrows lookups to the rows resource; getObjects then yields a Row applied with each
        // key.
        mgr.useResource("config/cfgrows.csv");
        List<String> rows = new ArrayList<String>();
        for (Row row : mgr.getObjects(Row.class)) {
            rows.add(row.text);
        }
        // Sorted so the check does not depend on the order in which getObjects returns rows.
        java.util.Collections.sort(rows);
        // The second row's quoted field keeps its comma, so values[1] is "second, quoted".
        assertEquals("[cfgrow.one=first/1, cfgrow.two=second, quoted/2]", rows.toString());
    }

    @Test
    public void useResourceSelectsAndClearResourcesRestores() {
        // useResource returns the selected resource; while it is selected, keys from other files
        // are not found.
        assertTrue(mgr.useResource("config/cfgtest.ini").getConfig().getResourceUrl().endsWith("cfgtest.ini"));
        assertEquals("from ini", mgr.getString("cfgtest.ini.name"));
        assertNull(mgr.getString("cfgtest.props.name"));
        mgr.clearResources();
        assertEquals("from props", mgr.getString("cfgtest.props.name"));
    }

    @Test
    public void loadConfigFromStream() {
        // The first column is the key, and the whole row, key included, is stored as the property
        // value; getString returns the second column.
        Configurable config = mgr.loadConfig(new ByteArrayInputStream("k,v\nrow,a,b\n".getBytes()), CsvConfig.class);
        assertEquals("v", config.getString("k"));
        assertArrayEquals(new String[] {"row", "a", "b"}, (String[]) config.getConfigProperties().get("row"));
    }

    /**
     * Bean that the config manager fills from the cfgbean entries through its setters.
     */
    public static class Endpoint {
        private String host;
        private int port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * Receives one config key per apply call and records that row's data columns.
     */
    public static class Row implements BeanAppliable {
        String text;

        @Override
        public boolean apply(Configurable global, Configurable local, String key) {
            String[] values = (String[]) local.getConfigProperties().get(key);
            // values[0] is the key itself, so columns 1 and 2 are the data.
            text = key + "=" + values[1] + "/" + values[2];
            return true;
        }
    }
}
