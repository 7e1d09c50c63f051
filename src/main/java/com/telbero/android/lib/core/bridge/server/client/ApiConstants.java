package com.telbero.android.lib.core.bridge.server.client;

import okhttp3.MediaType;

/**
 * Header names and the body type of the API exchange.
 */
public final class ApiConstants {

    public static final String HEADER_CODEBASE = "sg-codebase";

    public static final String HEADER_APP_ID = "sg-app-identifier";

    /**
     * Sent with each request and read from each answer.
     */
    public static final String HEADER_DEVICE_ID = "sg-device-id";

    /**
     * The standard HTTP header, unlike the sg- ones.
     */
    public static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * Request bodies are always JSON in UTF-8.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private ApiConstants() {
    }
}
