/*
 * Sets process-wide defaults for HttpsURLConnection: a hostname verifier and an SSL socket factory
 * whose trust manager is this class. The trust manager does no checking of its own and passes each
 * chain check to the platform's default X509TrustManager, which it finds on first use and caches
 * per instance. The static trustManagers array is built once and reused by later calls. Each call
 * wraps whatever verifier is the default at that moment, so a second call wraps the wrapper from
 * the first.
 */
package com.valvolin.common.network.utils;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTrustManager implements X509TrustManager {

    private static TrustManager[] trustManagers;
    private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[] {};

    private X509TrustManager defaultTrustManager;

    public static void allowAllSSL() {
        // Host names are still checked by the previously installed verifier
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return defaultVerifier.verify(hostname, session);
            }

        });

        // Built only on the first call; later calls reuse the same HttpsTrustManager instance and
        // its cached delegate.
        if (trustManagers == null) {
            trustManagers = new TrustManager[] {new HttpsTrustManager()};
        }

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered. If either exception
            // below is thrown, the previous default socket factory stays in place.
            context.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context
                    .getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyManagementException e) {
        }
    }

    // Platform trust manager that does the actual certificate validation
    private X509TrustManager getDefaultTrustManager() throws CertificateException {
        // Resolved lazily on the first check; a null KeyStore makes the factory use the platform's
        // default trust store. The first X509TrustManager returned is used.
        if (defaultTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapped so callers see the CertificateException that the check methods are
                // declared to throw.
                throw new CertificateException(e);
            }
            if (defaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager");
            }
        }
        return defaultTrustManager;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The same shared empty array is returned to every caller.
        return _AcceptedIssuers;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        getDefaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any CertificateException from the delegate propagates, which rejects the server chain.
        getDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    @SuppressWarnings("unused")
    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    @SuppressWarnings("unused")
    public boolean isServerTrusted(X509Certificate[] cert) {
        return true;
    }

}
