/*
 * Hosts one of four financial charts inside an inflated layout, together with a report-period
 * popup and a three-entry legend header. initData is the entry point: it stores the period menu
 * list, picks and labels a default period, and creates the chart on the first call only. It then
 * sets the legend for the chart's classify and hands the data and period category to the chart.
 * Tapping the period label opens a PopupMenuView; a pick goes through onPeriodChanged, which
 * updates the label, the chart and the listener. currentSelectedMenuIndex is shared by initData,
 * the popup's checked state and onPeriodChanged, and it stays -1 until initData first runs.
 */
package com.valvolin.chart.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.R
import com.google.gson.JsonObject
import com.valvolin.chart.listener.IF10ChartDataChangeListener
import com.valvolin.chart.model.CartContainerMenuModel
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.view.popup.OptionMenu
import com.valvolin.common.view.popup.PopupMenuView
import com.blankj.utilcode.util.SizeUtils

@SuppressLint("ViewConstructor")
class F10ChartContainer(private val hostContext: Context, val attributeSet: AttributeSet?):
    ConstraintLayout(hostContext, attributeSet) {

    /**
     * These are the chartType values initData accepts: BALANCE_SHEET and EXPENSE_RATIO get a 320dp
     * chart, CASH_FLOW and PROFIT_TREND get 290dp, and any other value creates no chart.
     */
    companion object {
        val BALANCE_SHEET: Int = 1 // 资产负债表

        val CASH_FLOW: Int = 2 // 现金流

        val PROFIT_TREND: Int = 3 // 盈利趋势
        val EXPENSE_RATIO: Int = 4 // 费用率

    }

    /**
     * With attachToRoot true the layout's children are added to this ConstraintLayout, so the
     * findViewById calls below search this view's own tree.
     */
    private val container = LayoutInflater.from(hostContext).inflate(R.layout.xb_chart_f10_chart_container, this, true)

    /**
     * Stays null until initData runs with a known chartType; every forwarding call uses ?. so it
     * does nothing while the chart is null.
     */
    private var realChart: SimpleGestureChart? = null


    /**
     * Dismisses the popup on every aggregated visibility change, whether the view is becoming
     * visible or hidden.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        popupMenuView?.dismiss()
    }

    fun getC(): Context {
        return hostContext
    }

    /**
     * The listener receives the menu index from onPeriodChanged after a period has been picked.
     */
    fun setF10ChartDataChangeListener(listener: IF10ChartDataChangeListener?=null){
        iF10ChartDataChangeListener = listener
    }


    /**
     * 标题菜单 列表
     */
    private var menuTitleList: List<CartContainerMenuModel>?=null

    /**
     * 指定当前的菜单
     */
    private var currentSelectedMenuIndex = -1

    /**
     * A new popup replaces this one on each tap of the period label; the old one is not dismissed
     * here.
     */
    private var popupMenuView: PopupMenuView?=null



    /**
     * MenuBuilder is a restricted androidx API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    private fun doPeriodClick(host: View) {
        // 业务类型角标
        val menus: MutableList<OptionMenu> = ArrayList<OptionMenu>()
        // Collects the positions in menuTitleList of entries that have a bizType; entries without
        // one get no menu item, and the checked flag compares that original position with
        // currentSelectedMenuIndex.
        val checks: MutableList<Int> = ArrayList<Int>()
        menuTitleList?.forEachIndexed { index, value ->
            if(null!=value.bizType){
                checks.add(index)
                val category: OptionMenu = OptionMenu(value.menuTitle)
                category.isChecked = currentSelectedMenuIndex == index
                menus.add(category)
            }
        }
        val menuBuilder = MenuBuilder(context.applicationContext)

        // 使用封装的PopupMenuView
        popupMenuView = PopupMenuView(context, R.menu.stock_analysls_year_menu_options,
                    R.layout.baseui_layout_vertical_menu_checked_item,
                    true, menuBuilder,
                    *checks.toTypedArray())
        popupMenuView?.setMenuItems(menus)
        popupMenuView?.setOrientation(LinearLayout.VERTICAL)
        // The index the popup reports is looked up directly in menuTitleList; getOrNull turns an
        // out-of-range index into null, which onPeriodChanged ignores.
        popupMenuView?.setOnMenuClickListener { index, item ->
            onPeriodChanged(menuTitleList?.getOrNull(index), index)
            true
        }
        // 显示菜单
        popupMenuView?.show(host, null)
    }


    /**
     * 通过分类 指定 对应 标题 及 颜色
     */
    private fun onHeaderLabelChanged(classify: String) {
        // Label used for "asset", "assetLiabilityRatio" and as the starting value before the when
        // below.
        var StringTemp ="总资产（亿）"
        // The five expense-ratio classifies take all three legend texts from string resources and
        // return early, so the indicator backgrounds set further down are left as they were. For
        // example, "sale" gives the sale tab label, the expense-ratio label and the year-on-year
        // label.
        if("manage"==classify||"finance"==classify||"grossProfit"==classify||"sale"==classify||"develop"==classify){
            val data: Triple<String, String, String> = when (classify) {
                "manage" -> {
                    Triple(XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_switch_tab_manage),
                    XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio),
                    XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_year_on_year))
                }
                "finance" -> {
                    Triple(XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_switch_tab_finance),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_year_on_year))
                }
                "grossProfit" -> {
                    Triple(XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_switch_tab_gross_profit),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_switch_tab_gross_profit_ratio),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_year_on_year))
                }
                "sale" -> {
                    Triple(XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_switch_tab_sale),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_year_on_year))
                }
                else -> { //"develop"
                    Triple(XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_switch_tab_develop),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio),
                        XbBaseApplication.INSTANCE.getString(R.string.stock_expense_ratio_year_on_year))
                }
            }
            findViewById<TextView>(R.id.chart_blue_indicator_value)?.text = data.first
            findViewById<TextView>(R.id.chart_green_indicator_value)?.text = data.second
            findViewById<TextView>(R.id.chart_yellow_indicator_value)?.text = data.third
            findViewById<View>(R.id.chart_green_indicator)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.chart_green_indicator_value)?.visibility = View.VISIBLE
            return
        }
        // Maps each classify to the blue legend text; an unknown classify gives an empty label.
        StringTemp = when (classify) {
            "assetLiabilityRatio", "asset" -> StringTemp
            "liability" -> "总负债（亿）"
            "equity" -> "股东收益（亿）"
            "operatingCashFlow" -> "经营现金流(亿元)"
            "financingCashFlow" -> "筹资现金流(亿元)"
            "investingCashFlow" -> "投资现金流(亿元)"
            "freeCashFlow" -> "自由现金流(亿元)"
            "netProfit" -> "归母净利润(亿)"
            "cutNetProfit" -> "扣非净利润(亿元)"
            "roe" -> "ROE"
            "totalRevenue" -> "营业收入(亿元)"
            else -> ""
        }
        // Only "assetLiabilityRatio" shows three series. For example, "liability" sets blue to
        // "总负债（亿）", hides the green indicator and labels yellow "同比". "asset" also takes that else
        // branch.
        if ("assetLiabilityRatio" == classify) {//首次进入 资产负债表
            findViewById<AppCompatTextView>(R.id.chart_blue_indicator_value)?.text = StringTemp

            findViewById<TextView>(R.id.chart_green_indicator_value)?.text = "总负债"
            findViewById<TextView>(R.id.chart_yellow_indicator_value)?.text = "资产负债率"
            findViewById<View>(R.id.chart_green_indicator)?.visibility = View.VISIBLE
            findViewById<View>(R.id.chart_green_indicator)?.setBackgroundResource(R.drawable.xb_chart_shape_light_green_bar)
            findViewById<TextView>(R.id.chart_green_indicator_value)?.visibility = View.VISIBLE
            findViewById<View>(R.id.chart_yellow_indicator)?.setBackgroundResource(R.drawable.xb_chart_shape_orange_4dp_corner)

        } else {
            findViewById<View>(R.id.chart_green_indicator)?.visibility = View.GONE
            findViewById<TextView>(R.id.chart_green_indicator_value)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.chart_blue_indicator_value)?.text = StringTemp

            findViewById<TextView>(R.id.chart_yellow_indicator_value)?.text = "同比"
            findViewById<View>(R.id.chart_yellow_indicator)?.setBackgroundResource(R.drawable.xb_chart_shape_yellow_4dp_corner)
        }
    }


    /**
     * 点击周期后更新标题并通知图表
     */
    private fun onPeriodChanged(model: CartContainerMenuModel?=null, index:Int=0) {
        // The popup closes even when the pick is ignored; a null model or null bizType returns
        // before the index, label, chart or listener change.
        popupMenuView?.dismiss()
        val checkedBizType = model?.bizType ?: return
        // The index is stored before the chart and listener are notified, so the next popup marks
        // this entry as checked.
        currentSelectedMenuIndex = index
        findViewById<TextView>(R.id.period_label)?.text = model.menuTitle
        // 通知 图表 执行 周期变更
        realChart?.onPeriodChanged(checkedBizType)
        //通知监听者 菜单变更了
        iF10ChartDataChangeListener?.onF10ChartDataChange(index)
    }



    /**
     *  初始化图表数据
     *  @param chartType 图表类型
     *  @param menuTitleList 标题
     *  @param d json数据
     *  @param reportPeriodCategory 周期类型
     *  @param chartClassify chart 类型
     */
    fun initData(chartType: Int, d: JsonObject?=null, menuTitleList:List<CartContainerMenuModel>?=null,reportPeriodCategory: Int = 4,chartClassify: String?=null) {
        this.menuTitleList = menuTitleList

        // On the first call currentSelectedMenuIndex is still -1, so reportType is 4 whatever is
        // passed (a first call with 2 still uses 4). The line below sets the index to 0 or more,
        // so later calls use reportPeriodCategory.
        val reportType = if(currentSelectedMenuIndex==-1) 4 else reportPeriodCategory
        //默认显示上次选择周期
        val defIndex = menuTitleList?.indexOfFirst { it.bizType?.toInt() == reportType }?.takeIf { it >= 0 } ?: 0
        currentSelectedMenuIndex = defIndex
        findViewById<TextView>(R.id.period_label)?.text = menuTitleList?.getOrNull(defIndex)?.menuTitle
        // The click handler is set again on each call and replaces the previous one.
        findViewById<TextView>(R.id.period_label)?.click { doPeriodClick(it) }



        // The chart is built once; a later call with a different chartType keeps the first chart
        // and only passes it the new data.
        if (null == realChart) {

            val chartHeight = if (chartType == BALANCE_SHEET || chartType == EXPENSE_RATIO) SizeUtils.dp2px(320f) else SizeUtils.dp2px(290.0f)

            val params = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, chartHeight)

            realChart = when (chartType) {
                BALANCE_SHEET -> BalanceSheetChart(hostContext)
                CASH_FLOW -> CashFlowChart(hostContext)
                PROFIT_TREND -> ProfitTrendChart(hostContext)
                EXPENSE_RATIO -> ExpenseRatioChart(hostContext)
                else -> null
            }
            realChart?.layoutParams = params

            // 清除容器中原有的视图
            findViewById<FrameLayout>(R.id.f10_chart_container)?.removeAllViews()

            // 将实际的图表视图，添加到容器
            findViewById<FrameLayout>(R.id.f10_chart_container)?.addView(realChart)
        }

        // This default classify per chartType is used only when chartClassify is null.
        val classifyTemp = if (chartType == CASH_FLOW) {
            "operatingCashFlow"
        } else if (chartType == PROFIT_TREND) {
            "netProfit"
        } else if (chartType == EXPENSE_RATIO) {
            "grossProfit"
        } else {
            "assetLiabilityRatio"
        }
        onHeaderLabelChanged(chartClassify ?: classifyTemp)

        // Data is loaded before the category and classify are applied; the chart receives the same
        // reportType that picked the period label.
        realChart?.initData(d)

        // This passes the same reportType used for the label.
        realChart?.updateCategoryAndClassify(reportType,chartClassify)
    }

    /**
     * Reports false when no chart has been created.
     */
    fun isDataEmpty(): Boolean {
        return realChart?.isDataEmpty() ?: false
    }


    /**
     * 设置指标
     */
    fun onChartClassifyChanged(classify: String){
        // The chart switches first, then the legend texts are updated to match the classify.
        realChart?.onChartClassifyChanged(classify)
        onHeaderLabelChanged(classify)
    }


    /**
     * Set through setF10ChartDataChangeListener; null means period changes notify no one.
     */
    private var iF10ChartDataChangeListener: IF10ChartDataChangeListener? = null


}
