package com.valvolin.fq.pageui.mine

import app.common.navigation.courseTermChangeIntent
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.R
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

/** Job 61 (class term): a purchased camp's terms to pick from; a camp whose term can't change any more. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class CourseTermChangeJobTest {

    @After
    fun signOut() {
        Screens.closeAll()
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun aTermIsChangedAndALockedOneIsRefused() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(CourseTermChangeActivity::class.java, courseTermChangeIntent(app))
        Screens.settle()
        val root = activity.window.decorView
        Screens.shot(root, "course-term")
        val texts = Screens.texts(root).joinToString(" | ")
        assertTrue(texts, texts.contains("定投入门训练营") && texts.contains("债券基金入门"))

        // its term can't change any more: the app says so
        Screens.tapCard(root, "债券基金入门")
        assertEquals(app.getString(R.string.course_term_cannot_change_tip), Screens.lastToast())

        // the camp whose term may change: the term picker lists its terms
        Screens.tapCard(root, "定投入门训练营")
        Screens.settle(300)
        val dialog = Screens.dialogs(activity).single().window!!.decorView
        val terms = Screens.texts(dialog).joinToString(" | ")
        assertTrue(terms, terms.contains("2100-01-01 至 2100-01-08") && terms.contains("2100-02-01 至 2100-02-08"))

        // the second term picked and confirmed: the change goes out and the app tells it is done
        Screens.tapCard(dialog, "2100-02-01 至 2100-02-08")
        dialog.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        Screens.settle(300)
        val body = Screens.backend.requests("/account/update/user-term").single().body
        assertTrue(body, body.contains("\"courseProductId\":11") && body.contains("\"termId\":702"))
        assertEquals(app.getString(R.string.course_term_change_success_tip), Screens.lastToast())
    }
}
