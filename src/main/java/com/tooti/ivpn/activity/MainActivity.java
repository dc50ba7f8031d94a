/*
 * Main screen activity whose clickable views each get a MainMenuClickListener with its own mode.
 * Public fields carry state to and from helper classes: AdUtils sets selectedIndex and
 * isRestarting before connectSelectedServer, the engine callback writes lastMessage, and
 * ActivityNavigator clears isVpnRunning. onCreate must run before any helper uses the views,
 * dialogs or launcher it creates.
 */
package com.tooti.ivpn.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.drawerlayout.widget.DrawerLayout;

import app.menu.MenuActionHolder;
import app.ui.DismissDialogListener;
import app.ui.MainActivityCallbacks;
import app.ui.MainActivityTask;
import app.ui.MainMenuClickListener;
import app.ui.RatingDialogListener;
import app.ui.ScaleAnimatorListener;
import app.ui.SplashClickListener;

import com.tooti.ivpn.R;
import com.tooti.ivpn.util.ConsentManager;

/**
 * The main screen: connect and disconnect, the status and timer, and the drawer menu.
 */
public class MainActivity extends Activity {

    public AlertDialog ratingDialog;

    public ProgressDialog loadingDialog;

    public View navRate;

    public View adCard;

    public View connectButton;

    public View disconnectButton;

    public TextView statusText;

    public TextView subtitleText;

    public DrawerLayout drawerLayout;

    public ConsentManager consentManager;

    public ActivityResultLauncher<Intent> activityLauncher;

    // The two-minute watch of a connection attempt.
    public CountDownTimer connectionWatch;

    // The VPN engine's last state text.
    public String lastMessage = "";

    public boolean isVpnRunning;

    /**
     * AdUtils sets this before every connect, so each attempt runs as a restart.
     */
    public boolean isRestarting;

    public boolean isResumed;

    public boolean isPendingStart;

    public boolean shouldExit;

    /**
     * Index into the stored server list; DelayedStarter reads it to choose the server to start.
     */
    public int selectedIndex;

    /**
     * Tied to the main looper, so anything posted here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        connectButton = findViewById(R.id.connectButton);
        disconnectButton = findViewById(R.id.disconnectButton);
        statusText = findViewById(R.id.statusText);
        subtitleText = findViewById(R.id.subtitleText);
        adCard = findViewById(R.id.adCard);
        navRate = findViewById(R.id.navRate);
        // The menu button uses mode 4, connect 6, disconnect 7, and the drawer items 0, 1, 2, 3
        // and 5.
        findViewById(R.id.menuButton).setOnClickListener(new MainMenuClickListener(this, 4));
        connectButton.setOnClickListener(new MainMenuClickListener(this, 6));
        disconnectButton.setOnClickListener(new MainMenuClickListener(this, 7));
        findViewById(R.id.navShare).setOnClickListener(new MainMenuClickListener(this, 0));
        navRate.setOnClickListener(new MainMenuClickListener(this, 1));
        findViewById(R.id.navEmail).setOnClickListener(new MainMenuClickListener(this, 2));
        findViewById(R.id.navLink).setOnClickListener(new MainMenuClickListener(this, 3));
        findViewById(R.id.navLink2).setOnClickListener(new MainMenuClickListener(this, 5));

        // Scales between 1.0 and 1.1 every 800 ms without end; ScaleAnimatorListener receives each
        // value.
        ValueAnimator pulse = ValueAnimator.ofFloat(1.0f, 1.1f);
        pulse.setDuration(800L);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.addUpdateListener(new ScaleAnimatorListener(this));
        pulse.start();

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.connecting));
        // Not cancelable, so the back key cannot close it while a connection starts.
        loadingDialog.setCancelable(false);

        MainActivityCallbacks callbacks = new MainActivityCallbacks(this);
        // One callbacks object serves both the result launcher and the consent dismiss listener.
        activityLauncher = new ActivityResultLauncher<>(this, callbacks);
        // Constructing ConsentManager starts the consent flow at once, during onCreate.
        consentManager = new ConsentManager(this, callbacks::handleConsentFormError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed on so the launcher's callbacks see them.
        activityLauncher.onActivityResult(requestCode, resultCode, data);
    }

    // Tries the selected server: loading during a restart, then the engine and its watch.
    public void connectSelectedServer() {
        // Clearing lastMessage first means any state judged afterwards comes from this attempt.
        lastMessage = "";
        new MainActivityTask(this, 3).run();
        // Mode 3 runs before mode 0, both synchronously on the calling thread.
        new MainActivityTask(this, 0).run();
    }

    public void showLoading() {
        loadingDialog.show();
    }

    // The rating dialog; its buttons send their listeners through a MenuActionHolder.
    public void showRatingDialog(Activity activity) {
        // Each call makes a new dialog and replaces ratingDialog, so the field always refers to
        // the newest one.
        ratingDialog = new AlertDialog.Builder(activity).create();
        ratingDialog.setView(activity.getLayoutInflater().inflate(R.layout.dialog_rating, null));
        ratingDialog.show();
        MenuActionHolder holder = new MenuActionHolder(ratingDialog);
        holder.button1 = ratingDialog.getWindow().findViewById(R.id.btnSubmit);
        // The message belongs to the holder's handler; its what, BUTTON_POSITIVE (-1), is the code
        // the listener is called with.
        holder.message1 = holder.handler.obtainMessage(DialogInterface.BUTTON_POSITIVE, new RatingDialogListener(this, activity));
        holder.button2 = ratingDialog.getWindow().findViewById(R.id.btnLater);
        // BUTTON_NEGATIVE is -2, not 1, so this message also goes to its listener rather than to
        // the dismiss branch.
        holder.message2 = holder.handler.obtainMessage(DialogInterface.BUTTON_NEGATIVE, new DismissDialogListener(this));
        // Both buttons use mode -1; which message goes out depends on the view clicked.
        holder.button1.setOnClickListener(new SplashClickListener(holder, -1));
        holder.button2.setOnClickListener(new SplashClickListener(holder, -1));
    }
}
