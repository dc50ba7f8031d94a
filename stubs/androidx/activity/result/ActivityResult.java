package androidx.activity.result;

import android.content.Intent;

/**
 * Stand-in for androidx.activity's result: the code and data an activity returned.
 */
public final class ActivityResult {

    private final int resultCode;

    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return this.resultCode;
    }
}
