// Stand-in for JPush (cn.jpush / cn.jiguang): the push service. Its core keeps a connection to the push servers through native code, which can't run here, so no registration, message or operation result ever arrives.
// Called members only.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static boolean sWakeEnable = true;

    /** Whether the core may start other apps' push services to keep its connection; it has no connection here. */
    public static void setWakeEnable(Context context, boolean enable) {
        sWakeEnable = enable;
    }
}
