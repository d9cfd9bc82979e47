package app.floatvideo

import android.content.Context
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.common.navigation.collectionIntent
import app.common.navigation.livePlaybackIntent
import app.util.BusinessUtils
import com.valvolin.fq.pageui.collection.CollectionActivity
import com.valvolin.fq.pageui.livereplay.LivePlayBackActivity
import com.valvolin.txsdk.xbplay.XbFloatVideoView
import com.valvolin.txsdk.xbplay.listener.IXbFloatVideoViewListener
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.util.DataSource

/**
 * The floating video player: leaving a replay that plays, the video plays on in a window over the
 * next screen; a tap on it goes back to the replay where it got to.
 */
@RunWith(AppRunner::class)
@Answers("vod/replay")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FloatingVideoPlayerTest {

    /** As in a new process: playing on the mobile network not yet allowed (the replay asks first). */
    @Before
    fun mobileNotYetAllowed() {
        BusinessUtils.mobileAllowed = false
    }

    @After
    fun close() {
        FloatVideoManager.releaseAndCloseFloat()
        BusinessUtils.mobileAllowed = false
        Screens.closeAll()
    }

    @Test
    fun replayPlaysOnInTheFloatingWindowOverTheNextScreen() {
        // The replay's stream as the media framework finds it: an hour long. The user lets the app draw over others.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://vod.example/replay/sn1.m3u8"),
            ShadowMediaPlayer.MediaInfo(3_600_000, 0))
        ShadowSettings.setCanDrawOverlays(true)
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val replay = Screens.open(LivePlayBackActivity::class.java, livePlaybackIntent(app, "sn1"), 3000)
        Screens.find(replay, "video_play_error_view_button")!!.performClick()
        Screens.settle(3000)
        Screens.shot(replay.window.decorView, "replay-playing")

        // Back while it plays: the page closes and the video goes on in the floating window.
        replay.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        replay.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        Screens.settle(500)
        assertTrue(replay.isFinishing)
        assertTrue(FloatVideoManager.isFloatShowing())

        // Over the next screen, still playing, on from where the page left it.
        val next = Screens.open(CollectionActivity::class.java, collectionIntent(app), 2000)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
        val float = windows.single { it is XbFloatVideoView }
        assertTrue(float.isShown)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (float.layoutParams as WindowManager.LayoutParams).type)
        Screens.shot(float, "floating-video")
        assertTrue(FloatVideoManager.isVideoPlaying())
        val at = (FloatVideoManager.getVodPlayer()!!.currentPlaybackTime * 1000).toLong()
        assertTrue("played $at ms", at >= 4000)

        // A tap on the window opens the replay again at that point.
        val time = SystemClock.uptimeMillis()
        float.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        float.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
        val again = generateSequence { Screens.nextStarted() }.last()
        assertEquals(LivePlayBackActivity::class.java.name, again.component?.className)
        assertEquals("sn1", again.getStringExtra("EXTRA_LIVE_SN"))
        assertTrue(again.getBooleanExtra("EXTRA_IS_VIDEO_START_SEEK", false))
        assertTrue(again.getLongExtra("EXTRA_VIDEO_START_SEEK_DURATION", 0) >= at)
        println(Screens.describe(next))
    }

    @Test
    fun aLiveThatIsOverShowsSoOnTheWindowAndATapOnItOpensTheLive() {
        val float = XbFloatVideoView(RuntimeEnvironment.getApplication())
        var taps = 0
        float.setIXbLiveFloatViewListener(object : IXbFloatVideoViewListener {
            override fun onFloatPositionChange(x: Int, y: Int) {}
            override fun onFloatViewClick() { taps++ }
            override fun closeFloatVideo() {}
        })
        float.updateLiveOverDisplay(true)
        float.measure(0, 0)
        float.layout(0, 0, float.measuredWidth, float.measuredHeight)
        Screens.shot(float, "floating-live-over")
        val over = ArrayList<View>().also { float.findViewsWithText(it, "直播已结束", View.FIND_VIEWS_WITH_TEXT) }.single()
        over.performClick()
        assertEquals(1, taps)
    }
}
