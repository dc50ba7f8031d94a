/*
 * Holds a preparation step that does nothing: prepare() has an empty body, and the private
 * constructor prevents instances.
 */
package app.compat;

/**
 * The compat step NotificationTask takes before creating a channel on API 26 and later; the
 * framework itself needs nothing prepared.
 */
public final class NotificationChannels {

    private NotificationChannels() {
    }

    public static void prepare() {
    }
}
