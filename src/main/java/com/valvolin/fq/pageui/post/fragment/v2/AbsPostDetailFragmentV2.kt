/*
 * Shows one post as a refreshable card list inside PostActivity, taking the post id from the
 * arguments but reading the post itself from the hosting activity. initParam resolves the id, and
 * initView sets up the title bar and list, building cards at once if the activity already holds
 * the post. Otherwise fetchDataWithCusPresenter asks PostDetailPresenter for the post, and
 * onGetPostInfoResult hands it to the activity before rebuilding the list through processDataList
 * and assembleCardListWithData. EventBus subscribers, live between initListener and onDestroy,
 * patch the post's collection flag and insurance reservation and reload on login or logout. The
 * share sheet reports icon clicks back through WeakShareActionListener.
 */
package com.valvolin.fq.pageui.post.fragment.v2

import android.view.View

import cn.udesk.R

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventBusPostInsuranceReserved
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.SharePostPosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.fq.pageui.post.card.AbsPostInfoViewHolder
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.pageui.setting.fragment.FontSizeSettingDialogFragment
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

import app.feed.binding.PostActionListener
import app.feed.binding.PostInfoListener
import app.feed.postcard.BasePostCard
import app.post.presenter.PostDetailPresenter
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.util.BusinessUtils
import app.util.FeedCardHelper
import insurance.compliance.text.ui.InsuranceComplianceText
import insurance.compliance.text.ui.InsuranceComplianceTextBinder

