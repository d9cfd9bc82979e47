package quotes

import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.homeIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.deal.MarketActivity
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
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

/**
 * The market page (MarketActivity, job 22) as the app reaches it: the opportunity tab's operation card (its action
 * link goMarketPage) opens it, and it shows the market's index cards, new listings and profile.
 */
@RunWith(AppRunner::class)
@Answers("home/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
class MarketPageTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun theOpportunityOperationCardOpensTheMarketPageWithItsCards() {
        val app = RuntimeEnvironment.getApplication()
        val main = Screens.open(XbMainActivity::class.java, homeIntent(app), 3000)
        val home = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment
        home.switchTab(0)
        val list = home.tabFragments[0].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Screens.settle(10000) { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.view.View>(R.id.iv_cover)?.isShown == true }
        assertEquals(1, Screens.backend.requests("/timeline/main/ad-space").size)
        Screens.nextStarted()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = Screens.nextStarted()!!
        assertEquals(MarketActivity::class.java.name, intent.component?.className)

        Screens.useAnswers("markets/market")
        val market = Screens.open(MarketActivity::class.java, intent, 3000)
        assertTrue(Screens.backend.requests("/quote-platform/info/market-center").isNotEmpty())
        val shown = Screens.texts(market.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("市场", "上证指数", "3,380.25", "+0.45%", "创业板指", "今日新股", "今日新债",
            "大盘股强于小盘股")))
        Screens.shot(market.window.decorView, "market-page")
    }
}
