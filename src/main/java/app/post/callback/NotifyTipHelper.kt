/*
 * Decides when to prompt a user whose notifications are off to turn them on, and shows that prompt
 * over an activity. checkTopPage and checkPrePage pass either the top or the previous activity and
 * a page name to checkShowNotifyTip. That check gates on notification state, activity type,
 * server-set minute and day intervals, a timestamp saved in SpUtil, and the in-memory
 * lastShowTime. When every check passes, it saves the time and posts the dialog 350 ms later.
 * isShowing blocks a second post during that delay.
 */
package app.post.callback

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.common.navigation.ServerSettingManager
import cn.udesk.R
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.NotificationUtils

/**
 * 关闭通知提示助手
 */
object NotifyTipHelper {

    /**
     * Carries the delayed dialog post; removeCallbacksAndMessages(null) drops any pending post
     * before a new one is queued.
     */
    private val handler = WeakHandler()

    // 弹框显示上次显示时间
    private var lastShowTime: Long = 0

    // 是否正在显示
    private var isShowing = false


    fun checkTopPage() {
        // The page name comes from the value saved under KEY_PAGE_VIEW_PAGE_NAME in SpUtil.
        checkShowNotifyTip(
            XbActivityManager.getInstance().topActivity,
            SpUtil.getStringValue("KEY_PAGE_VIEW_PAGE_NAME")
        )
    }

    fun checkPrePage() {
        checkShowNotifyTip(
            XbActivityManager.getInstance().preActivity,
            StatisticManager.previousPageNameHolder
        )
    }

    /**
     * 检测显示老用户开启通知弹框
     */
    private fun checkShowNotifyTip(activity: Activity?, pageName: String?) {
        XbLog.v("checkShowNotifyTipDialog ")
        if (NotificationUtils.areNotificationsEnabled()) {
            return
        }
        // The !is check also rejects null; only an AppCompatActivity can host the prompt.
        if (activity == null || activity !is AppCompatActivity) {
            return
        }
        if (activity.isFinishing || isShowing) {
            return
        }
        XbLog.v("checkShowNotifyTipDialog pageName=$pageName")
        val timeInterval = ServerSettingManager.getNotifyTipTimeInterval()
        val dayInterval = ServerSettingManager.getNotifyTipMaxDay()
        XbLog.v("checkShowNotifyTipDialog timeInterval=$timeInterval dayInterval=$dayInterval")
        // A zero or negative server value for either interval turns the prompt off.
        if (timeInterval <= 0 || dayInterval <= 0) {
            return
        }
        val now = System.currentTimeMillis()
        // 上次显示时间
        val lastTime = SpUtil.getLongValue("KEY_NOTIFY_TIP_TIME", 0)
        // 大于多少天后显示
        val isDayIntervalPassed = lastTime == 0L || XbFormatUtil.calcDifferentDays(lastTime) > dayInterval
        // 大于多少分钟后显示
        val isTimeIntervalPassed = (now - lastShowTime) > timeInterval * 60 * 1000L
        // Both gates must pass. A saved time of 0 means never shown, which passes the day check.
        // With timeInterval 30 the limit is 30*60*1000 = 1,800,000 ms, so more than 30 minutes
        // must have passed since recordLastShowTime. Until that is called, lastShowTime is 0 and
        // the minute check passes.
        if (!isDayIntervalPassed || !isTimeIntervalPassed) {
            return
        }
        // The time is saved before the dialog appears, so a scheduled prompt counts toward the day
        // interval even if it is then dismissed.
        SpUtil.setLongValue("KEY_NOTIFY_TIP_TIME", now)
        isShowing = true
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ showNotifyTipDialog(pageName, activity) }, 350L)
    }

    private fun showNotifyTipDialog(pageName: String?, activity: Activity) {
        // Cleared as soon as the posted task runs, so isShowing only guards the 350 ms delay, not
        // the dialog's lifetime.
        isShowing = false
        StatisticManager.popupForOpenPushShow(pageName)
        XbCustomAlertDialog.Builder(activity)
            .setDialogTitle(R.string.notify_tip_title)
            .setDialogContent(R.string.notify_tip_content)
            .setDialogImage(null, cn.udesk.R.mipmap.image_notification_tip)
            .setPositiveButton(
                confirmBtnTextId = R.string.notify_tip_confirm
            ) { dialog: DialogInterface?, which: Int ->
                onNotifyTipConfirm(
                    pageName,
                    activity,
                    dialog,
                    which
                )
            }
            .setSingleButton(true).setCloseButton(true).setCancelable(true).setCancelOutside(true)
            .create()
    }

    private fun onNotifyTipConfirm(
        pageName: String?,
        activity: Activity,
        dialog: DialogInterface?,
        which: Int
    ) {
        StatisticManager.popupForOpenPushClick(pageName)
        // After logging the click, the user is sent to the system notification settings.
        RxPermission.gotoNotificationSetting(activity)
    }


    /**
     * This is the only place lastShowTime changes; showing the dialog does not update it, and it
     * is not persisted.
     */
    fun recordLastShowTime() {
        lastShowTime = System.currentTimeMillis()
    }
}
