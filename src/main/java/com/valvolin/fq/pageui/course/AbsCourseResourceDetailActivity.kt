/*
 * Runs a course resource detail page. It reads product, chapter and resource ids from the launch
 * intent, then startRequest shows a loading mask and asks the presenter for the detail.
 * onGetCourseDetailResult stores detailInfo, sets the title and calls checkAudioDuration, which
 * settles the duration before loadFragment shows an audio or video fragment. The duration comes
 * from the shared player when it holds this same resource; otherwise, for audio with no positive
 * duration, it is measured on a background HandlerThread and the result is passed back to the UI
 * thread. Login or bind results either refresh the request or close the page.
 */
package com.valvolin.fq.pageui.course

import android.content.Intent
import android.os.HandlerThread
import android.os.Message
import android.view.View
import cn.udesk.R
import app.course.presenter3.CourseDetailPresenter
import app.course.view2.CourseDetailCallback
import app.common.navigation.productDetailIntent
import app.share.ShareHelper
import app.util.BusinessUtils
import app.floatvideo.FloatVideoManager
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.network.entity.BusinessStatusError
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.ThreadTools
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.CourseResourceDetailModel
import com.valvolin.fq.pageui.course.fragment.CourseResourceDetailAudioFragment
import com.valvolin.fq.pageui.course.fragment.CourseResourceDetailVideoFragment
import com.valvolin.fq.pageui.setting.fragment.FontSizeSettingDialogFragment
import com.valvolin.fq.share.ShareBottomSheet

