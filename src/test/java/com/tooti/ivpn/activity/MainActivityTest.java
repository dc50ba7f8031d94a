/*
 * Tests MainActivity under Robolectric against a real local socket. Each setup opens a
 * ServerSocket on a free port. It puts into the example config a two-entry array whose first entry
 * reaches that socket and whose second points at a port just released, stores it with TestConfig
 * and builds the activity. judge sets the last engine message and runs MainActivityTask mode 1,
 * which settles success, the rating prompt or failover. Other tests run modes 2 and 3 directly for
 * the timer and the loading dialog.
 */
package com.tooti.ivpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.crypto.StringDecryptor;
import app.ui.MainActivityCallbacks;
import app.ui.MainActivityTask;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.R;
import com.tooti.ivpn.TestConfig;
import com.tooti.ivpn.util.AdUtils;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Counts menu rebuilds, which leave nothing else to see without an action bar.
    public static class MenuCountingActivity extends MainActivity {
        /**
         * This only counts calls and does not rebuild anything, so tests can read how many
         * rebuilds a callback asked for.
         */
        int menuRebuilds;

        @Override
        public void invalidateOptionsMenu() {
            menuRebuilds++;
        }
    }

    private JSONObject config;
    private MainActivity main;
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        // A null prepare result means VPN consent is already granted, so connect goes ahead; the
        // consent test overrides this.
        ShadowVpnService.setPrepareResult(null);
        AdUtils.isShowAds = true;
        // Port 0 lets the system pick a free port, and the connect test accepts the app's tunnel
        // connection on it.
        server = new ServerSocket(0);
        config = TestConfig.example();
        // The order matters: index 0 accepts and index 1 refuses, so failing over from the first
        // entry lands on a dead server.
        config.put(id(-11923195845193L), new JSONArray().put("localhost:" + server.getLocalPort()).put("localhost:" + closedPort()));
        TestConfig.store(config);
        MyApplication.putString(id(-12614685579849L), "connect-interstitial");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static String id(long id) {
        return StringDecryptor.decrypt(id);
    }

    private static int closedPort() throws Exception {
        // The socket closes on return, so nothing is listening on that port afterwards and
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            return closed.getLocalPort();
        }
    }

    private void judge(String engineState) {
        // MainActivityTask mode 1 reads lastMessage, so it must be set before run, which executes
        // at once on the test thread.
        main.lastMessage = engineState;
        new MainActivityTask(main, 1).run();
    }

    @Test
    public void openShowsTheScreenAndTakesTheConsentOutcome() throws Exception {
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
        assertEquals(View.INVISIBLE, main.disconnectButton.getVisibility());
        assertEquals("Not protected", main.statusText.getText().toString());
        // Advancing the looper clock 400 ms runs delayed work that setup posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Frames only as the clock is moved, so the pulse is seen midway.
        ShadowChoreographer.setPaused(true);
        MenuCountingActivity counting = Robolectric.buildActivity(MenuCountingActivity.class).setup().get();
        // 25 frames of 16 ms give 400 ms of animation, and a scale above 1 shows the pulse caught
        // in progress.
        for (int frame = 0; frame < 25; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(counting.adCard.getScaleX() > 1.0f);
        MainActivityCallbacks callbacks = new MainActivityCallbacks(counting);
        callbacks.handleConsentFormError(new FormError(3, "no form"));
        // Without a privacy-options requirement, a form error is only logged once and the menu is
        // not rebuilt.
        assertEquals(0, counting.menuRebuilds);
        assertEquals(1, ShadowLog.getLogsForTag(id(-11283245718089L)).size());
        // The lambda makes the requirement REQUIRED, after which even a null error triggers
        // exactly one menu rebuild.
        counting.consentManager.consentInformation = () -> ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        callbacks.handleConsentFormError(null);
        assertEquals(1, counting.menuRebuilds);
    }

    @Test
    public void connectAsksForVpnConsentAndRetriesOnResultOk() {
        Intent consent = new Intent("consent");
        ShadowVpnService.setPrepareResult(consent);
        // The signature check after the click's work stays in force; unreadable here, it throws.
        assertThrows(NullPointerException.class, main.connectButton::performClick);
        assertFalse(main.isPendingStart);
        // The prepare intent is started for a result, and that result decides whether the click is
        // retried.
        assertSame(consent, shadowOf(main).getNextStartedActivityForResult().intent);

        // A one-element array lets the lambda change the count.
        int[] clicks = {0};
        main.connectButton.setOnClickListener(v -> clicks[0]++);
        // RESULT_CANCELED must not repeat the click, while RESULT_OK repeats it exactly once.
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals(0, clicks[0]);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(1, clicks[0]);
        assertFalse(main.connectButton.isSoundEffectsEnabled());
    }

    @Test
    public void connectAfterTheAdReachesTheServerThenDisconnects() throws Exception {
        AdUtils.showInterAd(main, 0);
        // Idling runs what showInterAd posted, and isRestarting with the loading dialog shows that
        // a connect is under way.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isRestarting);
        assertTrue(main.loadingDialog.isShowing());
        // accept blocks until the app connects, which proves the tunnel targets the first server
        // entry.
        Socket tunnel = server.accept();
        // lastMessage is filled from another thread, so the looper is run until it is no longer
        // empty.
        TestConfig.idleUntil(() -> !main.lastMessage.isEmpty());

        // The watch judges about five seconds in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(main.isVpnRunning);
        assertFalse(main.loadingDialog.isShowing());
        assertEquals("Protected", main.statusText.getText().toString());
        assertEquals(main.getColor(R.color.colorGreen), main.statusText.getCurrentTextColor());
        assertEquals(View.VISIBLE, main.disconnectButton.getVisibility());
        assertNotEquals("", MyApplication.getDecodedPref(id(-10497266702921L), ""));
        // Below the rating threshold the counter counts up; the timer shows the elapsed time.
        assertEquals(2, MyApplication.getInt(0, id(-10853748988489L)));
        assertEquals(id(-18460136069705L), main.subtitleText.getText().toString());

        main.disconnectButton.performClick();
        // A read of -1 means the peer closed the socket, so disconnect tore the tunnel down.
        assertEquals(-1, tunnel.getInputStream().read());
        assertTrue(main.shouldExit);
        assertFalse(main.isVpnRunning);
        assertTrue(main.isFinishing());
        // Disconnect finishes this instance and starts a new MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void judgingRatingPromptAndFailover() throws Exception {
        // At the threshold the counter resets to 1 and the rating dialog opens.
        MyApplication.putInt(3, id(-10630410689097L));
        judge("CONNECTED");
        assertEquals(1, MyApplication.getInt(0, id(-10772144609865L)));
        assertTrue(main.ratingDialog.isShowing());

        // An unreachable server: the next one during a restart, nothing otherwise.
        main.isVpnRunning = false;
        // Outside a restart, an empty state leaves selectedIndex at 0.
        judge("");
        assertEquals(0, main.selectedIndex);
        main.isRestarting = true;
        // During a restart, an empty state moves to index 1 and shows the loading dialog again.
        judge("");
        assertEquals(1, main.selectedIndex);
        assertTrue(main.loadingDialog.isShowing());
        // After the last one: the toast, and a fresh disconnected screen.
        judge("");
        assertEquals(id(-20422936123977L), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isRestarting);
        assertTrue(main.isFinishing());
    }

    @Test
    public void timerShowsTheRemainingTimeUntilTheLimit() throws Exception {
        // With the example config, mode 2 leaves the subtitle empty.
        new MainActivityTask(main, 2).run();
        assertEquals("", main.subtitleText.getText().toString());

        MyApplication.config = config.put(id(-18013459470921L), 1);
        main.isVpnRunning = true;
        // A start 65 seconds ago, checked against a limit of 1, gives the expected remaining-time
        // text.
        MyApplication.putString(id(-18103653784137L), String.valueOf(System.currentTimeMillis() - 65000));
        new MainActivityTask(main, 2).run();
        assertEquals(id(-18339876985417L), main.subtitleText.getText().toString());
        // Moving the start 30 days back puts it far past the limit, and one second of looper time
        // lets the timer stop the VPN and finish.
        MyApplication.putString(id(-18103653784137L), String.valueOf(System.currentTimeMillis() - 30L * 24 * 3600000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.isVpnRunning);
        assertTrue(main.isFinishing());
        // Resetting the static config keeps this test's limit out of later tests.
        MyApplication.config = null;
    }

    @Test
    public void loadingShowsOnlyDuringARestart() {
        new MainActivityTask(main, 3).run();
        // Outside a restart, mode 3 leaves the dialog hidden.
        assertFalse(main.loadingDialog.isShowing());
        main.isRestarting = true;
        new MainActivityTask(main, 3).run();
        assertTrue(main.loadingDialog.isShowing());
    }

    @Test
    public void menuButtonOpensTheStartDrawer() {
        // The drawer is taken as the parent of its navShare item.
        View drawer = (View) main.findViewById(R.id.navShare).getParent();
        assertEquals(View.GONE, drawer.getVisibility());
        main.findViewById(R.id.menuButton).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        main.drawerLayout.removeView(drawer);
        // Once the drawer is no longer a child of drawerLayout, the button's drawer lookup fails
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, main.findViewById(R.id.menuButton)::performClick);
    }
}
