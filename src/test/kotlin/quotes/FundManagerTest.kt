package quotes

import com.valvolin.common.view.VerticalCompatHoriViewPager
import app.common.navigation.fundManagerIntent
import app.common.navigation.stockIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.FundManagerActivity
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.model.QuoteCategory
import com.valvolin.fq.pageui.stock.fragment.FundManagerDescBottomSheetDialogFragment
import com.valvolin.fq.pageui.stock.fragment.FundManagerResponsibleFragment
import fund.manager.holder.ResponsibleInfo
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
import java.io.File

/** Job 25: a fund manager's profile, reached from the fund page's managers, its funds tab, the full résumé, and a profile that doesn't come. */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class FundManagerTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun profileShowsTheManagerHisFundsAndResumeAndClosesWithoutOne() {
        val app = RuntimeEnvironment.getApplication()
        Screens.useAnswers("quotesb-fund")
        val fund = Screens.open(StockActivity::class.java, stockIntent(app, "SH510300", QuoteCategory.FLOOR_FUND), 4000)
        Screens.useAnswers("quotes")
        // Its performance tab lists the managers at its end.
        var cards: android.view.View = Screens.findText(fund.window.decorView, "阶段业绩")!!
        while (cards !is androidx.recyclerview.widget.RecyclerView) cards = cards.parent as android.view.View
        var card = 0
        while (Screens.findText(fund.window.decorView, "张三") == null && card < cards.adapter!!.itemCount) {
            cards.scrollToPosition(++card)
            Screens.settle(200)
        }
        Screens.tapText(fund.window.decorView, "张三")
        val activity = Screens.follow(FundManagerActivity::class.java, 3000)
        assertEquals("personCode=M1", Screens.backend.requests("/quote-platform/etf-fund/detail/manager-detail-base").single().query)
        val texts = Screens.texts(activity.window.decorView)
        listOf("张三", "8年126天", "15.32%", "6", "325.6亿", "成长型").forEach { assertTrue("$it in $texts", texts.contains(it)) }
        // The profile stands above the tabs and their pages, none of them 0 high.
        listOf(R.id.app_bar, R.id.tv_name, R.id.tv_desc, R.id.tv_fund_scale, R.id.tab_bar, R.id.view_pager)
            .map { activity.findViewById<android.view.View>(it) }.forEach { assertTrue("$it", it.height > 0) }
        Screens.shot(activity.window.decorView, "fund-manager")

        // The third tab lists the funds he manages.
        activity.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager).currentItem = 2
        Screens.settle()
        assertEquals("personCode=M1", Screens.backend.requests("/quote-platform/etf-fund/detail/manager-detail-position-fund").single().query)
        val tab = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FundManagerResponsibleFragment>().single()
        val funds = tab.cardList.filterIsInstance<ResponsibleInfo>().map { it.responsible?.fundName }
        assertEquals(listOf("成长精选混合", "价值回报股票"), funds)

        // A tap on the short résumé opens the whole one.
        activity.findViewById<android.view.View>(R.id.tv_desc).performClick()
        Screens.settle()
        val sheet = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<FundManagerDescBottomSheetDialogFragment>().single()
        assertTrue(Screens.texts(sheet.dialog!!.window!!.decorView).any { it.startsWith("张三，经济学硕士，2017年起任基金经理，擅长成长股投资") })

        // No profile in the answer: the page closes.
        Screens.backend.useAnswers(File("src/test/answers/quotes-errors"))
        val empty = Screens.open(FundManagerActivity::class.java, fundManagerIntent(app, "M2"))
        Screens.settle()
        assertTrue(empty.isFinishing)
    }
}
