/*
 * Hosts two child watchlist pages, a fund list and a stock list, in separate containers and shows
 * exactly one of them at a time according to watchlistType. initParam reads the type from the
 * fragment arguments and creates both children. onLazyLoadData then adds both children in a single
 * transaction. Later, onWatchTabSelectedChange flips which child is shown and reports a page view
 * for the newly shown page. When this fragment becomes visible or invisible, the change is
 * forwarded to both children through setUserVisibleHint.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.WatchContainerFragment

class WatchTabFragment : BaseSimpleFragment(), ISeekToScreenTopView, ISeekToScreenTopAndRefresh {

    private val TAG = "WatchTabFragment"

    // 1 表示基金自选，2 表示股票自选
    private var watchlistType = 2

    /**
     * Both children are created in initParam with types 1 and 2 and stay null until then, so every
     * later use goes through a safe call.
     */
    private var fundContainerFragment: WatchContainerFragment? = null
    private var stockContainerFragment: WatchContainerFragment? = null

    init {
        BASE_LOG_TAG = "WatchTabFragment"
    }

    companion object {
        fun newInstance(type: Int): WatchTabFragment {
            val fragment = WatchTabFragment()
            val bundle = Bundle()
            // This key must match the one initParam reads back.
            bundle.putInt("EXTRA_INT", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.xb_ui_deal_watchtab_fragment
    }

    override fun initListener() {

    }

    override fun initParam() {
        super.initParam()

        // Falls back to 2, the stock list, when there are no arguments or the key is missing; for
        // example, newInstance(1) yields 1 here.
        watchlistType = arguments?.getInt("EXTRA_INT", 2) ?: 2

        fundContainerFragment = WatchContainerFragment.createInstance(1)
        stockContainerFragment = WatchContainerFragment.createInstance(2)
    }

    override fun initView(view: View) {
    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()

        //默认选中自选页面指定的 tab

        initFragment()

    }

    /**
     * Adds each child to its own container and hides the unselected one in the same commit, so
     * both are never shown together. Any exception is caught and ignored, in which case nothing
     * more happens.
     */
    private fun initFragment() {
        XbLog.v(TAG, "initFragment")
        try {
            // 初始化FragmentTransaction对象
            val beginTransaction = childFragmentManager.beginTransaction()
            // 注意对于一个FragmentTransaction中的所有操作将作为一个事务处理.
            fundContainerFragment?.run {
                beginTransaction?.add(R.id.mLayoutWatchFund, this)

                if (isFundSelect()) {
                    beginTransaction?.show(this)
                } else {
                    beginTransaction?.hide(this)
                }
            }
            stockContainerFragment?.run {
                beginTransaction?.add(R.id.mLayoutWatchStock, this)

                if (isFundSelect()) {
                    beginTransaction?.hide(this)
                } else {
                    beginTransaction?.show(this)
                }

            }
            beginTransaction?.commit()
        } catch (e: Exception) {
        }

    }


    private fun isFundSelect(): Boolean {
        return watchlistType == 1
    }

    /**
     * Only toggles show and hide, so it relies on initFragment having already added both children.
     * With watchlistType 1 the fund page is shown and the stock page hidden; any other value does
     * the reverse.
     */
    private fun switchContainerFragment() {
        try {
            // 初始化FragmentTransaction对象
            val beginTransaction = childFragmentManager.beginTransaction()
            // 注意对于一个FragmentTransaction中的所有操作将作为一个事务处理.
            fundContainerFragment?.let {
                if (!isFundSelect()) {
                    beginTransaction?.hide(it)
                } else {
                    beginTransaction?.show(it)
                }
            }
            stockContainerFragment?.let {
                if (isFundSelect()) {
                    beginTransaction?.hide(it)
                } else {
                    beginTransaction?.show(it)
                }
            }
            beginTransaction?.commit()

            //这里切换页面立马发送数据上报
            if (watchlistType == 2) {
                stockContainerFragment?.statisticPageView()
            } else {
                fundContainerFragment?.statisticPageView()
            }
        } catch (e: Exception) {
        }
    }


    /**
     * A type equal to the current one is ignored, so selecting the same tab again neither commits
     * a transaction nor reports another page view. The default argument selects the fund list.
     */
    fun onWatchTabSelectedChange(tabSelectType: Int = 1) {
        if (watchlistType != tabSelectType) {
            watchlistType = tabSelectType

            switchContainerFragment()
        }
    }

    /**
     * Only logs; no scrolling or reloading happens here.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
    }

    override fun getPageTitleString(): String? {
        // getString needs an attached activity, so without one the title comes from the superclass
        // instead.
        if (checkActivityValid()) {
            return getString(R.string.string_data_statistics_watch)
        }
        return super.getPageTitleString()
    }

    override fun seekToScreenTop() {

    }

    /**
     * true 表示是目前外层的 page 显示的fragment
     */
    fun isViewPagerCurrent(watchlistType: Int = 0): Boolean {
        // 自身是否处于激活中 && 是否是当前 tab
        if ((parentFragment as? QuotationTabFragment)?.isViewPagerCurrent(0) == true) {
            XbLog.v(TAG, "isViewPagerCurrent WatchTabFragment watchlistType=$watchlistType")
            // Returns true only when the parent is a QuotationTabFragment that reports itself
            // current for index 0 and the requested type equals the shown one. For example, with
            // stock shown, isViewPagerCurrent(2) is true and isViewPagerCurrent(1) is false; a
            // parent of any other type yields false.
            if (this.watchlistType == watchlistType) {
                return true
            }
        }
        return false
    }

    override fun onVisible() {
        super.onVisible()

        fundContainerFragment?.run {
            // The isAdded check skips children not yet attached by initFragment. Because the test
            // is != true, a null isVisibleInPager also receives the hint, and both children get
            // it, including the hidden one.
            if (isAdded && isVisibleInPager != true) {
                setUserVisibleHint(true)
            }
        }
        stockContainerFragment?.run {
            if (isAdded && isVisibleInPager != true) {
                setUserVisibleHint(true)
            }
        }
    }

    override fun onInVisible() {
        super.onInVisible()

        fundContainerFragment?.run {
            // Mirrors onVisible: any added child whose flag is not already false, including null,
            // is told it is hidden.
            if (isAdded && isVisibleInPager != false) {
                setUserVisibleHint(false)
            }
        }
        stockContainerFragment?.run {
            if (isAdded && isVisibleInPager != false) {
                setUserVisibleHint(false)
            }
        }
    }


}
