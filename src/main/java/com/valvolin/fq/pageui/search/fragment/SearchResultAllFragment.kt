/*
 * Shows the mixed "all" search results and handles row clicks for users, tradable products,
 * holding funds, live items and hotspots, passing other actions to the parent class. initPresenter
 * builds three helper presenters and onDestroy detaches them: FollowPresenter adds or cancels
 * product watches, AttentionPresenter sends user follow requests, and QuoteFollowStatusPresenter
 * re-reads a product's watch state. Each request carries the row position. The callbacks use that
 * position to patch the model in cardList and, if the row is on screen, its view holder. Opening a
 * product remembers its row, so that onResume can later ask the server for its watch state and the
 * button matches changes made on the detail page.
 */
package com.valvolin.fq.pageui.search.fragment

import android.os.Bundle

import cn.udesk.R

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.SearchResultDealItemInfo
import com.valvolin.common.model.SearchResultSubUserInfo
import com.valvolin.common.model.StockInFundModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.search.card.SearchDealCardViewBinder
import com.valvolin.fq.pageui.search.card.SearchStockInFundCardViewBinder
import com.valvolin.fq.pageui.search.card.SearchUserCardViewBinder

import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.watch.group.FollowPresenter
import app.watch.group.QuoteFollowStatusPresenter
import deal.watch.callback.FollowResultCallback
import deal.watch.callback.QuoteWatchFollowCallback
import search.result.card.SearchDealResult
import search.result.card.SearchEventHolder
import search.result.card.SearchStockFundHolder
import search.result.card.SearchUserHolder
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import app.search.presenter.SearchAllPresenter
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.hotspotArticleIntent
import app.common.navigation.loginIntent
import app.common.navigation.userProfileIntent

import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

/**
 * Implements the three callback interfaces itself, so each presenter created in initPresenter
 * reports its results back to this fragment.
 */
