package com.valvolin.common.permission

/**
 * Callbacks of the app's one-shot permission requests (RxPermission).
 */
object EasyPermissions {

    /** The result of one request: all granted, or denied (forever when the system won't ask again). */
    interface PermissionOnceCallBack {
        fun onGranted()
        fun onDenied(isDeniedForever: Boolean)
    }
}
