/*
 * Builds one OkHttpClient per instance whose cookies are stored in SharedPreferences so they
 * outlive the process. The pool keeps up to five idle connections for 15 seconds each, and
 * connect, write and read time out after 30 seconds. On Android 4.4 up to, but not including, 5.1
 * it also installs a TLS 1.2 socket factory. The finished client and its cookie jar are public
 * fields for callers to share.
 */
package com.telbero.android.lib.controller.http;

import android.content.Context;
import android.os.Build;

import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;
import okhttp3.TlsVersion;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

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
 * This class creates an {@link OkHttpClient} with the given {@link Context}.
 */
public class HttpClientFactory {
    public static final String logTag = HttpClientFactory.class.getSimpleName();
    public final PersistentCookieJar cookieJar;
    public OkHttpClient client;

    public HttpClientFactory(final Context context) {
        SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(context);
        // SetCookieCache holds cookies in memory, and the persistor writes them to
        // SharedPreferences so they can be loaded again.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), cookiePersistor);
        ConnectionPool connectionPool = new ConnectionPool(5, 15, TimeUnit.SECONDS);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.connectionPool(connectionPool);
        if (cookieJar == null) {
            throw new NullPointerException("cookieJar == null");
        }
        builder.cookieJar(cookieJar);
        client = createClient(builder);
    }

    /**
     * Update the client to force TLS 1.2 on Android from version 4.4 up to, but not including,
     * 5.1.
     */
    private static OkHttpClient createClient(final OkHttpClient.Builder builder) {
        // For example, SDK_INT 19 (KITKAT) or 21 (LOLLIPOP) enters this branch, while 22
        // (LOLLIPOP_MR1) and above, or 18 and below, skip it.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments make the context use the default key managers, trust managers and
                // random source of the installed providers.
                sslContext.init(null, null, null);
                Tls12SocketFactory sslSocketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
                // OkHttp's builder needs a trust manager alongside a custom socket factory. Taking
                // the platform default matches the null trust managers passed to init above.
                X509TrustManager trustManager = Util.platformTrustManager();
                if (trustManager == null) {
                    throw new IllegalStateException("Unable to extract the trust manager on " + Platform.get() + ", sslSocketFactory is " + sslSocketFactory.getClass());
                }

                builder.sslSocketFactory(sslSocketFactory, trustManager);

                // The TLS 1.2 spec is listed first, ahead of COMPATIBLE_TLS and CLEARTEXT; the list keeps this
                // order.
                ConnectionSpec connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();
                List<ConnectionSpec> connectionSpecs = new ArrayList<>();
                connectionSpecs.add(connectionSpec);
                connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
                connectionSpecs.add(ConnectionSpec.CLEARTEXT);
                // CLEARTEXT stays in the list so http URLs keep working, because OkHttp rejects
                // unencrypted requests when no cleartext spec is allowed.
                builder.connectionSpecs(connectionSpecs);
            } catch (Exception e) {
                // Any failure here, including the missing trust manager, is only logged. The
                // client is still built below with whatever settings were applied before the
                // failure.
                Logger.error(logTag, "Error while setting TLS 1.2", e);
            }
        }
        return builder.build();
    }
}
