/*
 * Article detail screen that adds the interactive parts on top of its audio-capable base fragment:
 * following the author, following related product tags, unlocking paid content, audio playback
 * controls and routing to VIP pages. Card taps arrive in onCardItemClick, which either navigates
 * or calls one of four presenters created in initPresenter; each presenter answers through a view
 * callback that hides the loading view, updates the card model in cardList and then patches the
 * visible ViewHolder directly instead of re-notifying the adapter. The author follow state lives
 * in the inherited followStatus field and is kept in step with other pages through FollowState
 * events on EventBus. The presenters must exist before any request goes out and are detached and
 * dropped in onDestroy. isGetAttentionStatus, isNeedCheckProductFollowStatus and postAttentionBool
 * are the only state this class adds; they gate repeated status loads, post-navigation refreshes
 * and overlapping follow requests.
 */
package com.valvolin.fq.pageui.article.fragment.v2

import android.content.DialogInterface
import android.os.Bundle
import app.article.card.ArticleFollowCard
import app.article.presenter.ArticleResourceInfoPresenter
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.listenContentReadIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import app.common.navigation.openActionUrl
import app.watch.group.ExperimentFollowPresenter
import app.watch.group.FollowPresenter
import app.post.callback.FansGroupHelper
import app.post.callback.NotifyTipHelper
import app.util.BusinessUtils
import app.util.WebViewLinkHandler
import app.vip.presenter.PostContentUnlockPresenter
import app.vip.view.PostContentUnlockView
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.IndexPlate
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.player.view.PlayerAudioSpeedBottomSheet
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.fq.pageui.article.card.ArticleResourceTopCardViewBinder
import com.valvolin.fq.pageui.livedetail.card.ProductTagViewBinder
import com.valvolin.txsdk.x5.IRecyclerCurrentScrollView
import com.valvolin.xbplayer.StarrySky
import deal.watch.callback.ExperimentFollowCallback
import deal.watch.callback.FollowResultCallback
import follow.model.FollowState
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import live.detail.card.LiveProductInfoHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as the view for the attention, product follow, experiment follow and content unlock
 * presenters at once, so every result callback below runs on this one instance and shares cardList
 * and recyclerView.
 */
