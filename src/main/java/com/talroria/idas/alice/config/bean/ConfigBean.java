/*
 * Holds one loaded configuration together with the resource it came from and that resource's
 * last-modified time, so the manager can tell whether the file needs reparsing.
 */
package com.talroria.idas.alice.config.bean;

import com.talroria.idas.alice.config.base.Configurable;

import org.springframework.core.io.Resource;

public class ConfigBean {
    private Resource configResource;
    private Configurable config;
    /**
     * Compared for exact equality with the resource's current timestamp, so any difference, older
     * or newer, triggers a reload.
     */
    private long lastModified;

    public Configurable getConfig() {
        return config;
    }

    public void setConfig(Configurable config) {
        this.config = config;
    }

    public void setConfigResource(Resource configResource) {
        this.configResource = configResource;
    }
    
    public Resource getConfigResource() {
        return configResource;
    }
    
    public void setLastModified(long lastModified){
        this.lastModified = lastModified;
    }
    
    public long getLastModified(){
        return lastModified;
    }
}
