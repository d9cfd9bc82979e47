/*
 * Runs a live-replay page by chaining network requests and then hosting the player. Arguments
 * supply the live id, an optional product id, an optional segment id and a float-start flag. Each
 * presenter callback starts the next request: detail and permission, then playback info, then
 * shopping cart, then clip data when a segment id is set, then live config. Only after the config
 * succeeds does it add a media child fragment and a controller child fragment. After that, most
 * public methods pass calls on to whichever child is added, and player progress is re-posted on
 * EventBus once per whole second.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventBusLivePlayBackProgressChange
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.model.ShareLivePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.DefinitionModel
import com.valvolin.fq.model.LiveDetailPageModel
import com.valvolin.fq.model.LivePlayBackClipData
import com.valvolin.fq.model.LivePlayBackInfo
import com.valvolin.fq.model.LiveShoppingCartDataList
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.fq.action.ActionManager

import com.blankj.utilcode.util.StringUtils
import app.live.callback2.LiveConfigCallback
import app.live.presenter.LiveConfigPresenter
import live.detail.callback.LiveDetailPageListener
import live.detail.presenter.LiveDetailPageInfoPresenter
import live.playback.callback.LivePlayBackClipListener
import live.playback.callback.LivePlayBackInfoListener
import live.playback.callback.LiveShoppingCartListener
import live.playback.presenter.LivePlayBackClipPresenter
import live.playback.presenter.LivePlayBackInfoPresenter
import live.playback.presenter.LiveShoppingCartPresenter
import app.floatvideo.FloatVideoManager
import app.util.BusinessUtils
import org.greenrobot.eventbus.EventBus

/**
 * Serves as the listener for all five presenters. The playback-info presenter is the base
 * presenter, and the other four are kept in fields.
 */
class LivePlayBackRootFragment : BaseFragment<LivePlayBackInfoListener, LivePlayBackInfoPresenter>(), LivePlayBackInfoListener, LiveConfigCallback, LiveShoppingCartListener, LivePlayBackClipListener, LiveDetailPageListener {
    private val TAG = "LiveReplayRootFragment"
    private var controllerFragment: LivePlayBackControllerFragment? = null
    /**
     * Starts at -1 so that the first progress update, at second 0, differs from it and is posted.
     */
    private var currentDurationByProgressChange: Long = -1
    var courseProductId: String? = null
        private set
    private var isDisplayShoppingCart: Boolean = false
    private var isStartFromFloat: Boolean = false
    /**
     * Keeps the full-play dialog to once per fragment instance.
     */
    private var isStatisticClipFullDone: Boolean = false
    var liveConfigInfo: LiveConfigInfo? = null
        private set
    private var liveConfigPresenter: LiveConfigPresenter? = null
    var liveDetailData: LiveDetailPageModel? = null
        private set
    private var liveDetailPresenter: LiveDetailPageInfoPresenter? = null
    var livePlayBackClipData: LivePlayBackClipData? = null
        private set
    private var livePlayBackClipPresenter: LivePlayBackClipPresenter? = null
    var livePlayBackInfo: LivePlayBackInfo? = null
        private set
    private var livePlayBackShoppingCartPresenter: LiveShoppingCartPresenter? = null
    var liveSn: String? = null
        private set
    private var mediaFragment: LivePlayBackMediaFragment? = null
    /**
     * A value of 0 means no clip. Any positive id sends the request chain through the clip request
     * before the config request.
     */
    var segmentLongId: Long = 0
        private set

    companion object {

        fun newInstance(bundle: Bundle?) = LivePlayBackRootFragment().apply {
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_replay_activity_root
    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.live_play_back_page_title)
    }

