package com.talroria.idas.alice.config.base;

import com.talroria.idas.alice.config.bean.ConfigBean;

import java.io.InputStream;
import java.util.Collection;

/**
 * 配置管理器
 */
public interface ConfigMgr extends Configurable{

    /**
     * 获取资源列表
     * @param resourceKeys 资源列表
     * @return 配置列表
     */
    Collection<ConfigBean> getResources(String ... resourceKeys);

    /**
     * 获取单个资源
     * @param resKey 资源键值
     * @return 配置信息
     */
    ConfigBean getResource(String resKey);

    /**
     * 使用资源
     * @param resourceKeys 资源列表
     * @return 配置信息列表
     */
    Collection<ConfigBean> useResources(String ... resourceKeys);

    /**
     * 使用单个资源
     *
     * @param resKey 资源键值
     * @return 配置信息
     */
    ConfigBean useResource(String resKey);

    /**
     * 从输入流按指定的配置实现类加载配置
     * @param inputStream 输入流
     * @param implClazz 配置实现类
     * @param <T> 配置类型
     * @return 获取配置
     */
    <T extends Configurable> Configurable loadConfig(InputStream inputStream, Class<T> implClazz);

    /**
     * 清除所有资源
     */
    void clearResources();

    /**
     * 获取环境空间
     * @return 环境空间
     */
    Configurable getEnvConfig();
}
