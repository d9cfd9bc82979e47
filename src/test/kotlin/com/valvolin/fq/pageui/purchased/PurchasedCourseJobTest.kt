package com.valvolin.fq.pageui.purchased

import app.common.navigation.courseTermChangeIntent
import app.common.navigation.purchasedCourseIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.course.CourseChapterActivity
import com.valvolin.fq.pageui.mine.CourseTermChangeActivity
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

/**
 * Job 61: my purchased courses, one opening its catalog; their class terms: a camp whose term can't change any more,
 * and one whose term is changed through the term picker.
 */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class PurchasedCourseJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun purchasedCoursesOpenAndTheirTermsChange() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val purchased = Screens.open(PurchasedCourseActivity::class.java, purchasedCourseIntent(app), 3000).window.decorView
        Screens.shot(purchased, "purchased")
        Screens.assertShows(purchased, "定投入门训练营", "债券基金入门", "共7节")

        Screens.tapCard(purchased, "债券基金入门")
        val next = Screens.nextStarted()!!
        assertEquals(CourseChapterActivity::class.java.name, next.component?.className)
        assertEquals(13L, next.getLongExtra("EXTRA_PRODUCT_ID", 0))

        val activity = Screens.open(CourseTermChangeActivity::class.java, courseTermChangeIntent(app), 3000)
        val root = activity.window.decorView
        Screens.shot(root, "course-term")
        Screens.assertShows(root, "定投入门训练营", "债券基金入门")

        // its term can't change any more: the app says so
        Screens.tapCard(root, "债券基金入门")
        assertEquals(app.getString(R.string.course_term_cannot_change_tip), Screens.lastToast())

        // the camp whose term may change: the term picker lists its terms
        Screens.tapCard(root, "定投入门训练营")
        Screens.settle(300)
        val dialog = Screens.dialogs(activity).single().window!!.decorView
        Screens.assertShows(dialog, "2100-01-01 至 2100-01-08", "2100-02-01 至 2100-02-08")

        // the second term picked and confirmed: the change goes out and the app tells it is done
        Screens.tapCard(dialog, "2100-02-01 至 2100-02-08")
        dialog.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        Screens.settle(300)
        val body = Screens.backend.requests("/account/update/user-term").single().body
        assertTrue(body, body.contains("\"courseProductId\":11") && body.contains("\"termId\":702"))
        assertEquals(app.getString(R.string.course_term_change_success_tip), Screens.lastToast())
    }
}
