package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.searchIntent
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

/**
 * 自选tab页，包含一个搜索框和两个tab按钮，点击可切换基金、股票自选页
 */
class WatchTabFragment : BaseSimpleFragment(), ISeekToScreenTopView {
    private val TAG = "WatchTabFragment"

    /**
     * 自选切换按钮选中的类型，1基金，2股票
     */
    private var watchlistType: Int = 1

    /**
     * 对应2种类型的自选fragment
     */
    private var fundContainerFragment: WatchContainerFragment? = null
    private var stockContainerFragment: WatchContainerFragment? = null

    init {
        xbFragmentPageName = "自选页"
        enableStatisticPageView = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_deal_watch

    override fun initParam() {
        super.initParam()

        // The types 1 and 2 match the values watchlistType takes for fund and stock.
        fundContainerFragment = WatchContainerFragment.createInstance(1)
        stockContainerFragment = WatchContainerFragment.createInstance(2)
    }

    override fun initView(view: View) {
        resizeStatusViewHeight(this.view!!.findViewById<View>(R.id.view_status_bar))

        updateTopButtonSelect()
    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()

        // The child containers are attached here on the first lazy load, not in initView.
        initFragment()
    }

    /**
     * 加载子自选fragment容器
     */
    private fun initFragment() {
        try {
            val transaction = childFragmentManager.beginTransaction()

            // The fund container starts shown and the stock one hidden, matching the default
            // watchlistType of 1. Both are added once here. Later switches only toggle visibility,
            // so each keeps its state.
            fundContainerFragment?.let {
                transaction.add(R.id.deal_fund_container_frame_layout, it)
                transaction.show(it)
            }

            stockContainerFragment?.let {
                transaction.add(R.id.deal_stock_container_frame_layout, it)
                transaction.hide(it)
            }

            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun initListener() {
        view!!.findViewById<AppCompatTextView>(R.id.btn_fund)?.click {
            // The click is recorded even when this tab is already selected. Only the switch itself
            // is skipped.
            StatisticManager.optionalPageModuleSwitchButtonClick(view!!.findViewById<AppCompatTextView>(R.id.btn_fund)?.text?.toString())
            if (!isFundSelect()) {
                watchlistType = 1
                updateTopButtonSelect()
                switchContainerFragment()
            }
        }

        view!!.findViewById<AppCompatTextView>(R.id.btn_stock)?.click {
            StatisticManager.optionalPageModuleSwitchButtonClick(view!!.findViewById<AppCompatTextView>(R.id.btn_stock)?.text?.toString())
            if (isFundSelect()) {
                watchlistType = 2
                updateTopButtonSelect()
                switchContainerFragment()
            }
        }

        view!!.findViewById<View>(R.id.view_bg_search)?.click {
            switchSearchPage()
        }
    }

    /**
     * 切换内部自选的容器
     */
    private fun switchContainerFragment() {
        try {
            val transaction = childFragmentManager.beginTransaction()

            // Both visibilities come from the same isFundSelect() check, so exactly one container
            // is shown after the transaction.
            fundContainerFragment?.let {
                if (!isFundSelect()) {
                    transaction.hide(it)
                } else {
                    transaction.show(it)
                }
            }
            stockContainerFragment?.let {
                if (isFundSelect()) {
                    transaction.hide(it)
                } else {
                    transaction.show(it)
                }
            }

            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * 跳转到搜索页
     */
    private fun switchSearchPage() {
        startActivityInKt {
            searchIntent(it, 0, getString(cn.udesk.R.string.deal_search_text))
        }
    }

    /**
     * 更新基金、股票2个按钮的选中状态
     */
    private fun updateTopButtonSelect() {
        // Exactly one of the two buttons is selected at a time.
        view!!.findViewById<AppCompatTextView>(R.id.btn_fund)?.isSelected = isFundSelect()
        view!!.findViewById<AppCompatTextView>(R.id.btn_stock)?.isSelected = !isFundSelect()
    }

    /**
     * 返回基金tab是否选中了
     */
    private fun isFundSelect() = watchlistType == 1

    override fun getPageTitleString(): String? {
        // The resource title is used only while the activity is valid. Otherwise the base title is
        // returned.
        return if (checkActivityValid()) {
            getString(R.string.app_page_name_watchlist)
        } else {
            super.getPageTitleString()
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.d(TAG, "onVisible")

        // The first visibility is not forwarded to the children. Only later re-appearances are
        // passed down.
        if (isFirstOnVisible()) {
            return
        }

        // 将可见状态手动传递给子fragment
        XbLog.d(TAG, "TESTPV== tabfragment onVisible 传递 ")
        XbLog.d(TAG, "TESTPV== tabfragment onVisible fund hidden=${fundContainerFragment?.isHidden} uvisible=${fundContainerFragment?.userVisibleHint} ")
        XbLog.d(TAG, "TESTPV== tabfragment onVisible stock hidden=${stockContainerFragment?.isHidden} uvisible=${stockContainerFragment?.userVisibleHint} ")
        fundContainerFragment?.apply {
            // Children are attached only in onLazyLoadData, so one may not be added yet when
            // visibility changes.
            if (!isAdded) {
                return@apply
            }
            // This is called on both children, whichever is hidden. "!= true" also treats a null
            // isVisibleInPager as not yet visible, and skips a repeat call when it is already
            // true.
            if (isVisibleInPager != true) {
                setUserVisibleHint(true)
            }
        }
        stockContainerFragment?.apply {
            if (!isAdded) {
                return@apply
            }
            if (isVisibleInPager != true) {
                setUserVisibleHint(true)
            }
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        // 将不可见状态手动传递给子fragment
        XbLog.d(TAG, "TESTPV== tabfragment onInVisible 传递")
        XbLog.d(TAG, "TESTPV== tabfragment onInVisible fund hidden=${fundContainerFragment?.isHidden} uvisible=${fundContainerFragment?.userVisibleHint} ")
        XbLog.d(TAG, "TESTPV== tabfragment onInVisible stock hidden=${stockContainerFragment?.isHidden} uvisible=${stockContainerFragment?.userVisibleHint} ")
        fundContainerFragment?.apply {
            if (!isAdded) {
                return@apply
            }
            // "!= false" also covers a null isVisibleInPager, so a child with unknown state is
            // still told it is invisible.
            if (isVisibleInPager != false) {
                setUserVisibleHint(false)
            }
        }
        stockContainerFragment?.apply {
            if (!isAdded) {
                return@apply
            }
            if (isVisibleInPager != false) {
                setUserVisibleHint(false)
            }
        }
    }

    /**
     * 响应跳转到顶部
     */
    override fun seekToScreenTop() {
    }

    /**
     * 跳转顶部并刷新，目前只打印日志
     * @param refreshType Int 刷新方式
     */
    fun seekToScreenTopAndRefresh(refreshType: Int = 1) {
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
    }

    companion object

}
