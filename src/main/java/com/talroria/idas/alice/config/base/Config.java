/*
 * Base for configuration sources: a subclass turns an input stream into Properties, and this class
 * answers typed lookups over them. String lookup is the core. A key missing from the properties is
 * split into category and data key, the parent category's name is read from the properties, and
 * the search repeats under that parent. Numeric and boolean getters build on getString. Object
 * getters build instances either from a ".class" entry plus prefixed properties or by letting a
 * BeanAppliable fill itself. loadConfig must run before any lookup, since properties stays null
 * until then.
 */
package com.talroria.idas.alice.config.base;

import com.talroria.idas.alice.config.exception.ConfigConvertException;
import com.talroria.idas.alice.config.exception.ConfigIOException;
import com.talroria.idas.alice.config.exception.ConfigNotFoundException;
import com.talroria.idas.alice.config.util.ConfigUtils;
import com.talroria.idas.alice.core.lang.Arrs;
import com.talroria.idas.alice.core.lang.Beans;
import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.core.lang.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * 配置基础信息
 */
public abstract class Config implements Configurable {

    /**
     * 警告提示
     */
    private static final String EMPTY_WARN = "'s value is empty";

    /**
     * Replaced as a whole on each successful load; if loadConfigImpl throws, the previous value
     * stays.
     */
    private Properties properties;

    /**
     * Handed to BeanAppliable.apply in getObject(String, Class).
     */
    private ConfigMgr uamConfigMgr;
    private String resourceUrl;

    /**
     * 构造函数
     *
     */
    public Config() {

    }

    @Override
    public void setResourceUrl(String resUrl) {
        this.resourceUrl = resUrl;
    }

    @Override
    public String getResourceUrl() {
        return resourceUrl;
    }

    protected abstract Properties loadConfigImpl(InputStream inputStream) throws IOException;

    @Override
    public ConfigMgr getConfigManager() {
        return uamConfigMgr;
    }

    @Override
    public void setConfigManager(ConfigMgr configMgr) {
        this.uamConfigMgr = configMgr;
    }

    @Override
    public Properties getConfigProperties() {
        return properties;
    }

    /**
     * The stream is closed in every case, including failure, and an IOException is wrapped in
     * ConfigIOException.
     */
    @Override
    public void loadConfig(InputStream inputStream) throws ConfigIOException {
        try {
            properties = loadConfigImpl(inputStream);
        } catch (IOException ex) {
            throw new ConfigIOException(ex);
        } finally {
            Ios.closeQuietly(inputStream);
        }
    }

    @Override
    public Collection<String> getConfigKeys() {
        ArrayList<String> strList = new ArrayList<>();
        // propertyNames also yields keys from the Properties defaults, if any, and each one is
        // cast to String.
        Enumeration e = getConfigProperties().propertyNames();
        while (e.hasMoreElements()) {
            strList.add((String) e.nextElement());
        }
        return strList;
    }

    @Override
    public boolean existsConfig(String configKey) {
        Properties properties = getConfigProperties();
        if (properties.containsKey(configKey)) {
            return true;
        }
        // When the exact key is missing, ConfigUtils splits it into category and data key; with no
        // category there is nothing left to fall back to.
        String category = ConfigUtils.getCategory(configKey);
        String dataKey = ConfigUtils.getDataKey(configKey);
        if (Strings.isEmpty(category)) {
            return false;
        }

        // 在父分类中继续查找
        String parentCategory = properties.getProperty(ConfigUtils.parentCategory(category), "");
        // The parent's name is itself a property value, stored under the key built by
        // ConfigUtils.parentCategory; a missing entry gives "", and the next round looks up the
        // data key under an empty category.
        return this.existsConfig(ConfigUtils.getConfigKey(parentCategory, dataKey));

    }

    @Override
    public String getString(String configKey) {
        Properties properties = getConfigProperties();
        String value = properties.getProperty(configKey);
        if (null != value) {
            return value;
        }
        String category = ConfigUtils.getCategory(configKey);
        String dataKey = ConfigUtils.getDataKey(configKey);
        if (Strings.isEmpty(category)) {
            return null;
        }
        // Same parent fallback as existsConfig, but it returns the first non-null value found, and
        // an empty string counts as found.
        String parentCategory = properties.getProperty(ConfigUtils.parentCategory(category), "");
        return getString(ConfigUtils.getConfigKey(parentCategory, dataKey));
    }

    @Override
    public String getString(String key, String defaultValue) {
        return Strings.sNull(getString(key), defaultValue);
    }

    @Override
    public int getInt(String configKey) throws ConfigNotFoundException, ConfigConvertException {
        String strValue = getString(configKey);
        // Missing and empty values both raise ConfigNotFoundException; text that Integer.valueOf
        // rejects, such as "12.5" or " 12", raises ConfigConvertException.
        if (Strings.isEmpty(strValue)) {
            throw new ConfigNotFoundException("configKey:" + configKey + "'s value is not found.");
        }
        try {
            return Integer.valueOf(strValue);
        } catch (NumberFormatException ex) {
            throw new ConfigConvertException(configKey + '=' + strValue + " is not a int value", ex);
        }
    }

    @Override
    public int getInt(String configKey, int defaultValue) {
        // Either exception yields defaultValue, so a malformed value looks the same as an absent
        // one.
        try {
            return getInt(configKey);
        } catch (ConfigNotFoundException ignored) {

        } catch (ConfigConvertException ignored) {

        }
        return defaultValue;
    }

