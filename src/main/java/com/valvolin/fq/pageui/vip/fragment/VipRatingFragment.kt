/*
 * Builds the VIP page's list of index ratings. RatingPresenter fetches one page of the latest
 * ratings, and onGetIndexRatingResult stores the reported total before handing the list to
 * processDataList. assembleCardListWithData turns each IndexRatingModel into a VIP or non-VIP
 * holder followed by a 16dp spacer. It then appends a "view all" button when total is positive.
 * onCardItemClick sends clicks to the article detail page, the full rating list or the item's
 * action link, and records a statistic for each.
 */
package com.valvolin.fq.pageui.vip.fragment

import android.os.Bundle
import android.view.View
import app.common.navigation.articleDetailIntent
import app.common.navigation.indexRatingIntent
import app.rating.item.RatingDataHolder
import app.rating.item.RatingHolder
import app.rating.presenter.RatingCallback
import app.rating.presenter.RatingPresenter
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.fq.pageui.vip.card.c1.ButtonInfo
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank18dpCard
import com.valvolin.common.base.adapter.binder.Blank18dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.IndexRatingDataListModel
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.rating.card.IndexRatingCardViewBinderV2
import com.valvolin.fq.pageui.rating.card.IndexRatingNoVipCardViewBinder
import com.valvolin.fq.pageui.vip.card.VipIndexRatingAllCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils

class VipRatingFragment :
    ExposureStatisticExtendSmartFragment<Any, RatingCallback, RatingPresenter>(), RatingCallback,
    ISeekToScreenTopAndRefresh, ICardItemClickListener {
    private val TAG = "VipRatingFragment"

    /**
     * Total count from the latest result, reset to 0 when the result is null so that no "view all"
     * button is added.
     */
    private var total = 0


    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // VIP status is read once per call, so every item in one batch gets the same holder type.
        // A change of status only shows on the next assembly.
        val isXbVip = XbUserManager.isXbVip()
        (list as? List<IndexRatingModel>)?.let {
            for (item in it) {
                // VIP users get RatingHolder (IndexRatingCardViewBinderV2); everyone else gets
                // RatingDataHolder (IndexRatingNoVipCardViewBinder).
                if (isXbVip)
                    cardList.add(RatingHolder(item))
                else
                    cardList.add(RatingDataHolder(item))


                // A spacer follows every item, including the last, so 3 ratings add 6 cards.
                cardList.add(Blank16dpCard())
            }
        }

        // Example: a total of 25 formats the button title string with 25, and the button goes
        // after all rating cards.
        if (total > 0) {
            cardList.add(
                ButtonInfo(
                    StringUtils.getString(
                        R.string.xbd_vip_index_rating_all_button_title,
                        total
                    )
                )
            )
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // The offset is pageNo * pageSize, so pageNo 2 with pageSize 10 requests items from offset
        // 20. The "latest" argument is passed through as given.
        presenter?.fetchIndexRating(
            requestType,
            "latest",
            pageNo * pageSize,
            pageSize
        )
    }

    override fun initPresenter(): RatingPresenter? = RatingPresenter(this)

    override fun initView(view: View) {
        super.initView(view)
        // Only the bottom padding changes, to 28dp, so the last card or button is not flush with
        // the screen edge. The other sides keep their current padding.
        recyclerView.setPadding(
            recyclerView.paddingStart,
            recyclerView.paddingTop,
            recyclerView.paddingEnd,
            SizeUtils.dp2px(28f)
        )
        // Pull refresh and load more are both off, so only the first page is shown. Reloading goes
        // through seekToScreenTopAndRefresh.
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // rating card that links to an article
            324 -> {
                // The model is expected as the first vararg. Anything else makes the click do
                // nothing.
                val ratingModel = arg.firstOrNull() as? IndexRatingModel
                ratingModel?.let {
                    // A null or 0 resourceId counts as having no article, so neither the statistic
                    // nor the navigation happens.
                    if ((it.article?.resourceId ?: 0L) != 0L) {
                        StatisticManager.indexRatingContentClick(
                            it.article?.title,
                            it.simpleName,
                            it.symbol,
                            getPageViewNameString(), null, 1
                        )
                        startActivityInKt { context ->
                            articleDetailIntent(
                                context,
                                it.article?.resourceId ?: 0L
                            )
                        }
                    }
                }

            }
            // "view all rated indexes" button
            CardItemClickWhich.ACTION_MORE_CLICK -> {
                // The statistic is recorded before the full rating list opens.
                StatisticManager.viewAllRatedIndexButtonClick()
                startActivityInKt { context ->
                    indexRatingIntent(
                        context
                    )
                }

            }
            // rating item that opens its link
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                val ratingModel = arg.firstOrNull() as? IndexRatingModel
                ratingModel?.let {
                    StatisticManager.indexRatingClick(
                        getPageViewNameString(),
                        it.simpleName,
                        it.symbol
                    )
                    // For a null or blank link the click statistic is still recorded, but nothing
                    // is opened. A non-blank link goes to ActionManager only inside
                    // checkActivityValid.
                    if (it.link.isNullOrBlank().not())
                        checkActivityValid { activity ->
                            ActionManager(activity).processActionLinkOrSchemeUrl(
                                it.link
                            )
                        }
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onGetIndexRatingResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        indexRatingList: IndexRatingDataListModel?,
        statusError: StatusError?
    ) {
        // total is written before processDataList, so card building that follows sees this
        // response's count. A null result gives total 0 and a null list.
        total = indexRatingList?.total ?: 0
        processDataList(requestType, isSuccess, indexRatingList?.list)
    }

    override fun registMultiType() {
        super.registMultiType()
        // Every class that assembleCardListWithData adds (RatingHolder, RatingDataHolder,
        // ButtonInfo and Blank16dpCard) needs a binder here. The divider and other blank sizes are
        // registered too.
        multiTypeAdapter.register(
            RatingHolder::class.java,
            IndexRatingCardViewBinderV2(this)
        )
        multiTypeAdapter.register(
            RatingDataHolder::class.java,
            IndexRatingNoVipCardViewBinder(this)
        )
        multiTypeAdapter.register(
            ButtonInfo::class.java,
            VipIndexRatingAllCardViewBinder(this)
        )
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank18dpCard::class.java, Blank18dpCardViewBinder())
    }

    /**
     * Both parameters are ignored: the list scrolls to the top and always requests LIST_REFRESH.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        seekToScreenTop()
        startRequest(HttpRequestType.LIST_REFRESH)
    }

    companion object {
        /**
         * The bundle becomes the fragment arguments unchanged. A null bundle leaves none.
         */
        fun newInstance(bundle: Bundle?): VipRatingFragment {
            return VipRatingFragment().apply {
                arguments = bundle
            }
        }
    }
}
