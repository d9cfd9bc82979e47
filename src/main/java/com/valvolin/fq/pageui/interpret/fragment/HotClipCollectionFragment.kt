/*
 * Shows hot clip collections in a pull-to-refresh list, with loading more turned off. The
 * presenter fetches the collections and reports back through onGetHotClipCollectionResult, whose
 * items go to the base class's processDataList. assembleCardListWithData wraps each model as a
 * card and adds a spacer. Cards use this fragment as their click listener, so taps come back to
 * onCardItemClick, which opens the matching screen or URL.
 */
package com.valvolin.fq.pageui.interpret.fragment

import android.view.View

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ProductLiveClipListModel
import com.valvolin.common.model.ProductLiveClipModel
import com.valvolin.common.model.StockDetailLiveClipModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.R
import com.valvolin.fq.pageui.interpret.card.HotClipCollectionCardViewBinder

import app.common.navigation.hotClipWholeIntent
import app.common.navigation.openActionUrl

import i.v.c.d.clip.model.ProductLiveClipHolder
import i.v.c.d.clip.presenter.HotClipCollectionPresenter
import i.v.c.d.clip.presenter.HotClipCollectionPresenter.HotClipCollectionView

class HotClipCollectionFragment : BaseSmartListFragment<Any, HotClipCollectionView, HotClipCollectionPresenter>(),
    HotClipCollectionView, ICardItemClickListener {
    override fun initView(view: View) {
        super.initView(view)
        // Starts loading as soon as the view is created, instead of waiting for a refresh gesture.
        setViewCreatedDataLoading(true)
        enablePullRefreshAndLoadMore(true, false)
        // The list reloads on resume, for example after returning from a screen that a click
        // opened.
        setAutoRefreshOnResume(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hot_clip_collection
    }

    override fun initPresenter(): HotClipCollectionPresenter? {
        return HotClipCollectionPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.apply {
            register(
                ProductLiveClipHolder::class.java,
                HotClipCollectionCardViewBinder(this@HotClipCollectionFragment)
            )
            // Registered so that the Blank32dpCard added in assembleCardListWithData has a binder.
            register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
        }
    }

    /**
     * If the presenter is null, the safe call skips the fetch and nothing is requested.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as HotClipCollectionPresenter?)?.fetchHotClipCollection(requestType)
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        (list as List<ProductLiveClipModel>).forEach {
            cardList.add(ProductLiveClipHolder(it))
        }

        // Cards are appended to cardList rather than replacing it; for example, 3 models add 4
        // cards, the last being the 32dp spacer.
        cardList.add(Blank32dpCard())
    }

    /**
     * Each branch reads only the first vararg and returns quietly when it is missing or of another
     * type.
     */
    override fun onCardItemClick(position: Int, type: Int, vararg args: Any?) {
        when (type) {
            // Type 364 opens the whole-clip screen for the product's id and name, either of which
            // may be null.
            364 -> {
                val productLiveClipModel = args.firstOrNull() as? ProductLiveClipModel ?: return
                // Navigation runs inside checkActivityValid, which supplies the activity used as
                // the context.
                checkActivityValid {
                    startActivity(hotClipWholeIntent(it, productLiveClipModel.miniProduct?.productId, productLiveClipModel.miniProduct?.productName))
                }
            }
            CardItemClickWhich.ACTION_DEAL_STOCK_CLICK -> {
                val productLiveClipModel = args.firstOrNull() as? ProductLiveClipModel ?: return
                checkActivityValid {
                    // The product's redirect URL is passed on to openActionUrl as is, even when it
                    // is null.
                    openActionUrl(it, productLiveClipModel.miniProduct?.jumpRedirectUrl)
                }
            }
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                val liveClipModel = args.firstOrNull() as? StockDetailLiveClipModel ?: return
                // The click statistic is recorded before the replay page opens, from the stream's
                // live info and the clip's details.
                checkActivityValid { activity ->
                    // 统计热门片段点击
                    StatisticManager.livePlayBackClipClick(
                        getPageViewNameString(),
                        liveClipModel.liveStreamStarInfo?.liveSn,
                        liveClipModel.liveStreamStarInfo?.liveTitle,
                        liveClipModel.clipInfoDetail?.videoClipTitle,
                        liveClipModel.clipInfoDetail?.clipId,
                    )

                    openActionUrl(activity, liveClipModel.clipInfoDetail?.replayDetailPageUrl)
                }
            }
        }
    }

    override fun onGetHotClipCollectionResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveClipListModel: ProductLiveClipListModel?,
        statusError: StatusError?
    ) {
        // Only the items list is forwarded; a null result model is passed on as a null list
        // together with the success flag and the error.
        processDataList(requestType, isSuccess, liveClipListModel?.items, statusError)
    }
}
