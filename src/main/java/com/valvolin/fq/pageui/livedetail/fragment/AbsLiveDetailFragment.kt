/*
 * Builds a scrolling live-detail page as a list of typed cards and lets subclasses react to live
 * subscription results. The base list fragment calls fetchDataWithCusPresenter, and
 * LiveDetailPagePresenter loads the page using the live and product ids read in initParam. The
 * result arrives in onGetLiveDetailPageDataHolderResult, which stores the holder before handing it
 * to processDataList. assembleCardListWithData then turns that stored holder into cards and
 * records the indexes of the tab-target cards; registMultiType maps each card class to its binder.
 * A second presenter, for subscriptions, is created with the main one and detached in onDestroy.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.view.View

import cn.udesk.R

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ShareLivePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R.id
import com.valvolin.fq.model.LiveDetailPageDataHolder
import com.valvolin.fq.pageui.livedetail.card.LiveDetailDescViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveDetailLinkViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveDetailLiveViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveDetailRecommendViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveDetailTabViewBinder
import com.valvolin.fq.pageui.livedetail.card.ProductTagViewBinder
import com.valvolin.fq.share.ShareBottomSheet

import live.detail.card.LiveDetailCountDownCard
import live.detail.card.CountDownBinder
import live.detail.card.LiveFollowCard
import live.detail.card.LiveTagCard
import live.detail.card.TagBinder
import live.detail.card.LiveGoodsCard
import live.detail.card.LiveShoppingCartCard
import live.detail.card.LiveRecommendPairCard
import live.detail.card.LiveTabConfig
import live.detail.card.LiveDetailPageCard
import live.detail.card.LiveDetailCardBinder
import live.detail.card.LiveProductInfoHolder
import live.detail.callback.LiveDetailPageDataListener
import live.detail.presenter.LiveDetailPagePresenter
import app.course.view.LiveSubscribeView
import app.course.presenter2.LiveSubscribePresenter
import app.share.ShareHelper
import app.common.navigation.loginIntent
import app.util.BusinessUtils

abstract class AbsLiveDetailFragment : BaseSmartListFragment<Any, LiveDetailPageDataListener, LiveDetailPagePresenter>(), LiveDetailPageDataListener, LiveSubscribeView, ICardItemClickListener {

    val TAG = "LiveDetailFragment"

    /**
     * Read from the EXTRA_LIVE_SN argument in initParam and passed both to the page load and to
     * sharing.
     */
    var liveSn: String? = null

    var courseProductId: String? = null

    /**
     * Passed into LiveFollowCard on every rebuild of the card list.
     */
    var followStatus: Int = 0

    /**
     * Card indexes found during assembly, or -1 when that section is absent; all four are reset at
     * the start of each assembly.
     */
    var layoutTabPosition: Int = -1

    var tabDescPosition: Int = -1

    var tabShoppingCartPosition: Int = -1

    var tabRecommendPosition: Int = -1

    /**
     * Set only after a successful load and cleared in onDestroy; card assembly and sharing both
     * read it instead of the list argument.
     */
    var liveDetailPageDataHolder: LiveDetailPageDataHolder? = null

    var liveSubscribePresenter: LiveSubscribePresenter? = null

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadLiveDetailPage(requestType, liveSn, courseProductId)
    }

    /**
     * Cards come from the stored liveDetailPageDataHolder, not from list, so nothing is added
     * except the trailing blank card when no holder is stored.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        layoutTabPosition = -1
        tabDescPosition = -1
        tabShoppingCartPosition = -1
        tabRecommendPosition = -1
        liveDetailPageDataHolder?.let { holder ->
            holder.liveDetailInfo?.let { info ->
                cardList.add(LiveDetailPageCard(info))
                // The countdown card is added only when getCountDownTime() exceeds 1000 * 2.
                if (info.getCountDownTime() > 1000 * 2) {
                    cardList.add(LiveDetailCountDownCard(info))
                }

                // The tab bar appears only if at least one of the shopping-cart or recommend
                // sections exists.
                if (holder.isContainerShoppingCart() || holder.isContainerRecommend()) {
                    cardList.add(
                        LiveTabConfig(
                            isShowShoppingCartTab = holder.isContainerShoppingCart(),
                            isShowRecommendTab = holder.isContainerRecommend()
                        )
                    )
                    // Taken after the tab config is added, so this is the index of the next card
                    // (the follow card), not of the tab bar itself.
                    layoutTabPosition = cardList.size
                }
                // The second argument is true when the live does not belong to the current user;
                // tabDescPosition then points at this card.
                cardList.add(LiveFollowCard(info, !info.isUserMySelf(), followStatus))
                tabDescPosition = cardList.size - 1
            }

            if (holder.isContainerShoppingCart()) {
                cardList.add(LiveTagCard(getString(R.string.live_detail_tab_shopping_cart)))
                tabShoppingCartPosition = cardList.size - 1
                // goodsType picks the card: 1 needs a non-null product info, 2 always adds a
                // LiveGoodsCard, 3 needs a non-blank goodsSn, and any other type adds no card.
                holder.liveShoppingCartList?.forEach { goods ->
                    when (goods.goodsType) {
                        1 -> {
                            goods.liveDetailProductInfo?.let { productInfo ->
                                val liveProductInfoHolder = LiveProductInfoHolder(productInfo, goods)
                                cardList.add(liveProductInfoHolder)
                            }
                        }
                        2 -> {
                            cardList.add(LiveGoodsCard(goods))
                        }
                        3 -> {
                            if (!goods.goodsSn.isNullOrBlank()){
                                cardList.add(LiveShoppingCartCard(goods))
                            }
                        }
                    }
                }
            }
            if (holder.isContainerRecommend()) {
                cardList.add(LiveTagCard(getString(R.string.live_detail_tab_recommend)))
                tabRecommendPosition = cardList.size - 1

                // Recommended items are shown two per row
                val pairCount = ((holder.liveRecommendInfo?.recommendTotalList?.size ?: 0) + 1) / 2
                // With 5 items, rows pair indexes (0,1), (2,3) and (4,null); a row whose left
                // index is past the end of the list is skipped by the null check below.
                for (i in 0..pairCount) {
                    val leftData = holder.liveRecommendInfo?.recommendTotalList?.getOrNull(i * 2)
                    val rightData = holder.liveRecommendInfo?.recommendTotalList?.getOrNull(i * 2 + 1)
                    if (leftData != null){
                        // i * 2 is passed along as the left item's index in the recommendation
                        // list.
                        cardList.add(LiveRecommendPairCard(leftData, rightData, i * 2))
                    }
                }
            }
        }
        // A blank card is always added last, even when no data is stored.
        cardList.add(Blank20dpCard())
    }

    override fun onGetLiveDetailPageDataHolderResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveDetailPageDataHolder: LiveDetailPageDataHolder?,
        statusError: StatusError?
    ) {
        // A success flag with a null holder is treated as a failure: the error is shown and
        // processDataList gets no data.
        if (isSuccess && liveDetailPageDataHolder != null) {
            this.liveDetailPageDataHolder = liveDetailPageDataHolder
            // The holder is stored before processDataList so that the card assembly triggered from
            // there can read it.
            processDataList(requestType, true, listOf(liveDetailPageDataHolder))
        } else {
            BusinessUtils.showError(statusError)
            processDataList(requestType, false, null)
        }
    }

    /**
     * Creates the subscribe presenter as a side effect, and onDestroy releases it.
     */
    override fun initPresenter(): LiveDetailPagePresenter? {
        liveSubscribePresenter = LiveSubscribePresenter(this@AbsLiveDetailFragment)
        return LiveDetailPagePresenter(this)
    }

    override fun initParam() {
        super.initParam()
        liveSn = arguments?.getString("EXTRA_LIVE_SN")
        courseProductId = arguments?.getString("EXTRA_PRODUCT_ID")
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh is on and load-more is off, because the whole page comes from one
        // request.
        enablePullRefreshAndLoadMore(true, false)
        setViewCreatedDataLoading(true)
        // Tapping the second right-hand title bar icon opens the share sheet.
        requireView().findViewById<TitleBar>(R.id.title_bar)
            ?.setRightImageRes2(R.drawable.icon_titlebar_share) {
                shareLivePageDetail()
            }

        requireView().findViewById<TitleBar>(R.id.title_bar)
            ?.setRightImageRes2Margin(35f, 8f)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(LiveDetailPageCard::class.java, LiveDetailCardBinder())
        multiTypeAdapter.register(LiveDetailCountDownCard::class.java, CountDownBinder(this))
        multiTypeAdapter.register(LiveTabConfig::class.java, LiveDetailTabViewBinder(this))
        multiTypeAdapter.register(LiveFollowCard::class.java, LiveDetailDescViewBinder(this))
        multiTypeAdapter.register(LiveTagCard::class.java, TagBinder())
        multiTypeAdapter.register(LiveGoodsCard::class.java, LiveDetailLinkViewBinder(this))
        multiTypeAdapter.register(
            LiveProductInfoHolder::class.java,
            ProductTagViewBinder(this)
        )
        multiTypeAdapter.register(
            LiveShoppingCartCard::class.java,
            LiveDetailLiveViewBinder(this)
        )
        multiTypeAdapter.register(
            LiveRecommendPairCard::class.java,
            LiveDetailRecommendViewBinder(this)
        )

        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    /**
     * The title and live state come from the stored holder, so sharing before a load finishes
     * sends a null title and isLiveIng false.
     */
    fun shareLivePageDetail() {
        var url = ShareHelper.getLiveIntroUrl(liveSn, courseProductId)

        val shareBottomSheet = ShareBottomSheet()
        shareBottomSheet.display(childFragmentManager,
            title = liveDetailPageDataHolder?.liveDetailInfo?.liveTitle,
            h5Url = url,
            shareType = 19,
            shareExtOther = courseProductId,
            shareExt = liveSn,
            posterInfo = SharePosterInfo(liveVipPosterShareModel = ShareLivePosterModel(
                liveSn,
                isLiveIng = liveDetailPageDataHolder?.liveDetailInfo?.isLiveIng() ?: false
            ), shareUrl = url))
    }

    /**
     * Each concrete page decides how to update its cards after a subscribe request finishes for a
     * given position.
     */
    abstract override fun onPostLiveSubscribeResult(
        isSuccess: Boolean,
        liveSn: String?,
        position: Int,
        statusError: StatusError?
    )

    /**
     * Starts the login screen for a result under XbUserManager.REQUEST_LOGIN_CODE.
     */
    fun startJumpLogin() {
        startActivityForResultInKt(XbUserManager.REQUEST_LOGIN_CODE) { context ->
            loginIntent(context)
        }
    }

    /**
     * Drops the page data and detaches the subscribe presenter so it no longer refers to this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        liveDetailPageDataHolder = null

        liveSubscribePresenter?.detachView()
        liveSubscribePresenter = null
    }

    override fun getLayoutId(): Int = 2131558625
}
