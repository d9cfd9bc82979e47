package app.loop.delegate

import android.app.Activity
import com.valvolin.common.permission.EasyPermissions

/**
 * The permission module's link to the host app: the Application hands it the app's
 * PermissionDelegate at start, and storage requests made through it go to that delegate.
 */
object PermissionModuleDelegate {
    private var mDelegate: PermissionDelegate? = null

    fun initialize(delegate: PermissionDelegate?) {
        mDelegate = delegate
    }

    fun externalStorage(callBack: EasyPermissions.PermissionOnceCallBack?, activity: Activity? = null) {
        mDelegate?.externalStorage(callBack, activity)
    }
}
