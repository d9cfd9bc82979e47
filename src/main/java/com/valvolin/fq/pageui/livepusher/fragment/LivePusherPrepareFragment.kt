/*
 * Drives the screen shown before a live broadcast starts. It fills a preparation panel from the
 * current live detail, or, when there is none, from a cached host cover and the first
 * not-yet-started live. It dims or restores the tool icons, and most tool taps go to the root
 * fragment or an H5 page only when a non-blank liveSn exists. Starting a broadcast runs in this
 * order: confirm dialog, statistics call, permission request, hidePrepareUi, then a countdown that
 * restarts itself from each animation's end callback and finally calls startLivePusher. The
 * countdown state lives in currentCountDown, which all those callbacks share.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.fq.R
import app.course.presenter.HomeDataCache
import app.common.navigation.openActionUrl
import app.util.BusinessUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils

class LivePusherPrepareFragment : BaseLivePusherFragment() {

    companion object {

        const val TAG = "LivePusherPrepareFragment"

        /**
         * The given bundle becomes the fragment's arguments unchanged; a null bundle leaves the
         * fragment with no arguments.
         */
        fun newInstance(bundle: Bundle?): LivePusherPrepareFragment {
            val fragment = LivePusherPrepareFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewBgCountDown: View? = null
    private var tvCountDown: TextView? = null

    /**
     * Number of numeric ticks. Together with the extra "START" tick, the screen shows 3, 2, 1,
     * START: four 1200 ms animations, about 4.8 s before the pusher starts.
     */
    private val countDown = 3

    /**
     * Holds the next value to display. Each tick lowers it by one, and it is reset to countDown
     * once the sequence ends, so a later start begins again at 3.
     */
    private var currentCountDown = countDown


    private fun hideCountDown() {
        viewBgCountDown?.setGone()
        tvCountDown?.setGone()
    }

    /**
     * Hides the whole preparation container, and showPrepareUi brings it back. requireView throws
     * if this is called while the fragment has no view.
     */
    fun hidePrepareUi() {
        val layoutContainer = requireView().findViewById<ConstraintLayout>(R.id.layout_container)
        layoutContainer?.visibility = View.GONE
    }

    /**
     * Disabled only means alpha 0.4. The click handlers set in initListener still fire and each
     * does its own liveSn check.
     */
    private fun setFunctionIconEnable(isEnable: Boolean) {
        val alpha = if (isEnable) 1f else 0.4f

        val cameraTurnIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_camera_turn)
        cameraTurnIcon?.alpha = alpha

        val cameraTurnText = requireView().findViewById<AppCompatTextView>(R.id.tv_camera_turn)
        cameraTurnText?.alpha = alpha

        val mirrorIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_render_mirror)
        mirrorIcon?.alpha = alpha

        val mirrorText = requireView().findViewById<AppCompatTextView>(R.id.tv_render_mirror)
        mirrorText?.alpha = alpha

        val beautyIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_beauty)
        beautyIcon?.alpha = alpha

        val beautyText = requireView().findViewById<AppCompatTextView>(R.id.tv_beauty)
        beautyText?.alpha = alpha

        val addProductIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_add_product)
        addProductIcon?.alpha = alpha

        val addProductText = requireView().findViewById<AppCompatTextView>(R.id.tv_add_product)
        addProductText?.alpha = alpha

        val shareIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_share)
        shareIcon?.alpha = alpha

        val shareText = requireView().findViewById<AppCompatTextView>(R.id.tv_share)
        shareText?.alpha = alpha
    }

    private fun showCountDown() {
        viewBgCountDown?.setVisible()
        tvCountDown?.setVisible()
    }

    fun startCountDown() {
        // Ends the chain. After the START tick lowers 0 to -1, the next call resets the counter,
        // hides the overlay and starts the pusher. On SDK levels up to M this branch is taken on
        // the first call, so the pusher starts at once with no animation.
        if (currentCountDown < 0 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            currentCountDown = countDown
            hideCountDown()
            getLivePusherRootFragment()?.startLivePusher()
            return
        }
        showCountDown()
        // A value of 0 shows "START" instead of a digit, so the sequence is 3, 2, 1, START rather
        // than ending at 1.
        if (currentCountDown == 0) {
            tvCountDown?.text = "START"
        } else {
            tvCountDown?.text = currentCountDown.toString()
        }
        // The counter is lowered before the animation runs, so the recursive call in
        // onAnimationEnd reads the next value to show. For example, after showing 3 the counter is
        // 2 when the animation ends.
        currentCountDown--

        val scaleXAnim = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f)
        val scaleYAnim = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f)
        val alphaAnim = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)

        val targetView = tvCountDown
        // Shrinks tvCountDown and fades it from full size and opacity to zero.
        // AccelerateInterpolator makes the number linger early and vanish quickly near the end.
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, scaleXAnim, scaleYAnim, alphaAnim)
        objectAnimator.duration = 1200
        objectAnimator.interpolator = AccelerateInterpolator()
        objectAnimator.addListener(object : SimpleAnimatorListener() {

            // Each finished animation calls startCountDown again. That call either shows the next
            // tick or reaches the guard that starts the pusher.
            override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)

                startCountDown()

            }
        })
        objectAnimator.start()
    }

    /**
     * Each text label forwards to its icon through performClick, so the icon and its label share
     * one handler.
     */
    override fun initListener() {
        val btnClose = requireView().findViewById<AppCompatImageView>(R.id.iv_close)
        btnClose?.click {
            finishActivity()
        }

        // 摄像头
        val cameraTurnIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_camera_turn)
        cameraTurnIcon?.click {
            // Camera switching is allowed only once a live with a non-blank liveSn is selected;
            // otherwise a toast asks the user to pick one.
            val liveSn = getLivePusherDetailInfo()?.liveSn
            if (liveSn.isNullOrBlank()) {
                XbToast.normal(R.string.live_unselect_live_toast)
            } else {
                getLivePusherRootFragment()?.startCameraTurn()
            }
        }

        val cameraTurnText = requireView().findViewById<AppCompatTextView>(R.id.tv_camera_turn)
        cameraTurnText?.click {
            cameraTurnIcon?.performClick()
        }

        // 美颜
        val beautyIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_beauty)
        // With a blank liveSn this tap only shows the toast. With a liveSn the handler does
        // nothing further.
        beautyIcon?.click {
            val liveSn = getLivePusherDetailInfo()?.liveSn
            if (liveSn.isNullOrBlank()) {
                XbToast.normal(R.string.live_unselect_live_toast)
            }
        }

        val beautyText = requireView().findViewById<AppCompatTextView>(R.id.tv_beauty)
        beautyText?.click {
            beautyIcon?.performClick()
        }

        // 加品
        val addProductIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_add_product)
        addProductIcon?.click {
            // The block runs through checkActivityValid, and its lambda argument is what
            // openActionUrl receives to open the page.
            checkActivityValid {
                val liveSn = getLivePusherDetailInfo()?.liveSn
                if (liveSn.isNullOrBlank()) {
                    XbToast.normal(R.string.live_unselect_live_toast)
                } else {
                    // Opens the add-product H5 page with liveSn appended as a query parameter.
                    openActionUrl(it, 
                        BusinessUtils.appendQueryParam(
                            XbGlobalConstants.LIVE_PUSHER_ADD_PRODUCT_H5_URL,
                            "liveSn",
                            liveSn
                        )
                    )
                }
            }
        }

        val addProductText = requireView().findViewById<AppCompatTextView>(R.id.tv_add_product)
        addProductText?.click {
            addProductIcon?.performClick()
        }

        // 分享
        val shareIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_share)
        shareIcon?.click {
            val liveSn = getLivePusherDetailInfo()?.liveSn
            if (liveSn.isNullOrBlank()) {
                XbToast.normal(R.string.live_unselect_live_toast)
            } else {
                getLivePusherRootFragment()?.shareLivePage()
            }
        }

        val shareText = requireView().findViewById<AppCompatTextView>(R.id.tv_share)
        shareText?.click {
            shareIcon?.performClick()
        }

        // 镜像
        val mirrorIcon = requireView().findViewById<AppCompatImageView>(R.id.iv_render_mirror)
        mirrorIcon?.click {
            val liveSn = getLivePusherDetailInfo()?.liveSn
            if (liveSn.isNullOrBlank()) {
                XbToast.normal(R.string.live_unselect_live_toast)
            } else {
                getLivePusherRootFragment()?.toggleRenderMirror()
            }
        }

        val mirrorText = requireView().findViewById<AppCompatTextView>(R.id.tv_render_mirror)
        mirrorText?.click {
            mirrorIcon?.performClick()
        }

        // 开播
        val startLiveBtn = requireView().findViewById<AppCompatTextView>(R.id.btn_start_live)
        startLiveBtn?.click {
            checkActivityValid {

                val liveDetailInfo = getLivePusherDetailInfo()
                // The confirm dialog appears only when a live detail exists; otherwise the same
                // "no live selected" toast is shown.
                if (liveDetailInfo != null) {
                    XbCustomAlertDialog.Builder(it)
                        .setCancelable(true)
                        .setCancelOutside(false)
                        .setDialogTitle(
                            getString(R.string.live_start_live_alert_title)
                        )
                        .setDialogContent(
                            getString(R.string.live_start_live_alert_content)
                        )
                        .setPositiveButton { dialog, which ->
                            val liveTitle = liveDetailInfo.liveTitle
                            val liveSn = liveDetailInfo.liveSn
                            StatisticManager.liveStartButtonClick(liveTitle, liveSn)
                            // Only onGranted is overridden. If permission is refused, the
                            // preparation UI stays visible and no countdown starts.
                            RxPermission.livePusherPermission(object : SimpleEasyPermissionCallBack() {
                                override fun onGranted() {
                                    // The panel is hidden first, so the countdown overlay plays
                                    // over the camera preview area instead of the form.
                                    hidePrepareUi()
                                    startCountDown()
                                }
                            })
                        }.create()
                } else {
                    XbToast.normal(R.string.live_unselect_live_toast)
                }
            }
        }

        // 跳转创建/编辑直播内容页面
        val layoutCreateOrEditLive = requireView().findViewById<ConstraintLayout>(R.id.layout_live)
        // Without a liveSn this opens the plain create page. With one, the same URL gets liveSn
        // appended so the page edits that live.
        layoutCreateOrEditLive?.click {
            checkActivityValid {
                val liveDetailInfo = getLivePusherDetailInfo()
                val liveSn = liveDetailInfo?.liveSn
                openActionUrl(it, if (liveSn.isNullOrBlank()) {
                    XbGlobalConstants.LIVE_CREATE_OR_EDIT_H5_URL
                } else {
                    BusinessUtils.appendQueryParam(
                        XbGlobalConstants.LIVE_CREATE_OR_EDIT_H5_URL, "liveSn", liveSn
                    )
                })
            }
        }

        val btnUnStartLiveList = requireView().findViewById<ConstraintLayout>(R.id.btn_unstart_live_list)
        btnUnStartLiveList?.click {
            // Asks the root fragment to show the list of lives that have not started yet.
            getLivePusherRootFragment()?.showUnStartLiveListFragment()
        }

        val layoutAddCloseLive = requireView().findViewById<ConstraintLayout>(R.id.layout_add_close_live)
        layoutAddCloseLive?.click {
            // The not-started tip area forwards to the list button, so both open the same list.
            btnUnStartLiveList?.performClick()
        }
    }

    /**
     * Caches the countdown views for startCountDown, then fills the panel through updatePrepare.
     * Because of this, the panel reflects whatever live detail exists when the view is created.
     */
    override fun initView(view: View) {
        viewBgCountDown = view.findViewById(R.id.view_bg_count_down)
        tvCountDown = view.findViewById<TextView>(R.id.tv_count_down)
        tvCountDown?.setTextBold()

        // The title is bolded here, once. updatePrepare later changes only its text.
        val tvLiveTitle = requireView().findViewById<AppCompatTextView>(R.id.tv_live_title)
        tvLiveTitle?.setTextBold()

        updatePrepare()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_pusher_prepare
    }

    fun showPrepareUi() {
        val layoutContainer = requireView().findViewById<ConstraintLayout>(R.id.layout_container)

        layoutContainer?.visibility = View.VISIBLE
    }

    /**
     * Public so the panel can be refreshed when the live detail changes. It picks between the
     * "live selected" layout and the default layout, then styles the start button to match.
     */
    fun updatePrepare() {

        val liveDetailInfo = getLivePusherDetailInfo()
        val coverView = requireView().findViewById<SimpleDraweeView>(R.id.iv_cover)
        val tvLiveTitle = requireView().findViewById<AppCompatTextView>(R.id.tv_live_title)
        val tvPermissionDesc = requireView().findViewById<AppCompatTextView>(R.id.tv_live_permission_desc)
        val tvLiveDesc = requireView().findViewById<AppCompatTextView>(R.id.tv_live_desc)
        val layoutUnstartContent = requireView().findViewById<ConstraintLayout>(R.id.layout_add_close_live)
        val tvOpenTip = requireView().findViewById<AppCompatTextView>(R.id.tv_open_tip)
        val tvUnstartLiveList = requireView().findViewById<ConstraintLayout>(R.id.btn_unstart_live_list)
        val tvProductNum = requireView().findViewById<AppCompatTextView>(R.id.tv_add_product_num)
        val startLiveBtn = requireView().findViewById<AppCompatTextView>(R.id.btn_start_live)

        if (liveDetailInfo != null) {
            // 有直播内容，展示已创建的直播内容信息
            coverView?.setImageURI(liveDetailInfo.defaultCoverUrl)

            tvLiveTitle?.text = liveDetailInfo.liveTitle

            tvPermissionDesc?.text = liveDetailInfo.liveStreamPermission?.permissionText

            tvLiveDesc?.setVisible()
            tvLiveDesc?.text = liveDetailInfo.liveSummary

            setFunctionIconEnable(true)

            // The product count badge appears only for a positive count. For example, 0 hides it
            // and 3 shows "3".
            if (liveDetailInfo.liveStreamGoodsCount > 0) {
                tvProductNum?.setVisible()
                tvProductNum?.text = liveDetailInfo.liveStreamGoodsCount.toString()
            } else {
                tvProductNum?.setGone()
            }

            // With a selected live, the button for the not-started list stays available and the
            // tip that adds or closes a live is hidden.
            tvUnstartLiveList?.setVisible()
            layoutUnstartContent?.setGone()

        } else {

            // 没有直播内容，默认的直播内容信息
            val uid = XbUserManager.getUser()
            // With no selected live, the cover comes from the host data cached for the current
            // user, and may be null if nothing is cached.
            val liveHostModel = HomeDataCache.getLiveHostForUser(uid)
            coverView?.setImageURI(liveHostModel?.defaultCoverUrl)

            tvLiveTitle?.text = StringUtils.getString(R.string.live_pusher_default_live_title)

            tvPermissionDesc?.text = StringUtils.getString(R.string.live_pusher_default_live_permission_desc)

            tvLiveDesc?.setGone()

            setFunctionIconEnable(false)

            tvProductNum?.setGone()


            val pageModel = getLivePusherPageModel()
            // Only the first entry of the not-started list feeds the tip text. A null or empty
            // list hides both the tip area and the list button.
            val firstUnStartLiveInfo = pageModel?.unStartLiveList?.firstOrNull()
            if (firstUnStartLiveInfo != null) {
                layoutUnstartContent?.setVisible()
                tvOpenTip?.text = firstUnStartLiveInfo.planStartTips
                tvUnstartLiveList?.setVisible()
            } else {
                layoutUnstartContent?.setGone()
                tvUnstartLiveList?.setGone()
            }

        }

        // This sets only the button's look: highlighted when a live detail exists, grey otherwise.
        // The click handler still runs either way and shows the toast when no live detail exists.
        if (liveDetailInfo != null) {
            startLiveBtn?.setBackgroundResource(R.drawable.btn_xb_25dp_selector)
            startLiveBtn?.setTextColor(ColorUtils.getColor(R.color.xbc_g1))
        } else {
            startLiveBtn?.setBackgroundResource(R.drawable.shape_f7f7f7_25)
            startLiveBtn?.setTextColor(ColorUtils.getColor(R.color.xbc_g3))
        }
    }

}
