/*
 * Shows live playback cards in a two-column list under three horizontal rows of filter options,
 * and searches again when a filter changes. The first fetch has no filter options yet, so it loads
 * them through LiveFilterPresenter. On success each group gets an All item, with any option passed
 * in the arguments preselected, and the fetch repeats as a playback search through
 * PlaybackSearchPresenter. The first search result shows the filter rows and hides empty ones.
 * Tapping an unselected option moves the selection within its group and restarts the request.
 */
package com.valvolin.fq.pageui.main.subtab.live.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.LiveFilterOptions
import com.valvolin.common.model.LiveFilterOptionsItem
import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R.id
import com.valvolin.fq.pageui.live.card.LiveItemViewBinder
import com.valvolin.fq.pageui.main.subtab.live.card.adapter.LiveFilterOptionAdapter
import com.valvolin.common.utils.DensityUtil
import com.valvolin.common.utils.ResourceUtils
import app.live.adapter.LivePlaybackEntry
import app.live.home.presenter.LiveFilterPresenter
import app.live.home.presenter.LiveFilterPresenter.IFilterView
import app.live.home.presenter.PlaybackSearchPresenter
import app.live.home.presenter.PlaybackSearchPresenter.IPlaybackSearchView
import app.util.BusinessUtils
import app.util.GridSpaceDecoration

/**
 * @ Description：回放组件
 */
