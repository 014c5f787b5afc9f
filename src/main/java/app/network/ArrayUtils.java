/*
 * Supplies the platform's default socket factory and hostname verifier for the network requests.
 */
package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS settings handed to the requests of RequestConfigurer: the platform's own socket factory and
 * hostname verifier, so certificates and host names are checked as usual.
 */
final class ArrayUtils {
    /**
     * Captured once when the class loads; a default verifier set on HttpsURLConnection later is
     * not picked up here.
     */
    static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private ArrayUtils() {
    }

    /**
     * Reads the current default factory on every call.
     */
    static SSLSocketFactory getSSLSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
