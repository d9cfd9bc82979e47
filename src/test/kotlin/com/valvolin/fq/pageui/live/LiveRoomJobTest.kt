package com.valvolin.fq.pageui.live

import android.view.View
import android.widget.EditText
import app.common.navigation.liveIntent
import app.common.navigation.mainTab0SubTab1Intent
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.R
import com.valvolin.fq.model.LivePageExtras
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Job 50: entering a live room: the session's detail, the room's state and config, then the player, chat and goods
 * on their stand-ins, a chat message sent there shown in the room's list; a session the user may not watch closes
 * with the back end's word.
 */
@RunWith(AppRunner::class)
@Answers("live/room")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveRoomJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun enteringTheRoomJoinsItsChatAndAMessageSentShows() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        // the room counts on the IM login made before it (liveIntent tells it it is prepared): the home screen of a
        // user signed in at the app's start logs in to IM; its 直播 tab's card (one live on air: the single card) opens the room
        val home = Screens.open(XbMainActivity::class.java, mainTab0SubTab1Intent(app)).window.decorView
        Screens.settle(10000) { Screens.findText(home, "基金定投实战课") != null }
        Screens.tapText(home, "基金定投实战课")
        val activity = Screens.follow(LiveActivity::class.java)
        Screens.settle()
        Screens.shot(activity.window.decorView, "live-room")
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/v2/stream/star/detail").first().query)
        val room = Screens.backend.requests("/live/v2/room/state").single().query
        assertTrue(room, room.contains("appId=1005") && room.contains("roomId=101") && room.contains("liveSn=sn1"))
        assertTrue(Screens.backend.requests("/live/v2/room/config/v2/get").first().query.contains("liveRoomId=2001"))
        assertTrue(Screens.describe(activity), Screens.fragments(activity).any { it.contains("LiveMediaFragment") })

        // with the IM login made with the back end's sign, the room joins its group: no retry is offered
        assertTrue(Screens.backend.requests("/live/v2/room/user-sign").isNotEmpty())
        assertFalse(Screens.texts(activity.window.decorView).contains(app.getString(R.string.live_roomid_retry)))
        // the controls over the live: the host at the top, the input and the goods (the config's 好物) at the bottom
        val controls = activity.findViewById<View>(R.id.layout_ui_controller)
        Screens.assertShows(controls, "王老师", "好物")
        assertEquals(app.getString(R.string.live_msg_edit_hint), activity.findViewById<android.widget.TextView>(R.id.tv_msg_input).hint)
        // 好物 asks for the room's goods and lists them in the goods sheet
        Screens.tapText(controls, "好物")
        Screens.settle(1000)
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/stream/goods/live-list").last().query)
        val goods = Screens.dialogs(activity).last().window!!.decorView
        Screens.shot(goods, "live-room-goods")
        Screens.assertShows(goods, "定投入门训练营", "年度会员")
        Screens.dialogs(activity).last().dismiss()
        Screens.settle(500)

        // a chat message sent in the room comes back from IM and shows in the room's list
        Screens.find(activity, "tv_msg_input")!!.performClick()
        Screens.settle(500)
        val input = Screens.dialogs(activity).last().window!!.decorView
        Screens.shot(input, "live-room-input")
        input.findViewById<EditText>(R.id.message_et).setText("定投要坚持多久？")
        Screens.shot(input, "live-room-input-text")
        input.findViewById<View>(R.id.message_send).performClick()
        Screens.settle(1500)
        Screens.shot(activity.window.decorView, "live-room-chat")
        Screens.assertShows(activity.findViewById(R.id.im_msg_recyclerview), "Li: 定投要坚持多久？")

        // controls hidden with their alpha left at 1 (as a hide without a fade leaves them) come back on a tap on the picture
        controls.visibility = View.GONE
        Screens.pastTapGuard()
        activity.findViewById<View>(R.id.layout_media_root).performClick()
        Screens.settle(500)
        assertEquals(View.VISIBLE, controls.visibility)

        // 更多 opens the menu sheet: 清晰度 (the room's stream has templates), 画中画, 清屏 and 刷新 (live); 清晰度 opens the
        // definition choice with the stream's templates
        activity.findViewById<View>(R.id.iv_menu).performClick()
        Screens.settle(500)
        val menu = Screens.dialogs(activity).last().window!!.decorView
        Screens.shot(menu, "live-room-menu")
        Screens.assertShows(menu, "清晰度", "画中画", "清屏", "刷新")
        Screens.tapText(menu, "清晰度")
        Screens.settle(500)
        val definition = Screens.dialogs(activity).last().window!!.decorView
        Screens.shot(definition, "live-room-definition")
        Screens.assertShows(definition, "高清", "标清")

        // a session this user may not watch: the back end's word, and the room closes
        Screens.useAnswers("live/room-locked")
        val extras = LivePageExtras(businessAppId = 1005, businessRoomId = "r1", liveSn = "sn1")
        val locked = Screens.open(LiveActivity::class.java, liveIntent(app, extras))
        Screens.settle()
        assertEquals("本场直播仅限会员观看", Screens.lastToast())
        assertTrue(locked.isFinishing)
    }
}
