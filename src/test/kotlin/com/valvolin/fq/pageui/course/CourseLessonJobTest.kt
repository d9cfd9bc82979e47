package com.valvolin.fq.pageui.course

import app.common.navigation.courseResourceDetailIntent
import com.valvolin.fq.pageui.exercise.ExercisesActivity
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

/** Job 58: taking a lesson: its detail, the lesson bar leading to its exercises; a locked lesson. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CourseLessonJobTest {

    @After
    fun close() = Screens.closeAll()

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

        // A video lesson: the player in its box over the lesson's tabs.
        Screens.useAnswers("homegaps/video")
        val video = Screens.open(CourseResourceDetailActivity::class.java, courseResourceDetailIntent(app, 11, 21, 32))
        Screens.assertShows(video.window.decorView, "第2课 定投的节奏", "详情", "笔记")
        assertTrue(Screens.find(video, "xb_superVodPlayerView") is XbSuperPlayerView)

        Screens.useAnswers("live/error")
        val locked = Screens.open(CourseResourceDetailActivity::class.java,
            courseResourceDetailIntent(app, 11, 21, 31))
        Screens.settle()
        assertEquals("本课尚未解锁", Screens.lastToast())
        assertTrue(locked.isFinishing)
    }
}
