// Stand-in for PictureSelector 2.x's SDK version helper (com.luck.picture.lib.tools, JitPack only): which Android
// release the device runs.
package com.luck.picture.lib.tools;

import android.os.Build;

public final class SdkVersionUtils {

    private SdkVersionUtils() {
    }

    /** True on Android 10 (Q) and later, where shared storage is reached through MediaStore. */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** True on Android 11 (R) and later. */
    public static boolean checkedAndroid_R() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
