/*
 * Holds FTP connection settings: host, port, login, remote path and an optional backup path. Every
 * field except the backup path is fixed by the constructor and has only a getter. The backup path
 * is the one field with a setter.
 */
package com.talroria.idas.alice.resource.impl;

import java.io.Serializable;

/**
 * FTP连接配置
 */
public class FtpConfig
    implements Serializable
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private String ip;

    /**
     * Stored as a plain int, so the constructor accepts any value without range checking.
     */
    private int port;

    private String loginName;

    private String password;

    private String remotePath;

    /**
     * Not set by the constructor, so it stays null until setRemoteBackPath is called.
     */
    private String remoteBackPath;

    public FtpConfig(String ip, int port, String loginName, String password,
        String remotePath)
    {
        this.ip = ip;
        this.port = port;
        this.loginName = loginName;
        this.password = password;
        this.remotePath = remotePath;
    }

    public String getIp()
    {
        return ip;
    }

    public int getPort()
    {
        return port;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getRemotePath()
    {
        return remotePath;
    }

    public String getRemoteBackPath()
    {
        return remoteBackPath;
    }

    public void setRemoteBackPath(String remoteBackPath)
    {
        this.remoteBackPath = remoteBackPath;
    }
}