import com.blankj.utilcode.util.StringUtils

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbsPostDetailFragmentV2:ExposureStatisticExtendSmartFragment<Any, PostInfoListener, PostDetailPresenter>(),
    PostInfoListener, PostActionListener, ICardItemClickListener{
    /**
     * Set in initParam. Used for detail loads, for refetches from the share sheet and for matching
     * collection events.
     */
    var postId = 0L
    private var postInfo : PostInfo?= null

    val TAG: String = "PostDetailFragment"
    /**
     * Copied into the post card each time the list is assembled.
     */
    var followStatus : Int = 0

    var mPostCardClickPresenter: FeedCardClickPresenter? = null



    override fun initParam() {
        super.initParam()
        postId = arguments?.getLong("EXTRA_POST_ID")?:0L
        postInfo = arguments?.getParcelable("EXTRA_POST_INFO")
        // The post id is 0 only when the argument is missing. The check fails only when the
        // hosting activity also holds no post.
        if (postId == 0L && getPostInfo() == null) {
            XbToast.normal(R.string.param_exception)
            finishActivity()
        }
        // Once the activity has a post, its id takes precedence over the argument id.
        postId = getPostInfo()?.postId ?: postId
        // Turns off the base class's automatic load after creation or visibility, so loading is
        // driven from initView and the presenter calls below.
        autoLoadingDataAfterCreatedOrVisible = false
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(com.valvolin.fq.R.string.post_detail)
        // The "more" icon logs the click, then opens the share sheet in more-mode, which changes
        // the share type and allows publishing to a post.
        mTitleBar?.setRightImageRes2(R.drawable.icon_title_more) {
            StatisticManager.postClick(
                getPostInfo(), getPageViewNameString(), elementName = "帖子的更多按钮",
                xbReferrer = xbReferrer
            )

            sharePost(true)
        }
        mTitleBar?.setRightImageRes2Margin(35f, 8f)

        recyclerView.setItemViewCacheSize(10)
        setRecycleChildrenOnDetach()
        setSupportsChangeAnimations()

        // Pull-to-refresh follows enablePullRefresh, which subclasses may change in initParam
        // before this runs.
        enablePullRefreshAndLoadMore(enablePullRefresh, true)
        enableLoadMoreNotifyDataSetChanged(false)
        enableSmartLayoutAutoLoadMore(true)

        // When the activity already carries the post, the list is built with no network round
        // trip.
        if (getPostInfo() != null){
            processDataList(HttpRequestType.LIST_INIT)
        }
    }

    abstract override fun startPostCollection()

    /**
     * Holds the fragment weakly so the share sheet cannot keep it alive. Clicks arriving after the
     * fragment is collected are dropped.
     */
    class WeakShareActionListener(fragment: AbsPostDetailFragmentV2) :
        ShareIconActionListener {
        @JvmField
        val fragmentRef: WeakReference<AbsPostDetailFragmentV2>

        init {
            fragmentRef = WeakReference(fragment)
        }

        override fun onShareIconActionClick(siteId: Int, vararg param: Any?) {
            fragmentRef.get()?.onShareIconActionClick(siteId, *param)
        }

    }
    /**
     * Routes share-sheet icon ids. Ids 16 and 17 both toggle collection, 19 opens the font size
     * dialog and 13 refetches the post through the click presenter. Any other id does nothing
     * here.
     */
    private fun onShareIconActionClick(siteId: Int, vararg param: Any?){
        when(siteId){
            16, 17 -> {
                startPostCollection()
            }

            19 -> {
                FontSizeSettingDialogFragment().display(childFragmentManager, getPageViewNameString())
            }
            13 -> {
                mPostCardClickPresenter?.requestPostDetail(postId)
            }
        }
    }



    abstract override fun onPraiseClick()


    /**
     * On failure the error is shown and the activity is closed.
     */
    override fun onGetPostInfoResult(requestType: HttpRequestType?, isSucc: Boolean, data: PostInfo?, statusError: StatusError?) {
        XbLog.v(TAG, "onGetPostInfoResult requestType=$requestType isSucc=$isSucc")
        if (isSucc) {
            val currentPlayDuration = getPostInfo()?.videoInfo?.currentPlayDuration?:0L
            // Carries the local video position over to the fresh data. For example, a current
            // position of 12000 replaces whatever the new post reports, while a current position
            // of 0 leaves the new value alone.
            if (currentPlayDuration>0) {
                data?.videoInfo?.currentPlayDuration = getPostInfo()?.videoInfo?.currentPlayDuration?:0L
            }
            setPostInfo(data)
            postActivity()?.onGetPostInfoByFragment(data)
            processDataList(requestType)
        } else {
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }
    /**
     * Wraps the post as a one-item list for the base pipeline. Does nothing while no post is
     * available.
     */
    private fun processDataList(requestType: HttpRequestType?){
        val data = getPostInfo()
        if (null != data) {
            processDataList(requestType, true, listOf(data))
        }
    }

    /**
     * Load-more pages add no cards. Otherwise a full-width post card is built at item index 0,
     * placed at the current card count, with the follow button hidden on the user's own post. A
     * compliance text card follows only when the announcement text is non-blank.
     */
    override fun assembleCardListWithData(data: List<Any>, isLoadMore: Boolean) {
        if (isLoadMore) {
            return
        }
        val postInfo = getPostInfo()

        if (null != postInfo) {
            //添加普通帖子
            FeedCardHelper.createPostCard(postInfo, true)?.also {
                it.isFull = true
                it.xbPageType = XbPageType.PAGE_TYPE_POST_DETAIL
                it.xbPageName = getPageViewNameString()
                it.itemIndex = 0
                it.cardPosition = cardList.size
                it.isShowFollow = !postInfo.isUserMySelf()
                it.followStatus = this.followStatus
            }?.also {
                cardList.add(it)
            }

            val insuranceComplianceText = postInfo.announcementText
            if(!insuranceComplianceText.isNullOrBlank()){
                cardList.add(InsuranceComplianceText(postInfo.announcementText))
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=$requestType")
        // Load-more never triggers a request. Any other request type reloads the whole post by
        // postId.
        if ( requestType != HttpRequestType.LIST_LOAD_MORE ) {
            presenter?.loadPostDetail(requestType, postId)
        }
    }


    override fun initPresenter(): PostDetailPresenter? {
        // The click presenter is created alongside the detail presenter and released in onDestroy.
        mPostCardClickPresenter = FeedCardClickPresenter(this, 165, getPageViewNameString())
        return PostDetailPresenter(this)
    }

    override fun initListener() {
        super.initListener()
        // Must stay paired with unregister in onDestroy. Because the subscribers are sticky, the
        // last posted event of each type is delivered right at registration.
        EventBus.getDefault().register(this)
        mTitleBar?.apply {
            setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
                override fun onLeftButtonClick() {
                    // onBackPress returning false means nothing consumed the back action, so the
                    // activity is closed.
                    if (!onBackPress()) {
                        finishActivity()
                    }
                }

                override fun onRightButtonClick() {

                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPostCardClickPresenter?.releasePresenters()
        mPostCardClickPresenter = null
    }

    /**
     * Returns without a sheet when there is no post or it is VIP-locked. Question-answer posts
     * share a URL built from the question and post ids.
     */
    override fun sharePost(isMoreClick: Boolean) {
        val postInfo = getPostInfo()?:return
        if (postInfo.isXbVipTypeLock()) {
            return
        }
        val shareUrl = if (postInfo.isQaaAnswerPost()) {
            ShareHelper.getQuestionAnswerUrl(postInfo.questionId, postInfo.postId)
        } else {
            ShareHelper.getPostUrl(postInfo.postId)
        }
        var title = ""
        var desc = ""
        var thumbUrl: String? = null
        // Content-less posts of type 1 get a nickname-based video title and the video cover.
        // Content-less posts with images get an image title and the first image. All other posts
        // use their trimmed content.
        if (postInfo.content.isNullOrBlank() && postInfo.type == 1) {
            title = XbBaseApplication.INSTANCE.getString(
                R.string.share_post_video_title,
                postInfo.userInfo?.userNicknameFormat ?: "")

            thumbUrl = postInfo.videoInfo?.coverUrl

        } else if (postInfo.content.isNullOrBlank() && postInfo.isContainerImage) {

            title = XbBaseApplication.INSTANCE.getString(
                R.string.share_post_image_title,
                postInfo.userInfo?.userNicknameFormat ?: "")

            thumbUrl = postInfo.getFirstImageUrl()

        } else {

            title = postInfo.getPostContentTrim()?:""

            thumbUrl = postInfo.getFirstImageUrl()

        }
        desc = StringUtils.getString(R.string.share_post_desc,
            postInfo.userInfo?.userNicknameFormat ?: "示例用户")
        // A more-click gives 32 on the user's own post and 31 otherwise. Any other share gives 11.
        var shareType = if (isMoreClick) {
            if (postInfo.isUserMySelf()) 32 else 31
        } else {
            11
        }
        val model = SharePostPosterModel(postInfo)
        ShareBottomSheet()
            .setShareActionListener(WeakShareActionListener(this))
            .display(
                childFragmentManager,
                title,
                desc,
                shareUrl,
                thumbUrl,
                shareType, postInfo.isCollection(),
                isSupportPublishToPost = isMoreClick,
                posterInfo = SharePosterInfo(
                    postPosterShareModel = model,
                    shareUrl = shareUrl,
                    isDisplaySharePoster = !postInfo.isXbVipType() && !postInfo.isContainerInsurance),
                shareExt = postInfo.postId.toString()
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusPostCollection(event: EventBusCollectionChange) {
        XbLog.d(TAG, "onEventBusPostCollection")
        // Sticky events for other posts are ignored, so only a change to this post's id flips its
        // collection flag.
        if (postId == event.collectionId) {
            getPostInfo()?.apply {
                setCollection(event.isCollection)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusPostInsuranceReserved(data: EventBusPostInsuranceReserved? = null) {
        XbLog.d(TAG, "onEventBusPostInsuranceReserved")
        // Proceeds only for a non-null event with a planner id, on a post that contains insurance.
        if (data != null && // 空事件消息
            false == data.insurancePlannerUserId.isNullOrBlank() && // 预约后的保险计划人ID空
            true == getPostInfo()?.isContainerInsurance){ //非保险帖子
            if (!checkActivityValid()){ //页面失效
                return
            }
            // 预约后的保险计划人ID与当前页面帖子的保险计划人ID不同
            if (getPostInfo()?.insuranceInfo?.adminUserId != data.insurancePlannerUserId) {
                return
            }
            //跟新数据
            getPostInfo()?.setInsuranceReserved()
            // 更新预约状态
            val index = cardList.indexOfFirst { it is BasePostCard }
            val viewHolder = view!!.findViewById<HoriEventCompatRecyclerview>(com.valvolin.fq.R.id.recycler_view)?.findViewHolderForAdapterPosition(index)
            if (viewHolder is AbsPostInfoViewHolder) {
                XbLog.d(TAG, "updateInsuranceReceivedStatus")
                viewHolder.updateInsuranceReceivedStatus(getPostInfo()?.isInsuranceReserved()?:false)
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        // Only login and logout matter, and only insurance question-answer posts are reloaded when
        // they happen.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            getPostInfo()?.apply {
                if(isInsuranceQaaAnswerPost()) {
                    startRequest(HttpRequestType.LIST_OTHER_REFRESH)
                }
            }
        }
    }

    /**
     * Lazy loading is a no-op, since loading comes from initView, refreshes and the presenter.
     */
    override fun onLazyLoadData() {
        XbLog.v(TAG, "onLazyLoadData()")
    }

    fun postActivity() : PostActivity?{
        return activity as? PostActivity
    }
    /**
     * Reads the post from the hosting activity. Returns null when the host is not a PostActivity
     * or the fragment is detached.
     */
    fun getPostInfo() : PostInfo? {
        return postActivity()?.postDetailInfo
    }

    /**
     * Every card type added in assembleCardListWithData needs a binder here, including
     * InsuranceComplianceText.
     */
    override fun registMultiType() {
        super.registMultiType()
        FeedCardHelper.registerPostBinders(multiTypeAdapter, this, this)
        multiTypeAdapter.register(InsuranceComplianceText::class.java, InsuranceComplianceTextBinder())
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        //分割线，通栏
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        //占位
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
    }
    fun setPostInfo(postInfo: PostInfo?) {
        this.postInfo = postInfo
    }

}
