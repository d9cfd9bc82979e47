package com.valvolin.fq.pageui.livepusher

import app.common.navigation.livePusherIntent
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R
import host.AppRunner
import host.Answers
import host.Screens
import live.LiveTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Job 53: a teacher's pusher page: the lives to host and the chosen one's detail, the camera that the pusher
 * stand-in reports failing, and starting with no live chosen.
 */
@RunWith(AppRunner::class)
@Answers("live/pusher")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePusherJobTest {

    @After
    fun signOut() {
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun pusherPreparesTheLiveAndReportsTheCamera() {
        LiveTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LivePusherActivity::class.java, livePusherIntent(app)).setup().get()
        Screens.settle()
        LiveTestSupport.shot(activity.window.decorView, "live-pusher")
        val lists = Screens.backend.requests("/live/v2/stream/star/anchor-live-list").map { it.query }
        assertTrue(lists.toString(), lists.any { it.contains("state=1") } && lists.any { it.contains("state=2") })
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/v2/stream/star/anchor-live-detail").single().query)
        val texts = Screens.texts(activity.window.decorView).joinToString(" | ")
        assertTrue(texts, texts.contains("基金定投实战课"))
        assertTrue(texts, texts.contains("当前摄像头异常，请及时检查！"))

        // the chosen live: starting asks to confirm
        Screens.find(activity, "btn_start_live")!!.performClick()
        Screens.settle(300)
        assertTrue(Screens.describe(activity), Screens.dialogs(activity).any { d ->
            d.window?.decorView?.let(Screens::texts).orEmpty().contains(app.getString(R.string.live_start_live_alert_content)) })

        // no live to host: starting is refused with the app's word
        Screens.backend.useAnswers(LiveTestSupport.answers("pusher-empty"))
        val empty = Robolectric.buildActivity(LivePusherActivity::class.java, livePusherIntent(app)).setup().get()
        Screens.settle()
        Screens.find(empty, "btn_start_live")!!.performClick()
        assertEquals(app.getString(R.string.live_unselect_live_toast), LiveTestSupport.lastToast())
    }
}
