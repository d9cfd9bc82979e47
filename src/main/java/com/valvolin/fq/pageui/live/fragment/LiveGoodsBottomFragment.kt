/*
 * Shows a bottom sheet that lists the goods of a live room as cards and handles what the user does
 * with each card: opening a goods link, pushing a goods item as host, subscribing to a live, and
 * following or unfollowing a product. display stores the inputs and adds the fragment.
 * onCreateDialog then builds the adapter, the views and the card list in that order. Card clicks
 * arrive in onCardItemClick, which starts presenter requests, and their results come back through
 * the callback overrides. Those callbacks find the card by its adapter position in cardList,
 * update its model and refresh the visible view holder.
 */
package com.valvolin.fq.pageui.live.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import live.detail.card.LiveGoodsCard
import live.detail.card.LiveGoodsState
import live.detail.card.LiveProductInfoHolder
import app.live.presenter2.LivePusherGoodsPushPresenter
import app.watch.group.ExperimentFollowPresenter
import app.watch.group.FollowPresenter
import deal.watch.callback.ExperimentFollowCallback
import deal.watch.callback.FollowResultCallback
import app.course.presenter2.LiveSubscribePresenter
import app.course.presenter2.LiveSubscribeQueryPresenter
import app.course.view.LiveSubscribeQueryView
import app.watch.group.ExperimentFollowStatusPresenter
import app.watch.group.QuoteFollowStatusPresenter
import com.valvolin.common.model.WatchListFollowData
import deal.watch.callback.ExperimentFollowQueryCallback
import deal.watch.callback.QuoteWatchFollowCallback
import app.course.view.LiveSubscribeView
import app.common.navigation.loginIntent
import app.util.BusinessUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.pageui.livedetail.card.LiveDetailLinkViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveDetailLiveViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveGoodsLiveViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveGoodsProductTagViewBinder
import com.valvolin.fq.pageui.livedetail.card.ProductTagViewBinder

/**
 * Acts as the view for its four long-lived presenters and as the click listener for every
 * registered card binder, so all requests and results go through this one instance.
 */
