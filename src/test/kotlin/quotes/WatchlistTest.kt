package quotes

import android.view.View
import app.common.navigation.homeIntent
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.WatchContainerFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.fq.pageui.search.SearchActivity
import host.AppRunner
import host.Answers
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Job 20: the watchlist on the home screen's quotation tab: stocks and funds with their quotes, the group tabs, a row opens its page. */
@RunWith(AppRunner::class)
@Answers("markets/watch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatchlistTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun stocksAndFundsShowTheirQuotesGroupsAndARowOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val (main, quotation) = openQuotationTab()
        val (stocks, funds) = quotation.childFragmentManager.fragments.filterIsInstance<WatchContainerFragment>()
            .partition { it.requireView().findViewById<View>(R.id.index_container).visibility == View.VISIBLE }
        val stockView = stocks.single().requireView()
        val shown = Screens.texts(stockView)
        // The index cards, the group tabs and each stock with its price and change.
        assertTrue(shown.toString(), shown.containsAll(listOf("交易中", "上证指数", "3,380.25", "+15.10", "+0.45%", "深证成指", "-0.21%",
            "全部", "白酒", "贵州茅台", "600519", "1688.50", "+0.73%", "五粮液", "000858", "142.10", "-1.11%")))
        assertTrue(shown.toString(), shown.none { it.contains("null") })
        assertEquals("SH600519,SZ000858", Screens.backend.requests("/quote-platform/query-quote-watch").last().body
            .substringAfter("[").substringBefore("]").replace("\"", ""))

        Screens.shot(main.window.decorView, "watchlist-stocks")
        // The tab titles stand apart, room on each side of their words.
        val titles = listOf("自选股", "自选基金", "市场").map { Screens.findText(quotation.requireView().findViewById(R.id.tab_bar), it)!! }
        assertTrue(titles.zipWithNext().all { (a, b) -> b.left + b.paddingLeft - (a.right - a.paddingRight) >= 16 })
        // The real-time quotes follow every second: price and change are replaced, the change formatted from the number.
        Screens.settle(20000) { Screens.texts(stockView).contains("1700.50") }
        val live = Screens.texts(stockView)
        assertTrue(live.toString(), live.containsAll(listOf("1700.50", "+1.45%", "141.00", "-1.88%")))

        // The group tab loads its group; a row opens the stock's page with the group.
        Screens.tapText(stockView, "白酒")
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/watchlist/list").any { it.query == "groupId=11" })
        while (Screens.nextStarted() != null) continue
        Screens.tapCard(stocks.single().viewPager!!.let { stocks.single().viewPagerAdapter!!.getFragment(it.currentItem)!!.requireView() }, "五粮液")
        val page = Screens.nextStarted()!!
        assertEquals(StockActivity::class.java.name, page.component?.className)
        assertEquals("SZ000858", page.getStringExtra("EXTRA_SYMBOL"))
        assertEquals("11", page.getStringExtra("EXTRA_GROUP_ID"))

        // The fund watchlist, shown again, reloads: each fund shows its net value and change with their dates.
        Screens.backend.useAnswers(File("src/test/answers/markets/watch-fund"))
        Screens.tapText(quotation.requireView(), "自选基金")
        Screens.settle()
        val fundView = funds.single().requireView()
        val fundPage = funds.single().viewPagerAdapter!!.getFragment(0)!!.requireView()
        assertEquals(listOf("groupId=2"), Screens.backend.requests("/quote-platform/watchlist/list").map { it.query }.distinct())
        val fundTexts = Screens.texts(fundView)
        assertTrue(fundTexts.toString(), fundTexts.containsAll(listOf("全部", "定投", "估值(12-15)", "净值(12-14)",
            "易方达优质精选", "110011", "1.8523", "+1.20%", "招商中证白酒", "161725", "0.9312", "-0.85%")))
        Screens.tapCard(fundPage, "招商中证白酒")
        val fundPageIntent = Screens.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, fundPageIntent.component?.className)
        assertTrue(fundPageIntent.getStringExtra("EXTRA_URL_WEBVIEW")!!.startsWith("https://h5.example/fund/161725?from=watch&groupId=2"))
        // A long press on a fund row offers the row's menu, as on a stock row.
        var fundRow: View = Screens.findText(fundPage, "招商中证白酒")!!
        while (fundRow.parent !is RecyclerView) fundRow = fundRow.parent as View
        fundRow.performLongClick()
        Screens.settle()
        assertTrue(Screens.texts(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).contains("设置分组"))
        Screens.shot(main.window.decorView, "watchlist-funds")
    }

    @Test
    fun theStockWatchlistStaysTheStockOneWhenTheScreenIsRecreated() {
        SpUtil.setIntValue("KEY_TOPIC_QUOTATION_TAB_INDEX", QuotationTabFragmentV2.TAB_WATCH_STOCK)
        val controller = Robolectric.buildActivity(XbMainActivity::class.java, homeIntent(RuntimeEnvironment.getApplication())).setup()
        try {
            Screens.settle(3000)
            controller.get().findViewById<View>(R.id.tv_tab_quotation).performClick()
            Screens.settle()
            // A configuration change: the screen is built again from its saved state.
            controller.recreate()
            Screens.settle()
            fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
            val containers = all(controller.get().supportFragmentManager).filterIsInstance<WatchContainerFragment>()
                .filter { it.isAdded && it.view != null }
            // The page shown is the pager's current one: the stock watchlist, with its index cards.
            val stocks = containers.single { it.userVisibleHint }
            assertEquals(View.VISIBLE, stocks.requireView().findViewById<View>(R.id.index_container).visibility)
            val shown = Screens.texts(stocks.requireView())
            assertTrue(shown.toString(), shown.containsAll(listOf("上证指数", "3,380.25", "深证成指")))
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    @Answers("markets-empty/watch-empty")
    fun anEmptyWatchlistOffersStocksToPickAndAddsThePicked() {
        Screens.signIn()
        val (main, quotation) = openQuotationTab()
        val stocks = quotation.childFragmentManager.fragments.filterIsInstance<WatchContainerFragment>()
            .single { it.requireView().findViewById<View>(R.id.index_container).visibility == View.VISIBLE }
        val page = stocks.viewPagerAdapter!!.getFragment(0)!!.requireView()
        // The group has no stock: the recommended ones show instead, each with its code and change.
        val shown = Screens.texts(page)
        assertTrue(shown.toString(), shown.containsAll(listOf("还没有自选股，试试这些", "推荐股票", "中国平安", "601318", "+1.25%",
            "宁德时代", "300750", "-0.80%", "搜索添加", "一键添加")))
        Screens.shot(main.window.decorView, "watchlist-empty")

        // Each recommended stock starts picked; a tap unpicks it. Adding with none picked is refused; the picked one
        // is added and the group loads again.
        Screens.tapText(page, "中国平安")
        Screens.tapText(page, "宁德时代")
        Screens.tapText(page, "一键添加")
        assertEquals("请至少选择一个", Screens.lastToast())
        assertTrue(Screens.backend.requests("/quote-platform/watchlist/batch_follow").isEmpty())
        val loads = Screens.backend.requests("/quote-platform/watchlist/list").size
        Screens.pastTapGuard()
        Screens.tapText(page, "宁德时代")
        Screens.tapText(page, "一键添加")
        Screens.settle()
        val body = Screens.backend.requests("/quote-platform/watchlist/batch_follow").single().body
        assertTrue(body, body.contains("SZ300750") && !body.contains("SH601318"))
        assertEquals("groupId=1", Screens.backend.requests("/quote-platform/watchlist/list").drop(loads).single().query)

        // The search button opens the search to add from.
        Screens.pastTapGuard()
        Screens.tapText(page, "搜索添加")
        assertEquals(SearchActivity::class.java.name, Screens.nextStarted()!!.component?.className)
    }
}
