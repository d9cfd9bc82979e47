/*
 * Checks, and sends the user to grant, the overlay (floating window) permission. From API 23 it
 * uses Settings.canDrawOverlays and the system overlay settings screen. Below that it reflectively
 * calls AppOpsManager.checkOp with the op code below. Exceptions are swallowed, and each method
 * falls back to a fixed result.
 */
package com.valvolin.common.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings

import com.valvolin.common.base.XbBaseApplication

@SuppressLint("PrivateApi")
@TargetApi(23)
object FloatPermissionCheckUtil {
    // 24是调用悬浮窗的方法:OP_SYSTEM_ALERT_WINDOW
    private const val OP_SYSTEM_ALERT_WINDOW = 24

    /**
     * True only below API 23 (M).
     */
    fun isDisableFloatVideo(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return false
    }

    fun checkFloatPermission(context: Context? = null): Boolean {
        if (context == null) {
            return false
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Any exception in either branch makes the method return false.
                return Settings.canDrawOverlays(context)
            }
            return checkOp(context)
        } catch (ex: Exception) {
        }
        return false
    }

    fun checkOp(context: Context? = null): Boolean {
        if (context == null) {
            return false
        }
        // Context.APP_OPS_SERVICE = "appops"
        val manager: AppOpsManager =
            context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            // Reflectively invokes checkOp(int op, int uid, String packageName) with the calling
            // uid and this package.
            val modeOpIns = AppOpsManager::class.java.getDeclaredMethod(
                "checkOp",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            ).invoke(
                manager,
                OP_SYSTEM_ALERT_WINDOW,
                Binder.getCallingUid(),
                context.packageName
            ) as Int
            return modeOpIns == AppOpsManager.MODE_ALLOWED
        } catch (ex: Exception) {
        }

        // Reached only when the reflective call fails, so failure is treated as permitted.
        return true
    }

    fun requestFloatPermission(context: Context? = null) {
        if (context == null) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    // The intent is started only if some activity can handle it, which avoids an
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(XbBaseApplication.INSTANCE.packageManager) != null) {
                        intent.data = Uri.parse("package:" + context.packageName)
                        context.startActivity(intent)
                    }
                }
            } else {
                // Below M there is no settings screen to open here; the result of the check is
                // discarded.
                checkOp(context)
            }
        } catch (ex: Exception) {
        }
    }

}
