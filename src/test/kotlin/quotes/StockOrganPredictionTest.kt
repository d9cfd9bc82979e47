package quotes

import app.common.navigation.stockOrganPredictionIntent
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.StockOrganPredictionActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Job 26: the analysts' forecasts of a stock, by net profit, PE and EPS, and a forecast that doesn't come. */
@RunWith(AppRunner::class)
@Answers("quotes")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class StockOrganPredictionTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun forecastsListEachOrganByTabAndAnEmptyAnswerShowsTheError() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(StockOrganPredictionActivity::class.java,
            stockOrganPredictionIntent(app, "SH600519"))
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/finance/organ-prediction").all { it.query == "symbol=SH600519" })
        Screens.shot(activity.window.decorView, "stock-organ-prediction")
        val profits = Screens.texts(activity.window.decorView)
        // Each organ's forecast for the coming years, with the growth it means.
        assertTrue(profits.toString(), profits.containsAll(listOf("机构预测", "2026E", "2027E", "中信证券", "2025-12-08", "920.00亿", "12.00%", "华泰证券", "1000.00亿")))

        activity.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager).currentItem = 1
        Screens.settle()
        val pe = Screens.texts(activity.window.decorView)
        assertTrue(pe.toString(), pe.containsAll(listOf("24.50", "21.90", "25.00", "22.50")))

        Screens.backend.useAnswers(File("src/test/answers/quotes-errors"))
        val empty = Screens.open(StockOrganPredictionActivity::class.java,
            stockOrganPredictionIntent(app, "SH000001"))
        Screens.settle()
        val shown = Screens.texts(empty.window.decorView)
        assertTrue(shown.toString(), shown.contains("网络异常，请检查网络"))
    }
}
