/*
 * Builds FTP connection settings from CSV configuration rows. apply reads the value stored under
 * the given key in the local configuration, converts one row or a list of rows into FtpConfig
 * objects, and appends them to a list exposed through the getter.
 */
package com.talroria.idas.alice.resource.impl;

import com.talroria.idas.alice.config.base.BeanAppliable;
import com.talroria.idas.alice.config.base.Configurable;
import com.talroria.idas.alice.core.lang.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP配置，从CSV配置行中读取
 */
public class FtpCsvConfig
    implements BeanAppliable, Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private List<FtpConfig> config = new ArrayList<>();

    @Override
    public boolean apply(Configurable globalConfig, Configurable localConfig,
        String configKey)
    {
        // Values that are neither a String[] nor a List are ignored; apply returns true in every
        // case, and repeated calls append to the same list.
        Object o = localConfig.getConfigProperties().get(configKey);
        if (o instanceof String[])
        {
            config.add(toFtpConfig(o));
        }
        else if (o instanceof List)
        {
            List<?> objectList = (List<?>)o;
            for (Object obj : objectList)
            {
                config.add(toFtpConfig(obj));
            }
        }
        return true;
    }

    private FtpConfig toFtpConfig(Object o)
    {
        String[] line = (String[])o;
        // Column 0 is skipped. Columns 1 to 5 are ip, port, login name, password and remote path,
        // so a row needs at least six cells, and a non-numeric port throws NumberFormatException.
        int i = 1;
        FtpConfig ftpConfig = new FtpConfig(Strings.trim(line[i++]),// ip
            Integer.parseInt(Strings.trim(line[i++])),// port
            Strings.trim(line[i++]),// loginName
            Strings.trim(line[i++]),// password
            Strings.trim(line[i++])); // remotePath
        // The remote back path is read from column 6 only when the row has seven or more cells.
        if (line.length > 6)
        {
            ftpConfig.setRemoteBackPath(Strings.trim(line[i++])); // remote_back_path
        }
        return ftpConfig;
    }

    public List<FtpConfig> getConfig()
    {
        return config;
    }

    public void setConfig(List<FtpConfig> config)
    {
        this.config = config;
    }

}
