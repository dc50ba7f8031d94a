/*
 * Maps numeric ids to text by returning the decimal form of the id, with no table or key involved.
 */
package app.crypto;

/**
 * Stand-in for the app's hidden strings. It decodes nothing: each id comes back as its own decimal
 * text, so config keys, pref keys and JSON keys are those texts, and a hidden value that must be
 * real (an HTTP method, a service name, a pattern, an action) fails where it is used.
 */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decrypt(long id) {
        // Negative ids keep their sign, so decrypt(-5) gives "-5", and distinct ids always give
        // distinct texts.
        return String.valueOf(id);
    }
}
