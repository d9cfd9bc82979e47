/*
 * Turns one received push message into either an in-app floating banner or a system notification,
 * and routes taps on either into the app. The constructor fills pushModel and parses the extra
 * JSON into pushModel.pushExtra. onPushReceive checks whether the push is still time-valid, then
 * takes the banner path when the app is in the foreground and the notification path otherwise.
 * Whatever the outcome, it then asks LoopManager to refresh unread counts. Banner taps return
 * through the listener callbacks, while onPushNotificationClick navigates, clears all push
 * notifications and reports the click.
 */
package com.valvolin.fq.push

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ThreadUtils
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbPushExtraModel
import com.valvolin.common.model.XbPushModel
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.view.XbPushForegroundView
import com.valvolin.common.widgets.XbPushForegroundViewManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.action.ProcessFilterActivity
import com.valvolin.fq.pageui.live.LiveActivity
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.publish.PostPublishActivity
import com.valvolin.fq.pageui.splash.SplashActivity
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.StringUtils
import app.common.navigation.LoopManager

class XbPushNotification(private val context: Context, messageTitle: String? = null , messageContent: String? = null, messageExtra: String? = null):
    XbPushForegroundView.IXbPushForegroundViewListener {

    /**
     * Filled once in init and read by every other method; it is a public var, so a caller may
     * replace it before onPushReceive.
     */
    var pushModel:XbPushModel = XbPushModel()

    init {
        pushModel.messageTitle = messageTitle
        pushModel.messageContent = messageContent
        pushModel.messageExtra = messageExtra
        // With a null messageExtra, pushExtra stays null, so the banner path never shows anything
        // and redirectUrl lookups yield null.
        pushModel.pushExtra = (messageExtra?.let { GsonUtil.parseJsonToBean(it, XbPushExtraModel::class.java) })
        XbLog.v("XB_PUSH_LOG_", "new XbPushNotification, pushModel=$pushModel")
    }

    //当前顶层Activity不可以显示悬浮通知
    private fun isCurrentActivityCannotShowPushForeground(): Boolean {
        // Uses === on class objects, so only these exact four classes block the banner and
        // subclasses do not. With no top activity the result is false, so the banner may show.
        val topActivity: Activity? = XbActivityManager.getInstance().topActivity
        if (topActivity != null) {
            val activityClz = topActivity.javaClass
            return (activityClz === PostPublishActivity::class.java) || (activityClz === SplashActivity::class.java)||(activityClz === LoginActivity::class.java)||(activityClz === LiveActivity::class.java)
        }
        return false
    }

    private fun showPushForeground() {
        XbLog.v("XB_PUSH_LOG_", "showPushForeground")
        if (pushModel.isValid) {
            val pushExtra = pushModel.pushExtra
            // A banner needs a parsed extra that opts into in-app display and an allowed top
            // activity; if any check fails nothing is shown and no system notification is posted
            // instead.
            if (pushExtra != null && pushExtra.isInAppShow() && !isCurrentActivityCannotShowPushForeground()) {
                XbLog.v("XB_PUSH_LOG_", "showPushForeground will show, isAppNotificationOpen=${true}")
                //悬浮窗在主线程显示
                ThreadUtils.runOnUiThread { XbPushForegroundViewManager.showXbPushForegroundView(pushModel, this@XbPushNotification) }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun showPushNotification() {
        XbLog.v("XB_PUSH_LOG_", "showPushNotification pushModel=$pushModel")

        if (!pushModel.isValid) {
            return
        }

        try {
            //推送渠道上报
            StatisticManager.fqAppPushShow(pushModel)

            // A tap on the notification opens ProcessFilterActivity, carrying the raw extra under
            // "JMessageExtra" and the marker "notification"="customMessage".
            val mainIntent = Intent(XbBaseApplication.INSTANCE, ProcessFilterActivity::class.java)
            if (!pushModel.messageExtra.isNullOrBlank()) {
                mainIntent.putExtra("JMessageExtra", pushModel.messageExtra)
            }
            mainIntent.putExtra("notification", "customMessage")
            val pendingIntent = PendingIntent.getActivity(
                XbBaseApplication.INSTANCE,
                (System.currentTimeMillis() and 0x7FFFFFFF).toInt(),
                mainIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            var titleString = pushModel.titleString
            var contentText = pushModel.messageContent
            // A blank title is replaced by the content, and the content becomes the app name; for
            // example, a blank title with content "Hi" shows title "Hi" and the app name as text.
            if (titleString.isNullOrBlank()) {
                titleString = contentText
                contentText = StringUtils.getString(R.string.app_name)
            }


            // notice is taken from the current time, so each push gets its own id.
            val notice = (System.currentTimeMillis() and 0x7FFFFFFF).toInt()
            NotificationUtils.notify(notice) {
                it.setSmallIcon(R.mipmap.ic_launcher)
                it.setContentTitle(titleString)
                it.setContentText(contentText)
                it.setContentIntent(pendingIntent)
                // Tapping does not remove the notification by itself.
                it.setAutoCancel(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismissXbPushForegroundView() {
        // The banner manager is driven on the main thread, matching how showPushForeground shows
        // it.
        ThreadUtils.runOnUiThread {
            XbPushForegroundViewManager.dismissXbPushForegroundView()
        }
    }

    fun onPushNotificationClick() {
        XbLog.v("XB_PUSH_LOG_", "onPushNotificationClick pushModel=$pushModel")
        // A missing pushExtra or a blank redirectUrl falls back to simply launching the app.
        if (pushModel.pushExtra?.redirectUrl.isNullOrBlank()) {
            ActionManager(context).launchXbApp()
        }else {
            ActionManager(context).processActionLinkOrSchemeUrl (
                pushModel.pushExtra?.redirectUrl)
        }

        XbPushManager.clearAllPushNotification();

        //"推送渠道"点击上报
        StatisticManager.fqAppPushClick(pushModel)
    }

    fun onPushReceive(){
        // Expired pushes show neither banner nor notification, but the unread-count refresh below
        // still runs.
        if (pushModel.isTimeValid){
            val isAppForeground = !XbActivityManager.getInstance().isBackground(XbBaseApplication.INSTANCE)
            XbLog.v("XB_PUSH_LOG_","onPushReceive isAppForeground=$isAppForeground")
            if (isAppForeground){
                showPushForeground()
            }else{
                showPushNotification()
            }
        }else{
            XbLog.v("XB_PUSH_LOG_","onPushReceive isTimeValid=false return")
        }

        LoopManager.requestUnreadCountNow(false)
    }

    override fun onXbPushForegroundViewClick(xbPushModel: XbPushModel?) {
        // Null or invalid models are ignored with no report and no navigation; a valid banner tap
        // is reported as a station click, not a push click.
        if (xbPushModel != null && xbPushModel.isValid) {
            //统计上报：站内信
            StatisticManager.fqStationPushClick(xbPushModel)
            ActionManager(context).processActionLinkOrSchemeUrl (
                xbPushModel.pushExtra?.redirectUrl
            )
        }
    }

}
