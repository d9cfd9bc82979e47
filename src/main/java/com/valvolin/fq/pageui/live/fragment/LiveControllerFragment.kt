/*
 * Overlay layer of a live-stream screen that shows the goods pop-up card pushed over IM, the
 * shopping-cart button with its bottom sheet, and the anchor-away cover. IM callbacks feed
 * onIMLiveShowShoppingCartGoodsReceiver, which binds one of three pre-inflated card holders and
 * hands the view to showLiveGoodsFloat; product cards first go through a quote request and are
 * shown from onQueryQuoteProductsResult. Cart fetches are serialised by shoppingCartRequestBool
 * and answered in onGetLiveShoppingCart, whose request type decides between toggling the icon and
 * opening LiveGoodsBottomFragment. Card clicks route through onCardItemClick to navigation,
 * subscription or follow presenters, whose callbacks dismiss the loading view and toast, and
 * onDestroy detaches every presenter created here.
 */
package com.valvolin.fq.pageui.live.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.goneWithScaleAnim
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.ktex.showWithScaleAnim
import com.valvolin.common.model.DealBatchRequestModel
import com.valvolin.common.model.DealProductNormalDataInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadBlurImage
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.model.LiveShoppingCartDataList
import com.valvolin.fq.pageui.livedetail.card.LiveDetailLinkViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveGoodsLiveViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveGoodsProductTagViewBinder

import com.valvolin.common.utils.DensityUtil

import live.detail.card.LiveGoodsCard
import live.detail.card.LiveGoodsState
import live.detail.card.LiveProductInfoHolder

import deal.watch.callback.ExperimentFollowCallback
import deal.watch.callback.FollowResultCallback
import deal.watch.callback.QuoteProductsCallback

import app.watch.group.ExperimentFollowPresenter
import app.watch.group.FollowPresenter
import app.watch.group.LiveDetailPresenter

import app.course.view.LiveSubscribeView
import app.course.presenter2.LiveSubscribePresenter

import live.playback.callback.LiveShoppingCartListener
import live.playback.presenter.LiveShoppingCartPresenter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 直播中控制层---商品浮窗
 */
