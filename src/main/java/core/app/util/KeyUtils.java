/*
 * Holder class that cannot be instantiated, offering one static method that turns a byte array
 * into a string.
 */
package core.app.util;

/**
 * The app passes its hidden key strings through decode. This project decodes none of them (they stay
 * hidden): decode gives an empty key, and nothing in the app builds on these keys.
 */
public final class KeyUtils {
    private KeyUtils() {
    }

    /**
     * The argument is never read, so every input, including null, yields the same string.
     */
    public static String decode(byte[] encoded) {
        return "";
    }
}
