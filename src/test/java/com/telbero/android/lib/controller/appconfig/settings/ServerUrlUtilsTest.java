/*
 * Checks how ServerUrlUtils turns a stored server value into the API URL and how it caches the app
 * identifier, both of which it writes into static fields of AppConfig. Because those fields are
 * global, keep copies them before each test and restore puts them back afterwards, so one test's
 * writes never reach the next. Resolution is traced through server words written in any case or
 * padded with spaces, through explicit URLs, and through null and blank input.
 */
package com.telbero.android.lib.controller.appconfig.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbero.android.lib.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that turn the saved server-config values into the API URL and app identifier.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlUtilsTest {

    /**
     * Values of AppConfig's static fields as they were before the test, saved by keep and written
     * back by restore.
     */
    private String apiUrl;
    private String appIdentifier;

    @Before
    public void keep() {
        apiUrl = AppConfig.apiUrl;
        appIdentifier = AppConfig.appIdentifier;
    }

    @After
    public void restore() {
        AppConfig.apiUrl = apiUrl;
        AppConfig.appIdentifier = appIdentifier;
    }

    @Test
    public void serverWordsResolveToTheApiUrlTheRequestStackReads() {
        // Server words match regardless of case, so "LIVE" and "pg" both resolve.
        assertEquals("https://server-a.example/", ServerUrlUtils.resolveServerUrl("LIVE"));
        assertEquals("https://server-b.example/", ServerUrlUtils.resolveServerUrl("pg"));
        // The word is trimmed before use, so " anna " becomes a dev-server host built from "anna".
        assertEquals("http://anna.devserver.example/", ServerUrlUtils.resolveServerUrl(" anna "));
        assertEquals("http://127.0.0.1:8/x/", ServerUrlUtils.resolveServerUrl(" http://127.0.0.1:8/x/"));
        // The resolved URL is also written into AppConfig.apiUrl, which is why keep and restore
        // save that field.
        assertEquals("http://127.0.0.1:8/x/", AppConfig.apiUrl);
        // Nothing saved means the live server; a blank value is kept as it is.
        assertEquals("https://server-a.example/", ServerUrlUtils.resolveServerUrl(null));
        // A blank value is not trimmed to empty here; " " comes back unchanged and is stored as it
        // is.
        assertEquals(" ", ServerUrlUtils.resolveServerUrl(" "));
        assertEquals(" ", AppConfig.apiUrl);
    }

    @Test
    public void onlyARealChangeOfAStoredValueCounts() {
        assertTrue(ServerUrlUtils.isDifferentUrl("live", "pg"));
        // The comparison ignores case, so "Live" and "lIVE" are the same value.
        assertFalse(ServerUrlUtils.isDifferentUrl("Live", "lIVE"));
        // An empty or null value on either side never counts as a change.
        assertFalse(ServerUrlUtils.isDifferentUrl("", "pg"));
        assertFalse(ServerUrlUtils.isDifferentUrl(null, "pg"));
        assertFalse(ServerUrlUtils.isDifferentUrl("pg", null));
    }

    @Test
    public void aBlankAppIdentifierKeepsTheCachedOne() {
        AppConfig.appIdentifier = "built";
        // Blank and null input both return the identifier already in AppConfig, while a non-blank
        // one is stored untrimmed, leading space included.
        assertEquals("built", ServerUrlUtils.cacheAppIdentifier("  "));
        assertEquals("built", ServerUrlUtils.cacheAppIdentifier(null));
        assertEquals(" shop7", ServerUrlUtils.cacheAppIdentifier(" shop7"));
        assertEquals(" shop7", AppConfig.appIdentifier);
    }
}