class LiveControllerFragment : AbsLivePushActivityFragment(), LiveShoppingCartListener, FollowResultCallback,
    ExperimentFollowCallback, LiveSubscribeView, QuoteProductsCallback, ICardItemClickListener,
    LiveGoodsBottomFragment.LiveGoodsClickListener {

    companion object {
        const val TAG = "LiveControllerFragment"

        /**
         * The bundle is passed through unchanged as arguments, so a null bundle leaves the
         * fragment without arguments.
         */
        fun newInstance(bundle: Bundle?) = LiveControllerFragment().apply {
            arguments = bundle
        }
    }

    /**
     * The three card holders are inflated once in initView and reused for every push; binding a
     * new item overwrites what the same holder showed before.
     */
    internal var linkViewHolder: LiveDetailLinkViewBinder.ViewHolder? = null
    internal var liveViewHolder: LiveGoodsLiveViewBinder.ViewHolder? = null
    private var productViewHolder: LiveGoodsProductTagViewBinder.ViewHolder? = null

    /**
     * Product pushed with goodsType 1, kept between the quote request and its answer; the answer
     * writes the quote into whatever object is held here, so a newer product push arriving in
     * between replaces the target.
     */
    internal var productGoodsInfo: LiveGoodsInfo? = null

    /**
     * 作用：直播商品浮窗的行情请求
     */
    private val quoteProductsPresenter = LiveDetailPresenter(this)

    /**
     * 直播购物车浮窗容器
     */
    private var goodsLayoutContainer: LinearLayout? = null


    ///主播离开布局
    private var layoutAnchorLeave: View? = null
    private var ivAnchorLeaveBg: ImageView? = null
    private var ivAnchorLeaveCover: SimpleDraweeView? = null
    private var tvAnchorLeaveTime: TextView? = null

    ///购物车相关变量
    private var shoppingCartRetryTimes = 0
    /**
     * True while a cart request is in flight; set by compareAndSet in startGetShoppingCartRequest
     * and cleared at the start of onGetLiveShoppingCart, whatever the outcome.
     */
    private val shoppingCartRequestBool = AtomicBoolean(false)

    override fun initView(view: View) {
        super.initView(view)

        goodsLayoutContainer = view.findViewById(R.id.layout_live_goods_container)

        // Card views are inflated with a null root so they can later be added to
        // goodsLayoutContainer with the layout params built in showLiveGoodsFloat.
        val liveView = View.inflate(context, R.layout.item_live_goods_live_card, null)

        liveViewHolder = LiveGoodsLiveViewBinder.ViewHolder(liveView)

        val productView = View.inflate(context, R.layout.item_live_goods_product_tag_card, null)

        productViewHolder = LiveGoodsProductTagViewBinder.ViewHolder(productView)

        val linkView = View.inflate(context, R.layout.item_live_detail_link_card,null)
        linkViewHolder = LiveDetailLinkViewBinder.ViewHolder(linkView)

        // Anchor-away views may be absent from the layout; every later use goes through safe
        // calls.
        layoutAnchorLeave = view.findViewById(R.id.layout_anchor_leave)
        ivAnchorLeaveBg = view.findViewById(R.id.iv_anchor_leave_bg)
        ivAnchorLeaveCover = view.findViewById(R.id.iv_anchor_leave_cover)
        view.findViewById<TextView>(R.id.tv_tip_4)?.apply {
            setTextBold()
        }
        tvAnchorLeaveTime = view.findViewById(R.id.tv_time)
        tvAnchorLeaveTime?.apply {
            setTextBold()
        }

        // Fills the anchor-away images from whatever liveDetailData holds at this point in
        // initView.
        setAnchorLeaveUi()

    }

    override fun initListener() {
        super.initListener()

        // The icon and its text label share one handler, so either opens the cart sheet through a
        // LIST_OTHER_REFRESH fetch.
        requireView().findViewById<AppCompatImageView>(R.id.iv_shopping_cart)?.click {
            onShoppingCartClick()
        }

        //点击购物车
        requireView().findViewById<AppCompatTextView>(R.id.tv_shopping_cart)?.click {
            onShoppingCartClick()
        }
    }


    private fun setAnchorLeaveUi() {
        val coverImgUrl = getImageThumbUrl(liveDetailData?.defaultCoverUrl)

        // A null or blank thumb URL skips both loads, leaving the views as the layout defines
        // them.
        if (coverImgUrl.isNullOrBlank().not()) {
            // The same URL is drawn twice: blurred with radius 10 as the backdrop and sharp as the
            // centre cover.
            ivAnchorLeaveBg?.loadBlurImage(coverImgUrl, radius = 10)
            ivAnchorLeaveCover?.setImageURI(coverImgUrl)
        }
    }

    fun showOrHideAnchorLeave(isShow: Boolean) {
        layoutAnchorLeave?.setVisible(isShow)
    }

    fun updateAnchorLeaveSecond(leaveSecond: Int) {
        layoutAnchorLeave?.setVisible()
        // Seconds become milliseconds before formatting, e.g. 90 becomes 90000; multiplying by a
        // Long literal makes the product a Long, so large values do not overflow Int.
        val liveSecondStrValue = XbFormatUtil.generateTime(leaveSecond * 1000L)

        tvAnchorLeaveTime?.text = liveSecondStrValue
    }


    /**
     * Only delegates to the base class; this fragment's own presenters are held in fields instead.
     */
    override fun initPresenter(): BasePresenter<Any>? {
        return super.initPresenter()
    }

    /**
     * 直播商品转推
     */
    override fun onIMLiveShowShoppingCartGoodsReceiver(liveGoodsInfo: LiveGoodsInfo?) {
        ///如果当前是关闭状态，则直接显示
        val isShowShoppingCart = liveConfigInfo?.isLiveShowShoppingCartFunction() ?: false

        // A push arriving while the icon is hidden and the switch is on brings the icon up, even
        // before any cart fetch has confirmed items.
        if (requireView().findViewById<AppCompatImageView>(R.id.iv_shopping_cart)?.visibility != View.VISIBLE && isShowShoppingCart) {
            showShoppingCartIcon(true)
        }

        // With the switch off no card is shown; the icon check above is skipped in that case too.
        if (isShowShoppingCart.not()) return
        checkActivityValid {

            var itemView: View? = null

            // goodsType picks the card: 1 is a product that waits for quote data and is shown
            // later by onQueryQuoteProductsResult, 3 binds the live card, 2 the link card; for
            // type 1, any other type or a null info itemView stays null and showLiveGoodsFloat
            // returns at once.
            when (liveGoodsInfo?.goodsType) {
                1 -> {
                    productGoodsInfo = liveGoodsInfo
                    startGetProductInfoByLiveGoodsFloat()
                }
                3 -> {
                    // A live card without goodsSn is dropped, returning from the
                    // checkActivityValid block before showLiveGoodsFloat.
                    if (liveGoodsInfo.goodsSn.isNullOrBlank()) {
                        return@checkActivityValid
                    }
                    val liveGoodsState = LiveGoodsState(liveGoodsInfo)
                    liveViewHolder?.bindView(liveGoodsState,this)

                    itemView = liveViewHolder?.itemView
                }
                2 -> {
                    val linkCard = LiveGoodsCard(liveGoodsInfo)
                    linkViewHolder?.bindCard(linkCard,this)

                    itemView = linkViewHolder?.itemView

                }
            }

            showLiveGoodsFloat(itemView, liveGoodsInfo)
        }
    }

    /**
     * 直播间刷新购物车
     */
    override fun onIMLiveShowShoppingCartRefreshReceiver() {
        ///如果当前开关是打开的才刷新
        val isShowShoppingCart = liveConfigInfo?.isLiveShowShoppingCartFunction() ?: false
        // Refresh pushes use the default LIST_INIT type, so they only update the icon and never
        // open the sheet.
        if (isShowShoppingCart) {
            startGetShoppingCartRequest()
        }
    }

    /**
     * 获取购物车
     * @param requestType 请求类型
     */
    fun startGetShoppingCartRequest(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        // Local copy lets the null check smart-cast the value passed to the presenter.
        val liveSn = liveSn

        if (liveSn.isNullOrBlank()) {
            return
        }

        // A call made while another request is pending is dropped, not queued; for example a tap
        // on the cart during a push-triggered refresh does nothing and no sheet opens.
        if (shoppingCartRequestBool.compareAndSet(false, true)) {
            // Only the user-triggered type shows the loading view, matching the dismiss for the
            // same type in onGetLiveShoppingCart.
            if (requestType == HttpRequestType.LIST_OTHER_REFRESH) {
                showLoadingView()
            }

            liveShoppingCartPresenter.requestShoppingCart(requestType, liveSn)
        }
    }

    /**
     * 获取购物车的返回
     */
    override fun onGetLiveShoppingCart(
        httpRequestType: HttpRequestType?,
        isSuccess: Boolean,
        shoppingCartInfoList: LiveShoppingCartDataList?,
        statusError: StatusError?
    ) {
        // Cleared before anything else so the retry below can pass the compareAndSet guard.
        shoppingCartRequestBool.set(false)

        if (httpRequestType == HttpRequestType.LIST_OTHER_REFRESH) {
            dismissLoadingView()
        }

        if (isSuccess) {
            when (httpRequestType) {
                ///点击购物车之后的刷新
                HttpRequestType.LIST_OTHER_REFRESH -> {
                    // A null or empty list after a tap opens nothing; the user just sees the
                    // loading view go away.
                    if (shoppingCartInfoList?.items.isNullOrEmpty().not()) {
                        val fragment = LiveGoodsBottomFragment()
                        // A new bottom sheet instance is created for each successful tap, hosted
                        // in childFragmentManager, with this fragment as its click listener.
                        fragment.display(true, liveDetailData?.liveSn, liveDetailData?.liveTitle, shoppingCartInfoList?.items, clickListener = this@LiveControllerFragment, fragmentManager = childFragmentManager)
                    }
                }
                else -> {
                    // Elvis binds tighter than &&, so this reads as (switch ?: false) && list not
                    // empty; e.g. switch on with zero items hides the icon.
                    val isShow = liveConfigInfo?.isLiveShowShoppingCartFunction() ?: false && shoppingCartInfoList?.items.isNullOrEmpty().not()
                    showShoppingCartIcon(isShow)
                }
            }

        } else {
            // Retries go out with the default LIST_INIT type and, when they succeed, take the icon
            // branch above rather than opening the sheet.
            if (shoppingCartRetryTimes < maxShoppingCartRetryTimes) {
                shoppingCartRetryTimes++
                startGetShoppingCartRequest()
            }
        }
    }

    override fun onLiveGoodsClick(liveGoodsInfo: LiveGoodsInfo?) {
        val goodsUrl = liveGoodsInfo?.goodsUrl
        // Items without a URL are ignored before any activity check.
        if (goodsUrl.isNullOrBlank()) return

        checkActivityValid {
            // Navigation runs inside the block handed to startFloatVideo, whose argument builds
            // the ActionManager; the URL is read again from liveGoodsInfo there.
            liveRootFragment?.startFloatVideo(true, true, block = {
                ActionManager(it).processActionLinkOrSchemeUrl(liveGoodsInfo?.goodsUrl)
            })
        }

    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        super.onCardItemClick(position, which, *arg)

        var clickData: LiveGoodsInfo? = null

        when (which) {
            // Which card was clicked decides the payload: product-tag clicks carry a
            // LiveProductInfoHolder in arg[0], the live and link cards carry the LiveGoodsInfo
            // itself.
            CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_CLICK, CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LINK_CLICK, CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK -> {
                ///点击直播购物车--查看详情
                clickData = if (which == CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK) {
                    (arg.getOrNull(0) as? LiveProductInfoHolder)?.liveShoppingCartInfo
                } else {
                    arg.getOrNull(0) as? LiveGoodsInfo
                }
            }
            CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_PREVIEW_CLICK -> {
                ///预约
                clickData = arg.getOrNull(0) as? LiveGoodsInfo
            }
            // The follow button also carries a holder; its liveShoppingCartInfo is the item whose
            // follow state is toggled below.
            CardItemClickWhich.ACTION_PRODUCT_TAG_BUTTON_CLICK -> {
                ///关注或取消关注
                val productInfoHolder = arg.getOrNull(0) as? LiveProductInfoHolder
                clickData = productInfoHolder?.liveShoppingCartInfo
            }
        }

        // Unknown which values, and args of the wrong type, end here, so no statistic is sent.
        if (clickData == null) return

        // arg[1], when it is a String, fills the last statistic field; otherwise null is sent.
        StatisticManager.liveMagicBoxGoodsBulletClick(liveSn,liveDetailData?.liveTitle,clickData.goodsSn,clickData.goodsType.toString(),clickData.goodsName,arg.getOrNull(1) as? String)

        when (which) {
            CardItemClickWhich.ACTION_LIVE_DETAIL_SHOPPING_CART_LIVE_PREVIEW_CLICK -> {
                // Subscribing needs a login; without one the user is sent to login and this click
                // does nothing more.
                if (XbUserManager.isLogin().not()) {
                    startJumpLogin()
                    return
                }

                clickData.goodsInfoExt?.apply {
                    // Items with no follow-state data are reported as a successful subscription
                    // without a request, so the success toast still appears.
                    if(this.isNoFollowStatusData()){
                        onPostLiveSubscribeResult(
                            true,
                            clickData?.goodsSn,
                            position
                        )
                        return
                    }

                    // Only subscribeStatus 0 starts a request; any other value, or a null
                    // goodsInfoExt, does nothing after the statistic.
                    if(this.subscribeStatus == 0){
                        val subscribeLiveSn = clickData?.goodsSn
                        startLiveSubscribe(subscribeLiveSn,position)
                    }
                }
            }
            CardItemClickWhich.ACTION_PRODUCT_TAG_BUTTON_CLICK -> {
                // Experiment products go to experimentFollowPresenter, all others, including a
                // null flag, to dealFollowPresenter.
                if(clickData.liveDetailProductInfo?.isExperiment == true){
                    startExperimentFollowRequest(clickData,position)
                } else {
                    startQuoteFollowRequest(clickData,position)
                }
            }
            else -> {
                val goodsUrl = clickData.goodsUrl

                if (goodsUrl.isNullOrBlank()) {
                    return
                }

                // The pop-up is hidden before navigating so it is not left over the stream.
                if (goodsLayoutContainer?.visibility == View.VISIBLE) {
                    goodsLayoutContainer?.goneWithScaleAnim()
                }

                onLiveGoodsClick(clickData)
            }
        }

    }

    /**
     * 点击直播购物车--查看详情
     */
    private fun onShoppingCartClick() {
        // Whether a sheet appears depends on the LIST_OTHER_REFRESH branch in
        // onGetLiveShoppingCart, and the in-flight guard may drop this call.
        startGetShoppingCartRequest(HttpRequestType.LIST_OTHER_REFRESH)
    }

    private fun startGetProductInfoByLiveGoodsFloat() {
        ///只有产品类商品才获取行情数据
        if (productGoodsInfo?.goodsType != 1) return
        // The single request item is built from goodsSn, financeType and financeSubType of
        // productGoodsInfo; the answer comes back through onQueryQuoteProductsResult.
        quoteProductsPresenter.queryLiveDetailWatchList(list = listOf(DealBatchRequestModel(productGoodsInfo?.goodsSn, productGoodsInfo?.financeType, productGoodsInfo?.financeSubType)))
    }

    override fun onQueryQuoteProductsResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        productList: List<DealProductNormalDataInfo>?,
        statusError: StatusError?
    ) {
        XbLog.v("onQueryQuoteProductsResult productList=$productList")

        if (isSuccess) {
            // Only the first returned quote is used; an empty list or a failure leaves the product
            // card unshown for this push.
            val firstOrNull = productList?.firstOrNull()
            firstOrNull?.let {
                // The quote is stored on productGoodsInfo before binding, so the LiveGoodsInfo
                // passed into the holder carries followStatus and isExperiment for later follow
                // clicks.
                productGoodsInfo?.liveDetailProductInfo = it
                productViewHolder?.bindView(LiveProductInfoHolder(productGoodsInfo?.liveDetailProductInfo,productGoodsInfo),this)
                showLiveGoodsFloat(productViewHolder?.itemView, productGoodsInfo)
            }
        }
    }

    private fun showLiveGoodsFloat(itemView: View? = null, liveGoodsInfo: LiveGoodsInfo? = null) {
        // Both a view and its data are required; for example a goodsType 1 push reaches here with
        // a null view and returns.
        if (itemView == null || liveGoodsInfo == null) return

        // The show statistic is sent before the container check, so it fires even if
        // goodsLayoutContainer is null.
        StatisticManager.liveMagicBoxGoodsBulletShow(liveSn,liveDetailData?.liveTitle,liveGoodsInfo.goodsSn,liveGoodsInfo.goodsType.toString(),liveGoodsInfo.goodsName)

        goodsLayoutContainer?.let {
            // Clearing first keeps at most one card plus its close icon in the container, and
            // detaches the reused holder view, since adding a view that already has a parent
            // throws IllegalStateException.
            it.removeAllViews()

            val closeImg = ImageView(context).apply {
                setImageResource(R.drawable.icon_live_title_close)
                val padding = DensityUtil.dp2px(20f)
                // 20dp on the left, top and right enlarge the touch area, with only 4dp below so
                // the card sits close under the icon.
                this.setPadding(padding,padding,padding,DensityUtil.dp2px(4f))
            }


            // Close icon is 64x48dp and aligned to the end of the vertical container.
            val closeImgLp = LinearLayout.LayoutParams(DensityUtil.dp2px(64f),DensityUtil.dp2px(48f))

            closeImgLp.gravity = Gravity.END

            it.addView(closeImg, closeImgLp)

            closeImg.click {
                goodsLayoutContainer?.goneWithScaleAnim()
            }

            // The card fills the width minus 16dp margins on each side and is fixed at 92dp high.
            val itemViewLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(92f))

            itemViewLp.setMargins(DensityUtil.dp2px(16f), 0, DensityUtil.dp2px(16f), 0)

            it.addView(itemView, itemViewLp)


            // goneDelay is 10 * 1000L, i.e. 10000 ms; the close icon and card clicks also hide the
            // pop-up through goneWithScaleAnim.
            it.showWithScaleAnim(goneDelay = 10 * 1000L)
        }
    }

    /**
     * Defaults to false, so a bare call hides the icon; the icon URL comes from liveConfigInfo.
     */
    private fun showShoppingCartIcon(isShowShoppingCart: Boolean = false) {

        val icon = liveConfigInfo?.getLiveShowShoppingCartIconUrl()

        val text = liveConfigInfo?.getLiveShowShoppingCartText()

        val shoppingCart = requireView().findViewById<View>(R.id.iv_shopping_cart)

        // A hidden icon is set to GONE, so it also gives up its layout space.
        shoppingCart?.visibility = if (isShowShoppingCart) View.VISIBLE else View.GONE

        //显示购物车
        if (isShowShoppingCart) {
            // Loading only happens when shown; the placeholder covers the load, the bundled cart
            // drawable is the error image, and DiskCacheStrategy.RESOURCE caches the decoded
            // result rather than the source.
            Glide.with(this)
                .load(icon)
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.bg_rect_color_g7)
                .error(R.drawable.icon_play_back_shopping_cart)
                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_shopping_cart))
        }

    }



    private fun startExperimentFollowRequest(liveShoppingCartInfo: LiveGoodsInfo? = null,position:Int = -1) {
        // Nothing happens when the item has no quote data attached.
        val liveDetailProductInfo = liveShoppingCartInfo?.liveDetailProductInfo ?: return

        if (XbUserManager.isLogin().not()) {
            this@LiveControllerFragment.startJumpLogin()
            return
        }

        // Items with no follow-state data skip the request and go straight to the success
        // callback, which toasts if productCode is not blank.
        if(liveDetailProductInfo.isNoFollowStatusData()){
            onExperimentFollowResult(true, liveDetailProductInfo.productCode,position)
            return
        }

        // followStatus 1 leads to a cancel request, any other value to a follow; position travels
        // through the presenter and comes back in the callback.
        if(liveDetailProductInfo.followStatus == 1){
            showLoadingView()
            //取消关注
            experimentFollowPresenter.cancelFollow(liveDetailProductInfo.productCode,liveDetailProductInfo.productSubType,position)
        } else {
            showLoadingView()
            experimentFollowPresenter.follow(liveDetailProductInfo.productCode,liveDetailProductInfo.productSubType,position)
        }
    }

    /**
     * Every outcome dismisses the loading view; only success with a non-blank product code toasts,
     * and failures stay silent.
     */
    override fun onExperimentFollowResult(isSuccess: Boolean, productCode: String?,position: Int,statusError: StatusError?) {
        dismissLoadingView()
        if(isSuccess){
            if(productCode.isNullOrBlank().not()){
                XbToast.success(R.string.experiment_follow_add_toast)
                return
            }


        }
    }

    /**
     * Cancel outcome for experiment products, with the same toast rules and the cancel message.
     */
    override fun onExperimentFollowCancelResult(isSuccess: Boolean,productCode: String?,position: Int,statusError: StatusError?) {
        dismissLoadingView()
        if(isSuccess){
            if(productCode.isNullOrBlank().not()){
                XbToast.success(R.string.experiment_follow_cancel_toast)
            }
        }
    }

    /**
     * Same flow as startExperimentFollowRequest, but through dealFollowPresenter and the deal
     * callbacks.
     */
    private fun startQuoteFollowRequest(liveShoppingCartInfo: LiveGoodsInfo? = null,position: Int = -1) {
        val liveDetailProductInfo = liveShoppingCartInfo?.liveDetailProductInfo ?: return

        if (XbUserManager.isLogin().not()) {
            this@LiveControllerFragment.startJumpLogin()
            return
        }

        if(liveDetailProductInfo.isNoFollowStatusData()){
            onDealFollowResult(true, liveDetailProductInfo.productCode,position)
            return
        }

        if(liveDetailProductInfo.followStatus == 1){
            showLoadingView()
            //取消关注
            dealFollowPresenter.dealFollowCancel(liveDetailProductInfo.productCode,liveDetailProductInfo.productSubType,position)
        } else {
            showLoadingView()
            dealFollowPresenter.dealFollow(liveDetailProductInfo.productCode,liveDetailProductInfo.productSubType,position)
        }
    }

    /**
     * Cancel outcome for ordinary products; toasts only on success with a non-blank code.
     */
    override fun onDealFollowCancelResult(isSuccess: Boolean,productCode: String?,position: Int,statusError: StatusError?) {
        dismissLoadingView()
        if(isSuccess){
            if(productCode.isNullOrBlank().not()){
                XbToast.success(R.string.deal_follow_cancel_toast)
            }
        }
    }

    /**
     * Follow outcome for ordinary products; also reached directly, without a request, for items
     * lacking follow-state data.
     */
    override fun onDealFollowResult(isSuccess: Boolean,productCode: String?,position: Int,statusError: StatusError?) {
        dismissLoadingView()
        if(isSuccess){
            if(productCode.isNullOrBlank().not()){
                XbToast.success(R.string.deal_follow_add_toast)
            }
        }
    }

    /**
     * The loading view stays up until onPostLiveSubscribeResult dismisses it.
     */
    private fun startLiveSubscribe(subscribeLiveSn: String? = null,position: Int = -1) {
        showLoadingView()
        liveSubscribePresenter.postLiveSubscribe(subscribeLiveSn,position)
    }

    /**
     * A position below 0, the default, skips updateShoppingCartLiveSubscribe; success always shows
     * the subscription toast, failure only dismisses loading.
     */
    override fun onPostLiveSubscribeResult(isSuccess: Boolean,liveSn: String?,position: Int,statusError: StatusError?) {
        dismissLoadingView()
        if(isSuccess){
            if(position >= 0){
                updateShoppingCartLiveSubscribe(position)
            }
            XbToast.normal(R.string.study_page_live_preview_success)
        }
    }

    private fun updateShoppingCartLiveSubscribe(position: Int = -1) {
        dismissLoadingView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // An ObjectAnimator stored on the container under view_ex_scale_anim_tag is stopped, with
        // its listeners removed first so cancel does not fire their cancel and end callbacks after
        // destruction.
        val animator = goodsLayoutContainer?.getTag(R.id.view_ex_scale_anim_tag) as? ObjectAnimator

        if (animator != null) {
            animator.removeAllListeners()
            animator.cancel()
        }

        goodsLayoutContainer?.clearAnimation()

        // All five presenters declared in this class are detached here; a new presenter field
        // would need the same call.
        liveShoppingCartPresenter.detachView()

        quoteProductsPresenter.detachView()

        dealFollowPresenter.detachView()

        experimentFollowPresenter.detachView()

        liveSubscribePresenter.detachView()
    }

    /**
     * Declared after onDestroy but initialised at construction in declaration order, so they exist
     * before any callback uses them.
     */
    private val dealFollowPresenter = FollowPresenter(this)

    private val experimentFollowPresenter = ExperimentFollowPresenter(this)

    private val liveSubscribePresenter = LiveSubscribePresenter(this)

    /**
     * Upper bound on automatic retries after a failed cart fetch, compared against
     * shoppingCartRetryTimes.
     */
    private var maxShoppingCartRetryTimes = 1


    /**
     * 直播购物车的presenter对象
     */
    private val liveShoppingCartPresenter = LiveShoppingCartPresenter(this)

}
