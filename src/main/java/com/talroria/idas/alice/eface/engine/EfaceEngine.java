package com.talroria.idas.alice.eface.engine;

/**
 * 模板引擎，处理器和值映射器由此得到调用它的引擎.
 */
public interface EfaceEngine {
}
