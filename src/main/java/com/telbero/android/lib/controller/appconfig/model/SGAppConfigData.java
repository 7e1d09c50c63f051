package com.telbero.android.lib.controller.appconfig.model;

import java.util.Map;

/**
 * A server configuration, as entered or read from a QR code (JSON with these field names).
 */
public final class SGAppConfigData {

    public String appIdentifier;
    public String apiUrl;
    public String nsLoggerIp;
    public String expiryDate;
    public String type;
    public String token;
    public String clientSecret;
    public String clientId;
    public String version;
    /**
     * These flags are ints: 1 means yes and 0 means no, as the entry page sets them.
     */
    public int shouldSaveConfigData;
    public int shouldIgnoreCache;
    public int shouldForceForNewBootApp;
    public int nsLoggerPort;
    public Map<String, Object> params;
}
