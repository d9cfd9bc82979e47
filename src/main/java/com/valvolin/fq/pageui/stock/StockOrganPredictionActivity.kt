/*
 * Shows three StockOrganPredictionFragment tabs for one symbol, with indexes 0 to 2, in a view
 * pager tied to a tab bar. parseBundle rejects a blank symbol. initView rebuilds the fragment and
 * title lists side by side, so the title at position i belongs to the fragment at position i.
 */
package com.valvolin.fq.pageui.stock

import cn.udesk.R
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.fq.R.id
import com.valvolin.fq.pageui.stock.fragment.StockOrganPredictionFragment
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator

class StockOrganPredictionActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    private val TAG = "StockOrganPredictionActivity"
    var tabFragments: MutableList<BaseEventFragment> = ArrayList()
    var tabStringList: MutableList<String> = ArrayList()
    var currentTabIndex = 0
    var isInitViewPager = false

    override fun getLayoutId(): Int {
        // The layout and the tab title strings come from the cn.udesk R class, while the view ids
        // come from the app's own R.
        return R.layout.activity_stock_organ_prediction
    }

    private var symbol: String? = null

    override fun parseBundle(): Boolean {
        symbol = intent?.getStringExtra("EXTRA_SYMBOL")
        if (symbol.isNullOrBlank()) return false
        return true
    }

    override fun initView() {
        super.initView()

        // Clearing first stops a repeated initView from appending duplicate tabs. The three
        // fragments differ only in the index 0, 1 or 2 passed beside the symbol.
        tabFragments.clear()
        tabFragments.add(
            StockOrganPredictionFragment.newInstance(
                symbol,
                0
            )
        )
        tabFragments.add(
            StockOrganPredictionFragment.newInstance(
            symbol,
            1
        ))
        tabFragments.add(
            StockOrganPredictionFragment.newInstance(
            symbol,
            2
        ))

        // Titles are added in the same order as the fragments, so position i pairs each title with
        // its fragment.
        tabStringList.clear()
        tabStringList.add(getString(R.string.stock_organ_prediction_switch_tab_net_profit))
        tabStringList.add(getString(R.string.stock_organ_prediction_switch_tab_pe))
        tabStringList.add(getString(R.string.stock_organ_prediction_switch_tab_eps))

        // With three pages, a limit of 2 keeps every other page within range from any position, so
        // no tab's fragment is dropped while swiping.
        findViewById<VerticalCompatHoriViewPager>(id.view_pager).offscreenPageLimit = 2
        // The adapter reads tabFragments each time it is asked, so each position returns the
        // instance stored in the list and the count follows the list size.
        findViewById<VerticalCompatHoriViewPager>(id.view_pager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }
        }


        val titleArr = tabStringList.toTypedArray()
        val fragmentArr = tabFragments.toTypedArray()
        // The arrays are copies of the two lists taken at this point. The trailing lambda is
        // empty, so tab selection adds no handling here.
        TabIndicatorUtil.initScrollTabIndicatorButtonStyle(
            this,
            titleArr,
            fragmentArr,
            findViewById<MagicIndicator>(id.tab_bar),
            findViewById<VerticalCompatHoriViewPager>(id.view_pager),
        ) {

        }

    }

    override fun initXbPageName(): String? {
        return null
    }
}
