/*
 * Checks MyApplication's static preference helpers and its config getter. Strings are stored
 * encoded and come back decoded, removed keys give back the caller's default, and getConfig falls
 * from the in-memory object to the stored copy and then to an empty object.
 */
package com.tooti.ivpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import app.crypto.StringDecryptor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Before
    public void clearConfig() {
        // The static field outlives each test's application instance, so without this a config set
        // in one test would shape getConfig in the next.
        MyApplication.config = null;
    }

    @Test
    public void prefsKeepValuesThroughTheBodyEncoding() {
        MyApplication.putString("key", "välue {1}");
        assertEquals("välue {1}", MyApplication.getDecodedPref("key", "default"));
        // Reads the raw "prefs" file directly to show that the stored form differs from the input,
        // while decodeString still restores it exactly.
        String stored = MyApplication.appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("key", null);
        assertNotEquals("välue {1}", stored);
        assertEquals("välue {1}", MyApplication.decodeString(stored));
        assertEquals("default", MyApplication.getDecodedPref("missing", "default"));

        // putInt takes the value first, getInt the default first.
        MyApplication.putInt(7, "count");
        assertEquals(7, MyApplication.getInt(0, "count"));
        MyApplication.removePref("count");
        assertEquals(5, MyApplication.getInt(5, "count"));

        MyApplication.putBoolean("flag", true);
        MyApplication.removePref("flag");
        assertFalse(MyApplication.getBoolean("flag", false));
    }

    @Test
    public void getConfigFallsBackToTheStoredCopyThenEmpty() throws Exception {
        // With nothing in memory and nothing stored, getConfig gives back an empty object of
        // length 0.
        assertEquals(0, MyApplication.getConfig().length());
        MyApplication.putString(StringDecryptor.decrypt(-11777166957129L), "{\"a\":2}");
        assertEquals(2, MyApplication.getConfig().getInt("a"));
        // An in-memory config wins over the stored one, so the result is 3 and not 2.
        MyApplication.config = new JSONObject("{\"a\":3}");
        assertEquals(3, MyApplication.getConfig().getInt("a"));
    }
}
