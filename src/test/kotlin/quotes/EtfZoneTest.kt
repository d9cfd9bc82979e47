package quotes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.etfIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.etf.ETFActivity
import com.valvolin.fq.pageui.etf.ETFIndustryActivity
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.model.QuoteCategory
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Job 28: the ETF zone: the industry ETFs with their quotes, the feature ETFs by kind under them, sorted by a column, an
 * ETF's page, the industries page with its sort, and no data.
 */
@RunWith(AppRunner::class)
@Answers("quotes")
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EtfZoneTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun zoneListsIndustryEtfsAndOpensAnEtfAndTheIndustries() {
        val app = RuntimeEnvironment.getApplication()
        val zone = Screens.open(ETFActivity::class.java, etfIntent(app))
        Screens.settle()
        assertEquals("param=head", Screens.backend.requests("/quote-platform/etf-fund/detail/industry-etf-list").single().query)
        val texts = Screens.texts(zone.window.decorView)
        listOf("创业板ETF", "159915", "+0.90%", "12.30亿", "沪深300ETF", "-0.31%").forEach { assertTrue("$it in $texts", texts.contains(it)) }

        // Under the title and the industries, the feature ETFs of the first kind, below their kinds and sort columns.
        Screens.assertShows(zone.window.decorView, "ETF专区", "特色ETF", "商品", "QDII", "REITs", "债券", "现价", "涨跌幅", "溢价率")
        assertTrue(zone.findViewById<View>(R.id.view_pager).height > 200)
        val features = { Screens.texts(zone.findViewById(R.id.view_pager)).filter { it.endsWith("ETF") } }
        assertEquals(listOf("酒ETF", "沪深300ETF", "创业板ETF"), features())
        assertTrue(Screens.texts(zone.findViewById(R.id.view_pager)).containsAll(listOf("512690", "0.785", "+1.42%", "0.12%")))
        Screens.shot(zone.window.decorView, "etf-zone")
        // The change column sorts them, the highest first.
        zone.findViewById<View>(R.id.btn_sort_chg_percent).performClick()
        Screens.settle(500)
        assertEquals(listOf("酒ETF", "创业板ETF", "沪深300ETF"), features())

        val list = zone.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
        // An ETF row opens that ETF's page.
        rows.first { Screens.texts(it).contains("创业板ETF") }.performClick()
        Screens.settle()
        val etfPage = shadowOf(app).nextStartedActivity
        assertEquals(StockActivity::class.java.name, etfPage.component?.className)
        assertEquals("SZ159915", etfPage.getStringExtra("EXTRA_SYMBOL"))
        assertEquals(QuoteCategory.FLOOR_FUND, etfPage.getIntExtra("EXTRA_CATEGORY", 0))

        // The industries label's "more" opens the industries page.
        rows.mapNotNull { it.findViewById<View>(R.id.tv_more) }.first().performClick()
        val industries = shadowOf(app).nextStartedActivity
        assertEquals(ETFIndustryActivity::class.java.name, industries.component?.className)

        // The industries page lists every industry ETF; the change column sorts them, the highest first.
        val industry = Screens.open(ETFIndustryActivity::class.java, industries)
        Screens.settle()
        assertEquals("param=all", Screens.backend.requests("/quote-platform/etf-fund/detail/industry-etf-list").last().query)
        val names = { Screens.texts(industry.window.decorView).filter { it.endsWith("ETF") } }
        assertEquals(listOf("创业板ETF", "沪深300ETF", "酒ETF"), names())
        assertTrue(Screens.texts(industry.window.decorView).containsAll(listOf("+1.42%", "3.20亿", "45.60亿")))
        industry.findViewById<View>(R.id.btn_sort_chg_percent).performClick()
        Screens.settle(500)
        assertEquals(listOf("酒ETF", "创业板ETF", "沪深300ETF"), names())

        Screens.backend.useAnswers(File("src/test/answers/quotes-errors"))
        val empty = Screens.open(ETFActivity::class.java, etfIntent(app))
        Screens.settle()
        assertTrue(Screens.texts(empty.window.decorView).contains("暂无数据"))
    }
}
