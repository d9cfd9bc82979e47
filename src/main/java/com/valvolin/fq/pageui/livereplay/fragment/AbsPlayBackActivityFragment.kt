/*
 * Adds a marketing entry, a homework entry and an add-teacher button to a playback fragment built
 * on AbsLivePlayBackControllerFragment. initView decides from liveConfigInfo and livePlayBackInfo
 * which icons show and loads their pictures, and initListener wires their clicks. A sell-icon
 * click picks a link, VIP or course dialog from the push info. The course type first fetches
 * commodity details through LivePushActivityPresenter, and the result callback opens the dialog.
 * The sell icon shakes in a loop: each shake posts a handler message that starts the next one 2
 * seconds later. Dialog callbacks reach the fragment through PushActivityDialogWeakListener, which
 * holds the fragment only weakly.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.feedback.callback.PayActionListener
import app.live.callback2.LivePushActivityCallback
import live.playback.callback.HomeWorkUrlListener
import live.playback.presenter.HomeWorkUrlPresenter
import app.live.presenter.LivePushActivityPresenter
import app.util.BusinessUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.LivePlayBackImInfo
import com.valvolin.common.model.PayMethod
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.AnimationUtils
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.loadImage
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityPurchasedStatusListDataModel
import com.valvolin.fq.pageui.live.dialog.LivePushActivityCourseTypeDialogFragment
import com.valvolin.fq.pageui.live.dialog.LivePushActivityLinkTypeDialogFragment
import com.valvolin.fq.pageui.live.dialog.LivePushActivityPaySuccDialogFragment
import com.valvolin.fq.pageui.live.dialog.LivePushActivityVipTypeDialogFragment
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Abstract: subclasses supply onGetLivePlayBackIMResult. Product-info results arrive through
 * LivePushActivityCallback and homework links through HomeWorkUrlListener.
 */
