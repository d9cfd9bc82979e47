package quotes

import com.valvolin.fq.pageui.pdf.XbReaderActivity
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

/** Job 26: a stock's announcements tab lists its notices by type; a tapped notice goes to the reader with its file, one without a file is refused. */
@RunWith(AppRunner::class)
@Answers("quotesb")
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
    }
}
