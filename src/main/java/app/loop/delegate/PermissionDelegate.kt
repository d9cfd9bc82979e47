package app.loop.delegate

import android.app.Activity
import com.valvolin.common.permission.EasyPermissions
import com.valvolin.common.permission.RxPermission

/** The app's answer to the permission module: requests go through the app's RxPermission. */
class PermissionDelegate {
    fun externalStorage(callBack: EasyPermissions.PermissionOnceCallBack?, activity: Activity?) {
        RxPermission.externalStorage(callBack, activity)
    }
}
