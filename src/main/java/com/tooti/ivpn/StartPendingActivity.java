/*
 * A pass-through activity that forwards its launch extras to SplashActivity and then closes
 * itself.
 */
package com.tooti.ivpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tooti.ivpn.activity.SplashActivity;

/**
 * A notification's tap: opens the app's start with the extras it was given.
 */
public class StartPendingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        Bundle extras = getIntent().getExtras();
        // Extras are copied only when present, so a launch without any still opens the splash.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // Finishing at once keeps this activity out of the back stack.
        finish();
    }
}
