/*
 * Builds a share poster for one piece of content inside layout_container and lets the user share
 * it through the WX API or save it. start2 stores the result listener in the companion and passes
 * the share type and SharePosterInfo as extras. parseBundle reads those extras, initParam derives
 * the ShareInfoModel and SharePosterDelegate, and initView picks one poster builder by shareType.
 * Each builder fills posterScaleView and most draw a QR code of shareUrl. Button clicks hand
 * posterScaleView to the delegate for rendering or saving and report statistics. The outcome comes
 * as a sticky EventBus EventShareResult, or as a failure when the page resumes after a pause
 * without one, and in both cases the page then finishes.
 */
package com.valvolin.fq.pageui.share

import android.content.Context
import android.content.Intent
import android.os.HandlerThread
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventDisplayTagModel
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.EventShareResult
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.model.ShareInfoModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.ShareStatisticInfoModel
import com.valvolin.common.model.ThirdAccount
import com.valvolin.common.model.XbPageName
import com.valvolin.common.model.XbPageType
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.ShareUtil
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.ZXingUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadAvatar
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.xbinterface.IShareResultListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.fq.pageui.article.card.hotspot.HotspotArticleMediaCardViewBinder
import com.valvolin.fq.pageui.article.card.hotspot.HotspotContentViewBinder
import com.valvolin.fq.pageui.article.card.professonal.ArticleProfessionalFollowAdapter
import com.valvolin.fq.pageui.post.card.AbsPostInfoViewHolder
import com.valvolin.fq.pageui.post.card.PostDoubleImageCardViewBinder
import com.valvolin.fq.pageui.post.card.PostThreeImageCardViewBinder
import com.valvolin.fq.view.XbUserView
import app.article.callback.HotspotArticleInfoCallback
import app.article.presenter.EventDetailPresenter
import app.event.card.EventFeedCard
import app.feed.postcard.BasePostCard
import app.feed.postcard.PostDetailSingleImageBinder
import app.feed.postcard.PostDetailSingleImageCard
import app.feed.postcard.PostNormalBinder
import app.feed.postcard.PostVideoCard
import app.common.navigation.WebViewHelper
import app.share.ShareHelper
import app.share.SharePosterDelegate
import app.share.ShareResultReportHelper
import fq.note.presenter.ScorePresenter
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.constraintlayout.widget.ConstraintSet

/**
 * 海报分享类
 */
class SharePosterActivity : BaseSimpleActivity(), HotspotArticleInfoCallback, ICardItemClickListener {
    /**
     * Log tag, also used as the name of the HandlerThread that computes audio duration.
     */
    private val TAG = "SharePosterActivity"

    /**
     * 0 is the fallback when the extra is missing, and parseBundle rejects it; non-zero values
     * choose the poster builder in initView and are passed on to statistics and to the share
     * result listener.
     */
    private var shareType: Int = 0

    /**
     * Poster data from the intent; each builder reads only its own sub-model (post, article,
     * hotspot, live or note), and the hotspot path may replace its eventContents after a refresh.
     */
    private var posterInfo: SharePosterInfo? = null

    private var shareUtil: ShareUtil? = null
    private var shareInfo: ShareInfoModel? = null

    private var mScoreAddPresenter: ScorePresenter? = null

    /**
     * Screen width in pixels; the note poster compares its measured height against it.
     */
    private var screenW: Int = 0
    private var paddingTop: Int = 0

    /**
     * 是否获取到分享结果
     */
    private var isGetWxCallback: Boolean = false

    private var layoutPosterContainer: NestedScrollView? = null

    private var postViewStub: ViewStub? = null

    /**
     * Value returned by the builder's inflate call, which passes attachToRoot true, so this is the
     * layout_container LinearLayout itself rather than the inflated layout; later lookups search
     * that container, and it is what the delegate renders or saves.
     */
    private var posterScaleView: View? = null

    /**
     * Created only when the audio duration has to be computed; its pending messages are removed in
     * onDestroy.
     */
    private var calcAudioDurationHandle: WeakReferenceHandler<SharePosterActivity>? = null

    /**
     * Thread whose looper runs the duration handler; it is quit in onDestroy.
     */
    private var calcAudioDurationThread: HandlerThread? = null

    private var fragmentView: View? = null

    /**
     * Created in initParam only when a ShareInfoModel exists; while it is null, the share and save
     * calls on it do nothing.
     */
    private var sharePosterDelegate: SharePosterDelegate? = null

    /**
     * Created lazily on the first hotspot refresh and detached in onDestroy; results arrive
     * through onGetHotspotArticleInfoResult.
     */
    private var hotspotArticlePresenter: EventDetailPresenter? = null

