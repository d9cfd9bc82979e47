package com.valvolin.fq.pageui.livepusher

import android.Manifest
import android.view.View
import android.widget.TextView
import app.common.navigation.homeIntent
import app.common.navigation.livePusherIntent
import com.valvolin.fq.pageui.livepusher.fragment.LivePusherMenuDialogFragment
import com.valvolin.fq.pageui.livepusher.fragment.LivePusherRootFragment
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.XbMainActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Job 53: a teacher's pusher page: the lives to host and the open one's detail, resuming it (IM login, the room, the
 * start told to the back end, the audience count), stopping it; with only a not-started live: the camera that the
 * pusher stand-in fails, starting with no live chosen, then picking the live and starting it.
 */
@RunWith(AppRunner::class)
@Answers("live/pusher")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePusherJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun pusherPreparesTheLiveAndReportsTheCamera() {
        Screens.signIn(authority = listOf("PUBLISH_POST"))
        val app = RuntimeEnvironment.getApplication()
        // Home › 发布 › 直播 (the user is one of the anchors): the menu's two entries; 创建直播 opens the create page
        val main = Screens.open(XbMainActivity::class.java, homeIntent(app), 2000)
        Screens.find(main, "iv_publish")!!.performClick()
        Screens.settle(500)
        Screens.dialogs(main).last().findViewById<View>(R.id.view_publish_live).performClick()
        Screens.settle(500)
        val menu = Screens.dialogs(main).last().window!!.decorView
        Screens.shot(menu, "live-menu")
        Screens.assertShows(menu, "去开播", "创建直播")
        Screens.tapText(menu, "创建直播")
        assertTrue(Screens.nextStarted()!!.getStringExtra("EXTRA_URL_WEBVIEW")!!.endsWith("/live/edit"))

        val activity = Screens.open(LivePusherActivity::class.java, livePusherIntent(app))
        Screens.settle()
        Screens.shot(activity.window.decorView, "live-pusher")
        // the living list (state=1) and the not-started one (state=2) are asked apart; the open live's detail
        val lists = Screens.backend.requests("/live/v2/stream/star/anchor-live-list").map { it.query }
        assertTrue(lists.toString(), lists.any { it.contains("state=1") } && lists.any { it.contains("state=2") })
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/v2/stream/star/anchor-live-detail").single().query)
        // a live of this teacher is still open: the page offers to resume it; 继续直播 logs in to IM with the back
        // end's sign, joins the room, resumes the push and tells the back end; the controls count the audience
        Screens.find(activity, "btn_resume")!!.performClick()
        val online = activity.findViewById<TextView>(R.id.tv_online_count)
        Screens.settle(10000) { online.text.isNotEmpty() }
        assertTrue(Screens.backend.requests("/live/v2/room/user-sign").isNotEmpty())
        assertTrue(Screens.backend.requests("/live/v2/stream/star/start").single().body.contains("sn1"))
        assertTrue(Screens.backend.requests("/live/v2/stream/statistics/online-num").first().query.contains("liveSn=sn1"))
        assertEquals(app.getString(R.string.live_pusher_online_count, 12), online.text.toString())
        Screens.shot(activity.window.decorView, "live-pusher-live")
        // the controls' 1080P opens the sheet: its title and the two rows, 1080P (the pusher's) picked
        val button = activity.findViewById<android.widget.ImageView>(R.id.iv_resolution)
        button.performClick()
        Screens.settle(500)
        val sheet = Screens.dialogs(activity).single { it.findViewById<View>(R.id.layout_540) != null }.window!!.decorView
        Screens.shot(sheet, "live-pusher-resolution")
        Screens.assertShows(sheet, "分辨率", "1080P", "超清", "540P", "高清")
        // 540P sets the pusher's video quality to 960x540, the button shows 540P and the sheet closes
        sheet.findViewById<View>(R.id.layout_540).performClick()
        Screens.settle(500)
        val root = activity.supportFragmentManager.fragments.filterIsInstance<LivePusherRootFragment>().single()
        assertEquals(V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540, root.getCurrentResolutionFlag())
        assertEquals(R.drawable.icon_live_pusher_540p, shadowOf(button.drawable).createdFromResId)
        assertTrue(Screens.dialogs(activity).none { it.isShowing })
        // stopping asks first, then tells the back end which live, and the page says so
        Screens.find(activity, "iv_live_stop")!!.performClick()
        Screens.settle(500)
        Screens.assertShows(activity.window.decorView, app.getString(R.string.live_pusher_stop_ask_title))
        Screens.find(activity, "btn_stop")!!.performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/live/v2/stream/star/stop").single().body.contains("sn1"))
        assertEquals(app.getString(R.string.live_stop_toast), Screens.lastToast())
        assertTrue(activity.isFinishing)
        // the finished page goes (as the system destroys it), and the user comes back
        Screens.closeAll()
        Screens.signIn(authority = listOf("PUBLISH_POST"))

        // no live open, one not started (state=2 only): the prepare page; starting with none chosen is refused
        Screens.useAnswers("live/pusher-unstarted")
        val prepare = Screens.open(LivePusherActivity::class.java, livePusherIntent(app))
        Screens.settle(1000)
        Screens.shot(prepare.window.decorView, "live-pusher-prepare")
        Screens.assertShows(prepare.window.decorView, app.getString(R.string.live_pusher_default_live_title), "开始直播", "01-03 08:00 开播")
        // the pusher stand-in's camera fails to start, and the app says so
        assertEquals("当前摄像头异常，请及时检查！", prepare.findViewById<TextView>(R.id.tv_tips).text.toString())
        assertEquals(View.VISIBLE, prepare.findViewById<View>(R.id.layout_tips).visibility)
        Screens.find(prepare, "btn_start_live")!!.performClick()
        assertEquals(app.getString(R.string.live_unselect_live_toast), Screens.lastToast())
        // picking the not-started live from the list and starting it: asked first, then after the count-down the
        // push starts and the back end is told
        Screens.find(prepare, "btn_unstart_live_list")!!.performClick()
        Screens.settle(500)
        Screens.tapText(Screens.dialogs(prepare).last().window!!.decorView, "ETF入门")
        Screens.settle(1000)
        Screens.assertShows(prepare.window.decorView, "ETF入门")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        Screens.find(prepare, "btn_start_live")!!.performClick()
        Screens.settle(500)
        Screens.find(prepare, "dialog_custom_confirm")!!.performClick()
        Screens.settle(8000) { Screens.backend.requests("/live/v2/stream/star/start").isNotEmpty() }
        assertTrue(Screens.backend.requests("/live/v2/stream/star/start").single().body.contains("sn3"))
    }

    @Test
    fun theLiveMenuAsksForCameraMicrophoneAndStorageAndGrantedOpensThePusher() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val main = Screens.open(XbMainActivity::class.java, homeIntent(app))
        Screens.settle()
        // the publish menu's 直播 shows the live menu on the same fragment manager
        LivePusherMenuDialogFragment().display(main.supportFragmentManager)
        Screens.settle(500)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        while (Screens.nextStarted() != null) continue
        Screens.dialogs(main).last().window!!.decorView.findViewById<View>(R.id.text_live_pusher).performClick()
        Screens.settle(500)
        assertEquals(LivePusherActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }
}
