/*
 * Rejects null text and text whose only letters sit inside bracket tags.
 */
package com.altevo.freeofflinemusic.data.model.lyrics.util;

import java.util.regex.Pattern;

/** Tells lyrics from text that only looks like them (an LRC file of time or info tags alone). */
public final class LyricsValidator {
    private static final Pattern TAG = Pattern.compile("\\[[^\\]]*\\]");

    private LyricsValidator() {
    }

    /** True when, with its [..] tags removed, the text still holds a letter. */
    public static boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        // Removes every non-nested [..] pair: "[00:12.00][ar:X]" becomes "" and is rejected, while
        // "[00:12.00]Hello" keeps "Hello". An unclosed "[" stays, along with its letters.
        String words = TAG.matcher(text).replaceAll("");
        for (int i = 0; i < words.length(); i++) {
            if (Character.isLetter(words.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
