/*
 * Shows a fund manager's profile header above three tabbed sub-pages, loading the profile through
 * FundManagerDetailPresenter and binding it when the presenter calls back. A request goes from
 * startRequest or the pull-to-refresh listener into fetchDataWithCusPresenter and then to the
 * presenter, which answers in onGetFundManagerDetailInfo. A successful answer is stored and passed
 * to assemblePageUiWithData, which binds the header, builds the tabs on the first success only,
 * and on a refresh reloads just the selected tab. The stored fundManagerDetailInfo is shared
 * state: whether it is set decides between init and refresh requests and whether an error keeps
 * the page content. The description is measured with StaticLayout and cut to fit two lines
 * including a "more" suffix.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.finance.presenter.FundManagerDetailPresenter
import app.finance.presenter.FundManagerDetailPresenter.FundManagerDetailView
import app.util.BusinessUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.FundManagerDetailInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 基金经理信息
 */
class FundManagerContainerFragment : BaseFragment<FundManagerDetailView, FundManagerDetailPresenter>(),
    FundManagerDetailView {

    private val TAG = "FundManagerContainerFragment"
    private var personCode: String? = null//基金经理code

    private var tab_bar: MagicIndicator? = null
    private var view_pager: VerticalCompatHoriViewPager? = null
    /**
     * Filled only by initTabAndFragments, in the same order as tabStringList, so fragment i
     * belongs to title i.
     */
    private var tabFragments: MutableList<BaseEventFragment> = mutableListOf()
    private var tabStringList = mutableListOf<String>()
    private var tv_one_year_return: TextView? = null
    private var tv_fund_count: TextView? = null
    private var tv_fund_scale: TextView? = null
    private var tv_name: TextView? = null
    private var iv_avatar: SimpleDraweeView? = null //头像
    private var tv_tag: TextView? = null
    private var tv_desc: TextView? = null //描述
    private var maxDescLines = 2  //最大展示行数
    /**
     * Set in initParam to screen width minus 128dp and used as the measuring width for the
     * description; for example a 1080px screen at density 3 gives 1080 - 384 = 696px.
     */
    private var descContentWidth = 0  //描述展示内容宽度
    private var tv_date: TextView? = null

    /**
     * Once true, tabs are never rebuilt; later responses only rebind the header.
     */
    private var isInitViewPager = false  //是否完成tab

    private var srl_refreshLayout: PullRefreshLayout? = null//刷新的
    private var vw_mask_view: XbCustomErrorMaskView? = null//遮罩
    private var app_bar: AppBarLayout? = null
    /**
     * Kept in step with the pager by onPageSelected and used to choose which tab reloads on
     * refresh.
     */
    private var currentTabIndex = 0

    //业绩展示的
    private var fundManagerDetailInfo: FundManagerDetailInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.ui_fund_manager_container_fragment
    }

    override fun initParam() {
        super.initParam()
        // Stays null when there are no arguments or no such key, and is then passed on unchanged
        // to the presenter and every tab.
        personCode = arguments?.getString("EXTRA_STRING_ID")
        descContentWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(128f)
        StatisticManager.fundManagerPageView(personCode)
    }

    override fun initView(view: View) {
        tv_name = view.findViewById(R.id.tv_name)
        tv_name?.setTextBold()

        tv_tag = view.findViewById(R.id.tv_tag)
        tv_tag?.setTextBold()

        iv_avatar = view.findViewById(R.id.iv_avatar)

        tv_desc = view.findViewById(R.id.tv_desc)

        tv_date = view.findViewById(R.id.tv_date)
        tv_date?.setTextBold()

        tv_one_year_return = view.findViewById(R.id.tv_one_year_return)
        tv_one_year_return?.setTextBold()

        tv_fund_count = view.findViewById(R.id.tv_fund_count)
        tv_fund_count?.setTextBold()

        tv_fund_scale = view.findViewById(R.id.tv_fund_scale)
        tv_fund_scale?.setTextBold()

        vw_mask_view = view.findViewById(R.id.vw_mask_view)
        srl_refreshLayout = view.findViewById(R.id.srl_refreshLayout)

        app_bar = view.findViewById(R.id.app_bar)

        tab_bar = view.findViewById(R.id.tab_bar)
        view_pager = view.findViewById(R.id.view_pager)
        vw_mask_view?.setRootViewBackgroundColor(R.color.xbc_white)
    }

    override fun initListener() {
        srl_refreshLayout?.setOnRefreshListener {
            // Pull-to-refresh calls the presenter directly with LIST_REFRESH, so the loading mask
            // is not shown.
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        }
        // The error mask's retry asks again.
        vw_mask_view?.setOnClickListener {
            // Sends LIST_REFRESH when data has already loaded, otherwise LIST_INIT.
            refreshOrInitRequest()
        }

        //允许拖动 app_bar
        app_bar?.post {
            // Posted so the CoordinatorLayout behavior is attached before it is read; if the
            // parent is not a CoordinatorLayout or the behavior is not AppBarLayout.Behavior,
            // nothing changes.
            app_bar?.layoutParams?.let {
                if (it is CoordinatorLayout.LayoutParams) {
                    val appBarLayoutBehavior = it.behavior
                    if (appBarLayoutBehavior is AppBarLayout.Behavior){
                        appBarLayoutBehavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                                return true
                            }
                        })
                    }
                }
            }
        }

        tv_desc?.click {
            // A new sheet is created on every tap and given the full resume rather than the cut
            // text; both values are null before the first successful load.
            val fundManagerDescBottomSheetDialogFragment = FundManagerDescBottomSheetDialogFragment()
            fundManagerDescBottomSheetDialogFragment.display(
                childFragmentManager,
                fundManagerDetailInfo?.personName, fundManagerDetailInfo?.resume
            )
        }

        view_pager?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The modulo keeps the index inside the tab list, for example position 4 with 3
                // tabs gives 1; with no tabs the raw position is kept.
                currentTabIndex = if(tabFragments.size > 0) {
                    position % tabFragments.size
                } else {
                    position
                }
            }
        })
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // The first load uses LIST_INIT so that the mask shows its loading state.
        startRequest(HttpRequestType.LIST_INIT)
    }

    /**
     * 请求数据,已有数据时刷新,否则初始化
     */
    fun refreshOrInitRequest() {
        XbLog.v(TAG, "refreshOrInitRequest")
        if (fundManagerDetailInfo != null) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun onGetFundManagerDetailInfo(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundManagerDetailInfo: FundManagerDetailInfo?,
        statusError: StatusError?
    ) {
        // Both indicators are reset before branching, so the refresh spinner and the loading mask
        // end whatever the outcome.
        srl_refreshLayout?.finishRefresh()
        vw_mask_view?.showContent()
        // A failed request keeps loaded content, or shows the error mask when nothing is loaded
        // yet; a successful response without data finishes the activity.
        if (isSuccess && fundManagerDetailInfo != null) {
            this.fundManagerDetailInfo = fundManagerDetailInfo
            assemblePageUiWithData(requestType)
        } else {
            // Runs for every outcome without data, including a success with no data just before
            // the activity finishes.
            BusinessUtils.showError(statusError)
            if (!isSuccess) {
                if (this.fundManagerDetailInfo != null) {
                    // 已有数据时保留页面内容
                } else if (statusError?.message.isNullOrBlank()) {
                    // A blank server message falls back to the generic network error string.
                    vw_mask_view?.showError(R.string.net_exception)
                } else {
                    vw_mask_view?.showError(statusError?.message)
                }
            } else {
                finishActivity()
            }
        }
    }

    //***********************Function
    /**
     * 使用cus presenter去请求数据
     */
    private fun fetchDataWithCusPresenter(requestType: HttpRequestType? = null) {
        // Only an init request shows the loading mask; showContent first resets any error state it
        // was showing.
        if (requestType == HttpRequestType.LIST_INIT) {
            vw_mask_view?.showContent()
            vw_mask_view?.showLoading()
        }
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=$requestType")
        // If the presenter is null the call is skipped and no callback follows.
        presenter?.loadFundManagerDetail(requestType, personCode)
    }

    //**
    // * 初始化tab,并把fragment都加进去
    // */
    private fun initTabAndFragments() {
        if (isInitViewPager) {
            //暂时不支持刷新
            return
        }

        // The flag is set before building, so the early return above blocks every later call.
        isInitViewPager = true
        tabFragments.clear()
        tabStringList.clear()
        // The analysis tab gets the name from the first successful response only, because tabs are
        // never rebuilt.
        tabFragments.add(FundManagerAnalysisFragment.newInstance(personCode,fundManagerDetailInfo?.personName))
        tabFragments.add(FundManagerStyleFragment.newInstance(personCode))
        tabFragments.add(FundManagerResponsibleFragment.newInstance(personCode))

        tabStringList.add(StringUtils.getString(R.string.fund_manager_analysis))
        tabStringList.add(StringUtils.getString(R.string.fund_manager_style))
        tabStringList.add(StringUtils.getString(R.string.fund_manager_responsible))


        view_pager?.let {
            // With three tabs the limit is 2, which keeps every page alive while the user switches
            // tabs.
            it.setOffscreenPageLimit(tabFragments.size - 1)
            // getItem returns the prebuilt instances, so the fragments shown are the same objects
            // that refresh and seekToScreenTop reach through tabFragments.
            it.setAdapter(object : FragmentStatePagerAdapter(childFragmentManager) {

                override fun getItem(position: Int): BaseEventFragment {
                    return tabFragments[position]
                }

                override fun getCount(): Int {
                    return tabFragments.size
                }

                // Returning null means the adapter saves no page state to be restored later.
                override fun saveState(): Parcelable? {
                    return null
                }
            })
        }

        tab_bar?.let {
            TabIndicatorUtil.initTabIndicator(
                context, tabStringList.toTypedArray(),
                tabFragments.toTypedArray(),
                it,
                view_pager,
                20f
            ) {
                // The clicked index is checked against the title list before a click is logged
                // with that tab's name.
                if (it >= 0 && tabStringList.size > it) {
                    val tabName = tabStringList[it]
                    StatisticManager.fundManagerPageButtonClick(personCode, tabName)
                }

            }
        }
    }

    /**
     * 请求数据
     */
    private fun startRequest(requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        fetchDataWithCusPresenter(requestType)
    }

    /**
     * 用数据组装页面
     */
    private fun assemblePageUiWithData(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        XbLog.v(TAG, "assemblePageUiWithData start")
        //业绩展示的
        updateManagerDetailInfo()

        //初始化tab和fragment
        initTabAndFragments()

        //需要当即刷新的,需要刷新数据的
        if (requestType == HttpRequestType.LIST_REFRESH && !tabFragments.isNullOrEmpty()){
            tabFragments.forEachIndexed { index, baseEventFragment ->
                if (index == currentTabIndex){
                    if (baseEventFragment is BaseSmartListFragment<*, *, *>) {
                        baseEventFragment.startRequest(requestType)
                    }
                }
            }
        }

        // When this fragment is not marked visible in its own pager (false or null), the selected
        // child that is added and not already known to be hidden gets a false visibility hint, so
        // it does not act as visible.
        if(isVisibleInPager != true) {
            val currentFragment = tabFragments.getOrNull(currentTabIndex)

            if (currentFragment != null && currentFragment.isAdded && currentFragment is BaseFragment<*, *>) {
                 if(currentFragment.isVisibleInPager != false) {
                     currentFragment.setUserVisibleHint(false)
                 }
            }
        }

        XbLog.v(TAG, "assembleCardListWithData end")
    }

    /**
     * 数据绑定
     */
    private fun updateManagerDetailInfo() {
        //基金经理简介
        fundManagerDetailInfo?.let {
            iv_avatar?.setImageURI(it.headImageUrl)
            tv_name?.text = it.personName
            // The tag view is hidden when the type is blank, though its text is still set.
            tv_tag?.setVisible(!it.personType.isNullOrBlank())
            tv_tag?.text = it.personType
            tv_desc?.text = it.resume


            // The cut is computed once per info object and cached in resumeCutString; a new
            // response object starts with no cut and is measured again.
            if (!it.resume.isNullOrBlank() && it.resumeCutString.isNullOrBlank()) {

                // The layout uses the description view's paint, a spacing multiplier of 1.0, 3px
                // of extra spacing and no font padding when counting lines.
                val staticLayout = StaticLayout(
                    it.resume, tv_desc?.paint, descContentWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 3f, false
                )
                if (staticLayout.lineCount > maxDescLines) {
                    // getLineStart(2) is the character offset where the third line begins; two
                    // characters are then dropped as a starting cut, so offset 40 passes
                    // substring(0, 38), and an offset of 2 or less passes the whole resume.
                    val cutOffset = staticLayout.getLineStart(maxDescLines)
                    val finalCutString = if (cutOffset - maxDescLines <= 0) {
                        it.resume
                    } else {
                        it.resume?.substring(0, cutOffset - maxDescLines)
                    }
                    cutDescString(finalCutString)
                }
            }
            // When the resume fits in two lines, no cut is stored and the full resume is shown.
            tv_desc?.text = it.resumeCutString ?: it.resume
            //从业时间
            tv_date?.text = it.employmentTimeStr
            //近一年收益
            tv_one_year_return?.text = XbFormatUtil.scaleStockPercentNum(it.yearReturn)
            // The same yearReturn value also styles the return text.
            WatchModel.calcNumberStyle(it.yearReturn, tv_one_year_return)
            //产品数
            tv_fund_count?.text = it.fundNum.toString()
            //基金规模
            tv_fund_scale?.text = it.fundNumAmount
        }
    }

    /**
     * 逐字截短简介,直到加上“ ...更多”后不超过最大展示行数
     */
    private fun cutDescString(content: String?) {
        // Nothing is stored here, so the full resume stays on display.
        if (content == null || content.isBlank()) {
            //无需截断
            return
        }
        val finalCutString = "$content ...更多"
        val staticLayout = StaticLayout(
            finalCutString, tv_desc?.paint, descContentWidth,
            Layout.Alignment.ALIGN_NORMAL, 1.0f, 3f, false
        )
        // Each pass drops one trailing character and measures again; a 38-character candidate that
        // needs 5 fewer characters stores 33 characters plus the suffix after 6 layouts.
        if (staticLayout.lineCount > maxDescLines) {
            val cutOffset = content.length - 1
            // A one-character candidate stops here without storing a cut.
            if (cutOffset > 0) {
                val substring = content.substring(0, cutOffset)
                cutDescString(substring)
            }

        } else {
            // Stored on the shared info object, where updateManagerDetailInfo reads it.
            fundManagerDetailInfo?.resumeCutString = finalCutString
        }
    }

    /**
     * 回到顶部,有需要刷新新数据的
     */
    fun seekToScreenTopAndRefresh(requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$requestType")
        // Every list tab scrolls to its top, and the app bar expands without animation before the
        // new request.
        if (!tabFragments.isNullOrEmpty()){
            tabFragments.forEach {
                if (it is BaseSmartListFragment<*, *, *>){
                    it.seekToScreenTop()
                }
            }
        }

        app_bar?.setExpanded(true, false)
        startRequest(requestType)
    }


    /**
     * 回到顶部
     */
    fun seekToScreenTop() {
        XbLog.v(TAG, "seekToScreenTop")
        if (!tabFragments.isNullOrEmpty()){
            tabFragments.forEach {
                if (it is BaseSmartListFragment<*, *, *>){
                    it.seekToScreenTop()
                }
            }
        }
        app_bar?.setExpanded(true, false)
        // Reloading here is left to the pull layout's autoRefresh instead of calling startRequest
        // directly.
        srl_refreshLayout?.autoRefresh()
    }

    override fun initPresenter(): FundManagerDetailPresenter? {
        // The presenter gets this fragment as its view, and its results arrive in
        // onGetFundManagerDetailInfo.
        return FundManagerDetailPresenter(this)
    }

    companion object {

        // 需要传递id过来
        fun newInstance(bundle: Bundle?): FundManagerContainerFragment {
            val fragment = FundManagerContainerFragment()
            // The bundle should carry "EXTRA_STRING_ID" for initParam; a null bundle leaves
            // personCode null.
            fragment.arguments = bundle
            return fragment
        }
    }
}
