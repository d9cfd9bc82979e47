package com.valvolin.txsdk.play.utils;

/** Formats play positions given in seconds. */
public class TCTimeUtil {

    /** mm:ss below an hour, hh:mm:ss from an hour on; negative values show as 00:00. */
    public static String formattedTime(long second) {
        if (second < 0) {
            second = 0;
        }
        long h = second / 3600;
        long m = (second % 3600) / 60;
        long s = second % 60;
        if (h > 0) {
            return twoDigits(h) + ":" + twoDigits(m) + ":" + twoDigits(s);
        }
        return twoDigits(m) + ":" + twoDigits(s);
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
