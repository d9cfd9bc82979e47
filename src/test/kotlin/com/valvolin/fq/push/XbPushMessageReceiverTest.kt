package com.valvolin.fq.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import app.common.navigation.urlWebViewIntent
import com.valvolin.fq.pageui.WebViewActivity
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.view.XbPushForegroundView
import com.valvolin.fq.action.ProcessFilterActivity
import com.valvolin.fq.pageui.login.AccountSteps
import com.valvolin.fq.pageui.setting.AccountBindingActivity
import com.valvolin.fq.pageui.splash.SplashActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(AppRunner::class)
@Answers("account")
class XbPushMessageReceiverTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    private val target = "exampleapp://jsbridge?action=goAccountBindingPage"

    private fun extras(inApp: Boolean) = "{\"pushId\":\"p-301\",\"pushTitle\":\"账号提醒\",\"redirectUrl\":\"$target\"," +
        "\"createTime\":${System.currentTimeMillis()}" + (if (inApp) ",\"pushNotificationType\":3,\"type\":\"customMessage\"" else "") + "}"

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPushShowsAndItsTapOpensTheTarget() {
        val app = RuntimeEnvironment.getApplication()
        XbActivityManager.getInstance().popAll()

        // The receiver JPush sends its events to is registered for JPush's action.
        val receivers = app.packageManager.queryBroadcastReceivers(
            Intent("cn.jpush.android.intent.RECEIVER_MESSAGE").addCategory(app.packageName).setPackage(app.packageName), 0)
        assertEquals(XbPushMessageReceiver::class.java.name, receivers.single().activityInfo.name)
        val receiver = XbPushMessageReceiver()

        // In the background a push becomes a system notification that opens ProcessFilterActivity.
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        receiver.onNotifyMessageArrived(app, NotificationMessage().apply {
            notificationTitle = "绑定提醒"
            notificationContent = "你的账号还没有绑定微信"
            notificationExtras = extras(inApp = false)
        })
        Screens.settle(500)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(nm).allNotifications.single()
        assertEquals("绑定提醒", shadowOf(shown).contentTitle)
        assertEquals("你的账号还没有绑定微信", shadowOf(shown).contentText)
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(ProcessFilterActivity::class.java.name, tap.component?.className)

        // Its tap with no screen of the app alive: the app starts through the splash with the push's action.
        AccountSteps.started()
        val filter = Screens.open(ProcessFilterActivity::class.java, tap, settleMillis = 500)
        assertTrue(filter.isFinishing)
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        assertEquals("goAccountBindingPage", splash.getStringExtra("action"))
        assertEquals(999, splash.getIntExtra("EXTRA_FROM", 0))

        // The open of a notification that JPush showed itself opens the target too and posts no second notification.
        receiver.onNotifyMessageOpened(app, NotificationMessage().apply {
            notificationTitle = "绑定提醒"
            notificationContent = "你的账号还没有绑定微信"
            notificationExtras = extras(inApp = false)
        })
        Screens.settle(500)
        assertEquals(0, shadowOf(nm).allNotifications.size)
        assertEquals("goAccountBindingPage", shadowOf(app).nextStartedActivity?.getStringExtra("action"))

        // In the foreground an in-app push shows a banner over the screen; its tap opens the target.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))
        val screen = Screens.open(WebViewActivity::class.java, urlWebViewIntent(app, "https://m.valvolin.example/help"), settleMillis = 500)
        receiver.onMessage(app, CustomMessage().apply {
            title = "直播提醒"
            message = "你关注的直播开始了"
            extra = extras(inApp = true)
        })
        Screens.settle(500)
        val banner = findBanner(screen.window.decorView)
        assertNotNull(Screens.describe(screen), banner)
        assertTrue(Screens.texts(banner!!).containsAll(listOf("直播提醒", "你关注的直播开始了")))
        // The text stands below the title, both beside the icon.
        Screens.shot(screen.window.decorView, "push-banner")
        val title = Screens.findText(banner, "直播提醒")!!
        assertTrue(Screens.findText(banner, "你关注的直播开始了")!!.top >= title.bottom)
        assertTrue(title.left >= banner.findViewById<android.view.View>(com.valvolin.common.R.id.iv_icon).right)
        val now = SystemClock.uptimeMillis()
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        Screens.settle(500)
        assertEquals(AccountBindingActivity::class.java.name, AccountSteps.started().last())
    }

    @Test
    fun aPushAfterTheBannersScreenWasLeftShowsOnTheNextScreen() {
        val app = RuntimeEnvironment.getApplication()
        XbActivityManager.getInstance().popAll()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))
        val receiver = XbPushMessageReceiver()

        // A banner over a screen that the user then leaves with back.
        val left = Robolectric.buildActivity(WebViewActivity::class.java, urlWebViewIntent(app, "https://m.valvolin.example/help")).setup()
        Screens.settle(500)
        receiver.onMessage(app, CustomMessage().apply {
            title = "直播提醒"
            message = "你关注的直播开始了"
            extra = extras(inApp = true)
        })
        Screens.settle(500)
        assertNotNull(findBanner(left.get().window.decorView))
        left.get().finish()
        left.pause().stop().destroy()

        // The next push shows over the screen the user is on now.
        val screen = Screens.open(WebViewActivity::class.java, urlWebViewIntent(app, "https://m.valvolin.example/news"), settleMillis = 500)
        receiver.onMessage(app, CustomMessage().apply {
            title = "开播提醒"
            message = "你预约的直播开始了"
            extra = extras(inApp = true)
        })
        Screens.settle(500)
        val banner = findBanner(screen.window.decorView)
        assertNotNull(Screens.describe(screen), banner)
        assertTrue(Screens.texts(banner!!).containsAll(listOf("开播提醒", "你预约的直播开始了")))
    }

    private fun findBanner(v: android.view.View): XbPushForegroundView? {
        if (v is XbPushForegroundView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findBanner(v.getChildAt(i))?.let { return it }
        return null
    }
}
