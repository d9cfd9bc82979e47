/*
 * Builds the insurance home screen from a page data holder kept by the presenter: a banner, a grid
 * of function entries, hot question-and-answer cards, and a pager with one feed list fragment per
 * hot topic. After the view is created, cached data is loaded and assembled if present, and a
 * network request is always started through the presenter. The presenter's answer comes back in
 * onGetInsuranceHomeDataResult, which re-runs the assembly. Three fields steer this flow:
 * currentRefreshType (3 normal, 4 first load), isAlreadyHaveData, which decides when loading and
 * error masks show, and isViewPagerInit, which lets the topic pager be built once.
 */
package com.valvolin.fq.pageui.insurance.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.InsuranceQaaInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.loadImage
import de.hdodenhof.circleimageview.CircleImageView
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.InsuranceHomePageDataHolder
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment
import com.valvolin.fq.pageui.insurance.adapter.InsuranceQaaTopicAdapter
import com.valvolin.fq.pageui.main.adapter.XbGridFunctionGridAdapter
import com.valvolin.fq.util.TabIndicatorUtil
import app.insurance.home.listener.InsuranceHomeDataListener
import app.insurance.home.presenter.InsuranceHomePresenter
import app.pagecache.CacheCallback
import app.pagecache.InsuranceHomeDataCache
import app.util.BusinessUtils
import androidx.fragment.app.FragmentStatePagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus

/**
 * description:保险首页
 */