class SearchResultAllFragment : AbsSearchResultAllFragment(), FollowResultCallback , AttentionView,
    QuoteWatchFollowCallback {

    /**
     * 当前点击的交易条目在list中的index
     */
    private var currentClickProductPosition = -1

    /**
     * 当前点击的交易条目数据，一般用于在交易详情中处理了关注相关的逻辑后，当界面返回时主动检测相关的产品是否已进行关注/取消的操作，使列表内button同步，避免数据出现延迟或者错误
     */
    private var currentClickProductInfo: SearchResultDealItemInfo? = null

    /**
     * 当前点击的持仓基金条目数据，用途同上
     */
    private var currentClickStockInFundInfo: StockInFundModel? = null

    /**
     * 处理交易业务和关注相关的功能
     */
    private var dealFollowPresenter: FollowPresenter? = null

    /**
     * 关注状态请求处理类
     */
    private var attentionPresenter: AttentionPresenter? = null

    /**
     * 是否正在进行关注
     */
    private val postAttentionBool: AtomicBoolean = AtomicBoolean(false)

    /**
     * newInstance builds the fragment with its search dispatcher bound; the bundle becomes its
     * arguments as given, including null.
     */
    companion object {
        fun newInstance(bundle: Bundle?, dispatcher: SearchKeyDispatcher?): SearchResultAllFragment {
            val subscribeUserListFragment = SearchResultAllFragment()
            subscribeUserListFragment.arguments = bundle
            // The dispatcher is bound on the new instance before it is returned, so it is in place
            // before the fragment is attached.
            subscribeUserListFragment.bindSearchDispatchEventDelegate(dispatcher)
            return subscribeUserListFragment
        }
    }

    /**
     * 获取交易分类关注状态，当交易详情关注按钮点击后，能检测交易按钮的状态，和服务器最终状态保持一致
     */
    private var quoteWatchFollowQueryPresenter: QuoteFollowStatusPresenter? = null

    /**
     * 检测交易关注状态
     */
    private fun checkRefreshDealProductFollowStatus(
        checkPosition: Int = -1,
        checkProductInfo: SearchResultDealItemInfo? = null,
        checkStockInFundInfo: StockInFundModel? = null
    ) {
        // Needs a remembered row. A position of -1, or both infos null (as after onResume clears
        // them), sends nothing. For each field the elvis chain takes the product info before the
        // fund info. The position is echoed back so that onQueryQuoteWatchFollowResult can find
        // the row.
        if ((checkProductInfo != null || checkStockInFundInfo != null) && checkPosition >= 0) {
            quoteWatchFollowQueryPresenter?.queryQuoteWatchFollowStatus(
                HttpRequestType.LIST_OTHER_REFRESH,
                checkProductInfo?.productCode ?: checkStockInFundInfo?.productCode,
                checkProductInfo?.productType ?: checkStockInFundInfo?.productType,
                checkProductInfo?.productSubType ?: checkStockInFundInfo?.productSubType,
                checkPosition,
            )
        }
    }

    /**
     * 该方法处理关注相关的逻辑，同时会弹出退订对应的弹窗
     */
    private fun onAttentionButtonClick(position: Int = -1, searchResultSubUserInfo: SearchResultSubUserInfo) {

        // 统计按钮点击事件
        StatisticManager.followButtonClick(
            searchResultSubUserInfo.userInfo?.userIdString, searchResultSubUserInfo.followStatus, getPageViewNameString()
        )

        // A guest goes to login and a user without a bound mobile goes to the bind dialog; neither
        // path sends a request, so the row keeps its old state.
        if (!XbUserManager.isLogin()) {
            startActivity(context?.let { loginIntent(it, true) })
        } else if (!XbUserManager.isBoundMobile()) {
            startActivity(context?.let { bindPhoneLoginDialogIntent(it) })
        } else {
            // A followStatus of 0 posts at once without the cancel flag. Any other value first
            // asks for confirmation, and only the dialog's positive button posts with isCancel
            // set. A missing user id is sent as 0.
            if (searchResultSubUserInfo.followStatus == 0) {
                postAttentionPerson(searchResultSubUserInfo.userInfo?.userId ?: 0, position)
            } else {
                checkActivityValid {
                    XbCustomAlertDialog.Builder(it).setDialogContent(R.string.attention_sure_cancel_subscribe)
                        .setPositiveButton { di, which ->
                            postAttentionPerson(searchResultSubUserInfo.userInfo?.userId ?: 0, position, true)
                        }.create()
                }
            }
        }
    }


    /**
     * 处理 用户的关注/取消
     */
    private fun postAttentionPerson(userId: Long = 0, position: Int = -1, isCancel: Boolean = false) {
        // compareAndSet lets only one user request be in flight; taps made while the flag is true
        // are dropped until onPostAttentionPerson clears it.
        if (postAttentionBool.compareAndSet(false, true)) {
            if (isCancel) {
                attentionPresenter?.follow(userId = userId, position = position)
            } else {
                attentionPresenter?.unfollow(userId = userId, position = position)
            }
        }
    }

    /**
     * 该方法处理开启关注or取消关注相关的逻辑
     */
    private fun startPostFollow(
        productCode: String? = null,
        productSubType: Int = 0,
        position: Int = -1,
        isCancelFollow: Boolean = false
    ) {
        // Guests are sent to login. For users the loading view is shown before the request and
        // hidden in onDealFollowResult or onDealFollowCancelResult, whatever the outcome.
        if (!XbUserManager.isLogin()) {
            startActivityInKt { loginIntent(it) }
        } else {
            // Callers pass the row's current followed state as isCancelFollow, so a followed row
            // is cancelled and an unfollowed one is watched.
            if (isCancelFollow) {
                showLoadingView()
                dealFollowPresenter?.dealFollowCancel(productCode, productSubType, position)
            } else {
                showLoadingView()
                dealFollowPresenter?.dealFollow(productCode, productSubType, position)
            }
        }
    }

    /**
     * 修改关注按钮状态等
     *
     */
    private fun updateAttentionBtnStatus(position: Int = -1, followStatus: Int) {
        // Negative positions, such as the default -1, are ignored.
        if (position < 0) return
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        // The card model and the count always change; the row only if it is bound on screen.
        val searchResultSubUserInfo = cardList[position] as? SearchUserHolder
        searchResultSubUserInfo?.userInfo?.result?.followStatus = followStatus
        val existingFollowCount = (cardList[position] as? SearchUserHolder)?.userInfo?.result?.followerCount ?: 0
        // Worked numbers: a followerCount of 5 with followStatus 1 gives 6; with followStatus 0 it
        // gives 4. A count of 0 would give -1, which is clamped to 0. Any status other than 1
        // counts as a decrease.
        val followCount = if (followStatus == 1) existingFollowCount + 1 else (existingFollowCount - 1).let {
            if (it < 0) 0 else it
        }
        (cardList[position] as? SearchUserHolder)?.userInfo?.result?.followerCount = followCount
        // Only a bound holder of the user card type is redrawn; rows off screen pick up the
        // updated model when they are next bound.
        if (holder is SearchUserCardViewBinder.ViewHolder) {
            holder.bindFollowState(followStatus, followCount)
        }
    }

    /**
     * Each action expects its payload in arg[0], and if the cast fails the click is ignored. Deal
     * clicks also read an optional label string from arg[1].
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_ATTENTION_CARD_CLICK -> {
                val data = arg.getOrNull(0) as? SearchResultSubUserInfo
                if (data != null) {
                    StatisticManager.appSearchUserResultsClick(data.userInfo?.uuid)
                    statisticSearchResultClick(data.userInfo?.userIdString, "用户")
                    startActivityInKt { userProfileIntent(it, data.userInfo, pageFrom = xbPageType.toString()) }
                }
            }
            CardItemClickWhich.ACTION_ATTENTION_BTN_CARD_CLICK -> {
                val data = arg.getOrNull(0) as? SearchResultSubUserInfo
                if (data != null) {
                    onAttentionButtonClick(position, data)
                }
            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_CLICK -> {
                val data = arg.getOrNull(0) as? SearchResultDealItemInfo
                if (data != null) {
                    StatisticManager.appSearchDealResultsClick(data)
                    statisticSearchResultClick(data.productCode, arg.getOrNull(1) as? String)
                    // Only followable products are remembered, and the fund slot is cleared so
                    // that onResume queries exactly one item at this position.
                    if (data.isEnableFollow()) {
                        currentClickProductPosition = position
                        currentClickProductInfo = data
                        currentClickStockInFundInfo = null
                    }
                    checkActivityValid { ActionManager(it).processActionLinkOrSchemeUrl(data.link) }
                }
            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_FOLLOW_CLICK -> {
                val data = arg.getOrNull(0) as? SearchResultDealItemInfo
                if (data != null) {
                    StatisticManager.addToOptionalButtonClick(
                        getPageViewNameString(), if (data.isFollowed()) "已关注" else "加自选", data
                    )
                    checkActivityValid {
                        // data.isFollowed() becomes isCancelFollow, so the button toggles the
                        // current state.
                        startPostFollow(data.productCode, data.productSubType, position, data.isFollowed())
                    }
                }
            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_ITEM_CLICK -> {
                val data = arg.getOrNull(0) as? LiveListItemDataModel
                if (data != null) {
                    statisticSearchResultClick(data.liveSn, "直播")
                }
            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_HOTSPOT_CLICK -> {
                // A hotspot click without event data returns at once, before any statistics are
                // sent.
                val data = (arg.getOrNull(0) as? SearchEventHolder)?.eventInfo?.result ?: return
                StatisticManager.hotEventsClick(data, "热点本身", getPageViewNameString())
                statisticSearchResultClick(data.eventId.toString(), "热点")
                startActivityInKt { hotspotArticleIntent(it, data.eventId) }
            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_CLICK -> {
                val data = arg.getOrNull(0) as? StockInFundModel ?: return
                statisticSearchResultClick(data.productCode, "持仓基金")
                // Same bookkeeping as a product click, but here the product slot is cleared and
                // the fund is remembered instead.
                if (data.isEnableFollow) {
                    currentClickProductPosition = position
                    currentClickProductInfo = null
                    currentClickStockInFundInfo = data
                }
                checkActivityValid { ActionManager(it).processActionLinkOrSchemeUrl(data.link) }
            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_STOCK_IN_FUND_FOLLOW_CLICK -> {
                val data = arg.getOrNull(0) as? StockInFundModel ?: return
                StatisticManager.addToOptionalButtonClick(
                    getPageViewNameString(), if (data.isFollowed) "已关注" else "加自选", searchStockInFundInfo = data
                )
                checkActivityValid { startPostFollow(data.productCode, data.productSubType, position, data.isFollowed) }
            }
            else -> {
                // The spread operator passes the original varargs through unchanged.
                super.onCardItemClick(position, which, *arg)
            }
        }
    }

    /**
     * 切换交易关注操作结果
     */
    override fun onDealFollowCancelResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        // The loading view from startPostFollow is hidden first, so it also closes on failure.
        // Only a success with a non-blank product code changes the row.
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_cancel_toast)
            // getOrNull stops a stale or out-of-range position from throwing. The model is changed
            // as well as the holder, so the state survives a rebind.
            val resultInfo = cardList.getOrNull(position)
            if (resultInfo is SearchDealResult) {
                resultInfo.dealResult?.result?.followStatus = 0
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is SearchDealCardViewBinder.ViewHolder) {
                    holder.setFollowState(0)
                }
            } else if (resultInfo is SearchStockFundHolder) {
                resultInfo.stockFund?.followStatus = 0
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is SearchStockInFundCardViewBinder.ViewHolder) {
                    holder.updateFollowButton(0)
                }
            }
        }
    }

    /**
     * 切换交易关注操作结果
     */
    override fun onDealFollowResult(isSuccess: Boolean, productCode: String?, position: Int, statusError: StatusError?) {
        // Mirror of the cancel result: it writes followStatus 1 and shows the add toast, again
        // hiding the loading view whatever the outcome.
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_add_toast)
            val resultInfo = cardList.getOrNull(position)
            if (resultInfo is SearchDealResult) {
                resultInfo.dealResult?.result?.followStatus = 1
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is SearchDealCardViewBinder.ViewHolder) {
                    holder.setFollowState(1)
                }
            } else if (resultInfo is SearchStockFundHolder) {
                resultInfo.stockFund?.followStatus = 1
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is SearchStockInFundCardViewBinder.ViewHolder) {
                    holder.updateFollowButton(1)
                }
            }
        }
    }


    override fun onPostAttentionPerson(
        requestType: HttpRequestType?, isSucc: Boolean, type: Int, targetUserId: Long, position: Int, statusError: StatusError?
    ) {
        // The in-flight flag is cleared before anything else, on failure too, so the next tap can
        // post again.
        postAttentionBool.set(false)
        if (isSucc) {
            //成功
            val userFollowed = if (type == 1) 1 else 0
            if (userFollowed == 1) {
                val result = resources.getString(R.string.attention_attention_text)
                XbToast.success(result)
            } else {
                val result = resources.getString(R.string.attention_cancel_text)
                XbToast.success(result)
            }
            //发送更新订阅通知
            val xbAttentionStatus = FollowState(targetUserId, userFollowed)
            // The result is not applied to the row here. It reaches the list through the
            // FollowState event, which a subscriber such as onEventXbPostAttentionInfo handles on
            // the main thread.
            EventBus.getDefault().post(xbAttentionStatus)
        }
    }

    /**
     * 当前只关注接收粘性事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventXbPostAttentionInfo(xbPostAttentionInfo: FollowState) {
        XbLog.d("SearchResultUserFragment", "onEventXbPostAttentionInfo")
        // User ids of 0 or less are ignored. The row is found by user id rather than by the
        // request position, so the first matching user card is updated even if the list has
        // changed since the request.
        if (xbPostAttentionInfo.userId > 0) {
            // 更新对应holder状态
            val index = cardList.indexOfFirst {
                it is SearchUserHolder && it.userInfo?.result?.userInfo?.userId == xbPostAttentionInfo.userId
            }
            if (index >= 0) {
                updateAttentionBtnStatus(index, xbPostAttentionInfo.followStatus)
            }
        }
    }

    /**
     * Left empty, so status replies from AttentionPresenter change nothing in this list.
     */
    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?, isSucc: Boolean, attentionStatusModel: AttentionStatusModel?, statusError: StatusError?
    ) {

    }

    /**
     * 交易分类关注
     */
    override fun onQueryQuoteWatchFollowResult(
        requestType: HttpRequestType?, isSuccess: Boolean, watchFollow: WatchListFollowData?, position: Int, statusError: StatusError?
    ) {
        // Worked case: a row shows followed while the server reports not following, or sends no
        // data. The values differ, so followStatus becomes 0 and the holder is redrawn. If the
        // values already agree, nothing is touched. Failures and negative positions are ignored.
        if (isSuccess && position >= 0) {
            val resultInfo = cardList.getOrNull(position)
            if (resultInfo is SearchDealResult) {
                val searchResultDealItemInfo = resultInfo.dealResult?.result
                if (searchResultDealItemInfo != null && (searchResultDealItemInfo.isFollowed() != watchFollow?.isFollowing)) {
                    searchResultDealItemInfo.followStatus = if (watchFollow == null || !watchFollow.isFollowing) {
                        0
                    } else {
                        1
                    }
                    val holder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (holder is SearchDealCardViewBinder.ViewHolder) {
                        holder.setFollowState(searchResultDealItemInfo.followStatus)
                    }
                }
            } else if (resultInfo is SearchStockFundHolder) {
                // Holding-fund rows follow the same rule, using isFollowed and updateFollowButton.
                val stockInFundModel = resultInfo.stockFund
                if (stockInFundModel != null && (stockInFundModel.isFollowed != watchFollow?.isFollowing)) {
                    stockInFundModel.followStatus = if (watchFollow == null || !watchFollow.isFollowing) {
                        0
                    } else {
                        1
                    }
                    val holder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (holder is SearchStockInFundCardViewBinder.ViewHolder) {
                        holder.updateFollowButton(stockInFundModel.followStatus)
                    }
                }
            }
        }
    }

    /**
     * 重要：
     * 从详情页返回（非快速恢复）时，按后端最新数据刷新最近点击条目的关注状态
     */
    override fun onResume() {
        super.onResume()
        // isFragmentPausedResume and isFragmentPausedResumeQuick come from the parent class. This
        // check has to run before the reset below, because it reads the remembered click.
        if (isFragmentPausedResume && !isFragmentPausedResumeQuick) {
            checkRefreshDealProductFollowStatus(
                currentClickProductPosition, currentClickProductInfo, currentClickStockInFundInfo
            )
        }
        // The remembered click is cleared on every resume, whether or not a query ran, so a later
        // resume cannot re-query a row whose position may have shifted.
        currentClickProductPosition = -1
        currentClickProductInfo = null
        currentClickStockInFundInfo = null
    }


    override fun onDestroy() {
        super.onDestroy()
        // After detaching, each presenter reference is set to null, so any later call through the
        // ?. operators in this class does nothing.
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null

        attentionPresenter?.detachView()
        attentionPresenter = null

        quoteWatchFollowQueryPresenter?.detachView()
        quoteWatchFollowQueryPresenter = null
    }

    /**
     * The three helper presenters are built before the parent's presenter is returned. Until this
     * runs their fields are null, and calls made through them are skipped.
     */
    override fun initPresenter(): SearchAllPresenter? {
        dealFollowPresenter = FollowPresenter(this)
        attentionPresenter = AttentionPresenter(this)
        quoteWatchFollowQueryPresenter = QuoteFollowStatusPresenter(this)
        return super.initPresenter()
    }
}
