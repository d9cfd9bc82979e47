/*
 * Wraps runtime permission requests in static helpers that Java can also call. Every request ends
 * in requestPermission, which hands the permissions to PermissionUtils and maps its result onto
 * the PermissionOnceCallBack: onGranted, or onDenied with true when any permission is denied
 * forever. externalStorage, launchCamera and launchRecord first check the permission with
 * checkPermissionsIsGranted. If it is missing, they show an explanatory dialog on the given or top
 * activity before requesting; the other helpers request directly. The remaining methods handle
 * WRITE_SETTINGS, which on Android M and later goes through the system settings page, and opening
 * notification settings.
 */
package com.valvolin.common.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PermissionUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.blankj.utilcode.util.StringUtils

object RxPermission {

    private const val TAG = "XbPermissionUtil"
    /**
     * Request code passed to startActivityForResult when a settings screen is opened, so the
     * calling activity can recognise the return in its onActivityResult.
     */
    private const val OPEN_SYSTEM_SETTING = 10004

    /**
     * 读取外部存储
     * 如果没有，则申请WRITE_EXTERNAL_STORAGE权限
     */
    @JvmOverloads
    @JvmStatic
    fun externalStorage(
        requestPermission: EasyPermissions.PermissionOnceCallBack? = null,
        activity: Activity? = null
    ) {
        XbLog.d("externalStorage", "externalStorage requestPermission")
        // If the permission is already granted, the callback fires at once and no dialog or system
        // prompt appears. The check uses the application context, so it does not need an activity.
        if (checkPermissionsIsGranted(
                XbBaseApplication.INSTANCE.applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            XbLog.d("externalStorage", "checkPermissionsIsGranted true")
            requestPermission?.onGranted()
        } else {
            // Falls back to the activity on top of the stack. If there is none, nothing is shown
            // and the callback gets neither onGranted nor onDenied.
            val act = activity ?: XbActivityManager.getInstance().topActivity
            if (act != null) {
                // Cancel only shows the rejection toast and reports the click to SensorsData; the
                // callback is not told. Confirm hands off to requestPermission, which shows the
                // system prompt and delivers the result.
                XbCustomAlertDialog.Builder(act)
                    .setDialogContent(R.string.permission_external_storage)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setNegativeButton(StringUtils.getString(R.string.cancel))
                    { dialog, which ->
                        XbToast.normal(R.string.permission_external_storage_reject)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .setPositiveButton(StringUtils.getString(R.string.btn_confirm))
                    { dialog, which ->
                        requestPermission(
                            requestPermission,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .create()
            }
        }
    }

    /**
     * 管理外部存储
     * 如果没有，则申请MANAGE_EXTERNAL_STORAGE权限
     */
    @JvmStatic
    fun managerExternalStorage(
        requestPermission: EasyPermissions.PermissionOnceCallBack? = null
    ) {
        // Goes straight to requestPermission, with no pre-dialog or granted check here. A denial
        // shows no toast in requestPermission, because MANAGE_EXTERNAL_STORAGE has no branch in
        // its when.
        requestPermission(
            requestPermission,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * 拍摄视频
     * 如果没有，则申请CAMERA权限
     */
    @JvmOverloads
    @JvmStatic
    fun launchCamera(
        requestPermission: EasyPermissions.PermissionOnceCallBack? = null,
        activity: Activity? = null
    ) {
        // Same flow as externalStorage, using CAMERA and the camera texts.
        if (checkPermissionsIsGranted(
                XbBaseApplication.INSTANCE.applicationContext,
                Manifest.permission.CAMERA
            )
        ) {
            requestPermission?.onGranted()
        } else {
            val act = activity ?: XbActivityManager.getInstance().topActivity
            if (act != null) {
                XbCustomAlertDialog.Builder(act)
                    .setDialogContent(R.string.permission_camera)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setNegativeButton(StringUtils.getString(R.string.cancel))
                    { dialog, which ->
                        XbToast.normal(R.string.permission_camera_reject)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .setPositiveButton(StringUtils.getString(R.string.btn_confirm))
                    { dialog, which ->
                        requestPermission(requestPermission, Manifest.permission.CAMERA)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .create()
            }
        }
    }

    /**
     * 拍摄视频
     * 如果没有，则申请CAMERA、WRITE_EXTERNAL_STORAGE、RECORD_AUDIO、READ_EXTERNAL_STORAGE权限
     */
    @JvmStatic
    fun livePusherPermission(
        requestPermission: EasyPermissions.PermissionOnceCallBack? = null
    ) {
        // onGranted fires only when all four are granted. Any denial shows the storage rejection
        // toast, because requestPermission picks the toast from the first permission listed,
        // WRITE_EXTERNAL_STORAGE, not from the one that was refused.
        requestPermission(
            requestPermission,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 录音
     * 如果没有，则申请RECORD_AUDIO权限
     */
    @JvmOverloads
    @JvmStatic
    fun launchRecord(
        requestPermission: EasyPermissions.PermissionOnceCallBack? = null, activity: Activity? = null
    ) {
        // Same flow as externalStorage, using RECORD_AUDIO and the audio texts.
        if (checkPermissionsIsGranted(
                XbBaseApplication.INSTANCE.applicationContext,
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            requestPermission?.onGranted()
        } else {
            val act = activity ?: XbActivityManager.getInstance().topActivity
            if (act != null) {
                XbCustomAlertDialog.Builder(act)
                    .setDialogContent(R.string.permission_audio)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setNegativeButton(StringUtils.getString(R.string.cancel))
                    { dialog, which ->
                        XbToast.normal(R.string.permission_audio_reject)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .setPositiveButton(StringUtils.getString(R.string.btn_confirm))
                    { dialog, which ->
                        requestPermission(requestPermission, Manifest.permission.RECORD_AUDIO)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .create()
            }
        }
    }

    /**
     * 拨打电话
     * 如果没有，则申请CALL_PHONE权限
     */
    @JvmStatic
    fun callPhone(
        requestPermission: EasyPermissions.PermissionOnceCallBack
    ) {
        // The callback is non-null here, so callers must supply one. A denial shows no toast from
        // requestPermission, since CALL_PHONE is not in its when.
        requestPermission(
            requestPermission,
            Manifest.permission.CALL_PHONE
        )
    }

    /**
     * 读取手机状态
     * 如果没有，则申请READ_PHONE_STATE权限
     */
    @JvmStatic
    fun readPhoneState(
        requestPermission: EasyPermissions.PermissionOnceCallBack
    ) {
        requestPermission(
            requestPermission,
            Manifest.permission.READ_PHONE_STATE
        )
    }

    /**
     * 发送短信
     * 如果没有，则申请SEND_SMS权限
     */
    @JvmStatic
    fun sendSms(
        requestPermission: EasyPermissions.PermissionOnceCallBack
    ) {
        requestPermission(
            requestPermission,
            Manifest.permission.SEND_SMS
        )
    }

    /**
     * 申请WRITE_SETTINGS权限
     */
    @JvmStatic
    fun writeSettingPermission(
        requestPermission: EasyPermissions.PermissionOnceCallBack
    ) {
        // From Android M, WRITE_SETTINGS cannot be granted through the runtime prompt, so
        // PermissionUtils sends the user to the system write-settings page. A refusal there is
        // reported as not forever.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestWriteSettings(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    requestPermission.onGranted()
                }

                override fun onDenied() {
                    requestPermission.onDenied(false)
                }
            })
            // Returning here keeps the runtime request below from running once the settings flow
            // has started.
            return
        }
        // Below M the permission goes through the normal request path.
        requestPermission(
            requestPermission,
            Manifest.permission.WRITE_SETTINGS
        )
    }

    /**
     * 申请系统权限
     */
    @JvmStatic
    fun requestPermission(
        requestPermission: EasyPermissions.PermissionOnceCallBack? = null,
        vararg permissions: String
    ) {
        // An empty request counts as granted, matching checkPermissionsIsGranted.
        if (permissions.isEmpty()) {
            XbLog.d(TAG, "Request permissions onGranted empty")
            requestPermission?.onGranted()
        } else {
            // PermissionUtils reports once, with whether all were granted plus the granted,
            // denied-forever and denied lists. Only allGranted and deniedForever are inspected.
            PermissionUtils.permission(*permissions).callback { allGranted, grantedList, deniedForever, deniedList ->
                if (allGranted) {
                    XbLog.d(TAG, "Request permissions onGranted")
                    requestPermission?.onGranted()
                } else if (deniedForever.isNotEmpty()) {
                    // The toast depends only on the first requested permission. getOrNull keeps
                    // this null-safe, and any permission other than the three listed gets no
                    // toast.
                    val permission = permissions.getOrNull(0)
                    XbLog.d(TAG, "Request permissions onDenied deniedForever permission=$permission")
                    when (permission) {
                        Manifest.permission.CAMERA -> XbToast.normal(R.string.permission_camera_reject)
                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> XbToast.normal(R.string.permission_external_storage_reject)
                        Manifest.permission.RECORD_AUDIO -> XbToast.normal(R.string.permission_audio_reject)
                        else -> {}
                    }
                    requestPermission?.onDenied(true)
                } else {
                    // Ordinary denial: the same toast choice applies, then onDenied(false), so the
                    // caller may ask again later.
                    val permission = permissions.getOrNull(0)
                    XbLog.d(TAG, "Request permissions onDenied permission=$permission")
                    when (permission) {
                        Manifest.permission.CAMERA -> XbToast.normal(R.string.permission_camera_reject)
                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> XbToast.normal(R.string.permission_external_storage_reject)
                        Manifest.permission.RECORD_AUDIO -> XbToast.normal(R.string.permission_audio_reject)
                        else -> {}
                    }
                    requestPermission?.onDenied(false)
                }
            }.request()
        }
    }

    /**
     * 检查是否有系统权限
     */
    @JvmStatic
    fun checkPermissionsIsGranted(
        context: Context?,
        vararg permissions: String
    ): Boolean {
        // A null context or an empty list returns true without checking anything.
        if (permissions.isEmpty() || context == null) {
            return true
        }
        val deniedList: MutableList<String> = ArrayList()
        // Every permission is checked. For example, CAMERA granted and RECORD_AUDIO refused leaves
        // one entry in deniedList, so the result is false.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                deniedList.add(permission)
            }
        }
        return deniedList.isEmpty()
    }

    /**
     * 前往设置通知
     */
    @JvmStatic
    fun gotoNotificationSetting(activity: Activity) {
        // Any exception while building or starting the intent, such as no activity handling it,
        // falls back to the general settings screen in the catch.
        try {
            val app = activity.applicationInfo
            val pkgName = activity.applicationContext.packageName
            val uid = app.uid
            when {
                // From Lollipop on, opens the app's notification settings. It passes the package
                // and uid both under the Settings extras and under the plain app_package and
                // app_uid keys.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkgName)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid)
                    intent.putExtra("app_package", pkgName)
                    intent.putExtra("app_uid", uid)
                    activity.startActivityForResult(intent, OPEN_SYSTEM_SETTING)
                }
                // KitKat opens the app details page for this package instead.
                Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT -> {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:" + pkgName)
                    activity.startActivityForResult(intent, OPEN_SYSTEM_SETTING)
                }
                else -> {
                    // Any older version gets the general settings screen.
                    activity.startActivityForResult(Intent(Settings.ACTION_SETTINGS), OPEN_SYSTEM_SETTING)
                }
            }
        } catch (e: Exception) {
            activity.startActivityForResult(Intent(Settings.ACTION_SETTINGS), OPEN_SYSTEM_SETTING)
        }
    }

    /**
     * 是否有修改系统权限
     */
    @JvmStatic
    fun isWriteSettingPermissionGranted(): Boolean {
        val context = XbBaseApplication.INSTANCE
        // From M, the write-settings grant is read with Settings.System.canWrite, since it is not
        // a runtime permission there; older versions use checkSelfPermission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.canWrite(context)
        } else ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_SETTINGS
        ) == PackageManager.PERMISSION_GRANTED
    }
}
