/*
 * Robolectric tests of the main screen's drawer items, the rating dialog's outcomes and
 * MenuActionHolder's message routing. Each test starts from a stored example config and a fully
 * set-up MainActivity. After clicks that post through a holder's handler, the main looper is idled
 * so the message is delivered before the asserts.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import app.crypto.StringDecryptor;
import app.menu.MenuActionHolder;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.R;
import com.tooti.ivpn.TestConfig;
import com.tooti.ivpn.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuAndRatingTest {

    private JSONObject config;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The config is stored before the activity starts so its setup sees it; the kept object
        // lets tests change a key and store it again.
        config = TestConfig.store(TestConfig.example());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Keys resolve the same way as in the app code, so asserted keys match what it writes.
     */
    private static String id(long id) {
        return StringDecryptor.decrypt(id);
    }

    private Intent click(int viewId) {
        main.findViewById(viewId).performClick();
        // The next activity intent the click started, or null when none was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private void rate(float stars) {
        ((RatingBar) main.ratingDialog.getWindow().findViewById(R.id.ratingBar)).setRating(stars);
        main.ratingDialog.getWindow().findViewById(R.id.btnSubmit).performClick();
        // Idling delivers the posted message so the listener has acted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareEmailAndLinks() throws Exception {
        Intent share = click(R.id.navShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, whose text extra is read under the resolved key.
        assertEquals("Try this VPN", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(id(-20173828020809L)));
        Intent email = click(R.id.navEmail);
        assertEquals(id(-20719288867401L) + "support@localhost", email.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        assertEquals("http://localhost/", click(R.id.navLink).getDataString());
        assertEquals("http://localhost/privacy", click(R.id.navLink2).getDataString());
        // The second link opens only while its flag is 1.
        TestConfig.store(config.put(id(-20830958017097L), 0));
        // With the flag stored as 0 the click starts nothing, so the next started intent is null.
        assertNull(click(R.id.navLink2));
    }

    @Test
    public void ratingDialogOutcomes() throws Exception {
        main.navRate.performClick();
        AlertDialog first = main.ratingDialog;
        assertTrue(first.isShowing());
        // No stars: a warning, the dialog again, and no flag.
        rate(0);
        assertEquals("Please choose a rating first", ShadowToast.getTextOfLatestToast());
        // A zero rating replaces the dialog with a new one and closes the old.
        assertNotSame(first, main.ratingDialog);
        assertFalse(first.isShowing());
        assertTrue(main.ratingDialog.isShowing());
        assertFalse(MyApplication.getBoolean(id(-16755034053193L), false));

        rate(3);
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Three stars set the rated flag and hide the menu item without opening the store.
        assertTrue(MyApplication.getBoolean(id(-16755034053193L), false));
        assertEquals(View.GONE, main.navRate.getVisibility());

        // Four stars or more: the store page; a config without the hide key only logs.
        TestConfig.store(config.put(id(-16780803856969L), (Object) null));
        main.navRate.setVisibility(View.VISIBLE);
        main.showRatingDialog(main);
        rate(5);
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(main).getNextStartedActivity();
        // Five stars open this package's store page through the store app.
        assertEquals(id(-16351307127369L) + "com.tooti.ivpn", store.getDataString());
        assertEquals(id(-16669134707273L), store.getPackage());
        // Without the hide key the item stays visible.
        assertEquals(View.VISIBLE, main.navRate.getVisibility());

        main.showRatingDialog(main);
        main.ratingDialog.getWindow().findViewById(R.id.btnLater).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The later button only closes the dialog.
        assertFalse(main.ratingDialog.isShowing());
    }

    @Test
    public void dialogButtonsRunTheirListenerThenDismiss() {
        AlertDialog dialog = new AlertDialog.Builder(main).create();
        dialog.show();
        MenuActionHolder holder = new MenuActionHolder(dialog);
        holder.button1 = new View(main);
        int[] which = {0};
        holder.message1 = holder.handler.obtainMessage(DialogInterface.BUTTON_POSITIVE, (DialogInterface.OnClickListener) (d, w) -> which[0] = w);
        // A view that is none of the holder's buttons leaves the listener unrun, yet the dialog is
        // dismissed.
        new SplashClickListener(holder, -1).onClick(new View(main));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, which[0]);
        assertFalse(dialog.isShowing());

        dialog.show();
        // Even two clicks on button1 run the listener with BUTTON_POSITIVE and leave the dialog
        // dismissed.
        new SplashClickListener(holder, -1).onClick(holder.button1);
        new SplashClickListener(holder, -1).onClick(holder.button1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(dialog.isShowing());
    }
}
