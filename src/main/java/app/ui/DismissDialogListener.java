package app.ui;

import android.content.DialogInterface;

import com.tooti.ivpn.activity.MainActivity;

/**
 * Dialog button that only closes the activity's rating dialog and records no choice.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public DismissDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.ratingDialog.dismiss();
    }
}
