package com.talroria.idas.alice.config.base;

/**
 * 可由配置填充的对象
 */
public interface BeanAppliable {

    /**
     * 按配置键值填充对象
     *
     * @param global 配置管理器
     * @param local 配置键值所在的配置
     * @param key 配置键值
     * @return 配置无效时为false
     */
    boolean apply(Configurable global, Configurable local, String key);
}
