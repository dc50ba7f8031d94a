/*
 * Tests how SplashActivity handles the config reply: the error dialog, the stored config, the ad
 * switch, the update dialog, the countdown and the install referrer. setUp resets the static ad
 * flags and config and loads the example config. Most tests build the splash with create() only,
 * so its own request has not answered yet. They then call apply, which passes the config in
 * encoded form to ConfigFetchTask mode 1's onPostExecute, as a reply would. Dialog buttons are
 * looked up by id in alertDialog's window, and started activities are read from the shadow's queue
 * in order.
 */
package com.tooti.ivpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.config.ConfigFetchTask;
import app.crypto.StringDecryptor;
import app.ui.InstallReferrerThread;
import app.ui.SplashClickListener;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.R;
import com.tooti.ivpn.TestConfig;
import com.tooti.ivpn.util.AdUtils;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        // These statics outlive each test, so values left by a previous test would change the
        // paths taken here.
        ShadowVpnService.setPrepareResult(null);
        MyApplication.config = null;
        AdUtils.isShowAds = true;
        AdUtils.mInterstitialAdIsShowing = false;
        config = TestConfig.example();
    }

    private static String id(long id) {
        return StringDecryptor.decrypt(id);
    }

    // The splash as created, before its own config request comes back.
    private SplashActivity created() {
        // create() alone skips start and resume, so the tests decide when a config arrives.
        return Robolectric.buildActivity(SplashActivity.class).create().get();
    }

    private void apply(SplashActivity splash, JSONObject config) {
        new ConfigFetchTask(splash, 1).onPostExecute(MyApplication.encodeString(config.toString()));
    }

    private static Button button(SplashActivity splash, int id) {
        return splash.alertDialog.getWindow().findViewById(id);
    }

    @Test
    public void launchFallsBackToTheErrorDialogWhoseButtonsRetryAndExit() throws Exception {
        // Full setup runs the splash's own request, which here ends in the config_error dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        assertEquals("Loading…", splash.statusText.getText().toString());
        // Both the dialog and referrerClient are set from other threads, so the test waits for
        // both.
        TestConfig.idleUntil(() -> splash.alertDialog != null && splash.referrerClient != null);
        assertTrue(splash.alertDialog.isShowing());
        TextView message = splash.alertDialog.getWindow().findViewById(R.id.messageAlert);
        assertEquals(splash.getString(R.string.config_error), message.getText().toString());

        AlertDialog first = splash.alertDialog;
        // The neutral button dismisses the dialog and retries, and the retry later shows a new
        // dialog instance.
        button(splash, R.id.btnNeutral).performClick();
        assertFalse(first.isShowing());
        TestConfig.idleUntil(() -> splash.alertDialog != first);
        assertNotSame(first, splash.alertDialog);
        assertTrue(splash.alertDialog.isShowing());

        // The positive button finishes the splash.
        button(splash, R.id.btnPositive).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appliedConfigIsStoredAndOpensTheMainScreen() throws Exception {
        SplashActivity splash = created();
        // This counter is pre-set to 1, and applying the config resets it to 0.
        MyApplication.putInt(1, id(-12365577476681L));
        apply(splash, config);

        // The stored config is exactly the applied JSON text.
        assertEquals(config.toString(), MyApplication.getDecodedPref(id(-11777166957129L), ""));
        // After a full apply, loadStringList returns two entries.
        assertEquals(2, MyApplication.loadStringList().size());
        assertEquals(1, MyApplication.getInt(0, id(-11841591466569L)));
        assertEquals(1, MyApplication.getInt(0, id(-12021980093001L)));
        assertEquals(0, MyApplication.getInt(0, id(-12365577476681L)));
        assertEquals("splash-interstitial", MyApplication.getDecodedPref(id(-12554556037705L), ""));
        assertEquals(3, MyApplication.getInt(0, id(-12795074206281L)));
        assertTrue(AdUtils.isShowAds);
        assertTrue(splash.finished);
        // finished being true together with MainActivity starting marks the straight path with no
        // dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsOffAndMissingKeysOnTheStraightPath() throws Exception {
        SplashActivity splash = created();
        // Setting this key to 0 turns ads off.
        apply(splash, config.put(id(-14525946026569L), 0));
        assertFalse(AdUtils.isShowAds);

        splash = created();
        // Without this key the apply stops at a dialog and never navigates.
        config.remove(id(-11974735452745L));
        apply(splash, config);
        assertTrue(splash.alertDialog.isShowing());
        assertFalse(splash.finished);
        // What came before the missing key stays stored.
        assertEquals(2, MyApplication.loadStringList().size());
    }

    @Test
    public void newerVersionOpensTheUpdateDialogWithItsButtons() throws Exception {
        config.put(id(-13164441393737L), new JSONObject().put(id(-13215981001289L), 15));
        config.put(id(-13284700478025L), 1);
        config.put(id(-13310470281801L), new JSONObject().put(id(-13362009889353L), "Update <b>now</b>"));
        config.put(id(-13426434398793L), new JSONObject().put(id(-13477974006345L), " store "));
        // The sentinel hides the second button.
        config.put(id(-13654067665481L), new JSONObject().put(id(-13705607273033L), id(-13787211651657L)));
        config.put(id(-15462248897097L), new JSONObject().put(id(-15513788504649L), "market://details?id=new"));
        config.put(id(-17244660324937L), new JSONObject().put(id(-17296199932489L), "https://localhost/update"));
        SplashActivity splash = created();
        apply(splash, config);
        assertFalse(splash.finished);
        // The message is rendered from HTML, so the <b> tags are dropped and "Update now" remains.
        assertEquals("Update now", ((TextView) splash.alertDialog.getWindow().findViewById(R.id.messageAlert)).getText().toString());
        assertEquals(View.VISIBLE, button(splash, R.id.btnNeutral).getVisibility());
        assertEquals(View.GONE, button(splash, R.id.btnPositive).getVisibility());
        // 1: the update link, in the store app where there is one, else as a plain link; 2: the link.
        button(splash, R.id.btnNeutral).performClick();
        // With no store app able to resolve the link, a plain view intent carries the market URI.
        assertEquals("market://details?id=new", shadowOf(splash).getNextStartedActivity().getDataString());
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        // Registering a resolver under com.android.vending makes the next click target that
        // package.
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=new")).setPackage("com.android.vending"), storeApp);
        button(splash, R.id.btnNeutral).performClick();
        assertEquals("com.android.vending", shadowOf(splash).getNextStartedActivity().getPackage());
        // Listener mode 2 is called directly with a null view, so it does not use the view.
        new SplashClickListener(splash, 2).onClick(null);
        assertEquals("https://localhost/update", shadowOf(splash).getNextStartedActivity().getDataString());

        // With this value at 0, both the message and the neutral button's target change.
        config.put(id(-13284700478025L), 0);
        splash = created();
        apply(splash, config);
        assertEquals(id(-13838751259209L), ((TextView) splash.alertDialog.getWindow().findViewById(R.id.messageAlert)).getText().toString());
        // 3: this package's store page.
        button(splash, R.id.btnNeutral).performClick();
        // The link is a fixed prefix followed by this package's name.
        assertEquals(id(-16931127712329L) + splash.getPackageName(), shadowOf(splash).getNextStartedActivity().getDataString());
        // 4: exit.
        button(splash, R.id.btnPositive).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void countdownTicksToTheDeadlineThenTheSplashAdLeadsToMain() throws Exception {
        MyApplication.putInt(1, id(-14238183217737L));
        SplashActivity splash = created();
        apply(splash, config);
        // A deadline of 3000 ms with the bar at 0 shows the countdown has only just started.
        assertEquals(3000, splash.deadline);
        assertEquals(0, splash.progressBar.getProgress());
        assertFalse(splash.finished);

        // DelayedStarter 7 after 500 ms: the splash ad shows, and its dismissal opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.finished);
        assertFalse(AdUtils.mInterstitialAdIsShowing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four more seconds pass the deadline without a second start, because the splash has
        // already finished.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void countdownRules() throws Exception {
        MyApplication.putInt(1, id(-14238183217737L));
        // A non-null prepare result means VPN consent is still needed.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        config.put(id(-14422866811465L), 0);
        SplashActivity splash = created();
        apply(splash, config);
        // VPN consent still needed: 12 s whatever the config says.
        assertEquals(12000, splash.deadline);
        assertFalse(AdUtils.isShowAds);
        // The bar shows the share of the deadline gone by, by the wall clock, capped at 100.
        splash.startTime = System.currentTimeMillis() - 6000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int progress = splash.progressBar.getProgress();
        assertTrue(progress + "", progress >= 50 && progress < 60);
        // 66 seconds elapsed is past the 12-second deadline, so the bar caps at 100.
        splash.startTime -= 60000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(100, splash.progressBar.getProgress());
        // While an interstitial shows, the end of the countdown does not navigate.
        AdUtils.mInterstitialAdIsShowing = true;
        // Running 12 seconds past the deadline still leaves finished false while the flag is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(splash.finished);
        AdUtils.mInterstitialAdIsShowing = false;
    }

    @Test
    public void installReferrerWithoutAndWithTheStoreService() throws Exception {
        // The thread onCreate starts finds no Play Store.
        SplashActivity splash = created();
        // The thread started by onCreate reports code 2 in its log, and the client state stays 0.
        TestConfig.idleUntil(() -> ShadowLog.getLogsForTag("InstallReferrer").stream().anyMatch(l -> l.msg.endsWith("code 2")));
        assertEquals(0, splash.referrerClient.state);

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        // Installing a store package, declaring its referrer service with a matching intent filter
        // and binding that intent to a stub lets the bind succeed.
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                // The override answers with install_referrer built from the request's
                // package_name, which shows which package the client sent.
                Bundle details = new Bundle();
                details.putString("install_referrer", "utm_source=" + request.getString("package_name"));
                return details;
            }
        });
        // run() executes synchronously on the test thread, and the idle lets any work posted to
        // the main thread store the referrer.
        new InstallReferrerThread(splash).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value carries this app's package name, so the request sent com.tooti.ivpn.
        assertEquals("utm_source=com.tooti.ivpn", MyApplication.getDecodedPref(id(-19430798678601L), ""));
        // The connection ended (Robolectric then reports it disconnected, which real Android doesn't).
        assertEquals(List.of(splash.referrerClient.connection), shadowOf(app).getUnboundServiceConnections());
    }
}
