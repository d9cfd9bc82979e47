package com.valvolin.fq.pageui.course

import app.common.navigation.courseChapterIntent
import com.valvolin.common.user_export.XbUserManager
import host.AppRunner
import host.Answers
import host.Screens
import live.LiveTestSupport
import live.tapCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 57: a course's catalog: its chapters and lessons, a lesson opening. */
@RunWith(AppRunner::class)
@Answers("live/chapter")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class CourseChapterJobTest {

    @After
    fun signOut() {
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun catalogShowsChaptersAndOpensALesson() {
        LiveTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CourseChapterActivity::class.java, courseChapterIntent(app, 11)).setup().get()
        Screens.settle()
        val root = activity.window.decorView
        LiveTestSupport.shot(root, "course-chapter")
        val body = Screens.backend.requests("/v2/course/new/catalog-v3").first().body
        assertTrue(body, body.contains("\"courseProductId\":11"))
        val texts = Screens.texts(root).joinToString(" | ")
        for (shown in listOf("第一章 认识定投", "第1课 什么是定投", "第2课 选基金")) {
            assertTrue("$shown in $texts", texts.contains(shown))
        }

        tapCard(root, "第2课 选基金")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CourseResourceDetailActivity::class.java.name, next?.component?.className)
        assertEquals(32L, next.getLongExtra("EXTRA_RESOURCE_ID", 0))
    }
}