abstract class AbsInsuranceHomeFragment : BaseFragment<InsuranceHomeDataListener, InsuranceHomePresenter>(),
    InsuranceHomeDataListener,
    ISeekToScreenTopView, ICardItemClickListener {

    val TAG = "InsuranceHomeFragment"

    var postInfoFromPublish: PostInfo? = null

    /**
     * Read from the presenter on every access, so it is null until the presenter holds data; each
     * assemble method returns early on null.
     */
    val pageDataHolder: InsuranceHomePageDataHolder?
        get() = presenter?.homePageData

    // 缓存 Adapter
    var functionGridAdapter: XbGridFunctionGridAdapter? = null
    /**
     * Both adapters are created lazily on the first non-empty data and attached to their
     * RecyclerView once; later assemblies reuse them.
     */
    var insuranceQaaTopicAdapter: InsuranceQaaTopicAdapter? = null

    // 3：普通刷新，4：首次加载
    var currentRefreshType = 3

    /**
     * Becomes true once cached or network data has been assembled; from then on startRequest skips
     * the loading mask and a failed request keeps the content instead of the error view.
     */
    var isAlreadyHaveData :Boolean = false

    /**
     * banner 逻辑
     */
    fun assembleBannerImageCard() {
        val itemData = pageDataHolder ?: return
        val myData = itemData.insuranceBannerInfo

        if (myData != null && myData.isValid()) {


            view?.findViewById<SimpleDraweeView>(R.id.banner)?.visibility = View.VISIBLE

            // Comparing with true treats a null flag as false. When it is true the banner is
            // hidden and the title bar's right text is shown instead.
            if (myData.isShowMyInsuranceTeacher == true) {
                view?.findViewById<AnimTitleBar>(R.id.title_bar)?.setRightTextVisible(true)
                view?.findViewById<SimpleDraweeView>(R.id.banner)?.visibility = View.GONE
            } else {
                view?.findViewById<SimpleDraweeView>(R.id.banner)?.visibility = View.VISIBLE
                view?.findViewById<AnimTitleBar>(R.id.title_bar)?.setRightTextVisible(false)
                view?.findViewById<SimpleDraweeView>(R.id.banner)?.setImageURI(myData.insuranceTopBannerVO?.imageUrl)
            }
        } else {
            view?.findViewById<SimpleDraweeView>(R.id.banner)?.visibility = View.GONE
        }
    }

    /**
     * 当前选中的话题 Tab 下标
     */
    var currentTabIndex = 0

    /**
     * 装配数据
     * 刷新逻辑：前三个模块数据一刷新就刷新
     * 第四部分动态列表只在下拉刷新的时候刷新
     */
    fun assembleCardListWithData(requestType: HttpRequestType?,isAssembleHotTopic:Boolean = true) {
        // Without data no section is touched, so whatever the view already shows stays.
        pageDataHolder ?: return


        // 装配 banner
        assembleBannerImageCard()

        // 首先填充金刚位
        assembleFunctionCard()

        // 填充热点问答
        assembleHotQuestionCard()

        // 装配热点话题
        if (isAssembleHotTopic) {
            // The cache path passes false, so the topic pager is only built from network data, and
            // isViewPagerInit stays false until then.
            assembleHotTopicListCard()
        }

        // 非初始化请求且不是首次加载时，刷新当前话题下的动态列表
        if (requestType != HttpRequestType.LIST_INIT && currentRefreshType != 4) {
            // Only the feed fragment at currentTabIndex reloads. With LIST_INIT or on first load
            // (type 4) no feed is asked to reload here.
            if (tabFragments.isNotEmpty()) {
                tabFragments.forEachIndexed { index, fragment ->
                    if (fragment is SimpleFeedListFragment && index == currentTabIndex) {
                        fragment.startRequestPostList(requestType, currentRefreshType)
                    }
                }
            }
        }
        // Resetting to 3 makes the next request a normal refresh, so startRequest scrolls the
        // feeds to the top.
        currentRefreshType = 3

        isAlreadyHaveData = true
    }

    /**
     * 功能位
     */
    fun assembleFunctionCard() {
        val itemDataHolder = pageDataHolder ?: return
        val functionCardsData = itemDataHolder.insuranceFunctionListDataModel
        // A null item list returns before the adapter is created, leaving the grid untouched.
        val functionList = functionCardsData?.items ?: return

        if (functionGridAdapter == null) {
            functionGridAdapter = XbGridFunctionGridAdapter(this, getPageViewNameString(), 2)
            view?.findViewById<RecyclerView>(R.id.vw_recyclerview)?.adapter = functionGridAdapter
        }

        // 列数与功能项数量保持一致
        val count =
            (view?.findViewById<RecyclerView>(R.id.vw_recyclerview)?.layoutManager as GridLayoutManager).spanCount
        // The column count follows the item count, e.g. the initial 5 columns with 4 items becomes
        // spanCount 4, so all items sit in one row. An empty list keeps the old span count but
        // still clears the adapter.
        if (functionList.isNotEmpty() && functionList.size != count) {
            (view?.findViewById<RecyclerView>(R.id.vw_recyclerview)?.layoutManager as? GridLayoutManager)?.spanCount =
                functionList.size
        }
        functionGridAdapter?.setItems(functionList)
    }

    /**
     * 热点问答
     */
    fun assembleHotQuestionCard(isUpdate: Boolean = false) {
        val itemDataHolder = pageDataHolder
        val hotQuestionCardsData = itemDataHolder?.insuranceQaaDataModel
        val qaaTopicList = hotQuestionCardsData?.items
        // A null or empty topic list hides the whole hot-question group.
        if (qaaTopicList.isNullOrEmpty()) {
            view?.findViewById<Group>(R.id.group_ids_hot_question)?.visibility = View.GONE
        } else {
            view?.findViewById<Group>(R.id.group_ids_hot_question)?.visibility = View.VISIBLE
            if (insuranceQaaTopicAdapter == null) {
                insuranceQaaTopicAdapter = InsuranceQaaTopicAdapter(this)
                view?.findViewById<RecyclerView>(R.id.vw_recyclerview_hot_qaa)?.adapter = insuranceQaaTopicAdapter
            }
            // With isUpdate false the selection is reset and the topic strip reloaded. With true
            // the strip and selection stay, and only the two answer cards of the selected topic
            // are redrawn.
            if (!isUpdate) {
                itemDataHolder?.insuranceQaaDataModel?.initSelectedItem()
                insuranceQaaTopicAdapter?.replaceItems(itemDataHolder?.insuranceQaaDataModel?.items)
            }

            val selectedItem = itemDataHolder?.insuranceQaaDataModel?.getSelectedItem()
            if (selectedItem != null) {
                val qaaListModel = selectedItem.questionAnswerList
                // getOrNull lets a topic with 0 or 1 answers hide the missing cards, e.g. one
                // entry shows the top card and hides the bottom one.
                val itemCard1: InsuranceQaaInfo? = qaaListModel?.getOrNull(0)
                val itemCard2: InsuranceQaaInfo? = qaaListModel?.getOrNull(1)
                view?.findViewById<View>(R.id.include_layout_insurance_qaa_card_top)?.visibility =
                    if (itemCard1 != null) View.VISIBLE else View.GONE
                view?.findViewById<View>(R.id.include_layout_insurance_qaa_card_bottom)?.visibility =
                    if (itemCard2 == null) View.GONE else View.VISIBLE
                assembleHotQuestionItemCard(
                    view?.findViewById(R.id.include_layout_insurance_qaa_card_top),
                    itemCard1
                )
                assembleHotQuestionItemCard(
                    view?.findViewById(R.id.include_layout_insurance_qaa_card_bottom),
                    itemCard2
                )
            }
        }
    }

    fun assembleHotQuestionItemCard(itemCardLayout: View? = null,insuranceQaaInfo: InsuranceQaaInfo? = null){
        // The caller already set the card's visibility, so a null layout or entry just leaves the
        // card's old contents.
        if (itemCardLayout == null || insuranceQaaInfo == null) return

        val spanUtils = SpanUtils()
        spanUtils.appendImage(R.drawable.icon_post_insurance_question, 2)
        // A null title becomes an empty string, so the title shows only the leading icon.
        spanUtils.append(insuranceQaaInfo.questionTitle ?: "")

        // 提问
        itemCardLayout.findViewById<AppCompatTextView>(R.id.tv_question_title)?.text = spanUtils.create()
        itemCardLayout.findViewById<AppCompatTextView>(R.id.tv_question_content)?.text = insuranceQaaInfo.questionContent


        //回答
        itemCardLayout.findViewById<CircleImageView>(R.id.avatar_answer)?.let {
            it.loadImage(insuranceQaaInfo.answerHeadImgUrl)
        }
        itemCardLayout.findViewById<AppCompatTextView>(R.id.tv_answer_name)?.text = insuranceQaaInfo.answerNickname
        itemCardLayout.findViewById<AppCompatTextView>(R.id.tv_answer_time)?.text = XbFormatUtil.getContentTimeFormat(insuranceQaaInfo.answerCreatedAt)
        itemCardLayout.findViewById<AppCompatTextView>(R.id.tv_answer_content)?.text = insuranceQaaInfo.answerContent
    }

    /**
     * 热点话题
     *
     * 刷新模块介绍
     * 第一部分，刷新banner
     * 第二部分，刷新金刚位
     * 第三部分，刷新热门问答的集合
     * 第四部分，装载多个 adapter
     */

    var tabStringList: MutableList<String> = mutableListOf()
    /**
     * Indexes line up with tabStringList and with the hot topic items they were built from.
     */
    var tabFragments: MutableList<BaseEventFragment> = mutableListOf()
    /**
     * Set once and never reset in this class, so later data with different topics does not rebuild
     * the pager.
     */
    var isViewPagerInit = false
    fun assembleHotTopicListCard() {

        val itemDataHolder = pageDataHolder ?: return
        val hotTopicListCardsData =  itemDataHolder.insuranceHotTopicListDataModel
        val items =hotTopicListCardsData?.items?: return

        XbLog.d(TAG, "assembleHotTopicListCard isViewPagerInit=$isViewPagerInit")

        // Returning before the lists are cleared keeps the existing tab fragments and their loaded
        // feeds.
        if(isViewPagerInit){
            return
        }

        // An empty topic list leaves the flag false, so a later non-empty response can still build
        // the pager.
        if(items.isEmpty()) return

        isViewPagerInit = true

        tabFragments.clear()
        tabStringList.clear()

        items.forEachIndexed { index, item ->
            val bundle = Bundle()
            // Each tab fragment receives its topic id and its position in the list.
            bundle.putLong("EXTRA_LONG_ID", item.topicId)
            bundle.putInt("EXTRA_INDEX", index)
            tabFragments.add(SimpleFeedListFragment.createFragment(bundle, 304))
            // A topic without a name gets a fixed fallback title.
            tabStringList.add(item.name ?: "星河守护")
        }

        val viewPager = view?.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)

        viewPager?.setNestedScrollingEnabled(false)

        // Keeps every tab alive, e.g. 4 topics give a limit of 3, so all pages stay within range
        // of any selected one.
        viewPager?.offscreenPageLimit = tabFragments.size - 1
        viewPager?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }
        }

        // The click callback checks the index against tabStringList before reading the topic name
        // for the click statistic.
        TabIndicatorUtil.initScrollTabIndicatorButtonStyle(
            context,
            tabStringList.toTypedArray(),
            tabFragments.toTypedArray(),
            view?.findViewById<MagicIndicator>(R.id.tab_bar)!!,
            viewPager
        ){
            // tab点击埋点
            if (it in 0 until tabStringList.size) {
                val topicName = tabStringList[it]
                StatisticManager.fqAppInsAreaTopicBubbleClick(topicName)
            }
        }
        // Restores the tab chosen earlier, as recorded by onPageSelected.
        if (currentTabIndex != 0) {
            viewPager?.currentItem = currentTabIndex
        }
    }

    /**
     * 初始化功能位列表
     */
    fun initFunctionView() {
        // Starts with 5 columns; assembleFunctionCard changes the span count to match the item
        // count.
        view?.findViewById<RecyclerView>(R.id.vw_recyclerview)?.layoutManager = GridLayoutManager(context, 5)
        view?.findViewById<RecyclerView>(R.id.vw_recyclerview)?.setHasFixedSize(true)
    }

    /**
     * 初始化热点问答 RecyclerView
     */
    fun initHotQuestionView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.vw_recyclerview_hot_qaa)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.vw_recyclerview_hot_qaa)?.layoutManager = layoutManager
    }

    /**
     * 获取 Layout
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_insurance_home
    }

    /**
     * 初始化 Presenter
     */
    override fun initPresenter(): InsuranceHomePresenter {
        return InsuranceHomePresenter(this)
    }


    /**
     * 初始化监听器
     */
    override fun initListener() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this)

        // Pull-to-refresh arrives while currentRefreshType is 3, so startRequest first scrolls
        // every feed to the top.
        view?.findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)
            ?.setOnRefreshListener {
                // 标记下拉刷新
                startRequest(HttpRequestType.LIST_REFRESH)
            }
        val viewPager = view?.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
        // 切换话题 Tab 时记录当前位置并上报
        viewPager?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // With topic data, the index wraps by tab count, e.g. position 5 with 4 tabs gives
                // 1. Without topics it falls back to 0. Every selection reports a page view.
                val size = pageDataHolder?.insuranceHotTopicListDataModel?.items?.size?:0
                if (size > 0) {
                    currentTabIndex = if (tabStringList.isNotEmpty()) {
                        position % tabStringList.size
                    } else {
                        position
                    }
                } else {
                    currentTabIndex = 0
                }
                reportStatisticPageShow()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * 初始化标题栏
     */
    override fun initView(view: View) {

        // Styles the right-hand title text once. Its visibility is switched later by
        // assembleBannerImageCard.
        this.view?.findViewById<AnimTitleBar>(R.id.title_bar)?.rightTextView1?.let {
            it.setTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g3))
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_insurance_slices, 0, 0, 0)
            it.compoundDrawablePadding = DisplayUtils.dipToPx(4.0f)
            it.setPadding(0, 0, DisplayUtils.dipToPx(16.0f), 0)

        }
        // This has to run before any assembly, because assembleFunctionCard casts the grid's
        // layout manager to GridLayoutManager.
        initFunctionView()
        initHotQuestionView()
    }

    /**
     * 初始化页面数据
     */
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Cached data is shown first when available, then fresh data is requested.
        loadCacheData()
    }

    /**
     * 加载缓存数据
     */
    private fun loadCacheData() {
        XbLog.d(TAG, "loadCacheData")
        val cost = System.currentTimeMillis()
        // Only an InsuranceHomePageDataHolder result is installed in the presenter. Null and other
        // types are ignored, and exceptions during assembly are only logged. Assembly uses
        // LIST_INIT without hot topics, so no feed reloads and the pager waits for network data.
        InsuranceHomeDataCache.loadCache(object : CacheCallback {
            override fun onResult(result: Any?) {
                result?.run {
                    try {
                        XbLog.d(TAG, "loadData cost time is : ==== " + (System.currentTimeMillis() - cost) + "ms")
                        //对缓存的数据为空或不是目标类型做出判断
                        when (result) {
                            is InsuranceHomePageDataHolder -> {
                                presenter?.homePageData = result
                                isAlreadyHaveData = true
                                assembleCardListWithData(HttpRequestType.LIST_INIT, false)
                            }
                            else -> {}
                        }
                    } catch (e: Exception) {
                        XbLog.d(TAG, e.toString())
                    }
                }
            }
        })

        // 有无缓存数据都会进行请求
        onLazyLoadData()
    }

    /**
     * 触发懒加载
     */
    override fun onLazyLoadData() {
        XbLog.d(TAG, "onLazyLoadData")
        // 标记为首次加载，装配时不单独刷新动态列表
        currentRefreshType = 4
        // When the presenter already holds a holder, for example from the cache, the request is a
        // refresh without a loading screen; otherwise it is an initial load.
        if (pageDataHolder != null) {
            // 有缓存数据，开启刷新状态，但是不显示 Loading
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            // 开启初始化状态，显示 Loading
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * 请求页面数据
     */
    fun startRequest(requestType: HttpRequestType?) {
        // On a normal refresh (3) all feed fragments jump to the top. On first load (4) the
        // loading mask shows only if nothing has been displayed yet.
        if (currentRefreshType == 3) {
            if (tabFragments.isNotEmpty()) {
                tabFragments.forEach {
                    if (it is SimpleFeedListFragment) {
                        it.seekToScreenTop()
                    }
                }
            }
        } else {
            if(!isAlreadyHaveData)view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        }
        // The result returns through onGetInsuranceHomeDataResult with the same request type.
        presenter?.startGetDataRequest(requestType)
    }


    override fun onGetInsuranceHomeDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        instanceHomeData: InsuranceHomePageDataHolder?,
        statusError: StatusError?
    ) {
        // The pull-refresh indicator is stopped for both success and failure.
        view?.findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.finishRefresh();

        if (isSuccess) {
            view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            // After first load, a LIST_REFRESH here also reloads the feed of the selected tab.
            assembleCardListWithData(requestType)
        } else {
            BusinessUtils.showError(statusError)
            // The error view only replaces an empty screen; if data was already shown, the content
            // stays visible after the error message.
            if(!isAlreadyHaveData){
                view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showError()
            }else{
                view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            }
        }

    }

    /**
     * 销毁页面
     */
    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initListener.
        EventBus.getDefault().unregister(this)
        view?.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.clearOnPageChangeListeners()
        // The pager adapter reads its pages from this list, so it holds no fragments after this.
        tabFragments.clear()
    }

    /**
     * 埋点页面展示
     */
    fun reportStatisticPageShow() {
        XbLog.d(TAG, "reportStatisticPageShow")
        // Runs on each topic page selection, not only on first display.
        StatisticManager.fqAppInsAreaPageView()
    }
}
