/*
 * Shows a list of quotation special entries loaded for one date, as a date header card, one card
 * per entry and a blank footer card. The date, an optional entry id and the display mode come from
 * the fragment arguments. fetchDataWithCusPresenter asks the presenter for the list, and the
 * presenter's result comes back through onGetQuotationSpecialList into processDataList. The base
 * list then rebuilds cards through assembleCardListWithData and calls afterAssembleCardListNotify,
 * which scrolls once to the requested entry. Clicking the comment action on a card opens the
 * publish screen, or the login screen when no user is logged in.
 */
package com.valvolin.fq.pageui.main.quotationtab.fragment

import com.badoo.mobile.util.WeakHandler
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import app.common.navigation.loginIntent
import app.common.navigation.newsFlashPostPublishIntent
import app.home.card.SpecialDateBinder
import app.home.card.SpecialDateCard
import app.home.card.SpecialDateItem
import app.quotation.special.presenter.QuotationSpecialPresenter
import app.quotation.special.view.QuotationSpecialListener
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank24dpCard
import com.valvolin.common.base.adapter.binder.Blank24dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.QuotationSpecialInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.quotationtab.card.QuotationSpecialContentViewBinder

class QuotationSpecialFragment: BaseSmartListFragment<Any, QuotationSpecialListener, QuotationSpecialPresenter>(), QuotationSpecialListener, ICardItemClickListener {
    private var weakHandler: WeakHandler? = WeakHandler()

    private val TAG = "QuotationSpecialFragment"
    /**
     * This is the entry's index within the loaded data list, not its card position, because the
     * date header card is not counted.
     */
    private var mSelectPosition = 0//选中的某一区域
    private var mNewsId: Long = 0//选中的某一Id
    private var mTime = 0L//请求日期
    private var mFromType = 0//0=Fragment显示，1=Activity显示

    val FAST_MILLISECONDS_PER_INCH = 5f
    /**
     * Set after the first automatic scroll, so later assemblies neither move the list again nor
     * update mSelectPosition.
     */
    private var isScrollerSelectPosition = false

    init {
        xbFragmentPageName = "首页"
    }

