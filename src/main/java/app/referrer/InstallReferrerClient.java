/*
 * Shared state of one install referrer connection, written by the service connection and by the
 * result callback.
 */
package app.referrer;

import android.content.Context;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * The install referrer client's state: 0 new, 1 connecting, 2 connected, 3 closed.
 */
public final class InstallReferrerClient {

    public final Context context;

    public int state;

    public IGetInstallReferrerService service;

    public InstallReferrerServiceConnection connection;

    public InstallReferrerClient(Context context) {
        // Keeps the application context, so the client holds no reference to the activity that was
        // passed in.
        this.context = context.getApplicationContext();
    }
}
