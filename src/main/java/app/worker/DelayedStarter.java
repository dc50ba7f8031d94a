/*
 * A Runnable whose mode decides both the type of its target and the action. Mode 6 starts the VPN
 * for the main screen's selected server, and every other mode shows the splash interstitial. A
 * target of the wrong type for the mode fails with a ClassCastException.
 */
package app.worker;

import app.engine.VpnEngine;
import app.ui.MainActivityTask;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.activity.MainActivity;
import com.tooti.ivpn.activity.SplashActivity;
import com.tooti.ivpn.util.AdUtils;

/**
 * The target type depends on the mode: MainActivityTask for 6, SplashActivity otherwise. 6 starts
 * the VPN engine for the selected server; 7 shows the splash interstitial.
 */
public final class DelayedStarter implements Runnable {

    public final Object target;

    public final int mode;

    public DelayedStarter(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 6:
                // selectedIndex picks an entry from the stored server list, and an index past its
                // end throws.
                MainActivity mainActivity = ((MainActivityTask) this.target).activity;
                // The engine's state text becomes lastMessage, which MainActivityTask 1 judges.
                VpnEngine.start(mainActivity, MyApplication.loadStringList().get(mainActivity.selectedIndex),
                        state -> mainActivity.lastMessage = state);
                return;
            default:
                // Any mode other than 6, not only 7, ends up here.
                AdUtils.showSplashAd((SplashActivity) this.target);
                return;
        }
    }
}
