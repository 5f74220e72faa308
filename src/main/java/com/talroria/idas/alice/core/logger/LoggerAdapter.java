/*
 * Contract for obtaining loggers by class or name and for getting or setting a level and a file.
 */
package com.talroria.idas.alice.core.logger;

import java.io.File;

/**
 * Logger适配器
 *
 */
public interface LoggerAdapter {
    Logger getLogger(Class<?> cls);
    Logger getLogger(String cls);
    void setLevel(Level level);
    Level getLevel();
    File getFile();
    void setFile(File file);
}
