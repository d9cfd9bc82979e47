/*
 * Decides whether a string looks like an image source.
 */
package com.valvolin.common.utils;

import java.util.regex.Pattern;

public class PicCheckUtils {
    private static final Pattern IMG_URL =
            Pattern.compile(".*?(gif|jpeg|png|jpg|bmp)");

    public PicCheckUtils() {}

    public static boolean isImgUrl(String src) {
        // Null or blank input is false. The regex must match the whole untrimmed string,
        // case-sensitively, so an extension must end it. Otherwise, a content, http or https
        // prefix, or the package name, counts.
        return src == null?false:(src.trim().length() == 0?false:(!IMG_URL.matcher(src).matches()?(src.startsWith("content://")?true:(src.startsWith("http://")?true:(src.startsWith("https://")?true:src.contains("com.valvolin.fq")))):true));
    }
}
