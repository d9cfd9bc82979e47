package com.valvolin.fq.pageui.coursemall

import app.common.navigation.courseMallIntent
import app.common.navigation.excellentCourseMainIntent
import com.valvolin.fq.pageui.course.CourseChapterActivity
import com.valvolin.fq.pageui.course.ExcellentCourseMainActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 55: the course mall's featured and best-selling courses, a purchased one opening its catalog; the featured courses and camps page; a failed load. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class CourseMallJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun mallShowsBothListsAndOpensACourse() {
        val app = RuntimeEnvironment.getApplication()
        val root = Screens.open(CourseMallActivity::class.java, courseMallIntent(app), 3000).window.decorView
        Screens.shot(root, "course-mall")
        Screens.assertShows(root, "课程商城", "定投入门训练营", "债券基金入门", "资产配置实战")

        Screens.tapText(root, "债券基金入门")
        val next = Screens.nextStarted()!!
        assertEquals(CourseChapterActivity::class.java.name, next.component?.className)
        assertEquals(13L, next.getLongExtra("EXTRA_PRODUCT_ID", 0))

        // featured courses: the training camps, then the advanced courses
        val featured = Screens.open(ExcellentCourseMainActivity::class.java, excellentCourseMainIntent(app), 3000)
        Screens.shot(featured.window.decorView, "course-featured")
        Screens.assertShows(featured.window.decorView, "定投入门训练营", "基金组合训练营", "指数基金进阶", "资产配置实战")

        // the course service is down: the page offers a reload, which asks again
        Screens.useAnswers("live/error")
        val failed = Screens.open(CourseMallActivity::class.java, courseMallIntent(app), 3000)
        Screens.assertShows(failed.window.decorView, "重新加载")
        Screens.useAnswers("live/main")
        Screens.tapText(failed.window.decorView, "重新加载")
        Screens.settle()
        assertEquals(1, Screens.backend.requests("/course/boutique").size)
        Screens.assertShows(failed.window.decorView, "资产配置实战")
    }
}
