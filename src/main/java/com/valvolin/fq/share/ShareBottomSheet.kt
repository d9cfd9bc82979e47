/*
 * Builds and runs a bottom-sheet share panel: display() packs the caller's share fields into the
 * fragment arguments and, for share types that map to a server content type, first preloads server
 * share info before the sheet is added. onCreateDialog then reads the arguments in initParams,
 * builds a ShareInfoModel for the share type and overlays any preloaded server fields. It picks a
 * layout and fills one horizontal row of channel and action buttons. A button click goes through
 * onCardItemClick and startGetShareInfo, which may fetch share info once more, and then to
 * startShareProcess, which sends the click to a WeChat share, copy, browser, poster or business
 * action. The AtomicBoolean sharePresenterBool lets only one request run at a time, and it is
 * cleared on every path that ends a request.
 */
package com.valvolin.fq.share

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventShareResult
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.ShareRequestInfoResult
import com.valvolin.common.model.ShareStatisticInfoModel
import com.valvolin.common.model.ShareType
import com.valvolin.common.model.ThirdAccount
import com.valvolin.common.model.WebViewShareInfoButton
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.ClipBoardUtil
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.hud.BackgroundLayout
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xbinterface.IShareResultListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.live.fragment.LiveShareBottomSheet
import com.valvolin.fq.pageui.share.SharePosterActivity
import androidx.fragment.app.FragmentManager
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.share.ShareInfoCallback
import app.share.ShareInfoPresenter
import app.share.ShareResultReportHelper
import app.util.BusinessUtils
import app.util.ShareInfoProvider
import app.post.presenter.FeedbackReportPresenter
import app.feed.binding.FeedBackListener
import app.common.navigation.loginIntent
import app.common.navigation.publishToPostIntent
import app.common.navigation.viewUrlIntent
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * 分享底部弹窗
 */