    companion object {

        /**
         * Held in the companion, so all instances share it: the latest start2 call replaces it,
         * and onDestroy of any instance clears it.
         */
        private var iShareResultListener: IShareResultListener? = null

        fun setShareResultListener(shareResultListener: IShareResultListener?) {
            iShareResultListener = shareResultListener
        }

        /**
         * @param shareType 分享类型
         * @param sharePosterInfo 海报分享对象
         */
        fun start2(context: Context, shareType: Int = 8, sharePosterInfo: SharePosterInfo? = null, shareResultListener: IShareResultListener? = null) {
            // The listener is stored before the activity starts, so it is already in place when
            // the result event or onResume reports the outcome.
            setShareResultListener(shareResultListener)
            context.startActivity(Intent(context, SharePosterActivity::class.java).also {
                it.putExtra("EXTRA_SHARE_TYPE", shareType)
                // Without the poster info, parseBundle returns false for the started activity.
                if (sharePosterInfo != null) {
                    it.putExtra("EXTRA_SHARE_POSTER_INFO", sharePosterInfo)
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_poster
    }

    override fun initXbPageName(): String? {
        return XbPageName.post_poster
    }

    override fun parseBundle(): Boolean {
        // Succeeds only when the type is non-zero and the poster info parcel is present; for
        // example, a start2 call with the default type 8 but no SharePosterInfo fails here.
        shareType = intent?.getIntExtra("EXTRA_SHARE_TYPE", 0) ?: 0
        posterInfo = intent?.getParcelableExtra("EXTRA_SHARE_POSTER_INFO")
        return shareType != 0 && posterInfo != null
    }

    override fun initListener() {
        super.initListener()
        // Registering delivers any pending sticky EventShareResult to onEventShareResult;
        // onDestroy unregisters.
        EventBus.getDefault().register(this)

        // The icon and the label of each action call the same handler, so tapping either behaves
        // the same.
        findViewById<AppCompatImageView>(R.id.iv_share_wx)?.click {
            shareToWx(shareInfo)
        }

        findViewById<AppCompatTextView>(R.id.tv_share_wx)?.click {
            shareToWx(shareInfo)
        }

        findViewById<AppCompatImageView>(R.id.iv_share_pengyouquan)?.click {
            shareToFriend(shareInfo)
        }

        findViewById<AppCompatTextView>(R.id.tv_share_pengyouquan)?.click {
            shareToFriend(shareInfo)
        }

        findViewById<AppCompatImageView>(R.id.iv_share_save)?.click {
            savePosterToLocal()
        }

        findViewById<AppCompatTextView>(R.id.tv_share_save)?.click {
            savePosterToLocal()
        }
    }

    override fun initParam() {
        super.initParam()
        shareUtil = ShareUtil()
        // The delegate needs a non-null ShareInfoModel; if the builder returns null, the delegate
        // stays null.
        shareInfo = ShareHelper.buildImageOnlyShareInfo(shareType)
        shareInfo?.let {
            sharePosterDelegate = SharePosterDelegate(this, shareUtil, it)
        }
        // initView and the note poster read screenW and paddingTop, so both must be set before the
        // view is built.
        screenW = DisplayUtils.getScreenWidth(this)
        //内容距离顶部= 状态栏高度+顶部title高度
        paddingTop = DisplayUtils.getStatusHeight(this) + DisplayUtils.dipToPx(49.5f)
    }

    override fun initView() {
        StatusBarUtil.darkMode(this, false)
        try {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.xbc_black)
        } catch (e: Exception) {
            //设置失败时忽略
        }

        // Only the icons change here; shareToWx and shareToFriend repeat the installation check on
        // click and show a toast instead of sharing.
        if (WxHelper.getIWXAPI().isWXAppInstalled) {
            findViewById<AppCompatImageView>(R.id.iv_share_wx)?.setImageResource(R.drawable.share_poster_btn_weixin)
            findViewById<AppCompatImageView>(R.id.iv_share_pengyouquan)?.setImageResource(R.drawable.share_poster_btn_pengyouquan)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_share_wx)?.setImageResource(R.drawable.icon_share_bottom_sheet_weixin_disable)
            findViewById<AppCompatImageView>(R.id.iv_share_pengyouquan)?.setImageResource(R.drawable.icon_share_bottom_sheet_pengyouquan_disable)
        }

        findViewById<TitleBar>(R.id.title_bar)?.let {
            it.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
                override fun onRightButtonClick() {
                }

                // The left title button closes the page the same way as the back key; the right
                // button does nothing.
                override fun onLeftButtonClick() {
                    dismissAllowingStateLoss()
                }
            })
        }

        layoutPosterContainer = findViewById(R.id.layout_poster_container)
        layoutPosterContainer?.let {
            // Only the top padding is replaced: the bottom padding is kept and both sides are set
            // to 0.
            it.setPadding(0, paddingTop, 0, it.paddingBottom)
        }

        // Each type inflates a different poster layout into layout_container (27 and 30 share the
        // default one); any other type builds no poster and leaves posterScaleView null.
        when (shareType) {
            8 -> {
                initSharePostPosterUI()
            }
            24 -> {
                // Professional articles use their own layout with plates instead of web content.
                if (posterInfo?.articlePosterShareModel?.articleInfo?.isProfessionalType() == true) {
                    initShareArticleProfessionalPosterUI()
                } else {
                    initShareArticlePosterUI()
                }
            }
            23 -> {
                val eventId = posterInfo?.hotspotPosterShareModel?.hotspotInfo?.eventId ?: 0L
                // With an event id, the poster waits for the detail request and is built in
                // onGetHotspotArticleInfoResult; with id 0 it is built right away from the data
                // passed in.
                if (eventId != 0L) {
                    //调用接口刷新数据
                    startGetHotspotDetailInfo(eventId = eventId)
                } else {
                    initShareHotspotPosterUI()
                }
            }
            25 -> {
                initShareLivePosterUI()
            }
            27 -> {
                initShareDefaultPosterUI()
            }
            30 -> {
                initShareDefaultPosterUI()
            }
            5 -> {
                initShareNotePosterUI()
            }
        }
    }

