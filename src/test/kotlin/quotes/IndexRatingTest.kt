package quotes

import android.widget.EditText
import app.common.navigation.indexRatingIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.rating.IndexRatingActivity
import com.valvolin.fq.pageui.stock.StockActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Job 27: the index rating page: each index with its rating, the rating's text behind the membership, a search, follow and a tap. */
@RunWith(AppRunner::class)
@Answers("markets/rating")
class IndexRatingTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun ratingsShowLockedForNonMembersSearchFollowAndOpen() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val page = Screens.open(IndexRatingActivity::class.java, indexRatingIntent(app), 3000)
        val shown = Screens.texts(page)
        assertTrue(shown.toString(), shown.containsAll(listOf("沪深300", "000300", "宽基", "低估", "中证红利", "000922", "策略", "正常",
            "+自选", "开通会员看评级")))
        assertTrue(shown.toString(), shown.none { it.contains("分批买入") })

        // The locked rating leads a non-member to the membership page.
        Screens.tapText(page.window.decorView, "开通会员看评级")
        val vip = Screens.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, vip.component?.className)

        // Following an index sends it and marks its button.
        Screens.pastTapGuard()
        val follows = Screens.backend.requests("/quote-platform/watchlist/follow").size
        Screens.tapText(page.window.decorView, "+自选")
        Screens.settle()
        assertEquals(follows + 1, Screens.backend.requests("/quote-platform/watchlist/follow").size)
        assertTrue(Screens.backend.requests("/quote-platform/watchlist/follow").last().body.contains("SH000300"))
        assertEquals(listOf("已自选", "+自选"), Screens.texts(page).filter { it.endsWith("自选") }.take(2))
        // Tapped again, the followed index is cancelled and its button reads +自选 again.
        Screens.pastTapGuard()
        Screens.tapText(page.window.decorView, "已自选")
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/watchlist/unfollow").single().body.contains("SH000300"))
        assertEquals("取消自选成功", Screens.lastToast())
        assertEquals(listOf("+自选", "+自选"), Screens.texts(page).filter { it.endsWith("自选") }.take(2))

        // A search narrows the list here, without asking again.
        val lists = Screens.backend.requests("/quote-platform/index/valuation/trade-policy-list").size
        page.findViewById<EditText>(R.id.et_input).setText("红利")
        Screens.settle()
        val found = Screens.texts(page)
        assertTrue(found.toString(), "中证红利" in found && "沪深300" !in found)
        assertEquals(lists, Screens.backend.requests("/quote-platform/index/valuation/trade-policy-list").size)

        // A card opens its index's page.
        Screens.pastTapGuard()
        Screens.tapCard(page.window.decorView, "中证红利")
        val index = Screens.nextStarted()!!
        assertEquals(StockActivity::class.java.name, index.component?.className)
        assertEquals("SH000922", index.getStringExtra("EXTRA_SYMBOL"))
        Screens.shot(page.window.decorView, "index-rating")
    }
}
