package com.talroria.idas.alice.config.base;

/**
 * 可由配置填充的对象
 */
public interface BeanAppliable {

    /**
     * 按配置键值填充对象
     *
     * @param globalConfig 配置管理器
     * @param localConfig 配置键值所在的配置
     * @param configKey 配置键值
     * @return 是否填充成功
     */
    boolean apply(Configurable globalConfig, Configurable localConfig, String configKey);
}
