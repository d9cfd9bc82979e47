package com.valvolin.common.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.MultiTypeAdapter
import com.valvolin.common.R
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController.ListViewState
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.view.recyclerview.smart.OnPullLoadMoreListener
import com.valvolin.common.view.recyclerview.smart.OnPullRefreshListener
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.TitleBar

/** With setAutoPreloadMore(true), how many cards before the end the next page starts loading. */
private const val PRELOAD_ITEM_COUNT = 3

/**
 * A list page: a RecyclerView of cards (MultiType) inside a pull-to-refresh layout, with an error
 * mask for the loading, failed and empty states and load-more by pages of pageSize.
 *
 * A subclass registers its binders in registMultiType(), asks its presenter for a page in
 * fetchDataWithCusPresenter(requestType) (with pageNo, the number of pages already loaded, and
 * pageSize), hands the answer to processDataList(), and turns each page of data into cards in
 * assembleCardListWithData(). The list starts loading when the view is created if
 * viewCreatedDataLoading is set, else the first time the page becomes visible.
 *
 * Layout (fragment_smart_normal by default): R.id.title_bar (TitleBar, optional),
 * R.id.srl_refreshLayout (PullRefreshLayout), R.id.recycler_view, R.id.vw_maskView
 * (CustomErrorMaskView), R.id.bottomContainerbar and R.id.bottomContainerbarTopShadow (optional).
 */
abstract class BaseSmartListFragment<T, V, P : BasePresenter<V>> : BaseFragment<V, P>(), ISeekToScreenTopView, IDividerView {

    lateinit var recyclerView: RecyclerView
    lateinit var mLinearLayoutManager: LinearLayoutManager
    var mGridLayoutManager: GridLayoutManager? = null
    var mRootView: View? = null
    var mTitleBar: TitleBar? = null
    var mRefreshLayout: PullRefreshLayout? = null
    var mErrorMaskView: CustomErrorMaskView? = null
    var bottomContainerbar: ViewGroup? = null
    var bottomContainerbarTopShadow: View? = null
    /** a full-size container over the list, below the title bar (hidden unless a page shows content in it) */
    var fullViewContainerBelowTitlebar: ViewGroup? = null
    var mViewController: PullRefreshLayoutErrorMaskViewController? = null

    val cardList: MutableList<Any> = ArrayList()
    var multiTypeAdapter: MultiTypeAdapter = MultiTypeAdapter(cardList)

    /**
     * True: the first page is requested when the view is created. False: when the page first
     * becomes visible (lazy load).
     */
    @JvmField
    var viewCreatedDataLoading = false

    /** False: neither view creation nor first visibility starts the first request; the page starts it itself. */
    var autoLoadingDataAfterCreatedOrVisible = true

    /** False: a loaded-more page is announced as inserted items instead of a whole-list change. */
    private var loadMoreNotifyDataSetChanged = true

    /** True once a successful result has been put on the list. */
    var isUiHasRendered = false

    /** The items of every page loaded so far, as the requests returned them (before they became cards). */
    val mHttpDataList: MutableList<T> = mutableListOf()

    /** pageNo as it was before a request of the first page reset it; put back if that request fails. */
    private var pageNoBeforeRefresh = 0

    /**
     * List duplicate removal: when on, a loaded-more page drops the items the list already holds
     * (pages overlap when new items arrive between two requests). Set through the property or
     * setToggleOnListRemoval.
     */
    @set:JvmName("toggleOnListRemovalValue")
    var isToggleOnListRemoval = false

    fun setToggleOnListRemoval(toggle: Boolean) {
        isToggleOnListRemoval = toggle
    }

    /**
     * Preload: when on, scrolling down to the last PRELOAD_ITEM_COUNT cards starts loading the next
     * page before the footer shows (the refresh layout ignores it while a load is running).
     */
    private var preloadMoreOnScroll = false

    fun setAutoPreloadMore(enable: Boolean) {
        preloadMoreOnScroll = enable
    }

    /** The pull-to-refresh layout around the list (R.id.srl_refreshLayout). */
    val smartContainer: PullRefreshLayout
        get() = mRefreshLayout!!

    /**
     * True: each resume after a pause refreshes the list quietly (LIST_OTHER_REFRESH).
     */
    private var autoRefreshOnResume = false

    var enablePullRefresh = true
    var enableLoadMore = true

    /** 子类注册卡片类型，重写时先调用 super */
    open fun registMultiType() {}

    /** 子类用自己的 Presenter 请求一页数据 */
    abstract fun fetchDataWithCusPresenter(requestType: HttpRequestType?)

    /** 把一页数据组装成卡片加入 cardList */
    abstract fun assembleCardListWithData(list: List<T>, isLoadMore: Boolean)

    /** 在一页数据组装前加入头部卡片，otherHeaderData 为 processDataList 传入的头部数据 */
    open fun assembleHeaderCards(otherHeaderData: Any?, isLoadMore: Boolean, dataList: List<T>?) {}

    /** 列表刷新 notify 之后回调 */
    open fun afterAssembleCardListNotify(isLoadMore: Boolean) {}

