/*
 * Ends a connection from the main screen: the engine stops, the running flag clears, and a new
 * MainActivity takes the current one's place.
 */
package app.nav;

import android.content.Intent;

import app.engine.VpnEngine;

import com.tooti.ivpn.activity.MainActivity;

/**
 * Stops the VPN and returns to a fresh, disconnected main screen.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void navigate(MainActivity mainActivity) {
        VpnEngine.stop();
        mainActivity.isVpnRunning = false;
        mainActivity.startActivity(new Intent(mainActivity, MainActivity.class));
        // Finishing after starting the new instance leaves the fresh screen in place of this one.
        mainActivity.finish();
    }
}
