/*
 * Gathers a notification's icon, flags, title, text and tap intent, then build() makes a platform
 * Notification on the given channel. The icon and flags live on the notification field, and the
 * text parts and intent live on their own fields. build copies them over, so changes made
 * afterwards do not reach a result already built.
 */
package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Collects a notification's parts; the icon and flags are set on notification, the rest on the
 * fields, and build() joins them.
 */
public final class NotificationBuilder {

    public final Context context;

    public final String channelId;

    public CharSequence contentTitle;

    public CharSequence contentText;

    public PendingIntent contentIntent;

    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Returns its argument unchanged.
     */
    public static CharSequence text(CharSequence charSequence) {
        return charSequence;
    }

    /**
     * Sets or clears only the mask bits; for example, flags 0b10 with mask 0b01 and true gives
     * 0b11.
     */
    public final void setFlag(int mask, boolean value) {
        if (value) {
            this.notification.flags |= mask;
        } else {
            this.notification.flags &= ~mask;
        }
    }

    public final Notification build() {
        Notification built = new Notification.Builder(this.context, this.channelId)
                .setSmallIcon(this.notification.icon)
                .setContentTitle(this.contentTitle)
                .setContentText(this.contentText)
                .setContentIntent(this.contentIntent)
                .build();
        // OR keeps any flags the platform builder set and adds the collected ones.
        built.flags |= this.notification.flags;
        return built;
    }
}