open class ArticleResourceFragmentV2 : AbsArticleResourceAudioFragmentV2(), AttentionView,
    FollowResultCallback, ExperimentFollowCallback, PostContentUnlockView,IRecyclerCurrentScrollView {

    //关注模块
    private var attentionPresenter: AttentionPresenter? = null
    /**
     * Handles follow requests for product tags whose isExperiment is false; these can only be
     * followed from this screen.
     */
    private var dealFollowPresenter: FollowPresenter? = null
    /**
     * Handles follow and cancel requests for product tags whose isExperiment is true.
     */
    private var experimentFollowPresenter: ExperimentFollowPresenter? = null
    /**
     * Sends the unlock request for paid professional content; the answer comes back in
     * onPostContentUnlockResult.
     */
    private var contentUnlockPresenter: PostContentUnlockPresenter? = null
    /**
     * Set to true by compareAndSet when an author follow request is sent and cleared in
     * onPostAttentionPerson, so taps made while a request is pending are dropped.
     */
    private var postAttentionBool:AtomicBoolean = AtomicBoolean(false)
    //是否查询过关注
    private var isGetAttentionStatus = false
    //处理相关标的单独逻辑
    private var isNeedCheckProductFollowStatus = false


    /**
     * Runs after every card list assembly, load-more included; startGetAttentionPersonStatus
     * returns at once after the first successful status load.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // The status has to be loaded after the cards exist, because the result is written into
        // the ArticleFollowCard in cardList.
        startGetAttentionPersonStatus()
    }

    override fun initListener() {
        super.initListener()
        // The left title button uses the same back logic as the system back key; the right button
        // does nothing.
        mTitleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // The activity is finished only when onBackPress reports that nothing consumed the
                // back action.
                if (!onBackPress()){
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {
            }

        })
    }

    /**
     * Passes the base result through unchanged. The professional-article tip check runs only when
     * the base did not consume back, so a back press that only closes something inside the page
     * does not trigger it.
     */
    override fun onBackPress(): Boolean {
        val onBackPress = super.onBackPress()
        if (!onBackPress) {
            if (articleResourceInfo?.isProfessionalType() == true) {
                NotifyTipHelper.checkPrePage()
            }
        }
        return onBackPress
    }

    /**
     * Each presenter is detached and its reference set to null, so any later `?.` call on it in
     * this class does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (attentionPresenter != null) {
            attentionPresenter?.detachView()
            attentionPresenter = null
        }

        if (dealFollowPresenter != null) {
            dealFollowPresenter?.detachView()
            dealFollowPresenter = null
        }
        experimentFollowPresenter?.detachView()
        experimentFollowPresenter = null

        contentUnlockPresenter?.detachView()
        contentUnlockPresenter = null

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        if (userDataUpdate.type != UserUpdateType.LOGIN_TYPE && userDataUpdate.type != UserUpdateType.USER_UPDATE_TYPE) {
            userDataUpdate.type
        }
    }
    /**
     * Main-thread FollowState handler. This fragment posts the same event type itself after a
     * follow result, so its own author button is refreshed through this path too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onEventXbPostAttentionInfo(event: FollowState) {
        XbLog.d(TAG,"onEventXbPostAttentionInfo")
        if (isNeedProcessAttentionUser()){
            // Filters events down to this article's author. Example: an event with userId 42 and
            // followStatus 1 on an article whose author id is 42 sets followStatus to 1; the same
            // event with followStatus -1, or with userId 0, is ignored.
            if (event.userId>0&&event.userId==getArticleAuthorUserId()&&event.followStatus!=-1){
                followStatus = event.followStatus
                updateAttentionStatus()
            }
        }
    }
    /**
     * Loads the author follow status at most once per screen, and only for a logged-in viewer
     * reading someone else's article; the answer arrives in onPostAttentionPersonStatus.
     */
    private fun startGetAttentionPersonStatus() {
        if (!isGetAttentionStatus) {
            if (XbUserManager.isLogin()) {
                if (isNeedProcessAttentionUser()) {
                    attentionPresenter?.loadAttentionStatus(userId = getArticleAuthorUserId())
                }
            }
        }
    }

    /**
     * Returns 0 when the article, its author or the author id is missing;
     * isNeedProcessAttentionUser treats 0 as having no author.
     */
    private fun getArticleAuthorUserId(): Long {
        return articleResourceInfo?.author?.userId?:0L
    }

    /**
     * True only when an author object with a positive id exists and the article is not marked as
     * the viewer's own.
     */
    private fun isNeedProcessAttentionUser(): Boolean {
        val author = articleResourceInfo?.author
        // Example: author id 0 gives false; a null article makes `isUserMySelf() != true` true,
        // but the null author still gives false.
        return articleResourceInfo?.isUserMySelf() != true && (author?.userId
            ?: 0L) > 0 && author != null
    }

    /**
     *关注+取关
     * @param isCancel
     */
    private fun postAttentionPerson(isCancel:Boolean = false) {
        if (isNeedProcessAttentionUser()){
            // Only the caller that switches the flag from false to true sends a request; every
            // other call returns until the response resets it.
            if (postAttentionBool.compareAndSet(false,true)){
                if (isCancel){
                    attentionPresenter?.follow(userId = getArticleAuthorUserId())
                }else{
                    attentionPresenter?.unfollow(userId = getArticleAuthorUserId())
                }
            }
        }

    }

    //播放当前文章的音频
    private fun playCurrentAudio() {
        // Copies the property into a local so the whole method works on one snapshot of the
        // article.
        val articleResourceInfo = articleResourceInfo
        val audioUrl = articleResourceInfo?.audioUrl
        if (audioUrl != null) {
            val resourceId = resourceId
            // Falls back to product id 0 when the article has no course product.
            val productId = articleResourceInfo?.courseProduct?.courseProductId?:0L
            val resourceTitle = articleResourceInfo?.title
            // Prefers the course product cover and uses the article cover only when the product
            // has none, then converts the chosen URL to its thumbnail form.
            val imageUrl = getImageThumbUrl(articleResourceInfo?.courseProduct?.coverUrl?:articleResourceInfo?.getCoverImageUrl())
            XbPlayerManager.bindNewResource(
                productId,
                resourceId = resourceId,
                audioTitle = resourceTitle,
                coverUrl = imageUrl,
                audioUrl = audioUrl,
                toggleDuration = articleResourceInfo?.durationMill?:0L
            )
            // Runs only when a new resource has just been bound; toggling an already bound
            // resource skips this method.
            onPlayerSpeedChange()
        }
    }
    /**
     * Follow only, never cancel: a tag whose followStatus is already 1 produces no request. The
     * default position of -1 makes the later getOrNull lookup return null, so no card is changed.
     */
    private fun startQuoteFollowRequest(productTagInfo: BaseDealProductNormalDataInfo?,position:Int = -1) {
        if (productTagInfo != null) {
            // Logged-out users are sent to login and no request is made.
            if (!XbUserManager.isLogin()) {
                startActivityInKt {
                    loginIntent(it)
                }
            } else {
                // The card is marked as followed locally and no network call is made.
                if (productTagInfo.isNoFollowStatusData()) {
                    //无关注状态数据时直接回调关注结果
                    onDealFollowResult(
                        true,
                        productTagInfo.productCode,
                        position
                    )
                } else {
                    // Only a status other than 1 starts a request, for example 0; the loading view
                    // is shown here and hidden in the result callback.
                    if (productTagInfo.followStatus != 1) {
                        showLoadingView()
                        dealFollowPresenter?.dealFollow(
                            productTagInfo.productCode,
                            productTagInfo.productSubType, position
                        )
                    }
                }


            }
        }
    }

    //取关结果
    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // The loading view is hidden first so that it also goes away on failure.
        dismissLoadingView()
        if (isSuccess){
            // A null or blank product code stops processing even on success, so the card stays as
            // it was.
            if (productCode!=null&&productCode.isNotBlank()){
                XbToast.success(R.string.deal_follow_cancel_toast)
                //请求成功后修改相应的标的关注状态
                val targetData: Any? = cardList.getOrNull(position)
                // The position comes from the click; if it is out of range or the row is not a
                // LiveProductInfoHolder, nothing is updated.
                if (targetData is LiveProductInfoHolder) {
                    val info: BaseDealProductNormalDataInfo? = targetData.productTagInfo
                    info?.followStatus = 0
                    // The ViewHolder is null when the row is off screen. The model field was
                    // already set above, so the next bind shows the new state.
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(position)
                    //直接修改状态
                    if (viewHolder is ProductTagViewBinder.ViewHolder) {
                        viewHolder.updateFollowState(0)
                    }
                }
            }
        }
    }

    //设置标的订阅状态
    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Same flow as the cancel callback, but it sets status 1 and also records a statistic.
        dismissLoadingView()
        if (isSuccess){
            if (productCode!=null&&productCode.isNotBlank()){
                XbToast.success(R.string.deal_follow_add_toast)
                //请求成功后修改相应的标的关注状态
                val targetData: Any? = cardList.getOrNull(position)
                if (targetData is LiveProductInfoHolder) {
                    val info: BaseDealProductNormalDataInfo? = targetData.productTagInfo
                    info?.followStatus = 1
                    // Statistics are logged only for the add case, not for a cancel.
                    StatisticManager.marketInfoPutinClick(this.getPageViewNameString(),targetData.productTagInfo)
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(position)
                    //直接修改状态
                    if (viewHolder is ProductTagViewBinder.ViewHolder) {
                        viewHolder.updateFollowState(1)
                    }
                }
            }
        }
    }

    /**
     * Unlike the quote follow, this toggles: a followStatus of 1 sends cancelFollow and any other
     * value sends follow, and each result arrives in its own callback.
     */
    private fun startExperimentFollowRequest(productTagInfo: BaseDealProductNormalDataInfo?,position:Int = -1) {
        if (productTagInfo != null) {
            if (!XbUserManager.isLogin()) {
                startActivityInKt {
                    loginIntent(it)
                }
            } else {
                if (productTagInfo.isNoFollowStatusData()) {
                    //无关注状态数据时直接回调关注结果
                    onExperimentFollowResult(
                        true,
                        productTagInfo.productCode, position = position
                    )
                } else {
                    // Both branches show the loading view first, and it is hidden in whichever
                    // result callback runs.
                    if (productTagInfo.followStatus == 1) {
                        showLoadingView()
                        experimentFollowPresenter?.cancelFollow(
                            productTagInfo.productCode,
                            productTagInfo.productSubType,
                            position
                        )
                    } else {
                        showLoadingView()
                        experimentFollowPresenter?.follow(
                            productTagInfo.productCode,
                            productTagInfo.productSubType,
                            position
                        )


                    }
                }


            }
        }
    }

    //取关结果
    override fun onExperimentFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Same card update flow as onDealFollowCancelResult, with the experiment toast.
        dismissLoadingView()
        if (isSuccess){
            if (productCode!=null&&productCode.isNotBlank()){
                XbToast.success(R.string.experiment_follow_cancel_toast)
                //请求成功后修改相应的标的关注状态
                val targetData: Any? = cardList.getOrNull(position)
                if (targetData is LiveProductInfoHolder) {
                    val info: BaseDealProductNormalDataInfo? = targetData.productTagInfo
                    info?.followStatus = 0
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(position)
                    //直接修改状态
                    if (viewHolder is ProductTagViewBinder.ViewHolder) {
                        viewHolder.updateFollowState(0)
                    }
                }
            }
        }
    }

    //设置标的订阅状态
    override fun onExperimentFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // Same card update flow as onDealFollowResult, but with no statistic call.
        dismissLoadingView()
        if (isSuccess){
            if (productCode!=null&&productCode.isNotBlank()){
                XbToast.success(R.string.experiment_follow_add_toast)
                //请求成功后修改相应的标的关注状态
                val targetData: Any? = cardList.getOrNull(position)
                if (targetData is LiveProductInfoHolder) {
                    val info: BaseDealProductNormalDataInfo? = targetData.productTagInfo
                    info?.followStatus = 1
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(position)
                    //直接修改状态
                    if (viewHolder is ProductTagViewBinder.ViewHolder) {
                        viewHolder.updateFollowState(1)
                    }
                }
            }
        }
    }

    /**
     * Builds and shows a confirm dialog inside checkActivityValid, so nothing happens when no
     * valid activity is available. Both buttons log a click statistic first.
     */
    private fun startPostContentUnlock() {
        checkActivityValid {
            StatisticManager.vipContentUnlockDoubleCheckBulletShow("专业文章")
            val helper = SpanUtils()
            // The message is made of two string resources with a bold red "1" between them.
            helper.append(StringUtils.getString(2131886191))
            helper.append("1").setFontSize(16,true).setBold().setForegroundColor(
                ColorUtils.getColor(R.color.xbc_red))
            helper.append(StringUtils.getString(2131886192))
            XbCustomAlertDialog.Builder(it).setDialogTitle(2131886193)
                .setDialogContentSpanUtil(helper)
                .setNegativeButton { dialog: DialogInterface?, which: Int ->
                    StatisticManager.vipContentUnlockDoubleCheckBulletClick(StringUtils.getString(cn.udesk.R.string.cancel),"专业文章")
                }.setPositiveButton { dialog: DialogInterface?, which: Int ->
                    StatisticManager.vipContentUnlockDoubleCheckBulletClick(StringUtils.getString(cn.udesk.R.string.btn_sure),"专业文章")
                    // With no article info the confirm button only logs; no loading view is shown
                    // and no request is sent.
                    articleResourceInfo?.let { data ->
                        showLoadingView()
                        // The content id is the article resourceId as text, sent with contentType
                        // 2.
                        contentUnlockPresenter?.requestPostContentUnlock(
                            contentId = data.resourceId.toString(),
                            contentType = 2
                        )
                    }
                }
                .create()}
    }

    //解锁成功后刷新页面
    override fun onPostContentUnlockResult(
        contentId: String?,
        position: Int,
        isSuccess: Boolean,
        statusError: StatusError?
    ) {
        // A failure only hides the loading view; a success reloads the whole page so that the
        // unlocked content is fetched.
        dismissLoadingView()
        if (isSuccess) {
            // LIST_OTHER_REFRESH is the same request type that onResume uses to reload after
            // login.
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }

    }

    /**
     * Handles the author follow result. The button is not redrawn here; it changes when the
     * FollowState posted below reaches onEventXbPostAttentionInfo.
     */
    override fun onPostAttentionPerson(requestType: HttpRequestType?, isSucc: Boolean, type: Int,targetUserId:Long,position:Int,statusError: StatusError?) {
        // The guard is released before the success check, so a failed request also allows a new
        // tap.
        postAttentionBool.set(false)
        if (isSucc) {
            // A type of 1 means followed and any other type means not followed.
            if (type == 1) {
                followStatus = 1
                XbToast.success(R.string.attention_attention_text)
            } else {
                followStatus = 0
                XbToast.success(R.string.attention_cancel_text)
            }
            //全局内容发生变化时修改整体的内容
            EventBus.getDefault().post(FollowState(getArticleAuthorUserId(),followStatus))
        }

    }
    //获取关注状态
    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel?,
        statusError: StatusError?
    ) {
        // Only the first successful answer is applied; later answers and failures leave the state
        // unchanged.
        if (isSucc && !isGetAttentionStatus) {
            // Uses the first item's status and falls back to 0 (not followed) when the list is
            // null or empty.
            followStatus = attentionStatusModel?.items?.getOrNull(0)?.followStatus?:0
            (cardList.firstOrNull{ data -> data is ArticleFollowCard} as? ArticleFollowCard)?.isShowFollow = isNeedProcessAttentionUser()

            // The flag is set before the UI update, and this also stops
            // startGetAttentionPersonStatus from asking again.
            isGetAttentionStatus = true
            updateAttentionStatus()

        }
    }

    /**
     * Writes followStatus into the ArticleFollowCard model and, when its row is on screen, into
     * the button.
     */
    private fun updateAttentionStatus() {
        if (checkActivityValid()) {
            // The index is -1 when no follow card exists; getOrNull then yields null and the
            // ViewHolder lookup finds nothing, so only the field keeps the value.
            val index = cardList.indexOfFirst { data -> data is ArticleFollowCard}
            (cardList.getOrNull(index) as? ArticleFollowCard)?.followStatus = followStatus
            // The RecyclerView is looked up by id from the fragment's root view at this point.
            val childAt =
                requireView().findViewById<HoriEventCompatRecyclerview>(R.id.recycler_view)?.findViewHolderForAdapterPosition(index)

            // The follow card is drawn by the top card binder, so its ViewHolder type is checked
            // here rather than a dedicated follow holder.
            if (childAt is ArticleResourceTopCardViewBinder.ViewHolder) {
                XbLog.d(TAG,"updateAttentionStatus")
                childAt.updateAttentionButton(isNeedProcessAttentionUser(),followStatus)
            }
        }

    }

    override fun initParam() {
        super.initParam()
    }

    /**
     * All four presenters are created before the base presenter, and each gets this fragment as
     * its view; the request methods above depend on them existing.
     */
    override fun initPresenter(): ArticleResourceInfoPresenter? {
        attentionPresenter = AttentionPresenter(this)
        dealFollowPresenter = FollowPresenter(this)
        experimentFollowPresenter = ExperimentFollowPresenter(this)
        contentUnlockPresenter = PostContentUnlockPresenter(this)
        // The base presenter returned here is the one the base class uses for article loading.
        return super.initPresenter()
    }

    override fun onResume() {
        super.onResume()
        // Runs only on a resume after a pause, and only once article data exists, so the first
        // resume does nothing here.
        if (isFragmentPausedResume && articleResourceInfo != null) {
            //查询需要监测标的是否需要刷新状态
            checkProductTagResetFollowStatus()
            // A logged-in user looking at content marked no-permission gets a full reload, for
            // example after coming back from the login screen.
            if (XbUserManager.isLogin() && articleResourceInfo?.isNoPermission() == true) {
                //登陆状态下重新刷新页面
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
        }
    }

    //从标的页面返回后刷新标的关注状态
    private fun checkProductTagResetFollowStatus() {
        // The flag is consumed straight away, so a single trip to a product page causes at most
        // one refresh.
        if (isNeedCheckProductFollowStatus) {
            isNeedCheckProductFollowStatus = false
            // Finds the first product-tag card with no follow status data;
            // ACTION_PRODUCT_TAG_CLICK sets the clicked tag's followStatus to -1 before it
            // navigates away.
            val index =
                cardList.indexOfFirst { data -> (data is LiveProductInfoHolder) && (data.productTagInfo?.isNoFollowStatusData() == true) }
            // Nothing happens when no such card exists or its row is off screen.
            if (index >= 0) {
                val viewHolder =
                    recyclerView.findViewHolderForAdapterPosition(index)
                //直接修改状态
                if (viewHolder is ProductTagViewBinder.ViewHolder) {
                    // The ViewHolder reloads the status itself; this class does not change the
                    // model here.
                    viewHolder.refreshFollow()
                }
            }
        }
    }

    /**
     * Central dispatcher for card actions. Cases named here are handled by this class, and every
     * other which value falls through to postCardClickPresenter with the same arguments.
     */
    override fun onCardItemClick(position:Int,which: Int, vararg arg: Any?) {
        when (which) {
            // Both sort options reload comments as LIST_LOAD_MORE with the loading view shown,
            // passing order 1 for hot and 2 for time.
            CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT -> {
                showLoadingView()
                startGetArticlePostCommentList(HttpRequestType.LIST_LOAD_MORE, 1, true)
            }
            CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME -> {
                showLoadingView()
                startGetArticlePostCommentList(HttpRequestType.LIST_LOAD_MORE, 2, true)
            }
            CardItemClickWhich.ACTION_ARTICLE_RESOURCE_PRAISE_BIG_CLICK -> {
                onPraiseClick(true)
            }
            //关注作者
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                if (!XbUserManager.isLogin()) {
                    startActivityInKt {
                        loginIntent(it,true)
                    }

                }else{
                    if (!XbUserManager.isBoundMobile()) {
                        startActivityInKt {
                            bindPhoneLoginDialogIntent(it)
                        }
                    }else{
                        // followStatus is the field kept current by the status load, the follow
                        // result and FollowState events.
                        if(followStatus == 1){
                            XbCustomAlertDialog.Builder(requireContext()).setDialogContent(2131886450)
                                .setPositiveButton { dialog: DialogInterface?, which: Int ->
                                    postAttentionPerson(true)
                                }
                                .create()
                        }else{
                            postAttentionPerson(false)
                        }
                    }
                }

            }
            //打开原文h5链接
            CardItemClickWhich.ACTION_ARTICLE_RESOURCE_ORIGINAL_URL_CLICK -> {
                val data: Any? = arg.getOrNull(0)
                if (data is String) {
                    checkActivityValid {
                        openActionUrl(it, data)
                    }

                }
            }
            // The raw value 352 goes through the same login and phone gates as the follow button.
            352 -> {
                if (!XbUserManager.isLogin()) {
                    startActivityInKt {
                        loginIntent(it,true)
                    }

                }else{
                    if (!XbUserManager.isBoundMobile()) {
                        startActivityInKt {
                            bindPhoneLoginDialogIntent(it)
                        }
                    }else{
                        // The dialog opens only when the first argument is a MentorAccountModel,
                        // and it is given the author id.
                        val data: Any? = arg.firstOrNull()
                        if (data is MentorAccountModel) {
                            checkActivityValid {
                                FansGroupHelper.showFansGroupDialog(it,this.getPageViewNameString(),getArticleAuthorUserId(),data)
                            }
                        }
                    }

                }

            }

            //跳转板块链接
            CardItemClickWhich.ACTION_ARTICLE_PROFESSIONAL_FOLLOW_CLICK -> {
                // Anything other than an IndexPlate as the first argument is ignored.
                val data: Any? = arg.getOrNull(0)
                if (data is IndexPlate) {
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(data.link)
                    }
                }
            }
            //相关标的跳转
            CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK -> {
                // The click statistic is logged every time; navigation happens only when the tag
                // has a redirect URL.
                val data: Any? = arg.getOrNull(0)
                if (data is LiveProductInfoHolder) {
                    val productTagInfo = data.productTagInfo
                    if (productTagInfo != null) {
                        checkActivityValid {
                            StatisticManager.articleClick(
                                articleInfo = articleResourceInfo,
                                pageName = getPageViewNameString(),
                                elementName = "内容相关标的点击",
                            )
                            // Before leaving, the tag's status is set to -1 and the recheck flag
                            // is raised; checkProductTagResetFollowStatus then refreshes this card
                            // on the next resume.
                            if (!productTagInfo.jumpRedirectUrl.isNullOrBlank()){
                                //返回页面时重新检查关注状态
                                isNeedCheckProductFollowStatus = true
                                productTagInfo.followStatus = -1
                                val actionManager = ActionManager(it)
                                actionManager.processActionLinkOrSchemeUrl(productTagInfo.jumpRedirectUrl)
                            }

                        }
                    }
                }
            }
            //相关标的关注
            CardItemClickWhich.ACTION_PRODUCT_TAG_BUTTON_CLICK -> {
                // The click position is passed on so that the result callbacks can find and patch
                // the same row.
                val data: Any? = arg.getOrNull(0)
                if (data is LiveProductInfoHolder) {
                    val productTagInfo = data.productTagInfo
                    if (productTagInfo != null) {
                        // isExperiment picks the presenter: experiment tags can be toggled, while
                        // other tags can only be followed.
                        if (productTagInfo.isExperiment){
                            startExperimentFollowRequest(productTagInfo,position)
                        }else{
                            startQuoteFollowRequest(productTagInfo,position)
                        }

                    }
                }
            }
            //文章音频播放点击
            CardItemClickWhich.ACTION_COURSE_DETAIL_PLAYCLICK -> {
                // For listen-type articles the statistic records "暂停" when this resource is the
                // one currently playing, and "播放" otherwise.
                val model = articleResourceInfo
                if (model!=null && model.isListenType()){
                    // The label is worked out before toggling, so it names the action the tap is
                    // about to perform.
                    val act = if (XbPlayerManager.checkSameResource(resourceId = resourceId)&&XbPlayerManager.isPlaying){
                        "暂停"
                    }else{
                        "播放"
                    }
                    StatisticManager.audioBookDetailPageButtonClick(resourceId,act)
                }
                // Without an audio URL the tap only logs. The same resource toggles play or pause,
                // and a different one is bound fresh through playCurrentAudio.
                if (articleResourceInfo?.audioUrl != null){
                    if (XbPlayerManager.checkSameResource(resourceId = resourceId)) {
                        XbPlayerManager.isPlaying
                        XbPlayerManager.togglePlay()
                    } else {
                        playCurrentAudio()
                    }
                }


            }

            //拖动进度条
            CardItemClickWhich.ACTION_COURSE_DETAIL_SEEK -> {
                // Only an Int first argument is used as the seek target; playback starts if it was
                // not already running.
                val data: Any? = arg.getOrNull(0)
                if (data is Int){
                    StarrySky.with().seekTo(data)
                    //未播放时开始播放
                    if (!XbPlayerManager.isPlaying) {
                        XbPlayerManager.playResource()
                    }

                }
            }

            //推荐链接点击
            CardItemClickWhich.ACTION_RECOMMEND_IMAGE_CARD_CLICK -> {
                // A null or blank recommendUrl ignores the tap. The statistic gets the consult id
                // extracted from that same URL.
                if (!articleResourceInfo?.recommendUrl.isNullOrBlank()) {
                    //埋点
                    StatisticManager.serviceOperationClick(
                        resourceId,
                        groupId = BusinessUtils.extractConsultId(articleResourceInfo?.recommendUrl)
                    )
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(
                            articleResourceInfo?.recommendUrl
                        )
                    }
                }
            }
            CardItemClickWhich.ACTION_LISTEN_VIP_LOCK_MASK_VIEW_CLICK -> {
                //遮罩层点击，都是充值会员，直接提示即可
                vipLockMaskViewClick()
            }
            CardItemClickWhich.ACTION_LISTEN_VIP_LOCK_CLICK -> {
                //跳转会员页面
                vipLockClick()
            }

            //倍速播放
            CardItemClickWhich.ACTION_LISTEN_PLAY_SPEED_CLICK -> {
                // The speed sheet opens only while the bound player resource is this article.
                if (checkSameResource()) {
                    val model = articleResourceInfo
                    if (model!=null && model.isListenType()){
                        StatisticManager.audioBookDetailPageButtonClick(resourceId,"倍速")
                    }
                    showPlaySpeedBottomSheet()
                }
            }
            //看文稿
            CardItemClickWhich.ACTION_LISTEN_READ_CLICK -> {
                // The statistic is logged only for listen-type articles, but the transcript screen
                // is opened in every case.
                val model = articleResourceInfo
                if (model!=null && model.isListenType()){
                    StatisticManager.audioBookDetailPageButtonClick(resourceId,"看文稿")
                }
                // The article info passed here may be null.
                startActivityInKt {
                    listenContentReadIntent(it,articleResourceInfo)
                }

            }
            //写想法
            CardItemClickWhich.ACTION_LISTEN_COMMENT_CLICK -> {
                val model = articleResourceInfo
                if (model!=null && model.isListenType()){
                    StatisticManager.audioBookDetailPageButtonClick(resourceId,"写想法")
                }
                // Does nothing when articleActivity() returns null.
                articleActivity()?.onCommentClick()
            }

            //有声书 书城跳转
            CardItemClickWhich.ACTION_LISTEN_LINK_CLICK -> {
                // Opens the audiobook store URL only when the config and its url are present.
                val data = articleResourceInfo?.audiobookStoreConfigDTO?.url
                if (data != null) {
                    checkActivityValid {
                        openActionUrl(it, data)
                    }

                }

            }


            //专业文章开通会员提示点击事件
            CardItemClickWhich.ACTION_ARTICLE_PROFESSIONAL_VIP_LOCK_CLICK -> {
                // Logs a statistic and then runs the same VIP routing as the listen lock.
                StatisticManager.vipBuyTipsInProfessionalArticleClick(StringUtils.getString(2131886280))
                vipLockClick()
            }
            //专业文章内容解锁提示点击事件
            CardItemClickWhich.ACTION_VIP_LOCK_CLICK -> {
                StatisticManager.vipBuyTipsInProfessionalArticleClick(StringUtils.getString(2131886196))
                startPostContentUnlock()
            }
            else -> {
                //处理通用的业务逻辑
                postCardClickPresenter?.onCardItemClick(position,which, *arg)
            }
        }
    }


    /**
     * Opens the VIP center URL from server settings with the fixed value 208. A blank URL makes
     * this a no-op.
     */
    private fun startJumpVipCenterH5Page() {
        //跳转vip会员中心h5
        val vipCenterH5 = ServerSettingManager.getVipCenterH5Url()
        // A blank setting makes the whole method do nothing.
        if (vipCenterH5.isNotBlank()) {
            checkActivityValid {
                openActionLinkWithValue(it, vipCenterH5, 208)
            }
        }
    }
    /**
     * 跳转升级会员界面
     */
    private fun vipLockClick() {
        // Read before the login check so that the statistic label matches the later routing.
        val isCanBuyExpVip = XbUserManager.isCanBuyExpVip()
        val model = articleResourceInfo
        if (model!=null && model.isListenType()){
            StatisticManager.audioBookDetailPageButtonClick(resourceId,if (isCanBuyExpVip)"领取30天会员" else "开通vip会员播放完整内容")
        }
        // Logged-out users go to login before any VIP page.
        if (!XbUserManager.isLogin()) {
            //未登录去登录
            startActivityInKt {
                loginIntent(it)
            }
        } else {
            // Users who can take the trial VIP go to the trial page; all others go to the VIP
            // center.
            if (isCanBuyExpVip) {
                //跳转领取vip会员
                val vipExpReceive = ServerSettingManager.getVipExpReceiveH5Url()
                if (vipExpReceive.isNotBlank()) {
                    checkActivityValid {
                        val model = articleResourceInfo
                        // Passes 394 for listen-type articles and 397 for all others; the trial
                        // page opens only when its URL is not blank.
                        openActionLinkWithValue(
                            it,
                            vipExpReceive,
                            if(model!=null && model.isListenType()) {
                                394 }
                                else{
                                    397
                            }

                        )
                    }

                }

            } else {
                startJumpVipCenterH5Page()
            }

        }
    }


    //遮罩点击
    private fun vipLockMaskViewClick() {
        //直接提示充值会员即可
        XbToast.normal(2131886210)
    }

    /**
     * Every URL the article web content tries to load is handed to WebViewLinkHandler, and its
     * boolean result is returned as is.
     */
    override fun shouldOverrideUrlLoading(webView: WebView?, urlString: String?): Boolean {
        return WebViewLinkHandler.handleUrl(context,webView,urlString)
    }

    /**
     * Uses the child fragment manager, so the sheet belongs to this fragment.
     */
    private fun showPlaySpeedBottomSheet() {
        PlayerAudioSpeedBottomSheet().display(getChildFragmentManager())

    }
    companion object {
        /**
         * The bundle is stored as arguments without checks and may be null.
         */
        fun newInstance(bundle: Bundle?): ArticleResourceFragmentV2 {
            return ArticleResourceFragmentV2().also { it.arguments = bundle }
        }

    }

    /**
     * Reports the top edge of the article body web card's row so the web view can work out its
     * scroll position.
     */
    override fun currentRecyclerScrollY(): Int? {
        //返回正文webview卡片的顶部位置
        val index = cardList.indexOfFirst { data -> (data is XbWebViewCard)  }
        if (index>=0){
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
            if (viewHolder is XbWebViewCardViewBinder.ViewHolder){
                return viewHolder.itemView.top.toInt()
            }
        }
        // Null means the body card is absent or its row is not currently laid out.
        return null
    }

}