    companion object {
        //显示方式：0 在Fragment中展示，1 在Activity中展示
        const val MODE_FRAGMENT = 0
        const val MODE_ACTIVITY = 1

        /**
         * 静态方法新建实例，参数放入Bundle中
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): QuotationSpecialFragment {
            val fragment = QuotationSpecialFragment()
            fragment.arguments = bundle
            return fragment
        }
    } 

    override fun initPresenter(): QuotationSpecialPresenter {
        return QuotationSpecialPresenter(this)
    }

    override fun initParam() {
        super.initParam()
        enableStatisticPageView = false//关闭页面统计
        // Any missing argument, or a null bundle, leaves the value at 0; an id of 0 disables the
        // initial scroll.
        mNewsId = arguments?.getLong("EXTRA_NEWS_FLASH_ID",0)?:0
        mTime = arguments?.getLong("EXTRA_LONG_DATE",0)?:0
        mFromType = arguments?.getInt("EXTRA_MODE",0)?:0
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(enablePullRefresh = false, enableLoadMore = false)
        enableSmartLayoutAutoLoadMore(false)
        if (mFromType == MODE_ACTIVITY) {
            // In Activity mode the data load starts when the view is created and the title bar is
            // shown. In Fragment mode neither happens here.
            setViewCreatedDataLoading(true)
            mTitleBar?.run {
                visibility = View.VISIBLE
                setMiddleText(R.string.quotation_special_title)
                setHasDivider(true)
            }
        }
    }

    /**
     * 滚动到顶部并刷新
     */
    fun seekToScreenTopAndRefresh(refreshType: Int = 1) {
        // refreshType is only logged and does not change what happens.
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        seekToScreenTop()
        startAutoRefresh()
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        //先滚到到固定新闻id位置
        if (!isScrollerSelectPosition && mSelectPosition > 0) {
            isScrollerSelectPosition = true
            smoothScrollToPosition(mSelectPosition + 1)
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if (isLoadMore.not()) {//不是加载更多，添加日期头
            // On an empty list the header gets a null entry. A first element of another type
            // throws ClassCastException here, and the item loop below has the same problem.
            val card = SpecialDateCard(list.firstOrNull() as QuotationSpecialInfo?)
            cardList.add(card)
        }
        list.forEachIndexed { index, any ->
            val news = any as QuotationSpecialInfo
            var cardFlash = SpecialDateItem(news)
            cardList.add(cardFlash)
            // If several entries share the id, the last match wins.
            if (!isScrollerSelectPosition && mNewsId > 0 && mNewsId == news.newsId) {
                mSelectPosition = index
            }
        }
        if (isLoadMore.not()) {//不是加载更多，添加24dp的底部空白
            cardList.add(Blank24dpCard())
        }
    }

    override fun onGetQuotationSpecialList(requestType: HttpRequestType?, isSuccess: Boolean, postList: MutableList<QuotationSpecialInfo>?, statusError: StatusError?) {
        processDataList(requestType, isSuccess, postList)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.run {
            // The fragment is passed to the header and item binders as their click listener, so
            // their clicks arrive in onCardItemClick.
            register(SpecialDateCard::class.java, SpecialDateBinder(this@QuotationSpecialFragment))
            register(SpecialDateItem::class.java, QuotationSpecialContentViewBinder(this@QuotationSpecialFragment))
            register(Blank24dpCard::class.java, Blank24dpCardViewBinder())
        }
    }

    override fun onCardItemClick(position: Int, cardAction: Int, vararg arg: Any?) {
        when (cardAction) {
            CardItemClickWhich.ACTION_QUOTATION_SPECIAL_COMMENT -> {//评论
                // If the first extra argument is missing or not a QuotationSpecialInfo, the click
                // is ignored without a statistic.
                val data: QuotationSpecialInfo = arg.getOrNull(0) as? QuotationSpecialInfo ?: return
                StatisticManager.latestNewsCommentButtonClick(resourceId = data.newsId)
                if (XbUserManager.isLogin()) {
                    startActivityInKt {
                        newsFlashPostPublishIntent(it, data.newsId,data.dayTime,data.content)
                    }
                } else {
                    startActivityInKt {
                        loginIntent(it)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 动态设置滚动速率
     */
    class PositionSmoothScroller(private val distance: Int, private val fragment: QuotationSpecialFragment, context: Context?) :
        LinearSmoothScroller(context) {

         /**
          * For jumps of more than 10 items the speed is 5 ms per inch divided by the screen dpi.
          * For example, at 480 dpi this gives about 0.0104 ms per pixel. Shorter jumps use the
          * LinearSmoothScroller default speed.
          */
         override  fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return if (distance > 10) {
                fragment.FAST_MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            } else super.calculateSpeedPerPixel(displayMetrics)
        }

        override fun getVerticalSnapPreference(): Int {
            // The target item is aligned with the top of the list instead of the nearest edge.
            return SNAP_TO_START
        }
    }

    private fun smoothScrollToPosition(targetPosition: Int = 0) {
        XbLog.d(TAG, "smoothScrollToPosition targetPosition=$targetPosition")
        // The distance is counted in items from the first visible one. For example, a target of 15
        // with item 0 visible gives 15, which selects the fast speed. The !! throws if the layout
        // manager has not been set.
        val totalScrolling: Int = targetPosition - mLinearLayoutManager!!.findFirstVisibleItemPosition()
        val abs = Math.abs(totalScrolling)
        val smoothScroller: PositionSmoothScroller = PositionSmoothScroller(abs, this@QuotationSpecialFragment, requireContext())
        smoothScroller.targetPosition = targetPosition
        //延时执行滚动
        weakHandler?.postDelayed({
            recyclerView!!.layoutManager?.startSmoothScroll(smoothScroller)
        }, 200L)
    }


    /**
     * 根据新闻id滚动到指定位置
     */
    fun smoothScrollNewsFlashId(newsFlashId: Long = 0) {
        XbLog.d(TAG, "smoothScrollNewsFlashId newsFlashId=$newsFlashId")
        if (newsFlashId > 0 &&cardList.isNotEmpty()){
            var toPosition: Int = -1
            // The scan covers every card and keeps the last match. Unlike the initial scroll, this
            // index is already a card position, so no header offset is added.
            cardList.forEachIndexed { index, multiCard ->
                if (multiCard is SpecialDateItem) {
                    val news: QuotationSpecialInfo? = multiCard.specialInfo
                    if (newsFlashId == (news?.newsId?:0)) {
                        toPosition = index
                    }
                }
            }
            if (toPosition >= 0) {
                smoothScrollToPosition(toPosition)
            }
        }
    }

    /**
     * mTime is sent as given, so it is 0 when the argument was missing.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as QuotationSpecialPresenter?)?.loadSpecialList(mTime,requestType)
    }
}
