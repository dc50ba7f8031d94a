/*
 * Creates a NotificationChannel with default importance from the given id and name; the caller
 * registers it with NotificationManager.
 */
package com.tooti.ivpn.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Makes the notification channel that NotificationTask posts to.
 */
public final class ChannelFactory {

    private ChannelFactory() {
    }

    public static NotificationChannel create(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