    private fun initSharePostPosterUI() {
        // Since attachToRoot is true, post_view_stub_page is searched for inside the whole
        // container.
        posterScaleView = LayoutInflater.from(this).inflate(R.layout.layout_share_poster_post, findViewById<LinearLayout>(R.id.layout_container), true)
        postViewStub = posterScaleView?.findViewById(R.id.post_view_stub_page)
        // When the post model or its postInfo is null, nothing is bound, shown or given a QR code.
        posterInfo?.postPosterShareModel?.let { posterShareModel ->
            posterShareModel.postInfo?.let { postInfo ->
                when (postInfo.type) {
                    0 -> {
                        when {
                            postInfo.isSingleImage -> {
                                postViewStub?.setLayoutResource(R.layout.post_detail_single_image_item)
                            }
                            postInfo.isDoubleImage -> {
                                postViewStub?.setLayoutResource(R.layout.post_double_image_item)
                            }
                            postInfo.isMultiImage -> {
                                postViewStub?.setLayoutResource(R.layout.post_three_image_item)
                            }
                            else -> {
                                postViewStub?.setLayoutResource(R.layout.post_normal_item)
                            }
                        }
                    }
                    1 -> {
                        postViewStub?.setLayoutResource(R.layout.share_poster_layout_include_controller)
                    }
                }
                postViewStub?.inflate()?.let {
                    // The holder must match the layout chosen above, so the same branches are
                    // repeated; for any type other than 0 or 1 no holder is created and nothing is
                    // bound.
                    val absPostInfoViewHolder: AbsPostInfoViewHolder? = when (postInfo.type) {
                        0 -> {
                            when {
                                postInfo.isSingleImage -> {
                                    PostDetailSingleImageBinder.SingleImageViewHolder(it)
                                }
                                postInfo.isDoubleImage -> {
                                    PostDoubleImageCardViewBinder.ViewHolder(it)
                                }
                                postInfo.isMultiImage -> {
                                    PostThreeImageCardViewBinder.ViewHolder(it)
                                }
                                else -> {
                                    PostNormalBinder.NormalViewHolder(it)
                                }
                            }
                        }
                        1 -> {
                            SharePosterPostHolder(it)
                        }
                        else -> {
                            null
                        }
                    }
                    // The card is chosen separately from the holder: a post containing video gets
                    // a PostVideoCard, a single-image post gets a PostDetailSingleImageCard, and
                    // anything else gets a BasePostCard, each flagged full, post-detail page type
                    // and share poster.
                    val basePostCard : BasePostCard = when {
                        postInfo.isContainerVideo() -> {
                            PostVideoCard(postInfo, true).also {
                                it.isFull = true
                                it.xbPageType = XbPageType.PAGE_TYPE_POST_DETAIL
                                it.isSharePoster = true
                            }
                        }
                        postInfo.isSingleImage -> {
                            PostDetailSingleImageCard(postInfo).also {
                                it.isFull = true
                                it.xbPageType = XbPageType.PAGE_TYPE_POST_DETAIL
                                it.isSharePoster = true
                            }
                        }
                        else -> {
                            BasePostCard(postInfo, isFull = true, isSharePoster = true, xbPageType = XbPageType.PAGE_TYPE_POST_DETAIL)
                        }
                    }
                    absPostInfoViewHolder?.bindView(basePostCard, null, null)
                }
                posterScaleView?.visibility = View.VISIBLE
                update2dCodeView(posterInfo?.shareUrl)
            }
        }
    }

