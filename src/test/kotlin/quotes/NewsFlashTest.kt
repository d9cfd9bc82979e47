package quotes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.quotationSpecialIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.main.quotationtab.QuotationSpecialActivity
import com.valvolin.fq.pageui.publish.NewsFlashPostPublishActivity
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
import java.io.File

/** Job 29: the 7x24 news flash, its comment (repost) button behind the login, and an empty answer. */
@RunWith(AppRunner::class)
@Answers("quotes")
class NewsFlashTest {

    @After
    fun tearDown() = Screens.closeAll()

    private fun commentOf(list: RecyclerView, position: Int): View =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.special_content_comment)

    @Test
    fun flashListShowsTheNewsAndItsCommentOpensThePublisherOnceSignedIn() {
        val app = RuntimeEnvironment.getApplication()
        Screens.signOut()
        val activity = Screens.open(QuotationSpecialActivity::class.java,
            quotationSpecialIntent(app, 9002, 1765800000000))
        Screens.settle()
        val texts = Screens.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.contains("【央行】今日开展1000亿元逆回购操作，利率持平。"))
        assertTrue(texts.toString(), texts.contains("【A股】沪指午间收涨0.52%，白酒板块走强。"))
        assertEquals("time=1765800000000", Screens.backend.requests("/timeline/news/em/list").single().query)

        // The first card is the date header; the news follow it.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        commentOf(list, 2).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        Screens.signIn()
        Thread.sleep(400) // the button takes no second tap within 350 ms
        commentOf(list, 2).performClick()
        val publish = shadowOf(app).nextStartedActivity
        assertEquals(NewsFlashPostPublishActivity::class.java.name, publish.component?.className)
        assertEquals(9002L, publish.getLongExtra("EXTRA_LONG_ID", 0))
        Screens.signOut()

        // A second visit from the top: the list opens under the day's header.
        val again = Screens.open(QuotationSpecialActivity::class.java, quotationSpecialIntent(app, 0, 0))
        Screens.settle()
        val top = Screens.texts(again.window.decorView)
        assertTrue(top.toString(), top.containsAll(listOf("15", "2025-12-15", "【央行】今日开展1000亿元逆回购操作，利率持平。")))

        // An empty list is told as a failure: the page offers a reload, which asks again.
        Screens.backend.useAnswers(File("src/test/answers/quotes-errors"))
        val empty = Screens.open(QuotationSpecialActivity::class.java, quotationSpecialIntent(app, 0, 0))
        Screens.settle()
        val shown = Screens.texts(empty.window.decorView)
        assertTrue(shown.toString(), shown.contains("网络异常，请检查网络"))
        Screens.find(empty, "empty_btn")!!.performClick()
        Screens.settle()
        assertEquals(2, Screens.backend.requests("/timeline/news/em/list").size)
    }
}
