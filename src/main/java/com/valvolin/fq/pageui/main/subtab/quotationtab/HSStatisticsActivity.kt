/*
 * Shows a three-tab pager of statistics items built from one presenter response. initView shows
 * the loading mask and asks the presenter to load. The presenter answers through
 * onGetHsStatisticsInfoResult, which reveals the content and hands the model to initFragments.
 * initFragments runs at most once per activity, guarded by isInitViewPager. It splits the shared
 * item list into one fragment per year entry, then wires the pager adapter and the tab indicator
 * to that same fragments list.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab

import android.os.Parcelable

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.HsStatisticsItem
import com.valvolin.common.model.MarketHsStatisticsDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.HSStatisticsFragment
import com.valvolin.fq.util.TabIndicatorUtil

import androidx.fragment.app.FragmentStatePagerAdapter

import com.blankj.utilcode.util.StringUtils
import app.market.presenter.HsStatisticsPresenter
import app.market.callback.HsStatisticsCallback

import net.lucode.hackware.magicindicator.MagicIndicator

class HSStatisticsActivity: BaseActivity<HsStatisticsCallback,HsStatisticsPresenter>(),HsStatisticsCallback {
    /**
     * Holds the tab fragments in tab order. Both the adapter and the tab indicator read this list,
     * so its order must line up with fragmentTabTitles by index.
     */
    private val fragments: MutableList<HSStatisticsFragment> = mutableListOf();

    /**
     * Set true on the first build so that any later result from the presenter neither adds more
     * fragments nor replaces the adapter.
     */
    private var isInitViewPager: Boolean = false;

    private val fragmentTabTitles = StringUtils.getStringArray(2130903065)
    private var selectTimestamp = 0L

    override fun getLayoutId(): Int {
        return 2131558477
    }

    private fun initFragments(marketHsStatisticsDataModel: MarketHsStatisticsDataModel) {
        if (this.isInitViewPager) {
            return
        }
        this.isInitViewPager = true

        // Clearing first means the list holds only the three fragments added below, so the count
        // and the index pairing with the titles stay fixed at three.
        this.fragments.clear()

        // Each tab shows the items from its year's time limit onward, sorted by timestamp
        val firstYear = marketHsStatisticsDataModel.yearList?.get(0)
        // Worked example: with a timeLimit of 1000 and item timestamps 1500, 900 and 1200, this
        // tab gets [1200, 1500]. A null year or a null itemList yields an empty list, and the
        // fragment still receives the year value as given, null included.
        this.fragments.add(
            HSStatisticsFragment.newInstance(
                marketHsStatisticsDataModel.itemList?.filter {
                    firstYear != null && it.timestamp >= firstYear.timeLimit
                }?.sortedWith(FirstYearTimestampComparator())?.toMutableList() ?: mutableListOf(),
                firstYear)
        )

        // Same split as the first tab, using the second year entry's timeLimit as the cut-off.
        val secondYear = marketHsStatisticsDataModel.yearList?.get(1)
        this.fragments.add(
            HSStatisticsFragment.newInstance(
                marketHsStatisticsDataModel.itemList?.filter {
                    secondYear != null && it.timestamp >= secondYear.timeLimit
                }?.sortedWith(SecondYearTimestampComparator())?.toMutableList() ?: mutableListOf(),
                secondYear
            )
        )

        // Same split again for the third tab, using the third year entry.
        val thirdYear = marketHsStatisticsDataModel.yearList?.get(2)
        this.fragments.add(
            HSStatisticsFragment.newInstance(
                marketHsStatisticsDataModel.itemList?.filter {
                    thirdYear != null && it.timestamp >= thirdYear.timeLimit
                }
                    ?.sortedWith(ThirdYearTimestampComparator())?.toMutableList() ?: mutableListOf(),
                thirdYear
            )
        )

        val pageAdapter: FragmentStatePagerAdapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                // Returning null means the adapter offers no saved page state, so nothing from it
                // is restored when the pager is rebuilt.
                override fun saveState(): Parcelable? {
                    return null
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                // Hands back the prebuilt fragment at that index rather than creating one, so the
                // pager shows exactly the instances held in fragments.
                override fun getItem(i: Int): BaseEventFragment {
                    return fragments.get(i)
                }
            }
        // size - 1 is the farthest any page can be from another. With three fragments the limit is
        // 2, which covers every other tab from any position.
        findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.setOffscreenPageLimit(fragments.size - 1)
        findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.isScrollble = true
        findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.setAdapter(pageAdapter)

        // Titles and fragments are passed as arrays matched by tab position, together with the
        // pager that holds the adapter.
        TabIndicatorUtil.initBlackShortTabIndicator(
            this,
            this.fragmentTabTitles,
            this.fragments.toTypedArray<BaseEventFragment>(),
            findViewById<MagicIndicator>(R.id.tab_bar),
            findViewById<VerticalCompatHoriViewPager>(R.id.view_pager),
            20f
        )
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tvBarTitle)?.text = getString(R.string.stock_hs_amt_title)
        findViewById<AppCompatImageView>(R.id.ivBarBack)?.click { finish() }

        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.setRootViewBackgroundColor(R.color.xbc_white)
        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view)?.showLoading()
        this.presenter?.loadHsStatistics()
        StatisticManager.marketAmountPageView()
    }

    override fun initXbPageName(): String = "行情-北向资金"

    override fun initPresenter(): HsStatisticsPresenter {
        return HsStatisticsPresenter(this)
    }

    override fun onGetHsStatisticsInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        marketHsStatisticsDataModel: MarketHsStatisticsDataModel?,
        statusError: StatusError?
    ) {
        // Content is shown whether or not the request succeeded. With a null model, initFragments
        // is not called and no adapter is set.
        findViewById<XbCustomErrorMaskView>(R.id.vw_mask_view).showContent()
        marketHsStatisticsDataModel?.let {
            this.initFragments(marketHsStatisticsDataModel)
        }
    }

    override fun onCreateComplete() {}

    private class FirstYearTimestampComparator : Comparator<HsStatisticsItem> {
        /**
         * Orders items by ascending timestamp, so each tab lists its items oldest first.
         */
        override fun compare(o1: HsStatisticsItem, o2: HsStatisticsItem): Int = compareValues(o1.timestamp, o2.timestamp)
    }

    private class SecondYearTimestampComparator : Comparator<HsStatisticsItem> {
        override fun compare(o1: HsStatisticsItem, o2: HsStatisticsItem): Int = compareValues(o1.timestamp, o2.timestamp)
    }

    private class ThirdYearTimestampComparator : Comparator<HsStatisticsItem> {
        override fun compare(o1: HsStatisticsItem, o2: HsStatisticsItem): Int = compareValues(o1.timestamp, o2.timestamp)
    }
}
