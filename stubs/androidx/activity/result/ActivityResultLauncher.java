package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for androidx.activity's launcher on a plain Activity: launch starts the intent for a
 * result, and the activity hands its onActivityResult here, which passes it to the callback.
 */
public final class ActivityResultLauncher<I extends Intent> {

    private static final int REQUEST_CODE = 0x7e57;

    private final Activity activity;

    private final ActivityResultCallback<ActivityResult> callback;

    public ActivityResultLauncher(Activity activity, ActivityResultCallback<ActivityResult> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void launch(I input) {
        this.activity.startActivityForResult(input, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this one fixed request code reaches the callback, whereas androidx gives each
        // registration its own code.
        if (requestCode == REQUEST_CODE) {
            this.callback.onActivityResult(new ActivityResult(resultCode));
        }
    }
}
