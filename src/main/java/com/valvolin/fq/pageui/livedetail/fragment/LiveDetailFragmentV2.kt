/*
 * Shows one live session's detail page as a card list with a countdown and a bottom action bar.
 * The fragment reads liveSn and courseProductId from its arguments and asks
 * LiveDetailPagePresenter for a LiveDetailPageDataHolder. A successful result is stored in a field
 * first and then handed to processDataList, so assembleCardListWithData can build header, course,
 * host, clip, description and HTML cards from it. afterAssembleCardListNotify then records a page
 * view and rebuilds the countdown and bottom bar from the same liveDetailInfo, and the button
 * handlers route users by login, watch permission, live state and replay status. EventBus events
 * move the highlighted clip during playback and trigger reloads on user changes, while a second
 * presenter sends subscribe requests.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.iwgang.countdownview.CountdownView
import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.EventBusLiveFloatPlayClose
import com.valvolin.common.model.EventBusLivePlayBackProgressChange
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.ShareLivePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.LiveDetailPageDataHolder
import com.valvolin.fq.model.TimeIndexItemInfo
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveCourseCardViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveCourseChapterCardViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveDetailClipViewBinder
import com.valvolin.fq.pageui.livedetail.card.LiveHostCardViewBinder
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.txsdk.x5.XbNestedWebView
import app.common.navigation.ServerSettingManager
import app.common.navigation.WebViewHelper
import app.common.navigation.courseChapterIntent
import app.common.navigation.courseChapterModelIntent
import app.common.navigation.productDetailIntent
import app.common.navigation.liveClipIntent
import app.common.navigation.liveHomeIntent
import app.common.navigation.livePlaybackIntent
import app.common.navigation.loginIntent
import app.common.navigation.vipIntent
import app.course.presenter.HomeDataCache
import app.course.presenter2.LiveSubscribePresenter
import app.course.view.LiveSubscribeView
import app.share.ShareHelper
import app.util.BusinessUtils
import app.util.WebViewLinkHandler
import com.valvolin.common.utils.ResourceUtils
import live.detail.callback.LiveDetailPageDataListener
import live.detail.card.LiveDescCard
import live.detail.card.LiveDescCardBinder
import live.detail.card.LiveDetailCardBinder
import live.detail.card.LiveDetailHeaderCard
import live.detail.card.LiveDetailInfoCard
import live.detail.card.LiveDetailInfoHolder
import live.detail.card.LiveDetailPageCard
import live.detail.card.LiveTagCard
import live.detail.card.TagBinder
import live.detail.card.TimeIndexCard
import live.detail.presenter.LiveDetailPagePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own callback target in four roles: presenter listener for page data,
 * subscribe view for the subscribe presenter, URL handler for the nested web view, and card click
 * receiver for every binder registered with this.
 */
