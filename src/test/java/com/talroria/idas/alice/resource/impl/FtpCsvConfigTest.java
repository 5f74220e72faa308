/*
 * Reads FtpCsvConfig objects from the config manager under several keys and checks that each CSV
 * row becomes an FtpConfig with its address, port, login, remote path and optional backup path. A
 * row without a backup path leaves it null.
 */
package com.talroria.idas.alice.resource.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;

import java.util.List;

import org.junit.Test;

public class FtpCsvConfigTest {

    private static List<FtpConfig> rows(String key) {
        // The config manager converts the entry under key into an FtpCsvConfig, and getConfig
        // gives its parsed rows.
        return ConfigMgrFactory.getConfigMgr().getObject(key, FtpCsvConfig.class).getConfig();
    }

    @Test
    public void readsOneRow() {
        List<FtpConfig> rows = rows("ftpOne");
        assertEquals(1, rows.size());
        FtpConfig row = rows.get(0);
        assertEquals("127.0.0.1", row.getIp());
        assertEquals(2121, row.getPort());
        assertEquals("user1", row.getLoginName());
        assertEquals("pw1", row.getPassword());
        assertEquals("/img", row.getRemotePath());
        assertNull(row.getRemoteBackPath());
    }

    @Test
    public void readsSeveralRowsAndBackPath() {
        List<FtpConfig> rows = rows("ftpMany");
        assertEquals(2, rows.size());
        assertEquals("/a", rows.get(0).getRemotePath());
        assertEquals(2122, rows.get(1).getPort());
        assertEquals("user2", rows.get(1).getLoginName());
        // Only the ftpBack entry has a backup path filled in.
        assertEquals("/img-bak", rows("ftpBack").get(0).getRemoteBackPath());
    }
}
