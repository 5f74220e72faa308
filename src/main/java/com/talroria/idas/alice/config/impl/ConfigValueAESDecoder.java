/*
 * Value filter that decrypts configuration values marked with an {AES} prefix, using a key read
 * from the manager's environment config; other values pass through unchanged.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.ConfigValueFilter;
import com.talroria.idas.alice.config.base.Configurable;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.security.util.CryptorUtils;

public class ConfigValueAESDecoder implements ConfigValueFilter {

    @Override
    public String filter(Configurable localConfig, String value) {
        if (!Strings.startsWith(value, "{AES}")) {
            return value;
        }
        Configurable envConfig = localConfig.getConfigManager().getEnvConfig();
        String configAESKey = envConfig.getString("CONFIGAESKEY", "<CONFIG_AES_KEY>");
        // substring(5) drops the five-character {AES} prefix, so "{AES}xyz" is decrypted as "xyz".
        return CryptorUtils.decrypt(configAESKey, value.substring(5),
                CryptorUtils.Algrithom.AES);
    }

}
