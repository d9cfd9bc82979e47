package quotes

import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.MarketTabFragmentV2
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Job 22: during trading hours the market tab polls the quotes of its indices and boards each second, and ranks the
 * boards again by the new change. The trading-hours check reads the clock through System.currentTimeMillis;
 * instrumented by host.AppRunner, it reads the emulated clock (which starts at 08:00 in Beijing), so the test sets the hour.
 */
@RunWith(AppRunner::class)
@Answers("markets/market")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarketRerankTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun newQuotesInTradingHoursReRankTheBoards() {
        val (_, quotation) = openQuotationTab()
        Screens.tapText(quotation.requireView().findViewById(R.id.tab_bar), "市场")
        Screens.settle()
        val market = quotation.childFragmentManager.fragments.filterIsInstance<MarketTabFragmentV2>().single().requireView()
        val list = market.findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.settle()
        // Before trading hours (the clock starts at 08:00 in Beijing) no quotes are asked for; the answer's order holds.
        assertTrue(Screens.backend.requests("/quote-platform/realtime/quick").isEmpty())
        val before = Screens.texts(market)
        assertTrue(before.toString(), before.indexOf("食品饮料") in 0 until before.indexOf("银行") && "新能源车" !in before)

        // 10:00 in Beijing: the next tick asks for the quotes of the indices and boards shown.
        ShadowSystemClock.advanceBy(Duration.ofHours(2))
        Screens.settle(6000) { Screens.texts(market).contains("新能源车") }
        val asked = Screens.backend.requests("/quote-platform/realtime/quick").first().query
        assertTrue(asked, asked.contains("SH000001") && asked.contains("BK0438") && asked.contains("BK0493"))
        // The boards' new changes re-rank them: the car makers lead, the food makers fall out of the best six.
        val best = Screens.texts(market)
        assertTrue(best.toString(), best.indexOf("新能源车") in 0 until best.indexOf("医疗服务") && "食品饮料" !in best)
        Screens.tapText(market, "表现最差")
        Screens.settle(500)
        val worst = Screens.texts(market)
        assertTrue(worst.toString(), worst.indexOf("食品饮料") in 0 until worst.indexOf("电力") && "新能源车" !in worst)
        // The index cards take the new quotes too.
        list.scrollToPosition(0)
        Screens.settle(500)
        val top = Screens.texts(market)
        assertTrue(top.toString(), top.containsAll(listOf("上证指数", "+0.80%")))
    }
}
