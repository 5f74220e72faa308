package com.talroria.idas.alice.resource.impl;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp uploader
 *
 */
public class FtpUploader
{
    /**
     * Every call on this instance shares this one client and its connection state.
     */
    private final FTPClient ftpClient = new FTPClient();

    /**
     * public method
     * 
     * @param config ftp config
     * @param remotePath remote path
     * @param fileName file name
     * @param uploadFile upload file
     * @throws IOException 上传文件异常
     */
    public void upload(FtpConfig config, String remotePath,
        String fileName, File uploadFile)
        throws IOException
    {
        try
        {
            if (!connect(config))
            {
                throw new IOException("FTP login failed");
            }
            if (!changeDirectory(remotePath))
            {
                // This is raised when the directory can neither be entered nor created.
                throw new IOException();
            }

            if (!uploadFile(fileName, uploadFile))
            {
                throw new IOException(ftpClient.getReplyString());
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            // The disconnect runs whether the upload succeeded or failed.
            disconnect();
        }
    }
    
    /**
     * public method
     * 
     * @param config
     * @param remotePath
     * @param fileName
     * @param uploadFile
     * @throws IOException
     */
    public void upload(FtpConfig config, String remotePath,
        String fileName, InputStream uploadFile)
        throws IOException 
    {
        try
        {
            if (!connect(config))
            {
                throw new IOException("FTP login failed");
            }
            if (!changeDirectory(remotePath))
            {
                throw new IOException();
            }

            if (!uploadFile(fileName, uploadFile))
            {
                throw new IOException(ftpClient.getReplyString());
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            disconnect();
        }
    }

    /**
     * connect internal
     * @param config config
     * @return true means success
     * @throws IOException
     */
    private boolean connect(FtpConfig config)
        throws IOException
    {
        ftpClient.connect(config.getIp(), config.getPort());

        // Login is only attempted after a positive completion reply to the connect.
        if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
            && ftpClient.login(config.getLoginName(), config.getPassword()))
        {
            // binary transfer mode
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // set passive ftp
            ftpClient.enterLocalPassiveMode();
            
            return true;
        }
        else
        {
            disconnect();
            return false;
        }
    }

    /**
     * disconnect ftp
     * @throws IOException disconnection exception
     */
    private void disconnect()
        throws IOException
    {
        if (ftpClient.isConnected())
        {
            ftpClient.disconnect();
        }
    }
    
    /**
     * change ftp dir
     * 
     * @param path remote dir
     * @return return true means success
     * @throws IOException 
     */
    private boolean changeDirectory(String path)
        throws IOException 
    {
        // The configured "ftpRemotePath" prefix defaults to ".". With a prefix of "/data", the
        // path "img" becomes "/data/img".
        path = ConfigMgrFactory.getConfigMgr().getString("ftpRemotePath", ".") + "/" + path;
        if (existDirectory(path))
        {
            return true;
        }
        // A relative path such as "./img" is created below the login directory.
        return ftpCreateDirectoryTree(ftpClient, path);
    }

    /**
     * judge if the remote directory exist
     * @param path remote directory
     * @return is exsit
     * @throws IOException
     */
    private boolean existDirectory(String path)
        throws IOException
    {
        // On success this call also leaves the client in that directory, which the caller relies
        // on.
        return ftpClient.changeWorkingDirectory(path);
    }

    /**
     * ftp upload file
     * 
     * @param fileName remote file name to save
     * @param uploadFile upload file
     * @throws IOException exception occurs
     */
    private boolean uploadFile(String fileName, InputStream uploadFile)
        throws IOException
    {
        boolean flag = false;
        try
        {
            flag = ftpClient.storeFile(fileName, uploadFile);
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            // The stream is always closed here, including a stream passed in by the caller.
            if (uploadFile != null)
            {
                uploadFile.close();
            }
        }
        return flag;
    }

    private boolean uploadFile(String fileName, File uploadFile)
        throws IOException
    {
        // The overload above closes the stream it opens here.
        return uploadFile(fileName, new FileInputStream(uploadFile));
    }

    /**
     * create a tree directory<br> 
     * ex: /directory1/directory2 <br>
     * is to make directory1 an then directory2 an then set directory2 be working directory
     * 
     * @param client ftp client
     * @param dirTree remote directory tree
     * @return is success
     * @throws IOException IOException
     */
    private static boolean ftpCreateDirectoryTree(FTPClient client, String dirTree)
        throws IOException
    {
    
        // Once one segment is missing, every later segment is created directly without first
        // trying to enter it.
        boolean dirExists = true;
    
        // 绝对路径先切换到根目录
        if (dirTree.startsWith("/"))
        {
            client.changeWorkingDirectory("/");
        }
        String[] directories = dirTree.split("/");
        for (String dir : directories)
        {
            // Empty segments are skipped. For example, "/a//b" splits into "", "a", "", "b", and
            // only "a" and "b" are used.
            if (!dir.isEmpty())
            {
                if (dirExists)
                {
                    dirExists = client.changeWorkingDirectory(dir);
                }
                if (!dirExists)
                {
                    if (!client.makeDirectory(dir))
                    {
                        return false;
                    }
                    if (!client.changeWorkingDirectory(dir))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * just for test
     * 
     * @param args
     * @throws IOException
     */
    public static void main(String[] args)
        throws IOException
    {
        try
        {
            FtpUploader u = new FtpUploader();
            ftpCreateDirectoryTree(u.ftpClient, "/app/mall-res/demo/prew7/a/b/c/d/e");
            u.disconnect();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }
}
