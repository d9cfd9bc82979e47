package quotes

import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.pdf.XbReaderActivity
import com.valvolin.fq.pageui.stock.StockImportantNoticeListActivity
import com.valvolin.model.QuoteCategory
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 26: a stock's announcements tab lists its notices by type; a tapped notice goes to the reader with its file, one without a file is refused; the introduction tab leads to all notices. */
@RunWith(AppRunner::class)
@Answers("stock-page")
@Config(qualifiers = "w360dp-h780dp")
class StockNoticeTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun noticesTabListsTheNoticesAndATapOpensThePdfInTheReader() {
        val stock = openStockPageTab("SH600519", QuoteCategory.STOCK, tab = 2, settleMillis = 1500)
        assertTrue(Screens.backend.requests("/quote-platform/notice/list").any { it.query.contains("symbol=SH600519") })
        val texts = Screens.texts(stock.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("全部", "财务报告")))
        assertTrue(texts.toString(), texts.any { it.contains("贵州茅台2025年第三季度报告") } && texts.any { it.contains("贵州茅台关于分红派息的公告") })

        Screens.nextStarted()
        Screens.tapCard(stock.window.decorView, "贵州茅台2025年第三季度报告")
        val reader = Screens.nextStarted()!!
        assertEquals(XbReaderActivity::class.java.name, reader.component?.className)
        assertEquals("https://static.example/notice/600519-2025q3.pdf", reader.getStringExtra("extra_file_url"))
        assertEquals("贵州茅台2025年第三季度报告", reader.getStringExtra("extra_share_content"))
        assertEquals("【贵州茅台】 600519", reader.getStringExtra("extra_share_title"))

        // A notice without its file: the reader says it can't open it and closes.
        Screens.pastTapGuard()
        Screens.tapCard(stock.window.decorView, "贵州茅台关于分红派息的公告")
        val broken = Screens.follow(XbReaderActivity::class.java, 300)
        assertEquals("该文件无法打开", Screens.lastToast())
        assertTrue(broken.isFinishing)

        // The introduction tab's first notices lead to all of the stock's notices; a notice opens its page.
        stock.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager).currentItem = 1
        Screens.settle(1000)
        assertTrue(Screens.backend.requests("/quote-platform/symbol-important-notice/symbol").any { it.query.contains("pageSize=3") })
        Screens.pastTapGuard()
        Screens.tapText(stock.window.decorView, "查看更多")
        val all = Screens.follow(StockImportantNoticeListActivity::class.java, 1500)
        assertTrue(Screens.backend.requests("/quote-platform/symbol-important-notice/symbol").any { it.query == "symbol=SH600519&pageSize=20&pageNum=0" })
        val notices = Screens.texts(all.window.decorView)
        assertTrue(notices.toString(), notices.containsAll(listOf("大事提醒", "分红", "每10股派现239.57元，股权登记日12月18日", "业绩", "2025三季报",
            "营收1309.04亿", "+6.32%", "净利润646.27亿", "股东大会", "2025年第二次临时股东大会12月22日召开")))
        Screens.tapCard(all.window.decorView, "股东大会")
        val notice = Screens.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, notice.component?.className)
        assertEquals("https://m.example.com/notice/600519/903", notice.getStringExtra("EXTRA_URL_WEBVIEW"))
    }

    @Test
    fun noticesThatFailToComeShowTheBackEndsMessage() {
        Screens.useAnswers("quotes-errors")
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), StockImportantNoticeListActivity::class.java)
            .putExtra("extra_symbol", "SH600519")
        val all = Screens.open(StockImportantNoticeListActivity::class.java, intent, 1500)
        Screens.assertShows(all.window.decorView, "大事提醒暂时无法获取")
    }
}