class LiveGoodsBottomFragment : CustomBottomSheetDialogFragment(), FollowResultCallback,
    ExperimentFollowCallback, LiveSubscribeView, LivePusherGoodsPushPresenter.GoodsPushView,
    ICardItemClickListener {

    /**
     * Serves as both the log tag and the tag under which display adds the fragment.
     */
    private val TAG = "LiveGoodsBottomFragment"

    private var ivClose: View? = null

    private var multiTypeAdapter: MultiTypeAdapter? = null
    private var recyclerView: RecyclerView? = null

    private var tvTitle: TextView? = null

    private var viewMask: XbCustomErrorMaskView? = null //蒙层


    /**
     * Backs the adapter's items. Every position passed to the click and result callbacks is an
     * index into this list, not into liveGoodsInfoList, because assembleCardList drops some goods.
     */
    private var cardList: MutableList<Any> = ArrayList()

    /**
     * liveSn and liveTitle are only passed on to the statistics calls here.
     */
    private var liveSn: String? = null
    private var liveTitle: String? = null
    private var liveGoodsInfoList: MutableList<LiveGoodsInfo>? = null //列表数据源
    /**
     * Receives only those goods clicks whose goodsUrl is not blank. It is cleared in onDestroy.
     */
    private var clickListener: LiveGoodsClickListener? = null


    private var isLiving: Boolean = false //是直播 还是回放
    /**
     * Copied into every card built by assembleCardList, so the binders can show host-only actions
     * such as the push button.
     */
    private var isLiveHostPusher: Boolean = false //是否是当前直播的主播


    //公式授权关注Presenter
    private var dealFollowPresenter: FollowPresenter = FollowPresenter(this)

    //实验组授权关注Presenter
    private var experimentFollowPresenter: ExperimentFollowPresenter = ExperimentFollowPresenter(this)

    //点击预约直播
    private var liveSubscribePresenter: LiveSubscribePresenter = LiveSubscribePresenter(this)

    //主播推送商品
    private var liveGoodsPushPresenter: LivePusherGoodsPushPresenter = LivePusherGoodsPushPresenter(this)


    /**
     * Lets the host open a goods item that has a link. The fragment itself never navigates to it.
     */
    interface LiveGoodsClickListener {
        fun onLiveGoodsClick(liveGoodsInfo: LiveGoodsInfo?)
    }


    /**
     * Turns each LiveGoodsInfo into a card by goodsType and skips the ones that cannot be shown.
     * For example, the goods [type 1 with null liveDetailProductInfo, type 2, type 3 with blank
     * goodsSn, type 4] yield a single LiveGoodsCard at position 0. Cards are appended to the
     * current cardList, so calling this twice without initParams would duplicate them.
     */
    private fun assembleCardList() {
        liveGoodsInfoList?.forEach {
            when (it.goodsType) {
                1 -> { //产品卡片
                    if (it.liveDetailProductInfo != null) {
                        // The holder keeps both the product info and its parent goods. goodsAt and
                        // the click handler later read liveShoppingCartInfo from it.
                        val productItem = LiveProductInfoHolder(
                            productTagInfo = it.liveDetailProductInfo,
                            liveShoppingCartInfo = it,
                            isLiveHostPusher = isLiveHostPusher
                        )
                        cardList.add(
                            productItem
                        )
                    }

                }
                2 -> { //商品链接卡片
                    cardList.add(LiveGoodsCard(it, isLiveHostPusher))
                }
                3 -> { //直播卡片
                    if (!it.goodsSn.isNullOrBlank()) {
                        cardList.add(LiveGoodsState(it, isLiveHostPusher))
                    }
                }
            }
        }

        // A full refresh is used because the whole list was just filled.
        multiTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * 显示API
     *
     * @param isLiving 是直播还是回放
     * @param liveSn 直播间ID
     * @param liveTitle 直播标题 用于统计
     * @param liveGoodsInfoList 商品购物车列表对象
     * @param isLiveHostPusher 是否是直播间的主播
     * @param clickListener 监听 商品点击事件
     * @param fragmentManager 父级管理器
     */
    fun display(
        isLiving: Boolean = false,
        liveSn: String? = null,
        liveTitle: String? = null,
        liveGoodsInfoList: MutableList<LiveGoodsInfo>? = null,
        isLiveHostPusher: Boolean = false,
        clickListener: LiveGoodsClickListener? = null,
        fragmentManager: FragmentManager?
    ) {
        // With no manager, nothing is stored and nothing is shown.
        if (fragmentManager == null) return
        this.isLiving = isLiving
        this.liveSn = liveSn
        this.liveTitle = liveTitle
        this.liveGoodsInfoList = liveGoodsInfoList
        this.isLiveHostPusher = isLiveHostPusher
        this.clickListener = clickListener
        // A failing transaction commit is caught and only printed, so in that case the sheet
        // simply does not appear and the call does not crash.
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getCustomTheme(): Int =
        0


    override fun interceptBackEvent(): Boolean = false

    //监听
    private fun initListener(view: View) {
        //点击关闭x
        ivClose?.let {
            // dismissAllowingStateLoss lets the close button work even after the host has saved
            // its state.
            it.click(block = fun(_: View?) {
                dismissAllowingStateLoss()
            })
        }
    }

    //初始化组件数据
    private fun initParams() {
        // A fresh list and adapter are made together, so the adapter always holds the same list
        // that assembleCardList fills. Any cards from an earlier dialog are dropped.
        cardList = ArrayList()
        //注册卡片类型
        multiTypeAdapter = MultiTypeAdapter(cardList)
        // Each card class maps to one binder, and this fragment is passed as the click listener of
        // each. A card of an unregistered class would not bind.
        multiTypeAdapter?.register(
            LiveGoodsCard::class.java,
            LiveDetailLinkViewBinder(clickListener = this)
        )
        multiTypeAdapter?.register(
            LiveProductInfoHolder::class.java,
            LiveGoodsProductTagViewBinder(
                clickListener = this
            )
        )
        multiTypeAdapter?.register(
            LiveGoodsState::class.java,
            LiveGoodsLiveViewBinder(clickListener = this)
        )
    }

    //初始化View
    private fun initView(view: View) {
        // Records that the goods box was shown, labelled live or replay by isLiving.
        StatisticManager.liveMagicBoxGoodsShow(
            this.liveSn,
            this.liveTitle,
            if (isLiving) "直播" else "回放"
        )

        //标题
        tvTitle = view.findViewById(R.id.tv_title)
        tvTitle?.setTextBold()

        //关闭X
        ivClose = view.findViewById(R.id.iv_close)

        //页面遮罩
        viewMask = view.findViewById(R.id.view_mask)

        //内容区
        recyclerView = view.findViewById(R.id.recycler_view)
        // The adapter from initParams is attached here, which is why onCreateDialog runs
        // initParams first.
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = multiTypeAdapter

        // A null or empty goods list shows the empty mask and builds no cards.
        if (liveGoodsInfoList.isNullOrEmpty()) {
            viewMask?.showEmpty()
        } else {
            viewMask?.showContent()
            assembleCardList()
        }
    }


    /**
     * The order matters: initParams creates the adapter that initView attaches, and initView finds
     * ivClose, which initListener needs. If the listener were set first, ivClose would still be
     * null and the close button would do nothing.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view: View =
            View.inflate(context, R.layout.view_live_goods_bottom_card_layout, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        // fixedPeekHeight comes from the base sheet class and is called only after the content
        // view has been set.
        fixedPeekHeight(view)

        return dialog
    }

    private fun isGone(view: View?): Boolean = view == null || view.visibility == View.GONE

    /**
     * A dim amount of 0 leaves the screen behind the sheet undarkened. The base class's behavior
     * is forced to fully expanded each time the sheet starts.
     */
    override fun onStart() {
        super.onStart()
        val params = dialog?.window?.attributes
        params?.dimAmount = 0.0f
        dialog?.window?.attributes = params
        val behavior = mBehavior
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Leaving the screen always closes the sheet, so it never comes back after a resume.
     */
    override fun onPause() {
        super.onPause()
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }


    /**
     * Detaches the four presenters created with this fragment as their view. The one-off query
     * presenters detach themselves in their own callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        this.clickListener = null
        this.liveGoodsInfoList = null
        liveSubscribePresenter.detachView()
        dealFollowPresenter.detachView()
        experimentFollowPresenter.detachView()
        liveGoodsPushPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }


    /**
     * 推送进行中的商品 回调结果 （主播端用）
     * @param requestType 请求类型
     * @param isSuccess 是否操作成功
     * @param statusError 报错信息
     */
    override fun onPostLiveGoodsPushResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {
        // Closes the loading view that startLivePusherGoodsPush opened. A failure shows the server
        // error.
        dismissLoadingView()
        if (isSuccess) {
            XbToast.normal(R.string.live_pusher_push_goods_success)
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * 商品卡片上的直播预约 回调结果
     * @param isSuccess 是否操作成功
     * @param liveSn 直播SN
     * @param position 操作的卡片position
     * @param statusError 报错信息
     */
    override fun onPostLiveSubscribeResult(
        isSuccess: Boolean,
        liveSn: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // A failed subscribe only closes the loading view and shows no error. A negative position
        // still gives the success toast but changes no card.
        dismissLoadingView()
        if (isSuccess) {
            if (position >= 0) {
                updateShoppingCartLiveSubscribe(position)
            }
            XbToast.normal(R.string.study_page_live_preview_success)
        }
    }


    /**
     * 普通关注 结果回调
     * @param isSuccess 是否操作成功
     * @param productCode 商品ID
     * @param position 操作的卡片position
     * @param statusError 报错信息
     */
    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // A result counts as success only when productCode is also not blank. The model's
        // followStatus is updated even if the card is off screen, so a later bind shows it. The
        // visible holder is changed directly only when it is a ProductTagViewBinder.ViewHolder.
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_add_toast)
            val cardItem = cardList.getOrNull(position)
            if (cardItem is LiveProductInfoHolder) {
                cardItem.productTagInfo?.followStatus = 1
                val findViewHolderForAdapterPosition =
                    recyclerView?.findViewHolderForAdapterPosition(position)
                if (findViewHolderForAdapterPosition is ProductTagViewBinder.ViewHolder) {
                    findViewHolderForAdapterPosition.updateFollowState(1)
                }
            }
        }
    }

    /**
     * 普通关注取消 结果回调
     * @param isSuccess 是否操作成功
     * @param productCode 商品ID
     * @param position 操作的卡片position
     * @param statusError 报错信息
     */
    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Mirrors onDealFollowResult but stores followStatus 0 and shows the cancel toast.
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_cancel_toast)
            val cardItem = cardList.getOrNull(position)
            if (cardItem is LiveProductInfoHolder) {
                cardItem.productTagInfo?.followStatus = 0
                val findViewHolderForAdapterPosition =
                    recyclerView?.findViewHolderForAdapterPosition(position)
                if (findViewHolderForAdapterPosition is ProductTagViewBinder.ViewHolder) {
                    findViewHolderForAdapterPosition.updateFollowState(0)
                }
            }
        }
    }

    /**
     * 实验组关注 结果回调
     * @param isSuccess 是否操作成功
     * @param productCode 商品ID
     * @param position 操作的卡片position
     * @param statusError 报错信息
     */
    override fun onExperimentFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Result of experimentFollowPresenter.follow from startExperimentFollowRequest. It follows
        // the same steps as onDealFollowResult, with the experiment toast.
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.experiment_follow_add_toast)
            val cardItem = cardList.getOrNull(position)
            if (cardItem is LiveProductInfoHolder) {
                cardItem.productTagInfo?.followStatus = 1
                val findViewHolderForAdapterPosition =
                    recyclerView?.findViewHolderForAdapterPosition(position)
                if (findViewHolderForAdapterPosition is ProductTagViewBinder.ViewHolder) {
                    findViewHolderForAdapterPosition.updateFollowState(1)
                }
            }
        }
    }


    /**
     * 实验组取消关注 结果回调
     * @param isSuccess 是否操作成功
     * @param productCode 商品ID
     * @param position 操作的卡片position
     * @param statusError 报错信息
     */
    override fun onExperimentFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Result of experimentFollowPresenter.cancelFollow. It stores 0 and resets the visible
        // follow button.
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.experiment_follow_cancel_toast)
            val cardItem = cardList.getOrNull(position)
            if (cardItem is LiveProductInfoHolder) {
                cardItem.productTagInfo?.followStatus = 0
                val findViewHolderForAdapterPosition =
                    recyclerView?.findViewHolderForAdapterPosition(position)
                if (findViewHolderForAdapterPosition is ProductTagViewBinder.ViewHolder) {
                    findViewHolderForAdapterPosition.updateFollowState(0)
                }
            }
        }
    }

    /**
     *  触发商品推送（手动推送）
     *  @param liveStreamGoodsId  商品ID
     */
    private fun startLivePusherGoodsPush(liveStreamGoodsId: String? = null) {
        // A blank or missing id shows a toast and sends no request, so no loading view is left
        // open.
        if (!liveStreamGoodsId.isNullOrBlank()) {
            showLoadingView()
            liveGoodsPushPresenter.pushGoods(goodsId = liveStreamGoodsId)
        } else {
            XbToast.normal(R.string.live_pusher_push_goods_noid)
        }
    }


    /**
     * 点击la预约
     * @param subscribeLiveSn  动态直播SN
     */
    private fun startLiveSubscribe(
        subscribeLiveSn: String? = null,
        position: Int = -1
    ) {
        // The loading view opened here is closed in onPostLiveSubscribeResult.
        showLoadingView()
        liveSubscribePresenter.postLiveSubscribe(subscribeLiveSn, position)
    }


    /** Goods of the card at position, whose follow or subscribe state a query fills in. */
    private fun goodsAt(position: Int): LiveGoodsInfo? = when (val card = cardList.getOrNull(position)) {
        is LiveGoodsState -> card.goodsInfo
        is LiveProductInfoHolder -> card.liveShoppingCartInfo
        else -> null
    }

    /** Queries an unknown experiment follow state, stores it on the card and, with shouldQuoteMoney, then toggles it. */
    private fun queryExperimentFollow(shouldQuoteMoney: Boolean, productCode: String?, position: Int) {
        // The presenter is held in a var that the callback captures, so it can detach itself after
        // its single result.
        showLoadingView()
        var presenter: ExperimentFollowStatusPresenter? = null
        presenter = ExperimentFollowStatusPresenter(object : ExperimentFollowQueryCallback {
            override fun onQueryExperimentFollowResult(requestType: HttpRequestType?, isSuccess: Boolean, data: WatchListFollowData?, statusError: StatusError?) {
                presenter?.detachView()
                dismissLoadingView()
                // On failure or with no data, the server error is shown and the card is left
                // unchanged.
                if (!isSuccess || data == null) return BusinessUtils.showError(statusError)
                val goods = goodsAt(position)
                goods?.liveDetailProductInfo?.followStatus = if (data.isFollowing) 1 else 0
                // isAdded stops a follow request from starting after the sheet was removed while
                // the query ran. Re-entering startExperimentFollowRequest toggles from the stored
                // state only if isNoFollowStatusData no longer reports missing data.
                if (shouldQuoteMoney && isAdded) startExperimentFollowRequest(goods, position)
            }
        })
        presenter.loadFollowStatus(productCode = productCode, position = position)
    }

    /** Queries an unknown quote follow state, stores it on the card and, with shouldQuoteMoney, then toggles it. */
    private fun queryQuoteFollow(shouldQuoteMoney: Boolean, productCode: String?, position: Int) {
        showLoadingView()
        var presenter: QuoteFollowStatusPresenter? = null
        presenter = QuoteFollowStatusPresenter(object : QuoteWatchFollowCallback {
            // This callback's own position parameter shadows the outer one, so the card is looked
            // up by the index the presenter returns.
            override fun onQueryQuoteWatchFollowResult(requestType: HttpRequestType?, isSuccess: Boolean, watchFollow: WatchListFollowData?, position: Int, statusError: StatusError?) {
                presenter?.detachView()
                dismissLoadingView()
                if (!isSuccess || watchFollow == null) return BusinessUtils.showError(statusError)
                val goods = goodsAt(position)
                goods?.liveDetailProductInfo?.followStatus = if (watchFollow.isFollowing) 1 else 0
                if (shouldQuoteMoney && isAdded) startQuoteFollowRequest(goods, position)
            }
        })
        // Product type and subtype are read from the card before the query, so a card with no
        // product info sends nulls for both.
        val product = goodsAt(position)?.liveDetailProductInfo
        presenter.queryQuoteWatchFollowStatus(productCode = productCode, productType = product?.type, productSubType = product?.productSubType, index = position)
    }

    /** Queries an unknown subscribe state of a live; with shouldQuoteMoney a live not subscribed yet is then subscribed. */
    private fun queryLiveSubscribe(shouldQuoteMoney: Boolean, subscribeLiveSn: String?, position: Int) {
        showLoadingView()
        var presenter: LiveSubscribeQueryPresenter? = null
        presenter = LiveSubscribeQueryPresenter(object : LiveSubscribeQueryView {
            // A failed query only closes the loading view, with no message. The status is written
            // through goodsAt, so a LiveProductInfoHolder card also gets its goodsInfoExt updated.
            override fun onGetLiveSubscribeQueryResult(isSuccess: Boolean, liveSn: String?, position: Int, isSubscribed: Boolean, statusError: StatusError?) {
                presenter?.detachView()
                dismissLoadingView()
                if (!isSuccess) return
                goodsAt(position)?.goodsInfoExt?.subscribeStatus = if (isSubscribed) 1 else 0
                // An already subscribed live only refreshes the button and sends no second
                // subscribe. Otherwise it subscribes only when asked to and still added.
                if (isSubscribed) updateShoppingCartLiveSubscribe(position)
                else if (shouldQuoteMoney && isAdded) startLiveSubscribe(liveSn, position)
            }
        })
        presenter.loadLiveSubscribeStatus(subscribeLiveSn, position)
    }

    /**
     * 点击实验组关注请求
     * @param liveShoppingCartInfo 关注商品信息对象
     */
    private fun startExperimentFollowRequest(
        liveShoppingCartInfo: LiveGoodsInfo? = null,
        position: Int = -1
    ) {
        // Does nothing when the goods has no liveDetailProductInfo. A logged-out user is sent to
        // login. An unknown state is queried first, and otherwise the stored followStatus picks
        // cancel (1) or follow (any other value).
        liveShoppingCartInfo?.liveDetailProductInfo?.let {
            if (XbUserManager.isLogin()) {
                if (it.isNoFollowStatusData()) {
                    queryExperimentFollow(
                        shouldQuoteMoney = true,
                        productCode = it.productCode,
                        position = position
                    )
                } else {
                    if (it.followStatus == 1) {
                        showLoadingView()
                        // productSubType is what this presenter receives as productType. The
                        // result arrives in onExperimentFollowCancelResult or
                        // onExperimentFollowResult.
                        experimentFollowPresenter.cancelFollow(
                            productCode = it.productCode,
                            productType = it.productSubType,
                            position = position
                        )
                    } else {
                        showLoadingView()
                        experimentFollowPresenter.follow(
                            productCode = it.productCode,
                            productType = it.productSubType,
                            position = position
                        )
                    }
                }
            } else {
                startJumpLogin()
            }
        }
    }


    /**
     * 点击关注请求
     * @param liveShoppingCartInfo 关注商品信息对象
     */
    private fun startQuoteFollowRequest(
        liveShoppingCartInfo: LiveGoodsInfo? = null,
        position: Int = -1
    ) {
        // Uses the same decision steps as startExperimentFollowRequest, but goes through
        // dealFollowPresenter. Its results arrive in onDealFollowResult and
        // onDealFollowCancelResult.
        liveShoppingCartInfo?.liveDetailProductInfo?.let {
            if (XbUserManager.isLogin()) {
                if (it.isNoFollowStatusData()) {
                    queryQuoteFollow(
                        shouldQuoteMoney = true,
                        productCode = it.productCode,
                        position = position
                    )
                } else {
                    if (it.followStatus == 1) {
                        showLoadingView()
                        dealFollowPresenter.dealFollowCancel(
                            productCode = it.productCode,
                            productSubType = it.productSubType,
                            index = position
                        )
                    } else {
                        showLoadingView()
                        dealFollowPresenter.dealFollow(
                            productCode = it.productCode,
                            productSubType = it.productSubType,
                            index = position
                        )
                    }
                }
            } else {
                startJumpLogin()
            }
        }
    }

    /**
     * 跳转登录通用方法
     */
    private fun startJumpLogin() {
        // Closes any loading view first, because some callers reach this after showing one.
        // checkActivityValid supplies the value that loginIntent receives.
        dismissLoadingView()
        checkActivityValid {
            startActivity(loginIntent(it))
        }
    }


    /**
     * 变更实时直播预约按钮
     * @param position 卡片位置
     */
    private fun updateShoppingCartLiveSubscribe(position: Int = -1) {
        // Only a LiveGoodsState card is marked as subscribed (1). Any other card at the position
        // is left untouched, but the loading view is still closed.
        dismissLoadingView()
        val item = cardList.getOrNull(position)
        if (item is LiveGoodsState) {
            val shoppingCartInfo = item.goodsInfo
            shoppingCartInfo?.goodsInfoExt?.subscribeStatus = 1
            val findViewHolderForAdapterPosition = recyclerView?.findViewHolderForAdapterPosition(
                position
            )
            if (findViewHolderForAdapterPosition is LiveDetailLiveViewBinder.ViewHolder) {
                findViewHolderForAdapterPosition.updateSubscribeStatus(1)
            }
        }
    }


    /**
     * 卡片单击回调
     * @param position 卡片位置
     * @param which 点击事件类型
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // arg[0] carries the clicked item, and arg[1], when it is a String, is passed on to the
        // statistics call.
        when (which) {
            CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_CLICK, CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LINK_CLICK, CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK -> { //商品卡片点击
                // Product tag cards pass their holder, so the goods is taken from it. The other
                // two actions pass the LiveGoodsInfo itself.
                val shoppingCartInfo = if (which == CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK) { //公式品类点击
                    ((arg.getOrNull(0) as? LiveProductInfoHolder)?.liveShoppingCartInfo)
                } else {
                    (arg.getOrNull(0) as? LiveGoodsInfo)
                }
                if (shoppingCartInfo != null) {
                    StatisticManager.liveMagicBoxGoodsClick(
                        this.liveSn,
                        this.liveTitle,
                        if (isLiving) "直播" else "回放",
                        shoppingCartInfo.goodsSn,
                        shoppingCartInfo.goodsType.toString(),
                        shoppingCartInfo.goodsName,
                        arg.getOrNull(1) as? String
                    )
                    // The click is always counted, but it is forwarded to the listener only when
                    // there is a link to open.
                    if (!shoppingCartInfo.goodsUrl.isNullOrBlank()) {
                        clickListener?.onLiveGoodsClick(shoppingCartInfo)
                    }
                }
            }
            // The push action sends the goods' liveStreamGoodsId, and startLivePusherGoodsPush
            // rejects it when it is blank.
            CardItemClickWhich.ACTION_LIVE_PUSHER_PRODUCT_PUSH -> { //推送事件点击
                val shoppingCartInfo =
                    (arg.getOrNull(0) as? LiveGoodsInfo)
                if (shoppingCartInfo != null) {
                    startLivePusherGoodsPush(shoppingCartInfo.liveStreamGoodsId)
                }
            }
            CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_PREVIEW_CLICK -> { //点击实时直播预约按钮
                val shoppingCartInfo =
                    (arg.getOrNull(0) as? LiveGoodsInfo)
                if (shoppingCartInfo != null) {
                    if (XbUserManager.isLogin()) {
                        // An unknown state is queried first. A known state subscribes only when
                        // subscribeStatus is 0. A status of 1, or a null goodsInfoExt, does
                        // nothing.
                        if (shoppingCartInfo.goodsInfoExt?.isNoFollowStatusData() == true) {
                            queryLiveSubscribe(
                                shouldQuoteMoney = true,
                                subscribeLiveSn = shoppingCartInfo.goodsSn,
                                position = position
                            )
                        } else {
                            if (shoppingCartInfo.goodsInfoExt?.subscribeStatus == 0) {
                                startLiveSubscribe(shoppingCartInfo.goodsSn, position)
                            }
                        }
                    } else {
                        startJumpLogin()
                    }
                }
            }
            // Returns quietly if the holder or its goods is missing. The click is counted before
            // the follow request starts.
            CardItemClickWhich.ACTION_PRODUCT_TAG_BUTTON_CLICK -> { //点击关注按钮
                val cardItem =
                    (arg.getOrNull(0) as? LiveProductInfoHolder) ?: return
                val shoppingCartInfo = cardItem.liveShoppingCartInfo ?: return
                StatisticManager.liveMagicBoxGoodsClick(
                    this.liveSn,
                    this.liveTitle,
                    if (isLiving) "直播" else "回放",
                    shoppingCartInfo.goodsSn,
                    shoppingCartInfo.goodsType.toString(),
                    shoppingCartInfo.goodsName,
                    arg.getOrNull(1) as? String
                )
                // isExperiment picks which follow service is used. When product info is null, the
                // quote path runs and does nothing.
                if (shoppingCartInfo.liveDetailProductInfo?.isExperiment == true) {
                    startExperimentFollowRequest(shoppingCartInfo, position)
                } else {
                    //点击关注
                    startQuoteFollowRequest(shoppingCartInfo, position)
                }
            }
        }
    }

}
