/*
 * Handles a click on the rating dialog by reading the star rating from the dialog's RatingBar. A
 * zero rating shows a prompt and opens the dialog again. A rating of 4 or more thanks the user and
 * opens the store page for this package, while lower ratings only thank. Either nonzero case saves
 * a flag and may hide the activity's rate menu entry.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import app.crypto.StringDecryptor;

import com.tooti.ivpn.MyApplication;
import com.tooti.ivpn.R;
import com.tooti.ivpn.activity.MainActivity;

public final class RatingDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity mainActivity;

    public final Activity activity;

    public RatingDialogListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        RatingBar ratingBar = mainActivity.ratingDialog.getWindow().findViewById(R.id.ratingBar);
        float rating = ratingBar.getRating();
        // Zero means no star was chosen; returning here skips saving the flag, so the dialog can
        // be answered again.
        if (rating == 0.0f) {
            Toast.makeText(activity, MyApplication.getLocalizedString(R.string.please_give_rating), Toast.LENGTH_LONG).show();
            mainActivity.showRatingDialog(activity);
            return;
        }
        // Example: 4.0 or 4.5 opens the store page, while 3.5 only shows the thank-you toast.
        if (ratingBar.getRating() >= 4.0f) {
            Toast.makeText(activity, MyApplication.getLocalizedString(R.string.thank_you_for_giving_rating), Toast.LENGTH_LONG).show();
            try {
                String url = StringDecryptor.decrypt(-16351307127369L) + activity.getPackageName();
                Intent intent = new Intent(StringDecryptor.decrypt(-16553170590281L));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                // Setting the package limits the intent to a single app; if no matching activity
                // exists, startActivity throws, and the catch below logs it.
                intent.setPackage(StringDecryptor.decrypt(-16669134707273L));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, MyApplication.getLocalizedString(R.string.thank_you), Toast.LENGTH_LONG).show();
        }
        // The flag is saved for any nonzero rating, after either branch.
        MyApplication.putBoolean(StringDecryptor.decrypt(-16755034053193L), true);
        try {
            // The rate menu entry is hidden only when a config boolean is true.
            if (MyApplication.getConfig().getBoolean(StringDecryptor.decrypt(-16780803856969L))) {
                // A missing config key is caught and only logged.
                mainActivity.navRate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
