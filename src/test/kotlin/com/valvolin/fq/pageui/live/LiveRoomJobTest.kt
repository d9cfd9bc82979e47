package com.valvolin.fq.pageui.live

import app.common.navigation.liveIntent
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R
import com.valvolin.fq.model.LivePageExtras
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
 * Job 50: entering a live room: the session's detail, then the IM sign-in the room rests on, which the IM stand-in
 * never grants (the room offers a retry); a session the user may not watch closes with the back end's word.
 */
@RunWith(AppRunner::class)
@Answers("live/room")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveRoomJobTest {

    @After
    fun signOut() {
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun enteringTheRoomStopsAtTheImStandIn() {
        LiveTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        val extras = LivePageExtras(businessAppId = 1005, businessRoomId = "r1", liveSn = "sn1")
        val activity = Robolectric.buildActivity(LiveActivity::class.java, liveIntent(app, extras)).setup().get()
        Screens.settle()
        LiveTestSupport.shot(activity.window.decorView, "live-room")
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/v2/stream/star/detail").first().query)
        val sign = Screens.backend.requests("/live/v2/room/user-sign").first().query
        assertTrue(sign, sign.contains("appId=1005") && sign.contains("userId=7"))
        // the IM stand-in refuses the sign-in: no room info is asked for, the room shows its retry
        assertTrue(Screens.backend.requests("/live/v2/room/state").isEmpty())
        assertTrue(Screens.texts(activity.window.decorView).contains(app.getString(R.string.live_roomid_retry)))

        // a session this user may not watch: the back end's word, and the room closes
        Screens.backend.useAnswers(LiveTestSupport.answers("room-locked"))
        val locked = Robolectric.buildActivity(LiveActivity::class.java, liveIntent(app, extras)).setup().get()
        Screens.settle()
        assertEquals("本场直播仅限会员观看", LiveTestSupport.lastToast())
        assertTrue(locked.isFinishing)
    }
}
