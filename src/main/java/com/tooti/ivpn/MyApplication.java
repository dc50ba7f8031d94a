/*
 * Application subclass holding process-wide statics and helpers. onCreate stores the application
 * context in appContext, which every preference helper and several device helpers read, so they
 * need onCreate to have run first. Strings written by putString are stored as Base64 of UTF-8 and
 * read back decoded by getDecodedPref, while ints and booleans are stored as they are.
 */
package com.tooti.ivpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;

import app.crypto.StringDecryptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared state and helpers: the config, one SharedPreferences, the request body
 * encoding and what the config request reports of the device.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; helpers that read it before then get null.
     */
    public static Context appContext;

    /**
     * When non-null, getConfig returns it without reading preferences.
     */
    public static JSONObject config;

    public static String versionName;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, versionName stays null and the failure is only printed.
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs() {
        // Every call opens the same private file named prefs, so all helpers share one store.
        return appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    // The config fetched in this run, else the copy ConfigFetchTask stored, else an empty one.
    public static JSONObject getConfig() {
        if (config != null) {
            return config;
        }
        try {
            // A missing key yields "{}" and an unparsable stored value an empty object.
            return new JSONObject(getDecodedPref(StringDecryptor.decrypt(-11777166957129L), "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void putString(String key, String value) {
        // Encoding happens here, so readers must use getDecodedPref; apply writes to disk
        // asynchronously.
        prefs().edit().putString(key, encodeString(value)).apply();
    }

    public static String getDecodedPref(String key, String defaultValue) {
        String value = prefs().getString(key, null);
        // Only a stored value is decoded, and the default comes back as given: a missing key with
        // default "[]" returns "[]".
        return value == null ? defaultValue : decodeString(value);
    }

    /**
     * The argument order is value then key, unlike putString and putBoolean; getInt also puts the
     * default first.
     */
    public static void putInt(int value, String key) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(int defaultValue, String key) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void removePref(String key) {
        prefs().edit().remove(key).apply();
    }

    // The request and response body encoding, also used for stored values: Base64 of UTF-8.
    public static String encodeString(String text) {
        // NO_WRAP keeps the output on one line; for example, "hi" encodes to "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeString(String text) {
        // The inverse of encodeString: "aGk=" decodes to "hi".
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String appendRandomUuid(String url) {
        // A fresh random UUID after '?' makes each returned url distinct.
        return url + "?" + UUID.randomUUID();
    }

    // The request's hash header: a digest of the encoded body and the request's UUID.
    public static String requestHash(Context context, String body, String uuid) {
        // The UUID comes before the body, so uuid "u" and body "b" hash the bytes of "ub".
        return sha256((uuid + body).getBytes(StandardCharsets.UTF_8));
    }

    public static String configAddress(Context context) {
        return context.getString(R.string.config_address);
    }

    public static String configAddress2(Context context) {
        return context.getString(R.string.config_address_2);
    }

    // The server list ConfigFetchTask stores, as "host:port" entries.
    public static List<String> loadStringList() {
        List<String> list = new ArrayList<>();
        try {
            // With no stored list the default "[]" gives an empty list; an unparsable value also
            // ends with an empty list after the error is printed.
            JSONArray array = new JSONArray(getDecodedPref(StringDecryptor.decrypt(-11867361270345L), "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static JSONObject vpn_history(Context context, String count, List<String> list) throws JSONException {
        return new JSONObject().put("count", count).put("servers", new JSONArray(list));
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is "NONE"; otherwise it is the type name, such as
        // "WIFI".
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getSimOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
    }

    public static String getInstallerPackage() {
        // Null when no installer is recorded for the package.
        return appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
    }

    public static String getSignatureHash() {
        try {
            Signature[] signers = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            // Hashes the first current signer's certificate; any failure, including absent
            // signingInfo, returns null.
            return sha256(signers[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSignatureHashFallback() {
        try {
            Signature[] signatures = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Reads the same kind of digest from the older signatures field, and likewise returns
            // null on any failure.
            return sha256(signatures[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    // The expected signature digest, a hidden string like every other.
    public static String convert_int(int id) {
        return StringDecryptor.decrypt(id);
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                // Each byte becomes two lowercase hex digits, so the 32-byte digest yields 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // SHA-256 is required on every Java platform, so this only turns a checked exception
            // that is not expected into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String getLocalizedString(int resId) {
        return appContext.getString(resId);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Opens the link in the store app when it can take it, else like any link.
    public static void openUrlInApp(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.android.vending");
        // resolveActivity is null when the store package is absent or cannot take the link, and
        // the link then goes to openUrl.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            openUrl(activity, url);
        }
    }
}
