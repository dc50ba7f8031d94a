/*
 * Host check for TLS connections, decided against one fixed text given at construction; verify is
 * the only decision point.
 */
package app.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts only a host that the pinned config address holds.
 */
public final class PinnedHostnameVerifier implements HostnameVerifier {

    public final String pinned;

    public PinnedHostnameVerifier(String pinned) {
        this.pinned = pinned;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String host, SSLSession sslSession) {
        // A null host fails at once; otherwise the host passes when it occurs anywhere within
        // pinned as a substring.
        return host != null && this.pinned.contains(host);
    }
}
