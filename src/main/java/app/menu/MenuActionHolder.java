/*
 * Holds up to three dialog buttons and the Messages their clicks post to a main-looper Handler.
 * handleMessage then either dismisses the DialogInterface in the message's obj or calls the
 * OnClickListener in obj with data and the message's what.
 */
package app.menu;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A dialog's buttons and the messages their clicks send. A button message carries its listener,
 * which runs with the message's what; message 1 dismisses data, the dialog.
 */
public final class MenuActionHolder {

    public View button1;
    public View button2;
    public View button3;

    public Message message1;
    public Message message2;
    public Message message3;

    public final DialogInterface data;

    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);

    public MenuActionHolder(DialogInterface dialog) {
        this.data = dialog;
    }

    private boolean handleMessage(Message message) {
        // A what of 1 expects obj to be a DialogInterface; any other what, such as BUTTON_POSITIVE
        // (-1), expects an OnClickListener.
        if (message.what == 1) {
            ((DialogInterface) message.obj).dismiss();
        } else {
            ((DialogInterface.OnClickListener) message.obj).onClick(this.data, message.what);
        }
        // Returning true tells the Handler the message was handled.
        return true;
    }
}
