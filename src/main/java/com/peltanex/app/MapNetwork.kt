/*
 * Configures the map renderer's network access toward a single home server and offers a probe for
 * that server's tile file. install builds one OkHttp client whose TLS trusts the platform CAs plus
 * an optional home CA, turns off redirects, and rejects any request not using https to the home
 * host and port. It then hands that client to MapLibre and keeps it in shared object state.
 * haveTiles reuses the stored client, so it reports false until install has run.
 */
package com.peltanex.app

import android.content.Context

import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

import org.maplibre.android.MapLibre
import org.maplibre.android.module.http.HttpRequestUtil
import org.maplibre.android.offline.OfflineManager

/**
 * Points the map renderer's HTTP at the home server with a client that trusts
 * the home CA, and sets offline's ambient cache size to zero.
 */
object MapNetwork { // process-wide: OfflineManager and the OkHttp override
    /**
     * Set by install and read by haveTiles; null until the first install.
     */
    private var client: OkHttpClient? = null
    private var installedFor: String? = null

    fun install(context: Context, home: String, homeCaDer: ByteArray?) {
        MapLibre.getInstance(context.applicationContext)
        // A repeat call for the same home skips the rebuild, though the MapLibre initialisation
        // above still runs on every call.
        if (installedFor == home) return
        // No ambient cache at all.
        OfflineManager.getInstance(context.applicationContext).setMaximumAmbientCacheSize(0, null)
        val trust = trustManager(homeCaDer)
        val sslContext = SSLContext.getInstance("TLS").apply {
            init(null, arrayOf<TrustManager>(trust), null)
        }
        val origin = home.toHttpUrl()
        val okhttp = OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, trust)
            .followRedirects(false)
            .followSslRedirects(false)
            // Only https requests to the home server's host and port get through.
            .addNetworkInterceptor { chain ->
                val url = chain.request().url
                if (url.scheme != "https" || url.host != origin.host ||
                    url.port != origin.port) {
                    throw IOException("the map reads only from the home server")
                }
                chain.proceed(chain.request())
            }
            .build()
        HttpRequestUtil.setOkHttpClient(okhttp)
        client = okhttp
        installedFor = home
    }

    // The platform's trust, widened by the homeserver's own CA — nothing else.
    private fun trustManager(homeCaDer: ByteArray?): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the platform's default trusted CAs.
        factory.init(null as KeyStore?)
        val platform = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        if (homeCaDer == null) return platform
        val ca = CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(homeCaDer)) as X509Certificate
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null)
        keyStore.setCertificateEntry("home", ca)
        val pinned = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        pinned.init(keyStore)
        val pin = pinned.trustManagers.filterIsInstance<X509TrustManager>().first()
        return object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
                platform.checkClientTrusted(chain, authType)
            // The home CA is tried first; if it rejects the chain, the platform check decides, and
            // its exception reaches the caller.
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                try {
                    pin.checkServerTrusted(chain, authType)
                } catch (e: CertificateException) {
                    platform.checkServerTrusted(chain, authType)
                }
            }
            override fun getAcceptedIssuers() =
                platform.acceptedIssuers + pin.acceptedIssuers
        }
    }

    /** Whether the home server answers for its tile file at all (same trust). */
    fun haveTiles(home: String): Boolean {
        return try {
            val request = okhttp3.Request.Builder()
                .url("$home/map/tiles.pmtiles")
                .head()
                .build()
            // Without a prior install there is no client, and the answer is false.
            val response = client?.newCall(request)?.execute() ?: return false
            response.use { it.isSuccessful }
        } catch (e: IOException) {
            // Includes the interceptor's rejection when home differs from the installed origin.
            false
        }
    }
}
