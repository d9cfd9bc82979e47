/*
 * Shows the funds that hold a stock as a list. A popup menu filters the list and two tappable
 * columns sort it. The inherited stockInFundsHolder keeps the full data, while cardList gets only
 * the rows that pass the current filter. Each filter change or sort tap clears cardList, rebuilds
 * it through assembleCardListWithData and notifies multiTypeAdapter. currentMenu holds the filter
 * and currentOrderType holds one sort state shared by both columns: 0 is the sortBy order, 1 and 2
 * belong to the holding ratio column, and 3 and 4 belong to the one-year column.
 * checkSortForRefreshData reapplies the active column sort without stepping the state.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.fund.stockinfund.StockInFundHolder
import com.valvolin.common.utils.ResourceUtils
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SortOrderType
import com.valvolin.common.model.StockInFundModel
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

class StockInFundFragment : AbsStockInFundFragment() {

    private var POP_MENU_ALL = 0
    private val POP_MENU_FUND_INSIDE = 1
    private val POP_MENU_FUND_OUTSIDE = 2
    private var popupMenuView: PopupMenuView? = null
    /**
     * Filter key chosen in the popup, one of the three POP_MENU values; it starts as the all-funds
     * view.
     */
    private var currentMenu = POP_MENU_ALL
    /**
     * A single shared sort state, so activating one column drops the other column's state; for
     * example, state 2 on holdings becomes 3 when the one-year column is tapped.
     */
    private var currentOrderType = 0

    @SuppressLint("RestrictedApi")
    private fun showPopupOptions(onLongClickView: View? = null) {
        if (null == onLongClickView) {
            return
        }
        // 传递下标中的数字代表类型，小标对应着栏目的排序，也就是原有定义的currentMenu
        val menuItemKeys = ArrayList<Int>()
        // Items are inserted at the index equal to their key, which only lines up because the keys
        // are added in the order 0, 1, 2; a click position is mapped back to its key through
        // menuItemKeys.
        val menuItems: MutableList<OptionMenu> = ArrayList()
        // 基金持仓
        menuItemKeys.add(POP_MENU_ALL)
        val optionMenu1 = OptionMenu(ResourceUtils.getString(cn.udesk.R.string.menu_stock_in_fund_all))
        val isChecked = currentMenu == POP_MENU_ALL
        optionMenu1.isChecked = isChecked
        menuItems.add(POP_MENU_ALL, optionMenu1)
        // 内盘基金
        menuItemKeys.add(POP_MENU_FUND_INSIDE)
        val optionMenu2 = OptionMenu(ResourceUtils.getString(cn.udesk.R.string.menu_stock_in_fund_inside))
        val isChecked2 = currentMenu == POP_MENU_FUND_INSIDE
        optionMenu2.isChecked = isChecked2
        menuItems.add(POP_MENU_FUND_INSIDE, optionMenu2)
        // 外盘基金
        menuItemKeys.add(POP_MENU_FUND_OUTSIDE)
        val optionMenu3 = OptionMenu(ResourceUtils.getString(cn.udesk.R.string.menu_stock_in_fund_outside))
        val isChecked3 = currentMenu == POP_MENU_FUND_OUTSIDE
        optionMenu3.isChecked = isChecked3
        menuItems.add(POP_MENU_FUND_OUTSIDE, optionMenu3)

        // A one-element Integer array is passed to toArray; with three keys the list returns a new
        // array of size three, which is spread into the vararg.
        val menuList = arrayOf(0)
        popupMenuView = PopupMenuView(
            context, cn.udesk.R.menu.stock_in_fund_menu_options, cn.udesk.R.layout.baseui_layout_vertical_menu_checked_item,
            true, MenuBuilder(requireContext()), *menuItemKeys.toArray(menuList)
        )
        popupMenuView?.orientation = LinearLayout.VERTICAL
        popupMenuView?.setMenuItems(menuItems)
        // 内容中不需要完全铺满，设置一个很小的间隙
        popupMenuView?.setMarginAnchor(DisplayUtils.dipToPx(2f))
        // Picking the active entry changes nothing. Picking another entry updates the title and
        // calls startDataSort with no block, which keeps currentOrderType, sorts only when the
        // state is 0, and rebuilds cardList under the new filter.
        popupMenuView?.setOnMenuClickListener { pos: Int, _: OptionMenu? ->
            val menuMode = menuItemKeys[pos]
            val isTheSameSortBy = currentMenu == menuMode
            if (!isTheSameSortBy) {
                currentMenu = menuMode
                // 重新设置popup title name
                view?.findViewById<AppCompatTextView>(R.id.tv_fund_name)?.apply {
                    text = when (menuMode) {
                        POP_MENU_FUND_INSIDE -> ResourceUtils.getString(cn.udesk.R.string.menu_stock_in_fund_inside)
                        POP_MENU_FUND_OUTSIDE -> ResourceUtils.getString(cn.udesk.R.string.menu_stock_in_fund_outside)
                        else -> {
                            ResourceUtils.getString(cn.udesk.R.string.menu_stock_in_fund_all)
                        }
                    }
                }

                startDataSort()
            }
            // Returns true for every click, including one on the entry that is already active.
            return@setOnMenuClickListener true
        }
        popupMenuView?.show(onLongClickView, null)
    }

    /**
     * Rows with a null ratio always go after rows with a ratio, in both directions. State 2 puts
     * the larger ratio first and any other state puts the smaller first; for example, ratios 5,
     * null, 3 become 3, 5, null in state 1 and 5, 3, null in state 2.
     */
    private val fundHoldSortByBlock: () -> Unit = {
        stockInFundsHolder.sortWith(java.util.Comparator { o1, o2 ->
            if (null == o2.ratio) {
                if (null == o1.ratio) 0 else -1
            } else if (null == o1.ratio) {
                1
            } else {
                if (currentOrderType == 2) {
                    o2.ratio.notNull().compareTo(o1.ratio.notNull())
                } else {
                    o1.ratio.notNull().compareTo(o2.ratio.notNull())
                }
            }
        })
    }

    /**
     * Same null handling as the holding sort, applied to syl1N; state 4 puts larger values first
     * and any other state puts smaller values first.
     */
    private val fundOneYearSortByBlock: () -> Unit = {
        stockInFundsHolder.sortWith(java.util.Comparator { o1, o2 ->
            if (null == o2.syl1N) {
                if (null == o1.syl1N) 0 else -1
            } else if (null == o1.syl1N) {
                1
            } else {
                if (currentOrderType == 4) {
                    o2.syl1N.notNull().compareTo(o1.syl1N.notNull())
                } else {
                    o1.syl1N.notNull().compareTo(o2.syl1N.notNull())
                }
            }
        })
    }

    /**
     * The state is stepped only for a tap, meaning isRefreshData is false and a block is given. A
     * refresh keeps the state, only reorders, and skips the icon update and card rebuild.
     */
    private fun startDataSort(isRefreshData: Boolean = false, block: (() -> Unit)? = null) {
        XbLog.d("BaseSmartListFragment", "startDataSort isRefreshData=" + isRefreshData)
        if (!isRefreshData && null != block) {
            // NONE -> DOWN；DOWN -> UP；UP -> NONE  NONE表示取消排序，做下标标记是为了区分排序栏目，传0表示取消排序
            currentOrderType = if (block == fundHoldSortByBlock) {
                when (currentOrderType) {
                    1 -> 2
                    2 -> 0
                    else -> {
                        1
                    }
                }
            } else if (block == fundOneYearSortByBlock) {
                when (currentOrderType) {
                    3 -> 4
                    4 -> 0
                    else -> {
                        3
                    }
                }
            } else {
                0
            }
        }

        // State 0 restores the sortBy order. Otherwise a block sorts only when one was passed, so
        // a filter change keeps the list in its present order.
        if (currentOrderType == 0) {
            stockInFundsHolder.sortWith(java.util.Comparator { o1, o2 ->
                o1.sortBy.compareTo(o2.sortBy)
            })
        } else {
            //首先判断是否有block，没有block将不进行排序，block是点击此栏目的时候传递进来的
            if (null != block) {
                block()
            }
        }

        // Icons and the filtered card list are rebuilt only for taps and filter changes.
        if (!isRefreshData) {
            updateOrderTypeUi()
            cardList.clear()
            assembleCardListWithData(stockInFundsHolder, false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Both icons get the same currentOrderType, each together with its own pair of states: 1 and 2
     * for holdings, 3 and 4 for one year.
     */
    private fun updateOrderTypeUi() {
        val ivFundHold = view?.findViewById<AppCompatImageView>(R.id.iv_fund_hold)
        SortOrderType.setImageViewByOrderType(
            ivFundHold,
            currentOrderType,
            1,
            2
        )

        val ivOneYear = view?.findViewById<AppCompatImageView>(R.id.iv_one_year)
        SortOrderType.setImageViewByOrderType(
            ivOneYear,
            currentOrderType,
            3,
            4
        )
    }

    /**
     * Items with productSubType 2007 appear only under the inside filter and items with 1001 only
     * under the outside filter. The all filter adds every item, and isLoadMore is not read.
     */
    override fun assembleCardListWithData(list: List<StockInFundModel>, isLoadMore: Boolean) {
        list.forEach {
            if (currentMenu == POP_MENU_FUND_INSIDE && it.productSubType == 2007) {
                cardList.add(StockInFundHolder(it))
            } else if (currentMenu == POP_MENU_FUND_OUTSIDE && it.productSubType == 1001) {
                cardList.add(StockInFundHolder(it))
            } else if (currentMenu == POP_MENU_ALL) {
                cardList.add(StockInFundHolder(it))
            }
        }
    }

    /**
     * Calls startDataSort with isRefreshData true so the state is not stepped; state 0 needs no
     * work here.
     */
    override fun checkSortForRefreshData() {
        when (currentOrderType) {
            2, 1 -> {
                startDataSort(true, fundHoldSortByBlock)
            }
            4, 3 -> {
                startDataSort(true, fundOneYearSortByBlock)
            }
            else -> {

            }
        }
    }

    override fun initListener() {
        super.initListener()
        view?.findViewById<AppCompatTextView>(R.id.tv_fund_name)?.click {
            showPopupOptions(it)
        }
        view?.findViewById<View>(R.id.view_bg_fund_hold)?.click {
            startDataSort(block = fundHoldSortByBlock)
        }
        view?.findViewById<View>(R.id.view_bg_one_year)?.click {
            startDataSort(block = fundOneYearSortByBlock)
        }
    }

    override fun onResume() {
        super.onResume()
        XbLog.d("BaseSmartListFragment", "onResume")
        // Closes a popup that may still be open when the page comes back to the foreground.
        popupMenuView?.dismiss()
    }

    override fun onDestroy() {
        // The popup is dismissed and its reference dropped, so it is not reused after destruction.
        popupMenuView?.dismiss()
        popupMenuView = null
        super.onDestroy()
    }

    companion object {
        fun newInstance(bundle: Bundle?): StockInFundFragment {
            val fragment = StockInFundFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
