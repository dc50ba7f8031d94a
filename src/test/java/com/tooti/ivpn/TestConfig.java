/*
 * Holds helpers shared by the activity tests. They read config.example.json from the working
 * directory, write a config into preferences where the app reads it back, and run the main looper
 * while waiting on a condition.
 */
package com.tooti.ivpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.crypto.StringDecryptor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * The README's example config, stored as ConfigFetchTask stores it, and waiting on the main looper.
 */
public final class TestConfig {

    private TestConfig() {
    }

    public static JSONObject example() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("config.example.json")), StandardCharsets.UTF_8));
    }

    public static JSONObject store(JSONObject config) throws Exception {
        // Clearing the static config makes MyApplication.getConfig fall back to the stored copy
        // written on the next line.
        MyApplication.config = null;
        MyApplication.putString(StringDecryptor.decrypt(-11777166957129L), config.toString());
        // A second entry holds one array of the config on its own, and getJSONArray throws if the
        // config lacks that key.
        MyApplication.putString(StringDecryptor.decrypt(-11867361270345L), config.getJSONArray(StringDecryptor.decrypt(-11923195845193L)).toString());
        return config;
    }

    // Runs the main looper until the condition holds, for work that comes back from other threads.
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 200 rounds of 50 ms, about 10 seconds, and returns quietly on
        // timeout, so callers must assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
