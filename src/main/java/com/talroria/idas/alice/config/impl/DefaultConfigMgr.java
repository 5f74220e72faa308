/*
 * Configuration manager that scans the classpath for configuration files of each registered
 * format, loads each into its own Configurable and answers lookups across them. A load first reads
 * envspace.props for the search directory, the format provider classes, the value filters and the
 * autoUpdate flag. Each provider's @LinkConfigResources annotation then gives the file pattern,
 * and loaded files are cached by URL with their timestamp. Lookups search the resources the
 * current thread chose through useResource(s) or, when that choice is empty, every cached
 * resource; string values then pass through the value filters in order.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.BeanAppliable;
import com.talroria.idas.alice.config.base.Config;
import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.base.ConfigValueFilter;
import com.talroria.idas.alice.config.base.Configurable;
import com.talroria.idas.alice.config.base.LinkConfigResources;
import com.talroria.idas.alice.config.bean.ConfigBean;
import com.talroria.idas.alice.config.exception.ConfigIOException;
import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class DefaultConfigMgr extends Config implements ConfigMgr {
    private final static Logger logger = LoggerFactory.getLogger(DefaultConfigMgr.class);
    /**
     * Keyed by resource URL string; as a ConcurrentHashMap its iteration order, and thus which
     * file answers a key defined in several files, is unspecified.
     */
    private Map<String, ConfigBean> configResources;
    /**
     * Root directory for the classpath scan, from envspace.props with default uamconfig.
     */
    private String envspacedir;
    private String configformatproviders;
    private List<ConfigValueFilter> valueFilters;
    /**
     * Last filter setting applied, kept so valueFilters is rebuilt only when the setting changes.
     */
    private String configvaluefilters;
    private boolean autoUpdate;
    private PropsConfig envConfig;

    /**
     * Per-thread choice of resources; when set and non-empty, lookups search only these beans, in
     * their list order.
     */
    private final ThreadLocal<Collection<ConfigBean>> threadLocal = new ThreadLocal<Collection<ConfigBean>>();
    /**
     * When true, configformatproviders from envspace.props is ignored in favour of the built-in
     * list.
     */
    private boolean simple = false;

    public DefaultConfigMgr(){}
    public DefaultConfigMgr(boolean simple){
        this.simple = simple;
    }
    @Override
    public <T extends Configurable> Configurable loadConfig(InputStream is,Class<T> provider){
        // Builds a standalone config from a stream; it is linked to this manager but not put in
        // configResources, so the lookups below never see it. Returns null when loading fails.
        Configurable configInstance = Clazz.newInstance(provider);
        try {
            configInstance.loadConfig(is);
        } catch (ConfigIOException e) {
            logger.warn("Configurable加载资源流失败!",e);
            return null;
        }
        configInstance.setConfigManager(this);
        return configInstance;
    }

    @Override
    public Collection<ConfigBean> getResources(String... resourcePaths) {
        return getResourcesImpl(resourcePaths);
    }

    /**
     * A resource matches when its URL contains the path as a substring. Each bean is added once.
     * With several matches for one path, their order follows the map's iteration and is unspecified.
     */
    private ArrayList<ConfigBean> getResourcesImpl(String... resourcePaths) {
        ArrayList<ConfigBean> arr = new ArrayList<ConfigBean>();
        for (String resourcePath : resourcePaths) {
            // Each path calls getConfigResources, so with autoUpdate on a rescan runs once per
            // path.
            for (Entry<String, ConfigBean> entry : getConfigResources().entrySet()) {
                // arr.contains compares by identity, as ConfigBean does not override equals.
                if ((entry.getKey().contains(resourcePath)) && (!arr.contains(entry.getValue()))) {
                    arr.add(entry.getValue());
                }
            }
        }
        return arr;
    }

    @Override
    public ConfigBean getResource(String resourcePath) {
        ArrayList<ConfigBean> arr = getResourcesImpl(resourcePath);
        // Returns the first match, or null when no URL contains the path.
        return (arr == null || arr.size() == 0) ? null : arr.get(0);
    }

    @Override
    public Collection<ConfigBean> useResources(String... resourcePaths) {
        ArrayList<ConfigBean> arr = getResourcesImpl(resourcePaths);
        return useResources(arr);
    }

    private ArrayList<ConfigBean> useResources(ArrayList<ConfigBean> arr) {
        // Replaces rather than extends the thread's choice; an empty list sends lookups back to
        // all resources.
        threadLocal.set(arr);
        return arr;
    }

    @Override
    public ConfigBean useResource(String resourcePath) {
        ArrayList<ConfigBean> arr = getResourcesImpl(resourcePath);
        useResources(arr);
        // The choice is replaced even when nothing matches, which leaves the thread searching all
        // resources.
        return (arr == null || arr.size() == 0) ? null : arr.get(0);
    }

    @Override
    public void clearResources() {
        // Calls the varargs overload with no paths, so the thread's choice becomes an empty list
        // and lookups search all resources again.
        useResources();
    }

    private Map<String, ConfigBean> getConfigResources() {
        // 开启自动更新时，每次访问前重新加载配置
        if (autoUpdate) {
            try {
                // With unchanged timestamps this rereads envspace.props and rescans the classpath
                // but reparses no file.
                loadConfigImpl(null);
            } catch (IOException e) {
                logger.warn("加载配置文件envspace.props失败!",e);
            }
        }
        return configResources;
    }

    @Override
    protected synchronized Properties loadConfigImpl(InputStream is) throws IOException {
        // The stream argument is never read; settings come from envspace.props on the classpath,
        // or defaults when it is absent. The method returns the environment properties, not the
        // merged file contents.
        setConfigManager(this);

        ClassPathResource classPathResource = new ClassPathResource("envspace.props");
        loadMgrConfigs(classPathResource.exists() ? classPathResource.getInputStream() : null);
        // A directory starting with file: ends the load before any scan, so only the environment
        // settings are available.
        if (Strings.indexOf(envspacedir, "file:") == 0) {
            return envConfig.getConfigProperties();
        }
        extractEnvSpaceDir();
        String[] providers = Strings.splitIgnoreBlank(configformatproviders);

        for (String provider : providers) {
            Class<? extends Configurable> providerClass = getProvider(provider);
            // Null when the provider class cannot be loaded, fails the Configurable check, lacks
            // the annotation or the scan fails; such providers are skipped.
            Resource[] resources = getResources(providerClass);
            if (resources == null) {
                continue;
            }
            // Entries are only added or replaced, so a file that leaves the classpath keeps its
            // cached bean.
            for (Resource resource : resources) {
                createConfigResource(providerClass, resource);
            }
        }
        return envConfig.getConfigProperties();
    }

    private void extractEnvSpaceDir() {
        int pos = Strings.indexOf(envspacedir, "classpath:");
        // Removes the classpath: prefix plus one more character: "classpath:" is 10 characters, so
        // "classpath:/conf" becomes substring(11), "conf". Values without the prefix at position 0
        // stay as they are.
        envspacedir = pos != 0 ? envspacedir : envspacedir.substring("classpath:".length() + 1);
    }

    private void loadMgrConfigs(InputStream is) {
        // A new PropsConfig on every load, so a setting removed from envspace.props falls back to
        // its default.
        envConfig = new PropsConfig();
        try {
            envConfig.loadConfig(is);
        } catch (ConfigIOException e) {
            // A failed load is only logged, and the defaults below then apply.
            logger.warn("使用PropsConfig读取envspace.props文件失败!",e);
        }
        envspacedir = envConfig.getString("envspacedir", "uamconfig");
        Properties envConfigProperties = envConfig.getConfigProperties();
        // Resolved values, defaults included, are written back so the properties returned by
        // loadConfigImpl show the effective settings.
        envConfigProperties.setProperty("envspacedir", envspacedir);
        if (!simple) {
            configformatproviders = envConfig.getString("configformatproviders",
                    "com.talroria.idas.alice.config.impl.IniConfig," + "com.talroria.idas.alice.config.impl.PropsConfig,"
                            + "com.talroria.idas.alice.config.impl.XmlConfig," + "com.talroria.idas.alice.config.impl.CsvConfig," + "com.talroria.idas.alice.config.impl.PropertiesConfig,");
        } else {
            configformatproviders = "com.talroria.idas.alice.config.impl.IniConfig," + "com.talroria.idas.alice.config.impl.PropsConfig," + "com.talroria.idas.alice.config.impl.XmlConfig,"
                    + "com.talroria.idas.alice.config.impl.CsvConfig," + "com.talroria.idas.alice.config.impl.PropertiesConfig,";
        }
        envConfigProperties.setProperty("configformatproviders", configformatproviders);
        autoUpdate = envConfig.getBoolean("autoUpdate", false);
        envConfigProperties.setProperty("autoUpdate", String.valueOf(autoUpdate));

        // Created once, so cached beans survive reloads and unchanged files are not reparsed.
        if (configResources == null) {
            configResources = new ConcurrentHashMap<String, ConfigBean>();
        }

        // 过滤器配置有变化时才重新实例化过滤器
        String configvaluefilters2 = envConfig.getString("configvaluefilters",
                "com.talroria.idas.alice.config.impl.ConfigValueAESDecoder," + "com.talroria.idas.alice.config.impl.ConfigSubstituter");
        if (!Strings.equals(configvaluefilters2, configvaluefilters)) {
            configvaluefilters = configvaluefilters2;
            envConfigProperties.setProperty("configvaluefilters", configvaluefilters);
            valueFilters = new ArrayList<ConfigValueFilter>();
            // Filters run in listed order; with the defaults, AES decryption runs before
            // substitution.
            String[] filters = Strings.splitIgnoreBlank(configvaluefilters);
            for (String filter : filters) {
                try {
                    Object newInstance = Clazz.newInstance(filter);
                    // Names that are not ConfigValueFilter implementations are dropped silently,
                    // while names that fail to instantiate are logged; the rest still load.
                    if (newInstance instanceof ConfigValueFilter) {
                        valueFilters.add((ConfigValueFilter) newInstance);
                    }
                } catch (Exception e) {
                    logger.warn("生成ConfigFilter实例失败!",e);
                }
            }
        }

    }

    private void createConfigResource(Class<? extends Configurable> providerClass, Resource resource) throws IOException {
        String resUrl = resource.getURL().toString();

        ConfigBean uamConfigBean2 = configResources.get(resUrl);
        // Example: cached 1000 and current 1000 returns at once; cached 1000 and current 2000
        // reparses. A file that then fails to load keeps its previous bean.
        if (uamConfigBean2 != null && uamConfigBean2.getLastModified() == resource.lastModified()) {
            return;
        }

        Configurable configInstance = Clazz.newInstance(providerClass);
        try {
            configInstance.loadConfig(resource.getInputStream());
        } catch (ConfigIOException e) {
            logger.warn("Configurable加载资源流失败!",e);
            return;
        }
        configInstance.setConfigManager(this);
        configInstance.setResourceUrl(resUrl);

        ConfigBean uamConfigBean = new ConfigBean();
        uamConfigBean.setConfig(configInstance);
        uamConfigBean.setConfigResource(resource);
        uamConfigBean.setLastModified(resource.lastModified());
        // put replaces any earlier bean stored under the same URL.
        configResources.put(resUrl, uamConfigBean);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Configurable> getProvider(String provider) {
        Class<? extends Configurable> providerClass = null;
        try {
            providerClass = (Class<? extends Configurable>) Class.forName(provider);
        } catch (ClassNotFoundException e) {
            logger.warn("没有找到对应Class!",e);
            return null;
        }
        // Classes that fail the Configurable check yield null, the same as a missing class.
        if (!Clazz.classImplements(providerClass, Configurable.class)) {
            return null;
        }
        return providerClass;
    }

    private Resource[] getResources(Class<? extends Configurable> providerClass) {
        if (providerClass == null) {
            return null;
        }
        LinkConfigResources linkResources = providerClass.getAnnotation(LinkConfigResources.class);
        // Without @LinkConfigResources the provider has no files to scan.
        if (linkResources == null) {
            return null;
        }
        String matches = Strings.trim(linkResources.matches());
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        String locationPattern = !Strings.isEmpty(matches) ? matches : envspacedir + "/**/*." + linkResources.extension();
        try {
            return resolver.getResources("classpath*:" + locationPattern);
        } catch (IOException e) {
            logger.warn("PathMatchingResourcePatternResolver类从classpath加载资源文件失败!",e);
            return null;
        }
    }

    private String filterValue(Configurable config, String value) {
        String filteredValue = value;
        // Each filter gets the previous filter's output; with no filters the value comes back
        // unchanged.
        for (ConfigValueFilter filter : valueFilters) {
            filteredValue = filter.filter(config, filteredValue);
        }
        return filteredValue;
    }

    @Override
    public Collection<String> getConfigKeys() {
        // Concatenates the key names of each searched config, so a key defined in several files
        // appears once per file.
        ArrayList<String> strList = new ArrayList<String>();
        Collection<ConfigBean> collection = threadLocal.get();
        if (collection != null && collection.size() > 0) {
            for (ConfigBean bean : collection) {
                @SuppressWarnings("unchecked")
                Enumeration<String> propertyNames = (Enumeration<String>) bean.getConfig().getConfigProperties()
                        .propertyNames();

                while (propertyNames.hasMoreElements()) {
                    strList.add(propertyNames.nextElement());
                }
            }
        } else {
            for (Entry<String, ConfigBean> entry : getConfigResources().entrySet()) {
                Configurable config = entry.getValue().getConfig();
                @SuppressWarnings("unchecked")

                Enumeration<String> propertyNames = (Enumeration<String>) config.getConfigProperties()
                        .propertyNames();
                while (propertyNames.hasMoreElements()) {
                    strList.add(propertyNames.nextElement());
                }
            }
        }
        return strList;
    }

    @Override
    public Properties getConfigProperties() {
        Collection<ConfigBean> collection = threadLocal.get();
        // Later beans overwrite earlier ones on equal keys, so with a thread's choice the last
        // chosen file wins, whereas getString takes the first. Values here are raw, with no value
        // filters applied.
        Properties ret = new Properties();
        if (collection != null && collection.size() > 0) {
            for (ConfigBean bean : collection) {
                ret.putAll(bean.getConfig().getConfigProperties());
            }
        } else {
            for (Entry<String, ConfigBean> entry : getConfigResources().entrySet()) {
                Configurable config = entry.getValue().getConfig();
                ret.putAll(config.getConfigProperties());
            }
        }

        return ret;
    }

    @Override
    public boolean existsConfig(String configKey) {
        Collection<ConfigBean> collection = threadLocal.get();
        // True as soon as any searched config has the key; false when none does, including when no
        // resources are loaded.
        if (collection != null && collection.size() > 0) {
            for (ConfigBean bean : collection) {
                if (bean.getConfig().existsConfig(configKey)) {
                    return true;
                }
            }
        } else {
            for (Entry<String, ConfigBean> entry : getConfigResources().entrySet()) {
                Configurable config = entry.getValue().getConfig();
                if (config.existsConfig(configKey)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getString(String configKey) {
        Collection<ConfigBean> collection = threadLocal.get();
        // Returns the value from the first searched config that has the key, filtered with that
        // config as context; null when no config has it.
        if (collection != null && collection.size() > 0) {
            for (ConfigBean bean : collection) {
                Configurable config = bean.getConfig();
                if (config.existsConfig(configKey)) {
                    return filterValue(config, config.getString(configKey));
                }
            }
        } else {
            for (Entry<String, ConfigBean> entry : getConfigResources().entrySet()) {
                Configurable config = entry.getValue().getConfig();
                if (config.existsConfig(configKey)) {
                    return filterValue(config, config.getString(configKey));
                }
            }
        }
        return null;
    }

    @Override
    public <T extends BeanAppliable> T getObject(String configKey, Class<T> targetClass) {
        Collection<ConfigBean> collection = threadLocal.get();
        if (collection != null && collection.size() > 0) {
            for (ConfigBean bean : collection) {
                Configurable config = bean.getConfig();
                if (config.existsConfig(configKey)) {
                    // Objects come straight from the config, without the value filters applied to
                    // getString.
                    return config.getObject(configKey, targetClass);
                }
            }
        } else {
            for (Entry<String, ConfigBean> entry : getConfigResources().entrySet()) {
                Configurable config = entry.getValue().getConfig();
                if (config.existsConfig(configKey)) {
                    return config.getObject(configKey, targetClass);
                }
            }
        }

        return null;
    }

    @Override
    public <T extends BeanAppliable> Collection<T> getObjects(Class<T> targetClass, String... configKeys) {
        // Gathers matches from every searched config instead of stopping at the first.
        ArrayList<T> ret = new ArrayList<T>();
        Collection<ConfigBean> collection = threadLocal.get();
        if (collection != null && collection.size() > 0) {
            for (ConfigBean bean : collection) {
                Configurable config = bean.getConfig();
                ret.addAll(config.getObjects(targetClass, configKeys));
            }
        } else {
            for (Entry<String, ConfigBean> entry : getConfigResources().entrySet()) {
                Configurable config = entry.getValue().getConfig();
                ret.addAll(config.getObjects(targetClass, configKeys));
            }
        }
        return ret;
    }

    public String getEnvspacedir() {
        return envspacedir;
    }

    public String getConfigformatproviders() {
        return configformatproviders;
    }

    /**
     * Returns the live list, which a reload replaces wholesale when the filter setting changes.
     */
    public List<ConfigValueFilter> getValueFilters() {
        return valueFilters;
    }

    public String getConfigvaluefilters() {
        return configvaluefilters;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }
    /**
     * Null until a load has run, and a new instance after each reload.
     */
    @Override
    public Configurable getEnvConfig() {
        return envConfig;
    }
}