abstract class AbsPlayBackActivityFragment : AbsLivePlayBackControllerFragment(),
    LivePushActivityCallback, HomeWorkUrlListener {


    /**
     * Flow id of the latest commodity request. The result callback copies it onto the fetched
     * CommodityInfo, because showPushActivityCourseTypeDialog refuses a product whose flowId is 0.
     */
    private var pushActivityFlowId: Long = 0
    /**
     * Cached commodity details. Once this is set, a course-type click opens the dialog at once
     * instead of fetching again.
     */
    private var pushActivityProductInfo: CommodityInfo? = null


    /**
     * Created in initListener and handed to the course, link and VIP dialogs. It is set to null in
     * onDestroy, so dialogs opened after that get no listener.
     */
    private var pushActivityDialogListener: PushActivityDialogWeakListener? = null

    /**
     * Built in initPresenter, then detached and dropped in onDestroy. The null-safe calls turn any
     * later request into a no-op.
     */
    private var livePushActivityPresenter: LivePushActivityPresenter? = null

    private val TAG = "AbsPlayBackActivityFragment"

    /**
     * Lets only one product request run at a time. It is set true when a fetch starts and set
     * false when a result arrives or when the flowId is not positive.
     */
    private var livePushActivityProcessBool: AtomicBoolean = AtomicBoolean(false)

    private var pushActivityPurchasedStatus: LivePushActivityPurchasedStatusListDataModel? =
        null

    /**
     * Fetches the homework link for liveSn. The answer comes back to
     * onGetLivePlayBackHomeWorkUrlResult.
     */
    private var livePlayBackHomeWorkUrlPresenter: HomeWorkUrlPresenter? = null

    /**
     * The icon states depend on config, so they are set after the base class has done its own view
     * setup.
     */
    override fun initView(view: View) {
        super.initView(view)
        // 控制视图
        controlViewByConfig()
    }

    /**
     * 根据LivePlayBackInfo和LiveConfigInfo的属性控制相关视图
     */
    private fun controlViewByConfig() {
        //  添加助教
        val isShowTeacherButton = liveConfigInfo?.isPlayBackShowAddClassButton() ?: false
        //  营销入口
        val isShowSellIcon =
            if (liveConfigInfo?.isPlayBackShowActivityFunction() == true) {
                // The sell icon needs both the config switch and a valid activityPush. A null
                // liveConfigInfo or activityPush hides it.
                livePlayBackInfo?.activityPush?.isValid() ?: false
            } else {
                false
            }

        //  作业入口
        var isShowHomeWork = liveConfigInfo?.isPlayBackShowHomework() ?: false
        if (isShowTeacherButton && liveConfigInfo?.playback?.qrCode?.discountsPicUrl.isNullOrBlank()
                .not()
        ) {
        }
        // The homework icon's picture is this background URL, so a blank URL hides the icon even
        // when config enables it.
        if (isShowHomeWork) {
            //   需要配置有正常的作业资源信息才显示
            if (liveConfigInfo?.playback?.homework?.backgroundPicUrl.isNullOrBlank()) {
                isShowHomeWork = false
            }
        }

        // findViewById returns null when the layout has no such id, so each view is changed only
        // if it is found.
        requireView().findViewById<AppCompatImageView>(R.id.iv_sell_icon)?.let {
            //  只要营销入口显示，则营销入口视图和营销视图的背景图都显示
            it.visibility = if (isShowSellIcon) View.VISIBLE else View.GONE
        }

        requireView().findViewById<SimpleDraweeView>(R.id.iv_sell_icon_bottom)?.let {
            it.visibility = if (isShowSellIcon) View.VISIBLE else View.GONE
        }

        //  页面相关资源
        if (isShowSellIcon) {

            // The top icon loads through the loadImage extension and the bottom one through
            // Fresco's setImageURI. A null URL from activityDataMap is passed to them unchanged.
            requireView().findViewById<AppCompatImageView>(R.id.iv_sell_icon)?.let {
                val loadUrl = livePlayBackInfo?.activityPush?.activityDataMap?.iconTopUrl
                it.loadImage(loadUrl)
            }
            requireView().findViewById<SimpleDraweeView>(R.id.iv_sell_icon_bottom)?.let {
                val url = livePlayBackInfo?.activityPush?.activityDataMap?.iconBottomUrl
                it.setImageURI(url)
            }
            // 启动shake动画效果
            startPushActivityImageShakeAnim()

            // Warms Glide's cache with the course pictures while the icon is shown.
            preloadLivePushActivityImage()
        } else {
            // When the icon is hidden, the pending shake message is removed, which ends the loop.
            stopLoopPushActivityImageShakeAnim()
        }

        //   控制作业视图是否显示
        requireView().findViewById<AppCompatImageView>(R.id.iv_home_work)?.let {
            it.visibility = if (isShowHomeWork) View.VISIBLE else View.GONE
        }

        if (isShowHomeWork) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_home_work)?.let {
                val url = liveConfigInfo?.playback?.homework?.backgroundPicUrl
                it.loadImage(url)
            }
        }


    }

    override fun initListener() {
        super.initListener()
        // The listener is created here, before any click can open a dialog that needs it.
        pushActivityDialogListener = PushActivityDialogWeakListener(this)
        //  添加助教
        requireView().findViewById<AppCompatImageView>(R.id.iv_teacher)?.click {
            // The click does nothing until playback info has loaded.
            val currentPlayBackInfo = livePlayBackInfo ?: return@click
            // compareAndSet sets liveAddClassRequestBool to true, so further taps return here
            // until it is set back to false. A blank liveSn also ends the click.
            if (liveSn.isNullOrBlank() || !liveAddClassRequestBool.compareAndSet(false, true)) {
                return@click
            }
            //   统计
            StatisticManager.livePlayBackAddTeacherButtonClick(
                liveSn = liveSn,
                liveRoomId = currentPlayBackInfo.liveRoomId,
                xbReferrerFromRootFragment, 0L
            )

            // Shows the loading view, then asks liveAddClassPresenter for the add-class config of
            // this room.
            showLoadingView()
            liveAddClassPresenter?.requestAddClassConfig(
                liveRoomId = currentPlayBackInfo.liveRoomId,
                liveSn = liveSn
            )
        }
        //   营销相关
        requireView().findViewById<AppCompatImageView>(R.id.iv_sell_icon)?.click {
            // Both sell views share one click handler.
            onSaleIconClick()
        }
        requireView().findViewById<SimpleDraweeView>(R.id.iv_sell_icon_bottom)?.click {
            onSaleIconClick()
        }
        //   作业
        requireView().findViewById<AppCompatImageView>(R.id.iv_home_work)?.click {
            onHomeWorkClick()
        }

    }

    /**
     * The two extra presenters are created before delegating, so they exist whatever the base
     * class returns.
     */
    override fun initPresenter(): BasePresenter<Any>? {
        livePushActivityPresenter = LivePushActivityPresenter(this)
        livePlayBackHomeWorkUrlPresenter = HomeWorkUrlPresenter(this)
        return super.initPresenter()
    }

    abstract override fun onGetLivePlayBackIMResult(
        isSuccess: Boolean,
        startDuration: Long,
        endDuration: Long,
        imList: List<LivePlayBackImInfo>?,
        statusError: StatusError?
    )

    /**
     * The flag is cleared first, so a failed fetch lets the next tap try again; a failure shows
     * nothing. On success the model is cached and stamped with the requested flowId. For example,
     * a fetch for flowId 42 sets pushActivityProductInfo.flowId to 42, which passes the check in
     * showPushActivityCourseTypeDialog. startGetPushActivityCommodity also calls this directly
     * with the cached product.
     */
    override fun onGetLivePushActivityProductInfoResult(
        isSucc: Boolean,
        model: CommodityInfo?,
        statusError: StatusError?
    ) {
        XbLog.d(TAG, "onGetLivePushActivityProductInfoResult isSucc=$isSucc")
        livePushActivityProcessBool.set(false)
        if (isSucc) {
            pushActivityProductInfo = model
            pushActivityProductInfo?.flowId = pushActivityFlowId

            showPushActivityCourseTypeDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the shake loop 2 seconds after resuming, but only if the sell icon is visible.
        startDelayPushActivityImageShakeAnim()
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending shake message stops new shakes from being scheduled while paused.
        stopLoopPushActivityImageShakeAnim()
    }

    override fun onCheckLiveActivityTypeDialogEnableResult(
        activityPushActivityInfo: LivePushActivityInfo?,
        isSuccess: Boolean,
        isShow: Boolean,
        statusError: StatusError?
    ) {

    }

    override fun onLivePushActivityPurchasedStatusResult(
        isSuccess: Boolean,
        purchasedStatusList: LivePushActivityPurchasedStatusListDataModel?,
        statusError: StatusError?
    ) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing every message stops ShakeAnimHandler from starting a shake after destruction.
        // Both presenters are then detached and dropped.
        mHandler?.removeCallbacksAndMessages(null)
        pushActivityDialogListener = null
        livePushActivityPresenter?.detachView()
        livePushActivityPresenter = null
        livePlayBackHomeWorkUrlPresenter?.detachView()
        livePlayBackHomeWorkUrlPresenter = null


    }

    /**
     * 作业区
     */
    private fun onHomeWorkClick() {
        // Login comes first, then a bound mobile number. Each missing step opens its own screen
        // and ends the click, so the URL request runs only when both are present.
        if (!XbUserManager.isLogin()) {
            startActivityInKt {
                loginIntent(it, true)
            }
            return
        }

        if (!XbUserManager.isBoundMobile()) {
            startActivityInKt { bindPhoneLoginDialogIntent(it) }
            return
        }
        // The link arrives later through onGetLivePlayBackHomeWorkUrlResult.
        livePlayBackHomeWorkUrlPresenter?.requestHomeWorkUrl(liveSn)
    }

    override fun onGetLivePlayBackHomeWorkUrlResult(
        isSuccess: Boolean,
        homeWorkUrl: String?,
        statusError: StatusError?
    ) {
        // The URL opens only while the activity is still valid. A success with a blank URL is
        // handled like a failure, and statusError, which may be null, goes to
        // BusinessUtils.showError.
        if (isSuccess && !homeWorkUrl.isNullOrBlank()) {
            checkActivityValid {
                openActionUrl(it, homeWorkUrl)
            }
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * 营销入口
     */
    private fun onSaleIconClick() {
        XbLog.d(TAG, "onSaleIconClick")
        // Only a valid activityPush is acted on. apply makes its members, such as bizDataMap and
        // the type checks, the receiver, and a missing flowId is logged to statistics as 0.
        livePushActivityInfo?.takeIf { it.isValid() }?.apply {

            val flowId = bizDataMap?.flowId ?: 0L
            StatisticManager.livePlayBackRedPocketButtonClick(liveSn,liveRoomId = livePlayBackInfo?.liveRoomId,xbReferrerFromRootFragment,flowId)

            // The type checks run in the order link, VIP, course, and the first match wins. A push
            // that matches none only records the statistic.
            if (isH5UrlType()) {
                showPushActivityH5UrlTypeDialog()
            } else if (isVipPayType()) {
                showPushActivityVipTypeDialog()
            } else if (isCoursePayType()) {
                // For the course type, cached details open the dialog at once with secondFloat
                // true. Otherwise details are fetched only for a positive flowId, and the dialog
                // opens from the result callback.
                if (pushActivityProductInfo != null) {
                    XbLog.d(TAG, "onSaleIconClick showPushActivityDialog")
                    // 如果当前已经加载了详情则直接弹窗
                    showPushActivityCourseTypeDialog(true, true)
                } else if ((livePushActivityInfo?.bizDataMap?.flowId
                        ?: 0L) > 0L
                ) {
                    XbLog.d(
                        TAG,
                        "onSaleIconClick pushActivityFlowId > 0L startLivePushActivityProcess"
                    )
                    // 拉取商品详情
                    startGetPushActivityCommodity()
                }
            }
        }
    }

    /**
     * 直播业务点击支付成功
     */
    private fun onPushActivityPayResult(isSuccess: Boolean, isStartPaySuccPage: Boolean = true) {
        XbLog.d(TAG, "onPushActivityPayResult isStartPaySuccPage=$isStartPaySuccPage")
        // The sell icon is hidden on every pay result, whatever isSuccess is.
        hideSellIcon()

        // After a successful payment with a jumpable paidJumpUrl, that URL opens and the success
        // dialog is skipped. In every other case the success dialog depends only on
        // isStartPaySuccPage.
        if (isSuccess && livePushActivityInfo?.activityDataMap?.paidJumpUrl?.isCanJump() == true) {
            livePushActivityInfo?.activityDataMap?.paidJumpUrl?.url?.let { jumpUrl ->
                checkActivityValid {
                    openActionUrl(it, jumpUrl)
                }
            }
            return
        }
        if (isStartPaySuccPage) {
            LivePushActivityPaySuccDialogFragment().display(
                childFragmentManager
            )
        }
    }


    /**
     * 显示课程类的营销弹窗
     */
    private fun showPushActivityCourseTypeDialog(
        secondFloat: Boolean = false,
        isSaleIconClick: Boolean = false
    ) {
        // isSaleIconClick reaches only this log. The dialog needs a product whose flowId was
        // stamped by the result callback, and a valid push.
        XbLog.d(
            TAG,
            "showPushActivityCourseTypeDialog \n isSaleIconClick=$isSaleIconClick \n pushActivityProductInfo?.flowId=${pushActivityProductInfo?.flowId ?: 0L} \n "
        )
        //  如果业务信息无效，则不显示
        if ((pushActivityProductInfo?.flowId ?: 0L) == 0L) {
            return
        }
        val liveActivityPushInfo = livePushActivityInfo
        if (liveActivityPushInfo?.isValid() != true) {
            return
        }
        // The dialog's pay, cancel and dismiss actions come back through the weak listener.
        LivePushActivityCourseTypeDialogFragment().display(
            childFragmentManager,
            liveActivityPushInfo,
            liveConfigInfo,
            secondFloat,
            pushActivityProductInfo,
            pushActivityDialogListener
        )
    }

    /**
     * 显示跳转链接营销弹窗
     */
    private fun showPushActivityH5UrlTypeDialog() {
        // The dialog opens only after Glide has loaded activityPicUrl as a bitmap. If the load
        // fails, onResourceReady never runs and no dialog appears. Glide.with(this) ties the load
        // to this fragment's lifecycle, and the bitmap itself is not handed to the dialog.
        XbLog.d(TAG, "showPushActivityH5UrlTypeDialog")
        val liveActivityPushInfo = livePushActivityInfo
        if (liveActivityPushInfo?.isValid() != true) {
            return
        }
        Glide.with(this).asBitmap()
            .load(liveActivityPushInfo.activityDataMap?.activityPicUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    XbLog.d(TAG, "LivePushActivityLinkTypeDialogFragment display")
                    LivePushActivityLinkTypeDialogFragment().display(
                        childFragmentManager,
                        liveActivityPushInfo,
                        liveConfigInfo,
                        pushActivityDialogListener
                    )
                }

                // Nothing from the bitmap is kept, so there is nothing to release here.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    /**
     * 显示VIP类营销弹窗
     */
    private fun showPushActivityVipTypeDialog() {
        // Uses the same load-then-show steps as the link dialog, but opens the VIP dialog.
        XbLog.d(TAG, "showPushActivityVipTypeDialog")
        val liveActivityPushInfo = livePushActivityInfo
        if (liveActivityPushInfo?.isValid() != true) {
            return
        }

        Glide.with(this).asBitmap()
            .load(liveActivityPushInfo.activityDataMap?.activityPicUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    XbLog.d(TAG, "LivePushActivityLinkTypeDialogFragment display")
                    LivePushActivityVipTypeDialogFragment().display(
                        childFragmentManager,
                        liveActivityPushInfo,
                        liveConfigInfo,
                        pushActivityDialogListener
                    )
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    private fun onPushActivityCloseClick(
        isSecondFloat: Boolean = false,
        method: PayMethod? = null,
        info: LivePushActivityInfo? = null
    ) {

    }

    private fun onPushActivityButtonPayClick(
        payMethod: PayMethod? = null,
        info: LivePushActivityInfo? = null
    ) {

    }


    private fun onPushActivityBgImageClick(
        info: LivePushActivityInfo? = null,
        payMethod: PayMethod? = null
    ) {

    }

    /**
     * 直播业务弹窗关闭
     */
    private fun onPushActivityDismiss() {

    }

    /**
     *
     * 预先加载图片
     */
    private fun preloadLivePushActivityImage() {
        XbLog.d(TAG, "preloadLivePushActivityImage")
        // Runs only for course-type pushes. preload fills Glide's cache with no target, here for
        // three pictures from activityDataMap.
        livePushActivityInfo?.takeIf { it.isCoursePayType() }?.apply {

            //  preload
            Glide.with(this@AbsPlayBackActivityFragment)
                .load(activityDataMap?.activityDetailPicUrl)
                .preload()
            Glide.with(this@AbsPlayBackActivityFragment)
                .load(activityDataMap?.activityBackgroundPicUrl).preload()
            Glide.with(this@AbsPlayBackActivityFragment)
                .load(activityDataMap?.activityTopCoverUrl).preload()
        }

    }

    /**
     * 开始展示营销小红包视图的摇摆动画
     */
    private fun startPushActivityImageShakeAnim() {
        XbLog.d(TAG, "startPushActivityImageShakeAnim ")
        // isLivePushActivityImageAnimating stops a second shake from starting while one runs, and
        // the listener clears it on end or cancel. The next shake is scheduled as soon as this one
        // starts, not after it ends.
        if (isLivePushActivityImageAnimating.compareAndSet(false, true)) {
            AnimationUtils.startShakeByPropertyAnim(
                requireView().findViewById<AppCompatImageView>(R.id.iv_sell_icon),
                listener = object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        isLivePushActivityImageAnimating.set(false)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        isLivePushActivityImageAnimating.set(false)
                    }
                }
            )

            startDelayPushActivityImageShakeAnim()
        }
    }

    /**
     * 延迟2s再执行下一次动画
     */
    private fun startDelayPushActivityImageShakeAnim() {
        val sellIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_sell_icon)
        // Removing message 6003 before sending it keeps at most one pending. If the icon is not
        // visible, any pending message is just dropped, which ends the loop.
        if (sellIcon?.visibility == View.VISIBLE) {
            mHandler?.removeMessages(6003)
            mHandler?.sendEmptyMessageDelayed(6003, 2000)
        } else {
            mHandler?.removeMessages(6003)
        }

    }

    /**
     * 停止页面的摇摆动画的循环
     */
    private fun stopLoopPushActivityImageShakeAnim() {
        mHandler?.removeMessages(6003)
    }

    private fun startGetPushActivityCommodity() {
        // compareAndSet allows one fetch at a time. If the push flowId matches the cached product,
        // the cache is reused through the result callback, which also resets the flag. For
        // example, cached 42 with push 42 reuses the cache, and push 57 starts a new fetch.
        if (livePushActivityProcessBool.compareAndSet(false, true)) {
            val parseFlowId = livePushActivityInfo?.bizDataMap?.flowId ?: 0L
            XbLog.d(TAG, "startGetPushActivityCommodity parseFlowId=$parseFlowId")
            if (parseFlowId > 0L) {
                pushActivityFlowId = parseFlowId
                if (pushActivityProductInfo != null && parseFlowId == pushActivityProductInfo?.flowId) {
                    XbLog.d(
                        TAG,
                        "startGetPushActivityCommodity 和上次推送flowid一致，则不在获取"
                    )
                    // 和上次推送flowid一致，则不在获取
                    onGetLivePushActivityProductInfoResult(true, pushActivityProductInfo)
                } else {
                    val applyType = 2

                    livePushActivityPresenter?.fetchLivePushActivityProductInfo(
                        flowId = pushActivityFlowId,
                        version = applyType,
                    )
                }
            } else {
                // A flowId of 0 or less releases the flag without a request, so a later push can
                // still fetch.
                livePushActivityProcessBool.set(false)
            }
        }
    }

    /**
     * 获取直播间要展示的营销数据
     */
    private val livePushActivityInfo: LivePushActivityInfo?
        get() = livePlayBackInfo?.activityPush

    /**
     * 隐藏营销icon
     */
    private fun hideSellIcon() {
        // Hides both sell views and stops the loop. A later onResume then finds the icon hidden
        // and schedules no shake.
        requireView().findViewById<AppCompatImageView>(R.id.iv_sell_icon)?.let {
            //  营销入口视图和营销视图的背景图都隐藏
            it.visibility = View.GONE
        }

        requireView().findViewById<SimpleDraweeView>(R.id.iv_sell_icon_bottom)?.let {
            it.visibility = View.GONE
        }
        // 停止营销图片的摇摆动画
        stopLoopPushActivityImageShakeAnim()
    }

    // activity 摇摆动画线程Handler，防止内存泄露
    private var mHandler: ShakeAnimHandler? = ShakeAnimHandler(this)

    /**
     * Activity 摇摆动画线程Handler，防止内存泄露
     */
    class ShakeAnimHandler(reference: AbsPlayBackActivityFragment) : Handler() {
        // A weak reference lets the fragment be collected while a message is still queued.
        // handleMessage returns once it has been.
        @JvmField
        val fragmentRef = WeakReference(reference)

        // Only message 6003 is handled, and each one starts a shake that schedules the next.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val absPlayBackActivityFragment = fragmentRef.get() ?: return
            if (msg.what == 6003) {
                absPlayBackActivityFragment.startPushActivityImageShakeAnim()
            }
        }
    }


    /**
     * 营销弹窗回调对象
     */
    class PushActivityDialogWeakListener(
        reference: AbsPlayBackActivityFragment
    ) : PayActionListener {
        /**
         * Dialogs hold this listener. Because the fragment is held weakly, it can be collected
         * while a dialog still exists, and each callback returns early once it has been.
         */
        @JvmField
        val fragmentRef = WeakReference(reference)

        override fun onPayMethodChanged(method: PayMethod?, info: LivePushActivityInfo?) {
            val liveFullRootFragmentController = fragmentRef.get() ?: return
            liveFullRootFragmentController.onPushActivityButtonPayClick(method, info)
        }

        override fun onPayCancel() {
            val liveFullRootFragmentController = fragmentRef.get() ?: return
            //  弹窗取消，则进入小窗状态
            liveFullRootFragmentController.playBackRootFragment?.startFloatVideo(
                true
            )
        }

        override fun onBgImageClick(info: LivePushActivityInfo?, method: PayMethod?) {
            val liveFullRootFragmentController = fragmentRef.get() ?: return
            liveFullRootFragmentController.onPushActivityBgImageClick(info, method)
        }

        /**
         * Leads to onPushActivityPayResult, which hides the sell icon and then opens the paid jump
         * URL or the success dialog.
         */
        override fun onPayStateChanged(isSuccess: Boolean, isStartPaySuccPage: Boolean) {
            val liveFullRootFragmentController = fragmentRef.get() ?: return
            liveFullRootFragmentController.onPushActivityPayResult(isSuccess, isStartPaySuccPage)
        }


        /**
         * onPayConfirm is routed to onPushActivityCloseClick with the same arguments.
         */
        override fun onPayConfirm(
            isSecondFloat: Boolean,
            method: PayMethod?,
            info: LivePushActivityInfo?
        ) {
            val liveFullRootFragmentController = fragmentRef.get() ?: return
            liveFullRootFragmentController.onPushActivityCloseClick(
                isSecondFloat,
                method,
                info
            )
        }

        override fun onDismiss() {
            val liveFullRootFragmentController = fragmentRef.get() ?: return
            liveFullRootFragmentController.onPushActivityDismiss()
        }
    }
}
