package quotes

import android.view.View
import android.view.ViewGroup
import app.common.navigation.stockIntent
import app.common.navigation.stockOrganPredictionIntent
import app.common.navigation.openActionUrl
import com.valvolin.fq.pageui.login.LoginBottomDialogActivity
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.fq.pageui.stock.StockOrganPredictionActivity
import com.valvolin.fq.pageui.trade.huaxing.HuaxingTradeActivity
import host.AppRunner
import host.Answers
import com.valvolin.model.QuoteCategory
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/**
 * Job 32: trading through the partner broker: its link from a stock goes behind the login; signed in, the stock page's
 * trade menu opens the broker's page, which loads in the screen.
 */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HuaxingTradeTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun brokersLinkGoesBehindTheLoginThenLoadsTheTradePage() {
        val app = RuntimeEnvironment.getApplication()
        // On a page of the stock (its analysts' forecasts), the app's pages being on the stack.
        val stock = Screens.open(StockOrganPredictionActivity::class.java,
            stockOrganPredictionIntent(app, "SH600519"))
        Screens.settle()
        shadowOf(app).clearNextStartedActivities()
        val buy = "https://h5.example/trade/thirdparty/stock/huaxing?type=buy"

        Screens.signOut()
        openActionUrl(stock, buy)
        assertEquals(LoginBottomDialogActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // Signed in, the stock page's trade menu names the broker and its buttons; buying opens the broker's page.
        Screens.signIn()
        val quote = Screens.open(StockActivity::class.java, stockIntent(app, "SH600519", QuoteCategory.STOCK), 3000)
        shadowOf(app).clearNextStartedActivities()
        quote.findViewById<View>(R.id.btn_trade).performClick()
        Screens.settle()
        val menu = Screens.dialogs(quote).single().window!!.decorView
        Screens.shot(menu, "trade-menu")
        assertEquals(listOf("华兴证券", "买入", "卖出", "撤单", "开户", "持仓"), Screens.texts(menu))
        Screens.tapText(menu, "买入")
        val trade = shadowOf(app).nextStartedActivity
        assertEquals(HuaxingTradeActivity::class.java.name, trade.component?.className)
        assertEquals("$buy&isOpenWeb=true", trade.getStringExtra("EXTRA_URL_WEBVIEW"))

        val page = Screens.open(HuaxingTradeActivity::class.java, trade)
        Screens.settle()
        fun webViews(v: android.view.View): List<android.webkit.WebView> = when (v) {
            is android.webkit.WebView -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
            else -> emptyList()
        }
        val web = webViews(page.xbWebView!!).single()
        // The page sits in the screen under the broker's title.
        Screens.shot(page.window.decorView, "huaxing-trade")
        assertTrue(page.findViewById<ViewGroup>(R.id.layout_webview_container).getChildAt(0) === page.xbWebView && page.xbWebView!!.height > 0)
        assertEquals("华兴证券", Screens.findText(page.window.decorView, "华兴证券")?.text?.toString())
        assertEquals("$buy&isOpenWeb=true", Shadow.extract<ShadowWebView>(web).lastLoadedUrl)
        Screens.signOut()
    }
}
