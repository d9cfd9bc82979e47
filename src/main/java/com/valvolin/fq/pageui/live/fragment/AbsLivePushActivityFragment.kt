/*
 * Drives the in-room push activity for a live stream: the promotional dialogs for course, VIP and
 * link activities, the sale icon that reopens them, and the lottery block. A push message or a
 * live state result enters startLivePushActivityProcess, which branches by activity type into
 * presenter requests. The presenter answers through the LivePushActivityCallback overrides, and
 * those results set the flags that decide whether a dialog opens and whether the sale icon shows.
 * The atomic livePushActivityProcessBool keeps one request chain in flight, while
 * pushActivityDialogDisplayTime and isPushActivityDialogDisplay keep dialogs from stacking.
 * Dialogs report back through PushActivityDialogListener, which holds the fragment weakly.
 */
package com.valvolin.fq.pageui.live.fragment

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.iwgang.countdownview.CountdownView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.PayMethod
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.AnimationUtils
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadImage
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveLuckInfo
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityPurchasedStatusListDataModel
import com.valvolin.fq.pageui.live.dialog.LivePushActivityCourseTypeDialogFragment
import com.valvolin.fq.pageui.live.dialog.LivePushActivityLinkTypeDialogFragment
import com.valvolin.fq.pageui.live.dialog.LivePushActivityPaySuccDialogFragment
import com.valvolin.fq.pageui.live.dialog.LivePushActivityVipTypeDialogFragment
import app.live.callback2.LivePushActivityCallback
import app.live.presenter.LivePushActivityPresenter
import app.feedback.callback.PayActionListener
import app.common.navigation.openActionUrl
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

abstract class AbsLivePushActivityFragment : AbsLiveControllerFragment(),LivePushActivityCallback {
    private val TAG = "AbsLivePushActivityFragment"
    //插播活动控制
    private var isAlreadyDisplayPushActivityDialog = false
    /**
     * Created in initPresenter and dropped in onDestroy, so every call on it goes through a safe
     * call.
     */
    private var livePushActivityPresenter: LivePushActivityPresenter? = null
    private var pushActivityDialogListener: PushActivityDialogListener? = null
    /**
     * True while a push dialog is on screen. It is cleared by
     * checkDiffLivePushActivityDialogAndDismiss or by the listener's onDismiss, and it is checked
     * before any new dialog opens.
     */
    private var isPushActivityDialogDisplay = false
    /**
     * Epoch milliseconds of the last dialog opening. A new dialog needs more than
     * PUSH_ACTIVITY_DIALOG_DISPLAY_INTERVAL since this value, and the value may be set ahead of
     * now to hold back the first dialog.
     */
    private var pushActivityDialogDisplayTime: Long = 0L
    private val PUSH_ACTIVITY_DIALOG_DISPLAY_INTERVAL = 1000L
    /**
     * flowId of the current course activity. It is stamped onto the fetched product and purchase
     * models so that cached results can be matched against later pushes.
     */
    private var pushActivityFlowId: Long = 0L
    private var pushActivityProductInfo: CommodityInfo? = null
    private var pushActivityPurchasedStatus: LivePushActivityPurchasedStatusListDataModel? = null
    /**
     * When false, a course activity keeps the sale icon hidden even after product info has loaded.
     */
    private var isPushActivityCourseTypeDisplaySaleIcon = true
    private var isDisplayPushActivityCourseDialog = true
    private var isDisplayPushActivityCourseDialogOnce = false
    /**
     * Guard for the request chain. It is taken by compareAndSet in startGetPushActivityCommodity
     * and startQueryActivityDialogEnable, and released when a result arrives or no request is
     * sent, so a second start while a request is pending is dropped.
     */
    private val livePushActivityProcessBool = AtomicBoolean(false)
    /**
     * True while a shake animation on the sale icon runs, so only one runs at a time.
     */
    private val isLivePushActivityImageAnimating = AtomicBoolean(false)

    /**
     * Mode from the live config, or 1 when the config is missing. Only the value 2 sends the
     * course chain to the display query instead of the purchase status fetch.
     */
    private val currentActivityMode get() = liveConfigInfo?.getLivePushActivityNewMode()?:1

    /**
     * Decides how the course dialog and sale icon behave from the number of purchased goods. A
     * missing goods list counts the product as one item. Example: with 3 goods and 1 purchased,
     * the middle branch lets the dialog show, but only until it has appeared once. With 3
     * purchased, the last branch hides both the dialog and the icon. With 0 purchased, the dialog
     * may show every time.
     */
    private fun checkLivePushActivityDialogAndSaleIcon() {
        val pushActivityProductSize = pushActivityProductInfo?.goods?.size?:1
        val pushActivityPurchasedProductSize = pushActivityPurchasedStatus?.items?.size?:0
        XbLog.d(TAG,"checkLivePushActivityDialogAndSaleIcon pushActivityProductSize=$pushActivityProductSize pushActivityPurchasedProductSize=$pushActivityPurchasedProductSize")
        if(pushActivityPurchasedProductSize == 0){
            isDisplayPushActivityCourseDialog = true
            isDisplayPushActivityCourseDialogOnce = false
        } else if(pushActivityPurchasedProductSize < pushActivityProductSize){
            isDisplayPushActivityCourseDialog = true
            isDisplayPushActivityCourseDialogOnce = true
        } else if(pushActivityPurchasedProductSize >= pushActivityProductSize){
            isDisplayPushActivityCourseDialogOnce = false
            isPushActivityCourseTypeDisplaySaleIcon = false
            isDisplayPushActivityCourseDialog = false
        }
        // Ends the chain taken in startGetPushActivityCommodity. The purchase status fetch between
        // the two does not touch the guard.
        livePushActivityProcessBool.set(false)
        showPushActivityCourseTypeDialog()
        updateShowOrHidePushActivityImage()
    }