    /**
     * 初始化笔记分享海报
     */
    private fun initShareNotePosterUI() {
        posterScaleView = LayoutInflater.from(this).inflate(R.layout.layout_share_poster_note, findViewById<LinearLayout>(R.id.layout_container), true)
        // Without a note model nothing is filled in and no QR code is drawn.
        posterInfo?.notePosterShareModel?.let {
            posterScaleView?.visibility = View.VISIBLE
            posterScaleView?.findViewById<TextView>(R.id.tv_courseTitle)?.text = it.notePosterCourseTitle
            posterScaleView?.findViewById<TextView>(R.id.tv_textContent)?.text = it.notePosterContent
            posterScaleView?.findViewById<ImageView>(R.id.iv_avatar)?.let { view ->
                view.loadAvatar(it.notePosterUserAvatar)
            }
            posterScaleView?.findViewById<TextView>(R.id.tv_nickName)?.text = it.notePosterUserName
            posterScaleView?.findViewById<TextView>(R.id.tv_createtime)?.text = XbFormatUtil.formatDateTime(it.notePosterCreateTime)
            //分享二维码
            val qrWidth = DisplayUtils.dipToPx(80f)
            val qrHeight = qrWidth
            val qrMarginWidth = 0
            // Unlike update2dCodeView, this uses createQRImage and does not skip a blank shareUrl.
            val bitmap = ZXingUtils.createQRImage(posterInfo?.shareUrl, qrWidth, qrHeight, qrMarginWidth)

            posterScaleView?.findViewById<ImageView>(R.id.iv_code)?.let {
                it.setImageBitmap(bitmap)
            }

            // Posting waits until the poster has been laid out, so height holds the measured value
            // rather than 0.
            posterScaleView?.post {
                posterScaleView?.let {
                    //小于最小规格则用约束布局手动约束
                    if (it.height < screenW) {
                        val lpHeight = screenW - DisplayUtils.dipToPx(95f)
                        val container = it.findViewById<ConstraintLayout>(R.id.container)
                        container?.let { c ->
                            c.layoutParams.height = lpHeight

                            val constraintSet = ConstraintSet()
                            // clone copies the container's current constraints, so applying the
                            // set changes only iv_code's top constraint.
                            constraintSet.clone(c)
                            constraintSet.clear(R.id.iv_code, ConstraintSet.TOP)
                            constraintSet.applyTo(c)
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化文章分享海报
     */
    private fun initShareArticlePosterUI() {
        posterScaleView = LayoutInflater.from(this).inflate(R.layout.layout_share_poster_article, findViewById<LinearLayout>(R.id.layout_container), true)
        // If the article model or its articleInfo is null, the poster is left empty and no QR code
        // is drawn.
        posterInfo?.articlePosterShareModel?.let {

            it.articleInfo?.let { articleInfo ->
                val tvTitle = posterScaleView?.findViewById<TextView>(R.id.tv_title)
                tvTitle?.let {
                    it.setTextBold()
                }
                tvTitle?.text = articleInfo.title

                posterScaleView?.findViewById<XbUserView>(R.id.view_account)?.let {
                    it.setXbUserInfoAndClick(articleInfo.getArticleAuthorUserInfo(), XbFormatUtil.formatDateTime(articleInfo.publishedAt), false)
                    it.checkAvatarNoImage()
                }


                if (articleInfo.isContainerAudio()) {
                    posterScaleView?.findViewById<View>(R.id.layout_audio)?.visibility = View.VISIBLE
                    // This fills tv_audio_total_time, possibly later from a background thread; see
                    // checkAudioDuration.
                    checkAudioDuration(articleInfo)
                }

                val layoutVideo = posterScaleView?.findViewById<ConstraintLayout>(R.id.layout_video)
                if (articleInfo.isContainerVideo()) {
                    layoutVideo?.visibility = View.VISIBLE
                    val sdvCover = posterScaleView?.findViewById<SimpleDraweeView>(R.id.sdv_cover)
                    //竖屏视频
                    if (articleInfo.videoInfo?.isPortScreen == true) {
                        // Only portrait video changes the cover ratio, to 3:4; otherwise the
                        // layout's own ratio stays.
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(layoutVideo)
                        constraintSet.setDimensionRatio(R.id.sdv_cover, "3:4")
                        constraintSet.applyTo(layoutVideo)
                    }
                    sdvCover?.setImageURI(articleInfo.videoInfo?.coverUrl)
                }

                posterScaleView?.findViewById<View>(R.id.v_content_web_view)?.let { view ->
                    //测量高度是否超过最大高度,超过则显示蒙板
                    view.viewTreeObserver?.addOnGlobalLayoutListener {
                        val dpMaxHeight = DisplayUtils.dipToPx(1780f)
                        val webViewContainerHeight = view.measuredHeight
                        XbLog.d(TAG, "dpMaxHeight=$dpMaxHeight webViewContainerHeight=${webViewContainerHeight}")
                        if (webViewContainerHeight >= dpMaxHeight) {
                            //显示蒙板
                            posterScaleView?.findViewById<View>(R.id.v_mask)?.visibility = View.VISIBLE
                            posterScaleView?.findViewById<View>(R.id.iv_hide_more_mask)?.visibility = View.VISIBLE
                        }
                    }

                    val html = WebViewHelper.assembleHtml(articleInfo.detail)
                    // A null or blank assembled HTML falls back to a card carrying a fixed style
                    // block and the raw detail, with the fourth flag false; otherwise the
                    // assembled HTML is used with the flag true.
                    val card: XbWebViewCard = if (html == null || html.isBlank()) {
                        XbWebViewCard(null, "<style>a{color: rgb(24, 170, 242);}img {display:block;width:100%;max-width:100%;height:auto;}p, span, b, strong, div{text-align: justify;line-height: XB_CSS_LINE_HEIGHTpx;color: rgb(34, 34, 34);-webkit-user-select:none;}i, em {font-style: italic;}.image-wrap > a {display: block !important;}</style>", articleInfo.detail, false, false)
                    } else {
                        XbWebViewCard(null, null, html, true, false)
                    }
                    XbWebViewCardViewBinder.ViewHolder(view).bindView(card)
                }


                val layoutContentLabelLeft = posterScaleView?.findViewById<View>(R.id.layout_content_label_left)
                val layoutContentLabelRight = posterScaleView?.findViewById<View>(R.id.layout_content_label_right)
                // Both label layouts include the same stub_import id, so each one is looked up
                // within its own parent.
                val labelLeftStubView = layoutContentLabelLeft?.findViewById<View>(R.id.stub_import)
                val labelRightStubView = layoutContentLabelRight?.findViewById<View>(R.id.stub_import)
                //关联标签
                if (labelLeftStubView != null) {
                    labelLeftStubView.setGone()
                }
                if (labelRightStubView != null) {
                    labelRightStubView.setGone()
                }
                // posterScaleView was just assigned from inflate above; the holder binds the
                // market tags into the two label layouts.
                val viewHolder = HotspotContentViewBinder.ViewHolder(posterScaleView!!)
                // Only the first two market infos are shown; a missing one is passed as null to
                // bindTagLayout.
                val leftTag = articleInfo.marketInfos?.getOrNull(0)
                val rightTag = articleInfo.marketInfos?.getOrNull(1)

                //标签信息
                viewHolder.bindTagLayout(layoutContentLabelLeft, leftTag)
                viewHolder.bindTagLayout(layoutContentLabelRight, rightTag)

                posterScaleView?.visibility = View.VISIBLE

                //获取二维码地址
                update2dCodeView(posterInfo?.shareUrl)
            }

        }
    }

    /**
     * 初始化专业板块文章分享海报
     */
    private fun initShareArticleProfessionalPosterUI() {
        posterScaleView = LayoutInflater.from(this).inflate(R.layout.layout_share_article_professional_poster, findViewById<LinearLayout>(R.id.layout_container), true)
        posterInfo?.articlePosterShareModel?.let {
            it.articleInfo?.let { articleInfo ->
                // 标题标签
                val tvTitle = posterScaleView?.findViewById<TextView>(R.id.tv_title)
                tvTitle?.let {
                    it.setTextBold()
                }
                tvTitle?.text = articleInfo.title
                // 更新时间
                posterScaleView?.findViewById<TextView>(R.id.tv_update_time)?.text = XbFormatUtil.formatDateTime(articleInfo.publishedAt)
                // 副标题
                val tvSubTitle = posterScaleView?.findViewById<TextView>(R.id.tv_sub_title)
                tvSubTitle?.let {
                    it.setTextBold()
                }
                posterScaleView?.findViewById<TextView>(R.id.tv_desc)?.let {
                    it.text = articleInfo.summary
                }
                // 关注板块
                // 是否有推荐
                val indexPlates = articleInfo.indexPlates
                // Recommended means the plate list exists and its first entry is non-null.
                val isRecommend = indexPlates?.firstOrNull() != null
                if (isRecommend){
                    val tvFollow = posterScaleView?.findViewById<TextView>(R.id.tv_follow)
                    tvFollow?.let {
                        it.setTextBold()
                    }
                    val rvContent = posterScaleView?.findViewById<RecyclerView>(R.id.rv_content)
                    // The column count is the plate count capped at 2: 5 plates give 2 columns and
                    // 1 plate gives 1.
                    val spanCount = if (indexPlates != null) {
                        if (indexPlates.size > 2) {
                            2
                        } else {
                            indexPlates.size
                        }
                    } else 2
                    val gridLayoutManager = GridLayoutManager(this, spanCount)
                    rvContent?.layoutManager = gridLayoutManager
                    rvContent?.setHasFixedSize(true)
                    val articleProfessionalFollowAdapter = ArticleProfessionalFollowAdapter()
                    rvContent?.adapter = articleProfessionalFollowAdapter
                    articleProfessionalFollowAdapter.updatePlates(articleInfo.indexPlates)
                }else{
                    // Without plates, both the heading and the list are hidden.
                    posterScaleView?.findViewById<TextView>(R.id.tv_follow)?.visibility = View.GONE
                    posterScaleView?.findViewById<RecyclerView>(R.id.rv_content)?.visibility = View.GONE
                }

                posterScaleView?.visibility = View.VISIBLE

                //获取二维码地址
                update2dCodeView(posterInfo?.shareUrl)
            }
        }
    }


    /**
     * 初始化默认分享海报
     */
    private fun initShareDefaultPosterUI() {
        posterScaleView = LayoutInflater.from(this).inflate(R.layout.layout_share_default_poster, findViewById<LinearLayout>(R.id.layout_container), true)
        // Returns early, without a QR code, if the layout has no image view.
        val imageView = posterScaleView?.findViewById<AppCompatImageView>(R.id.image) ?: return
        val layoutParams: ViewGroup.LayoutParams = imageView.layoutParams
        // The bitmap comes from the shared ShareHelper.longBitmap and the image view takes its
        // exact pixel size; when it is null, the view keeps its layout size and shows no image.
        val longBitmap = ShareHelper.longBitmap
        longBitmap?.let {
            layoutParams.width = it.width
            layoutParams.height = it.height
            imageView.layoutParams = layoutParams
            imageView.setImageBitmap(it)
        }
        // The poster is shown and given a QR code even when longBitmap is null.
        posterScaleView?.visibility = View.VISIBLE

        //获取二维码地址
        update2dCodeView(posterInfo?.shareUrl)
    }

    /**
     * 初始化直播分享海报
     */
    private fun initShareLivePosterUI() {
        posterScaleView = LayoutInflater.from(this).inflate(R.layout.layout_share_live_poster, findViewById<LinearLayout>(R.id.layout_container), true)
        posterScaleView?.findViewById<ImageView>(R.id.imageView)?.also { imageView ->
            loadLiveCoverImage(imageView)
        }
        posterScaleView?.visibility = View.VISIBLE

        //获取二维码地址
        update2dCodeView(posterInfo?.shareUrl)
    }

    /**
     * 使用Glide加载ImageView封面
     */
    private fun loadLiveCoverImage(imageView: ImageView) {
        // Without a live model or image URL nothing is loaded.
        posterInfo?.liveVipPosterShareModel?.let {
            it.sharePosterImageUrl?.let { imageUrl ->
                val thumbUrl = getImageThumbUrl(imageUrl, 200, 0, 1.0f, true)
                val builder = Glide.with(this).asBitmap().load(imageUrl)//强制Glide加载静态图片
                // The thumbnail request is added only when there is a distinct, non-blank thumb
                // URL; its listener puts the thumbnail into the view directly.
                if (imageUrl != thumbUrl && !thumbUrl.isNullOrBlank()) {
                    val thumbnail = Glide.with(this).asBitmap().load(thumbUrl).listener(BitmapLoadListener(imageView))
                    builder.thumbnail(thumbnail)
                }
                // The full image is loaded without transformation, cached with
                // DiskCacheStrategy.ALL, and replaced by bg_rect_color_g7 on failure.
                builder
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.bg_rect_color_g7)
                        .into(imageView)
            }
        }
    }

    /**
     * 初始化热点分享海报
     */
    private fun initShareHotspotPosterUI() {
        posterScaleView = LayoutInflater.from(this).inflate(R.layout.layout_share_hotspot_poster, findViewById<LinearLayout>(R.id.layout_container), true)
        // As with the article poster, nothing is filled in and no QR code is drawn without
        // hotspotInfo.
        posterInfo?.hotspotPosterShareModel?.let {
            it.hotspotInfo?.let { hotspotInfo ->
                // 标题标签
                val titleTextView = posterScaleView?.findViewById<TextView>(R.id.tv_title)
                titleTextView?.let {
                    it.setTextBold()
                }
                // 设置文章标题
                titleTextView?.text = hotspotInfo.eventTitle
                // 设置文章更新时间
                posterScaleView?.findViewById<TextView>(R.id.tv_update_time)?.text = XbFormatUtil.formatDateTime(hotspotInfo.eventTime)
                // 设置文章标签
                val layoutTags = posterScaleView?.findViewById<View>(R.id.layout_tags)
                val tagTvTag1 = posterScaleView?.findViewById<TextView>(R.id.tv_label1)
                val tagTvTag2 = posterScaleView?.findViewById<TextView>(R.id.tv_label2)
                val tagTvTag3 = posterScaleView?.findViewById<TextView>(R.id.tv_label3)
                val tagTvTag4 = posterScaleView?.findViewById<TextView>(R.id.tv_label4)
                val tagTvTag5 = posterScaleView?.findViewById<TextView>(R.id.tv_label5)
                val tagTvTag6 = posterScaleView?.findViewById<TextView>(R.id.tv_label6)
                //取出标签不为空
                val eventDisplayTagModelList = hotspotInfo.eventTags
                // A null or empty tag list hides the whole tag row; otherwise up to six tags fill
                // the six labels, and setHotspotTag hides each label that has no tag.
                if (eventDisplayTagModelList.isNullOrEmpty()) {
                    if (layoutTags != null) {
                        layoutTags.setGone()
                    }
                } else {
                    if (layoutTags != null) {
                        layoutTags.setVisible()
                    }

                    setHotspotTag(tagTvTag1, eventDisplayTagModelList.getOrNull(0))
                    setHotspotTag(tagTvTag2, eventDisplayTagModelList.getOrNull(1))
                    setHotspotTag(tagTvTag3, eventDisplayTagModelList.getOrNull(2))
                    setHotspotTag(tagTvTag4, eventDisplayTagModelList.getOrNull(3))
                    setHotspotTag(tagTvTag5, eventDisplayTagModelList.getOrNull(4))
                    setHotspotTag(tagTvTag6, eventDisplayTagModelList.getOrNull(5))
                }
                //设置副标题
                posterScaleView?.findViewById<TextView>(R.id.tv_desc)?.text = hotspotInfo.mainContent?.contentDesc
                //设置左右标签
                val layoutContentLabelLeft = posterScaleView?.findViewById<View>(R.id.layout_content_label_left)
                val layoutContentLabelRight = posterScaleView?.findViewById<View>(R.id.layout_content_label_right)
                val labelLeftStubView = layoutContentLabelLeft?.findViewById<View>(R.id.stub_import)
                val labelRightStubView = layoutContentLabelRight?.findViewById<View>(R.id.stub_import)
                //关联标签
                if (labelLeftStubView != null) {
                    labelLeftStubView.setGone()
                }
                if (labelRightStubView != null) {
                    labelRightStubView.setGone()
                }
                val viewHolder = HotspotContentViewBinder.ViewHolder(posterScaleView!!)
                // The first two entries of the main content's market info list become the left and
                // right labels.
                val leftTag = hotspotInfo.mainContent?.getMarketInfoList()?.getOrNull(0)
                val rightTag = hotspotInfo.mainContent?.getMarketInfoList()?.getOrNull(1)

                //标签信息
                viewHolder.bindTagLayout(layoutContentLabelLeft, leftTag)
                viewHolder.bindTagLayout(layoutContentLabelRight, rightTag)

                //将流媒体信息取出,填充Layout
                val eventContents = hotspotInfo.eventContents
                // Only the first three contents get a stub; for example, with five contents stubs
                // 1 to 3 are inflated and the hide-more mask is shown, while with three the mask
                // stays gone.
                val mediaInfoCount = eventContents?.size ?: 0
                if (mediaInfoCount > 0) {
                    val mediaInfoLayout1 = eventContents?.getOrNull(0)
                    val mediaInfoLayout2 = eventContents?.getOrNull(1)
                    val mediaInfoLayout3 = eventContents?.getOrNull(2)
                    if (mediaInfoLayout1 != null) {
                        val layoutStub = posterScaleView?.findViewById<ViewStub>(R.id.layout_stub_1)
                        layoutStub?.let { stub ->
                            stub.setLayoutResource(R.layout.layout_hotspot_detail_stream_media_content)
                            val layoutContentStream1 = stub.inflate()
                            val eventFeedCard = EventFeedCard(null, mediaInfoLayout1, false, false, false, true)
                            HotspotArticleMediaCardViewBinder.ViewHolder(layoutContentStream1).bindView(eventFeedCard)
                        }
                    }
                    if (mediaInfoLayout2 != null) {
                        val layoutStub = posterScaleView?.findViewById<ViewStub>(R.id.layout_stub_2)
                        layoutStub?.let { stub ->
                            stub.setLayoutResource(R.layout.layout_hotspot_detail_stream_media_content)
                            val layoutContentStream2 = stub.inflate()
                            val eventFeedCard = EventFeedCard(null, mediaInfoLayout2, false, false, false, true)
                            HotspotArticleMediaCardViewBinder.ViewHolder(layoutContentStream2).bindView(eventFeedCard)
                        }
                    }
                    if (mediaInfoLayout3 != null) {
                        val layoutStub = posterScaleView?.findViewById<ViewStub>(R.id.layout_stub_3)
                        layoutStub?.let { stub ->
                            stub.setLayoutResource(R.layout.layout_hotspot_detail_stream_media_content)
                            val layoutContentStream3 = stub.inflate()
                            val eventFeedCard = EventFeedCard(null, mediaInfoLayout3, false, false, false, true)
                            HotspotArticleMediaCardViewBinder.ViewHolder(layoutContentStream3).bindView(eventFeedCard)
                        }
                    }
                }

                // 处理Shadow蒙版是否显示
                posterScaleView?.findViewById<View>(R.id.iv_hide_more_mask)?.visibility = if (mediaInfoCount > 3) View.VISIBLE else View.GONE

                //二维码说明
                val tipsTextView = posterScaleView?.findViewById<TextView>(R.id.tv_code_tips)
                tipsTextView?.let {
                    it.setAutoTextSize(11, 14)
                }

                posterScaleView?.visibility = View.VISIBLE

                //获取二维码地址
                update2dCodeView(posterInfo?.shareUrl)
            }

        }
    }

    private fun startGetHotspotDetailInfo(eventId: Long = 0L) {
        // The loading view is dismissed in onGetHotspotArticleInfoResult, whether the request
        // succeeds or fails.
        showLoadingView()
        if (hotspotArticlePresenter == null) {
            hotspotArticlePresenter = EventDetailPresenter(this)
        }
        hotspotArticlePresenter?.loadEventDetail(eventId = eventId)
    }

    /**
     * The poster is built even when the request fails, from the data passed in at start.
     */
    override fun onGetHotspotArticleInfoResult(requestType: HttpRequestType?, isSuccess: Boolean, hotspotArticleInfo: EventFeedDataInfo?, ratingDataModel: IndexRatingModel?, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess) {
            //仅仅更新分享海报图片列表
            posterInfo?.hotspotPosterShareModel?.hotspotInfo?.eventContents = hotspotArticleInfo?.eventContents
        }
        initShareHotspotPosterUI()
    }

    /**
     * A null or blank URL leaves iv_code untouched; otherwise the code is drawn square at the size
     * dipToPx(80f) gives, with a zero margin.
     */
    private fun update2dCodeView(url2dCodeString: String? = null) {
        //二维码信息
        val qrWidth = DisplayUtils.dipToPx(80f)
        val qrHeight = qrWidth
        if (!url2dCodeString.isNullOrBlank()) {
            val bitmap = ZXingUtils.createQRImageNoWhiteBorder(url2dCodeString, qrWidth, qrHeight, 0)
            posterScaleView?.findViewById<ImageView>(R.id.iv_code)?.let {
                it.setImageBitmap(bitmap)
            }
        }
    }

    private fun checkAudioDuration(articleInfo: ArticleInfo? = null) {
        //与当前播放音源一致,则直接使用播放时长
        articleInfo?.let {
            if (it.isContainerAudio()) {
                // The player's total must also be positive; when the same resource has a total of
                // 0, the code falls through to the checks below.
                if (XbPlayerManager.checkSameResource(0, 0, it.resourceId) && XbPlayerManager.totalPosition > 0) {
                    articleInfo.durationMill = XbPlayerManager.totalPosition
                    updateShareArticlePosterAudioTotalTime(articleInfo)
                    return
                }
            }
        }
        //当前播放音源不一致,或者播放时长无效,单独计算时长
        if (articleInfo?.isContainerAudio() == true && articleInfo.durationMill <= 0) {
            // The duration lookup runs on a dedicated HandlerThread, off the main thread, and
            // updateShareArticlePosterAudioTotalTime posts the result back to the UI.
            calcAudioDurationThread = HandlerThread(TAG)
            calcAudioDurationThread?.start()

            calcAudioDurationHandle = object : WeakReferenceHandler<SharePosterActivity>(calcAudioDurationThread?.looper, this) {
                override fun handleMessage(obj: SharePosterActivity?, msg: Message?) {
                    // The computed duration is written onto the shared ArticleInfo before the
                    // label is updated.
                    articleInfo.durationMill = XbPlayerManager.getAudioDurationForMediaPlayer(articleInfo.audioUrl)
                    updateShareArticlePosterAudioTotalTime(articleInfo)
                }
            }
            calcAudioDurationHandle?.sendEmptyMessage(0)
        } else {
            updateShareArticlePosterAudioTotalTime(articleInfo)
        }
    }

    private fun updateShareArticlePosterAudioTotalTime(articleResourceInfo: ArticleInfo? = null) {
        // Switches to the UI thread because the caller may be the duration HandlerThread.
        ThreadTools.runOnUiThread {
            posterScaleView?.findViewById<TextView>(R.id.tv_audio_total_time)?.let {
                // A null article shows the formatted value of 0.
                it.text = XbFormatUtil.generateAudioTime(articleResourceInfo?.durationMill
                        ?: 0L)
            }
        }
    }

    /**
     * shareToWx and shareToFriend differ only in the index passed to startRenderTask (0 or 1) and
     * in the click type reported (1 or 2).
     */
    private fun shareToWx(shareInfoModel: ShareInfoModel? = null) {
        if (WxHelper.getIWXAPI().isWXAppInstalled) {
            // With no ShareInfoModel nothing is rendered or reported.
            shareInfoModel?.apply {
                sharePosterDelegate?.startRenderTask(0, posterScaleView)
                reportShareToThirdClickStatistic(1)
            }
        } else {
            XbToast.normal(R.string.wx_installed_tips)
        }
    }

    private fun shareToFriend(shareInfoModel: ShareInfoModel? = null) {
        if (WxHelper.getIWXAPI().isWXAppInstalled) {
            shareInfoModel?.apply {
                sharePosterDelegate?.startRenderTask(1, posterScaleView)
                reportShareToThirdClickStatistic(2)
            }
        } else {
            XbToast.normal(R.string.wx_installed_tips)
        }
    }

    /**
     * The delegate saves posterScaleView once external storage permission is granted; the click
     * statistic is reported right away, whatever the permission result and even when there is no
     * poster.
     */
    private fun savePosterToLocal() {
        posterScaleView?.also {
            RxPermission.externalStorage(object : SimpleEasyPermissionCallBack() {
                override fun onGranted() {
                    super.onGranted()
                    sharePosterDelegate?.savePoster(it)
                }
            }, this)
        }
        reportShareToThirdClickStatistic(3)
    }

    private fun setHotspotTag(tvTag: TextView? = null, tag: EventDisplayTagModel? = null) {
        // A null tag or a blank name hides the label. A tag without a share icon clears any
        // drawable left on the label, while one with an icon loads it asynchronously into
        // TagIconTarget and sets the name at once.
        if (tag == null || tag.name.isNullOrBlank()) {
            tvTag?.let {
                it.setGone()
            }
        } else {
            tvTag?.let {
                it.setVisible()
            }
            if (tag.shareIcon.isNullOrBlank()) {
                tvTag?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                Glide.with(this).asDrawable()
                    .load(tag.shareIcon)
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(TagIconTarget(tvTag))
            }
            tvTag?.text = tag.name
        }
    }

    /**
     * 曝光
     */
    private fun reportShareDialogShowStatistic() {
        // Called from onCreateComplete; it sends the share info together with the poster's
        // shareLongId as text.
        shareInfo?.apply {
            StatisticManager.appShareComponentPopUp(ShareStatisticInfoModel(shareTitle = shareTitle, shareLink = shareUrl, shareImageUrl = shareImageUrl, shareContentType = this@SharePosterActivity.shareType
                                                                            , shareExt = posterInfo?.shareLongId?.toString()))
        }
    }

    /**
     * 点击
     */
    private fun reportShareToThirdClickStatistic(clickType: Int) {
        // clickType 1, 2 and 3 pick the button-name string for the two share buttons and for save;
        // any other value gives a null name.
        val resultText = when (clickType) {
            1 -> StringUtils.getString(R.string.share_wx_text)
            2 -> StringUtils.getString(R.string.share_friend_text)
            3 -> StringUtils.getString(R.string.share_poster_save_text)
            else -> null
        }

        // The share is recorded as successful at click time, before any result event arrives.
        shareInfo?.apply {
            ShareResultReportHelper.reportShareSuccess(this@SharePosterActivity.shareType)
            StatisticManager.appShareResult(ShareStatisticInfoModel(shareTitle = shareTitle, shareLink = shareUrl, shareImageUrl = shareImageUrl, shareContentType = this@SharePosterActivity.shareType, isSuccess = true
                                                                    , shareExt = posterInfo?.shareLongId?.toString(), buttonName = resultText))
        }
    }

    /**
     * Because delivery is sticky and on the main thread, a result posted before this instance
     * registered still arrives once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventShareResult(eventShareResult: EventShareResult?) {
        XbLog.d(TAG, "onEventShareResult errorCode=${eventShareResult?.errorCode}")
        // Removing the sticky event keeps it from being delivered again to a later poster page.
        EventBus.getDefault().removeStickyEvent(EventShareResult::class.java)
        // Marks the result as received so that onResume does not report a failure.
        isGetWxCallback = true
        shareInfo?.apply {
            reportShareResultStatistic(eventShareResult?.errorCode == 0)
        }
        // Only errorCode 0 is passed to the listener, as success; any other code only closes the
        // page.
        if (eventShareResult?.errorCode == 0) {
            iShareResultListener?.onShareResult(true, shareType)
        }
        dismissAllowingStateLoss()
    }

    /**
     * Every exit path in this class closes the page through here.
     */
    fun dismissAllowingStateLoss() {
        finish()
    }

    private fun reportShareResultStatistic(isShareSucc: Boolean) {
    }

    /**
     * 页面恢复时若未收到分享回调则按失败处理
     */
    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
        // When the base flag isActivityPausedResume is set and no result event has arrived, the
        // listener gets false and the page closes.
        if (isActivityPausedResume) {
            if (!isGetWxCallback) {
                iShareResultListener?.onShareResult(false, shareType)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Only a ThirdAccount first argument does anything: siteId 1 calls shareToFriend, 2 calls
     * shareToWx and 10 saves; other ids and arguments are ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        val any = arg.getOrNull(0)
        if (any is ThirdAccount) {
            when (any.siteId) {
                1 -> shareToFriend(shareInfo)
                2 -> shareToWx(shareInfo)
                10 -> {
                    savePosterToLocal()
                }
            }
        }
    }

    /**
     * 点击back键调用
     */
    override fun onBackPressed() {
        // super is not called; the page closes through finish instead.
        dismissAllowingStateLoss()
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        reportShareDialogShowStatistic()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops event delivery, and the shared static listener is cleared so it
        // receives no further results.
        EventBus.getDefault().unregister(this)
        iShareResultListener = null
        shareUtil?.release()
        sharePosterDelegate?.release()
        sharePosterDelegate = null
        mScoreAddPresenter?.detachView()
        mScoreAddPresenter = null

        hotspotArticlePresenter?.detachView()
        hotspotArticlePresenter = null

        WxHelper.releaseWXAPI()

        //计算时间HandlerThread关闭
        calcAudioDurationHandle?.removeCallbacksAndMessages(null)
        calcAudioDurationHandle = null
        calcAudioDurationThread?.quit()
        calcAudioDurationThread = null
    }
}
