/*
 * Runs a background HTTPS request that reports app and device details and returns the server's
 * reply as a string; for the splash screen it then applies that reply as the app's configuration.
 * The int type picks one of two branches in every callback: 0 for the messaging service and any
 * other value for the splash activity, and the context is cast to match. doInBackground builds a
 * JSON payload, encodes it, signs it into a header, posts it and checks the reply's framing,
 * falling back to a fixed string on failure. For the splash branch, onPostExecute decodes the
 * reply, stores its fields in MyApplication preferences, then shows a dialog, starts a countdown
 * or opens MainActivity. State is shared through static fields of MyApplication and AdUtils and
 * through fields of SplashActivity.
 */
package app.config;

import static app.crypto.StringDecryptor.decrypt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.proxy.ProxyConfig;
import app.ui.SplashClickListener;
import app.ui.SplashCountDown;
import app.worker.AdsInitializer;
import app.worker.DelayedStarter;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.MyFirebaseMessagingService;
import com.tooti.ivpn.R;
import com.tooti.ivpn.activity.MainActivity;
import com.tooti.ivpn.activity.SplashActivity;
import com.tooti.ivpn.util.AdUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ProxySelector;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Each instance serves one caller, fixed by type, and like any AsyncTask it can be executed only
 * once.
 */
public final class ConfigFetchTask extends AsyncTask<Void, Void, String> {

    /**
     * Held as the general wrapper type and cast in each branch, so the caller must pass the class
     * that its type value expects.
     */
    public final ContextWrapper context;
    /**
     * 0 selects the messaging-service branch; every other value, negative ones included, selects
     * the splash branch.
     */
    public final int type;

    /**
     * Nothing runs here; the request starts only when the caller executes the task.
     */
    public ConfigFetchTask(ContextWrapper context, int type) {
        this.type = type;
        this.context = context;
    }

    /**
     * Both branches only run the base hook, so nothing is prepared before the background work
     * starts.
     */
    @Override
    public void onPreExecute() {
        switch (type) {
            case 0: // MyFirebaseMessagingService
                super.onPreExecute();
                break;
            default: // SplashActivity
                super.onPreExecute();
                break;
        }
    }

