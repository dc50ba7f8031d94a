/*
 * Runs a countdown with two uses, chosen by the constructor. The splash constructor ticks every
 * 300 ms, fills the progress bar with the percent of the deadline that has passed since the
 * activity's start time, and on finish goes to the main screen unless an interstitial ad is
 * showing. The main-task constructor runs for 120 seconds with 5-second ticks and watches for a
 * connection message.
 */
package app.ui;

import android.os.CountDownTimer;

import app.crypto.StringDecryptor;

import com.tooti.ivpn.activity.MainActivity;
import com.tooti.ivpn.activity.SplashActivity;
import com.tooti.ivpn.util.AdUtils;

public final class SplashCountDown extends CountDownTimer {

    public final Object target;

    public final int mode;

    public SplashCountDown(SplashActivity splashActivity, long millisInFuture) {
        super(millisInFuture, 300L);
        this.mode = 1;
        this.target = splashActivity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                return;
            default:
                if (!AdUtils.mInterstitialAdIsShowing) {
                    ((SplashActivity) this.target).goToMain();
                    return;
                }
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = ((MainActivityTask) this.target).activity;
                // The first tick comes right after start with about 120000 ms left, so this check
                // can pass no sooner than the second tick, about 5 seconds in. Then any
                // lastMessage other than one fixed value cancels the watch and runs mode 1; if the
                // message never changes, the timer ends with no action.
                if (millisUntilFinished <= 115000 && !mainActivity.lastMessage.equals(StringDecryptor.decrypt(-17991984634441L))) {
                    mainActivity.connectionWatch.cancel();
                    mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 1));
                    return;
                }
                return;
            default:
                long currentTimeMillis = System.currentTimeMillis();
                SplashActivity splashActivity = (SplashActivity) this.target;
                // Example: 1500 ms since start with a deadline of 3000 gives 50; multiplying by
                // 100 before dividing keeps whole-percent precision in integer math.
                int percent = (int) ((currentTimeMillis - splashActivity.startTime) * 100L / splashActivity.deadline);
                // Ticks after the deadline would give more than 100, so the value is capped.
                if (percent > 100) {
                    percent = 100;
                }
                splashActivity.progressBar.setProgress(percent);
                return;
        }
    }

    public SplashCountDown(MainActivityTask mainActivityTask) {
        super(120000L, 5000L);
        this.mode = 0;
        this.target = mainActivityTask;
    }
}
