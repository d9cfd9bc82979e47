package com.valvolin.fq.pageui.livereplay

import android.media.MediaPlayer
import android.view.ViewGroup
import app.common.navigation.livePlaybackIntent
import app.util.BusinessUtils
import com.valvolin.txsdk.play.view.TCPointSeekBar
import com.valvolin.txsdk.xbplay.XbSuperPlayerView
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import live.playback.presenter.VideoHistoryManager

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
        // replay's fileId is asked of the VOD server (TCPlayInfoProtocolV4, here the stand-in), which knows no such file
        val error = Screens.find(activity, "video_play_error_view_text") as android.widget.TextView
        assertEquals(app.getString(com.valvolin.fq.R.string.video_4g_play_nosize_tip), error.text.toString())
        Screens.find(activity, "video_play_error_view_button")!!.performClick()
        Screens.settle()
        println(Screens.describe(activity))
        assertEquals(1, Screens.backend.requests("/getplayinfo/v4/1250000001/5285890800000000001").size)
        // the player's error, with the retry the app offers
        assertTrue(Screens.describe(activity), error.isShown && error.text.toString() != app.getString(com.valvolin.fq.R.string.video_4g_play_nosize_tip))
        assertEquals(app.getString(com.valvolin.fq.R.string.video_play_error_button),
            (Screens.find(activity, "video_play_error_view_button") as android.widget.TextView).text.toString())
    }

    @Test
    fun replayTellsWhereItWasLastWatched() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        // watched before to 59.6 s of the hour
        VideoHistoryManager.loadHistory()
        VideoHistoryManager.updateCurrentPlayBackHistory("sn1", "基金定投实战课（回放）", null, null, "5285890800000000001", 59600, 3600000)
        try {
            val activity = Screens.open(LivePlayBackActivity::class.java, livePlaybackIntent(app, "sn1"), 3000)
            // the tip that the player shows once it plays
            val history = activity.findViewById<android.widget.TextView>(com.valvolin.fq.R.id.tv_history_duration)
            assertEquals(Screens.describe(activity), "上次观看到 01:00", history.text.toString())
        } finally {
            VideoHistoryManager.updateCurrentPlayBackHistory("sn1", "基金定投实战课（回放）", null, null, "5285890800000000001", 0, 3600000)
        }
    }

    @Test
    fun replayCutOffByTheNetworkPlaysAgainOnRetry() {
        // the replay's stream breaks off 2 s in, as when the network drops
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://vod.example/replay/sn1.m3u8"),
            ShadowMediaPlayer.MediaInfo(3_600_000, 0).apply { scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) })
        BusinessUtils.mobileAllowed = false
        Screens.useAnswers("vod/replay")
        Screens.signIn()
        try {
            val activity = Screens.open(LivePlayBackActivity::class.java, livePlaybackIntent(RuntimeEnvironment.getApplication(), "sn1"), 3000)
            val player = Screens.find(activity, "xb_super_player_view") as XbSuperPlayerView
            val retry = Screens.find(activity, "video_play_error_view_button")!!
            retry.performClick() // on over mobile data
            Screens.settle(3000)
            assertTrue(Screens.describe(activity), retry.isShown && !player.isPlaying)
            Screens.pastTapGuard()
            retry.performClick()
            Screens.settle(1000) { player.videoPlayer?.isPlaying == true }
            assertTrue(Screens.describe(activity), player.videoPlayer!!.isPlaying && !retry.isShown)
            // a bar given the replay's 15:00 mark of the hour before it is laid out: the mark sits a quarter along
            val bar = TCPointSeekBar(activity).apply { setPointList(listOf(TCPointSeekBar.PointParams(25, -1, "怎么选基金", 900f))) }
            (activity.window.decorView as ViewGroup).addView(bar, 400, 24)
            Screens.settle(300)
            assertEquals(100, bar.getChildAt(0).let { (it.left + it.right) / 2 })
        } finally {
            BusinessUtils.mobileAllowed = false
        }
    }
}
