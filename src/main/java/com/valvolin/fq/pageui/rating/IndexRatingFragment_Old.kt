/*
 * Shows a scrolling list of rating cards on a screen whose title bar fades in as the header card
 * scrolls away. The presenter fetches the data, and the result callback either hands the list to
 * processDataList or shows the error and closes the screen. assembleCardListWithData turns each
 * IndexRatingModel into a VIP or non-VIP card, using the binders registered in registMultiType.
 * Those binders get this fragment as their click listener, so card taps come back through
 * onCardItemClick. initParam must set topCardHeight before the scroll listener from initListener
 * divides by it.
 */
package com.valvolin.fq.pageui.rating

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleDetailIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.post.callback.NotifyTipHelper
import app.rating.item.RatingDataHolder
import app.rating.item.ShapeConfig
import app.rating.presenter.RatingCallback
import app.rating.presenter.RatingPresenter
import app.util.BusinessUtils
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.IndexRatingDataListModel
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.rating.card.IndexRatingCardViewBinderV2
import com.valvolin.fq.pageui.rating.card.IndexRatingNoVipCardViewBinder
import com.valvolin.fq.pageui.rating.card.IndexRatingTopCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

/**
 * The type arguments tie the base fragment to RatingPresenter and RatingCallback, which is why
 * initPresenter passes this fragment into the presenter.
 */
class IndexRatingFragment_Old :ExposureStatisticExtendSmartFragment<Any, RatingCallback, RatingPresenter>(), RatingCallback,ICardItemClickListener{


    private val TAG = "IndexRatingFragment"
    private var animTitleBar: AnimTitleBar? = null
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; it stays
     * 0 until initParam runs.
     */
    private var topCardHeight = 0
    override fun getLayoutId(): Int {
        return com.valvolin.fq.R.layout.index_rating_layout_old
    }

