/*
 * Runs one step of the main activity's connection flow, chosen by mode. Mode 0 starts a helper
 * thread and a 120-second watch timer, and the timer later runs mode 1. Mode 1 either marks the
 * VPN as connected and starts mode 2, or moves on to the next server or gives up. Mode 2 updates
 * the subtitle once a second with a countdown or an elapsed time and reposts itself on the
 * activity's handler; any other mode shows loading while a restart is in progress. The steps share
 * state through activity fields such as lastMessage, isRestarting, isVpnRunning and selectedIndex.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.crypto.StringDecryptor;
import app.nav.ActivityNavigator;
import app.worker.DelayedStarter;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.R;
import com.tooti.ivpn.activity.MainActivity;

import java.util.Locale;

import org.json.JSONException;

public final class MainActivityTask implements Runnable {

    public final int mode;

    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                new Thread(new DelayedStarter(this, 6)).start();
                // The timer is stored on the activity so that its own tick can cancel it when it
                // hands over to mode 1.
                mainActivity.connectionWatch = new SplashCountDown(this);
                mainActivity.connectionWatch.start();
                return;
            case 1:
                // An empty lastMessage, or one equal to either of two fixed values, counts as a
                // failed connection and falls through to the retry logic below; any other message
                // counts as connected.
                if (!mainActivity.lastMessage.equals(StringDecryptor.decrypt(-20337036778057L)) && !mainActivity.lastMessage.isEmpty()) {
                    if (!mainActivity.lastMessage.equals(StringDecryptor.decrypt(-20358511614537L))) {
                        mainActivity.loadingDialog.dismiss();
                        mainActivity.isVpnRunning = true;
                        mainActivity.isRestarting = false;
                        mainActivity.statusText.setText(MyApplication.getLocalizedString(R.string.protected_status));
                        mainActivity.statusText.setTextColor(mainActivity.getResources().getColor(R.color.colorGreen));
                        mainActivity.connectButton.setVisibility(View.INVISIBLE);
                        mainActivity.disconnectButton.setVisibility(View.VISIBLE);
                        // Stores the connect time as a decimal string of milliseconds.
                        MyApplication.putString(StringDecryptor.decrypt(-10497266702921L), String.valueOf(System.currentTimeMillis()));
                        mainActivity.isResumed = false;
                        try {
                            // The rating prompt is considered only when a config value is nonzero
                            // and a saved flag is false. A stored count, read with default 1, is
                            // compared with a config threshold: at or above it the count is set
                            // back to 1 and the rating dialog shows, and below it a stored value
                            // is increased by one.
                            if (MyApplication.getConfig().getInt(StringDecryptor.decrypt(-10544511343177L)) != 0 && !MyApplication.getBoolean(StringDecryptor.decrypt(-10604640885321L), false)) {
                                int count = MyApplication.getInt(1, StringDecryptor.decrypt(-10630410689097L));
                                if (count >= MyApplication.getConfig().getInt(StringDecryptor.decrypt(-10712015067721L))) {
                                    MyApplication.putInt(1, StringDecryptor.decrypt(-10772144609865L));
                                    mainActivity.showRatingDialog(mainActivity);
                                } else {
                                    MyApplication.putInt(MyApplication.getInt(1, StringDecryptor.decrypt(-10935353367113L)) + 1, StringDecryptor.decrypt(-10853748988489L));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Starts the mode 2 display loop as a new task, which keeps reposting
                        // itself while isVpnRunning holds.
                        mainActivity.handler.post(new MainActivityTask(mainActivity, 2));
                        return;
                    }
                }
                try {
                    // The index is compared with a config count minus one. With a count of 5, a
                    // failure at index 3 moves on to index 4, and a failure at index 4 gives up.
                    if (mainActivity.selectedIndex >= MyApplication.getConfig().getInt(StringDecryptor.decrypt(-20371396516425L)) - 1) {
                        mainActivity.loadingDialog.dismiss();
                        Toast.makeText(mainActivity, StringDecryptor.decrypt(-20422936123977L), Toast.LENGTH_LONG).show();
                        mainActivity.isPendingStart = false;
                        ActivityNavigator.navigate(mainActivity);
                        mainActivity.isRestarting = false;
                        return;
                    }
                    // The next server is tried only while a restart is in progress; otherwise a
                    // failure changes nothing here.
                    if (mainActivity.isRestarting) {
                        mainActivity.selectedIndex++;
                        mainActivity.connectSelectedServer();
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                if (mainActivity.isVpnRunning) {
                    try {
                        // A nonzero config value selects a countdown toward a config limit, and
                        // zero selects a plain elapsed timer.
                        if (MyApplication.getConfig().getInt(StringDecryptor.decrypt(-18013459470921L)) != 0) {
                            long currentTimeMillis = System.currentTimeMillis();
                            String savedTime = MyApplication.getDecodedPref(StringDecryptor.decrypt(-18103653784137L), StringDecryptor.decrypt(-18150898424393L));
                            // The result is seconds. Non-numeric stored text throws
                            // NumberFormatException, which the JSONException catch does not handle.
                            int elapsedSeconds = (int) ((currentTimeMillis - Long.parseLong(savedTime)) / 1000);
                            // Once the elapsed seconds reach the limit, the loop ends by returning
                            // without reposting, and a notification is posted.
                            if (elapsedSeconds >= MyApplication.getConfig().getInt(StringDecryptor.decrypt(-18159488358985L))) {
                                ActivityNavigator.navigate(mainActivity);
                                new NotificationTask().execute();
                                return;
                            }
                            // Example: a limit of 3600 and 125 elapsed seconds leaves 3475, which
                            // shows as 0 hours, 57 minutes and 55 seconds.
                            int remainingSeconds = MyApplication.getConfig().getInt(StringDecryptor.decrypt(-18249682672201L)) - elapsedSeconds;
                            int hours = remainingSeconds / 3600;
                            int minutes = (remainingSeconds % 3600) / 60;
                            int seconds = remainingSeconds % 60;
                            String remaining = String.format(Locale.getDefault(), StringDecryptor.decrypt(-18339876985417L), hours, minutes, seconds);
                            mainActivity.subtitleText.setText(remaining);
                            // Reposting this same task drives the loop, which ends only when
                            // isVpnRunning is false or the limit is reached.
                            mainActivity.handler.postDelayed(this, 1000L);
                            return;
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        String savedTime = MyApplication.getDecodedPref(StringDecryptor.decrypt(-18404301494857L), StringDecryptor.decrypt(-18451546135113L));
                        int elapsedSeconds = (int) ((currentTimeMillis - Long.parseLong(savedTime)) / 1000);
                        // Example: 3725 elapsed seconds split into 1 hour, 2 minutes and 5
                        // seconds.
                        int hours = elapsedSeconds / 3600;
                        int minutes = (elapsedSeconds % 3600) / 60;
                        int seconds = elapsedSeconds % 60;
                        String elapsed = String.format(Locale.getDefault(), StringDecryptor.decrypt(-18460136069705L), hours, minutes, seconds);
                        mainActivity.subtitleText.setText(elapsed);
                        mainActivity.handler.postDelayed(this, 1000L);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                // Shows the loading dialog only while a restart is in progress.
                if (mainActivity.isRestarting) {
                    mainActivity.showLoading();
                    return;
                }
                return;
        }
    }
}
