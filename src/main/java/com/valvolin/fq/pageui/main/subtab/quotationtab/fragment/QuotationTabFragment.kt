/*
 * Builds the two-tab quotation page: a watchlist tab whose content and label follow a
 * stock-or-fund type, and a market tab. The type is read from SpUtil in initParam and used by
 * initTabFragment to create the WatchTabFragment and pick its label. Tapping the watch tab while
 * it is already selected opens a popup with stock and fund options. Picking the other option
 * updates the label, saves the new type and passes it to the WatchTabFragment. The popup is
 * dismissed on resume and on destroy.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatImageView
import app.common.navigation.searchIntent
import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsTabViewPagerFragment
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.util.TabIndicatorUtil
import net.lucode.hackware.magicindicator.MagicIndicator

class QuotationTabFragment : AbsTabViewPagerFragment() {
    private val TAG = "QuotationTabFragment"
    /**
     * Type codes are 2 for stocks and 1 for funds. Tab creation, the tab label and the popup check
     * marks all treat any value other than 1 as stocks.
     */
    private var watchlistType = 2 // 自选类型：2 股票，1 基金，默认股票
    private var watchlistFundTypeText: String? = null
    private var watchlistStockTypeText: String? = null
    private var popupMenuView: PopupMenuView? = null
    private var watchlistSelectTextView: TextView? = null

    private var TAB_WATCH_INDEX = TAB_WATCH // tab 索引
    private val TAB_MARKET_INDEX = TAB_MARKET // tab 索引


    /**
     * Uses the shared main_tab_7 title only while checkActivityValid() passes; otherwise it falls
     * back to the base title.
     */
    override fun getPageTitleString(): String? {
        if (checkActivityValid()) {
            return getString(R.string.main_tab_7)
        }
        return super.getPageTitleString()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_quotation_tab_fund
    }


    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById<View>(R.id.view_status_bar))
        super.initView(view)

    }

    override fun initTabFragment() {
        // The watch fragment must sit at index 0 (TAB_WATCH), because onWatchTabSelectedChange
        // looks it up there. The labels below are added in the same order as the fragments.
        tabFragments.add(WatchTabFragment.newInstance(watchlistType))
        // 添加市场页面
        tabFragments.add(MarketTabFragment())
        // 自选tab的文字

        watchlistFundTypeText = getString(R.string.quotation_fund_tab)
        watchlistStockTypeText = getString(R.string.quotation_stock_tab)
        if (watchlistType == 1) {
            tabStringList.add(watchlistFundTypeText!!)
        } else {
            tabStringList.add(watchlistStockTypeText!!)
        }
        tabStringList.add(getString(R.string.quotation_market_tab))
    }

    override fun initParam() {
        super.initParam()
        BASE_LOG_TAG = TAG
        isSetUserVisibleHintNeedCheckFragmentResumed = true
        // Restores the type last saved by onWatchTabSelectedChange, defaulting to stocks (2), so
        // initTabFragment builds the matching watch page and label.
        val oldWatchlistSelectType = SpUtil.getIntValue1(
            "KEY_WATCH_LIST_TYPE",
            2
        )
        watchlistType = oldWatchlistSelectType
    }

    /**
     * Returns true only when the host is an AbsMainActivity showing its page 1 and this fragment's
     * pager is on pageIndex. With the default of -1 the pager index never matches, and a null
     * pager also yields false.
     */
    fun isViewPagerCurrent(pageIndex: Int = -1): Boolean {
        var parentActivity = activity
        if (parentActivity is AbsMainActivity) {
            if (parentActivity.isViewPagerCurrent(1)) {
                XbLog.v("${TAG}", "isViewPagerCurrent QuotationTabFragment pageIndex=${pageIndex} viewPagerCurrent=${viewPager?.currentItem}")
                return viewPager?.currentItem == pageIndex
            }
            return false
        }
        return false
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<AppCompatImageView>(R.id.iv_search)?.apply {
            click {
                // 搜索
               switchSearchPage()
            }
        }
    }

    /**
     * 搜索页面
     */
    private fun switchSearchPage() {
        startActivityInKt {
            searchIntent(it, 0, getString(
                    R.string.deal_search_text))
        }
    }

    override fun bindTabIndicator() {
        val tabs = tabStringList.toTypedArray()
        val viewPageFragments = tabFragments.toTypedArray()
        // 绑定指示器
        val tabLayoutView = requireView().findViewById<MagicIndicator>(R.id.tab_bar)

        // The callback opens the type popup only for a tap on the watch tab (index 0) while it is
        // already the current tab. A first tap just switches tabs. The tapped TextView is kept so
        // its text can be changed once the user picks an option.
        TabIndicatorUtil.initQuotationTabIndicator(context,tabs,viewPageFragments,tabLayoutView,viewPager,20f,
                { view: TextView?, index: Int ->
                    if (index >= 0 && tabStringList.size > index && index == TAB_WATCH) {
                        if (index == currentTabIndex) {
                            watchlistSelectTextView = view
                            showPopupOptions(view)
                        }
                    }
                })
        // The page always opens on the market tab (index 1), whatever watchlist type was restored.
        viewPager?.setCurrentItem(TAB_MARKET_INDEX)
    }

    /**
     * 显示弹出菜单
     * @param onLongClickView View?
     */
    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(onLongClickView: View? = null) {
        // The popup is anchored to this view, so without one there is nowhere to show it.
        if (onLongClickView == null) return
        val optionList = ArrayList<OptionMenu>()
        // 自选分类，添加股票、基金
        val checkList = ArrayList<Int>()
        // These two codes (stock 2, fund 1) are passed to PopupMenuView in the same order as the
        // options added below.
        checkList.add(2)
        checkList.add(1)

        // Stock must be option 0 and fund option 1, because onWatchTabSelectedChange maps menu
        // index 0 to type 2 and every other index to type 1.
        val stockType = OptionMenu(watchlistStockTypeText)
        stockType.isChecked = watchlistType != 1
        optionList.add(stockType)

        val fundType = OptionMenu(watchlistFundTypeText)
        fundType.isChecked = watchlistType == 1
        optionList.add(fundType)

        popupMenuView = PopupMenuView(
            context,
            R.menu.stock_analysls_year_menu_options,
            R.layout.baseui_layout_vertical_menu_checked_item,
            true,
            MenuBuilder(requireContext()),
            *checkList.toTypedArray()
        )
        popupMenuView?.orientation = LinearLayout.VERTICAL
        popupMenuView?.setMenuItems(optionList)
        popupMenuView?.setOnMenuClickListener { index, option -> // 切换自选类型，股票or基金
            onWatchTabSelectedChange(index)
            // Returning true reports the click as handled.
            true
        }
        popupMenuView?.show(onLongClickView, null)
    }

    /**
     * 自选tab点击按钮后的动作
     */
    private fun onWatchTabSelectedChange(index: Int = -1) {
        XbLog.v(TAG,"onWatchTabSelectedChange index=${index}")
        // Menu index 0 (stock) gives type 2, and any other index gives type 1. The default
        // argument of -1 therefore also selects funds.
        val type: Int =
            if (index == 0) 2 else 1
        // Selecting the type already in use does nothing. Because type is only ever 1 or 2, the
        // type >= 0 check always passes.
        if (type >= 0 && type != watchlistType) {
            val watchFragment = tabFragments.getOrNull(TAB_WATCH)
            if (watchFragment is WatchTabFragment && watchFragment.isAdded) {
                // The state is changed only inside the checkActivityValid callback. If the
                // activity is not valid, the type, label, stored value and watch page all stay
                // unchanged together.
                val activityNotNull: (Activity) -> Unit = {
                    watchlistType = type
                    if (watchlistType == 1) {
                        watchlistSelectTextView?.setText(watchlistFundTypeText)
                    } else {
                        watchlistSelectTextView?.setText(
                            watchlistStockTypeText
                        )
                    }
                    // 存储自选类型
                    SpUtil.setIntValue("KEY_WATCH_LIST_TYPE", watchlistType)
                    (watchFragment as WatchTabFragment).onWatchTabSelectedChange(type)
                }
                checkActivityValid(activityNotNull)
            }
        }
    }

    override fun onDestroy() {
        // The popup is closed and the reference cleared so it is not left open after the fragment
        // is destroyed.
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
    }

    /**
     * Any open type popup is dismissed when the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        // 关闭弹出菜单
        popupMenuView?.dismiss()
    }


    companion object {
        /**
         * 自选的位置
         */
        const val TAB_WATCH = 0
        /**
         * 市场的位置
         */
        const val TAB_MARKET = 1
    }
}
