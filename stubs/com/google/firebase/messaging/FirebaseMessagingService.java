package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push messaging SDK's service: a message arrives as a start intent and is
 * handed to onMessageReceived.
 */
public abstract class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes an empty message that ignores the intent's extras, then stops the service after
        // each start.
        onMessageReceived(new RemoteMessage());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessageReceived(RemoteMessage remoteMessage);
}
