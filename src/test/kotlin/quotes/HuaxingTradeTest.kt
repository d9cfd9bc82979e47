package quotes

import app.common.navigation.stockOrganPredictionIntent
import app.common.navigation.openActionUrl
import com.valvolin.fq.pageui.login.LoginBottomDialogActivity
import com.valvolin.fq.pageui.stock.StockOrganPredictionActivity
import com.valvolin.fq.pageui.trade.huaxing.HuaxingTradeActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Job 32: trading through the partner broker: its link from a stock goes behind the login, then loads the broker's page. */
@RunWith(AppRunner::class)
@Answers("quotes")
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

        Screens.signIn()
        openActionUrl(stock, buy)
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
        assertEquals("$buy&isOpenWeb=true", Shadow.extract<ShadowWebView>(web).lastLoadedUrl)
        Screens.signOut()
    }
}
