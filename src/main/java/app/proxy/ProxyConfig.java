/*
 * Captures ProxySelector.getDefault() once at class load; later changes to the default do not show
 * here.
 */
package app.proxy;

import java.net.ProxySelector;

/**
 * Holds the system proxy selector as it was when this class loaded.
 */
public final class ProxyConfig {

    public static final ProxySelector defaultSelector = ProxySelector.getDefault();

    private ProxyConfig() {
    }
}
