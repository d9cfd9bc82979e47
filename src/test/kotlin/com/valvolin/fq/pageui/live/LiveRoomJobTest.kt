package com.valvolin.fq.pageui.live

import app.common.navigation.liveIntent
import com.valvolin.fq.R
import com.valvolin.fq.model.LivePageExtras
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Job 50: entering a live room: the session's detail, the room's state and config, then the player, chat and goods
 * on their stand-ins; a session the user may not watch closes with the back end's word.
 */
@RunWith(AppRunner::class)
@Answers("live/room")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveRoomJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun enteringTheRoomStopsAtTheImStandIn() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val extras = LivePageExtras(businessAppId = 1005, businessRoomId = "r1", liveSn = "sn1")
        val activity = Screens.open(LiveActivity::class.java, liveIntent(app, extras))
        Screens.settle()
        Screens.shot(activity.window.decorView, "live-room")
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/v2/stream/star/detail").first().query)
        val room = Screens.backend.requests("/live/v2/room/state").single().query
        assertTrue(room, room.contains("appId=1005") && room.contains("roomId=r1") && room.contains("liveSn=sn1"))
        assertTrue(Screens.backend.requests("/live/v2/room/config/v2/get").first().query.contains("liveRoomId=2001"))
        println(Screens.describe(activity))
        assertTrue(Screens.describe(activity), Screens.fragments(activity).any { it.contains("LiveMediaFragment") })

        // joining the room goes through the IM stand-in, which refuses: the room offers a retry
        assertTrue(Screens.texts(activity.window.decorView).contains(app.getString(R.string.live_roomid_retry)))

        // a session this user may not watch: the back end's word, and the room closes
        Screens.useAnswers("live/room-locked")
        val locked = Screens.open(LiveActivity::class.java, liveIntent(app, extras))
        Screens.settle()
        assertEquals("本场直播仅限会员观看", Screens.lastToast())
        assertTrue(locked.isFinishing)
    }
}
