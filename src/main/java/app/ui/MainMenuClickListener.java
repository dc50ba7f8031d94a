/*
 * Handles clicks for the main activity's menu and buttons, with the action picked by mode. Modes 0
 * to 3 and mode 5 build intents or open URLs from values in the remote config and log any failure.
 * Mode 4 opens the start-side drawer. Mode 6 starts the connect flow, either asking for VPN
 * permission through the activity's launcher or showing an interstitial ad; any other mode marks
 * the activity to exit and navigates away.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.crypto.StringDecryptor;
import app.nav.ActivityNavigator;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.activity.MainActivity;
import com.tooti.ivpn.util.AdUtils;

import org.json.JSONException;

public final class MainMenuClickListener implements View.OnClickListener {

    public final int mode;

    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                try {
                    Intent intent = new Intent(StringDecryptor.decrypt(-20010619263561L));
                    intent.setType(StringDecryptor.decrypt(-20126583380553L));
                    // A missing config key throws JSONException, which the broad catch logs, and
                    // no chooser is shown.
                    intent.putExtra(StringDecryptor.decrypt(-20173828020809L), MyApplication.getConfig().getString(StringDecryptor.decrypt(-20285497170505L)));
                    this.activity.startActivity(Intent.createChooser(intent, StringDecryptor.decrypt(-20311266974281L)));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                this.activity.showRatingDialog(this.activity);
                return;
            case 2:
                try {
                    Intent intent = new Intent(StringDecryptor.decrypt(-20594734815817L));
                    // The URI is a fixed prefix joined directly to a config value.
                    intent.setData(Uri.parse(StringDecryptor.decrypt(-20719288867401L) + MyApplication.getConfig().getString(StringDecryptor.decrypt(-20757943573065L))));
                    this.activity.startActivity(Intent.createChooser(intent, StringDecryptor.decrypt(-20783713376841L)));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                try {
                    MyApplication.openUrl(this.activity, MyApplication.getConfig().getString(StringDecryptor.decrypt(-19976259525193L)));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                DrawerLayout drawerLayout = this.activity.drawerLayout;
                // If no drawer sits on the start side, the click throws.
                View drawerView = drawerLayout.findDrawerWithGravity(Gravity.START);
                if (drawerView != null) {
                    drawerLayout.openDrawer(drawerView);
                    return;
                } else {
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.gravityToString(Gravity.START));
                }
            case 5:
                try {
                    // The link opens only when the config value is exactly 1; any other value
                    // makes the click do nothing.
                    if (MyApplication.getConfig().getInt(StringDecryptor.decrypt(-20830958017097L)) == 1) {
                        MyApplication.openUrl(this.activity, MyApplication.getConfig().getString(StringDecryptor.decrypt(-20856727820873L)));
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                MainActivity mainActivity = this.activity;
                // The pending flag blocks a second start: a click while a start is pending skips
                // this whole block.
                if (!mainActivity.isPendingStart) {
                    mainActivity.isPendingStart = true;
                    mainActivity.shouldExit = false;
                    mainActivity.isResumed = true;
                    // VpnService.prepare returns null when permission is already granted;
                    // otherwise it returns an intent for the system consent screen.
                    Intent intent = VpnService.prepare(mainActivity);
                    if (intent == null) {
                        mainActivity.connectButton.setVisibility(View.VISIBLE);
                        mainActivity.disconnectButton.setVisibility(View.INVISIBLE);
                        // A stored value, read with default 0, picks which of the two interstitial
                        // ad helpers runs.
                        if (MyApplication.getInt(0, StringDecryptor.decrypt(-17218890521161L)) == 0) {
                            AdUtils.showInterAd(mainActivity, 0);
                        } else {
                            AdUtils.showInterAd2(mainActivity);
                        }
                    } else {
                        // The pending flag is cleared before launching, so a later click passes
                        // the guard above again.
                        mainActivity.isPendingStart = false;
                        mainActivity.activityLauncher.launch(intent);
                    }
                }
                // Blocks forever when the check value does not match
                if (!MyApplication.getSignatureHashFallback().equals(MyApplication.convert_int(555))) {
                    while (true) {
                    }
                }
                return;
            default:
                // isPendingStart is cleared along with setting shouldExit, so a later connect
                // click is not blocked by the guard in mode 6.
                this.activity.shouldExit = true;
                this.activity.isPendingStart = false;
                ActivityNavigator.navigate(this.activity);
                return;
        }
    }
}
