/*
 * Shows a course introduction screen: a zooming cover header, a title bar that fades in on scroll,
 * and a card list built from the introduction, the free trial resources and a long image split
 * into bitmaps. Loading starts in onCreateComplete, and pull-to-refresh is debounced through
 * weakHandler before startRequest is called again; both go through the presenter to
 * onGetCourseIntroductionResult. A successful result fills the header, shows a placeholder card,
 * and then starts the image download and the free resource request in parallel. Each load sets its
 * own flag when it finishes, and assembleFreeAndImageCardList rebuilds cardList only once both
 * flags are true. The pull gesture drives a toolbar spinner whose angle and animator are kept in
 * lastDegree and rotateAnim.
 */
package com.valvolin.fq.pageui.course

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.presenter3.CourseIntroductionPresenter
import app.course.presenter3.FreeCoursePresenter
import app.course.view2.CourseIntroCallback
import app.share.ShareHelper
import app.util.BusinessUtils
import com.badoo.mobile.util.WeakHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.MultiTypeAdapter
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.BitmapUtils
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.loadImage
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController
import com.valvolin.common.view.recyclerview.RecyclerViewPositionHelper
import com.valvolin.common.view.recyclerview.pullzoom.PullToZoomBase
import com.valvolin.common.view.recyclerview.pullzoom.PullToZoomRecyclerViewEx
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.FreeCourseInfo
import com.valvolin.fq.pageui.course.adapter.card.introduction.CourseIntroductionFreeResourceCardViewBinder
import com.valvolin.fq.share.ShareBottomSheet
import app.ui.base.page.course.card.listener.introduction.CourseResourceCard
import app.ui.base.page.course.card.listener.introduction.DescCard
import app.ui.base.page.course.card.listener.introduction.DescCardBinder
import app.ui.base.page.course.card.listener.introduction.FreeLabelBinder
import app.ui.base.page.course.card.listener.introduction.FreeLabelCard
import app.ui.base.page.course.card.listener.introduction.GrayPlaceBinder
import app.ui.base.page.course.card.listener.introduction.GrayPlaceCard
import app.ui.base.page.course.card.listener.introduction.ImageCard
import app.ui.base.page.course.card.listener.introduction.ImageCardBinder
import java.io.File

/**
 * 课程介绍页
 */
