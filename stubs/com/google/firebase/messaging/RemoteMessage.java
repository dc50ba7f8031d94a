package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for the push messaging SDK: a received message and its data.
 */
public final class RemoteMessage {

    public final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }
}
