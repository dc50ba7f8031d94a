/*
 * Runs work chosen by mode; only mode 1 acts, initialising MobileAds with the application context.
 */
package app.worker;

import com.google.android.gms.ads.MobileAds;
import com.tooti.ivpn.MyApplication;

/**
 * Background step picked by mode. Mode 1 initialises the ads SDK off the main thread.
 */
public final class AdsInitializer implements Runnable {

    public final int mode;

    public AdsInitializer(int mode) {
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 1:
                MobileAds.initialize(MyApplication.appContext);
                return;
            // Every other mode returns without doing anything.
            default:
                return;
        }
    }
}
