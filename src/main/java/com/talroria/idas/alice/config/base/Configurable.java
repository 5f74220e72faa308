package com.talroria.idas.alice.config.base;

import com.talroria.idas.alice.config.exception.ConfigConvertException;
import com.talroria.idas.alice.config.exception.ConfigNotFoundException;

import java.util.Collection;
import java.util.Properties;

/**
 * 方便程序开发，读取配置，方便使用
 */
public interface Configurable  extends ConfigLoadable {

    /**
     * 配置值是否存在
     * @param configKey 配置键值
     * @return true,存在,false不存在
     */

    boolean existsConfig(String configKey);

    /**
     * 关键值的值如果没有发现，则为null
     *
     * @param configKey 配置键值
     * @return 配置值
     */
    String getString(String configKey);

    /**
     * 主键的值如果没有发现，则为默认值
     *
     * @param key 配置键值
     * @param defaultValue 默认值
     * @return 配置值
     */
    String getString(String key, String defaultValue);

    /**
     * 获取整数值。
     *
     * @param configKey 配置键值,
     * @return 整数
     * @throws ConfigNotFoundException 配置对象没有找到
     * @throws ConfigConvertException 配置值不是整数
     */
    int getInt(String configKey) throws ConfigNotFoundException, ConfigConvertException, ConfigNotFoundException;

    /**
     * 获取整数值，如果未定义，则为defaultValue
     *
     * @param configKey 配置键值
     */
    int getInt(String configKey, int defaultValue);

    /**
     * 读取配置的long的值
     *
     * @param configKey 配置键值
     */
    long getLong(String configKey) throws ConfigNotFoundException, ConfigConvertException;

    /**
     * 读取配置的long的值。如果未定义，则为defaultValue
     *
     * @param configKey 配置键值
     */
    long getLong(String configKey, long defaultValue);

    /**
     * 获取float类型的数值。
     */
    float getFloat(String configKey) throws ConfigNotFoundException, ConfigConvertException;

    /**
     * 获取float类型的数值，如果未定义，则为defaultValue
     *
     * @param configKey 配置键值
     * @param defaultValue 默认值
     * @return 对应的结果
     */
    float getFloat(String configKey, float defaultValue);

    /**
     * 读取double的数值。
     *
     * @param configKey 配置键值
     * @return 配置结果
     */
    double getDouble(String configKey) throws ConfigNotFoundException, ConfigConvertException;

    /**
     * 读取double的数值，如果未定义，则为defaultValue
     *
     * @param configKey 配置数值
     * @param defaultValue 默认值
     * @return 默认结果
     */
    double getDouble(String configKey, double defaultValue);

    /**
     * 读取布尔值。
     *
     * @param configKey 配置键值
     * @return true或false
     */
    boolean getBoolean(String configKey) throws ConfigNotFoundException, ConfigConvertException;

    /**
     * 读取布尔值.如果未定义，则为defaultValue。
     *
     * @param configKey 配置键值
     * @param defaultValue 默认值
     * @return true或false
     */
    boolean getBoolean(String configKey, boolean defaultValue);

    /**
     * 按配置键值的class定义创建对象，并设置其属性。
     *
     * @param configKey 配置键值
     * @return 目标对象实例
     */
    <T> T getObject(String configKey);

    /**
     * 获取配置对象
     * @param configKey 配置键值
     * @param targetClass 目标类
     * @param <T>  泛型类
     * @return 泛型类
     */
    <T extends BeanAppliable> T getObject(String configKey, Class<T> targetClass);

    /**
     * 获取对象列表
     *
     * @param configKeys 配置键值
     * @return 获取的对象列表
     */
    <T> Collection<T> getObjects(String... configKeys);

    /**
     * 获取所有目标类的对象
     * @param configKeys 配置键值
     * @param targetClass 目标类
     * @param <T> 相应的类型
     * @return 配置对象列表
     */
    <T extends BeanAppliable>  Collection<T> getObjects(Class<T> targetClass,String ... configKeys);

    /**
     * 获取所有key值。
     *
     * @return key的集合
     */
    Collection<String> getConfigKeys();

    /**
     * 获取配置的properties
     * @return properties对象
     */
    Properties getConfigProperties();

    /**
     * 获取所在的配置管理器
     *
     * @return 配置管理器
     */
    ConfigMgr getConfigManager();

    /**
     * 设置所在的配置管理器
     *
     * @param configMgr 配置管理器
     */
    void setConfigManager(ConfigMgr configMgr);

    /**
     * 设置资源URL
     *
     * @param resUrl 资源Url
     */
    void setResourceUrl(String resUrl);

    /**
     * 获取资源URL
     * @return 获取URL
     */
    String getResourceUrl();

}
