package com.valvolin.fq.pageui.course

import android.view.KeyEvent
import android.widget.ImageView
import app.common.navigation.courseResourceDetailIntent
import app.floatvideo.FloatVideoManager
import app.util.BusinessUtils
import com.valvolin.common.model.UserData
import com.valvolin.common.model.XbUser
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.pageui.exercise.ExercisesActivity
import com.valvolin.fq.pageui.login.LoginBottomDialogActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource

/** Job 58: taking a lesson: its detail, the lesson bar leading to its exercises; a locked lesson; a video
 * lesson played on in the floating window. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CourseLessonJobTest {

    @After
    fun close() {
        FloatVideoManager.releaseAndCloseFloat()
        Screens.closeAll()
    }

    @Test
    fun lessonShowsAndLeadsToItsExercises() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(CourseResourceDetailActivity::class.java,
            courseResourceDetailIntent(app, 11, 21, 31))
        Screens.settle()
        Screens.shot(activity.window.decorView, "course-lesson")
        val query = Screens.backend.requests("/course/resource/detail").first().query
        assertTrue(query, query.contains("resourceId=31") && query.contains("courseProductId=11"))
        val texts = Screens.texts(activity.window.decorView).joinToString(" | ")
        assertTrue(texts, texts.contains("定投入门训练营"))

        Screens.find(activity, "view_test_question")!!.performClick()
        Screens.settle(300)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ExercisesActivity::class.java.name, next?.component?.className)
        assertEquals(31L, next.getLongExtra("EXTRA_RESOURCE_ID", 0))

        // A training camp's lesson: its appraisal, the three answers' icons shown before one is picked.
        Screens.useAnswers("live/camp")
        val camp = Screens.open(CourseResourceDetailActivity::class.java, courseResourceDetailIntent(app, 11, 21, 31))
        Screens.settle()
        Screens.find(camp, "view_appraise")!!.performClick()
        Screens.settle(300)
        Screens.shot(Screens.dialogs(camp).last().window!!.decorView, "course-appraise")
        for (icon in listOf("ivNotUnderstand", "ivUnderstand", "ivEsay")) {
            assertTrue(icon, (Screens.find(camp, icon) as ImageView).drawable != null)
        }
        Screens.find(camp, "llUnderstand")!!.performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/course/resource/feed-back").single().body.contains("\"feedBackType\":1"))
        assertTrue(Screens.dialogs(camp).isEmpty())

        Screens.useAnswers("live/error")
        val locked = Screens.open(CourseResourceDetailActivity::class.java,
            courseResourceDetailIntent(app, 11, 21, 31))
        Screens.settle()
        assertEquals("本课尚未解锁", Screens.lastToast())
        assertTrue(locked.isFinishing)

        // A video lesson: the player in its box over the lesson's tabs, playing the stream its play info names;
        // back while it plays, the lesson closes and the video plays on in the floating window. The user is signed in
        // without a mobile (as by WeChat): the exercises tab asks to bind one, and its button opens the phone binding.
        XbUserManager.xbUserInfo = UserData(uuid = "u-1", appId = "app", appType = "1", userInfo = XbUser(nickName = "Li", userId = 7))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/course/32.m3u8"),
            ShadowMediaPlayer.MediaInfo(600_000, 0))
        ShadowSettings.setCanDrawOverlays(true)
        BusinessUtils.mobileAllowed = false // on mobile data the lesson asks first
        Screens.useAnswers("course-lesson/video")
        val video = Screens.open(CourseResourceDetailActivity::class.java, courseResourceDetailIntent(app, 11, 21, 32))
        Screens.settle { Screens.texts(video.window.decorView).any { it.contains("第2课") } }
        Screens.assertShows(video.window.decorView, "第2课 定投的节奏", "详情", "笔记")
        assertTrue(Screens.find(video, "xb_superVodPlayerView") is XbSuperPlayerView)
        Screens.find(video, "video_play_error_button")!!.performClick()
        Screens.settle(2000)
        Screens.shot(video.window.decorView, "course-video")
        // the bar's duration and 倍速 stand apart, not read as one word
        assertTrue(Screens.find(video, "tv_duration")!!.right < Screens.find(video, "btn_speed")!!.left)
        Screens.tapText(video.window.decorView, "练习")
        Screens.settle(500)
        Screens.pastTapGuard()
        Screens.tapText(video.window.decorView, "立即绑定")
        val bind = shadowOf(app).nextStartedActivity
        assertEquals(LoginBottomDialogActivity::class.java.name, bind?.component?.className)
        assertTrue(bind.getBooleanExtra("EXTRA_IS_BINDPHONE", false))
        video.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        video.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        Screens.settle(500)
        assertTrue(video.isFinishing && FloatVideoManager.isFloatShowing() && FloatVideoManager.isVideoPlaying())
    }
}
