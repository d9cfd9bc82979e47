package vipjobs

import app.common.navigation.vipFeedIntent
import app.common.navigation.vipIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.vip.VipActivity
import com.valvolin.fq.pageui.vip.VipFeedActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Jobs 64 and 65: the VIP member centre and the VIP-only content feed. */
@RunWith(AppRunner::class)
@Answers("vip")
@Config(qualifiers = "w400dp-h2400dp")
class VipJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun memberCentreShowsItsModulesAndAsksANonMemberToJoinForALockedCourse() {
        Screens.signIn(vip = false)
        val activity = Screens.open(VipActivity::class.java, vipIntent(app))
        Screens.settle()
        val root = activity.window.decorView
        Screens.shot(root, "vip-centre")
        val texts = Screens.texts(root)
        listOf("Member lives", "Morning brief with the research team", "Evening review of the market", "Member gifts",
            "Member courses", "Fund basics", "Reading reports").forEach {
            assertTrue("$it in $texts", texts.any { t -> t.contains(it) })
        }
        listOf("rank", "introduction", "course", "super-service-team").forEach {
            assertEquals(it, 1, Screens.backend.requests("/community/v2/member/module/$it").size)
        }

        // A course the user has not bought: the member window's text, with the VIP button.
        Screens.tapText(root, "Reading reports")
        Screens.settle(500)
        val dialog = Screens.dialogs(activity).lastOrNull()
        assertNotNull("no VIP window", dialog)
        assertTrue(Screens.texts(dialog!!.window!!.decorView).any { it.contains("Open VIP to watch every member course") })
        dialog.dismiss()

        // A second visit whose module order fails: the cards kept from the first stay, the server's message shows.
        Screens.backend.useAnswers(File("src/test/answers/vip/errors"))
        val again = Screens.open(VipActivity::class.java, vipIntent(app))
        Screens.settle()
        assertEquals(app.getString(R.string.net_exception), Screens.lastToast())
        assertTrue(Screens.texts(again.window.decorView).any { it.contains("Fund basics") })
    }

    @Test
    fun vipFeedListsMemberArticlesUnderTheirDayAndOpensOne() {
        Screens.signIn(vip = true)
        val activity = Screens.open(VipFeedActivity::class.java, vipFeedIntent(app))
        Screens.settle()
        val root = activity.window.decorView
        val texts = Screens.texts(root)
        listOf("Today", "Bank stocks after the rate cut", "Three funds to watch", "Member notes").forEach {
            assertTrue("$it in $texts", texts.any { t -> t.contains(it) })
        }
        val feed = Screens.backend.requests("/timeline/v2/feed/member").single()
        assertTrue(feed.query, feed.query.contains("type=1") && feed.query.contains("offset=0"))

        Screens.tapText(root, "Three funds to watch")
        val next = shadowOf(app).nextStartedActivity
        assertTrue(next.component?.className, next.component?.className?.contains("ArticleDetail") == true)
        assertEquals(5102L, next.getLongExtra("EXTRA_LONG_ID", 0))
    }
}
