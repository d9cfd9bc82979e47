package com.valvolin.common.player

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.common.navigation.collectionIntent
import app.common.navigation.courseResourceDetailIntent
import com.valvolin.fq.pageui.collection.CollectionActivity
import com.valvolin.fq.pageui.course.CourseResourceDetailActivity
import com.valvolin.xbplayer.StarrySky
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The floating audio player: a lesson's audio plays on, shown over the next screen with its controls. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FloatingAudioPlayerTest {

    @After
    fun close() {
        StarrySky.with().stopMusic()
        Screens.closeAll()
    }

    @Test
    fun lessonAudioPlaysInTheFloatingPlayerWhosePlayButtonPausesIt() {
        // The lesson's audio file, as the media framework finds it: a minute long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/course/31.mp3"),
            ShadowMediaPlayer.MediaInfo(60000, 0))
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val lesson = Screens.open(CourseResourceDetailActivity::class.java, courseResourceDetailIntent(app, 11, 21, 31), 3000)
        Screens.find(lesson, "iv_play")!!.performClick()
        Screens.settle(1000)
        assertTrue(StarrySky.with().isPlaying())

        // Another screen with the player: it shows the lesson playing.
        val next = Screens.open(CollectionActivity::class.java, collectionIntent(app), 2000)
        val player = Screens.find(next, "view_player")
        assertTrue(Screens.describe(next), player != null && player.visibility == View.VISIBLE)
        assertTrue(Screens.texts(player!!).contains("第1课 什么是定投"))
        val play = Screens.find(next, "iv_player_play") as AppCompatImageView
        assertTrue(play.isSelected)

        // Its play button pauses the audio, and shows it paused; tapped again, it plays on.
        play.performClick()
        Screens.settle(500)
        assertFalse(StarrySky.with().isPlaying())
        assertFalse(play.isSelected)
        Screens.pastTapGuard()
        play.performClick()
        Screens.settle(500)
        assertTrue(StarrySky.with().isPlaying())
        assertEquals(true, play.isSelected)
    }

    @Test
    fun aSwipeUpAndRightAfterItASwipeDownLeaveTheFloatingPlayerShown() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/course/31.mp3"),
            ShadowMediaPlayer.MediaInfo(60000, 0))
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val lesson = Screens.open(CourseResourceDetailActivity::class.java, courseResourceDetailIntent(app, 11, 21, 31), 3000)
        Screens.find(lesson, "iv_play")!!.performClick()
        Screens.settle(1000)
        val next = Screens.open(CollectionActivity::class.java, collectionIntent(app), 2000)
        val player = Screens.find(next, "view_player")!!

        // A swipe up starts sliding the player out; a swipe down before it is gone brings it back.
        swipe(next, 500f, 450f)
        swipe(next, 500f, 550f)
        Screens.settle(1000)
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals(0f, player.translationY)
    }

    private fun swipe(activity: Activity, fromY: Float, toY: Float) {
        val time = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            val event = MotionEvent.obtain(time, time, action, 100f, y, 0)
            activity.dispatchTouchEvent(event)
            event.recycle()
        }
    }
}
