package com.valvolin.fq.pageui.livereplay

import app.common.navigation.livePlaybackIntent
import com.valvolin.common.user_export.XbUserManager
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

/** Job 52: a replay: detail, replay source, goods and config asked in turn, then the player on the VOD stand-in. */
@RunWith(AppRunner::class)
@Answers("live/replay")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePlaybackJobTest {

    @After
    fun signOut() {
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun replayLoadsInTurnAndThePlayerReportsTheStandInsError() {
        LiveTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LivePlayBackActivity::class.java, livePlaybackIntent(app, "sn1")).setup().get()
        Screens.settle()
        LiveTestSupport.shot(activity.window.decorView, "live-replay")
        for (path in listOf("/live/v2/stream/star/detail", "/live/v2/stream/replay-src/sn1", "/live/stream/goods/replay-list", "/live/v2/room/config/v2/get")) {
            assertEquals(path, 1, Screens.backend.requests(path).size)
        }
        assertTrue(Screens.backend.requests("/live/v2/room/config/v2/get").single().query.contains("liveRoomId=r1"))
        println(Screens.describe(activity))
        val error = Screens.find(activity, "video_play_error_view_text") as android.widget.TextView?
        assertTrue(Screens.describe(activity), error != null && error.text.contains("2301"))
    }
}