class LiveDetailFragmentV2:
    BaseSmartListFragment<Any, LiveDetailPageDataListener, LiveDetailPagePresenter>(),
    LiveDetailPageDataListener, LiveSubscribeView,
    XbNestedWebView.ShouldOverrideUrlLoadingListener,
    ICardItemClickListener {

    companion object {
        /**
         * The bundle is used as the arguments; initParam reads the "EXTRA_LIVE_SN" and
         * "EXTRA_PRODUCT_ID" keys from it, so a null bundle leaves both ids null.
         */
        fun newInstance(bundle: Bundle?): LiveDetailFragmentV2 {
            val fragment = LiveDetailFragmentV2()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This id is sent to the page request, the subscribe request, every statistic call, the share
     * sheet and the playback and clip jumps.
     */
    internal var liveSn: String? = null
    private var courseProductId: String? = null
    /**
     * Holds the latest successful page result and stays null until the first success. A failed
     * reload keeps the previous holder. Button handlers return early and updateLayoutBottom hides
     * the bar while its liveDetailInfo is null.
     */
    private var liveDetailPageDataHolder: LiveDetailPageDataHolder? = null
    /**
     * Created in initPresenter, then detached and cleared in onDestroy.
     */
    private var liveSubscribePresenter: LiveSubscribePresenter? = null
    /**
     * One-shot flag, so checkAutoJump tries to enter the live room at most once per fragment
     * instance rather than on every refresh.
     */
    private var isNeedCheckLiveStartJump: Boolean = true
    /**
     * The playback position, in the units of currentDurationSecond, that last moved the clip
     * highlight; -1 means no playback position is known.
     */
    private var currentDuration: Long = -1L
    /**
     * Position of the highlighted clip; -1 means no clip is highlighted. It is reset together with
     * currentDuration when floating playback closes.
     */
    private var currentAnimIndex: Int = -1
    /**
     * Set by onActivityResult after a successful login or bind, then consumed in onResume to do a
     * LIST_INIT reload instead of a light refresh.
     */
    private var isNeedReloadPageOnLogin = false

    /**
     * Records the click, then chooses between a VIP share page and the plain share sheet. The VIP
     * page is used only when isDisplayVipShare is true and the server URL is non-blank, and then
     * only for logged-in users; logged-out users go to login instead.
     */
    private fun onBtnBottomLeftClick() {
        checkActivityValid { activity ->
            val liveDetailInfo = liveDetailPageDataHolder?.liveDetailInfo ?: return@checkActivityValid

            // The label is read from the view, so the statistic records the text
            // updateLayoutBottom last put on the button.
            StatisticManager.fqLiveApPageBottomButtonClick(
                liveSn, liveDetailPageDataHolder?.liveDetailInfo?.getStatisticPageStatus(),
                requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_left)?.text.toString(), xbReferrer
            )

            if (liveDetailInfo.isDisplayVipShare()) {
                val vipShareUrl = ServerSettingManager.getLiveDetailVipShareH5Url()
                // A blank server URL falls back to the plain share sheet, and the login check then
                // does not apply.
                if (vipShareUrl.isNullOrBlank()) {
                    shareLivePageDetail()
                } else if (!XbUserManager.isLogin()) {
                    startJumpLogin()
                } else {
                    // The live id is appended as a query parameter. For a base of page?a=1 and
                    // liveSn L1 the result is page?a=1&id=L1; a base without "?" gives page?id=L1.
                    val jumpUrl = if (vipShareUrl.contains("?")) {
                        "$vipShareUrl&id=$liveSn"
                    } else {
                        "$vipShareUrl?id=$liveSn"
                    }
                    ActionManager(activity).processActionLinkOrSchemeUrl(jumpUrl)
                }
            } else {
                shareLivePageDetail()
            }
        }
    }

    /**
     * Records the click, sends logged-out users to login, and then splits on watch permission.
     * Users without permission get a VIP or trial path. Users with permission get the live room,
     * playback or subscribe, depending on state and replayStatus.
     */
    private fun onBtnBottomRightClick() {
        checkActivityValid { activity ->
            val liveDetailInfo = liveDetailPageDataHolder?.liveDetailInfo ?: return@checkActivityValid

            StatisticManager.fqLiveApPageBottomButtonClick(
                liveSn, liveDetailPageDataHolder?.liveDetailInfo?.getStatisticPageStatus(),
                requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.text.toString(), xbReferrer
            )

            // The login check runs before any permission test, which matches the logged-out label
            // updateLayoutBottom shows on this button.
            if (!XbUserManager.isLogin()) {
                startJumpLogin()
                return@checkActivityValid
            }

            val isWatchLivePermission = liveDetailInfo.isWatchLivePermission()
            if (!isWatchLivePermission) {
                // liveStarType 2 leads to the trial-member flow; any other type opens the VIP
                // page.
                if (liveDetailInfo.liveStarType == 2) {
                    if (liveDetailInfo.expMemberButton?.text.isNullOrBlank()) {
                        // The statistic is turned off here because the click was already recorded
                        // above.
                        onBtnVipExpClick(requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.text?.toString(), false)
                    } else {
                        // A non-blank expMemberButton text means a trial offer exists, so its
                        // window image is shown in a dialog instead of leaving the page.
                        val dialog = LiveExpMemberDialogFragment()
                        dialog.display(childFragmentManager, liveDetailInfo.expMemberButton?.window?.imageUrl)
                    }
                } else {
                    startActivityInKt { vipIntent(it) }
                }
            } else {
                // State 1 is treated as live now and 0 as finished. Any other state is treated as
                // a preview that can be subscribed to, the same split updateLayoutBottom uses for
                // the labels.
                if (liveDetailInfo.state == 1) {
                    val jumpUrl = liveDetailInfo.getLivingUrlJumpUrl(liveDetailInfo.courseProductIdString())
                    // A blank live-room URL makes the tap do nothing.
                    if (!jumpUrl.isNullOrBlank()) {
                        ActionManager(activity).processActionLinkOrSchemeUrl(jumpUrl)
                    }
                } else if (liveDetailInfo.state == 0) {
                    val jumpUrl = liveDetailInfo.getPlayBackUrlJumpUrl(liveDetailInfo.courseProductIdString())
                    // replayStatus 1 means playback exists: the server URL is used when present,
                    // and the native playback screen otherwise. 2 shows a still-making toast, 0
                    // opens the live home, and any other value does nothing.
                    if (liveDetailInfo.replayStatus == 1) {
                        if (jumpUrl.isNullOrBlank()) {
                            startActivityInKt {
                                livePlaybackIntent(it, liveSn, productId = liveDetailInfo.courseProductIdString())
                            }
                        } else {
                            ActionManager(activity).processActionLinkOrSchemeUrl(jumpUrl)
                        }
                    } else if (liveDetailInfo.replayStatus == 2) {
                        XbToast.normal(R.string.live_detail_playback_making_text)
                    } else if (liveDetailInfo.replayStatus == 0) {
                        startActivityInKt { liveHomeIntent(it) }
                    }
                } else if (liveDetailInfo.subscribeStatus != 1) {
                    startLiveSubscribe(liveSn)
                }
            }

        }
    }

    /**
     * Chooses a VIP destination in this order: the trial-receive page when the user can buy a
     * trial, then the cached VIP buy URL, then the VIP center. Each blank URL falls through to the
     * next, and if all are blank nothing happens. Both calls in this fragment pass isStatistic
     * false.
     */
    private fun onBtnVipExpClick(buttonName: String? = null, isStatistic: Boolean = true) {
        if (isStatistic) {
            val statisticPageStatus = liveDetailPageDataHolder?.liveDetailInfo?.getStatisticPageStatus()
            StatisticManager.fqLiveApPageBottomButtonClick(liveSn, statisticPageStatus, buttonName, xbReferrer)
        }
        // The statistic above is recorded before the login check, so logged-out taps are still
        // counted.
        if (!XbUserManager.isLogin()) {
            startJumpLogin()
            return
        }

        if (XbUserManager.isCanBuyExpVip()) {
            val jumpUrl = ServerSettingManager.getVipExpReceiveH5Url()
            if (!jumpUrl.isNullOrBlank()) {
                checkActivityValid { activity ->
                    ActionManager(activity).processActionLinkOrSchemeUrl(jumpUrl)
                }
            }
        } else {
            val jumpUrl: String? = HomeDataCache.getAiVip()?.vipCard?.buyUrl
            if (!jumpUrl.isNullOrBlank()) {
                checkActivityValid { activity ->
                    ActionManager(activity).processActionLinkOrSchemeUrl(jumpUrl)
                }
            } else {
                val vipCenterUrl = ServerSettingManager.getVipCenterH5Url()
                if (!vipCenterUrl.isNullOrBlank()) {
                    checkActivityValid { activity ->
                        ActionManager(activity).processActionLinkOrSchemeUrl(vipCenterUrl)
                    }
                }
            }
        }
    }

    /**
     * Builds the intro URL from liveSn and the course product id, and passes it to the share sheet
     * both as the link and inside the poster info. isLiveIng falls back to false when no page data
     * is loaded, so the title bar share works before the first result.
     */
    private fun shareLivePageDetail() {
        //分享
        val shareUrl = ShareHelper.getLiveIntroUrl(
            liveSn, liveDetailPageDataHolder?.liveDetailInfo?.courseProductIdString()
        )

        val sheet = ShareBottomSheet()
        sheet.display(
            childFragmentManager, 
            liveDetailPageDataHolder?.liveDetailInfo?.liveTitle, 
            null, 
            shareUrl, null, 19, false, false, false,
            SharePosterInfo(
                liveVipPosterShareModel = ShareLivePosterModel(
                    liveSn,
                    isLiveIng = liveDetailPageDataHolder?.liveDetailInfo?.isLiveIng() ?: false,
                ),
                shareUrl = shareUrl,
            ),
            liveDetailPageDataHolder?.liveDetailInfo?.courseProductIdString(),
            liveSn
        )
    }

    /**
     * Does nothing when there is no page data or no course product. Logged-out users go to login.
     * A true argument or watch permission opens the product detail page; otherwise the course
     * chapter model page opens with the whole course product.
     */
    private fun startJumpCoursePage(isJumpCourseChapterPage: Boolean = false) {
        val liveDetailInfo = liveDetailPageDataHolder?.liveDetailInfo ?: return
        val courseProduct = liveDetailInfo.courseProduct ?: return

        if (!XbUserManager.isLogin()) {
            startJumpLogin()
            return
        }

        if (isJumpCourseChapterPage || liveDetailInfo.isWatchLivePermission()) {
            startActivityInKt { productDetailIntent(it, courseProduct.courseProductId) }
        } else {
            checkActivityValid { activity ->
                activity.startActivity(courseChapterModelIntent(activity, courseProduct))
            }
        }
    }

    private fun startJumpLogin() {
        // The login result comes back to onActivityResult, which flags a full reload for the next
        // resume.
        startActivityForResultInKt(XbUserManager.REQUEST_LOGIN_CODE) { loginIntent(it) }
    }

    //直播预约
    private fun startLiveSubscribe(subscribeLiveSn: String? = null, position: Int = -1) {
        // The loading view is dismissed in onPostLiveSubscribeResult for both success and failure.
        showLoadingView()
        liveSubscribePresenter?.postLiveSubscribe(subscribeLiveSn, position)
    }

    //倒计时控制
    private fun updateCountDown() {
        val liveDetailInfo = liveDetailPageDataHolder?.liveDetailInfo ?: return
        val countDownTimeStamp = liveDetailInfo.getCountDownTime()
        if (liveDetailInfo.state == 2 && countDownTimeStamp > 0) {
            // 显示界面并设置倒计时
            requireView().findViewById<ConstraintLayout>(R.id.layout_count_down)?.setVisible()
            // When the countdown ends, state is switched to 1 locally, so the right button changes
            // to the live label without waiting for a reload.
            requireView().findViewById<CountdownView>(R.id.view_count_down)?.setOnCountdownEndListener {
                //刷新底部
                liveDetailInfo.state = 1
                // The listener is removed so this end handling runs once for this countdown; the
                // next updateCountDown call installs a fresh one.
                requireView().findViewById<CountdownView>(R.id.view_count_down)?.setOnCountdownEndListener(null)
                requireView().findViewById<ConstraintLayout>(R.id.layout_count_down)?.setGone()
                updateLayoutBottom()
            }
            requireView().findViewById<CountdownView>(R.id.view_count_down)?.start(countDownTimeStamp)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.layout_count_down)?.setGone()
        }
    }

    /**
     * Rebuilds the bottom area from liveDetailInfo and the login state, and hides it when there is
     * no data. A course strip replaces the normal layout only for a logged-in user without watch
     * permission on a live that has a course product. In every other case both buttons are
     * relabelled. For example, a logged-in user with permission on a finished live with
     * replayStatus 2 sees the playback label, and tapping it shows the still-making toast.
     */
    private fun updateLayoutBottom() {
        val liveDetailInfo = liveDetailPageDataHolder?.liveDetailInfo
        if (liveDetailInfo == null) {
            requireView().findViewById<ConstraintLayout>(R.id.layout_bottom)?.visibility = View.GONE
            return
        }

        requireView().findViewById<ConstraintLayout>(R.id.layout_bottom)?.setVisible()

        // bottom course 关联的 course也 需要进行隐藏
        val courseProduct = liveDetailInfo.courseProduct
        // In this branch the course strip is hidden and both buttons are relabelled; the other
        // branch leaves the button texts as they were.
        if (courseProduct == null ||
            !XbUserManager.isLogin() ||
            liveDetailInfo.isWatchLivePermission()) {
            requireView().findViewById<ConstraintLayout>(R.id.layout_course)?.setGone()

            //left
            if (liveDetailInfo.isDisplayVipShare()) {
                requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_left)
                    ?.setText(R.string.live_detail_share_vip_text)
                requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_left)
                    ?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_detail_share_gift, 0, 0, 0)
            } else {
                val iconGuide = ServerSettingManager.getShareVipTipIcon()
                // A non-blank share tip icon setting only switches the label to the get-VIP text;
                // the icon URL itself is not used here.
                if (iconGuide.isNullOrBlank()) {
                    requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_left)
                        ?.setText(R.string.live_detail_share_text)
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_left)
                        ?.setText(R.string.live_detail_share_get_vip_tip)
                }
                requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_left)
                    ?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_detail_share, 0, 0, 0)
            }
            //right
            if (!XbUserManager.isLogin()) {
                requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.run {
                    this.setBackgroundResource(R.drawable.btn_xb_22dp_selector)
                    this.setText(R.string.live_detail_unlogin)
                    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } else {
                if (!liveDetailInfo.isWatchLivePermission()) {
                    if (liveDetailInfo.liveStarType == 2) {
                        requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.run {
                            this.setBackgroundResource(R.drawable.shape_vip_style_button_22)
                            // A blank expMemberButton text means no trial offer, so the locked VIP
                            // label is shown; otherwise the server text is used with no icon.
                            if (liveDetailInfo.expMemberButton?.text.isNullOrBlank()) {
                                this.setText(ResourceUtils.getString(R.string.live_detail_no_vip))
                                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vip_exp_lock_text, 0, 0, 0)
                            } else {
                                this.text = liveDetailInfo.expMemberButton?.text
                                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            }
                        }
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.run {
                            this.setBackgroundResource(R.drawable.btn_xb_22dp_selector)
                            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                            this.setText(R.string.live_detail_no_permission)
                            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                } else {
                    if (liveDetailInfo.state == 0) {
                        val replayStatus = liveDetailInfo.replayStatus
                        requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.run {
                            // replayStatus 2 also gets the playback label; the click handler
                            // answers it with a still-making toast.
                            if (replayStatus == 1 || replayStatus == 2) {
                                this.setBackgroundResource(R.drawable.btn_xb_22dp_selector)
                                this.setText(R.string.live_detail_playback_text)
                                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_detail_playback, 0, 0, 0)
                            } else {
                                this.setBackgroundResource(R.drawable.btn_xb_22dp_selector)
                                this.setText(R.string.live_detail_no_playback)
                                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            }
                        }
                    } else if (liveDetailInfo.state == 1) {
                        requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.run {
                            this.setBackgroundResource(R.drawable.btn_xb_22dp_selector)
                            this.setText(R.string.live_detail_living_text)
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_detail_live, 0, 0, 0)
                        }
                    } else {
                        // subscribeStatus 1 gets the grey done style. onPostLiveSubscribeResult
                        // sets that status and calls this method again after a successful
                        // subscribe.
                        if (liveDetailInfo.subscribeStatus == 1) {
                            requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.run {
                                this.setBackgroundResource(R.drawable.shape_f5f7fa_22)
                                this.setText(R.string.live_detail_preview_done_text)
                                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_detail_time_gray, 0, 0, 0)
                            }
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.run {
                                this.setBackgroundResource(R.drawable.btn_xb_22dp_selector)
                                this.setText(R.string.live_detail_preview_text)
                                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_detail_time, 0, 0, 0)
                            }
                        }
                    }
                }
            }
        } else {
            //单课封装
            requireView().findViewById<ConstraintLayout>(R.id.layout_course)?.setVisible()
            requireView().findViewById<SimpleDraweeView>(R.id.iv_course_cover)?.setImageURI(courseProduct.coverUrl)
            requireView().findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
            requireView().findViewById<AppCompatTextView>(R.id.tv_title)?.setText(courseProduct.titleString())

            // The strip's button passes no argument, so watch permission alone decides the
            // destination.
            requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_course)?.click {
                startJumpCoursePage()
            }

            // Tapping the rest of the strip passes the course's isOpenExpire, and a true value
            // forces the product detail page.
            requireView().findViewById<ConstraintLayout>(R.id.layout_course)?.click {
                startJumpCoursePage(courseProduct.isOpenExpire)
            }
        }
    }

    /**
     * Runs after the base class has notified the adapter, so the page view is recorded on every
     * load and refresh. The countdown and bottom bar are rebuilt from the same data as the cards.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)

        StatisticManager.fqLiveApPageView(
            liveSn, liveDetailPageDataHolder?.liveDetailInfo?.liveTitle,
            liveDetailPageDataHolder?.liveDetailInfo?.getStatisticPageStatus(), xbReferrer
        )

        updateCountDown()
        updateLayoutBottom()
    }

    /**
     * The list argument is ignored; cards are built from the stored holder, which
     * onGetLiveDetailPageDataHolderResult sets before calling processDataList. The order is
     * header, optional course card, optional host card, clip section, description and HTML body.
     * Each card type must be registered in registMultiType.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        val liveDetailPageHolder = liveDetailPageDataHolder ?: return
        val liveDetailInfo = liveDetailPageHolder.liveDetailInfo ?: return

        //header
        cardList.add(LiveDetailPageCard(liveDetailInfo))

        //course
        if (liveDetailInfo.isLiveCourseType()) {
            // With permission and no purchased course, the header-style course card is used;
            // otherwise the chapter-style card is used.
            if (liveDetailInfo.isWatchLivePermission() && liveDetailInfo.courseProduct?.purchaseCourse != true) {
                cardList.add(LiveDetailHeaderCard(liveDetailInfo))
            } else {
                cardList.add(LiveDetailInfoCard(liveDetailInfo))
            }
        }

        //host
        if (liveDetailInfo.userInfo?.isValid == true) {
            var groupBtnName: String? = null
            // The group button label is set only when the mentor account has adGoods, and it falls
            // back to the fans-group string when buttonText is null.
            val mentorAccount = HomeDataCache.getMentorAccountForUser(liveDetailInfo.userInfo)
            if (mentorAccount?.adGoods != null) {
                groupBtnName = mentorAccount.adGoods?.buttonText ?: ResourceUtils.getString(R.string.btn_fans_group)
            }
            cardList.add(LiveDetailInfoHolder(liveDetailInfo, groupBtnName))
        }

        //time index
        val timeIndexItemInfos = liveDetailPageHolder.timeIndexItemList
        if (!timeIndexItemInfos.isNullOrEmpty()) {
            cardList.add(LiveTagCard(ResourceUtils.getString(R.string.live_detail_tab_clip)))

            // The first pass marks the clip matching currentDuration. If several match, the last
            // one wins; if none match, currentAnimIndex keeps its earlier value.
            timeIndexItemInfos.forEachIndexed { index, timeIndexItemInfo ->
                timeIndexItemInfo.checkIsCurrentClip(currentDuration)
                if (timeIndexItemInfo.isCurrentClip) {
                    currentAnimIndex = index
                }
            }

            val size = timeIndexItemInfos.size
            // The second pass stamps the same highlight index on every item so each binder can
            // compare it with its own index. The last flag is true only for the final card; with
            // three clips only index 2 gets it.
            timeIndexItemInfos.forEachIndexed { index, timeIndexItemInfo ->
                timeIndexItemInfo.currentAnimIndex = currentAnimIndex
                cardList.add(TimeIndexCard(timeIndexItemInfo, index, index == size-1))
            }
            cardList.add(Blank10dpCard())
        }

        //desc
        cardList.add(LiveDescCard(liveDetailInfo))

        //html content
        val assembleHtml = WebViewHelper.assembleHtml(liveDetailInfo.introduction)
        // When WebViewHelper returns blank HTML, the raw introduction is shown with an inline
        // style block; otherwise the assembled HTML is used with different flags.
        if (assembleHtml.isNullOrBlank()) {
            val cssStyle = "<style>a{color: rgb(24, 170, 242);}img {display:block;width:100%;max-width:100%;height:auto;}p, span, b, strong, div{text-align: justify;line-height: XB_CSS_LINE_HEIGHTpx;-webkit-user-select:none;}i, em {font-style: italic;}.image-wrap > a {display: block !important;}</style>"
            cardList.add(XbWebViewCard(null, cssStyle, liveDetailInfo.introduction, false, false, true))
        } else {
            cardList.add(XbWebViewCard(null, null, assembleHtml, true, false, true))
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // The answer arrives in onGetLiveDetailPageDataHolderResult.
        presenter?.loadLiveDetailPage(requestType, liveSn, courseProductId)
    }

    override fun initListener() {
        super.initListener()

        // Registration happens here and is undone in onDestroy. Because the subscribers are
        // sticky, EventBus delivers the last posted event of each type right after this call.
        EventBus.getDefault().register(this)

        requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_left)?.click {
            onBtnBottomLeftClick()
        }

        requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.click {
            onBtnBottomRightClick()
        }
    }

    override fun initParam() {
        super.initParam()
        // These keys match the bundle passed to newInstance; missing keys leave the ids null.
        liveSn = arguments?.getString("EXTRA_LIVE_SN")
        courseProductId = arguments?.getString("EXTRA_PRODUCT_ID")
    }

    override fun initView(view: View) {
        super.initView(view)

        // Pull refresh is on and load more is off, since the whole page comes from one request.
        enablePullRefreshAndLoadMore(true, false)

        //开启回收机制
        setRecycleChildrenOnDetach()
        setViewCreatedDataLoading(true)
        // Together with recycling on detach, a cache size of 0 keeps no off-screen item views, so
        // scrolled-away cards such as the web view card are rebound when they return.
        recyclerView.setItemViewCacheSize(0)

        requireView().findViewById<TitleBar>(R.id.title_bar)?.run {
            // The title bar share icon opens the same share sheet as the left bottom button's
            // plain path.
            setRightImageRes2(R.drawable.icon_titlebar_share) {
                shareLivePageDetail()
            }
            setRightImageRes2Margin(35f, 8f)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either request code combined with either success code counts, so binding also triggers a
        // reload. The reload itself happens in onResume, not here.
        if ((requestCode == XbUserManager.REQUEST_LOGIN_CODE || requestCode == XbUserManager.REQUEST_BIND_CODE)
            && (resultCode == XbUserManager.RESULT_LOGIN_SUCC || resultCode == XbUserManager.RESULT_BIND_SUCC)) {
            isNeedReloadPageOnLogin = true
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Binders registered with this report clicks here; unknown which values are ignored.
        when(which) {
            // course card click
            CardItemClickWhich.ACTION_COURSE_CARD_CLICK -> {
                startJumpCoursePage()
            }

            // clip play click
            CardItemClickWhich.ACTION_PLAY_BACK_OUTLINE_CLICK -> {
                // The first extra argument must be a TimeIndexItemInfo, otherwise the click is
                // dropped before any statistic.
                val timeIndexItemInfo = arg.getOrNull(0) as? TimeIndexItemInfo ?: return

                // The statistic is recorded before the login and permission checks, so taps that
                // end at the login page are counted too.
                StatisticManager.liveApPageClipPlayClick(
                    liveSn, liveDetailPageDataHolder?.liveDetailInfo?.liveTitle,
                    timeIndexItemInfo.description, timeIndexItemInfo.id.toString())

                val liveDetailInfo = liveDetailPageDataHolder?.liveDetailInfo ?: return

                if (!XbUserManager.isLogin()) {
                    startJumpLogin()
                } else {
                    // Without permission, a course product leads to the course page, liveStarType
                    // 2 to the trial flow, and anything else to a toast. With permission, playback
                    // opens at the clip's time offset.
                    if (!liveDetailInfo.isWatchLivePermission()) {
                        if (liveDetailInfo.courseProduct != null) {
                            startJumpCoursePage()
                        } else {
                            if (liveDetailInfo.liveStarType == 2) {
                                if (liveDetailInfo.expMemberButton?.text.isNullOrBlank()) {
                                    onBtnVipExpClick(requireView().findViewById<AppCompatTextView>(R.id.btn_bottom_right)?.text?.toString(), false)
                                } else {
                                    val dialog = LiveExpMemberDialogFragment()
                                    dialog.display(childFragmentManager, liveDetailInfo.expMemberButton?.window?.imageUrl)
                                }
                            } else {
                                XbToast.normal(R.string.live_detail_no_permission_toast)
                            }
                        }
                    } else {
                        startActivityInKt {
                            livePlaybackIntent(it, liveSn, null, true, timeIndexItemInfo.getTimeOffsetMills(), productId = courseProductId)
                        }
                    }
                }
            }

            // clip item click
            CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK -> {
                val timeIndexItemInfo = arg.getOrNull(0) as? TimeIndexItemInfo ?: return
                // The clip page opens without any login or permission check.
                checkActivityValid { activity ->
                    activity.startActivity(liveClipIntent(activity, timeIndexItemInfo, liveSn))
                }
            }

            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListener.
        EventBus.getDefault().unregister(this)
        liveSubscribePresenter?.detachView()
        liveSubscribePresenter = null
    }

    /**
     * Clears the highlight on every clip card, resets both trackers to -1 and redraws the whole
     * list. Being sticky, it can run right after registration if a close event was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusLiveFloatPlayClose(data: EventBusLiveFloatPlayClose?) {
        cardList.forEach {
            if (it is TimeIndexCard) {
                it.timeIndexItem?.currentAnimIndex = -1
            }
        }
        currentDuration = -1L
        currentAnimIndex = -1

        multiTypeAdapter?.notifyDataSetChanged()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusLivePlayBackProgressChange(data: EventBusLivePlayBackProgressChange?) {
        XbLog.d("BaseSmartListFragment", "onEventBusLivePlayBackProgressChange")
        data ?: return
        if (data.currentDurationSecond > 0 && Math.abs(data.currentDurationSecond - currentDuration) > 1) {
            val oldAnimIndex = currentAnimIndex
            // The scan records the cardList position of the matching clip card, and that position
            // is used for scrolling below.
            cardList.forEachIndexed { index, card ->
                if (card is TimeIndexCard) {
                    card.timeIndexItem?.checkIsCurrentClip(data.currentDurationSecond)
                    if (card.timeIndexItem?.isCurrentClip == true) {
                        currentAnimIndex = index
                    }
                }
            }
            // Items are restamped and the list is redrawn only when the highlight moves, which
            // avoids a full notify on every progress tick.
            if (oldAnimIndex != currentAnimIndex) {
                cardList.forEach {
                    if (it is TimeIndexCard) {
                        it.timeIndexItem?.currentAnimIndex = currentAnimIndex
                    }
                }
                currentDuration = data.currentDurationSecond
                multiTypeAdapter?.notifyDataSetChanged()
                // Positions 0 to 2 do not scroll, so the list stays where it is near the top.
                if (currentAnimIndex > 2) {
                    recyclerView?.scrollToPosition(currentAnimIndex)
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d("BaseSmartListFragment", "onEventUserDataUpdate startRequest")
        // Login, user update and logout all trigger a light refresh, because permission and button
        // labels depend on the user.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE ||
            userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE ||
            userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    override fun onGetLiveDetailPageDataHolderResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveDetailPageDataHolder: LiveDetailPageDataHolder?,
        statusError: StatusError?,
    ) {
        // The holder is stored before processDataList because assembleCardListWithData reads the
        // field, not the list. A success flag with a null holder takes the error path.
        if (isSuccess && liveDetailPageDataHolder != null) {
            this.liveDetailPageDataHolder = liveDetailPageDataHolder
            processDataList(requestType, true, listOf(liveDetailPageDataHolder))
        } else {
            BusinessUtils.showError(statusError)
            processDataList(requestType, false, null)
        }
        // checkAutoJump runs on any success flag and reads the stored holder.
        if (isSuccess) {
            checkAutoJump()
        }
    }

    override fun onPostLiveSubscribeResult(
        isSuccess: Boolean,
        liveSn: String?,
        position: Int,
        statusError: StatusError?,
    ) {
        // The loading view started in startLiveSubscribe is dismissed in every case. Failure shows
        // nothing and leaves the status unchanged.
        dismissLoadingView()
        if (isSuccess) {
            // The status is updated locally and the bar redrawn without reloading the page.
            liveDetailPageDataHolder?.liveDetailInfo?.subscribeStatus = 1
            updateLayoutBottom()
            XbToast.normal(R.string.study_page_live_preview_success)
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh happens only when the base class reports a resume after a pause that was not
        // quick. A pending login result upgrades it to LIST_INIT and clears the flag.
        if(isFragmentPausedResume && !isFragmentPausedResumeQuick) {
            if (isNeedReloadPageOnLogin) {
                isNeedReloadPageOnLogin = false
                startRequest(HttpRequestType.LIST_INIT)
            } else {
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
        }
    }

    /**
     * Every card class added in assembleCardListWithData is registered here; binders built with
     * this send their clicks to onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(LiveDetailPageCard::class.java, LiveDetailCardBinder())
        multiTypeAdapter.register(LiveDetailInfoCard::class.java, LiveCourseChapterCardViewBinder(this))
        multiTypeAdapter.register(LiveDetailHeaderCard::class.java, LiveCourseCardViewBinder(this))
        multiTypeAdapter.register(LiveDetailInfoHolder::class.java, LiveHostCardViewBinder(this))
        multiTypeAdapter.register(TimeIndexCard::class.java, LiveDetailClipViewBinder(this))
        multiTypeAdapter.register(LiveDescCard::class.java, LiveDescCardBinder(this))
        multiTypeAdapter.register(XbWebViewCard::class.java, XbWebViewCardViewBinder(this))
        multiTypeAdapter.register(LiveTagCard::class.java, TagBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, urlString: String?): Boolean {
        // Links clicked in the introduction web view go to WebViewLinkHandler, whose result
        // decides whether the web view itself loads the URL.
        return WebViewLinkHandler.handleUrl(context, webView, urlString)
    }

    override fun initPresenter(): LiveDetailPagePresenter? {
        // The subscribe presenter is kept in its own field because the base class receives only
        // the page presenter returned here.
        liveSubscribePresenter = LiveSubscribePresenter(this)
        return LiveDetailPagePresenter(this)
    }

    override fun getLayoutId(): Int {
        return 2131558626
    }

    /**
     * Runs once, after the first successful result that has liveDetailInfo. Only a user with
     * permission on a live in state 1 is taken straight into the live room. If that first result
     * is a preview, later refreshes do not jump even after the live starts.
     */
    private fun checkAutoJump() {
        val articleInfo = liveDetailPageDataHolder ?: return
        if (isNeedCheckLiveStartJump && articleInfo.liveDetailInfo != null) {
            isNeedCheckLiveStartJump = false
            val liveDetailInfo = articleInfo.liveDetailInfo ?: return
            if (liveDetailInfo.isWatchLivePermission() && liveDetailInfo.state == 1) {
                // live already started: jump straight into the live room
                checkActivityValid { activity ->
                    val jumpUrl = liveDetailInfo.getLivingUrlJumpUrl(liveDetailInfo.courseProductIdString())
                    if (!jumpUrl.isNullOrBlank()) {
                        ActionManager(activity).processActionLinkOrSchemeUrl(jumpUrl)
                    }
                }
            }
        }
    }
}