    /**
     * Runs off the main thread; the string it returns reaches onPostExecute as its response
     * argument.
     */
    @Override
    public final String doInBackground(Void... voids) {
        // The two branches build nearly the same payload, but they differ in key order, the
        // address helper (configAddress versus configAddress2) and the checks made after the
        // response.
        switch (type) {
            case 0: // MyFirebaseMessagingService
                // This cast is outside the try, so a context of another class throws out of
                // doInBackground rather than producing the fallback string.
                Context myFirebaseMessagingService = (MyFirebaseMessagingService) context;
                try {
                    // The id joins the secure setting read here, a fixed separator and the package
                    // name. A null setting is joined as the text "null" and does not throw.
                    String tokenId = Settings.Secure.getString(myFirebaseMessagingService.getContentResolver(), decrypt(-29506791955017L)) + decrypt(-29554036595273L) + myFirebaseMessagingService.getPackageName();
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(decrypt(-29562626529865L), decrypt(-29592691300937L));
                    jSONObject.put(decrypt(-29661410777673L), myFirebaseMessagingService.getPackageName());
                    jSONObject.put(decrypt(-29717245352521L), tokenId);
                    // The same literal 14 is compared with a value in the downloaded config in
                    // onPostExecute, which decides whether the dialog is shown.
                    jSONObject.put(decrypt(-29764489992777L), 14);
                    jSONObject.put(decrypt(-29820324567625L), MyApplication.versionName);

                    jSONObject.put(decrypt(-29876159142473L), MyApplication.getSignatureHashFallback());
                    jSONObject.put(decrypt(-29897633978953L), MyApplication.getNetworkType(myFirebaseMessagingService));
                    jSONObject.put(decrypt(-29923403782729L), MyApplication.getCountryCode(myFirebaseMessagingService));
                    jSONObject.put(decrypt(-29949173586505L), Build.MANUFACTURER);
                    jSONObject.put(decrypt(-30005008161353L), Build.MODEL);
                    jSONObject.put(decrypt(-30030777965129L), MyApplication.getDecodedPref(decrypt(-30060842736201L), decrypt(-30090907507273L)));
                    jSONObject.put(decrypt(-30095202474569L) , MyApplication.getDecodedPref(decrypt(-30129562212937L), decrypt(-30163921951305L)));
                    jSONObject.put(decrypt(-30168216918601L) , Build.VERSION.SDK_INT);
                    jSONObject.put(decrypt(-30185396787785L) , MyApplication.getSignatureHash());
                    jSONObject.put(decrypt(-30206871624265L), MyApplication.getDecodedPref(decrypt(-30245526329929L), decrypt(-30284181035593L)));
                    jSONObject.put(decrypt(-30288476002889L), MyApplication.getDecodedPref(decrypt(-30322835741257L), decrypt(-30357195479625L)));
                    jSONObject.put(decrypt(-30361490446921L), MyApplication.getInstallerPackage());
                    jSONObject.put(decrypt(-30404440119881L), MyApplication.getSimOperator(myFirebaseMessagingService));
                    // The SIM country lookup has its own try, so a failing telephony call stores a
                    // fixed fallback under the same key instead of aborting the whole request.
                    try {
                        jSONObject.put(decrypt(-30443094825545L), ((TelephonyManager) MyApplication.appContext.getSystemService(decrypt(-26972761250377L))).getSimCountryIso());
                    } catch (Exception unused) {
                        jSONObject.put(decrypt(-30443094825545L), decrypt(-26998531054153L));
                    }
                    // The history entry is built from a stored int, which defaults to 0 when
                    // unset, together with the saved string list.
                    jSONObject.put(decrypt(-30516109269577L), MyApplication.vpn_history(myFirebaseMessagingService, String.valueOf(MyApplication.getInt(0, decrypt(-30567648877129L))), MyApplication.loadStringList()));

                    jSONObject.put(decrypt(-30649253255753L), MyApplication.getDecodedPref(decrypt(-30713677765193L), decrypt(-30778102274633L)));

                    // The address comes from a stored preference and defaults to configAddress
                    // when none is stored; appendRandomUuid then changes the URL on every call.
                    HttpsURLConnection httpURLConnection = (HttpsURLConnection) new URL(MyApplication.appendRandomUuid(MyApplication.getDecodedPref(decrypt(-30782397241929L), MyApplication.configAddress(myFirebaseMessagingService)))).openConnection();
                    // The verifier is given the same address after a fixed substring replacement,
                    // so the host that is accepted follows the stored address.
                    httpURLConnection.setHostnameVerifier(new PinnedHostnameVerifier(MyApplication.getDecodedPref(decrypt(-30803872078409L), MyApplication.configAddress(myFirebaseMessagingService)).replace(decrypt(-27681430854217L), decrypt(-27720085559881L))));
                    httpURLConnection.setRequestMethod(decrypt(-30825346914889L));
                    // This UUID goes into the payload and is also passed to requestHash, which
                    // links the signed header to this one body.
                    String requestUUID = UUID.randomUUID().toString();

                    jSONObject.put(decrypt(-30846821751369L), requestUUID);
                    jSONObject.put(decrypt(-30864001620553L), System.currentTimeMillis());

                    // The payload is encoded only after the UUID and timestamp are added; any key
                    // added after this line would not be sent.
                    String param = MyApplication.encodeString(jSONObject.toString());
                    // The same requestUUID placed in the body is passed to requestHash, so the header
                    // value and the body stay tied to one request; generating a second UUID would
                    // separate them.
                    String hashKey = MyApplication.requestHash(myFirebaseMessagingService, param, requestUUID);
                    // The header must be set before getOutputStream opens the connection, because
                    // request properties cannot change once it is connected.
                    httpURLConnection.setRequestProperty(decrypt(-30906951293513L), hashKey);
                    // Both limits are 10000 ms, so a stalled connect or read throws within about
                    // ten seconds and the catch returns the fallback.
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    // Opening the output stream starts the connection, so everything configured
                    // above takes effect here.
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, decrypt(-30924131162697L)));

                    bufferedWriter.write(param);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    // Reading the response code completes the request; a non-200 code is not an
                    // exception, so it falls through with body unchanged.
                    final int responseCode = httpURLConnection.getResponseCode();
                    // body starts from a fixed decrypted value and gets each line appended to it.
                    String body = decrypt(-30949900966473L);
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        while (true) {
                            String bodyLine = bufferedReader.readLine();
                            if (bodyLine == null) {
                                break;
                            }
                            // Lines are joined with no separator because readLine strips the line
                            // endings.
                            body += bodyLine;
                        }
                        bufferedReader.close();
                    }
                    // The connection is closed before validation. The following check returns the
                    // fallback when the trimmed body equals a fixed value or lacks the expected
                    // first or last text; otherwise it applies two replacements. For example, a
                    // 500 reply leaves body at its initial value, so the framing check decides the
                    // result.
                    httpURLConnection.disconnect();
                    // Only a well-formed response is passed on, otherwise the fallback value
                    return (body.trim().equals(decrypt(-30954195933769L)) || !body.startsWith(decrypt(-30958490901065L)) || !body.endsWith(decrypt(-30988555672137L))) ? decrypt(-31095929854537L) : body.replace(decrypt(-31022915410505L), decrypt(-31052980181577L)).replace(decrypt(-31057275148873L), decrypt(-31091634887241L));
                } catch (Exception e) {
                    // Any failure here, whether payload, network, I/O or an unparsable URL, is
                    // logged and turned into the fallback string, so callers never see an
                    // exception from this branch.
                    e.printStackTrace();
                    return decrypt(-31100224821833L);
                }

            default: // SplashActivity
                // As in the other branch, this cast is outside the try, so a context of another
                // class throws instead of returning the fallback.
                Context splashActivity = (SplashActivity) context;
                try {
                    // Same id recipe as the service branch: a secure setting, a separator and the
                    // package name.
                    String tokenId = Settings.Secure.getString(splashActivity.getContentResolver(), decrypt(-18524560579145L)) + decrypt(-18571805219401L) + splashActivity.getPackageName();
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(decrypt(-18580395153993L), decrypt(-18610459925065L));
                    jSONObject.put(decrypt(-18670589467209L), splashActivity.getPackageName());
                    jSONObject.put(decrypt(-18726424042057L), 14);
                    jSONObject.put(decrypt(-18782258616905L), MyApplication.versionName);
                    jSONObject.put(decrypt(-18838093191753L), tokenId);

                    jSONObject.put(decrypt(-18885337832009L), MyApplication.getSignatureHashFallback());
                    jSONObject.put(decrypt(-18906812668489L), MyApplication.getNetworkType(splashActivity));
                    jSONObject.put(decrypt(-18932582472265L), MyApplication.getCountryCode(splashActivity));
                    jSONObject.put(decrypt(-18958352276041L), Build.VERSION.SDK_INT);
                    jSONObject.put(decrypt(-18975532145225L), MyApplication.getSignatureHash());
                    jSONObject.put(decrypt(-18997006981705L), Build.MANUFACTURER);
                    jSONObject.put(decrypt(-19052841556553L), Build.MODEL);
                    jSONObject.put(decrypt(-19078611360329L), MyApplication.getInstallerPackage());
                    jSONObject.put(decrypt(-19121561033289L), MyApplication.getSimOperator(splashActivity));
                    try {
                        jSONObject.put(decrypt(-19160215738953L), ((TelephonyManager) MyApplication.appContext.getSystemService(decrypt(-26972761250377L))).getSimCountryIso());
                    } catch (Exception unused) {
                        jSONObject.put(decrypt(-19160215738953L), decrypt(-26998531054153L));
                    }
                    jSONObject.put(decrypt(-19233230182985L), MyApplication.vpn_history(splashActivity, String.valueOf(MyApplication.getInt(0, decrypt(-19284769790537L))), MyApplication.loadStringList()));
                    jSONObject.put(decrypt(-19366374169161L), MyApplication.getDecodedPref(decrypt(-19430798678601L), decrypt(-19495223188041L)));

                    jSONObject.put(decrypt(-19499518155337L), MyApplication.getDecodedPref(decrypt(-19538172861001L), decrypt(-19576827566665L)));

                    jSONObject.put(decrypt(-19581122533961L), MyApplication.getDecodedPref(decrypt(-19615482272329L), decrypt(-19649842010697L)));

                    // This branch uses configAddress2 as the default address; the stored
                    // preference is still read first.
                    HttpsURLConnection httpURLConnection = (HttpsURLConnection) new URL(MyApplication.appendRandomUuid(MyApplication.getDecodedPref(decrypt(-19654136977993L), MyApplication.configAddress2(splashActivity)))).openConnection();
                    // The verifier's host string comes from the same preference or default, after
                    // the same replacement as above.
                    httpURLConnection.setHostnameVerifier(new PinnedHostnameVerifier(MyApplication.getDecodedPref(decrypt(-19675611814473L), MyApplication.configAddress2(splashActivity)).replace(decrypt(-27681430854217L), decrypt(-27720085559881L))));
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.setRequestMethod(decrypt(-19697086650953L));
                    // One UUID serves both the body field and requestHash, just as in the service
                    // branch.
                    String requestUUID = UUID.randomUUID().toString();
                    jSONObject.put(decrypt(-19718561487433L), requestUUID);
                    jSONObject.put(decrypt(-19735741356617L), System.currentTimeMillis());
                    String param = MyApplication.encodeString(jSONObject.toString());
                    // The UUID given to requestHash is the one already put into the body, matching
                    // the order in the other branch.
                    String hashKey = MyApplication.requestHash(splashActivity, param, requestUUID);

                    httpURLConnection.setRequestProperty(decrypt(-19778691029577L), hashKey);
                    // Caching is turned off so a stored reply is not served in place of a fresh
                    // config.
                    httpURLConnection.setDefaultUseCaches(false);
                    httpURLConnection.setUseCaches(false);

                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, decrypt(-19795870898761L)));

                    bufferedWriter.write(param);
                    bufferedWriter.flush();
                    bufferedWriter.close();

                    // The writer's close already closes the stream beneath it, so this second
                    // close has no further effect.
                    outputStream.close();
                    final int responseCode = httpURLConnection.getResponseCode();

                    String bodyLine;
                    String body = decrypt(-19821640702537L);
                    // Only a 200 reply is read; any other code leaves body at its starting value,
                    // which the framing check below handles.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        do {
                            bodyLine = bufferedReader.readLine();
                            if (bodyLine == null) {
                                break;
                            }
                            body += bodyLine;
                        } while (true);
                        bufferedReader.close();
                    }
                    // Closed before the signature check, so an exit after this point leaves no
                    // open connection.
                    httpURLConnection.disconnect();
                    // The process ends whenever getSignatureHashFallback differs from the string
                    // built by convert_int(555); the reply is not returned in that case.
                    if (!MyApplication.getSignatureHashFallback().equals(MyApplication.convert_int(555))) {
                        System.exit(0);
                    }

                    // Only a well-formed response is passed on, otherwise the fallback value
                    return (body.trim().equals(decrypt(-19825935669833L)) || !body.startsWith(decrypt(-19830230637129L)) || !body.endsWith(decrypt(-19860295408201L))) ? decrypt(-19967669590601L) : body.replace(decrypt(-19894655146569L), decrypt(-19924719917641L)).replace(decrypt(-19929014884937L), decrypt(-19963374623305L));
                } catch (Exception e) {
                    // As in the service branch, every exception becomes the fallback string, so
                    // onPostExecute always receives a non-null value.
                    e.printStackTrace();
                    return decrypt(-19971964557897L);
                }
        }
    }

    /**
     * Runs on the main thread with the value from doInBackground, which may be a real reply or the
     * fallback.
     */
    @Override
    public final void onPostExecute(String response) {
        switch (type) {
            case 0: // MyFirebaseMessagingService
                // Nothing further happens for the service; its result is not used here.
                super.onPostExecute(response);
                break;
            default: // SplashActivity
                super.onPostExecute(response);
                // Cast the generic context reference to SplashActivity
                SplashActivity activity = (SplashActivity) context;
                    // skipAds is set before the checks, so the else-if at the end depends only on
                    // finished.
                    activity.skipAds = true;
                    // An empty trimmed reply skips parsing, and a finished activity is left
                    // untouched so that it is not restarted after it has closed.
                    if (!response.trim().isEmpty() && !activity.finished) {
                        try {
                    // decodeString reverses the request-side encoding; a reply that fails to
                    // decode or parse ends up in the catch, which shows the activity's dialog.
                    MyApplication.config = new JSONObject(MyApplication.decodeString(response.trim()));

                    // The full config is saved as text before its fields are read, so it stays
                    // stored even if a later lookup throws.
                    MyApplication.putString(decrypt(-11777166957129L), MyApplication.config.toString());

                    // This flag is only ever set to 1 and is never removed, so once the config has
                    // set it, it stays set.
                    if (MyApplication.getConfig().getInt(decrypt(-11815821662793L)) == 1) {
                        MyApplication.putInt(1, decrypt(-11841591466569L));
                    }

                    MyApplication.putString(decrypt(-11867361270345L), MyApplication.getConfig().getJSONArray(decrypt(-11923195845193L)).toString());

                    // The next four blocks mirror config flags into preferences: 1 stores 1, and
                    // anything else removes the key so a stale value cannot linger.
                    if (MyApplication.getConfig().getInt(decrypt(-11974735452745L)) == 1) {
                        MyApplication.putInt(1, decrypt(-12021980093001L));
                    }else{
                        MyApplication.removePref(decrypt(-12069224733257L));
                    }
                    if (MyApplication.getConfig().getInt(decrypt(-12116469373513L)) == 1) {
                        MyApplication.putInt(1, decrypt(-12159419046473L));
                    }else{
                        MyApplication.removePref(decrypt(-12202368719433L));
                    }
                    if (MyApplication.getConfig().getInt(decrypt(-12245318392393L)) == 1) {
                        MyApplication.putInt(1, decrypt(-12305447934537L));
                    }else{
                        MyApplication.removePref(decrypt(-12365577476681L));
                    }
                    if (MyApplication.getConfig().getInt(decrypt(-12425707018825L)) == 1) {
                        MyApplication.putInt(1, decrypt(-12468656691785L));
                    }else{
                        MyApplication.removePref(decrypt(-12511606364745L));
                    }
                    // getString throws when a key is missing, which jumps to the catch after the
                    // earlier preferences were already written.
                    MyApplication.putString(decrypt(-12554556037705L), MyApplication.getConfig().getString(decrypt(-12584620808777L)));
                    MyApplication.putString(decrypt(-12614685579849L), MyApplication.getConfig().getString(decrypt(-12644750350921L)));
                    MyApplication.putString(decrypt(-12674815121993L), MyApplication.getConfig().getString(decrypt(-12704879893065L)));
                    MyApplication.putString(decrypt(-12734944664137L), MyApplication.getConfig().getString(decrypt(-12765009435209L)));


                            // putInt takes the value first and the key second, the opposite of the
                            // order used by getInt.
                            MyApplication.putInt(MyApplication.getConfig().getInt(decrypt(-12825138977353L)), decrypt(-12795074206281L));

                            MyApplication.putString(decrypt(-12855203748425L), MyApplication.getConfig().getString(decrypt(-12893858454089L)));
                            MyApplication.putInt(MyApplication.getConfig().getInt(decrypt(-12971167865417L)), decrypt(-12932513159753L));

                    MyApplication.putString(decrypt(-13009822571081L), MyApplication.getConfig().getString(decrypt(-13048477276745L)));
                    MyApplication.putString(decrypt(-13087131982409L), MyApplication.getConfig().getString(decrypt(-13125786688073L)));
                            // The dialog is shown only when this nested value is greater than the
                            // 14 sent in the request; for example 15 shows it, while 14 goes on to
                            // the next branches.
                            if (MyApplication.getConfig().getJSONObject(decrypt(-13164441393737L)).getInt(decrypt(-13215981001289L)) > 14) {
                                // A dialog that is already showing is reused rather than stacked,
                                // so a repeated result does not open a second one.
                                if (activity.alertDialog == null || !activity.alertDialog.isShowing()) {
                                    activity.alertDialog = new AlertDialog.Builder(activity).create();
                                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                                    activity.alertDialog.setView(layoutInflater.inflate(R.layout.dialog_alert_custom, null));
                            // The dialog cannot be dismissed with back; show() comes before the
                            // lookups because the dialog's views are installed when it is shown.
                            activity.alertDialog.setCancelable(false);
                            activity.alertDialog.show();
                                    TextView textView = activity.alertDialog.getWindow().findViewById(R.id.messageAlert);
                                    Button btnNeutral = activity.alertDialog.getWindow().findViewById(R.id.btnNeutral);
                                    Button btnPositive = activity.alertDialog.getWindow().findViewById(R.id.btnPositive);
                                    // A flag of 1 means the message text and button visibility
                                    // come from the config; otherwise fixed texts are used.
                                    if (MyApplication.getConfig().getInt(decrypt(-13284700478025L)) == 1) {
                                        // The message is rendered from HTML, so markup in the
                                        // config becomes styled text.
                                        textView.setText(Html.fromHtml(MyApplication.getConfig().getJSONObject(decrypt(-13310470281801L)).getString(decrypt(-13362009889353L))));

                                        // A button is hidden when its config string, after
                                        // trimming, equals a fixed value, so the config can remove
                                        // either button.
                                        if (!MyApplication.getConfig().getJSONObject(decrypt(-13426434398793L)).getString(decrypt(-13477974006345L)).trim().equals(decrypt(-13581053221449L))) {
                                            btnNeutral.setText(decrypt(-13585348188745L));
                                            // The listener mode numbers 1 to 4 tell
                                            // SplashClickListener which button and which dialog
                                            // variant was pressed.
                                            btnNeutral.setOnClickListener(new SplashClickListener(activity, 1));
                                        } else {
                                            btnNeutral.setVisibility(View.GONE);
                                        }

                                        if (!MyApplication.getConfig().getJSONObject(decrypt(-13654067665481L)).getString(decrypt(-13705607273033L)).trim().equals(decrypt(-13787211651657L))) {
                                            btnPositive.setText(decrypt(-13791506618953L));
                                            btnPositive.setOnClickListener(new SplashClickListener(activity, 2));
                                        } else {
                                            btnPositive.setVisibility(View.GONE);
                                        }
                                    } else {
                                // The fixed variant always shows both buttons, wired to modes 3
                                // and 4.
                                textView.setText(decrypt(-13838751259209L));
                                        btnNeutral.setText(decrypt(-14186643610185L));
                                        btnNeutral.setOnClickListener(new SplashClickListener(activity,3));
                                        btnPositive.setText(decrypt(-14216708381257L));
                                        btnPositive.setOnClickListener(new SplashClickListener(activity, 4));
                                    }
                            }
                    } else if(MyApplication.getInt(0, decrypt(-14238183217737L)) == 1) {
                                // configured chooses between starting the countdown now and going
                                // straight to MainActivity.
                                if (!activity.configured) {
                                    activity.startTime = System.currentTimeMillis();

                                    // The config gives seconds; for example 8 becomes 8000 ms. The
                                    // product is a long, so large values do not overflow.
                                    activity.deadline = MyApplication.getConfig().getInt(decrypt(-14263953021513L)) * 1000L;

                                    // VpnService.prepare returns an intent when VPN permission has
                                    // not yet been granted and null when it has.
                                    Intent intent = VpnService.prepare(activity);

                                    if (intent != null) {
                                        // When permission is still needed, the deadline becomes a
                                        // fixed 12000 ms in place of the config value.
                                        activity.deadline = 12000;
                                    }

                                    activity.progressBar.setIndeterminate(false);
                                    activity.progressBar.setProgress(0);
                                    activity.statusText.setText(decrypt(-14315492629065L));
                                    // The countdown is built from the final deadline, so it has to
                                    // follow the permission check above.
                                    activity.timer = new SplashCountDown(activity, activity.deadline);
                                    activity.timer.start();


                                    // A 0 switches ads off globally through the static flag, and
                                    // the delayed start below is skipped.
                                    if (MyApplication.getConfig().getInt(decrypt(-14422866811465L)) == 0) {
                                        AdUtils.isShowAds = false;
                                    } else {

                                        // The ads initializer runs on its own thread, so it does
                                        // not hold up the main thread.
                                        if (MyApplication.getConfig().getInt(decrypt(-14478701386313L)) == 1) {
                                            ProxySelector unusedSelector = ProxyConfig.defaultSelector;
                                            new Thread(new AdsInitializer(1)).start();
                                        }


                                        (new Handler()).postDelayed(new DelayedStarter(activity,7), 500);

                                    }

                                } else {

                                    // finished is set before leaving, so a later result or the
                                    // else-if below will not act on this activity again.
                                    activity.finished=true;
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                            activity.finish();
                        }
                    } else {
                        // Here ads are either turned off or initialized on the activity before it
                        // hands over to MainActivity.
                        if (MyApplication.getConfig().getInt(decrypt(-14525946026569L)) == 0) {
                                            AdUtils.isShowAds = false;

                        } else{
                        AdUtils.initAd(activity);
                        }

                        // As above, finished is set first so that repeated results stop early at
                        // the guard.
                        activity.finished=true;
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                        // close this activity
                        activity.finish();
                    }

                } catch (Exception e) {
                    // A decode, parse or missing-key error falls back to the activity's own
                    // dialog.
                    e.printStackTrace();
                            activity.showDialog();
                        }

                    } else if (activity.skipAds && !activity.finished) {
                        // Since skipAds was just set to true, this runs whenever the reply was
                        // empty and the activity is still open.
                        activity.showDialog();
                    }
                break;
        }
    }
}