    /** 子类定制遮罩（空数据文案、按钮等） */
    open fun customErrorMask(errorMaskView: CustomErrorMaskView?) {}

    open fun initLayoutManager(): RecyclerView.LayoutManager {
        mLinearLayoutManager = LinearLayoutManager(context)
        return mLinearLayoutManager
    }

    /** LIST_OTHER_REFRESH 请求时的加载提示，默认为加载框 */
    open fun showOtherRefreshLoading() {
        showOtherLoadingView()
    }

    open fun dismissOtherRefreshLoading() {
        dismissOtherLoadingView()
    }

    open fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    open fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

    override fun getLayoutId(): Int = R.layout.fragment_smart_normal

    override fun initView(view: View) {
        mRootView = view
        mTitleBar = view.findViewById<View>(R.id.title_bar) as? TitleBar
        mRefreshLayout = view.findViewById(R.id.srl_refreshLayout)
        mErrorMaskView = view.findViewById(R.id.vw_maskView)
        bottomContainerbar = view.findViewById(R.id.bottomContainerbar)
        bottomContainerbarTopShadow = view.findViewById(R.id.bottomContainerbarTopShadow)
        fullViewContainerBelowTitlebar = view.findViewById(R.id.fullViewContainerBelowTitlebar)
        recyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = initLayoutManager()
        // A subclass that returns its own manager without calling super still gets the linear one
        // that mLinearLayoutManager users expect.
        if (!this::mLinearLayoutManager.isInitialized) {
            mLinearLayoutManager = layoutManager as? LinearLayoutManager ?: LinearLayoutManager(context)
        }
        recyclerView.layoutManager = layoutManager
        registMultiType()
        recyclerView.adapter = multiTypeAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                this@BaseSmartListFragment.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                this@BaseSmartListFragment.onScrolled(recyclerView, dx, dy)
                val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
                if (preloadMoreOnScroll && dy > 0 && last >= multiTypeAdapter.itemCount - PRELOAD_ITEM_COUNT) {
                    mRefreshLayout?.autoLoadMore()
                }
            }
        })
        val refreshLayout = mRefreshLayout
        if (refreshLayout != null) {
            mViewController = PullRefreshLayoutErrorMaskViewController(refreshLayout, mErrorMaskView)
        }
        customErrorMask(mErrorMaskView)
        enablePullRefreshAndLoadMore(enablePullRefresh, enableLoadMore)
    }

    override fun initListener() {
        mViewController?.setOnRefreshListener(object : OnPullRefreshListener {
            override fun onRefresh() {
                startRequest(HttpRequestType.LIST_REFRESH)
            }
        })
        mViewController?.setOnLoadMoreListener(object : OnPullLoadMoreListener {
            override fun onLoadMore() {
                startRequest(HttpRequestType.LIST_LOAD_MORE)
            }
        })
        mViewController?.setOnRetryClickListener { startRequest(HttpRequestType.LIST_ERROR_RETRY) }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        if (viewCreatedDataLoading && autoLoadingDataAfterCreatedOrVisible) {
            startRequest(HttpRequestType.LIST_INIT)
        } else {
            // a pager shows its page before the page's view exists: that first visibility loads now
            isLazyLoadData()
        }
    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()
        if (!viewCreatedDataLoading && autoLoadingDataAfterCreatedOrVisible) {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun onResume() {
        super.onResume()
        if (autoRefreshOnResume && isFragmentPausedResume && !isFragmentPausedResumeQuick && isPrepared) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    fun setViewCreatedDataLoading(loading: Boolean) {
        viewCreatedDataLoading = loading
    }

    fun setAutoRefreshOnResume(autoRefresh: Boolean) {
        autoRefreshOnResume = autoRefresh
    }

    fun enablePullRefreshAndLoadMore(enablePullRefresh: Boolean, enableLoadMore: Boolean) {
        this.enablePullRefresh = enablePullRefresh
        this.enableLoadMore = enableLoadMore
        mRefreshLayout?.setEnableRefresh(enablePullRefresh)
        mRefreshLayout?.setEnableLoadMore(enableLoadMore)
    }

    /** 内容越界拖动（无刷新/加载时也可拖动回弹） */
    fun enableScrollOverScrollDrag(enable: Boolean) {
        mRefreshLayout?.setEnableOverScrollDrag(enable)
    }

    /** 滑到底部时自动加载更多 */
    fun enableSmartLayoutAutoLoadMore(enable: Boolean) {
        mRefreshLayout?.setEnableAutoLoadMore(enable)
    }

    /** Feed binders ask this before drawing a card's divider; a list shows every divider unless it overrides. */
    override fun dividerGone(pos: Int, cardClazz: Class<*>): Boolean = false

    fun enableLoadMoreNotifyDataSetChanged(enable: Boolean) {
        loadMoreNotifyDataSetChanged = enable
    }

    /** Turns off the item animator's change animation, so a rebound item does not flash. */
    fun setSupportsChangeAnimations() {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /** Lets the RecyclerView's pool take the list's children back when the list is detached. */
    fun setRecycleChildrenOnDetach() {
        (recyclerView.layoutManager as? LinearLayoutManager)?.recycleChildrenOnDetach = true
    }

    /** Drops the root view's background so the host's shows through. */
    fun clearRootViewBackground() {
        mRootView?.background = null
    }

    fun setRootViewBackground(colorRes: Int) {
        mRootView?.setBackgroundResource(colorRes)
    }

    /**
     * Starts a request of the given type: the first page (pageNo back to 0) for every type but
     * LIST_LOAD_MORE, the mask loading for LIST_INIT and LIST_ERROR_RETRY on an empty list, the
     * other loading for LIST_OTHER_REFRESH.
     */
    fun startRequest(requestType: HttpRequestType?) {
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            pageNoBeforeRefresh = pageNo
            pageNo = 0
        }
        when (requestType) {
            HttpRequestType.LIST_INIT, HttpRequestType.LIST_ERROR_RETRY -> {
                if (cardList.isEmpty()) {
                    mViewController?.showViewStatus(ListViewState.STATE_EMPTY_LOADING)
                }
            }
            HttpRequestType.LIST_OTHER_REFRESH -> showOtherRefreshLoading()
            else -> {}
        }
        fetchDataWithCusPresenter(requestType)
    }

    fun isRecyclerViewInitialized(): Boolean = this::recyclerView.isInitialized

    fun isSmartContainerInitialized(): Boolean = mRefreshLayout != null

    /** Empties the list of cards and shows it empty. */
    fun resetCardList() {
        cardList.clear()
        multiTypeAdapter.notifyDataSetChanged()
    }

    /** 下拉刷新动画并刷新 */
    fun startAutoRefresh() {
        mViewController?.showViewStatus(ListViewState.STATE_LIST_REFRESH)
    }

    override fun seekToScreenTop() {
        if (this::recyclerView.isInitialized) {
            recyclerView.scrollToPosition(0)
        }
    }

    fun processDataList(requestType: HttpRequestType?, isSuccess: Boolean, dataList: List<T>?, statusError: StatusError?) {
        processResult(requestType, isSuccess, dataList, null, statusError)
    }

    /**
     * Takes a presenter's answer for the request of requestType: on success the page's cards
     * (after the header cards) replace the list, or are added to it for LIST_LOAD_MORE, and the
     * mask and footer show what the list now holds (empty, more to load, no more: a page shorter
     * than pageSize is the last); on failure an empty list shows the retry mask.
     */
    fun processDataList(requestType: HttpRequestType?, isSuccess: Boolean, dataList: List<T>?, otherHeaderData: Any? = null) {
        processResult(requestType, isSuccess, dataList, otherHeaderData, null)
    }

    private fun processResult(
        requestType: HttpRequestType?, isSuccess: Boolean, dataList: List<T>?,
        otherHeaderData: Any?, statusError: StatusError?
    ) {
        if (!isPrepared) {
            return
        }
        val isLoadMore = requestType == HttpRequestType.LIST_LOAD_MORE
        if (requestType == HttpRequestType.LIST_OTHER_REFRESH) {
            dismissOtherRefreshLoading()
        }
        val controller = mViewController
        if (isSuccess) {
            if (!isLoadMore) {
                cardList.clear()
                mHttpDataList.clear()
            }
            val sizeBefore = cardList.size
            // The page-size check below still reads the server's page (dataList).
            val pageList = if (isToggleOnListRemoval && isLoadMore) dataList?.filter { !mHttpDataList.contains(it) } else dataList
            pageList?.let { mHttpDataList.addAll(it) }
            assembleHeaderCards(otherHeaderData, isLoadMore, pageList)
            if (!pageList.isNullOrEmpty()) {
                assembleCardListWithData(pageList, isLoadMore)
            }
            if (!dataList.isNullOrEmpty()) {
                pageNo++
            }
            if (isLoadMore && !loadMoreNotifyDataSetChanged) {
                multiTypeAdapter.notifyItemRangeInserted(sizeBefore, cardList.size - sizeBefore)
            } else {
                multiTypeAdapter.notifyDataSetChanged()
            }
            isUiHasRendered = true
            afterAssembleCardListNotify(isLoadMore)
            if (!isLoadMore) {
                controller?.showViewStatus(ListViewState.STATE_LIST_REFRESH_COMPLETE)
            }
            if (dataList == null || dataList.size < pageSize) {
                controller?.showViewStatus(ListViewState.STATE_LIST_NO_MORE)
            } else {
                controller?.showViewStatus(ListViewState.STATE_LIST_HAS_MORE)
            }
            controller?.showViewStatus(if (cardList.isEmpty()) ListViewState.STATE_EMPTY_BLANK else ListViewState.STATE_HIDE_MASK)
        } else {
            if (isLoadMore) {
                mRefreshLayout?.finishLoadMore(false)
            } else {
                mRefreshLayout?.finishRefresh(false)
                pageNo = pageNoBeforeRefresh
            }
            if (cardList.isEmpty()) {
                val message = statusError?.message
                if (!message.isNullOrBlank()) {
                    mErrorMaskView?.setErrorText(message)
                }
                controller?.showViewStatus(ListViewState.STATE_EMPTY_RETRY)
            }
        }
    }
}
