package quotes

import android.view.View
import app.common.navigation.homeIntent
import app.common.navigation.stockIntent
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2
import com.valvolin.fq.pageui.stock.StockActivity
import host.Screens
import org.robolectric.RuntimeEnvironment

/**
 * The home screen with its quotation tab tapped. The tab opens on the sub-tab seen last; this user last saw the stock
 * watchlist.
 */
fun openQuotationTab(): Pair<XbMainActivity, QuotationTabFragmentV2> {
    SpUtil.setIntValue("KEY_TOPIC_QUOTATION_TAB_INDEX", QuotationTabFragmentV2.TAB_WATCH_STOCK)
    val main = Screens.open(XbMainActivity::class.java, homeIntent(RuntimeEnvironment.getApplication()), 3000)
    main.findViewById<View>(R.id.tv_tab_quotation).performClick()
    Screens.settle()
    return main to main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_QUOTATION) as QuotationTabFragmentV2
}

/**
 * The quote page of [symbol] (of [category], a QuoteCategory) opened from its intent, with its lower pager turned to
 * [tab] and let load for [settleMillis].
 */
fun openStockPageTab(symbol: String, category: Int, tab: Int, settleMillis: Long): StockActivity {
    val page = Screens.open(StockActivity::class.java, stockIntent(RuntimeEnvironment.getApplication(), symbol, category), 3000)
    page.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager).currentItem = tab
    Screens.settle(settleMillis)
    return page
}
