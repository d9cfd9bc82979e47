// Stand-in for JPush's core module (cn.jiguang.api.JCoreInterface), which Maven Central does not
// serve. Called members only.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}
