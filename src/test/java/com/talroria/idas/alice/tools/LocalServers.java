/*
 * Starts external server processes on loopback ports for tests and tears them down. freePort finds
 * an unused port. start launches a command in a shared, lazily created temporary directory and
 * polls until the port accepts connections. stopAll destroys every launched process, waits for
 * each to exit and deletes the directory, so a later start creates a new one. setConfig overrides
 * one key in the local-services configuration.
 */
package com.talroria.idas.alice.tools;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;

/**
 * 测试用：在回环地址的空闲端口上启动本机服务进程
 */
public class LocalServers {

    private final List<Process> processes = new ArrayList<Process>();

    private File dir;

    public static int freePort() throws IOException {
        // Binding port 0 lets the operating system choose a free port; the socket is closed again
        // on return.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * 把测试配置local-services中的键改为给定值
     */
    public static void setConfig(String key, String value) {
        ConfigMgrFactory.getConfigMgr().getResource("local-services").getConfig().getConfigProperties()
                .setProperty(key, value);
    }

    /**
     * 进程的工作目录，stopAll时删除
     */
    public File dir() throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("local-servers").toFile();
        }
        return dir;
    }

    /**
     * 启动进程并等待端口可连接
     */
    public void start(int port, String... command) throws Exception {
        File dir = dir();
        // Each process's combined output goes to server-<port>.log in the working directory,
        // leaving a log to read when a server fails.
        processes.add(new ProcessBuilder(Arrays.asList(command)).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server-" + port + ".log")).start());
        // Tries up to 100 connections 100 ms apart, about 10 seconds in total, and returns on the
        // first one that succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        // The process remains in the list, so stopAll still destroys it.
        throw new IllegalStateException("server on port " + port + " did not start");
    }

    public void stopAll() throws InterruptedException {
        for (Process process : processes) {
            process.destroy();
            process.waitFor();
        }
        processes.clear();
        // deleteQuietly accepts a null dir, so stopAll also works when nothing was started.
        FileUtils.deleteQuietly(dir);
        dir = null;
    }
}
