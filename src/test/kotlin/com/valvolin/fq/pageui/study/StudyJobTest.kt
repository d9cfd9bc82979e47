package com.valvolin.fq.pageui.study

import app.common.navigation.studyIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.course.CourseChapterActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 54: the study hub: its sections, a purchased course opening its catalog, booking a preview; a failed load. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class StudyJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun studyHubShowsItsSectionsAndLeadsOn() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(StudyActivity::class.java, studyIntent(app), 3000)
        val root = activity.window.decorView
        Screens.shot(root, "study")
        Screens.assertShows(root, "课程商城", "听书", "上次学到：定投入门第2课", "基金定投实战课", "债券基金怎么选", "定投入门训练营", "指数基金进阶")

        // the hot lives, two to a row, each half its own live: on air, or a replay with its date
        Screens.assertShows(root, "午间市场直播", "理财老师王一", "直播中", "基金复盘回放", "投研小李", "01-01 回放", "养老规划公开课", "规划师陈")
        Screens.tapText(root, "基金复盘回放")
        assertEquals("https://m.example.com/live/sn6", Screens.nextStarted()?.getStringExtra("EXTRA_URL_WEBVIEW"))

        // a purchased course opens its catalog
        Screens.tapText(root, "定投入门训练营")
        val next = Screens.nextStarted()!!
        assertEquals(CourseChapterActivity::class.java.name, next.component?.className)
        assertEquals(11L, next.getLongExtra("EXTRA_PRODUCT_ID", 0))

        // book the preview that isn't booked yet
        val book = Screens.find(activity, "btn_live_preview") ?: throw AssertionError(Screens.describe(activity))
        book.performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/live/v2/stream/star/subscribe").single().body.contains("\"liveSn\":\"sn1\""))
        assertEquals(app.getString(R.string.study_page_live_preview_success), Screens.lastToast())

        // the page can't be had: the back end's message shows
        Screens.useAnswers("live/error")
        Screens.open(StudyActivity::class.java, studyIntent(app), 3000)
        assertEquals("学习页暂时无法打开", Screens.lastToast())
    }
}