    @Override
    public long getLong(String configKey) throws ConfigNotFoundException, ConfigConvertException {
        String strValue = getString(configKey);
        if (Strings.isEmpty(strValue)) {
            throw new ConfigNotFoundException(configKey + EMPTY_WARN);
        }
        try {
            // A value like "3000000000" parses here even though getInt rejects it.
            return Long.valueOf(strValue);
        } catch (NumberFormatException ex) {
            throw new ConfigConvertException(configKey + '=' + strValue + " is not a int long", ex);
        }
    }

    @Override
    public long getLong(String configKey, long defaultValue) {
        try {
            return getLong(configKey);
        } catch (ConfigNotFoundException ignored) {

        } catch (ConfigConvertException ignored) {

        }
        return defaultValue;
    }

    @Override
    public float getFloat(String configKey) throws ConfigNotFoundException, ConfigConvertException {
        String strValue = getString(configKey);
        if (Strings.isEmpty(strValue)) {
            throw new ConfigNotFoundException(configKey + EMPTY_WARN);
        }
        try {
            // Float.valueOf also accepts forms such as "1e3" or "NaN" and ignores surrounding
            // whitespace.
            return Float.valueOf(strValue);
        } catch (NumberFormatException ex) {
            throw new ConfigConvertException(configKey + "=" + strValue + " is not a int float", ex);
        }
    }

    @Override
    public float getFloat(String configKey, float defaultValue) {
        try {
            return getFloat(configKey);
        } catch (ConfigNotFoundException ignored) {

        } catch (ConfigConvertException ignored) {

        }
        return defaultValue;
    }

    @Override
    public double getDouble(String configKey) throws ConfigNotFoundException, ConfigConvertException {
        String strValue = getString(configKey);
        if (Strings.isEmpty(strValue)) {
            throw new ConfigNotFoundException(configKey + EMPTY_WARN);
        }
        try {
            return Double.valueOf(strValue);
        } catch (NumberFormatException ex) {
            throw new ConfigConvertException(configKey + "=" + strValue + " is not a int double", ex);
        }
    }

    @Override
    public double getDouble(String configKey, double defaultValue) {
        try {
            return getDouble(configKey);
        } catch (ConfigNotFoundException ignored) {

        } catch (ConfigConvertException ignored) {

        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String configKey) throws ConfigNotFoundException {
        String strValue = getString(configKey);
        if (Strings.isEmpty(strValue)) {
            throw new ConfigNotFoundException(configKey + EMPTY_WARN);
        }

        // Boolean.valueOf is true only for "true" in any letter case; other non-empty text such as
        // "yes" or "1" gives false without an error.
        return Boolean.valueOf(strValue);
    }

    @Override
    public boolean getBoolean(String configKey, boolean defaultValue) {
        try {
            return getBoolean(configKey);
        } catch (ConfigNotFoundException ignored) {

        }
        return defaultValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObject(String configKey) {
        // The class name lives under "<key>.class"; without it nothing is built and null is
        // returned.
        String className = getString(configKey + ".class");
        if (Strings.isEmpty(className)) {
            return null;
        }

        final String prefix = configKey + ".";
        final int prefixLength = prefix.length();

        final Object instance = Clazz.newInstance(className);

        // Each property starting with "<key>." is set as a bean property named by the rest of the
        // key. For key "db", "db.url" sets url, "db.pool.size" passes "pool.size", and "db.class"
        // itself is passed with the name "class". Only direct properties are scanned, so parent
        // fallback does not apply here.
        for (Map.Entry<Object, Object> entry : getConfigProperties().entrySet()) {
            String strKey = (String) entry.getKey();
            if (strKey.indexOf(prefix) != 0) {
                continue;
            }

            String propertyName = strKey.substring(prefixLength);
            if (Strings.isEmpty(propertyName)) {
                continue;
            }
            Beans.setProperty(instance, propertyName, (String) entry.getValue());
        }
        return (T) instance;
    }

    @Override
    public <T> Collection<T> getObjects(String... configKeys) {
        ArrayList<T> ret = new ArrayList<T>();
        // Keys without a ".class" entry are skipped rather than added as null, so the result can
        // be shorter than configKeys.
        for (String configKey : configKeys) {
            T obj = getObject(configKey);
            if (obj != null) {
                ret.add(obj);
            }
        }
        return ret;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BeanAppliable> T getObject(String configKey, Class<T> targetClass) {
        // A missing key, or a row that apply rejects, returns null. apply receives the manager,
        // this config and the key.
        if (!existsConfig(configKey)) {
            return null;
        }

        T targetObject = Clazz.newInstance(targetClass);
        return targetObject.apply(getConfigManager(), this, configKey) ? targetObject : null;
    }

    @Override
    public <T extends BeanAppliable> Collection<T> getObjects(Class<T> targetClass, String... configKeys) {
        ArrayList<T> ret = new ArrayList<T>();
        // With no keys given, every property key is tried. Otherwise only listed keys present
        // directly in the properties are tried, in the properties' own iteration order, so a
        // listed key reachable only through a parent category is never built.
        boolean empty = Arrs.isEmpty(configKeys);
        for (Object key : getConfigProperties().keySet()) {
            if (!empty && !Arrs.contains((String) key, configKeys)) {
                continue;
            }
            // Keys for which apply returns false are left out.
            T object = getObject((String) key, targetClass);
            if (object != null) {
                ret.add(object);
            }
        }
        return ret;
    }

}
