package com.melvadex.libsmileid.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class with common string functions.
 */
public class StringUtils {

    // Matches a word that does not contain special characters
    private final static String WORD_ALPHANUMERIC_AT_LEAST_WITH_UNDERSCORE = "^[a-zA-Z0-9_]*$";

    /**
     * A word (or set of characters) without any special characters (or spaces)
     */
    public static boolean hasSpecialChars(String word) {

        // Null or empty input returns false before the pattern runs.
        if (android.text.TextUtils.isEmpty(word)) {
            return false;
        }

        Pattern pattern = Pattern.compile(WORD_ALPHANUMERIC_AT_LEAST_WITH_UNDERSCORE,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(word);
        return matcher.find();
    }

    // Matches a word that does not contain empty space

    /**
     * Expects word without any white spaces
     */
    public static boolean noEmptySpace(String word) {
        // Null or empty input returns false.
        if (TextUtils.isEmpty(word)) {
            return false;
        }

        Pattern pattern = Pattern.compile("\\S+");
        Matcher matcher = pattern.matcher(word);
        // matches() needs the whole string to be non-whitespace. "ab" gives true, "a b" gives
        // false.
        return matcher.matches();
    }

}
