/*
 * Launcher activity that, in onCreate, starts reading the install referrer on its own thread and a
 * config fetch on the AsyncTask pool. Those background paths call back into the public fields and
 * methods here. goToMain is guarded by finished, so the main screen opens at most once, whether
 * the splash ad's dismissal or the countdown reaches it first.
 */
package com.tooti.ivpn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.ConfigFetchTask;
import app.referrer.InstallReferrerClient;
import app.ui.InstallReferrerThread;
import app.ui.SplashClickListener;

import com.tooti.ivpn.R;

/**
 * The launcher: fetches the config, then opens the main screen, the update dialog or the error
 * dialog.
 */
public class SplashActivity extends Activity {

    public AlertDialog alertDialog;

    public boolean skipAds;

    public boolean finished;

    // Nothing sets this; while false the countdown path runs.
    public boolean configured;

    public long startTime;

    public long deadline;

    public ProgressBar progressBar;

    public TextView statusText;

    public CountDownTimer timer;

    public InstallReferrerClient referrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.statusText);
        new InstallReferrerThread(this).start();
        // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of queuing
        // on the serial executor.
        new ConfigFetchTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void goToMain() {
        // Repeat calls return here, so only the first caller starts MainActivity.
        if (finished) {
            return;
        }
        finished = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    // The config could not be had: retry fetches again, exit closes the app.
    public void showDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(getLayoutInflater().inflate(R.layout.dialog_alert_custom, (ViewGroup) null));
        // Not cancelable, so the dialog closes only through retry or exit.
        alertDialog.setCancelable(false);
        alertDialog.show();
        TextView message = alertDialog.getWindow().findViewById(R.id.messageAlert);
        Button btnNeutral = alertDialog.getWindow().findViewById(R.id.btnNeutral);
        Button btnPositive = alertDialog.getWindow().findViewById(R.id.btnPositive);
        message.setText(R.string.config_error);
        btnNeutral.setText(R.string.retry);
        // Retry uses mode 5 and exit uses mode 0 on SplashClickListener.
        btnNeutral.setOnClickListener(new SplashClickListener(this, 5));
        btnPositive.setText(R.string.exit);
        btnPositive.setOnClickListener(new SplashClickListener(this, 0));
    }
}
