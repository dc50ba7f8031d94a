/*
 * Keeps no returned data Intent, unlike androidx's ActivityResult.
 */
package androidx.activity.result;

/**
 * Stand-in for androidx.activity's result: the code an activity returned.
 */
public final class ActivityResult {

    private final int resultCode;

    public ActivityResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return this.resultCode;
    }
}
