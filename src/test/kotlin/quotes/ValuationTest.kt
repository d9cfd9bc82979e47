package quotes

import android.view.View
import app.common.navigation.valuationIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.valuation.ValuationActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.MarketValuationFragment
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Job 27: index valuation, its list sorted by the valuation percentile. */
@RunWith(AppRunner::class)
@Answers("quotes")
class ValuationTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun valuationListsIndexesAndSortsThemByPercentile() {
        val app = RuntimeEnvironment.getApplication()
        val valuation = Screens.open(ValuationActivity::class.java, valuationIntent(app))
        Screens.settle()
        // The first tab lists every index's valuation.
        assertEquals(listOf("category=-2"), Screens.backend.requests("/quote-platform/index/valuation/list").map { it.query })
        val texts = Screens.texts(valuation.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("全部", "指数", "沪深300", "12.35", "+2.10%")))
        val tab = valuation.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<MarketValuationFragment>().first { it.isVisible }
        tab.requireView().findViewById<View>(R.id.v_space_2).performClick()
        Screens.settle()
        // Sorted by the percentile, highest first, without asking again.
        val names = listOf("沪深300", "中证500", "创业板指")
        assertEquals("创业板指", Screens.texts(tab.requireView()).first { it in names })
        assertEquals(1, Screens.backend.requests("/quote-platform/index/valuation/list").size)
    }
}