    override fun initParam() {
        super.initParam()
        liveSn = arguments?.getString("EXTRA_LIVE_SN")
        courseProductId = arguments?.getString("EXTRA_PRODUCT_ID")
        // For example, "42" becomes 42, while "abc" throws, is caught, and leaves the default 0 in
        // place.
        val segment = arguments?.getString("EXTRA_SEGMENT")
        try {
            segmentLongId = segment?.toLong() ?: 0
        } catch (exception: Exception) {
            // a malformed segment id leaves the current value untouched
        }
        // When true, checkIsShowVideoHistory skips the history prompt.
        isStartFromFloat = arguments?.getBoolean("EXTRA_IS_VIDEO_START_SEEK", false) ?: false
        // A blank live id makes every request pointless, so the page shows a toast and closes.
        if (liveSn.isNullOrBlank()) {
            XbToast.error(R.string.param_exception)
            finishActivity()
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // The chain starts here rather than in initView because startGetLiveDetail needs
        // requireView() to find the mask.
        startGetLiveDetail()
    }

    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById<View>(R.id.view_status_bar))
        checkVideoSizeChangeTitleMarginTop()
    }

    override fun initListener() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)?.click {
            onBackPress()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_share)?.click {
            showShareBottomSheet()
        }
        // Tapping the mask restarts the whole chain from the detail request, whichever later step
        // failed.
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.setOnClickListener {
            startGetLiveDetail()
        }
    }

    /**
     * Only a successful result with watch permission moves on. Without permission it shows
     * warnMsg, or a default toast if that is blank, then hands any jumpUrl to ActionManager before
     * closing. A failed request shows the error and closes.
     */
    override fun onGetLiveDetailPageResult(requestType: HttpRequestType?, isSuccess: Boolean, liveDetailPageInfo: LiveDetailPageModel?, statusError: StatusError?) {
        if (isSuccess) {
            liveDetailData = liveDetailPageInfo
            if (liveDetailPageInfo?.isWatchLivePermission() == true) {
                startGetLivePlayBackInfoRequest()
            } else {
                if (liveDetailData?.warnMsg.isNullOrBlank()) {
                    XbToast.normal(R.string.live_play_default_check_auth_fail_toast)
                } else {
                    XbToast.normal(liveDetailData?.warnMsg.orEmpty())
                }
                liveDetailData?.jumpUrl?.apply {
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(this)
                    }
                }
                finishActivity()
            }
        } else {
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }

    private fun startGetLiveDetail() {
        // The mask stays in its loading state through the later requests. Only the config result
        // or a failure changes it.
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        liveDetailPresenter?.requestLiveDetailPage(HttpRequestType.LIST_INIT, liveSn, courseProductId)
    }

    /**
     * On failure the mask shows the error, and tapping it retries from the detail request.
     */
    override fun onGetLivePlayBackInfoResult(httpRequestType: HttpRequestType?, isSuccess: Boolean, livePlayBackInfo: LivePlayBackInfo?, statusError: StatusError?) {
        if (isSuccess) {
            this.livePlayBackInfo = livePlayBackInfo
            updateTitleBar()
            // The same request type is passed down to each later request in the chain.
            livePlayBackShoppingCartPresenter?.requestPlayBackShoppingCart(httpRequestType, liveSn)
        } else {
            BusinessUtils.showError(statusError)
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showError(statusError?.message)
        }
    }

    private fun startGetLivePlayBackInfoRequest() {
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        presenter?.requestInfo(HttpRequestType.LIST_INIT, liveSn)
    }

    /**
     * A failed or empty cart never stops the chain; it only leaves the flag false, and nothing
     * here sets it back to false. For example, segmentLongId 42 requests the clip, while 0 goes
     * straight to the config request.
     */
    override fun onGetLiveShoppingCart(httpRequestType: HttpRequestType?, isSuccess: Boolean, shoppingCartInfoList: LiveShoppingCartDataList?, statusError: StatusError?) {
        if (isSuccess && !shoppingCartInfoList?.items.isNullOrEmpty()) {
            isDisplayShoppingCart = true
        }
        if (segmentLongId > 0) {
            livePlayBackClipPresenter?.requestClipData(httpRequestType, segmentLongId)
        } else {
            liveConfigPresenter?.requestLiveConfig(httpRequestType, livePlayBackInfo?.liveRoomId, liveSn)
        }
    }

    override fun onGetLivePlayBackClipResult(httpRequestType: HttpRequestType?, isSuccess: Boolean, livePlayBackClipData: LivePlayBackClipData?, statusError: StatusError?) {
        // The result is stored even when the request failed. In that case the fileId check below
        // is blank, so the page closes.
        this.livePlayBackClipData = livePlayBackClipData
        if (livePlayBackClipData?.fileId.isNullOrBlank()) {
            XbToast.error(R.string.video_url_exception)
            finishActivity()
        } else {
            // Clearing the HLS address and replacing fileId means that anything reading
            // livePlayBackInfo afterwards sees the clip's file instead of the full replay's
            // stream.
            livePlayBackInfo?.hlsVideoUrl = null
            livePlayBackInfo?.fileId = livePlayBackClipData?.fileId
            liveConfigPresenter?.requestLiveConfig(httpRequestType, livePlayBackInfo?.liveRoomId, liveSn)
        }
    }

    fun getShoppingCartDisplay(): Boolean {
        return isDisplayShoppingCart
    }

    /**
     * On success it stores the config, adds the child fragments, logs the page view and shows the
     * content. On failure the mask shows the error so the user can retry.
     */
    override fun onGetLiveConfigResult(httpRequestType: HttpRequestType?, isSuccess: Boolean, liveConfigInfo: LiveConfigInfo?, statusError: StatusError?) {
        if (isSuccess) {
            this.liveConfigInfo = liveConfigInfo
            loadFragment()
            StatisticManager.livePlaybackPageView(liveSn, livePlayBackInfo?.liveRoomId, livePlayBackInfo?.liveTitle, liveDetailData?.userInfo?.userNameFormat, xbReferrer, segmentLongId, livePlayBackClipData?.videoClipTitle)
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
        } else {
            BusinessUtils.showError(statusError)
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showError(statusError?.message)
        }
    }

    /**
     * The null check means a retried config success does not add a second pair of children. Both
     * children are added and shown in one transaction.
     */
    private fun loadFragment() {
        if (mediaFragment == null && checkActivityValid()) {
            try {
                controllerFragment = LivePlayBackControllerFragment()
                // The media child gets the same arguments bundle as this fragment.
                mediaFragment = LivePlayBackMediaFragment.newInstance(arguments)
                val transaction = childFragmentManager.beginTransaction()
                mediaFragment?.let { transaction.add(R.id.vw_media_container, it) }
                controllerFragment?.let { transaction.add(R.id.vw_controller_container, it) }
                controllerFragment?.let { transaction.show(it) }
                mediaFragment?.let { transaction.show(it) }
                // Allowing state loss lets the commit go through even if the result arrives after
                // the activity saved its state.
                transaction.commitAllowingStateLoss()
            } catch (exception: Exception) {
                XbLog.e(TAG, exception.message)
            }
        }
    }

    /**
     * Each presenter receives this fragment as its listener. The four secondary presenters are
     * kept in fields so that onDestroy can detach them.
     */
    override fun initPresenter(): LivePlayBackInfoPresenter? {
        liveDetailPresenter = LiveDetailPageInfoPresenter(this)
        liveConfigPresenter = LiveConfigPresenter(this)
        livePlayBackShoppingCartPresenter = LiveShoppingCartPresenter(this)
        livePlayBackClipPresenter = LivePlayBackClipPresenter(this)
        return LivePlayBackInfoPresenter(this)
    }

    private fun updateTitleBar() {
    }

    private fun checkVideoSizeChangeTitleMarginTop() {

    }

    fun startVideoPlay() {
        if (mediaFragment?.isAdded == true) {
            mediaFragment?.startVideoPlay()
        }
    }

    /**
     * The caller's block is wrapped: after it runs, the activity closes unless
     * isKeepCurrentActivity is true.
     */
    fun startFloatVideo(isKeepCurrentActivity: Boolean = false, isDialogCancelClickRunBlock: Boolean = false, block: (() -> Unit)? = null) {
        checkActivityValid {
            if (mediaFragment?.isAdded == true) {
                mediaFragment?.startFloatVideo(isKeepCurrentActivity, isDialogCancelClickRunBlock, block = {
                    block?.invoke()
                    if (!isKeepCurrentActivity) {
                        finishActivity()
                    }
                })
            }
        }
    }

    fun onLivePlayBackOutlineClick(timeOffset: Long) {
        checkActivityValid {
            if (mediaFragment?.isAdded == true) {
                mediaFragment?.onLivePlayBackOutlineClick(timeOffset)
            }
        }
    }

    fun switchTranscodeTemplate(transcodeTemplate: DefinitionModel? = null) {
        if (mediaFragment?.isAdded == true) {
            mediaFragment?.switchTranscodeTemplate(transcodeTemplate)
        }
    }

    fun changeMessageFragmentSpeed(speed: Float) {
        checkActivityValid {
            if (controllerFragment?.isAdded == true) {
                controllerFragment?.changeMessageFragmentSpeed(speed)
            }
        }
    }

    /**
     * Returns null until the media child exists.
     */
    fun getCurrentPlaySecond(): Float? {
        return mediaFragment?.currentPlaySecond
    }

    /**
     * Returns the first statistics label when there is no clip title and the second when there is
     * one.
     */
    fun getStatisticLivePlayBackClipType(): String {
        return if (livePlayBackClipData?.videoClipTitle.isNullOrBlank()) "回放" else "片段"
    }

    /**
     * While the media child is added, back moves playback into the floating player and closes the
     * activity. It returns true so the default back handling is skipped.
     */
    override fun onBackPress(): Boolean {
        return if (mediaFragment?.isAdded == true) {
            mediaFragment?.startFloatVideo(isFinishActivity = true, block = {
                finishActivity()
            })
            true
        } else {
            super.onBackPress()
        }
    }

    fun onPlayerSingleTapConfirmed() {
        controllerFragment?.onPlayerSingleTapConfirmed()
    }

    /**
     * The flag is set before the dialog is built, so repeated calls build no second dialog.
     * Confirming calls startJumpCompleteLive.
     */
    fun statisticClipFullPlay() {
        if (!isStatisticClipFullDone) {
            isStatisticClipFullDone = true
            XbCustomAlertDialog.Builder(requireContext())
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .setDialogContent(StringUtils.getString(R.string.live_clip_full_play_dialog))
                    .setNegativeButton(StringUtils.getString(R.string.live_clip_full_play_dialog_cancel))
                    .setPositiveButton(StringUtils.getString(R.string.live_clip_full_play_dialog_confirm)) { dialog, which ->
                        startJumpCompleteLive()
                    }.create()
        }
    }

    private fun startJumpCompleteLive() {
        // The fixed string is passed to the controller as the source label for this jump.
        controllerFragment?.startJumpCompleteLive("完播弹窗")
    }

    fun quickSeekSecond(durationSecond: Int = 0) {
        mediaFragment?.quickSeekSecond(durationSecond)
    }

    fun toggleCleanScreen() {
        if (mediaFragment?.isAdded == true) {
            mediaFragment?.toggleCleanScreen()
        }
    }

    fun showVideoErrorView(type: Int = 0, errorCode: Int? = null, errorMsg: String? = null) {
        if (controllerFragment?.isAdded == true) {
            controllerFragment?.showVideoErrorView(type, errorCode, errorMsg)
        }
    }

    fun hideVideoErrorView() {
        if (controllerFragment?.isAdded == true) {
            controllerFragment?.hideVideoErrorView()
        }
    }

    fun onShoppingCartClick() {
        if (controllerFragment?.isAdded == true) {
            controllerFragment?.onShoppingCardClick()
        }
    }

    /**
     * Detaches and drops the four secondary presenters. The base presenter is not handled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        liveDetailPresenter?.detachView()
        liveDetailPresenter = null
        liveConfigPresenter?.detachView()
        liveConfigPresenter = null
        livePlayBackShoppingCartPresenter?.detachView()
        livePlayBackShoppingCartPresenter = null
        livePlayBackClipPresenter?.detachView()
        livePlayBackClipPresenter = null
    }

    override fun onResume() {
        super.onResume()
        // Runs only when returning from a pause, and only if the floating player shows this same
        // live id; then the player is pulled back into the media child.
        if (isFragmentPausedResume) {
            if (FloatVideoManager.instance.isFloatShowing() && FloatVideoManager.instance.isSameLiveSn(liveSn)) processResetPlayerBackToMedia()
        }
    }

    fun processResetPlayerBackToMedia() {
        mediaFragment?.processResetPlayerBackToMedia()
    }

    fun changePlayerIconDisplay(isVisibility: Boolean = false) {
        if (controllerFragment?.isAdded == true) {
            controllerFragment?.changePlayerIconDisplay(isVisibility)
        }
    }

    fun updateSeekBarCardPlayState() {
        if (mediaFragment?.isAdded == true) {
            mediaFragment?.updateSeekBarCardPlayState()
        }
    }

    /**
     * Milliseconds are cut to whole seconds. For example, 2500 gives 2 and posts, 2999 gives 2
     * again and posts nothing, and 3000 gives 3 and posts. The controller still receives every raw
     * update.
     */
    fun onVideoProgressChange(current: Long, duration: Long) {
        val durationSecond = current / 1000
        if (durationSecond != currentDurationByProgressChange) {
            currentDurationByProgressChange = durationSecond
            EventBus.getDefault().post(EventBusLivePlayBackProgressChange(currentDurationByProgressChange))
        }
        controllerFragment?.onVideoProgressChange(current, duration)
    }

    fun onVideoSeek(seekToPosition: Long) {
        controllerFragment?.onVideoSeek(seekToPosition)
    }

    fun seekToVideoHistory(seekToHistory: Long = 0) {
        // The position is in milliseconds and defaults to the start.
        mediaFragment?.seekToMillis(seekToHistory)
    }

    fun onSpeedButtonClick() {
        checkActivityValid {
            if (mediaFragment?.isAdded == true) {
                mediaFragment?.onSpeedButtonClick(false)
            }
        }
    }

    fun onVideoQualities() {
        controllerFragment?.onVideoQualities()
    }

    fun checkIsShowVideoHistory() {
        if (!isStartFromFloat) {
            controllerFragment?.checkIsShowVideoHistory()
        }
    }

    fun showShareBottomSheet() {
        // The click is logged even when there is no share info.
        StatisticManager.liveButtonClick(liveSn, livePlayBackInfo?.liveTitle, "分享", getStatisticLivePlayBackClipType())
        // Nothing is shown when replayShareInfo is null. Inside run, title, desc, url and imgUrl
        // come from that share info.
        livePlayBackInfo?.replayShareInfo?.run {
            // The poster is built from the live id, and the share link is reused as its URL.
            val posterModel = SharePosterInfo(liveVipPosterShareModel = ShareLivePosterModel(liveSn), shareUrl = url)
            ShareBottomSheet().display(childFragmentManager, title, desc, url, imgUrl, 17, posterInfo = posterModel, shareExtOther = courseProductId, shareExt = liveSn)
        }
    }

}
