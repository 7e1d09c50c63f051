package com.telbero.android.lib.controller.http;

import android.content.Context;
import android.os.Build;

import c.a.c_2;
import c.a.g.e;
import c.ab;
import c.i;
import c.j;
import c.t;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.network.Tls12SocketFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * This class creates an {@link t} with the given {@link Context}.
 */
public class HttpClientFactory {
    public static final String logTag = HttpClientFactory.class.getSimpleName();
    public final PersistentCookieJar cookieJar;
    public t client;

    /**
     * Cookies are stored through SharedPreferences, so they outlive the process.
     */
    public HttpClientFactory(final Context context) {
        SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(context);
        cookieJar = new PersistentCookieJar(new SetCookieCache(), cookiePersistor);
        i connectionPool = new i(5, 15, TimeUnit.SECONDS);
        t.a_2 builder = new t.a_2();
        // All three builder timeouts are set to 30 seconds.
        builder.w
                = t.a_2.a("timeout", 30L, TimeUnit.SECONDS);
        builder.y
                = t.a_2.a("timeout", 30L, TimeUnit.SECONDS);
        builder.x
                = t.a_2.a("timeout", 30L, TimeUnit.SECONDS);
        builder.r = connectionPool;
        if (cookieJar == null) {
            throw new NullPointerException("cookieJar == null");
        }
        builder.h = cookieJar;
        client = createClient(builder);
    }

    /**
     * Update the client to force TLS 1.2 on Android from version 4.4 up to, but not including,
     * 5.1.
     */
    private static t createClient(final t.a_2 builder) {
        // Covers API 19, 20 and 21 only; KITKAT is 19, and LOLLIPOP_MR1 (22) is excluded.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments make init use the default key managers, trust managers and random
                // source.
                sslContext.init(null, null, null);
                Tls12SocketFactory sslSocketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
                e platform = e.b();
                X509TrustManager trustManager = platform.a(sslSocketFactory);
                // A null trust manager throws into the catch below, so the client is built from
                // the builder as configured so far.
                if (trustManager == null) {
                    throw new IllegalStateException("Unable to extract the trust manager on " + e.b() + ", sslSocketFactory is " + sslSocketFactory.getClass());
                }

                builder.l_2 = sslSocketFactory;
                builder.m = e.b().a(trustManager);

                // The TLS 1.2 spec is listed first, ahead of j.b and j.c_4; the list keeps this
                // order.
                j connectionSpec = new j.a_2(j.a)
                    .a(ab.TLS_1_2)
                    .a();
                List<j> connectionSpecs = new ArrayList<>();
                connectionSpecs.add(connectionSpec);
                connectionSpecs.add(j.b);
                connectionSpecs.add(j.c_4);
                builder.d = c_2.a(connectionSpecs);
            } catch (Exception e) {
                Logger.error(logTag, "Error while setting TLS 1.2", e);
            }
        }
        return new t(builder);
    }
}
