/*
 * Reacts to every incoming push by starting a new ConfigFetchTask; the message's contents are not
 * read.
 */
package com.tooti.ivpn;

import app.config.ConfigFetchTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A push message asks the config server again, reporting this device.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The service itself is passed as the context with mode 0, on AsyncTask's default serial
        // executor.
        new ConfigFetchTask(this, 0).execute();
    }
}