abstract class AbsCourseResourceDetailActivity :
    BasePlayerActivity<CourseDetailCallback, CourseDetailPresenter>(),
    CourseDetailCallback{

    /**
     * Serves both as the log tag and as the name of the duration HandlerThread.
     */
    val TAG = "CourseResourceDetailActivity"

    // http request params
    var productId: Long = 0
    var chapterId: Long = 0
    var resourceId: Long = 0

    var titleBar: TitleBar? = null
    var titleBarPlayView: View? = null
    var maskView: CustomErrorMaskView? = null

    //  request data
    var detailInfo: CourseResourceDetailModel? = null
    var audioFragment: CourseResourceDetailAudioFragment? = null
    var videoFragment: CourseResourceDetailVideoFragment? = null

    /**
     * A new thread is made on each duration check that needs one. onDestroy clears its handler and
     * quits it.
     */
    var calcAudioDurationThread: HandlerThread? = null
    var calcAudioDurationHandle: WeakReferenceHandler<AbsCourseResourceDetailActivity>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_course_resource_detail
    }

    override fun initPresenter(): CourseDetailPresenter {
        return CourseDetailPresenter(this)
    }

    override fun getPageTitleString(): String? {
        // While the page is finishing, the base title is used instead of reading the title bar.
        if (!isFinishing){
            return titleBar?.title?.text.toString()
        }
        return super.getPageTitleString()
    }

    override fun initParam() {
        super.initParam()
        // Closes the floating video when it is showing the resource id this page currently holds.
        if (FloatVideoManager.isFloatShowing() && FloatVideoManager.isSameResource(resourceId)) {
            FloatVideoManager.releaseAndCloseFloat()
        }
    }

    override fun initView() {
        super.initView()
        titleBar = findViewById(R.id.title_bar)
        titleBar?.setRightImageRes2(R.drawable.icon_titlebar_share) { shareCourseResource() }
        titleBar?.setRightImageRes2Margin(35f, 8f)
        titleBar?.setRightImageRes(R.drawable.icon_title_bar_font_setting) { onFontSettingClick() }
        titleBarPlayView = findViewById(R.id.title_bar_play_view)
        // Copies the title bar's top padding onto the play view so both line up. The fallback is
        // 24dp when there is no title bar.
        if (null != titleBarPlayView) {
            val pl = titleBarPlayView!!.paddingLeft
            val pt = titleBar?.paddingTop ?: DisplayUtils.dipToPx(24f)
            val pr = titleBarPlayView!!.paddingRight
            val pb = titleBarPlayView!!.paddingBottom
            titleBarPlayView?.setPadding(pl, pt, pr, pb)
        }
        maskView = findViewById<CustomErrorMaskView?>(R.id.vw_maskView)
    }

    override fun onCreateComplete() {
        startRequest(HttpRequestType.LIST_INIT)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val newProductId = intent?.getLongExtra("EXTRA_PRODUCT_ID", 0L) ?: 0
        val newChapterId = intent?.getLongExtra("EXTRA_CHAPTER_ID", 0L) ?: 0
        val newResourceId = intent?.getLongExtra("EXTRA_RESOURCE_ID", 0L) ?: 0
        // the same resource was opened again: hand the player back to the media view
        if (resourceId == newResourceId) {
            processResetPlayerBackToMedia()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending messages are dropped before the thread quits, so calcAudioDuration cannot run
        // after destroy.
        calcAudioDurationHandle?.removeCallbacksAndMessages(null)
        calcAudioDurationHandle = null
        calcAudioDurationThread?.quit()
        calcAudioDurationThread = null
    }

    override fun parseBundle(): Boolean {
        productId = intent?.getLongExtra("EXTRA_PRODUCT_ID", 0) ?: 0
        chapterId = intent?.getLongExtra("EXTRA_CHAPTER_ID", 0L) ?: 0
        resourceId = intent?.getLongExtra("EXTRA_RESOURCE_ID", 0L) ?: 0
        // A missing extra defaults to 0, so the result is false unless all three ids are present.
        return productId != 0L && chapterId != 0L && resourceId != 0L
    }

    private fun checkAudioDuration() {
        // The player's length is reused only when it holds the same product, chapter and resource
        // and reports a positive total. For example, a total of 0 falls through to the local
        // check.
        if (XbPlayerManager.checkSameResource(productId, chapterId, resourceId) &&
            XbPlayerManager.totalPosition > 0
        ) {
            detailInfo?.durationMill = XbPlayerManager.totalPosition
            loadFragment()
        } else {
            // 无法确定时长时
            if (detailInfo?.isContainerAudio == true) {
                // 音频类型，需要本地计算时长
                if ((detailInfo?.durationMill ?: 0) <= 0L) {
                    // Quits any earlier thread first, so a second result, such as a refresh after
                    // login, does not leave an extra thread running.
                    calcAudioDurationThread?.quit()
                    calcAudioDurationThread = HandlerThread(TAG)
                    calcAudioDurationThread!!.start()
                    // The handler runs on the background looper and holds the activity only
                    // weakly. The empty message 0 triggers one calcAudioDuration call off the main
                    // thread.
                    calcAudioDurationHandle = object : WeakReferenceHandler<AbsCourseResourceDetailActivity>(calcAudioDurationThread?.looper, this) {
                        override fun handleMessage(reference: AbsCourseResourceDetailActivity?, msg: Message?) {
                            reference?.calcAudioDuration()
                        }
                    }
                    calcAudioDurationHandle?.sendEmptyMessage(0)
                } else {
                    loadFragment()
                }
            } else {
                loadFragment()
            }
        }
    }

    private fun calcAudioDuration() {
        // Runs on the background thread. The fragment is loaded back on the UI thread because it
        // touches views and the fragment manager.
        detailInfo?.durationMill = XbPlayerManager.getAudioDurationForMediaPlayer(detailInfo?.audioUrl)
        ThreadTools.runOnUiThread {
            loadFragment()
        }
    }

    private fun loadFragment() {
        XbLog.d(TAG, "loadFragment")
        maskView?.showContent()
        // The fragments receive the launch extras plus the parcelled model and its duration in
        // milliseconds. A missing duration is sent as 0.
        val bundle = intent?.extras
        bundle?.putParcelable("EXTRA_PARCELABLE", detailInfo)
        bundle?.putLong("EXTRA_DURATION", detailInfo?.durationMill ?: 0L)
        if (detailInfo?.isContainerVideo == true) {
            // An existing instance is reused, so on a refresh it keeps the bundle it was created
            // with. Clearing the other type's reference makes later player callbacks and resets
            // reach only the shown fragment.
            if (videoFragment == null) {
                videoFragment = CourseResourceDetailVideoFragment.newInstance(bundle)
            }
            audioFragment = null
            videoFragment?.let { replaceContainerFragment(it) }
        } else {
            if (audioFragment == null) {
                audioFragment = CourseResourceDetailAudioFragment.newInstance(bundle)
            }
            videoFragment = null
            audioFragment?.let { replaceContainerFragment(it) }
        }
        XbLog.d(TAG, "loadFragment finish")
    }

    override fun replaceContainerFragment(fragment: BaseFragment<*, *>) {
        try {
            val fragXManager = supportFragmentManager
            val transaction = fragXManager.beginTransaction()
            // The fragment is recorded as containerFragment before the commit.
            // commitAllowingStateLoss still commits after the activity state has been saved.
            containerFragment = fragment
            transaction.replace(R.id.fl_container, fragment)
            transaction.show(fragment)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {}
    }

    private fun onFontSettingClick() {
        val fontSettingDialog = FontSizeSettingDialogFragment()
        fontSettingDialog.display(supportFragmentManager, getPageViewNameString())
    }

    private fun shareCourseResource() {
        // Does nothing until the detail has loaded, since the title and cover come from
        // detailInfo.
        detailInfo?.let {
            val shareDialog = ShareBottomSheet()
            shareDialog.display(
                supportFragmentManager, it.title, null,
                ShareHelper.getCourseResourceUrl(productId, chapterId, resourceId),
                it.coverUrl, 2, false, false, false, null, null,
                resourceId.toString()
            )
        }
    }

    private fun processResetPlayerBackToMedia() {
        // Forwards only while the video fragment is attached. With an audio fragment shown,
        // videoFragment is null and nothing happens.
        if (videoFragment?.isAdded == true) {
            videoFragment?.processResetPlayerBackToMedia()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A successful login or bind reloads with LIST_OTHER_REFRESH. Any other result on
            // these codes closes the page.
            XbUserManager.REQUEST_LOGIN_CODE, XbUserManager.REQUEST_BIND_CODE -> {
                if (resultCode == XbUserManager.RESULT_LOGIN_SUCC || resultCode == XbUserManager.RESULT_BIND_SUCC) {
                    startRequest(HttpRequestType.LIST_OTHER_REFRESH)
                } else {
                    finish()
                }
            }
            101 -> {
                // This request code is forwarded only to the video fragment, and only on
                // RESULT_OK.
                if (resultCode == RESULT_OK) {
                    videoFragment?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    private fun updateTitleBar() {
        titleBar?.setMiddleText(detailInfo?.courseProductTitle)
    }

    fun startRequest(requestType: HttpRequestType?) {
        // The loading mask stays until the result arrives. On success loadFragment shows the
        // content; on failure the content is shown before the error is handled.
        maskView?.showLoading()
        presenter?.loadDetail(requestType, productId, chapterId, resourceId)
    }

    override fun onGetCourseDetailResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        detailInfo: CourseResourceDetailModel?,
        error: StatusError?
    ) {
        XbLog.d(TAG, "onGetCourseDetailResult")
        if (isSucc) {
            this.detailInfo = detailInfo
            updateTitleBar()
            checkAudioDuration()
        } else {
            maskView?.showContent()
            // A special finish error opens the product detail page and closes this one. Other
            // special errors leave the page open without a message, while ordinary errors are
            // shown and then close it.
            if (BusinessStatusError.isSpecialFinishError(error)) {
                startActivity(productDetailIntent(this, productId))
                finish()
            } else if (!BusinessStatusError.isSpecialError(error)) {
                BusinessUtils.showError(error)
                finish()
            }
        }
    }
}
