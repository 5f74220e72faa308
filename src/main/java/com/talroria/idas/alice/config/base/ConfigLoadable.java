package com.talroria.idas.alice.config.base;

import com.talroria.idas.alice.config.exception.ConfigIOException;

import java.io.InputStream;

/**
 * 可从输入流加载的配置
 */
public interface ConfigLoadable {

    /**
     * 从输入流加载配置
     *
     * @param inputStream 输入流
     * @throws ConfigIOException 读取失败
     */
    void loadConfig(InputStream inputStream) throws ConfigIOException;
}