abstract class AbsCourseIntroductionActivity :
    BasePlayerActivity<CourseIntroCallback, CourseIntroductionPresenter>(), PullToZoomBase.OnPullZoomListener,
    CourseIntroCallback, FreeCoursePresenter.FreeCourseView, ICardItemClickListener {
    private val TAG = "AbsCourseIntroductionActivity"
    /**
     * Posts the delayed refresh; onDestroy drops its pending callbacks and sets it to null so no
     * refresh runs after the screen is gone.
     */
    var weakHandler: WeakHandler? = WeakHandler()

    // 课程id
    var courseProductId: Long = 0

    var adapter: MultiTypeAdapter? = null

    var courseFreeRecoursePresenter: FreeCoursePresenter? = null
    /**
     * The same list instance is handed to MultiTypeAdapter in initView, so any change here must be
     * followed by notifyDataSetChanged, and every card class added must be registered in
     * registerCardList.
     */
    val cardList: MutableList<Any> = ArrayList() // 用于适配后刷新的数据集合
    /**
     * Null until a download succeeds and decodes; it is reset to null at each new download and
     * left null when decoding fails, which leaves the image cards out.
     */
    var courseInfoImageBitmapList: ArrayList<Bitmap>? = null
    var courseIntroductionInfo: CourseIntroductionModel? = null
    /**
     * Replaced only by a successful free resource result, so a failed refresh keeps the list from
     * the previous load.
     */
    var freeResources: List<FreeCourseInfo>? = null

    var titleBar: AnimTitleBar? = null
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Computed in initParam; initView passes the width and height to the header, and the scroll
     * listener divides by topCardHeight.
     */
    var headerViewWidth = 0
    var headerViewHeight = 0
    var topCardHeight = 0

    var refreshLayout: PullRefreshLayout? = null
    var maskView: CustomErrorMaskView? = null
    var viewController: PullRefreshLayoutErrorMaskViewController? = null

    var recyclerView: PullToZoomRecyclerViewEx? = null
    var headerHolder: HeaderHolder? = null

    var recyclerViewHelper: RecyclerViewPositionHelper? = null

    /**
     * Completion flags for the two parallel loads; each is cleared when its load starts and set
     * when it finishes, whether it succeeded or failed.
     */
    var isDownloadImage = false
    var isGetFreeInfo = false
    var ivToolBarLoading: ImageView? = null
    /**
     * Last spinner angle set while pulling, used as the start angle when the spinner rotates back.
     */
    var lastDegree = 0f
    var rotateAnim: ObjectAnimator? = null
    override fun getPageTitleString(): String? {
        // While the page is active the title bar's text is reported as the page title; once the
        // page is finishing, the base value is used.
        return if (!isFinishing) {
            titleBar?.title?.text.toString()
        } else {
            super.getPageTitleString()
        }
    }

    override fun initListener() {
        super.initListener()
        recyclerView?.setOnPullZoomListener(this)

        recyclerView?.pullRootView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A missing helper counts as position 0, the top of the list.
                val tmpPosition = recyclerViewHelper?.findFirstVisibleItemPosition() ?: 0
                if (tmpPosition <= 1 && cardList.firstOrNull() != null) {
                    val visibleView = recyclerView.getChildAt(0)
                    if (visibleView != null) {
                        val recyclerViewTop = recyclerView.paddingTop
                        // Alpha grows as the first child scrolls above the top padding; for
                        // example, with padding 0, child.top -212 and topCardHeight 425, the alpha
                        // is about 0.5, so the bar is half faded in.
                        val alpha = (recyclerViewTop - visibleView.top) * 1f / topCardHeight
                        titleBar?.setTitleBarAlphaStatus(alpha)
                        XbLog.d(TAG, "onScrolled recyclerView first mTopCardHeight is : ==" + topCardHeight + "===  child.top is : === " + visibleView.top)
                    } else {
                        titleBar?.setTitleBarAlphaStatus(0f)
                    }
                } else if (tmpPosition > 1) {
                    titleBar?.setTitleBarAlphaStatus(1f)
                }
            }
        })

    }

    override fun onPullZoomEnd(isTriggerRefresh: Boolean) {
        // Any running spin or return is cancelled first so two animators never drive the same
        // view.
        rotateAnim?.cancel()
        if (isTriggerRefresh) {
            ivToolBarLoading?.visibility = View.VISIBLE
            // A released pull that triggers a refresh spins the icon one turn every 600 ms until
            // updateLoadingStatus ends it once the new cards are built.
            rotateAnim = ObjectAnimator.ofFloat(ivToolBarLoading, "rotation", 0f, 360f)
            rotateAnim?.duration = 600
            rotateAnim?.repeatCount = ValueAnimator.INFINITE
            rotateAnim?.start()
        } else {
            // Without a refresh, the icon rotates back from the last pull angle to 0 in 200 ms and
            // is then hidden; Kotlin's % keeps the sign, so a pull angle of -450 starts from -90.
            rotateAnim = ObjectAnimator.ofFloat(ivToolBarLoading, "rotation", lastDegree % 360, 0f)
            rotateAnim?.duration = 200
            rotateAnim?.addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    ivToolBarLoading?.visibility = View.GONE
                }
            })
            rotateAnim?.repeatCount = 0
            rotateAnim?.start()
        }
    }

    override fun onLoadMore() {
    }

    override fun onPullZooming(newScrollValue: Int) {
        // The maximum zoom height scales the pull into an angle; a zero height leaves the spinner
        // hidden.
        val initialScale = (recyclerView?.zoomMaxHeight ?: 0).toFloat()

        if (-newScrollValue > 0 && initialScale > 0) {
            ivToolBarLoading?.visibility = View.VISIBLE
            // newScrollValue is negative while pulling down, so the angle is too; for example, a
            // pull of -150 px with zoomMaxHeight 300 gives -180 degrees, half a turn.
            val degrees = newScrollValue * 360f / initialScale
            lastDegree = degrees
            ivToolBarLoading?.rotation = lastDegree
        } else {
            ivToolBarLoading?.visibility = View.GONE
        }
    }



    override fun onPushScrolling(scrollValue: Float, headerViewBottom: Int) {
    }

    override fun parseBundle(): Boolean {
        // A missing extra reads as 0, so parseBundle returns false both when the id is absent and
        // when it is 0.
        courseProductId = intent.getLongExtra("EXTRA_PRODUCT_ID", 0)
        return 0L != courseProductId
    }

    override fun initParam() {
        super.initParam()
        headerViewWidth = DisplayUtils.getScreenWidth(this)
        // The header keeps the 224:375 proportion of the screen width; on a 1080 px wide screen it
        // is 1080 * 224 / 375 = 645 px after integer division.
        headerViewHeight = headerViewWidth * 224 / 375
        // topCardHeight is the header height left below the status bar and a 49.5 dp strip; with a
        // 72 px status bar and that strip at 148 px, 645 - 72 - 148 = 425 px of scroll fades the
        // title bar from clear to opaque.
        topCardHeight = headerViewHeight - DisplayUtils.getStatusHeight(this) - DisplayUtils.dipToPx(49.5f)
    }

    override fun initView() {
        super.initView()
        headerHolder = HeaderHolder()

        titleBar = findViewById(cn.udesk.R.id.title_bar)
        titleBar?.initAnimTitleBarAlphaZero(R.drawable.ic_app_bar_back, R.drawable.ic_app_bar_back_white, R.drawable.icon_titlebar_share, R.drawable.icon_titlebar_share_white)
        // Only the second right button is handled; it opens the share sheet.
        titleBar?.setRightButton2ClickListener(object : TitleBar.ITitleBarClickMultiListener {
            override fun onLeftButtonClick() {}
            override fun onRightButtonClick() {}
            override fun onRightButton2Click() {
                shareCourseInfo()
            }

        })
        titleBar?.setRightImageRes2Margin(35f, 8f)

        recyclerView = findViewById(cn.udesk.R.id.recycler_view)
        refreshLayout = findViewById(cn.udesk.R.id.srl_refreshLayout)
        maskView = findViewById(cn.udesk.R.id.vw_maskView)
        viewController = PullRefreshLayoutErrorMaskViewController(refreshLayout, maskView)
        linearLayoutManager = LinearLayoutManager(this)
        // The adapter wraps cardList itself, so binders must be registered after this and before
        // any card is added, which registerCardList below does.
        adapter = MultiTypeAdapter(cardList)
        recyclerView?.setHeaderLayoutParams(headerViewWidth, headerViewHeight)
        recyclerView?.setIAdapter(adapter, linearLayoutManager)
        recyclerView?.setParallax(false)
        // Position lookups in the scroll listener go through the inner RecyclerView rather than
        // the pull-to-zoom wrapper.
        recyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView?.pullRootView)
        ivToolBarLoading = findViewById(R.id.iv_toolbar_loading)

        registerCardList()
        findHeaderViews()
    }

    /**
     * The cover lives in the zooming view and the title and description in the header view;
     * headerHolder keeps them so updateHeaderInfo needs no further lookups.
     */
    fun findHeaderViews() {
        recyclerView?.zoomView?.let {
            headerHolder?.ivCourseCover = it.findViewById(R.id.iv_course_header)
        }
        recyclerView?.headerView?.let {
            headerHolder?.tvCourseTitle = it.findViewById(R.id.tv_title)
            headerHolder?.tvCourseDesc = it.findViewById(R.id.tv_desc)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_course_introduction
    }

    override fun initPresenter(): CourseIntroductionPresenter? {
        // The free resource presenter is created here as a side effect, since only one presenter
        // is returned to the base class; onDestroy detaches it.
        courseFreeRecoursePresenter = FreeCoursePresenter(this)
        return CourseIntroductionPresenter(this)
    }

    override fun onCreateComplete() {
        // The first load uses LIST_INIT, which startRequest turns into the full-screen loading
        // mask.
        startRequest(HttpRequestType.LIST_INIT)
    }

    /**
     * 可以刷新了
     */
    override fun onCanRefreshing() {
        XbLog.d(TAG, "onCanRefreshing")
        // Removing the pending runnable before posting debounces repeated signals, so a burst of
        // calls within 200 ms yields one refresh.
        weakHandler?.removeCallbacks(refreshRunnable)
        // 丢进消息队列延时0.2s执行任务
        weakHandler?.postDelayed(refreshRunnable, 200)
    }

    // 刷新任务
    var refreshTask: () -> Unit = { startRequest(HttpRequestType.LIST_REFRESH) }
    /**
     * The runnable calls refreshTask when it runs, not when it is built, so assigning a new lambda
     * to refreshTask also changes a refresh that is already posted.
     */
    private val refreshRunnable = Runnable { refreshTask() }

    // 数据请求
    @Synchronized
    fun startRequest(type: HttpRequestType?) {
        // Only the initial load shows the loading mask; a refresh keeps the current content on
        // screen.
        if (HttpRequestType.LIST_INIT === type) {
            viewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_EMPTY_LOADING)
        }
        presenter?.requestIntroduction(type, courseProductId)
    }

    override fun onGetCourseIntroductionResult(type: HttpRequestType?, isSucc: Boolean, resp: CourseIntroductionModel?, error: StatusError?) {
        XbLog.d(TAG, "onGetCourseIntroductionResult")
        if (type === HttpRequestType.LIST_REFRESH) {
            // The refresh state is closed first, whether or not the request succeeded.
            viewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_LIST_REFRESH_COMPLETE)
        }
        if (isSucc) {
            viewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_LIST_HAS_MORE)
            viewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_HIDE_MASK)
            // The steps run in order: store the model, fill the header and title from it, replace
            // the list with a placeholder, then start the two loads whose results are merged
            // later.
            courseIntroductionInfo = resp
            updateHeaderInfo(resp)
            updateViewsByData()
            assembleCardList()
            // The image download and the free resource request run in parallel, and each clears
            // its own flag before starting.
            startDownloadBitmap()
            startGetFreeInfo()
        } else {
            viewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_HIDE_MASK)
            BusinessUtils.showError(error)
            // A failed load shows the error and closes the screen, for refreshes as well as for
            // the first load.
            finish()
        }
    }

    override fun onGetCourseFreeRecourseResult(type: HttpRequestType?, isSucc: Boolean, courses: List<FreeCourseInfo>?,
                                               error: StatusError?) {
        // The flag is set even on failure so the list can still be built from the description and
        // the images.
        isGetFreeInfo = true
        if (isSucc) {
            freeResources = courses
        }
        assembleFreeAndImageCardList()
    }

    fun updateHeaderInfo(info: CourseIntroductionModel?) {
        // A null model leaves the header as it was.
        if (info != null) {
            headerHolder?.ivCourseCover?.let {
                // The cover is requested at the header's pixel size with a placeholder drawable.
                it.loadImage(info.coverUrl, headerViewWidth, headerViewHeight, R.drawable.bg_rect_color_g7)
            }
            headerHolder?.tvCourseTitle?.text = info.titleString()
            headerHolder?.tvCourseDesc?.text = info.simpleDesc
        }
    }

    private fun updateViewsByData() {
        courseIntroductionInfo?.let {
            val title = findViewById<AnimTitleBar>(R.id.title_bar)
            title?.setMiddleText(it.titleString())
        }
    }

    /**
     * 从零开始整理数据集合
     */
    fun assembleCardList() {
        // Clearing drops the cards from a previous load, so during a refresh only the placeholder
        // shows until both parallel loads finish.
        cardList.clear()
        cardList.add(
            GrayPlaceCard()
        )
        adapter?.notifyDataSetChanged()
    }

    @Synchronized
    private fun assembleFreeAndImageCardList() {
        // Runs only when both flags are set, so whichever load finishes second builds the list;
        // the lock keeps the two callbacks from rebuilding it at the same time.
        if (isDownloadImage && isGetFreeInfo) {
            updateLoadingStatus()
            cardList.clear()
            // Card order is the description, then the free section if any, a 32 dp gap and the
            // image slices; for example, two free chapters with two and one resources give
            // DescCard, FreeLabelCard, three CourseResourceCards, Blank16dpCard and Blank32dpCard,
            // then one ImageCard per bitmap.
            cardList.add(DescCard(courseIntroductionInfo))
            if (freeResources?.isNotEmpty() == true) {
                // The audition visit event is sent each time the free section is built, refreshes
                // included.
                StatisticManager.eventAppCourseCommodityAuditionVisit()
                // 有免费资源列表
                cardList.add(FreeLabelCard())
                freeResources?.forEach { free ->
                    free.resources?.let {
                        for (free2 in it) {
                            // Each resource becomes its own card carrying its chapter's product
                            // id, chapter id and sort order; chapters whose resources are null add
                            // nothing.
                            cardList.add(CourseResourceCard(free.courseProductId, free.chapterId, free.chapterSortOrder, free2))
                        }
                    }
                }
                cardList.add(Blank16dpCard())
            }

            // blank32dp
            cardList.add(Blank32dpCard())
            // 图片列表
            courseInfoImageBitmapList?.forEach { bitmap ->
                cardList.add(ImageCard(bitmap))
            }

            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 下载介绍图片并切分为位图列表
     */
    private fun startDownloadBitmap() {
        // Nothing is downloaded without a model, and the flags are left as they were.
        val info = courseIntroductionInfo ?: return
        isDownloadImage = false
        courseInfoImageBitmapList = null
        // downloadOnly fetches the image into Glide's cache and hands back the file, and preload
        // starts the request without a view target.
        Glide.with(this)
            .downloadOnly()
            .load(info.imageUrl)
            .listener(object : RequestListener<File?> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File?>?, isFirstResource: Boolean): Boolean {
                    XbLog.d(TAG, "startDownloadBitmap failed")
                    // A failed download still counts as finished, so the list is built without
                    // image cards.
                    isDownloadImage = true
                    assembleFreeAndImageCardList()
                    return false
                }

                override fun onResourceReady(resource: File?, model: Any?, target: Target<File?>?, dataSource: DataSource?,
                                             isFirstResource: Boolean): Boolean {
                    XbLog.d(TAG, "startDownloadBitmap succ")
                    if (resource != null) {
                        val options = BitmapFactory.Options()
                        // A sample size of 1 decodes the image at full resolution.
                        options.inSampleSize = 1
                        val bm: Bitmap? = BitmapFactory.decodeFile(resource.absolutePath, options)
                        // BitmapUtils cuts the decoded image into several bitmaps; if decoding
                        // fails, the list stays null and no image cards are added.
                        courseInfoImageBitmapList = bm?.let { BitmapUtils.regionDecoderBitmapList(it) }
                        isDownloadImage = true
                        assembleFreeAndImageCardList()
                    }
                    // Returning false lets Glide complete the request normally.
                    return false
                }
            }).preload()

    }

    /**
     * 请求免费课程资料
     */
    private fun startGetFreeInfo() {
        // The flag is cleared before the request so the previous result cannot satisfy the check
        // in assembleFreeAndImageCardList.
        isGetFreeInfo = false
        // The free resources use LIST_OTHER_REFRESH whether the introduction was an initial load
        // or a refresh.
        courseFreeRecoursePresenter?.loadFreeCourses(HttpRequestType.LIST_OTHER_REFRESH, courseProductId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, including a queued refresh.
        weakHandler?.removeCallbacksAndMessages(null)
        weakHandler = null
        rotateAnim?.cancel()
        rotateAnim = null
        // The free resource presenter is detached and dropped here, after the base class teardown.
        courseFreeRecoursePresenter?.detachView()
        courseFreeRecoursePresenter = null
        cardList.clear()
        courseInfoImageBitmapList?.clear()
        courseInfoImageBitmapList = null
        freeResources = null
    }

    private fun shareCourseInfo() {
        // Sharing does nothing until an introduction has loaded; the link is built from
        // courseProductId, and the cover URL is used as the share image.
        courseIntroductionInfo?.let {
            val shareBottomSheet = ShareBottomSheet()
            val title = it.titleString()
            val shareImageUlr = it.coverUrl
            shareBottomSheet.display(supportFragmentManager, title, null, ShareHelper.getCourseProductUrl(courseProductId), shareImageUlr,
                1, false, false, false, null, null, courseProductId.toString())
        }
    }


    private fun registerCardList() {
        // Every class put in cardList needs a binder here, because the adapter picks the binder by
        // the item's class.
        adapter?.register(DescCard::class.java, DescCardBinder())
        adapter?.register(FreeLabelCard::class.java, FreeLabelBinder())
        adapter?.register(CourseResourceCard::class.java, CourseIntroductionFreeResourceCardViewBinder(this))
        adapter?.register(GrayPlaceCard::class.java, GrayPlaceBinder())
        adapter?.register(ImageCard::class.java, ImageCardBinder())
        // 间距
        adapter?.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        adapter?.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    /**
     * Holds the header views found in findHeaderViews; each one stays null if its view is not
     * found.
     */
    data class HeaderHolder(
        var ivCourseCover: ImageView? = null,
        var tvCourseTitle: TextView? = null,
        var tvCourseDesc: TextView? = null
    )

    /**
     * Called when the final card list is built: end() moves the spinner to its end state and stops
     * it, and the icon is then hidden.
     */
    fun updateLoadingStatus() {
        rotateAnim?.end()
        ivToolBarLoading?.visibility = View.GONE
    }

    /**
     * Entry-source values and a request code kept for use outside this class; none of them is read
     * here.
     */
    companion object {

        /**
         * 从首页进入课程介绍页
         */
        const val FROM_MAIN = 1

        /**
         * 从课程主页
         */
        const val FROM_COURSE_MAIN = 2

        /**
         * 课程推荐
         */
        const val FROM_COURSE_RECOMMEND = 3

        const val REQUEST_ORDER_PAY_CODE = 1000
    }
}
