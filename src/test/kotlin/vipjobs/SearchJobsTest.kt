package vipjobs

import android.view.View
import android.widget.TextView
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import app.common.navigation.homeIntent
import app.common.navigation.searchIntent
import app.search.presenter.SearchWordPresenter
import com.valvolin.common.model.SearchWord
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.search.fragment.SearchResultFundFragment
import com.valvolin.fq.pageui.search.fragment.SearchResultLiveFragment
import com.valvolin.fq.pageui.search.fragment.SearchResultQaaFragment
import com.valvolin.fq.pageui.search.fragment.SearchResultStockFragment
import com.valvolin.fq.pageui.search.fragment.SearchResultUserFragment
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Job 68: search, reached from the home screen's search icon: hot words, suggestions, the result tabs, the history. */
@RunWith(AppRunner::class)
@Answers("vip")
@Config(qualifiers = "w400dp-h2400dp")
class SearchJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    private fun openSearch(): SearchActivity {
        val main = Screens.open(XbMainActivity::class.java, homeIntent(app))
        Screens.settle()
        val home = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment
        home.requireView().findViewById<View>(R.id.iv_search).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component?.className)
        return Screens.open(SearchActivity::class.java, intent).also { Screens.settle() }
    }

    @Test
    fun hotWordsSuggestionsResultTabsAndAKeptHistory() {
        val search = openSearch()
        val input = search.findViewById<EditText>(R.id.et_input)
        val texts = Screens.texts(search.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("热门搜索", "1 Index funds", "2 Bank stocks", "搜索历史")))
        assertEquals("Gold", input.hint.toString())

        // Typing asks for suggestions; the typed word is offered after them.
        input.setText("Ping")
        Screens.settle()
        assertEquals("content=Ping", Screens.backend.requests("/community/v2/search/suggest").last().query)
        val bridge = Screens.texts(search.searchBridgeFragment!!.requireView())
        assertEquals(listOf("Pingan Bank", "000001", "Ping An Insurance", "601318", "Ping An Bond A", "700001",
            "Ping An Growth", "700002", "Ping"), bridge)

        // A suggestion runs the search: the All tab shows each kind's section and the matching posts.
        Screens.tapText(search.searchBridgeFragment!!.requireView(), "Ping An Insurance")
        Screens.settle()
        assertEquals("content=Ping%20An%20Insurance", Screens.backend.requests("/community/v2/search/combine").single().query)
        val all = Screens.texts(search.searchResultTabsFragment!!.requireView())
        listOf("Pingan Bank", "Ping An Growth", "Ping the analyst", "Pingo Funds", "Bought more Ping An Bank today",
            "Ping An after the rate cut").forEach { assertTrue("$it in $all", all.contains(it)) }

        // A stock result opens its page and its button adds it to the watchlist; a user is followed (type 1), and one
        // already followed is, once confirmed, no longer (type 0).
        val allPage = search.searchResultTabsFragment!!.requireView()
        while (Screens.nextStarted() != null) continue
        Screens.tapCard(allPage, "Pingan Bank")
        val stock = Screens.nextStarted()!!
        assertEquals(StockActivity::class.java.name, stock.component?.className)
        assertEquals("SZ000001", stock.getStringExtra("EXTRA_SYMBOL"))
        Screens.signIn()
        Screens.card(allPage, "Pingan Bank").findViewById<View>(R.id.btn_follow).performClick()
        Screens.settle(1000)
        assertEquals("{\"productCode\":\"SZ000001\",\"productSubType\":\"1001\"}",
            Screens.backend.requests("/quote-platform/watchlist/follow").single().body)
        Screens.card(allPage, "Ping the analyst").findViewById<View>(R.id.btn_attention).performClick()
        Screens.settle(3000) { Screens.card(allPage, "Ping the analyst").findViewById<TextView>(R.id.btn_attention).text.toString() == "已关注" }
        assertEquals("{\"type\":1,\"userId\":811}", Screens.backend.requests("/timeline/follow/user-follow").single().body)
        assertEquals("已关注", Screens.card(allPage, "Ping the analyst").findViewById<TextView>(R.id.btn_attention).text.toString())
        Screens.card(allPage, "Pingo Funds").findViewById<View>(R.id.btn_attention).performClick()
        Screens.settle(500)
        Screens.tapText(Screens.dialogs(search).last().window!!.decorView, "确定")
        Screens.settle(3000) { Screens.card(allPage, "Pingo Funds").findViewById<TextView>(R.id.btn_attention).text.toString() == "关注" }
        assertEquals("{\"type\":0,\"userId\":812}", Screens.backend.requests("/timeline/follow/user-follow").last().body)
        assertEquals("关注", Screens.card(allPage, "Pingo Funds").findViewById<TextView>(R.id.btn_attention).text.toString())

        // Each tab asks for its own kind (the type the app sends) and lists what comes back.
        val tabs = listOf(
            Triple("股票", SearchResultStockFragment::class.java, "7") to listOf("Pingan Bank", "Ping An Insurance"),
            Triple("基金", SearchResultFundFragment::class.java, "8") to listOf("Ping An Bond A", "Ping An Growth"),
            Triple("用户", SearchResultUserFragment::class.java, "2") to listOf("Ping the analyst", "Pingo Funds"),
            Triple("直播", SearchResultLiveFragment::class.java, "5") to listOf("Ping An results night", "Ping on bank dividends"),
            Triple("问答", SearchResultQaaFragment::class.java, "3") to listOf("Is Ping An Bank cheap now?", "Ping An Bond A or a deposit?"))
        val folders = listOf("stock", "fund", "user", "live", "qaa")
        tabs.forEachIndexed { i, (tab, expected) ->
            Screens.backend.useAnswers(File("src/test/answers/vip/search-tabs/${folders[i]}"))
            Screens.tapText(search.searchResultTabsFragment!!.requireView(), tab.first)
            Screens.settle()
            val request = Screens.backend.requests("/community/v2/search/by-type").single()
            assertTrue(request.query, request.query.contains("type=${tab.third}") && request.query.contains("content=Ping%20An%20Insurance"))
            val page = search.searchResultTabsFragment!!.childFragmentManager.fragments.single { tab.second.isInstance(it) }
            val shown = Screens.texts(page.requireView())
            assertTrue("$expected in $shown", shown.containsAll(expected))
            // a fund result opens the fund's page
            if (tab.first == "基金") {
                Screens.tapCard(page.requireView(), "Ping An Growth")
                val fund = Screens.nextStarted()!!
                assertEquals(WebViewActivity::class.java.name, fund.component?.className)
                assertEquals("https://h5.example/fund/700002", fund.getStringExtra("EXTRA_URL_WEBVIEW"))
            }
        }

        // Clearing the word goes back to the first page, where the word is kept in the history.
        search.findViewById<View>(R.id.rl_clear_input).performClick()
        Screens.settle()
        assertFalse(search.searchResultTabsFragment!!.isVisible)
        val history = Screens.texts(search.searchRecommendFragment!!.requireView())
        assertEquals(listOf("搜索历史", "Ping An Insurance"), history.subList(history.indexOf("搜索历史"), history.size))
        search.finish()

        // A second visit: a hot word searched while the server fails shows the server's message, and goes into the history.
        Screens.backend.useAnswers(File("src/test/answers/vip/search-tabs/errors"))
        val again = openSearch()
        // The new screen reads the stored history back.
        val kept = Screens.texts(again.searchRecommendFragment!!.requireView())
        assertEquals(listOf("搜索历史", "Ping An Insurance"), kept.subList(kept.indexOf("搜索历史"), kept.size))
        Screens.tapText(again.searchRecommendFragment!!.requireView(), "Index funds")
        Screens.settle()
        assertEquals("Search is busy, please try again later", Screens.lastToast())

        // Deleting the history asks first, then empties it.
        again.findViewById<View>(R.id.rl_clear_input).performClick()
        Screens.settle()
        again.searchRecommendFragment!!.requireView().findViewById<View>(R.id.tv_delete_all).performClick()
        Screens.settle(500)
        Screens.dialogs(again).last().window!!.decorView.findViewById<View>(com.valvolin.common.R.id.dialog_custom_confirm).performClick()
        Screens.settle()
        val cleared = Screens.texts(again.searchRecommendFragment!!.requireView())
        assertFalse(cleared.toString(), cleared.contains("Index funds") || cleared.contains("Ping An Insurance"))
    }

    @Test
    fun aSearchNowLinkSearchesItsWordAndEachHoldingFundsGroupHasItsOwnTitle() {
        // A link that opens the search with a word to search now: the word is searched at once.
        val search = Screens.open(SearchActivity::class.java, searchIntent(app, 0, "Moutai", true))
        Screens.settle()
        assertEquals("content=Moutai", Screens.backend.requests("/community/v2/search/combine").single().query)
        // Two stocks match, each with the funds that hold it: each group is titled after its own stock.
        val all = Screens.texts(search.searchResultTabsFragment!!.requireView())
        assertEquals(all.toString(), listOf("Funds holding Kweichow Moutai", "Funds holding Moutai Supply"), all.filter { it.startsWith("Funds holding") })
        assertTrue(all.toString(), all.containsAll(listOf("Liquor Index Fund", "Consumer ETF")))
    }

    @Test
    fun aFailedHotWordsRequestStillShowsTheHistory() {
        // A first visit (no hot words kept) with a history, while the search config fails: the history still shows.
        SpUtil.removeKey("XB_SEARCH_RECOMMEND_KEYS")
        SearchWordPresenter::class.java.getDeclaredField("cachedHotKeys").apply { isAccessible = true }.set(null, null)
        SearchWordPresenter.saveHistory(mutableListOf(SearchWord("Ping An Insurance")))
        Screens.backend.useAnswers(File("src/test/answers/vip/search-tabs/hot-words-error"))
        val search = openSearch()
        val texts = Screens.texts(search.searchRecommendFragment!!.requireView())
        assertFalse(texts.toString(), texts.contains("热门搜索"))
        assertEquals(texts.toString(), listOf("搜索历史", "Ping An Insurance"), texts.dropWhile { it != "搜索历史" })
    }
}
