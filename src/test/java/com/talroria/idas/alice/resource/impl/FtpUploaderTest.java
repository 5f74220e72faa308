/*
 * Starts an embedded Apache FtpServer on a free local port with two users that share one temporary
 * home directory: one has write permission and the other has none. FtpUploader uploads both files
 * and streams into nested remote directories. The test then reads the results straight from the
 * home folder on disk. The read-only user shows that a refused store surfaces as IOException for
 * both upload variants.
 */
package com.talroria.idas.alice.resource.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpUploaderTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static FtpServer server;

    private static File home;

    private static FtpConfig config;

    @BeforeClass
    public static void start() throws Exception {
        // Both users get this folder as their home, so remote paths resolve below it and read can
        // check the results on disk.
        home = tmp.newFolder("home");
        int port;
        // Binding port 0 makes the system pick a free port; the socket is closed again so the FTP
        // listener can bind it.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();

        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("uploader");
        user.setPassword("secret-f");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets this user store files and create directories; the reader below gets
        // no authorities, so the server refuses its stores.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        BaseUser reader = new BaseUser();
        reader.setName("reader");
        reader.setPassword("secret-f");
        reader.setHomeDirectory(home.getAbsolutePath());
        users.save(reader);
        serverFactory.setUserManager(users);
        server = serverFactory.createServer();
        server.start();
        config = new FtpConfig("127.0.0.1", port, "uploader", "secret-f", "unused");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void uploadsFileAndStreamIntoCreatedTree() throws IOException {
        File local = tmp.newFile("a.txt");
        FileUtils.writeStringToFile(local, "file body", StandardCharsets.UTF_8);
        FtpUploader uploader = new FtpUploader();
        // None of the remote directories exist yet, so the uploader has to create each level
        // before storing.
        uploader.upload(config, "img/2024/01", "a.txt", local);
        assertEquals("file body", read("img/2024/01/a.txt"));

        // 目录已存在时直接进入
        uploader.upload(config, "img/2024/01", "b.txt", new ByteArrayInputStream("stream body".getBytes(StandardCharsets.UTF_8)));
        assertEquals("stream body", read("img/2024/01/b.txt"));
        // A second leaf directory under an existing parent means creation starts partway down the
        // path.
        uploader.upload(config, "img/2024/02", "c.txt", new ByteArrayInputStream("other".getBytes(StandardCharsets.UTF_8)));
        assertEquals("other", read("img/2024/02/c.txt"));
    }

    @Test
    public void refusedStoreFailsTheUpload() throws IOException {
        // The directory is created beforehand, so the failure can only come from the refused
        // store, not from creating the directory.
        new File(home, "ro").mkdirs();
        FtpConfig readOnly = new FtpConfig("127.0.0.1", config.getPort(), "reader", "secret-f", "unused");
        File local = tmp.newFile("r.txt");
        try {
            new FtpUploader().upload(readOnly, "ro", "r.txt", local);
            fail("file upload reported success");
        } catch (IOException e) {
            // 无写权限，服务器拒绝保存
        }
        try {
            new FtpUploader().upload(readOnly, "ro", "s.txt", new ByteArrayInputStream(new byte[] { 1 }));
            fail("stream upload reported success");
        } catch (IOException e) {
            // 同上
        }
    }

    /**
     * Reads through the local file system, not over FTP, relative to the shared home folder.
     */
    private static String read(String path) throws IOException {
        return FileUtils.readFileToString(new File(home, path), StandardCharsets.UTF_8);
    }
}
