// Stands in for MapLibre Android's HttpRequestUtil, the HTTP hook of a renderer built on an
// Android-only native library. It keeps the client that the map's requests would go through.
package org.maplibre.android.module.http;

import okhttp3.OkHttpClient;

/** Where the map's HTTP requests are sent from. */
public final class HttpRequestUtil {
    private static OkHttpClient client;

    private HttpRequestUtil() {
    }

    public static synchronized void setOkHttpClient(OkHttpClient client) {
        HttpRequestUtil.client = client;
    }

    /** The client last set, or null. */
    public static synchronized OkHttpClient getOkHttpClient() {
        return client;
    }
}
