package quotes

import android.graphics.Bitmap
import android.graphics.Canvas
import app.common.navigation.fundManagerIntent
import app.common.navigation.stockIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.FundManagerActivity
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.model.QuoteCategory
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.stock.fragment.FundManagerAnalysisFragment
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

/** Job 25: a fund manager's profile, reached from the fund page's managers, its funds tab, the full résumé, a profile that doesn't come and one that fails. */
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
        Screens.useAnswers("fund-page")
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

        // The first tab, his analysis: each card shows its label, its period words and a drawn chart.
        fun drawn(v: android.view.View) = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        val curve = Screens.card(activity.window.decorView, "基金经理盈亏分布")
        val indicator = Screens.card(activity.window.decorView, "基金经理指标")
        listOf("近6月", "近1年", "近3年", "近5年", "成立来").forEach { assertTrue(it, Screens.texts(curve).contains(it)) }
        listOf("近1年", "近3年", "近5年", "张三").forEach { assertTrue(it, Screens.texts(indicator).contains(it)) }
        listOf(curve, indicator).map { drawn(it.findViewById(R.id.chart_view)) }.forEach { bmp ->
            assertTrue((0 until bmp.width step 4).any { x -> (0 until bmp.height step 4).any { y -> bmp.getPixel(x, y) != 0 } })
        }
        // A period asks for its curve and is marked; the indicator card marks the years picked.
        curve.findViewById<android.view.View>(R.id.btn_y1).performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/etf-fund/detail/manager/profit_curve-client").last().query!!.contains("period=1y"))
        assertTrue(curve.findViewById<android.view.View>(R.id.btn_y1).isSelected && !curve.findViewById<android.view.View>(R.id.btn_6m).isSelected)
        // A period whose curve fails to come can be asked for again.
        Screens.useAnswers("quotes-errors")
        repeat(2) { Screens.pastTapGuard(); curve.findViewById<android.view.View>(R.id.btn_y3).performClick(); Screens.settle() }
        assertEquals(2, Screens.backend.requests("/quote-platform/etf-fund/detail/manager/profit_curve-client").count { it.query!!.contains("period=3y") })
        Screens.useAnswers("quotes")
        indicator.findViewById<android.view.View>(R.id.btn_y3).performClick()
        assertTrue(indicator.findViewById<android.view.View>(R.id.btn_y3).isSelected && !indicator.findViewById<android.view.View>(R.id.btn_y1).isSelected)
        Screens.shot(activity.window.decorView, "fund-manager-analysis")
        // A reload sent while the last reload's answers (the curve failing, no indicator) are still on their way to
        // the page shows its own answers, not those older ones.
        val analysis = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FundManagerAnalysisFragment>().single()
        Screens.useAnswers("quotes-errors")
        analysis.startRequest(HttpRequestType.LIST_REFRESH)
        while (listOf("profit_curve-client", "indicator-client").any { Screens.backend.requests("/quote-platform/etf-fund/detail/manager/$it").isEmpty() }) Thread.sleep(10)
        Thread.sleep(500)
        Screens.useAnswers("quotes")
        analysis.startRequest(HttpRequestType.LIST_REFRESH)
        Screens.settle()
        listOf("基金经理盈亏分布", "基金经理指标").forEach {
            assertEquals(it, android.view.View.GONE, Screens.card(activity.window.decorView, it).findViewById<android.view.View>(R.id.view_mask).visibility)
        }
        Screens.shot(activity.window.decorView, "fund-manager-reloaded")

        // The third tab lists the funds he manages, the line under its title. The pager turns in the frames drawn
        // (Robolectric draws none of its own): one drawing lets it run its turn.
        val bar = activity.findViewById<android.view.View>(R.id.tab_bar)
        Screens.tapText(bar, "在管基金")
        Screens.settle(500)
        drawn(activity.window.decorView)
        Screens.settle()
        val title = Screens.findText(bar, "在管基金")!!
        val line = drawn(bar).let { b -> (0 until b.width).filter { b.getPixel(it, b.height - 2) == app.getColor(R.color.xbc_brand) } }
        assertTrue("$line under ${title.left}..${title.right}", line.isNotEmpty() && line.all { it in title.left..title.right })
        Screens.shot(activity.window.decorView, "fund-manager-funds")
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
        // A profile that fails to come: the page stays and says why.
        val failed = Screens.open(FundManagerActivity::class.java, fundManagerIntent(app, "M3"))
        Screens.settle()
        assertTrue(!failed.isFinishing && Screens.texts(failed.window.decorView).contains("基金经理信息暂不可用"))
        Screens.tapText(failed.window.decorView, "重新加载")
        Screens.settle()
        assertEquals(2, Screens.backend.requests("/quote-platform/etf-fund/detail/manager-detail-base").count { it.query == "personCode=M3" })
    }
}
