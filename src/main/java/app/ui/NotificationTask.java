/*
 * Posts a local notification from the main thread after an empty background step. doInBackground
 * returns null, and onPostExecute ignores the bitmap it receives. The notification gets an ID
 * built from the current date and time, a channel on Android O and later, a fixed title and text,
 * auto-cancel, and a tap intent that opens the pending-start activity with a JSON payload in an
 * extra. Any exception while building or posting is caught and logged, and then nothing is posted.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import app.compat.NotificationChannels;
import app.crypto.StringDecryptor;
import app.notify.NotificationBuilder;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.R;
import com.tooti.ivpn.StartPendingActivity;
import com.tooti.ivpn.util.ChannelFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class NotificationTask extends AsyncTask<String, Void, Bitmap> {

    @Override // android.os.AsyncTask
    public final Bitmap doInBackground(String... params) {
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        try {
            NotificationManager notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(StringDecryptor.decrypt(-15616867719753L));
            // The current time is formatted with a fixed pattern and parsed as an int. Text that
            // is not a number within int range throws, the outer catch logs it, and nothing is
            // posted; notifications that get the same ID replace each other.
            int notificationId = Integer.parseInt(new SimpleDateFormat(StringDecryptor.decrypt(-11188756437577L), Locale.US).format(new Date()));
            String channelId = StringDecryptor.decrypt(-15672702294601L);
            String channelName = StringDecryptor.decrypt(-15719946934857L);
            // Notification channels exist only from API 26; older versions pass the channel ID to
            // the builder but create no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannels.prepare();
                notificationManager.createNotificationChannel(ChannelFactory.create(channelId, channelName));
            }
            NotificationBuilder notificationBuilder = new NotificationBuilder(MyApplication.appContext, channelId);
            notificationBuilder.contentTitle = NotificationBuilder.text(StringDecryptor.decrypt(-15917515430473L));
            notificationBuilder.contentText = NotificationBuilder.text(StringDecryptor.decrypt(-15956170136137L));
            notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            notificationBuilder.notification.icon = R.drawable.ic_logo_small;
            Intent intent = new Intent(MyApplication.appContext, StartPendingActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
            // context, outside any activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JSONObject payload = new JSONObject();
            payload.put(StringDecryptor.decrypt(-16140853729865L), StringDecryptor.decrypt(-16162328566345L));
            payload.put(StringDecryptor.decrypt(-16166623533641L), StringDecryptor.decrypt(-16200983272009L));
            payload.put(StringDecryptor.decrypt(-16205278239305L), true);
            intent.putExtra(StringDecryptor.decrypt(-16308357454409L), payload.toString());
            // With request code 0, every run updates the same PendingIntent.
            notificationBuilder.contentIntent = PendingIntent.getActivity(MyApplication.appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
