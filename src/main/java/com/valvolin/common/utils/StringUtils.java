package com.valvolin.common.utils;

/**
 * String checks and conversions used across the app (written from its callers).
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Parses a whole number (e.g. a version part); 0 when it is not one. */
    public static int stringToInt(String s) {
        if (isBlank(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when a formatted number ends in a unit suffix (e.g. 万, 亿) rather than a digit. */
    public static boolean checkNumberContainSuffix(CharSequence s) {
        if (isEmpty(s)) {
            return false;
        }
        return !Character.isDigit(s.charAt(s.length() - 1));
    }
}