class ShareBottomSheet : CustomBottomSheetDialogFragment(), ShareInfoCallback, ICardItemClickListener,
    FeedBackListener {

    /**
     * Used as the fragment transaction tag in showShareBottomSheet and as the log tag.
     */
    private val TAG = "ShareBottomSheet"

    // 最大分享标题限制，超过截取显示
    private val MAX_SHARE_TITLE_LENGTH = 50
    // 最大分享描述限制，超过截取显示
    private val MAX_SHARE_DESC_LENGTH = 50

    // 标题
    private var shareTitle: String? = null

    // 描述
    private var shareDesc: String? = null

    // H5页面地址
    private var shareH5Url: String? = null

    // 图片地址
    private var shareImageUrl: String? = null

    //点击的分享渠道，用于统计上报
    private var clickThirdAccount: ThirdAccount? = null

    //按钮列表接口下发
    private var shareButtonList:MutableList<WebViewShareInfoButton>?=null
    /**
     * 分享类型
     * @see com.valvolin.common.model.ShareType
     */
    @JvmField
    var shareType = 1

    /*分享扩展参数*/
    @JvmField
    var shareExt: String? = null
    /**
     * Extra id sent as the courseProductId request parameter, and appended to share links for live
     * and article types; a non-blank value also sets hasShareOtherUrl for article share info.
     */
    private var shareExtOther: String? = null

    /**
     * 是否已经收藏
     */
    private var isCollection = false

    /**
     * 是否支持转贴（默认支持）
     */
    private var isSupportPublishToPost = true

    /**
     * Both this flag and a valid server share activity must hold before the layout with the top
     * activity image is used and the image is loaded.
     */
    private var isSupportTopActivityImage = true

    /**
     * 海报
     */
    private var posterInfo: SharePosterInfo? = null

    // 每次打开onCreateDialog初始化（自身控制）
    private var fragmentView: View? = null

    // 每次打开onCreateDialog初始化（炫彩图）
    private var imageTop: ImageView? = null

    // 每次打开onCreateDialog初始化（屏幕宽度）
    @JvmField
    var screenWidth: Int = 0

    //背景布局
    private var containerLayout: View? = null
    // 第一行分区布局
    private var horiRecyclerView: RecyclerView? = null
    // 第二行分区布局
    private var horiBottomRecyclerView: RecyclerView? = null
    // 第一行adapter
    private var mTopRowAdapter: ShareHoriListAdapter? = null
    // 第二行adapter
    private var mBottomRowAdapter: ShareHoriListAdapter? = null

    // 每次打开onCreateDialog初始化（分享工具类）
    private var shareUtil: ShareUtil? = null

    //分享信息集合
    private val shareItemList:MutableList<ThirdAccount> = ArrayList()

    // 每次打开onCreateDialog初始化（微信回调结果标识）
    private var isGetWxCallback = false

    /**
     * Low-resolution bitmap used only when shareType is 7, passed to
     * ShareHelper.buildBitmapShareInfo together with the high-resolution one.
     */
    private var shareBitmap: Bitmap? = null;
    /**
     * High-resolution bitmap for shareType 7; it is also the one saved to the gallery by siteId
     * 10, and onDestroyView recycles it, so callers must not reuse it afterwards.
     */
    private var shareBitmapHigh: Bitmap? = null;
    /**
     * Told false from onResume when the sheet comes back without a share-result event, and true
     * from onEventShareResult when errorCode is 0.
     */
    private var iShareResultListener: IShareResultListener? = null  // 分享结果回调
    internal var iShareActionListener: ShareIconActionListener? = null // 分享弹窗功能点击交互（编辑/删除等）
    /**
     * When set, it may return a different ShareInfoModel per channel key ("timeline", "message",
     * "clipboard", "browser"); a null return falls back to shareInfo.
     */
    private var iGetShareButtonSpecialInfo: ShareInfoProvider? = null // 按分享按钮提供不同的分享信息（多链接分享）
    /**
     * Set to true by either server callback; once true, button clicks go straight to
     * startShareProcess without another request.
     */
    private var isAlreadyGetShareInfoByRequest: Boolean = false // 是否已通过接口获取过分享信息
    /**
     * Created lazily the first time a report of type 13 or 31 needs it; detached and cleared in
     * onDestroyView.
     */
    private var feedBackPresenter: FeedbackReportPresenter? = null //举报接口

    /**
     * Null when assembleShareInfo has no branch for shareType, and then every action guarded by
     * shareInfo?.let, including statistics, does nothing.
     */
    @JvmField
    internal var shareInfo: ShareInfoModel? = null  // 分享实体
    /**
     * Set by compareAndSet before a preload or share-info request and cleared in the matching
     * callback or immediate path, so taps during a request are ignored; if a callback never
     * arrives the flag stays set.
     */
    private var sharePresenterBool = AtomicBoolean(false)// 请求分享信息中的防重入标识

    /**
     * Created in initParams with the shareInfo built at that moment; it handles the WeChat image
     * and link sharing paths.
     */
    private var shareImageDelegate: ShareImageDelegate? = null//图片分享处理

    private val sharePresenter = ShareInfoPresenter(this) // 获取分享信息接口

    /**
     * Filled by onPreloadShareInfoResult before the sheet is added, then read by initParams for
     * field overrides and by initView and onCreateDialog for the top activity image.
     */
    @JvmField
    internal var shareRequestInfoResult: ShareRequestInfoResult? = null // 产品分享接口返回的结果实体
    private var layoutLoadingView: BackgroundLayout? = null

    // 活动图片控制器
    private val activityImageController = Fresco.newDraweeControllerBuilder()

    /**
     * Maps shareType to a ShareHelper builder, passing only the fields that builder takes; any
     * type with no branch (for example 0, 16 or 30) returns null.
     */
    private fun assembleShareInfo(): ShareInfoModel? {
        var shareInfoModel: ShareInfoModel? = null
        when (shareType) {
            1 -> shareInfoModel = ShareHelper.buildCourseShareInfo(
                shareTitle, shareImageUrl, shareH5Url)
            2 -> shareInfoModel = ShareHelper.buildResourceShareInfo(
                shareTitle, shareH5Url)
            3 -> shareInfoModel = ShareHelper.buildNoteShareInfo(
                shareDesc, shareH5Url)
            4 -> shareInfoModel = ShareHelper.buildLinkShareInfo(
                shareTitle, shareDesc, shareImageUrl, shareH5Url)
            5, 8, 23, 24, 25 -> shareInfoModel =
                ShareHelper.buildImageOnlyShareInfo(shareType)
            6 -> shareInfoModel =
                ShareHelper.buildImageUrlShareInfo(shareImageUrl)
            7 -> shareInfoModel = ShareHelper.buildBitmapShareInfo(
                shareBitmapHigh, shareBitmap)
            9 -> shareInfoModel = ShareHelper.buildDefaultShareInfoType9(
                shareTitle, shareH5Url)
            10 -> shareInfoModel = ShareHelper.buildDefaultShareInfo(
                shareTitle, shareH5Url)
            11, 31, 32 -> {
                // A missing or non-numeric shareExt becomes content id 0, for example "abc" gives
                // 0L.
                val contentId = shareExt?.toLongOrNull() ?: 0L
                shareInfoModel = ShareHelper.buildPostShareInfo(shareTitle, shareDesc,
                    shareImageUrl, shareH5Url, shareType, contentId)
            }
            12, 13, 14, 18 -> {
                val contentId = shareExt?.toLongOrNull() ?: 0L
                // Only tells the builder whether an extra id exists; the value itself is used
                // later by checkShareNeedAppendCourseId.
                val hasShareOtherUrl = !shareExtOther.isNullOrBlank()
                shareInfoModel = ShareHelper.buildArticleShareInfo(shareTitle, shareDesc,
                    shareImageUrl, shareH5Url, shareType, contentId, hasShareOtherUrl)
            }
            15 -> shareInfoModel =
                ShareHelper.buildShareInfoType15(shareTitle, shareDesc, shareImageUrl, shareH5Url)
            17 -> shareInfoModel =
                ShareHelper.buildShareInfoType17(shareTitle, shareDesc, shareImageUrl, shareH5Url)
            19 -> shareInfoModel =
                ShareHelper.buildShareInfoType19(shareTitle, shareDesc, shareImageUrl, shareH5Url)
            20, 21, 22 ->
                shareInfoModel = ShareHelper.buildShareInfoWithType(shareTitle, shareDesc,
                    shareImageUrl, shareH5Url, shareType)
            28 -> shareInfoModel =
                ShareHelper.buildCourseShareInfoType28(shareTitle, shareImageUrl, shareH5Url)
            29 -> shareInfoModel =
                ShareHelper.buildShareInfoType29(shareTitle, shareDesc, shareImageUrl, shareH5Url)
        }
        return shareInfoModel
    }

    /**
     * 展示底部分享列表
     */
    private fun assembleShareItems() {
        checkActivityValid {
            // With no posterInfo the poster button is allowed by default.
            val isDisplaySharePoster: Boolean = posterInfo?.isDisplaySharePoster ?: true
            var isSupportPoster = isDisplaySharePoster
            // Live types also need a non-blank poster image URL; without one the poster button
            // stays hidden until insertSharePosterItem adds it after a server fetch.
            if (isDisplaySharePoster && ShareType.isLiveShareType(shareType)) {
                val sharePosterImageUrl = posterInfo?.liveVipPosterShareModel?.sharePosterImageUrl
                isSupportPoster = !sharePosterImageUrl.isNullOrBlank()
            }
            // The list is cleared and rebuilt, so calling this again never duplicates items.
            shareItemList.clear()
            shareItemList.addAll(ShareHelper.buildShareAccounts(shareType, shareButtonList, isSupportPoster,isCollection,isSupportPublishToPost));
            //操作栏，包括系统级操作和业务自行操作
            shareItemList.addAll(ShareHelper.buildActionAccounts(shareType, shareButtonList, isCollection));
            // Share channels come first and action items follow in the same list, all shown in the
            // top row; the sheet itself receives clicks through onCardItemClick.
            mTopRowAdapter = ShareHoriListAdapter(it, shareItemList, this)
            horiRecyclerView?.layoutManager = LinearLayoutManager(
                it, LinearLayoutManager.HORIZONTAL, false)
            horiRecyclerView?.adapter = mTopRowAdapter
        }
    }

    /**
     * 直播/文章类型的分享链接追加课程id
     */
    private fun checkShareNeedAppendCourseId(shareUrl: String? = null): String? {
        // Returns the URL unchanged unless the type is live or article, shareExtOther is non-blank
        // and the URL is non-blank; then a courseProductId query parameter with the shareExtOther
        // value is added.
        var url = shareUrl
        if ((ShareType.isLiveShareType(shareType) || ShareType.isArticleShareType(shareType))
            && !shareExtOther.isNullOrBlank() && !url.isNullOrBlank()) {
            url = BusinessUtils.appendQueryParam(url, "courseProductId", shareExtOther)
        }
        return url
    }

    /**
     * 复制链接
     */
    private fun copyH5PageUrl(shareInfoModel: ShareInfoModel? = null) {
        // Nothing happens without a context; with one, the listener and the statistic still fire
        // even when there is no URL to copy.
        context?.let {
            shareInfoModel?.shareUrl?.let { shareUrl ->
                ClipBoardUtil.clipContent(it, shareUrl)
            }
            iShareActionListener?.onShareIconActionClick(6)
            reportShareToThirdClickStatistic(4)
        }
    }

    /**
     * 字体设置
     */
    private fun fontSizeSetting() {
        // Without an action listener nothing happens, not even the dismiss.
        iShareActionListener?.let {
            it.onShareIconActionClick(19, shareExt)
            reportShareToThirdClickStatistic(14)
            dismissAllowingStateLoss()
        }
    }

    /**
     * 初始化监听
     */
    private fun initListener(view: View) {
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView; keep both in step with each creation
        // of the view.
        EventBus.getDefault().register(this)
        // The cancel button closes the sheet without reporting anything.
        view.findViewById<AppCompatTextView>(R.id.tv_cancel)?.click {
            dismissAllowingStateLoss()
        }
        // Tapping the top activity image reports a click and opens the activity link from the
        // server result, if any.
        imageTop?.click {
            checkActivityValid {
                StatisticManager.appSharePopUpGoToSharePageButtonClick(ShareStatisticInfoModel(
                    shareInfo?.shareTitle,
                    shareInfo?.shareUrl,
                    shareInfo?.shareImageUrl,
                    shareType,
                    shareExt = shareExt))
                ActionManager(it).processActionLinkOrSchemeUrl(shareRequestInfoResult?.shareActivity?.link?.url)
            }
        }
    }

    /**
     * 初始化参数
     */
    private fun initParams() {
        shareTitle = arguments?.getString("EXTRA_SHARE_TITLE")
        shareH5Url = arguments?.getString("EXTRA_SHARE_H5_URL")
        shareImageUrl = arguments?.getString("EXTRA_SHARE_IMAGE_URL")
        shareDesc = arguments?.getString("EXTRA_SHARE_DESC")
        // getInt returns 0 when the key is missing, and null arguments also give 0, so
        // assembleShareInfo then returns null.
        shareType = arguments?.getInt("EXTRA_SHARE_TYPE") ?: 0
        posterInfo = arguments?.getParcelable("EXTRA_SHARE_POSTER_INFO")
        isCollection = arguments?.getBoolean("EXTRA_SHARE_IS_COLLECTION", false) ?: false
        isSupportPublishToPost = arguments?.getBoolean("EXTRA_SHARE_SUPPORT", true)
            ?: true
        isSupportTopActivityImage = arguments?.getBoolean(
            "EXTRA_SHARE_SUPPORT_TOP_ACTIVITY_IMAGE", true) ?: true
        shareExt = arguments?.getString("EXTRA_SHARE_EXT")
        shareExtOther = arguments?.getString("EXTRA_SHARE_EXT_OTHER")
        // 分享标题和描述超长时截取
        if ((shareTitle?.length ?: 0) > MAX_SHARE_TITLE_LENGTH) {
            shareTitle = shareTitle?.substring(0, MAX_SHARE_TITLE_LENGTH)
        }
        // Titles and descriptions longer than 50 characters are cut; for example a 60-character
        // title keeps its first 50.
        if ((shareDesc?.length ?: 0) > MAX_SHARE_TITLE_LENGTH) {
            shareDesc = shareDesc?.substring(0, MAX_SHARE_DESC_LENGTH)
        }
        // A new ShareUtil is made on every dialog creation and released in onDestroyView.
        shareUtil = ShareUtil()
        // shareInfo must be built before the delegate, which receives this instance; the server
        // overrides below change its fields in place.
        shareInfo = assembleShareInfo()
        shareImageDelegate = ShareImageDelegate(context, shareUtil, shareInfo)
        // Non-blank server fields replace the argument values; the prefix is applied after the
        // title replacement, so prefix "Hot: " with title "A" gives "Hot: A".
        shareRequestInfoResult?.let {
            if (!it.shareTitle.isNullOrBlank()) {
                shareInfo?.shareTitle = it.shareTitle
            }
            if (!it.shareTitlePrefix.isNullOrBlank()) {
                shareInfo?.shareTitle = "${it.shareTitlePrefix}${shareInfo?.shareTitle}"
            }
            if (!it.shareDesc.isNullOrBlank()) {
                shareInfo?.shareDesc = it.shareDesc
            }
            if (!it.shareLink.isNullOrBlank()) {
                shareInfo?.shareUrl = it.shareLink
                // The poster gets the server link with the course id already appended, while
                // shareInfo.shareUrl gets it a few lines below.
                posterInfo?.shareUrl = checkShareNeedAppendCourseId(it.shareLink)
            }
            if (!it.shareImageUrl.isNullOrBlank()) {
                shareInfo?.shareImageUrl = it.shareImageUrl
            }
            if (ShareType.isLiveShareType(shareType) && !it.sharePosterImageUrl.isNullOrBlank()) {
                posterInfo?.liveVipPosterShareModel?.sharePosterImageUrl = it.sharePosterImageUrl
            }
        }
        // Runs whether or not server data exists, so argument URLs also get the course id for live
        // and article types.
        shareInfo?.let {
            it.shareUrl = checkShareNeedAppendCourseId(it.shareUrl)
        }
        // Read by the top image loader to scale the image height to the full screen width.
        screenWidth = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE)
    }

    /**
     * 初始化视图
     */
    private fun initView(view: View) {
        this.containerLayout = view.findViewById(com.valvolin.txsdk.R.id.view_bg)
        this.imageTop = view.findViewById(R.id.iv_top)
        // 顶部图片逻辑处理
        val shareActivity = shareRequestInfoResult?.shareActivity
        // This is the same test onCreateDialog uses to choose the layout with the top image.
        if (shareActivity != null && isSupportTopActivityImage && shareActivity.valid()) {
            imageTop?.let { image ->
                Glide.with(this)
                    .asBitmap()
                    .load(shareActivity.imageUrl)
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : CustomTarget<Bitmap>() {
                        // The height keeps the bitmap aspect ratio at screen width: a 750×300
                        // image on a 1080-pixel screen gives 1080*300/750 = 432 pixels, using
                        // integer division.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Guards the division below against a zero-width bitmap.
                            if (resource.width > 0) { // 需保证至少大于0
                                val sizeW = resource.width
                                val sizeH = resource.height
                                val layoutParams = image.layoutParams
                                layoutParams?.height = screenWidth * sizeH / sizeW
                                image.setImageBitmap(resource)
                            }
                        }
                        // Nothing is released here; the bitmap stays on the ImageView.
                        override fun onLoadCleared(placeholder: Drawable?) { }
                    })
            }
        }

        horiRecyclerView = view.findViewById(R.id.hori_recycler_view)
        horiBottomRecyclerView = view.findViewById(R.id.hori_bottom_recycler_view)
        // 加载视图
        layoutLoadingView = view.findViewById<BackgroundLayout>(R.id.layout_loading)
        layoutLoadingView?.setBaseColorAndCornerRadius(
            ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_bg_toast_loading), 10f)
        //展示底部分享列表
        assembleShareItems()
        // Registers with EventBus, so this must run once per view creation to match the unregister
        // in onDestroyView.
        initListener(view)
        // Reported once per dialog creation, using the final shareInfo after overrides.
        reportShareDialogShowStatistic()
    }

    private fun isGone(view: View?): Boolean {
        return view == null || view.visibility == View.GONE
    }

    /**
     * 动态插入分享海报View
     */
    private fun insertSharePosterItem() {
        // siteId 7 is the poster button; the scan makes sure it is added only once even after
        // several fetches.
        var isAlreadyHasSharePosterShareItem = false
        shareItemList.forEach {
            if (it.siteId == 7) {
                isAlreadyHasSharePosterShareItem = true
                return@forEach
            }
        }

        if (!isAlreadyHasSharePosterShareItem) {
            // Put at index 0 and announced to the adapter with notifyItemInserted, so the list
            // need not be rebuilt; the scroll brings it into view.
            ThirdAccount(7,
                XbBaseApplication.INSTANCE.getString(R.string.share_poster_text),
                R.drawable.icon_share_bottom_sheet_share_poster).apply {
                shareItemList.add(0,this)
                mTopRowAdapter?.notifyItemInserted(0)
                horiRecyclerView?.scrollToPosition(0)
            }
        }
    }

    /**
     * 预加载分享的内容
     */
    private fun preloadShareInfo(fragmentManager: FragmentManager? = null, shareType: Int = 1, shareExt: String? = null, shareExtOther: String? = null) {
        // If a request is already running, the call is dropped and the sheet is not shown this
        // time.
        if (sharePresenterBool.compareAndSet(false, true)) {
            val contentType = ShareType.whichShareTypeToContentType(shareType)
            // Types with no content type skip the network and show the sheet at once, so the flag
            // is cleared right away.
            if (contentType == -1) {
                showShareBottomSheet(fragmentManager)
                sharePresenterBool.set(false)
            } else {
                var requestParamsMap: HashMap<String, String>? = null
                // The courseProductId parameter is sent only for live and article types with a
                // non-blank shareExtOther; otherwise the map stays null.
                if (shareExtOther.isNullOrBlank().not() &&
                    (ShareType.isLiveShareType(shareType) || ShareType.isArticleShareType(shareType))
                    && !shareExtOther.isNullOrBlank()) {
                    requestParamsMap = HashMap()
                    requestParamsMap["courseProductId"] = shareExtOther
                }
                // The sheet is added only in onPreloadShareInfoResult, and only on success; on
                // failure an error is shown and no sheet appears.
                sharePresenter.requestPreloadShareInfo(fragmentManager, shareExt.toString(), contentType, shareType, requestParamsMap)
            }
        }
    }

    /**
     * 刷新H5
     */
    private fun refreshH5Page() {
        // Refreshing is done by the listener; the sheet reports click type 5 and closes.
        iShareActionListener?.onShareIconActionClick(11)
        reportShareToThirdClickStatistic(5)
        dismissAllowingStateLoss()
    }

    /**
     * 分享弹窗弹出展示
     */
    private fun reportShareDialogShowStatistic() {
        // Skipped when shareInfo is null.
        shareInfo?.let {
            StatisticManager.appShareComponentPopUp(ShareStatisticInfoModel(
                it.shareTitle, it.shareUrl, it.shareImageUrl, shareType, shareExt = shareExt))
        }
    }

    /**
     * Called from onEventShareResult with whether errorCode was 0; the body is empty.
     */
    private fun reportShareResultStatistic(isShareSucc: Boolean) {
    }

    /**
     * 上报分享按钮点击
     */
    internal fun reportShareToThirdClickStatistic(clickType: Int) {
        // Called on each button click with a click type, not on a confirmed share; it reports
        // nothing when shareInfo is null and uses siteId -1 when no channel was clicked.
        shareInfo?.let {
            ShareResultReportHelper.reportShareSuccess(shareType)
            StatisticManager.appShareResult(ShareStatisticInfoModel(
                it.shareTitle,
                it.shareUrl,
                it.shareImageUrl,
                shareType,
                clickThirdAccount?.siteId ?: -1,
                clickThirdAccount?.name,
                true,
                shareExt))
        }
    }

    /**
     * 设置一个分享动作拦截器的listener，可以控制不同的分享按钮触发不同的分享地址
     */
    fun setIGetShareButtonSpecialInfo(iGetShareButtonSpecialInfo: ShareInfoProvider? = null): ShareBottomSheet {
        // Must be set before the user taps a channel, because startShareProcess reads it at that
        // moment.
        this.iGetShareButtonSpecialInfo = iGetShareButtonSpecialInfo
        return this
    }
    /**
     * Both bitmaps go into the arguments-free state of this instance, so they must be set before
     * display() for shareType 7.
     */
    fun setShareBitmapTypeBitmap(shareBitmapHighDPI:Bitmap?=null, shareBitmap: Bitmap?=null): ShareBottomSheet {
        this.shareBitmap = shareBitmap
        this.shareBitmapHigh = shareBitmapHighDPI
        return this
    }
    /**
     * 设置按钮列表
     * @param list 按钮列表
     * */
    fun setShareButtonList(list: MutableList<WebViewShareInfoButton>? = null): ShareBottomSheet {
        // Read by assembleShareItems when the button rows are built, so it must be set before the
        // sheet is created.
        this.shareButtonList = list
        return this
    }
    /**
     * 海报分享
     */
    private fun sharePoster() {
        // The listener and statistic fire before the storage permission is asked for, so they fire
        // even if the permission is denied.
        context?.let {
            iShareActionListener?.onShareIconActionClick(7)
            reportShareToThirdClickStatistic(6)
            RxPermission.externalStorage(object : SimpleEasyPermissionCallBack() {
                override fun onGranted() {
                    super.onGranted()
                    // Poster-dialog live types open a nested sheet in the child fragment manager
                    // and keep this sheet open; other types start the poster activity and close
                    // this sheet.
                    if (ShareType.isLiveShareTypePosterDialog(shareType)) {
                        // 以下类型使用弹窗式展示海报
                        LiveShareBottomSheet().setShareActionListener(iShareActionListener)
                            .display(childFragmentManager, posterInfo)
                    } else {
                        SharePosterActivity.start2(it,
                            ShareType.whichShareTypeToPosterType(shareType),
                            posterInfo)
                        dismissAllowingStateLoss()
                    }
                }
            }, activity)
        }
    }

    /**
     * 朋友圈分享
     */
    private fun shareToFriend(shareInfoModel: ShareInfoModel?) {
        // If WeChat is not installed, only a toast is shown and nothing is reported.
        if (WxHelper.getIWXAPI().isWXAppInstalled) {
            shareInfoModel?.let {
                // This timeline path passes 1 as the first argument, while shareToWx passes 0:
                // type 6 shares an image URL, type 7 the high-resolution bitmap, other types the
                // model.
                when(shareType) {
                    6 -> {
                        shareImageDelegate?.startShareImageUrlProcess(1)
                    }
                    7 -> {
                        shareImageDelegate?.shareHighResToSession(1,shareInfoModel)
                    }
                    else -> {
                        shareImageDelegate?.startShare(1, shareInfoModel = shareInfoModel)
                    }
                }
                iShareActionListener?.onShareIconActionClick(1)
                reportShareToThirdClickStatistic(2)
            }
        } else {
            XbToast.normal(R.string.wx_installed_tips)
        }
    }

    /**
     * 好友分享
     */
    private fun shareToWx(shareInfoModel: ShareInfoModel?) {
        // Same routing as shareToFriend but with 0 as the first argument, and with action code 2
        // and click type 1.
        if (WxHelper.getIWXAPI().isWXAppInstalled) {
            shareInfoModel?.let {
                when(shareType) {
                    6 -> {
                        shareImageDelegate?.startShareImageUrlProcess(0)
                    }
                    7 -> {
                        shareImageDelegate?.shareHighResToSession(0,shareInfoModel)
                    }
                    else -> {
                        shareImageDelegate?.startShare(0, shareInfoModel = shareInfoModel)
                    }
                }
                iShareActionListener?.onShareIconActionClick(2)
                reportShareToThirdClickStatistic(1)
            }
        } else {
            XbToast.normal(R.string.wx_installed_tips)
        }
    }

    /**
     * 微信小程序分享
     */
    private fun shareToWxMini(shareInfoModel: ShareInfoModel?) {
        if (WxHelper.getIWXAPI().isWXAppInstalled) {
            shareInfoModel?.let {
                // The model argument only gates the call; the delegate uses the shareInfo it was
                // built with.
                shareImageDelegate?.startShare(0, true)
                iShareActionListener?.onShareIconActionClick(18)
                reportShareToThirdClickStatistic(1)
            }
        } else {
            XbToast.normal(R.string.wx_installed_tips)
        }
    }

    /**
     * 打开外部浏览器
     */
    private fun startSysBrowser(shareInfoModel: ShareInfoModel? = null) {
        // The URL comes from the provider's "browser" model when there is one, else from
        // shareInfo; the listener and statistic run even without a URL.
        checkActivityValid {
            shareInfoModel?.let {
                it.shareUrl?.let { shareUrl ->
                    startActivity(viewUrlIntent(shareUrl));
                }
            }
            iShareActionListener?.onShareIconActionClick(8)
            reportShareToThirdClickStatistic(13)
        }
    }

    /**
     * 显示分享SheetDialog
     */
    private fun showShareBottomSheet(fragmentManager: FragmentManager?) {
        // Any exception from the transaction, such as adding a fragment that is already added, is
        // printed and swallowed.
        try {
            fragmentManager?.beginTransaction()?.apply {
                add(this@ShareBottomSheet, TAG)
                commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 论坛编辑
     */
    private fun startArticleEdit() {
        // Like the other business actions, it needs the action listener and then closes the sheet.
        iShareActionListener?.let {
            it.onShareIconActionClick(15, shareExt)
            reportShareToThirdClickStatistic(12)
            dismissAllowingStateLoss()
        }
    }

    /**
     * 收藏/取消收藏
     */
    private fun startCollection(isCollection: Boolean = false) {
        iShareActionListener?.let {
            // true sends action 16 and click type 9, false sends 17 and click type 11; both close
            // the sheet.
            if (isCollection) {
                it.onShareIconActionClick(16, shareExt)
                reportShareToThirdClickStatistic(9)
            } else {
                it.onShareIconActionClick(17, shareExt)
                reportShareToThirdClickStatistic(11)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * 删除
     */
    private fun startDelete() {
        iShareActionListener?.let {
            // The delete action is sent only from the positive button, which also closes the
            // sheet; click type 8 is reported when the dialog is built.
            XbCustomAlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(R.string.delete_comfirm)
                .setPositiveButton { dialog, which ->
                    it.onShareIconActionClick(13, shareExt)
                    dismissAllowingStateLoss()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.create()
            reportShareToThirdClickStatistic(8)
        }
    }

    /**
     * 获取分享信息
     */
    private fun startGetShareInfo(siteId: Int = 0) {
        // A second tap while a request is running is ignored.
        if (sharePresenterBool.compareAndSet(false, true)) {
            val contentType = ShareType.whichShareTypeToContentType(shareType)
            // Skips the network when server info was already fetched or the type has no content
            // type, and clears the flag at once because no callback will come.
            if (isAlreadyGetShareInfoByRequest || contentType == -1) {
                startShareProcess(siteId)
                sharePresenterBool.set(false)
            } else {
                showLoadingView()
                // The local copy lets the null check apply to the value put in the map.
                val shareExtOther = this.shareExtOther
                val requestParamsMap: HashMap<String, String>?
                if (!shareExtOther.isNullOrBlank()
                    && (ShareType.isLiveShareType(shareType) || ShareType.isArticleShareType(shareType))) {
                    requestParamsMap = hashMapOf("courseProductId" to shareExtOther)
                } else {
                    requestParamsMap = null
                }
                // The loading overlay stays up and the flag stays set until onGetShareInfoResult
                // runs.
                sharePresenter.requestShareInfo(siteId, shareExt.toString(), contentType, shareType, requestParamsMap)
            }
        }
    }

    /**
     * 开启发帖
     */
    private fun startPublishToPost() {
        // Live types handle publishing here and keep the sheet open: not logged in opens login, a
        // user whose isAuthorityPublishPost is false gets a toast, and otherwise the publish page
        // opens; a null user counts as allowed.
        if (ShareType.isLiveShareType(shareType)) {
            checkActivityValid {
                if (!XbUserManager.isLogin()) {
                    startActivity(loginIntent(it))
                } else if (XbUserManager.getUser()?.isAuthorityPublishPost == false){ //权限提示
                    XbToast.normal(R.string.discussionZoneForbiddenPublish)
                }else {
                    startActivity(publishToPostIntent(it, isShare = true, shareType = 1, shareExt = shareExt))
                }
            }
        } else {
            // Non-live types hand publishing to the listener and close the sheet.
            iShareActionListener?.let {
                it.onShareIconActionClick(14, shareExt)
                reportShareToThirdClickStatistic(10)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 举报
     */
    private fun startReport() {
        // The listener and statistic fire for every type, even when no report is sent below.
        iShareActionListener?.onShareIconActionClick(12)
        reportShareToThirdClickStatistic(7)
        // 举报特殊逻辑
        if (shareType == 13 && ((shareExt?.toLongOrNull() ?: 0L) > 0)) {
            if (feedBackPresenter == null) {
                feedBackPresenter = FeedbackReportPresenter(this)
            }
            showLoadingView()
            // The result comes back in onFeedBackReportResult, which hides the loading overlay.
            feedBackPresenter?.reportOther(shareExt?.toLongOrNull() ?: 0L)
        } else if (shareType == 31 && (shareExt?.toLongOrNull() ?: 0L) > 0) {
            if (feedBackPresenter == null) {
                feedBackPresenter = FeedbackReportPresenter(this)
            }
            showLoadingView()
            feedBackPresenter?.reportIllegal(shareExt?.toLongOrNull() ?: 0L)
        } else if (shareType == 17 || shareType == 15) {
            XbToast.normal(R.string.reportOtherSuccessful)
            dismissAllowingStateLoss()
        }
    }

    /**
     * 开始分享流程
     */
    private fun startShareProcess(siteId: Int = 0) {
        // siteId picks the action: 1 timeline, 2 message, 6 copy, 7 poster, 8 browser, 10 save, 11
        // refresh and 12 to 19 the business actions; an unmatched id does nothing.
        when(siteId) {
            1 -> {
                val shareInfoModel = iGetShareButtonSpecialInfo?.getShareButtonSpecialInfo("timeline")
                this.shareToFriend(shareInfoModel ?: shareInfo)
            }
            2 -> {
                val shareInfoModel = iGetShareButtonSpecialInfo?.getShareButtonSpecialInfo("message")
                this.shareToWx(shareInfoModel ?: shareInfo)
            }
            7 -> this.sharePoster()
            6 -> {
                val shareInfoModel = iGetShareButtonSpecialInfo?.getShareButtonSpecialInfo("clipboard")
                this.copyH5PageUrl(shareInfoModel ?: shareInfo)
            }
            18 -> {
                // The mini-program path ignores the per-button provider and always uses shareInfo.
                this.shareToWxMini(shareInfo)
            }
            8 -> {
                val shareInfoModel = iGetShareButtonSpecialInfo?.getShareButtonSpecialInfo("browser")
                this.startSysBrowser(shareInfoModel ?: shareInfo)
            }
            // Saving downloads shareImageUrl for type 6 and saves the high-resolution bitmap for
            // type 7; other types only notify the listener, and no statistic is reported.
            10 -> {
                iShareActionListener?.onShareIconActionClick(10)
                when (shareType) {
                    6 -> XbImageUtils.downloadImage(context, shareImageUrl)
                    7 -> XbImageUtils.saveImageBitmapToGallery(context,shareBitmapHigh, null)
                    else -> Unit
                }
            }
            11 -> refreshH5Page()
            12 -> startReport()
            13 -> startDelete()
            14 -> startPublishToPost()
            15 -> startArticleEdit()
            16 -> startCollection(true)
            17 -> startCollection(false)
            19 -> {
                fontSizeSetting()
            }
        }
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        // initParams runs first because the layout choice below reads isSupportTopActivityImage
        // and the server result.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        //支持顶部活动图且活动有效时使用带顶部图片的布局
        val isTargetImageTop = isSupportTopActivityImage
            && (shareRequestInfoResult?.shareActivity?.valid() ?: false)
        // Uses the layout with the top image only when that image is supported and the server
        // activity is valid.
        val contentId = if (isTargetImageTop) R.layout.layout_bottom_sheet_share_list_top else R.layout.layout_bottom_sheet_share_list
        // initView runs before setContentView, so the list, listeners and statistics are ready
        // when the content is attached.
        fragmentView = View.inflate(context, contentId, null).also {
            initView(it)
            dialog.setContentView(it)
            fixedPeekHeight(it)
            setTranslucentStatus(dialog)
        }
        return dialog
    }

    /**
     * 展开底部弹窗
     */
    override fun onStart() {
        super.onStart()
        // Opens the sheet fully each time the fragment starts, instead of at its peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * onResume->监听微信分享回调
     */
    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
        // 如果是fragment处于pause->resume & 微信分享结果未拿到 = 微信分享cancel
        if (isFragmentPausedResume && !isGetWxCallback) {
            iShareResultListener?.onShareResult(false, shareType)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // Releases every resource that onCreateDialog and the setters took: listeners, presenters,
        // delegate, the high-resolution bitmap and the WeChat API.
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
        // Matches the register in initListener.
        EventBus.getDefault().unregister(this)
        shareUtil?.release()
        // Listeners are cleared here, so reusing this instance needs the setters called again.
        iShareResultListener = null
        iShareActionListener = null
        shareImageDelegate?.release()
        shareBitmapHigh?.recycle()
        iGetShareButtonSpecialInfo = null
        sharePresenter.detachView()
        feedBackPresenter?.detachView()
        feedBackPresenter = null
        WxHelper.releaseWXAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    /**
     * Sticky delivery hands over the last posted result as soon as initListener registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventShareResult(shareResult: EventShareResult?) {
        XbLog.d(TAG, "onEventShareResult")
        // Marks the callback as received so onResume will not also report a cancel.
        isGetWxCallback = true
        shareInfo?.let {
            reportShareResultStatistic(shareResult?.errorCode == 0)
        }
        // Only errorCode 0 notifies the result listener; any other code, or a null event, just
        // closes the sheet.
        if (shareResult?.errorCode == 0) { // 分享成功
            iShareResultListener?.onShareResult(true, shareType)
        }
        dismissAllowingStateLoss()
    }

    /**
     * 预加载分享信息接口回调
     */
    override fun onPreloadShareInfoResult(isSuccess: Boolean, fragmentManager: FragmentManager?, shareRequestInfoResult: ShareRequestInfoResult?, statusError: StatusError?) {
        // Success stores the result for initParams and then adds the sheet; failure shows the
        // error and the sheet is never added.
        dismissLoadingView()
        if (isSuccess) {
            isAlreadyGetShareInfoByRequest = true
            this.shareRequestInfoResult = shareRequestInfoResult
            showShareBottomSheet(fragmentManager)
        } else {
            BusinessUtils.showError(statusError)
        }
        // Cleared on both outcomes so display() can be tried again.
        sharePresenterBool.set(false)
    }

    /**
     * 接口请求分享信息回调
     */
    override fun onGetShareInfoResult(isSuccess: Boolean, siteId: Int, shareInfoResult: ShareRequestInfoResult?, statusError: StatusError?) {
        // Applies the same non-blank overrides as initParams, but straight onto the already-built
        // shareInfo and posterInfo.
        dismissLoadingView()
        if (isSuccess) {
            isAlreadyGetShareInfoByRequest = true
            shareInfoResult?.let {
                if (!it.shareTitle.isNullOrBlank()) {
                    shareInfo?.shareTitle = it.shareTitle
                }
                if (!it.shareTitlePrefix.isNullOrBlank()) {
                    shareInfo?.shareTitle = "${it.shareTitlePrefix}${shareInfo?.shareTitle}"
                }
                if (!it.shareDesc.isNullOrBlank()) {
                    shareInfo?.shareDesc = it.shareDesc
                }
                if (!it.shareLink.isNullOrBlank()) {
                    // The course id is appended once and the result is stored back into the server
                    // object, so shareInfo and the poster get the same link.
                    it.shareLink = checkShareNeedAppendCourseId(it.shareLink)
                    shareInfo?.shareUrl = it.shareLink
                    posterInfo?.shareUrl = it.shareLink
                }
                if (!it.shareImageUrl.isNullOrBlank()) {
                    shareInfo?.shareImageUrl = it.shareImageUrl
                }
                // A live poster image arriving now adds the poster button if it was hidden when
                // the sheet was built.
                if (ShareType.isLiveShareType(shareType) && !it.sharePosterImageUrl.isNullOrBlank()) {
                    posterInfo?.liveVipPosterShareModel?.sharePosterImageUrl = it.sharePosterImageUrl
                    insertSharePosterItem() // 拿到海报图片后插入分享海报按钮
                }
            }
            /*siteId为0时不调起分享*/
            if (siteId != 0){
                // siteId 0 means a fetch only; any other id continues with the share the user
                // tapped.
                startShareProcess(siteId)
            }
        } else {
            BusinessUtils.showError(statusError)
        }
        // Cleared after both success and failure, so the next tap can send a request again.
        sharePresenterBool.set(false)
    }

    override fun onFeedBackReportResult(isSuccess: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        // Success shows the toast and closes; failure shows the error and keeps the sheet open.
        if (isSuccess) {
            XbToast.normal(R.string.reportOtherSuccessful)
            dismissAllowingStateLoss()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * No-op until initView has found the overlay.
     */
    override fun showLoadingView() {
        layoutLoadingView?.visibility = View.VISIBLE
    }

    override fun dismissLoadingView() {
        layoutLoadingView?.visibility = View.GONE
    }

    /**
     * 分享按钮点击
     */
    override fun onCardItemClick(position: Int, which: Int, vararg data: Any?) {
        // Only a ThirdAccount in the first vararg slot is used; any other payload is ignored.
        val thirdAccount = data.getOrNull(0) as? ThirdAccount?
        thirdAccount?.let {
            // Remembered so later statistics carry this channel's siteId and name.
            clickThirdAccount = it // 统计上报使用
            startGetShareInfo(it.siteId)
        }
    }

    /**
     * Returns this so the setters can be chained before display().
     */
    fun setShareActionListener(actionListener: ShareIconActionListener?): ShareBottomSheet {
        this.iShareActionListener = actionListener
        return this
    }

    /**
     * Returns this for chaining; onDestroyView clears the listener.
     */
    fun setShareResultListener(resultListener: IShareResultListener?): ShareBottomSheet {
        this.iShareResultListener = resultListener
        return this
    }

    /**
     * 显示入口
     */
    fun display(fragmentManager: FragmentManager?, title: String? = null, desc: String? = null, h5Url: String? = null, imageUrl: String? = null,
                shareType: Int = 1, isCollection: Boolean = false, isSupportPublishToPost: Boolean = true,
                isSupportTopActivityImage: Boolean = true, posterInfo: SharePosterInfo? = null, shareExtOther: String? = null,
                shareExt: String? = null) {
        // Without a fragment manager nothing is stored or shown.
        if (fragmentManager == null) return
        val bundle = Bundle().apply {
            putString("EXTRA_SHARE_TITLE", title)
            putString("EXTRA_SHARE_DESC", desc)
            putString("EXTRA_SHARE_H5_URL", h5Url)
            putString("EXTRA_SHARE_IMAGE_URL", imageUrl)
            putBoolean("EXTRA_SHARE_IS_COLLECTION", isCollection)
            putBoolean("EXTRA_SHARE_SUPPORT", isSupportPublishToPost)
            putBoolean("EXTRA_SHARE_SUPPORT_TOP_ACTIVITY_IMAGE", isSupportTopActivityImage)
            // The poster key is written only when posterInfo is non-null, so initParams then reads
            // null.
            posterInfo?.run {
                putParcelable("EXTRA_SHARE_POSTER_INFO", posterInfo)
            }
            putInt("EXTRA_SHARE_TYPE", shareType)
            putString("EXTRA_SHARE_EXT", shareExt)
            putString("EXTRA_SHARE_EXT_OTHER", shareExtOther)
        }
        // Arguments are set before the preload so initParams can read them when the dialog is
        // created.
        arguments = bundle
        // The sheet appears either right away or after a successful preload, depending on
        // shareType.
        preloadShareInfo(fragmentManager, shareType, shareExt, shareExtOther)
    }
}
