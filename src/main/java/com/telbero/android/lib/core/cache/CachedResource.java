/*
 * Holds one cached resource as plain public fields: the body bytes, its type, encoding, status,
 * headers and the time it stays valid.
 */
package com.telbero.android.lib.core.cache;

/**
 * A cached resource: body, type, status, headers as JSON and its expiry time (ms).
 */
public class CachedResource {
    public String url;
    public String mimeType;
    public String encoding;
    public int statusCode;
    public String statusMessage;
    public String headers;
    public byte[] data;
    public long validTo;

    /**
     * Leaves every field at its default (null or 0) to be set one by one.
     */
    public CachedResource() {
    }

    /**
     * statusMessage is not set here and stays null.
     */
    public CachedResource(String url, String mimeType, String encoding, int statusCode, String headers,
                          byte[] data, long validTo) {
        this.url = url;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
        this.validTo = validTo;
    }
}
