// Stand-in for JPush (cn.jpush / cn.jiguang): the push service. Its core keeps a connection to the push servers through native code, which can't run here, so no registration, message or operation result ever arrives.
// Called members only.
package cn.jpush.android.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    private static final Pattern VALID_TAG = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /** Starts the push service; with no connection it never registers. */
    public static void init(Context context) {
    }

    /** The id the push server gave this device: none, as it never registered (the SDK's empty answer). */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Alias and tag operations go to the push server; none is connected, so no result comes back. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }

    /** Keeps the tags JPush accepts: letters, digits, Chinese characters and _!@#$&*+=.| , at most 40 bytes each, and at most 1000 tags. */
    public static Set<String> filterValidTags(Set<String> tags) {
        if (tags == null) return null;
        Set<String> valid = new LinkedHashSet<>();
        for (String tag : tags) {
            if (tag == null || tag.isEmpty() || tag.getBytes(StandardCharsets.UTF_8).length > 40) continue;
            if (!VALID_TAG.matcher(tag).matches()) continue;
            valid.add(tag);
            if (valid.size() >= 1000) break;
        }
        return valid;
    }

    /** Reports an opened notification to the push server; none is connected. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }
}
