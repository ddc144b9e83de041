/*
 * Process-wide holder for server settings. A subclass supplied through setInstance reports the
 * server mode, the region and the web, secure web and platform URLs, and can reload them.
 * getInstance throws BridgeException until an instance has been set.
 */
package com.ralnevan.android;

import com.ralnevan.android.error.BridgeException;

public abstract class ServerConfig {

    private static ServerConfig instance = null;

    public static ServerConfig getInstance() throws BridgeException {
        if (instance == null) {
            throw new BridgeException("ServerConfig is not initialized yet.");
        }
        return instance;
    }

    public static void setInstance(ServerConfig instance) {
        ServerConfig.instance = instance;
    }

    public abstract ServerMode getServerMode();

    public abstract String getWebHost();

    public abstract String getSslWebUrl();

    public abstract String getWebUrl();

    public abstract String getPlatformUrl();

    public abstract Region getRegion();

    public abstract void reload();

}
