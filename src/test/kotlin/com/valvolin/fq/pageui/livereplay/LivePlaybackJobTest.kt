package com.valvolin.fq.pageui.livereplay

import app.common.navigation.livePlaybackIntent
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

/** Job 52: a replay: detail, replay source, goods and config asked in turn, then the player, whose play info can't be had. */
@RunWith(AppRunner::class)
@Answers("live/replay")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePlaybackJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun replayLoadsInTurnAndThePlayerReportsTheStandInsError() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(LivePlayBackActivity::class.java, livePlaybackIntent(app, "sn1"), 3000)
        Screens.shot(activity.window.decorView, "live-replay")
        for (path in listOf("/live/v2/stream/star/detail", "/live/v2/stream/replay-src/sn1", "/live/stream/goods/replay-list", "/live/v2/room/config/v2/get")) {
            assertEquals(path, 1, Screens.backend.requests(path).size)
        }
        assertTrue(Screens.backend.requests("/live/v2/room/config/v2/get").single().query.contains("liveRoomId=r1"))
        // on the emulated mobile network the player first asks before playing; going on, the play info of the
        // replay's fileId is asked of Tencent's VOD server (TCPlayInfoProtocolV4), which gives none here
        val error = Screens.find(activity, "video_play_error_view_text") as android.widget.TextView
        assertEquals(app.getString(com.valvolin.fq.R.string.video_4g_play_nosize_tip), error.text.toString())
        Screens.find(activity, "video_play_error_view_button")!!.performClick()
        Screens.settle()
        println(Screens.describe(activity))
        // the player's error, with the retry the app offers
        assertTrue(Screens.describe(activity), error.isShown && error.text.toString() != app.getString(com.valvolin.fq.R.string.video_4g_play_nosize_tip))
        assertEquals(app.getString(com.valvolin.fq.R.string.video_play_error_button),
            (Screens.find(activity, "video_play_error_view_button") as android.widget.TextView).text.toString())
    }
}
