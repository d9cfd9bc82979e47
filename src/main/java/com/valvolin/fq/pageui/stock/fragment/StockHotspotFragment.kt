/*
 * Hotspot list shown inside the stock page, built with the symbol in its arguments and given a
 * fresh HotspotTabPageModel as its page data.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.model.HotspotTabPageModel
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.hotspot.AbsHotspotFragment

class StockHotspotFragment : AbsHotspotFragment() {

    companion object {
        @JvmStatic
        fun newInstance(symbol: String?): StockHotspotFragment {
            val fragment = StockHotspotFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_SYMBOL", symbol)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initParam() {
        super.initParam()
        // Assigned after super.initParam() returns, so this model replaces any holder set there.
        pageDataHolder = HotspotTabPageModel()
    }

    override fun initView(contentView: View) {
        super.initView(contentView)

        // Set after super.initView, so these settings are the last ones applied to the view.
        this.enablePullRefreshAndLoadMore(false, true)

        viewCreatedDataLoading = true

        smartContainer.isNestedScrollingEnabled = false
    }

}