    // Dismisses the push activity dialogs whose type differs from activityType (1 course, 2 vip, 0 link)
    fun checkDiffLivePushActivityDialogAndDismiss(activityType: Int = -1, isFromLuckFloat: Boolean = false) {
        // Only dialogs that are added and not hidden are dismissed, and each dismissal clears
        // isPushActivityDialogDisplay so the caller can then open its own dialog. The default -1
        // matches none of the three types, so all of them close. dismissAllowingStateLoss lets
        // this run even after the fragment's state is saved.
        try {
            if(activityType != 1) {
                val liveActivityCourseTypeFragment =
                    childFragmentManager.findFragmentByTag("LivePushActivityCourseTypeDialogFragment")
                if (liveActivityCourseTypeFragment != null) {
                    if (liveActivityCourseTypeFragment.isAdded && !liveActivityCourseTypeFragment.isHidden) {
                        (liveActivityCourseTypeFragment as? LivePushActivityCourseTypeDialogFragment)?.dismissAllowingStateLoss()
                        isPushActivityDialogDisplay = false
                    }
                }
            }
            if (activityType != 2) {
                val liveActivityVipTypeFragment =
                    childFragmentManager.findFragmentByTag("LivePushActivityVipTypeDialogFragment")
                if (liveActivityVipTypeFragment != null) {
                    if (liveActivityVipTypeFragment.isAdded && !liveActivityVipTypeFragment.isHidden) {
                        (liveActivityVipTypeFragment as? LivePushActivityVipTypeDialogFragment)?.dismissAllowingStateLoss()
                        isPushActivityDialogDisplay = false
                    }
                }
            }
            if (activityType != 0) {
                val livePushActivityLinkTypeDialogFragment =
                    childFragmentManager.findFragmentByTag("LivePushActivityLinkTypeDialogFragment")
                if (livePushActivityLinkTypeDialogFragment != null) {
                    if (livePushActivityLinkTypeDialogFragment.isAdded && !livePushActivityLinkTypeDialogFragment.isHidden) {
                        (livePushActivityLinkTypeDialogFragment as? LivePushActivityLinkTypeDialogFragment)?.dismissAllowingStateLoss()
                        isPushActivityDialogDisplay = false
                    }
                }
            }
            // The lottery web float is closed too, unless the call comes from that float.
            if (!isFromLuckFloat) {
                liveRootFragment?.hideWebViewLuckFloatFragment()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the lottery block and stops its countdown so it no longer runs while hidden.
     */
    private fun hideLuckViews(){
        val layoutLuck = requireView().findViewById<ConstraintLayout?>(R.id.layout_luck)
        layoutLuck?.visibility = View.GONE
        val layoutLuckCountDown = requireView().findViewById<CountdownView?>(R.id.layout_luck_count_down)
        layoutLuckCountDown?.stop()

    }

    private fun isLiveActivityModeNew():Boolean{
        return currentActivityMode == 2
    }

    /**
     * Reports a click on the dialog background, reached through PushActivityDialogListener.
     * Missing info reports flowId 0, a null serial and type -1, the same defaults the other report
     * helpers below use.
     */
    private fun onPushActivityBgImageClick(info:LivePushActivityInfo? = null ,payMethod: PayMethod? = null){
        val flowId:Long  = info?.bizDataMap?.flowId?:0
        val activitySn:String? = info?.activitySn
        val activityType:Int = info?.activityType?:-1
        liveRootFragment?.reportStatisticLiveRoomPushBulletClick(payMethod,flowId,activitySn,activityType)
    }

    /**
     * Reports the pay button click with the chosen pay method, using the same defaults for missing
     * info.
     */
    private fun onPushActivityButtonPayClick(payMethod: PayMethod? = null,info:LivePushActivityInfo? = null){
        val flowId:Long  = info?.bizDataMap?.flowId?:0
        val activitySn:String? = info?.activitySn
        val activityType:Int = info?.activityType?:-1
        liveRootFragment?.reportStatisticLiveRoomPushPagePurchaseButtonClick(payMethod,flowId,activitySn,activityType)
    }

    /**
     * Reports closing of the dialog, passing whether it was a second float.
     */
    private fun onPushActivityCloseClick(isSecondFloat:Boolean = false,payMethod: PayMethod? = null,info:LivePushActivityInfo? = null){
        val flowId:Long  = info?.bizDataMap?.flowId?:0
        val activitySn:String? = info?.activitySn
        val activityType:Int = info?.activityType?:-1
        liveRootFragment?.reportStatisticLiveRoomPushBulletClose(isSecondFloat,payMethod,flowId,activitySn,activityType)
    }

    /**
     * Called when a dialog reports its dismissal, which lets the next dialog open.
     */
    private fun onPushActivityDismiss(){
        isPushActivityDialogDisplay = false
    }

    /**
     * Handles a payment outcome from a dialog. Either way the activity is treated as done: the
     * course dialog and sale icon are switched off and the icon is refreshed, which hides it for
     * course activities. A successful payment with a jumpable paid URL opens that URL through
     * checkActivityValid. Any other outcome shows the pay success dialog when isStartPaySuccPage
     * is true.
     */
    private fun onPushActivityPayResult(isSuccess:Boolean,isStartPaySuccPage:Boolean = true){
        XbLog.d(TAG,"onPushActivityPayResult isStartPaySuccPage=$isStartPaySuccPage")
        isDisplayPushActivityCourseDialogOnce = false
        isPushActivityCourseTypeDisplaySaleIcon = false
        isDisplayPushActivityCourseDialog = false
        updateShowOrHidePushActivityImage()
        if(isSuccess && livePushActivityInfo?.activityDataMap?.paidJumpUrl?.isCanJump() == true){
            // With no URL the method returns here, and no success dialog is shown.
            val paidJumpUrl: String = livePushActivityInfo?.activityDataMap?.paidJumpUrl?.url?:return
            checkActivityValid {
                openActionUrl(it, paidJumpUrl)
            }
        } else {
            if(isStartPaySuccPage){
                val livePushActivityPaySuccDialogFragment = LivePushActivityPaySuccDialogFragment()
                livePushActivityPaySuccDialogFragment.display(childFragmentManager)
            }
        }
    }

    /**
     * Handles clicks on both sale icon views. After reporting the click, it opens the dialog that
     * matches the current activity's type. For a course activity with product info loaded, the
     * dialog opens as a second float with isSaleIconClick true, which skips the show-once rule.
     * Without product info, the whole process restarts when the activity carries a positive
     * flowId.
     */
    private fun onSaleIconClick(){
        XbLog.d(TAG,"onSaleIconClick")
        livePushActivityInfo?.apply {
            val flowId:Long  = bizDataMap?.flowId?:0
            val activitySn:String? = this.activitySn
            val activityType:Int = this.activityType?:-1
            liveRootFragment?.reportStatisticLiveRoomRedPocketButtonClick(flowId,activitySn,activityType)
            if (this.isValid()) {
                if (this.isH5UrlType()) {
                    showPushActivityH5UrlTypeDialog()
                } else if (this.isVipPayType()) {
                    showPushActivityVipTypeDialog()
                } else if (this.isCoursePayType()) {
                    pushActivityProductInfo?.apply {
                        XbLog.d(TAG,"onSaleIconClick showPushActivityDialog")
                        showPushActivityCourseTypeDialog(true,true)
                    }?:run{
                        val parseFlowId = livePushActivityInfo?.bizDataMap?.flowId?: 0
                        if(parseFlowId > 0L){
                            XbLog.d(TAG,"onSaleIconClick pushActivityFlowId > 0L startLivePushActivityProcess")
                            startLivePushActivityProcess()
                        }
                    }
                }
            }
        }
    }

    /**
     * Warms Glide's cache with the three course images so the course dialog need not wait for
     * them. The link and VIP types load their picture only when their dialog is requested.
     */
    private fun preloadLivePushActivityImage(){
        XbLog.d(TAG,"preloadLivePushActivityImage")
        livePushActivityInfo?.apply {
            if(this.isCoursePayType()){
                Glide
                    .with(this@AbsLivePushActivityFragment)
                    .load(this.activityDataMap?.activityDetailPicUrl)
                    .preload()
                Glide
                    .with(this@AbsLivePushActivityFragment)
                    .load(this.activityDataMap?.activityBackgroundPicUrl)
                    .preload()
                Glide
                    .with(this@AbsLivePushActivityFragment)
                    .load(this.activityDataMap?.activityTopCoverUrl)
                    .preload()
            }
        }
    }

    /**
     * Opens the course dialog only after a chain of gates passes: the feature is enabled, the
     * course dialog is allowed, the show-once rule holds (sale icon clicks skip it), the product
     * flowId is nonzero, the activity is valid, more than 1000 ms have passed since the last
     * dialog, and no dialog is still on screen after the other types are dismissed. Example: a
     * dialog opened at 5000 ms blocks the next one until the clock passes 6000 ms.
     */
    private fun showPushActivityCourseTypeDialog(isSecondFloat:Boolean = false,isSaleIconClick:Boolean = false){
        XbLog.d(
            TAG,
            "showPushActivityCourseTypeDialog" +
                    " \n pushActivityFunctionControl=$liveConfigIsEnablePushActivity" +
                    " \n isDisplayPushActivityDialog=$isDisplayPushActivityCourseDialog" +
                    " \n isSaleIconClick=$isSaleIconClick"+
                    " \n isDisplayPushActivityDialogOnce=$isDisplayPushActivityCourseDialogOnce"+
                    " \n pushActivityProductInfo?.flowId=${pushActivityProductInfo?.flowId?: 0L}"+
                    " \n "
        )
        if(!liveConfigIsEnablePushActivity) return
        if(!isDisplayPushActivityCourseDialog) return
        if(!isSaleIconClick && isDisplayPushActivityCourseDialogOnce && isAlreadyDisplayPushActivityDialog) return
        val productFlowId = pushActivityProductInfo?.flowId?: 0L
        if(productFlowId == 0L) return
        livePushActivityInfo?.apply {
            if(this.isValid()){
                val currentTimeMillis = System.currentTimeMillis()
                if(currentTimeMillis -  pushActivityDialogDisplayTime > PUSH_ACTIVITY_DIALOG_DISPLAY_INTERVAL) {
                    // Closing the link and VIP dialogs first clears the display flag if one of
                    // them was open, so the check below can pass.
                    checkDiffLivePushActivityDialogAndDismiss(1)
                    if (!isPushActivityDialogDisplay) {
                        pushActivityDialogDisplayTime = currentTimeMillis
                        isPushActivityDialogDisplay = true
                        XbLog.d(TAG, "LivePushActivityDialogFragment display")
                        liveRootFragment?.reportStatisticLiveRoomPushBulletShow(isSecondFloat,livePushActivityInfo?.bizDataMap?.flowId?:0,livePushActivityInfo?.activitySn,livePushActivityInfo?.activityType?:-1)
                        LivePushActivityCourseTypeDialogFragment().display(
                            childFragmentManager,
                            this,
                            liveConfigInfo,
                            isSecondFloat,
                            pushActivityProductInfo,
                            pushActivityDialogListener
                        )
                        // Marked only after a real display, so the show-once rule counts shown
                        // dialogs, not attempts.
                        isAlreadyDisplayPushActivityDialog = true
                    }
                }
            }
        }
    }
    /**
     * Opens the link dialog. The time gate uses the time of the request, but the timestamp and the
     * display flag are set only once Glide delivers the picture. A picture that never loads
     * therefore opens no dialog and leaves the gate unchanged. The bitmap itself is not passed on;
     * its arrival is only the trigger.
     */
    private fun showPushActivityH5UrlTypeDialog(){
        XbLog.d(
            TAG,
            "showPushActivityH5UrlTypeDialog"
        )
        if(!liveConfigIsEnablePushActivity) return
        this.livePushActivityInfo?.apply {
            if (this.isValid()) {
                val currentTime = System.currentTimeMillis()
                if(currentTime -  pushActivityDialogDisplayTime > PUSH_ACTIVITY_DIALOG_DISPLAY_INTERVAL) {
                    checkDiffLivePushActivityDialogAndDismiss(0)
                    if (!isPushActivityDialogDisplay) {
                        // The show event is reported here, before the picture load starts.
                        liveRootFragment?.reportStatisticLiveRoomPushBulletShow(false,livePushActivityInfo?.bizDataMap?.flowId?:0,livePushActivityInfo?.activitySn,livePushActivityInfo?.activityType?:-1)
                        Glide
                            .with(this@AbsLivePushActivityFragment)
                            .asBitmap()
                            .load(this.activityDataMap?.activityPicUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    XbLog.d(TAG, "LivePushActivityLinkTypeDialogFragment display")
                                    pushActivityDialogDisplayTime = currentTime
                                    isPushActivityDialogDisplay = true
                                    LivePushActivityLinkTypeDialogFragment().display(
                                        childFragmentManager,
                                        this@apply,
                                        liveConfigInfo,
                                        pushActivityDialogListener
                                    )
                                }
                                // The bitmap is never stored, so there is nothing to release.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Same flow as the link dialog: after the other types are dismissed, the VIP dialog opens once
     * the activity picture has loaded.
     */
    private fun showPushActivityVipTypeDialog(){
        XbLog.d(
            TAG,
            "showPushActivityVipTypeDialog"
        )
        if(!liveConfigIsEnablePushActivity) return
        this.livePushActivityInfo?.apply {
            if (this.isValid()) {
                val currentTime = System.currentTimeMillis()
                if(currentTime -  pushActivityDialogDisplayTime > PUSH_ACTIVITY_DIALOG_DISPLAY_INTERVAL) {
                    checkDiffLivePushActivityDialogAndDismiss(2)
                    if (!isPushActivityDialogDisplay) {
                        liveRootFragment?.reportStatisticLiveRoomPushBulletShow(false,livePushActivityInfo?.bizDataMap?.flowId?:0,livePushActivityInfo?.activitySn,livePushActivityInfo?.activityType?:-1)
                        Glide
                            .with(this@AbsLivePushActivityFragment)
                            .asBitmap()
                            .load(this.activityDataMap?.activityPicUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    XbLog.d(TAG, "LivePushActivityLinkTypeDialogFragment display")
                                    pushActivityDialogDisplayTime = currentTime
                                    isPushActivityDialogDisplay = true
                                    LivePushActivityVipTypeDialogFragment().display(
                                        childFragmentManager,
                                        this@apply,
                                        liveConfigInfo,
                                        pushActivityDialogListener
                                    )
                                }
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                }
            }
        }
    }

    // 6003 is the handler message that repeats the sale icon shake
    private fun startDelayPushActivityImageShakeAnim(){
        // Repeats are scheduled only while the sale icon is visible and the room is live;
        // otherwise any pending repeat is removed. Removing before sending leaves a single pending
        // message, which fires after 2000 ms.
        val shakeImage = requireView().findViewById<AppCompatImageView?>(R.id.iv_sell_icon)
        if(shakeImage?.visibility == View.VISIBLE && liveRoomInfo?.isLiveIng == true){
            mHandler?.removeMessages(6003)
            mHandler?.sendEmptyMessageDelayed(6003,2000)

        } else {
            mHandler?.removeMessages(6003)
        }
    }

    /**
     * Removes the pending repeat. A shake that is already running is not stopped.
     */
    private fun stopLoopPushActivityImageShakeAnim() {
        mHandler?.removeMessages(6003)
    }


    /**
     * Starts the course chain by taking the guard, and drops the call if the guard is already
     * held. A positive flowId becomes pushActivityFlowId. If the cached product has the same
     * flowId, the cached value goes straight to the result handler and no fetch is made. A missing
     * or zero flowId releases the guard at once.
     */
    private fun startGetPushActivityCommodity(){
        if(!livePushActivityProcessBool.compareAndSet(false,true)) return
        val parseFlowId = livePushActivityInfo?.bizDataMap?.flowId?: 0L
        XbLog.d(TAG,"startGetPushActivityCommodity parseFlowId=$parseFlowId")
        if(parseFlowId > 0L){
            pushActivityFlowId  = parseFlowId
            if(this.pushActivityProductInfo != null && parseFlowId == this.pushActivityProductInfo!!.flowId){
                XbLog.d(TAG,"startGetPushActivityCommodity 和上次推送flowid一致，则不在获取")
                onGetLivePushActivityProductInfoResult(true,this.pushActivityProductInfo)
            } else{
                livePushActivityPresenter?.fetchLivePushActivityProductInfo(pushActivityFlowId,currentActivityMode)
            }
        } else {
            livePushActivityProcessBool.set(false)
        }
    }

    /**
     * Asks the presenter which of the product's goods are already bought. A cached answer for the
     * same flowId is reused only when it has at least one item; an empty cached answer is fetched
     * again.
     */
    private fun startGetPushActivityPurchasedStatus(){
        XbLog.d(TAG,"startGetPushActivityPurchasedStatus")
        if(pushActivityFlowId > 0L){
            if(this.pushActivityPurchasedStatus != null){
                val info = pushActivityPurchasedStatus
                val size = info?.items?.size?:0
                if(this.pushActivityFlowId == info?.flowId){
                    if(size > 0){
                        XbLog.d(TAG,"startGetPushActivityPurchasedStatus 和上次推送flowid一致，且已经买过，则不在获取")
                        onLivePushActivityPurchasedStatusResult(true,pushActivityPurchasedStatus)
                        return
                    }
                }
            }
        }
        // Each goods entry adds its goodsBizNo, and null entries or numbers are skipped. If that
        // gives nothing, the product's own goodsBizNo is used, and the list can still be empty
        // when it is sent.
        val productIdList = ArrayList<String>()
        pushActivityProductInfo?.apply {
           this.goods?.forEach {
               productIdList.add(it?.goodsBizNo?:return@forEach)
           }
        }
        if(productIdList.size <= 0){
            pushActivityProductInfo?.apply {
                productIdList.add(this.goodsBizNo?:return@apply )
            }
        }
        livePushActivityPresenter?.fetchPurchasedStatus(productIdList)
    }
    /**
     * Takes the guard, then asks whether the dialog for this activity may be shown to the current
     * user. The answer arrives in onCheckLiveActivityTypeDialogEnableResult, which releases the
     * guard.
     */
    private fun startQueryActivityDialogEnable(){
        if(!livePushActivityProcessBool.compareAndSet(false,true)) return
        livePushActivityPresenter?.fetchLivePushActivityDisplay(livePushActivityInfo,XbUserManager.getUserUUID(),XbUserManager.getUserIdString())
    }

    /**
     * Shakes the sale icon once. The flag is reset when the animation ends or is cancelled. Each
     * shake that starts also schedules the next one through startDelayPushActivityImageShakeAnim.
     * A call made while a shake is still running does nothing and schedules nothing.
     */
    override fun startPushActivityImageShakeAnim() {
        super.startPushActivityImageShakeAnim()
        XbLog.d(TAG,"startPushActivityImageShakeAnim isLivePushActivityImageAnimating=${isLivePushActivityImageAnimating.get()}")
        if(isLivePushActivityImageAnimating.compareAndSet(false,true)){
            AnimationUtils.startShakeByPropertyAnim(requireView().findViewById<AppCompatImageView>(R.id.iv_sell_icon),listener = object: SimpleAnimatorListener(){
                override fun onAnimationCancel(animation: Animator?) {
                    isLivePushActivityImageAnimating.set(false)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    isLivePushActivityImageAnimating.set(false)
                }
            })
            startDelayPushActivityImageShakeAnim()
        }
    }

    /**
     * Shows or hides the sale icon pair.
     */
    fun updateShowOrHidePushActivityImage(){
        // This flag is true when the icons must be hidden: the feature is disabled, the room is
        // not live, the activity is missing or invalid, its type is none of H5, VIP, unknown or
        // course, or it is a course activity without product info or with its icon switched off.
        val isShowSaleIcon = if (liveConfigIsEnablePushActivity) {
            val roomInfo = liveRoomInfo
            val info = livePushActivityInfo
            !(roomInfo?.isLiveIng == true &&
                    info?.isValid() == true
                    && (info.isH5UrlType()
                    || info.isVipPayType()
                    || info.isUnknownType()
                    || (info.isCoursePayType()
                    && pushActivityProductInfo != null
                    && isPushActivityCourseTypeDisplaySaleIcon)))
        } else {
            true
        }
        // A true value hides both views and ends the shake loop.
        if(isShowSaleIcon){
            XbLog.d(TAG,"updateShowOrHidePushActivityImage set visible false")
            requireView().findViewById<AppCompatImageView?>(R.id.iv_sell_icon)?.visibility = View.GONE
            requireView().findViewById<SimpleDraweeView?>(R.id.iv_sell_icon_bottom)?.visibility = View.GONE
            stopLoopPushActivityImageShakeAnim()
        } else {
            XbLog.d(TAG,"updateShowOrHidePushActivityImage set visible true")
            // Each view loads its URL from the activity, or falls back to a bundled drawable when
            // the URL is blank. Both views then become visible and the shake loop starts. Nothing
            // changes if the activity is null.
            livePushActivityInfo?.apply {
                if(this.activityDataMap?.iconTopUrl.isNullOrBlank()){
                    requireView().findViewById<AppCompatImageView?>(R.id.iv_sell_icon)?.apply {
                        setImageResource(R.drawable.icon_live_sell)
                    }
                } else {
                    requireView().findViewById<AppCompatImageView?>(R.id.iv_sell_icon)?.apply {
                        loadImage(livePushActivityInfo?.activityDataMap?.iconTopUrl)
                    }
                }
                if(this.activityDataMap?.iconBottomUrl.isNullOrBlank()){
                    requireView().findViewById<SimpleDraweeView?>(R.id.iv_sell_icon_bottom)?.apply {
                        setActualImageResource(R.drawable.icon_live_push_activity_bottom)
                    }
                } else {
                    requireView().findViewById<SimpleDraweeView?>(R.id.iv_sell_icon_bottom)?.apply {
                        setImageURI(livePushActivityInfo?.activityDataMap?.iconBottomUrl)
                    }
                }
                requireView().findViewById<AppCompatImageView?>(R.id.iv_sell_icon)?.apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<SimpleDraweeView?>(R.id.iv_sell_icon_bottom)?.apply {
                    visibility = View.VISIBLE
                }
                startPushActivityImageShakeAnim()
            }

        }
    }

    /**
     * Shows the lottery block only for a lottery that is started or done; null or any other status
     * hides it. A finished lottery stops and hides the countdown and shows the done text. A
     * started one hides that text and restarts the countdown from getCountDownMills.
     */
    private fun updateLuckViews(luckInfo:LiveLuckInfo? = null){
        XbLog.d(TAG,"updateLuckViews luckInfo=$luckInfo")
        if(luckInfo == null || (!luckInfo.isStatusDone() && !luckInfo.isStatusStarted())){
           hideLuckViews()
        } else {
            val layoutLuck = requireView().findViewById<ConstraintLayout?>(R.id.layout_luck)
            layoutLuck?.visibility = View.VISIBLE
            // A blank icon URL becomes null here, so the bundled image is used.
            val url = luckInfo.lotteryIconUrl?.takeIf { !it.isBlank() }
            if(url.isNullOrBlank()){
                requireView().findViewById<SimpleDraweeView?>(R.id.iv_luck_image)?.apply {
                    setActualImageResource(R.drawable.icon_test)
                }
            } else {
                requireView().findViewById<SimpleDraweeView?>(R.id.iv_luck_image)?.apply {
                    setImageURI(getImageThumbUrl(luckInfo.lotteryIconUrl))
                }
            }
            if(luckInfo.isStatusDone()){
                val layoutLuckCountDown = requireView().findViewById<CountdownView>(R.id.layout_luck_count_down)
                layoutLuckCountDown?.stop()
                layoutLuckCountDown?.visibility = View.GONE
                requireView().findViewById<AppCompatTextView?>(R.id.tv_luck_done)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatTextView?>(R.id.tv_luck_done)?.visibility = View.GONE
                val layoutLuckCountDown = requireView().findViewById<CountdownView>(R.id.layout_luck_count_down)
                layoutLuckCountDown?.stop()
                layoutLuckCountDown?.start(luckInfo.getCountDownMills())
                layoutLuckCountDown?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Remaining countdown time from the view, or 0 when the view is absent.
     */
    fun getCurrentLuckCountDown(): Long {
        return requireView().findViewById<CountdownView?>(R.id.layout_luck_count_down)?.remainTime ?: 0L
    }

    /**
     * Entry point after the live state info loads. Setting the display time 1000 ms ahead holds
     * back the first dialog. Example: a call at 10000 ms stores 11000, so a dialog can open only
     * once the clock passes 12000.
     */
    fun startLivePushActivityProcessFromLiveStateInfoResult(){
        XbLog.d(TAG,"startLivePushActivityProcessFromLiveStateInfoResult")
        if(liveConfigInfo?.getLivePushActivityModeValid() == true){
            pushActivityDialogDisplayTime = System.currentTimeMillis() + 1000L
            startLivePushActivityProcess()
        }

    }
    @Synchronized
    fun startLivePushActivityProcess(){
        XbLog.d(TAG,
            "startLivePushActivityProcess livePushActivityProcessBool=${livePushActivityProcessBool.get()}"
        )
        livePushActivityInfo?.apply {
            if(this.isValid()){
                preloadLivePushActivityImage()
                if((this.isH5UrlType() || this.isVipPayType())){
                    updateShowOrHidePushActivityImage()
                    startQueryActivityDialogEnable()
                } else if(this.isCoursePayType()){
                    startGetPushActivityCommodity()
                } else if(!this.activityDataMap?.activityJumpUrl.isNullOrBlank() && !this.activityDataMap?.activityPicUrl.isNullOrBlank()){
                    // The type is changed on the shared info object itself, so later type checks
                    // and reports on this activity see type 0.
                    this.activityType = 0
                    updateShowOrHidePushActivityImage()
                    showPushActivityH5UrlTypeDialog()
                }
            }  else {
                XbLog.d(TAG,"startLivePushActivityProcess livePushActivityInfo isValid false")
                updateShowOrHidePushActivityImage()
            }
        }
    }

    /**
     * Creates the dialog listener before any dialog can open and wires both sale icon views to the
     * same handler. The lottery image reports a statistic and opens the lottery web float.
     */
    override fun initListener() {
        super.initListener()
        pushActivityDialogListener = PushActivityDialogListener(this)
        requireView().findViewById<AppCompatImageView?>(R.id.iv_sell_icon)?.click {
            onSaleIconClick()
        }
        requireView().findViewById<SimpleDraweeView?>(R.id.iv_sell_icon_bottom)?.click {
            onSaleIconClick()
        }
        requireView().findViewById<SimpleDraweeView?>(R.id.iv_luck_image)?.click {
            StatisticManager.liveRoomDrawButtonClick(liveRoomInfo?.liveRoomId, liveSn, liveRoomInfo?.lottery?.lotterySn)
            liveRootFragment?.showWebViewLuckFloatFragment()
        }
    }

    /**
     * The push presenter is held here in addition to whatever super returns. It receives this
     * fragment as its LivePushActivityCallback.
     */
    override fun initPresenter(): BasePresenter<Any>? {
        livePushActivityPresenter  = LivePushActivityPresenter(this)
        return super.initPresenter()
    }

    /**
     * Drops the listener and detaches the presenter. A dialog that still holds an older listener
     * reaches nothing once the fragment is collected, because that listener holds it weakly.
     */
    override fun onDestroy() {
        super.onDestroy()
        pushActivityDialogListener = null
        livePushActivityPresenter?.detachView()
        livePushActivityPresenter = null
    }

    /**
     * On success, stores the product and stamps it with pushActivityFlowId so that later pushes
     * with the same flowId reuse it. Mode 2 releases the guard and takes it again for the display
     * query. Other modes keep the guard held through the purchase status fetch. Failure only
     * releases the guard and shows nothing.
     */
    override fun onGetLivePushActivityProductInfoResult(
        isSucc: Boolean,
        model: CommodityInfo?,
        statusError: StatusError?
    ) {
        XbLog.d(TAG,"onGetLivePushActivityProductInfoResult isSucc=$isSucc")
        if(isSucc){
            pushActivityProductInfo  = model
            model?.apply {
                this.flowId =  pushActivityFlowId
            }
            if (isLiveActivityModeNew()){
                livePushActivityProcessBool.set(false)
                startQueryActivityDialogEnable()
            } else {
                startGetPushActivityPurchasedStatus()
            }
        } else {
            livePushActivityProcessBool.set(false)
        }
    }

    /**
     * On success, caches the list stamped with the current flowId and lets
     * checkLivePushActivityDialogAndSaleIcon decide what to show. Failure only releases the guard
     * and leaves the icon as it was.
     */
    override fun onLivePushActivityPurchasedStatusResult(
        isSuccess: Boolean,
        purchasedStatusList: LivePushActivityPurchasedStatusListDataModel?,
        statusError: StatusError?
    ) {
        XbLog.d(TAG,"onLivePushActivityPurchasedStatusResult isSuccess=$isSuccess")
        if(isSuccess){
            pushActivityPurchasedStatus  = purchasedStatusList
            purchasedStatusList?.apply {
                this.flowId  = pushActivityFlowId
            }
            checkLivePushActivityDialogAndSaleIcon()
        } else {
            livePushActivityProcessBool.set(false)
        }
    }

    /**
     * Result of the display query. The guard is released first, so every outcome ends the chain.
     * On success the icon is refreshed, and if showing is allowed the dialog matching the returned
     * activity's type opens. For course activities all course flags are reset to fully enabled
     * before showing, and the icon is refreshed again because the flags changed.
     */
    override fun onCheckLiveActivityTypeDialogEnableResult(
        activityPushActivityInfo: LivePushActivityInfo?,
        isSuccess: Boolean,
        isShow: Boolean,
        statusError: StatusError?
    ) {
        livePushActivityProcessBool.set(false)
        if(isSuccess){
            updateShowOrHidePushActivityImage()
            if(isShow){
                if(activityPushActivityInfo?.isH5UrlType() == true){
                    showPushActivityH5UrlTypeDialog()
                } else if(activityPushActivityInfo?.isVipPayType() == true){
                    showPushActivityVipTypeDialog()
                } else if(activityPushActivityInfo?.isCoursePayType() == true){
                    isDisplayPushActivityCourseDialogOnce = false
                    isPushActivityCourseTypeDisplaySaleIcon = true
                    isDisplayPushActivityCourseDialog = true
                    showPushActivityCourseTypeDialog()
                    updateShowOrHidePushActivityImage()
                }
            }
        }

    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
    }

    /**
     * Stops scheduling shakes while paused. onResume schedules them again, but only if the icon is
     * visible and the room is live.
     */
    override fun onPause() {
        super.onPause()
        stopLoopPushActivityImageShakeAnim()
    }

    override fun onResume() {
        super.onResume()
        startDelayPushActivityImageShakeAnim()
    }


    /**
     * Withdraws the activity: it clears the stored activity, switches off the course dialog and
     * icon, and refreshes the icon with those flags off.
     */
    override fun onIMLiveHidePushActivityReceiver() {
        XbLog.d(TAG,"onIMLiveHidePushActivityReceiver")
        liveRoomInfo?.activityPush = null
        isDisplayPushActivityCourseDialog  = false
        isPushActivityCourseTypeDisplaySaleIcon = false
        updateShowOrHidePushActivityImage()
    }

    /**
     * A blank or missing serial clears whatever lottery is shown, while a serial that differs from
     * the current lottery is ignored.
     */
    override fun onIMLiveLotteryCleanReceiver(lotterySn: String?) {
        super.onIMLiveLotteryCleanReceiver(lotterySn)
        if(!lotterySn.isNullOrBlank()){
            if(lotterySn !=  liveRoomInfo?.lottery?.lotterySn){
                return
            }
        }
        hideLuckViews()
        liveRootFragment?.hideWebViewLuckFloatFragment()
    }

    /**
     * Refreshes the lottery block from the lottery stored in the room info.
     */
    fun startCheckLuckDisplay(){
        XbLog.d(TAG,"startCheckLuckDisplay")
        updateLuckViews(liveRoomInfo?.lottery)
    }

    /**
     * Stores the finished lottery and its raw JSON on the room info, refreshes the block and opens
     * the web float. It needs both the parsed info and a nonblank JSON string, and does nothing
     * when there is no room info.
     */
    override fun onIMLiveLotteryDoneReceiver(luckInfo: LiveLuckInfo?,luckInfoJsonString:String?) {
        super.onIMLiveLotteryDoneReceiver(luckInfo,luckInfoJsonString)
        if(luckInfo != null && !luckInfoJsonString.isNullOrBlank()){
            liveRoomInfo?.apply {
                this.lottery = luckInfo
                this.lotteryJsonString = luckInfoJsonString
                startCheckLuckDisplay()
                liveRootFragment?.showWebViewLuckFloatFragment()
            }
        }
    }

    /**
     * Same as the done message, except that the web float is opened with true.
     */
    override fun onIMLiveLotteryStartReceiver(luckInfo: LiveLuckInfo?,luckInfoJsonString:String?) {
        super.onIMLiveLotteryStartReceiver(luckInfo,luckInfoJsonString)
        if(luckInfo != null && !luckInfoJsonString.isNullOrBlank()){
            liveRoomInfo?.apply {
                this.lottery = luckInfo
                this.lotteryJsonString = luckInfoJsonString
                startCheckLuckDisplay()
                liveRootFragment?.showWebViewLuckFloatFragment(true)
            }
        }
    }


    /**
     * Accepts a pushed activity only when its live serial matches the current one and the config
     * mode is valid. With the feature disabled, the stored activity is cleared instead. An
     * accepted activity replaces the stored one and starts the process.
     */
    override fun onIMLivePushActivityReceiver(livePushActivityInfo: LivePushActivityInfo?) {
        XbLog.d(
            TAG,
            "onIMLivePushActivityReceiver livePushActivityInfo=${if(livePushActivityInfo == null) "null" else JSON.toJSONString(livePushActivityInfo)}"
        )
        if(livePushActivityInfo?.liveSn.isNullOrBlank() || liveRoomInfo?.currentLiveSn != livePushActivityInfo?.liveSn){
            XbLog.d(TAG,"onIMLivePushActivityReceiver liveSn 不一致不处理")
            return
        }
        if(!(liveConfigInfo?.getLivePushActivityModeValid() == true)){
            XbLog.d(TAG,"onIMLivePushActivityReceiver Activity Mode 未知")
            return
        }
        if(!liveConfigIsEnablePushActivity){
            XbLog.d(TAG,"onIMLivePushActivityReceiver 业务控制不展示此功能, 不处理")
            liveRoomInfo?.activityPush = null
            return
        }
        liveRoomInfo?.activityPush = livePushActivityInfo
        startLivePushActivityProcess()
    }

    /**
     * Listener handed to every dialog. It holds the fragment weakly, so an open dialog does not
     * keep a destroyed fragment alive, and each callback does nothing once the fragment is gone.
     */
    class PushActivityDialogListener(fragment: AbsLivePushActivityFragment) : PayActionListener {
        private val fragmentRef: WeakReference<AbsLivePushActivityFragment> =
            WeakReference(fragment)

        override fun onBgImageClick(info: LivePushActivityInfo?, payMethod: PayMethod?) {
            fragmentRef.get()?.onPushActivityBgImageClick(info, payMethod) ?: return
        }

        override fun onPayStateChanged(isSuccess: Boolean, isStartPaySuccPage: Boolean)  {
            fragmentRef.get()?.onPushActivityPayResult(isSuccess, isStartPaySuccPage) ?: return
        }

        override fun onPayMethodChanged(payMethod: PayMethod?,info:LivePushActivityInfo?)  {
            fragmentRef.get()?.onPushActivityButtonPayClick(payMethod, info) ?: return
        }

        override fun onPayConfirm(isSecondFloat:Boolean,payMethod: PayMethod?,info:LivePushActivityInfo?)  {
            fragmentRef.get()?.onPushActivityCloseClick(isSecondFloat,payMethod, info) ?: return
        }

        /**
         * Asks the root fragment to start the floating video, passing true.
         */
        override fun onPayCancel()  {
            fragmentRef.get()?.apply {
                this.liveRootFragment?.startFloatVideo(true)
            }?: return
        }

        override fun onDismiss()  {
            fragmentRef.get()?.onPushActivityDismiss() ?: return
        }
    }

}