class LiveScreenFragment : BaseSmartListFragment<LiveListItemDataModel, IPlaybackSearchView, PlaybackSearchPresenter>(),
    IFilterView, IPlaybackSearchView, ICardItemClickListener,
    ISeekToScreenTopAndRefresh {

    private val TAG = "LiveScreenFragment"

    // View成员变量
    // 回放Adapater
    private var typeContentOptionsAdapter: LiveFilterOptionAdapter? = null
    /**
     * Each filter row has one adapter, and this one and the next belong with the content adapter
     * above. They are created in initView, filled once in initFilterOptionsUi, and notified after
     * a selection change.
     */
    private var typeHostOptionsAdapter: LiveFilterOptionAdapter? = null
    private var typePermissionOptionsAdapter: LiveFilterOptionAdapter? = null

    // 是否已经初始化过回放筛选tab的UI
    private var isLiveFilterUiInit = false

    // 数据成员变量
    private var liveFilterOptions: LiveFilterOptions? = null
    //由外界点击跳转直接带进来的选择项
    private var selectedOption: LiveFilterOptionsItem? = null
    // Presenter成员变量
    private var liveFilterOptionsPresenter: LiveFilterPresenter? = null

    companion object {
        /**
         * The bundle becomes the fragment arguments, and initParam reads the key
         * "EXTRA_PARCELABLE" from them to preselect a filter option.
         */
        fun newInstance(bundle: Bundle?): LiveScreenFragment {
            val instance = LiveScreenFragment()
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * 组装给回放列表页封装筛选项参数
     */
    private fun assembleFetchDataFilterOptionsParam(): List<LiveFilterOptionsItem> {
        // Builds the search conditions from liveFilterOptions.options on every fetch, so it
        // reflects the selection flags as they stand at that moment; when liveFilterOptions is
        // null the list is empty.
        val selectedOptions: MutableList<LiveFilterOptionsItem> = ArrayList()
        // 遍历选项值，若对应类型为选择状态，则添加到参数中传递
        liveFilterOptions?.options?.forEach {
            // Items flagged isXbAllType are skipped, so a selected All item adds no condition for
            // its group.
            if (it.isXbSelected && !it.isXbAllType) {
                selectedOptions.add(it)
            }
        }
        return selectedOptions
    }

    /**
     * Appends one LivePlaybackEntry per item, tagged with the page view name, whether isLoadMore
     * is true or false.
     */
    override fun assembleCardListWithData(list: List<LiveListItemDataModel>, isLoadMore: Boolean){
        list.forEach {
            // 封装回放列表卡片
            cardList.add(LivePlaybackEntry(it, getPageViewNameString()))
        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        // 自定义空白提示内容与颜色
        errorMaskView?.setEmptyText(getString(R.string.empty_live_list))
        // The colour is resolved through the application instance rather than the fragment
        // context.
        errorMaskView?.setEmptyTextColor(
            ContextCompat.getColor(
                XbBaseApplication.INSTANCE,
                R.color.xbc_g5
            )
        )
    }

    /**
     * This works with showOtherRefreshLoading below: refreshes other than pull-to-refresh use the
     * plain loading view.
     */
    override fun dismissOtherRefreshLoading() {
        dismissLoadingView()
    }

    /**
     * Loads the filter options first and the playback second. Once the options arrive,
     * onGetLiveFilterOptionsResult calls back here, and because liveFilterOptions is now set, the
     * search branch runs. This class never clears liveFilterOptions, so the options are requested
     * only until one load succeeds.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v("LiveItemFragment","fetchDataWithCusPresenter")
        // 有筛选可选项则传递筛选条件直接请求，否则再请求一下筛选条件后再请求回放，然后再进行赋值
        if (liveFilterOptions != null) {
            // Asks for the page after pageNo; for example, pageNo 0 requests page 1 with the
            // current pageSize.
            presenter?.searchPlayback(requestType,assembleFetchDataFilterOptionsParam(),pageNo + 1,pageSize)
        } else {
            // No playback search is sent on this path; the list is only filled after the filter
            // callback succeeds and re-enters this method.
            liveFilterOptionsPresenter?.loadFilterOptions(requestType)
        }
    }

    override fun initParam() {
        super.initParam()
        // This is kept only to preselect a matching option when initLiveFilterOptionData adds the
        // All items.
        selectedOption = arguments?.getParcelable("EXTRA_PARCELABLE")
    }

    override fun initView(view: View) {
        super.initView(view)
        setRootViewBackground(R.color.xbc_g7)
        // 允许下拉刷新与上拉加载
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
        // 页面展示时，列表区域显示Loading状态
        setViewCreatedDataLoading(true)
        // 创建筛选项
        typeContentOptionsAdapter = LiveFilterOptionAdapter(this)
        // The three filter rows are horizontal lists, each bound to its own adapter with this
        // fragment as the click listener, so option taps arrive in onCardItemClick.
        this.view?.findViewById<RecyclerView>(R.id.recycler_view_top)?.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = typeContentOptionsAdapter
        }
        typeHostOptionsAdapter = LiveFilterOptionAdapter(this)
        this.view?.findViewById<RecyclerView>(R.id.recycler_view_middle)?.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = typeHostOptionsAdapter
        }
        typePermissionOptionsAdapter = LiveFilterOptionAdapter(this)
        this.view?.findViewById<RecyclerView>(R.id.recycler_view_bottom)?.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = typePermissionOptionsAdapter
        }

        // The 16dp side padding and the spacing decoration below surround the two-column playback
        // grid.
        val padding = DensityUtil.dpToPx(16f)
        recyclerView.setPadding(padding, 0, padding, 0)
        // 两列网格布局
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.addItemDecoration(
            GridSpaceDecoration(
                2, DensityUtil.dpToPx(8f), DensityUtil.dpToPx(12f),
                DensityUtil.dpToPx(40f), false
            )
        )
    }


    /**
     * Only the which code 334 is handled, and its first argument must be a LiveFilterOptionsItem;
     * any other code or argument type is ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which){
            // 筛选项点击事件
            334->{
                // 点击选中项进行调取接口重新刷新列表
                (arg.getOrNull(0) as? LiveFilterOptionsItem)?.let {
                    // Tapping an option that is already selected does nothing, so no statistic is
                    // sent and no request is repeated.
                    if (!it.isXbSelected){
                        StatisticManager.fqLiveListPlayBackAreaBubbleClick(it.optionName,getPageViewNameString())
                        // The flags are changed before the request starts, so the refreshed search
                        // is built from the new selection.
                        updateFilterOptionUiBySelectedChange(it)
                        // 尝试重新刷新
                        startRequest(HttpRequestType.LIST_OTHER_REFRESH)
                    }
                }
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // The filter presenter is created in initPresenter outside the base class's presenter, so
        // this class detaches and drops it itself.
        liveFilterOptionsPresenter?.detachView()
        liveFilterOptionsPresenter = null
    }

    /**
     * 响应Presenter获取回放筛选列表条件回调
     */
    override fun onGetLiveFilterOptionsResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveFilterOptions: LiveFilterOptions?,
        statusError: StatusError?
    ) {
        // A success with a null or empty options list counts as a failure. In that case
        // liveFilterOptions stays null, and the next fetch asks for the options again.
        if (isSuccess && !liveFilterOptions?.options.isNullOrEmpty()) {
            // 请求筛选条件接口成功，则对筛选条件解析与排列，数据请求顺利则渲染到筛选界面
            this.liveFilterOptions = liveFilterOptions
            // 组装回放界面固定筛选条件的UI展示
            initLiveFilterOptionData()
            // 直接请求回放数据
            fetchDataWithCusPresenter(requestType)
        } else {
            // The list is told the request failed with no items, so it can leave its loading
            // state.
            BusinessUtils.showError(statusError)
            processDataList(requestType, false, null)
        }
    }

    override fun onGetLivePlayBackSearchResult(requestType: HttpRequestType?,isSuccess: Boolean,liveListDataModel: LiveListDataModel?,statusError: StatusError?){
        // 尝试初始化回放筛选的UI区域
        initFilterOptionsUi()
        // The result is passed on even when it failed, with the items then null, and the error is
        // shown afterwards. The filter UI above is set up on the first result whether it succeeded
        // or not.
        processDataList(requestType, isSuccess, liveListDataModel?.items)
        if (!isSuccess){
            BusinessUtils.showError(statusError)
        }
    }
    
    override fun initPresenter(): PlaybackSearchPresenter? {
        // Both presenters are bound to this fragment. The filter presenter is kept in a field, and
        // the returned search presenter goes to the base class.
        liveFilterOptionsPresenter = LiveFilterPresenter(this)
        return PlaybackSearchPresenter(this)
    }

    // -------------------------- 回放Adapater创建与筛选条件处理相关 ----------------------------------

    /**
     * 初始化组件筛选条件框信息实现
     */
    private fun initFilterOptionsUi() {
        // Runs once. Later results do not reset the adapters; after that, selection changes only
        // notify them.
        if (!isLiveFilterUiInit) {
            // 设置回放筛选界面可见
            view?.findViewById<LinearLayout>(R.id.layout_filter)?.setVisible()
            // 列表1：类型数据处理
            if (liveFilterOptions?.typeContentOptions.isNullOrEmpty()) {
                // A group with no options hides its row, and its adapter is never filled.
                view?.findViewById<RecyclerView>(R.id.recycler_view_top)?.setGone()
            } else {
                typeContentOptionsAdapter?.setOptions(liveFilterOptions?.typeContentOptions)
            }

            // 列表2：主播数据处理
            if (liveFilterOptions?.typeHostOptions.isNullOrEmpty()) {
                view?.findViewById<RecyclerView>(R.id.recycler_view_middle)?.setGone()
            } else {
                typeHostOptionsAdapter?.setOptions(liveFilterOptions?.typeHostOptions)
            }

            // 列表3：权限数据处理
            if (liveFilterOptions?.typePermissionOptions.isNullOrEmpty()) {
                view?.findViewById<RecyclerView>(R.id.recycler_view_bottom)?.setGone()
            } else {
                typePermissionOptionsAdapter?.setOptions(liveFilterOptions?.typePermissionOptions)
            }

            // The flag is set even when all three rows were hidden, so rows cannot reappear later.
            isLiveFilterUiInit = true
        }
    }
    /**
     * 根据3组筛选项，自动追加一项到数据筛选条件中；且在原条件中判断是否有外界直接跳转合并进来的筛选条件值
     */
    private fun initLiveFilterOptionData() {
        // 添加一个固定项到列表中【全部】
        liveFilterOptions?.assembleFilterOptionsForUi()
        // Every group's All item uses this one label.
        val filterAllText = ResourceUtils.getString(R.string.live_filter_all_text)
        // 列表1：类型数据处理
        if (!liveFilterOptions?.typeContentOptions.isNullOrEmpty()) {
            // Each non-empty group gets an All item that starts as selected and is flagged
            // isXbAllType, so assembleFetchDataFilterOptionsParam ignores it.
            val optionAll = LiveFilterOptionsItem(
                "-1001",
                filterAllText, 1
            )
            optionAll.isXbAllType = true
            optionAll.isXbSelected = true
            //如果外界有选择过的筛选项
            liveFilterOptions?.typeContentOptions?.forEach {
                // An option matches the one passed in when both optionId and optionType are equal.
                // A match selects that option and deselects All; for example, a passed host option
                // selects that host and leaves the other groups on All.
                if (it.optionId == selectedOption?.optionId && it.optionType == selectedOption?.optionType) {
                    it.isXbSelected = true
                    optionAll.isXbSelected = false
                }
            }
            // All is placed first, so it shows at the start of the row.
            liveFilterOptions?.typeContentOptions?.add(0, optionAll)
        }

        // 列表2：主播数据处理
        if (!liveFilterOptions?.typeHostOptions.isNullOrEmpty()) {
            // This is the same preselection for the host group, using its own All item.
            val optionAll2 = LiveFilterOptionsItem(
                "-1002",
                filterAllText, 2
            )
            optionAll2.isXbAllType = true
            optionAll2.isXbSelected = true
            //如果外界有选择过的筛选项
            liveFilterOptions?.typeHostOptions?.forEach {
                if (it.optionId == selectedOption?.optionId && it.optionType == selectedOption?.optionType) {
                    it.isXbSelected = true
                    optionAll2.isXbSelected = false
                }
            }
            liveFilterOptions?.typeHostOptions?.add(0, optionAll2)
        }

        // 列表3：权限数据处理
        if (!liveFilterOptions?.typePermissionOptions.isNullOrEmpty()) {
            // This is the same preselection for the permission group, using its own All item.
            val optionAll3 = LiveFilterOptionsItem(
                "-1003",
                filterAllText, 3
            )
            optionAll3.isXbAllType = true
            optionAll3.isXbSelected = true
            //如果外界有选择过的筛选项
            liveFilterOptions?.typePermissionOptions?.forEach {
                if (it.optionId == selectedOption?.optionId && it.optionType == selectedOption?.optionType) {
                    it.isXbSelected = true
                    optionAll3.isXbSelected = false
                }
            }
            liveFilterOptions?.typePermissionOptions?.add(0, optionAll3)
        }
    }
    /**
     * 根据选择项，设置选中/未选中状态信息
     */
    private fun updateFilterOptionUiBySelectedChange(newSelectedItem: LiveFilterOptionsItem) {
        // 根据不同类型刷新列表展示状态
        when (newSelectedItem.optionType) {
            // Each type from 1 to 3 updates only its own group and adapter. Any other type changes
            // nothing.
            1 -> {
                liveFilterOptions?.typeContentOptions?.forEach {
                    if (it.optionType == newSelectedItem.optionType) {
                        // Exactly one item in the group stays selected. Tapping host option "7"
                        // sets it true and sets every other host item false, the All item
                        // included.
                        it.isXbSelected = it.optionId == newSelectedItem.optionId
                    }
                }
                typeContentOptionsAdapter?.notifyDataSetChanged()
            }
            2 -> {
                liveFilterOptions?.typeHostOptions?.forEach {
                    if (it.optionType == newSelectedItem.optionType) {
                        it.isXbSelected = it.optionId == newSelectedItem.optionId
                    }
                }
                typeHostOptionsAdapter?.notifyDataSetChanged()
            }
            3 -> {
                liveFilterOptions?.typePermissionOptions?.forEach {
                    if (it.optionType == newSelectedItem.optionType) {
                        it.isXbSelected = it.optionId == newSelectedItem.optionId
                    }
                }
                typePermissionOptionsAdapter?.notifyDataSetChanged()
            }
        }
    }
    
    /**
     * 响应滑动到屏幕顶部并刷新回调实现
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        // refreshType is only logged, and every call scrolls to the top and then starts an
        // automatic refresh.
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        // 重置滚动位置Y=0
        seekToScreenTop()
        // 开启请求数据
        startAutoRefresh()
    }

    override fun showOtherRefreshLoading() {
       showLoadingView()
    }

    // 页面布局资源id
    override fun getLayoutId() = 2131558638

    /**
     * The base class registers its types first, then playback entries are bound to
     * LiveItemViewBinder.
     */
    override fun registMultiType() {
        super.registMultiType()
        //多类型ADAPTER注册
        multiTypeAdapter.register(LivePlaybackEntry::class.java, LiveItemViewBinder())
    }
}
