package com.google.android.ump;

/**
 * Stand-in for the ad-consent SDK: why the form could not be had.
 */
public final class FormError {

    private final int errorCode;

    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }
}
