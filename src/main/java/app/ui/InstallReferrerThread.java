/*
 * Sets up a connection to the store's install referrer service on a background thread, and stores
 * the new client on the splash activity before anything else. The run first checks the client's
 * state: a connected client with a live service and connection reports code 0 at once, while the
 * connecting and closed states report 3. Otherwise it resolves the store's referrer service,
 * checks the store's package name and version, and binds to it. Every failure path sets the client
 * state to 0 and reports a result code through the callback, while a successful bind leaves the
 * report to the service connection.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import app.listener.ReferrerResultCallback;
import app.log.Logger;
import app.referrer.InstallReferrerClient;
import app.referrer.InstallReferrerServiceConnection;

import com.tooti.ivpn.activity.SplashActivity;

import java.util.List;

public final class InstallReferrerThread extends Thread {

    public final SplashActivity activity;

    public InstallReferrerThread(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        InstallReferrerClient client = new InstallReferrerClient(this.activity);
        // The client is stored on the activity before setup starts, so the activity can reach it
        // while binding is still in progress.
        this.activity.referrerClient = client;
        ReferrerResultCallback callback = new ReferrerResultCallback(this);
        // Client state: 1 connecting, 2 connected, 3 closed
        int state = client.state;
        // All three conditions must hold for the quick success report; a state of 2 with a null
        // service or connection matches none of the checks here and falls through to a fresh
        // setup.
        if (state == 2 && client.service != null && client.connection != null) {
            Logger.logVerbose("Service connection is valid. No need to re-initialize.");
            callback.onSetupFinished(0);
            return;
        }
        if (state == 1) {
            Logger.logWarn("Client is already in the process of connecting to the service.");
            // The connecting and closed cases both report code 3 and leave the client state as it
            // was.
            callback.onSetupFinished(3);
            return;
        }
        if (state == 3) {
            Logger.logWarn("Client was already closed and can't be reused. Please create another instance.");
            callback.onSetupFinished(3);
            return;
        }
        Logger.logVerbose("Starting install referrer service setup.");
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        // The explicit component ties the intent to the store's own referrer service, not to any
        // other app that might handle the same action.
        intent.setComponent(new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        Context context = client.context;
        // Flags 0 adds no extra match filters; a null or empty list means the service is absent
        // and leads to the code 2 report at the end.
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        if (list != null && !list.isEmpty()) {
            // Only the first matching service is inspected.
            ServiceInfo serviceInfo = list.get(0).serviceInfo;
            if (serviceInfo != null) {
                String packageName = serviceInfo.packageName;
                String name = serviceInfo.name;
                // The labeled block lets both the low version and the missing package case jump
                // past binding to the shared code 2 report below.
                compatible: {
                    if ("com.android.vending".equals(packageName) && name != null) {
                        PackageManager packageManager = context.getPackageManager();
                        try {
                            // Below version code 80837300, or when the package is not found, the store
                            // counts as incompatible.
                            if (packageManager.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode < 80837300) {
                                break compatible;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            break compatible;
                        }
                        Intent serviceIntent = new Intent(intent);
                        // The connection is saved on the client before binding and holds the
                        // callback, so it can report the setup result once the service connects.
                        InstallReferrerServiceConnection connection = client.connection = new InstallReferrerServiceConnection(client, callback);
                        boolean bound;
                        try {
                            // A successful bind returns here without a callback, because setup
                            // finishes through the connection.
                            bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
                        } catch (SecurityException e) {
                            Logger.logWarn("No permission to connect to service.");
                            // State 0 matches none of the early checks above; code 4 marks a
                            // permission failure.
                            client.state = 0;
                            callback.onSetupFinished(4);
                            return;
                        }
                        if (bound) {
                            Logger.logVerbose("Service was bonded successfully.");
                            return;
                        }
                        Logger.logWarn("Connection to service is blocked.");
                        client.state = 0;
                        // A false result from bindService reports code 1, which is kept apart from
                        // the code 4 that a SecurityException reports.
                        callback.onSetupFinished(1);
                        return;
                    }
                }
                // Reached when the package is not the store, the service name is null, the version
                // is too low or the package lookup fails.
                Logger.logWarn("Play Store missing or incompatible. Version 8.3.73 or later required.");
                client.state = 0;
                callback.onSetupFinished(2);
                return;
            }
        }
        // Reached when the query finds nothing or the first match has no service info; this
        // reports the same code 2 as an incompatible store.
        client.state = 0;
        Logger.logVerbose("Install Referrer service unavailable on device.");
        callback.onSetupFinished(2);
    }
}
