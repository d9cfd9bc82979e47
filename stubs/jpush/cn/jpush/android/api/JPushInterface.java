// Stand-in for JPush's Android SDK entry point (cn.jpush.android.api.JPushInterface), which Maven
// Central does not serve. No push server is reached: nothing registers, so the registration id stays
// empty and alias/tag operations send nothing (their results never arrive). Called members only.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    // JPush accepts tags of letters, digits, _, -, @, #, : and Chinese characters, 1 to 40 bytes.
    private static final Pattern VALID_TAG = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_\\-@#:]{1,40}$");
    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags == null) return valid;
        for (String tag : tags) {
            if (tag != null && VALID_TAG.matcher(tag).matches()) valid.add(tag);
        }
        return valid;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }
}