    override fun initPresenter(): RatingPresenter? {
        return RatingPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(ShapeConfig::class.java, IndexRatingTopCardViewBinder(this))
        multiTypeAdapter.register(app.rating.item.RatingHolder::class.java, IndexRatingCardViewBinderV2(this))
        multiTypeAdapter.register(RatingDataHolder::class.java, IndexRatingNoVipCardViewBinder(this))
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    override fun initView(view: View) {
        super.initView(view)
        setViewCreatedDataLoading(true)
        setAutoRefreshOnResume(true)
        enablePullRefreshAndLoadMore(false, false)
        // The cast throws ClassCastException if the layout's title bar is not an AnimTitleBar, so
        // index_rating_layout_old has to provide one.
        animTitleBar = mTitleBar as AnimTitleBar
        animTitleBar?.setVisibility(View.VISIBLE)
        animTitleBar?.setMiddleText(R.string.index_rating_str)
        animTitleBar?.setHasDivider(false)
        animTitleBar?.initAnimTitleBarAlphaZero(com.valvolin.txsdk.R.drawable.ic_app_bar_back, cn.udesk.R.drawable.ic_app_bar_back_white)
    }

    override fun initParam() {
        super.initParam()
        // With an assumed 1080px-wide screen, integer math gives 1080*214/375 = 616. A 72px status
        // bar and 49.5dp at 3x (about 148px) are then subtracted, leaving roughly 396px of fade
        // distance.
        topCardHeight = DisplayUtils.getScreenWidth(context) * 214 / 375 - DisplayUtils.getStatusHeight(context) - DisplayUtils.dipToPx(49.5f)

    }


    /**
     * 初始化倾听者
     */
    override fun initListener() {
        super.initListener()
        animTitleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // onBackPress returning false means nothing consumed the back action, so the
                // activity is closed instead.
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {}
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(parent: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition()
                // Only position 0 is the header card, so the fade is computed only while it is the
                // first visible item. The item-count check skips the empty list before data
                // arrives.
                if (firstVisibleItemPosition == 0 && multiTypeAdapter.itemCount > 0) {
                    val itemView = parent.getChildAt(firstVisibleItemPosition)
                    if (itemView != null) {
                        // The header's top goes negative as it scrolls up. With paddingTop 0, top
                        // -198 and topCardHeight 396, alpha is 0.5. The ratio can pass 1 if the
                        // header stays visible beyond topCardHeight.
                        animTitleBar?.setTitleBarAlphaStatus((parent.paddingTop - itemView.top) * 1.0f / topCardHeight)
                    } else {
                        animTitleBar?.setTitleBarAlphaStatus(0.0f)
                    }
                } else if (firstVisibleItemPosition >= 1) {
                    animTitleBar?.setTitleBarAlphaStatus(1.0f)
                }
            }
        })
    }

    override fun onBackPress(): Boolean {
        // Runs before the base back handling, so it also fires for the title bar's left button.
        NotifyTipHelper.checkPrePage()
        return super.onBackPress()
    }

    override fun onGetIndexRatingResult(requestType: HttpRequestType?, isSuccess: Boolean, indexRatingList: IndexRatingDataListModel?, statusError: StatusError?) {
        // A success flag with a null list counts as failure. The error is shown and the screen
        // closes rather than showing an empty page.
        if (isSuccess && indexRatingList?.list != null) {
            // The unchecked cast only changes the static type; the elements are filtered by type
            // later in assembleCardListWithData.
            processDataList(requestType, isSuccess, indexRatingList.list as MutableList<Any>?)
        } else {
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // VIP status is read once so that the header flag and every row use the same mode, even if
        // the status changes mid-build.
        val isXbVip = XbUserManager.isXbVip()
        // The header always comes first, which is what the scroll listener relies on when it
        // treats position 0 as the top card. An empty list still yields a header and a footer.
        cardList.add(ShapeConfig(!isXbVip))
        for (indexRatingModel in list) {
            if (indexRatingModel is IndexRatingModel) {
                // Both holder types wrap the same model; only the registered binder differs, so
                // this choice decides which card layout is shown.
                if (isXbVip) {
                    cardList.add(app.rating.item.RatingHolder(indexRatingModel))
                } else {
                    cardList.add(RatingDataHolder(indexRatingModel))
                }
                // A 16dp spacer follows every rating card. Entries that are not IndexRatingModel
                // add neither a card nor a spacer.
                cardList.add(Blank16dpCard())
            }
        }
        cardList.add(Blank20dpCard())
    }

    /**
     * 获取数据请求
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.fetchIndexRating(requestType)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 锁定区域
            CardItemClickWhich.ACTION_VIP_LOCK_CLICK -> {
                vipLockClick()
            }

            // 评级卡片
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                // The binder is expected to pass the model as the first vararg; anything else
                // makes this branch do nothing.
                val indexRatingModel=arg.firstOrNull() as? IndexRatingModel
                indexRatingModel?.let {
                    StatisticManager.indexRatingClick(getPageViewNameString(),it.simpleName,it.symbol)
                    // The click is always recorded, but navigation happens only when the link has
                    // text.
                    if(!it.link.isNullOrBlank()){
                        checkActivityValid {all->
                            ActionManager(all).processActionLinkOrSchemeUrl(it.link)
                        }
                    }
                }
            }
            // 评级说明区域
            CardItemClickWhich.ACTION_ICON_Q_CLICK->{
                checkActivityValid {
                    val vipRatingTipsDialog= IndexRatingTipDialogFragment()
                    vipRatingTipsDialog.display(childFragmentManager)
                }
            }
            // 文章区域
            324 ->{
                // This branch records the article title even when the article is null, and
                // navigates only when a non-zero resourceId exists.
                val indexRatingModel=arg.firstOrNull() as? IndexRatingModel
                if(indexRatingModel!=null){
                    StatisticManager.indexRatingContentClick(indexRatingModel.article?.title,indexRatingModel.simpleName,indexRatingModel.symbol,getPageViewNameString(),null,1)
                    // A null article or a null resourceId both fall back to 0L, so neither opens
                    // the detail page.
                    if((indexRatingModel.article?.resourceId?:0L)!=0L){
                        startActivityInKt {
                            articleDetailIntent(it,indexRatingModel.article?.resourceId?:0L,indexRatingModel.article?.courseProductIdString())
                        }
                    }
                }
            }
        }
    }

    private fun vipLockClick(){
        // Guests are sent to login first; only logged-in users get the VIP center page.
        if (!XbUserManager.isLogin()) {
            startActivityInKt{
                loginIntent(it)
            }
        } else {
            val vipCenterH5Url=ServerSettingManager.instance.getVipCenterH5Url()
            // A blank server-provided URL makes the tap a no-op instead of opening an empty page.
            if(vipCenterH5Url.isNotBlank()){
                checkActivityValid {
                    openActionUrl(it,vipCenterH5Url)
                }
            }
        }
    }
}
