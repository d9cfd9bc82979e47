package com.valvolin.fq.pageui.purchased

import app.common.navigation.purchasedCourseIntent
import com.valvolin.common.user_export.XbUserManager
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Job 61: my purchased courses, one opening its catalog. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PurchasedCourseJobTest {

    @After
    fun signOut() {
        Screens.closeAll()
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun purchasedCoursesListAndOpen() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(PurchasedCourseActivity::class.java, purchasedCourseIntent(app))
        Screens.settle()
        val root = activity.window.decorView
        Screens.shot(root, "purchased")
        val texts = Screens.texts(root).joinToString(" | ")
        assertTrue(texts, texts.contains("定投入门训练营") && texts.contains("债券基金入门"))

        Screens.tapCard(root, "债券基金入门")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CourseChapterActivity::class.java.name, next.component?.className)
        assertEquals(13L, next.getLongExtra("EXTRA_PRODUCT_ID", 0))
    }
}
