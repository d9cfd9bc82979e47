/*
 * Hosts the detail page for one quoted security. It reads the symbol and category extras, picks an
 * index or stock fragment by category, and labels the page by category. When a returned result
 * names a different symbol, it starts this page again for that symbol and carries over the chart
 * periods if they are present.
 */
package com.valvolin.fq.pageui.stock

import app.common.navigation.stockIntent
import android.content.Intent
import com.valvolin.chart.model.Period
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.stock.fragment.IndexFragment
import com.valvolin.fq.pageui.stock.fragment.StockFragment
import com.valvolin.model.QuoteCategory

class StockActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    private var symbol: String? = null
    private var category = 0

    override fun parseBundle(): Boolean {
        symbol = intent?.extras?.getString("EXTRA_SYMBOL")
        category = intent?.extras?.getInt("EXTRA_CATEGORY", 0) ?: 0
        // Both a non-blank symbol and a non-zero category are needed. A category of 0 is also what
        // a missing extra yields, so it counts as absent.
        return !symbol.isNullOrBlank() && category != 0
    }

    override fun initXbPageName(): String? {
        // Reads the category straight from the intent, not from the field, so the label does not
        // depend on parseBundle having run first.
        val category = intent?.extras?.getInt("EXTRA_CATEGORY", 0) ?: 0
        // The checks run in order, so a category that matches more than one predicate gets the
        // first matching label. Anything unmatched falls back to the stock label.
        return when {
            QuoteCategory.isIndexCategory(category) -> {
                "指数详情页"
            }
            QuoteCategory.isIndustryCategory(category) -> {
                "行业详情页"
            }
            QuoteCategory.isFloorFundCategory(category) -> {
                "场内基金详情页"
            }
            QuoteCategory.isBondCategory(category) -> {
                "债券详情页"
            }
            else -> {
                "股票详情页"
            }
        }
    }

    override fun initView() {
        super.initView()
        setRootViewBackgroundTransparent()
        // Only index categories get IndexFragment. Industry, fund and bond categories all share
        // StockFragment, and either fragment receives the whole extras bundle.
        if (QuoteCategory.isIndexCategory(category)) {
            replaceContainerFragment(IndexFragment.newInstance(intent?.extras))
        } else {
            replaceContainerFragment(StockFragment.newInstance(intent?.extras))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //之前打开的股票alias
        val oldSymbol = intent?.extras?.getString("EXTRA_SYMBOL")
        //新打开的股票alias
        val newSymbol = data?.extras?.getString("EXTRA_SYMBOL")

        // A null or unchanged symbol does nothing, so coming back to the same security keeps the
        // current page.
        if (newSymbol != null && newSymbol != oldSymbol) {
            // 打开新股票
            val category = data?.extras?.getInt("EXTRA_CATEGORY") ?: 0
            val intent = stockIntent(
                this,
                newSymbol,
                category,
                data?.extras?.getString("EXTRA_GROUP_ID")
            )
            // The aux period is copied only when a main period exists, and it may itself be null.
            data?.extras?.getParcelable<Period>("EXTRA_MAIN_CHART_PERIOD")?.let {
                intent.putExtra(
                    "EXTRA_MAIN_CHART_PERIOD",
                    it
                )
                intent.putExtra(
                    "EXTRA_AUX_CHART_PERIOD",
                    data.extras?.getParcelable<Period>("EXTRA_AUX_CHART_PERIOD")
                )
            }
            // CLEAR_TOP removes activities above an existing instance of this page in the task.
            // The zero transitions make the switch happen without animation.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

}
