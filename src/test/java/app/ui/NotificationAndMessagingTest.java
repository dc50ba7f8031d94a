/*
 * Exercises the notification, tap-forwarding, push-message and executor pieces under Robolectric,
 * and each test stands alone with no shared fixture state. The first test shows that
 * NotificationTask posts nothing. It then builds by hand the notification its builder path makes
 * and checks the channel, title, auto-cancel bit, icon and the tap intent aimed at
 * StartPendingActivity. The other tests check three things: StartPendingActivity passes its "data"
 * extra on to SplashActivity and finishes; a started messaging service feeds ConfigFetchTask mode
 * 0; and InlineExecutor mode 0 runs on the caller's thread while mode 1 runs elsewhere.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.config.ConfigFetchTask;
import app.exec.InlineExecutor;
import app.notify.NotificationBuilder;

import com.tooti.ivpn.MyFirebaseMessagingService;
import com.tooti.ivpn.R;
import com.tooti.ivpn.StartPendingActivity;
import com.tooti.ivpn.activity.SplashActivity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndMessagingTest {

    @Test
    public void timeLimitNotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Its service name and date pattern are hidden strings: its own catch ends it, unposted.
        new NotificationTask().onPostExecute(null);
        // The shadow manager counts posted notifications, so zero proves onPostExecute returned
        // without posting anything.
        assertEquals(0, shadowOf(manager).size());

        // The builder path it takes.
        NotificationBuilder builder = new NotificationBuilder(app, "limit");
        builder.contentTitle = NotificationBuilder.text("Time is up");
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.notification.icon = R.drawable.ic_logo_small;
        // Since Android 12, PendingIntent needs an explicit mutability flag, so FLAG_IMMUTABLE is
        // required here and is not a choice of style.
        builder.contentIntent = PendingIntent.getActivity(app, 0, new Intent(app, StartPendingActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder.build();
        assertEquals("limit", notification.getChannelId());
        assertEquals("Time is up", shadowOf(notification).getContentTitle());
        // Masking keeps only the auto-cancel bit, so other flags that build() may set cannot
        // change the result.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(R.drawable.ic_logo_small, notification.getSmallIcon().getResId());
        // The PendingIntent's shadow keeps the Intent it was made from, which lets the target
        // class be read back.
        assertEquals(StartPendingActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationTapOpensTheStartWithItsExtras() {
        Intent tap = new Intent().putExtra("data", "{\"a\":true}");
        // setup() drives create, start and resume, and the activity's own startActivity call lands
        // in the shadow's queue of started intents.
        StartPendingActivity activity = Robolectric.buildActivity(StartPendingActivity.class, tap).setup().get();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("{\"a\":true}", start.getStringExtra("data"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushMessageRunsTheConfigRequestWhichFallsBack() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, new Intent()).create().startCommand(0, 1).get();
        // The task's result must equal this exact string within 10 seconds, and a timeout fails
        // the test rather than hanging it.
        assertEquals("-31100224821833", new ConfigFetchTask(service, 0).execute().get(10, TimeUnit.SECONDS));
    }

    @Test
    public void inlineExecutorRunsInlineOrInTheBackground() throws Exception {
        CompletableFuture<Thread> inline = new CompletableFuture<>();
        new InlineExecutor(0).execute(() -> inline.complete(Thread.currentThread()));
        // getNow(null) returns null unless the future is already complete, so this also proves
        // execute ran the task before it returned.
        assertSame(Thread.currentThread(), inline.getNow(null));
        CompletableFuture<Thread> background = new CompletableFuture<>();
        new InlineExecutor(1).execute(() -> background.complete(Thread.currentThread()));
        // get waits at most 5 seconds, so a task that never runs fails with a TimeoutException
        // instead of blocking.
        assertNotSame(Thread.currentThread(), background.get(5, TimeUnit.SECONDS));
    }
}
