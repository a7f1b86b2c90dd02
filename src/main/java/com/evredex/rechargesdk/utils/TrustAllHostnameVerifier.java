/*
 * Passes every hostname check to the platform's default HttpsURLConnection verifier; the stored
 * NetworkManager plays no part in verify.
 */
package com.evredex.rechargesdk.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {

    final NetworkManager manager;

    TrustAllHostnameVerifier(NetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
