/*
 * Handles clicks for both the splash screen and a menu action holder, with the target's type fixed
 * by the mode. Modes 0 to 5 cast the target to SplashActivity and then finish it, open links from
 * the config or a store page, or dismiss the alert and fetch the config again. Any other mode
 * casts the target to MenuActionHolder and sends its messages. A mode paired with the wrong target
 * type throws ClassCastException.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import app.config.ConfigFetchTask;
import app.crypto.StringDecryptor;
import app.menu.MenuActionHolder;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.activity.SplashActivity;

import org.json.JSONException;

public final class SplashClickListener implements View.OnClickListener {

    public final int mode;

    public final Object target;

    public SplashClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((SplashActivity) this.target).finish();
                return;
            case 1:
                try {
                    // Reads a string from a nested config object; a missing object or key throws
                    // JSONException, which is logged, and nothing opens.
                    MyApplication.openUrlInApp((SplashActivity) this.target, MyApplication.getConfig().getJSONObject(StringDecryptor.decrypt(-15462248897097L)).getString(StringDecryptor.decrypt(-15513788504649L)));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                try {
                    MyApplication.openUrl((SplashActivity) this.target, MyApplication.getConfig().getJSONObject(StringDecryptor.decrypt(-17244660324937L)).getString(StringDecryptor.decrypt(-17296199932489L)));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                SplashActivity splashActivity = (SplashActivity) this.target;
                // The store page link is a fixed prefix followed by this app's package name.
                MyApplication.openUrlInApp(splashActivity, StringDecryptor.decrypt(-16931127712329L) + splashActivity.getPackageName());
                return;
            case 4:
                ((SplashActivity) this.target).finish();
                return;
            case 5:
                SplashActivity activity = (SplashActivity) this.target;
                activity.alertDialog.dismiss();
                // skipAds is reset before the config fetch runs again in mode 1 on the shared
                // thread pool.
                activity.skipAds = false;
                new ConfigFetchTask(activity, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            default:
                MenuActionHolder menuActionHolder = (MenuActionHolder) this.target;
                // The clicked view is matched by identity against the three buttons; an unmatched
                // view yields a null message, and no button message is sent.
                Message message = view == menuActionHolder.button1 ? menuActionHolder.message1 : view == menuActionHolder.button2 ? menuActionHolder.message2 : view == menuActionHolder.button3 ? menuActionHolder.message3 : null;
                if (message != null) {
                    // Message.obtain sends a copy, so the stored message stays usable for later
                    // clicks, because a message that has been sent cannot be sent again.
                    Message.obtain(message).sendToTarget();
                }
                // This message is sent on every click, whether a button matched or not, carrying
                // what 1 and the holder's data.
                menuActionHolder.handler.obtainMessage(1, menuActionHolder.data).sendToTarget();
                return;
        }
    }
}
