package com.valvolin.fq.pageui.mine

import app.common.navigation.courseTermChangeIntent
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 61 (class term): a purchased camp's term changed to another; a camp whose term can't change any more. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class CourseTermChangeJobTest {

    @After
    fun signOut() {
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun aTermIsChangedAndALockedOneIsRefused() {
        LiveTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CourseTermChangeActivity::class.java, courseTermChangeIntent(app)).setup().get()
        Screens.settle()
        val root = activity.window.decorView
        LiveTestSupport.shot(root, "course-term")
        val texts = Screens.texts(root).joinToString(" | ")
        assertTrue(texts, texts.contains("定投入门训练营") && texts.contains("债券基金入门"))

        // its term can't change any more: the app says so
        tapCard(root, "债券基金入门")
        assertEquals(app.getString(R.string.course_term_cannot_change_tip), LiveTestSupport.lastToast())

        // pick the second term and confirm
        tapCard(root, "定投入门训练营")
        Screens.settle(300)
        val dialog = Screens.dialogs(activity).single().window!!.decorView
        LiveTestSupport.shot(dialog, "course-term-dialog")
        tapCard(dialog, "2100-01-31")
        Screens.find(activity, "tv_confirm")!!.performClick()
        Screens.settle()
        val body = Screens.backend.requests("/account/update/user-term").single().body
        assertTrue(body, body.contains("\"courseProductId\":11") && body.contains("\"termId\":702"))
    }
}
