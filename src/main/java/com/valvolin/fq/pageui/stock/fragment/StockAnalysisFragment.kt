/*
 * Stock analysis chart page that keeps the base fragment's card handling and also opens the link
 * of a tapped diagnosis banner.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import app.stock.card.LinkInfo
import app.common.navigation.openActionUrl
import com.valvolin.common.base.adapter.binder.CardItemClickWhich

class StockAnalysisFragment : AbsStockAnalysisChartFragment() {

    companion object {
        /**
         * The symbol goes into the arguments under "EXTRA_SYMBOL"; a null symbol is stored as
         * null.
         */
        fun newInstance(symbol: String?): StockAnalysisFragment {
            val fragment = StockAnalysisFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 点击卡片子view
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_STOCK_PAGE_DIAGNOSIS_CLICK -> {
                // Only a non-null LinkInfo in the first extra argument is used; any other value,
                // or no argument at all, skips the link.
                val bannerCard = arg.firstOrNull() as? LinkInfo
                if (bannerCard != null) {
                    checkActivityValid {
                        openActionUrl(it, bannerCard.link)
                    }
                }
            }
        }
        // Runs for every click, the diagnosis one included, so the base class still receives it.
        return super.onCardItemClick(position, which, *arg)
    }
}
