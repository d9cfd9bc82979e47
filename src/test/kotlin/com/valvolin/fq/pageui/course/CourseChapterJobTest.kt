package com.valvolin.fq.pageui.course

import app.common.navigation.courseChapterIntent
import com.valvolin.fq.pageui.livedetail.LiveDetailActivity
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

/** Job 57: a course's catalog: its chapters and lessons, a live lesson, joining the class group; a withdrawn course. */
@RunWith(AppRunner::class)
@Answers("live/chapter")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class CourseChapterJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun theCatalogLeadsToLessonsLiveAndTheGroup() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(CourseChapterActivity::class.java, courseChapterIntent(app, 11), 3000)
        val root = activity.window.decorView
        Screens.shot(root, "course-chapter")
        assertEquals("courseProductId=11", Screens.backend.requests("/course/introduction").first().query)
        val catalog = Screens.backend.requests("/v2/course/new/catalog-v3").first().body
        assertTrue(catalog, catalog.contains("\"courseProductId\":11"))
        val texts = Screens.texts(root).joinToString(" | ")
        assertTrue(texts, listOf("定投入门训练营", "第一章 认识定投", "第1课 什么是定投", "第二章 坚持与止盈", "直播答疑 定投常见问题")
            .all { texts.contains(it) })

        // a lesson opens its player page with the course's, chapter's and lesson's ids
        Screens.tapCard(root, "第2课 选基金")
        val lesson = Screens.nextStarted()!!
        assertEquals(CourseResourceDetailActivity::class.java.name, lesson.component?.className)
        assertEquals(listOf(11L, 21L, 32L), listOf("EXTRA_PRODUCT_ID", "EXTRA_CHAPTER_ID", "EXTRA_RESOURCE_ID").map { lesson.getLongExtra(it, 0) })

        // a live lesson opens the live's page, told which course it belongs to
        Screens.pastTapGuard()
        Screens.tapCard(root, "直播答疑 定投常见问题")
        val live = Screens.nextStarted()!!
        assertEquals(LiveDetailActivity::class.java.name, live.component?.className)
        assertEquals("5001", live.getStringExtra("EXTRA_LIVE_SN"))
        assertEquals("11", live.getStringExtra("EXTRA_PRODUCT_ID"))

        // joining the class group: its QR code and what to do with it
        assertEquals("courseProductId=11", Screens.backend.requests("/account/flow-info").first().query)
        Screens.find(activity, "tv_join_group")!!.performClick()
        Screens.settle(300)
        val qr = Screens.dialogs(activity).single().window!!.decorView
        Screens.shot(qr, "course-chapter-qr")
        Screens.tapText(qr, "保存二维码，微信扫码入群")
        val group = Screens.nextStarted()!!
        assertTrue(group.extras!!.keySet().map { group.extras!!.get(it) }.contains("https://m.example.com/course/group/11"))

        // a course taken off sale: the back end's word, and the catalog closes
        Screens.useAnswers("live/error")
        val gone = Screens.open(CourseChapterActivity::class.java, courseChapterIntent(app, 11), 3000)
        assertEquals("课程已下架", Screens.lastToast())
        assertTrue(gone.isFinishing)
    }
}
