package quotes

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.common.navigation.homeIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.stock.StockInFundActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.net.URLDecoder

/** Job 26: the funds that hold a stock, reached from search, in the server's order and sorted by their share of it. */
@RunWith(AppRunner::class)
@Answers("stock-page")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StockInFundTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun fundsHoldingTheStockListAndSortByTheirShare() {
        val app = RuntimeEnvironment.getApplication()
        // Searched from the home screen, a stock's name finds the funds that hold it; their section's "more" opens them all.
        val main = Screens.open(XbMainActivity::class.java, homeIntent(app), 1000)
        (main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment).requireView().findViewById<View>(R.id.iv_search).performClick()
        val search = Screens.open(SearchActivity::class.java, Screens.nextStarted(), 1000)
        search.findViewById<EditText>(R.id.et_input).apply { setText("贵州茅台") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Screens.settle()
        val all = search.searchResultTabsFragment!!.requireView()
        assertTrue(Screens.texts(all).toString(), Screens.texts(all).containsAll(listOf("持有贵州茅台的基金", "更多", "白酒指数基金")))
        Screens.shot(search.window.decorView, "search-stock-in-fund")
        Screens.tapText(all, "更多")
        val intent = Screens.nextStarted()!!
        assertEquals(StockInFundActivity::class.java.name, intent.component?.className)
        assertEquals("贵州茅台", intent.getStringExtra("EXTRA_CONTENT"))
        val page = Screens.open(StockInFundActivity::class.java, intent, 2000)
        val query = URLDecoder.decode(Screens.backend.requests("/community/v2/search/by-type").last().query, "UTF-8")
        assertEquals(setOf("content=贵州茅台", "type=9"), query.split("&").toSet())
        val funds = listOf("白酒指数基金", "沪深300ETF", "消费行业股票")
        fun shownOrder() = Screens.texts(page.window.decorView).filter { it in funds }
        Screens.shot(page.window.decorView, "stock-in-fund")
        val texts = Screens.texts(page.window.decorView)
        assertTrue(texts.toString(), "持仓基金" in texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("161725", "15.2%", "-8.31%", "510300", "5.2%", "+12.4%", "9.8%", "+3.05%")))
        assertEquals(funds, shownOrder())

        // The share column sorts from the smallest share, a second tap from the largest.
        page.findViewById<View>(R.id.view_bg_fund_hold).performClick()
        Screens.settle(300)
        assertEquals(listOf("沪深300ETF", "消费行业股票", "白酒指数基金"), shownOrder())
        Screens.pastTapGuard()
        page.findViewById<View>(R.id.view_bg_fund_hold).performClick()
        Screens.settle(300)
        assertEquals(listOf("白酒指数基金", "消费行业股票", "沪深300ETF"), shownOrder())
    }
}
