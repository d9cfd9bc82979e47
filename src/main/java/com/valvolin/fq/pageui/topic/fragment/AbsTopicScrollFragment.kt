/*
 * Links a collapsing app bar, an animated title bar and a pull-to-refresh header on a topic page.
 * initParam converts fixed dp sizes to pixels and derives the cover size from the screen width.
 * initView sets up the title bar icons and share button, and initListener registers the offset and
 * refresh listeners. App-bar offsets drive title-bar alpha and the follow-button style, while pull
 * offsets stretch the cover and turn a loading icon until release starts an endless animator. The
 * lookups use requireView, so they must run only while the fragment's view exists.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.share.ShareHelper
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.model.AppBarLayoutState
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.share.ShareBottomSheet
import kotlin.math.abs

abstract class AbsTopicScrollFragment : AbsTopicFragment(), AppBarLayout.OnOffsetChangedListener {


    private var headerPlaceWidth: Int = 0
    private var headerPlaceHeight: Int = 0
    /**
     * Endless rotation of the loading icon while a refresh runs. It is null whenever no such
     * animation is active.
     */
    var rotateAnim: ObjectAnimator? = null
    /**
     * True from release-to-refresh until stopHeaderLoading. While it is set, drag offsets stop
     * writing the icon's rotation, so they do not fight the animator.
     */
    var isHeaderAnimStart = false
    var lastDegree = 0F


    /**
     * Read once from the first offset callback and read again only while it is still zero.
     */
    private var appBarLayoutTotalScrollRange = 0 //头部布局的高度
    private var absOffset = 0 //实时当前的偏移值
    private var currentAppBarLayoutState: AppBarLayoutState = AppBarLayoutState.IDLE


    private var titleMarginRight: Int = 0
    private var dp118: Int = 0
    private var dp90: Int = 0
    private var dp16: Int = 0
    private var topCardHeight: Int = 0


    /**
     * Expands the app bar without animation before auto-refreshing, so the refresh header is
     * reachable. Both seek methods call this after setting currentRefreshType.
     */
    private fun scrollTopAndRefresh() {
        seekSubFragmentToScreenTop()

        requireView().findViewById<AppBarLayout?>(R.id.app_bar)?.setExpanded(true, false)
        requireView().findViewById<PullRefreshLayout?>(R.id.srl_refreshLayout)?.autoRefresh()
    }

    fun checkTitleBarRightButtonVisible() {
    }

    /**
     * 设置标题栏右侧按钮显示隐藏
     */
    private fun setTitleBarPublishIsVisible(vsibility: Boolean) {
        // The requested visibility is forced to hidden when nobody is logged in or the user lacks
        // publish authority. A null user keeps the request.
        var visible = vsibility
        if (XbUserManager.isLogin()) {
            val user = XbUserManager.getUser()
            if (user != null && !user.isAuthorityPublishPost) {
                visible = false
            }
        } else {
            visible = false
        }

        val titleBarPublish = requireView().findViewById<AnimTitleBar?>(R.id.title_bar)
        // Parsed as (isVisible == VISIBLE) == visible, so visibility is written only when it
        // differs from the wanted state.
        val stateMatches = titleBarPublish != null && titleBarPublish.rightTextView1?.visibility == View.VISIBLE == visible
        if (!stateMatches) {
            titleBarPublish?.rightTextView1?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 分享话题
     */
    private fun shareTopicPage() {
        // Does nothing when topicDetailInfo is null. Otherwise it records the click statistic
        // before showing the share sheet.
        topicDetailInfo?.run {
            StatisticManager.topicShareClick(topicId, name)
            val title = getString(R.string.fmt_share_topic_title, name)
            ShareBottomSheet().display(
                childFragmentManager,
                title,
                h5Url = ShareHelper.getTopicUrl(topicId),
                imageUrl = imageUrl,
                shareType = 9,
                shareExt = topicId.toString()
            )
        }
    }

    override fun initParam() {
        super.initParam()
        titleMarginRight = DisplayUtils.dipToPx(114F)
        dp118 = DisplayUtils.dipToPx(118F)
        dp90 = DisplayUtils.dipToPx(90F)
        dp16 = DisplayUtils.dipToPx(16F)
        topCardHeight = DisplayUtils.dipToPx(56F)
        headerPlaceWidth = DisplayUtils.getScreenWidth(context)
        // The cover keeps a 5:3 ratio. For example, a 1080px-wide screen gives 648px of height.
        headerPlaceHeight = headerPlaceWidth * 3 / 5
    }

    override fun initView(view: View) {
        super.initView(view)
        resizeStatusViewHeight(requireView().findViewById<View?>(R.id.view_status_bar)) //修改高度
        requireView().findViewById<AnimTitleBar?>(R.id.title_bar)?.setMiddleTextGravityLeft(0, titleMarginRight)
        requireView().findViewById<AnimTitleBar?>(R.id.title_bar)?.initAnimTitleBarAlphaZero(
            R.drawable.ic_app_bar_back,
            R.drawable.ic_app_bar_back_white,
            cn.udesk.R.drawable.icon_titlebar_share,
            cn.udesk.R.drawable.icon_titlebar_share_white
        )
        // Of the three callbacks, only the second right button acts: it opens the share sheet.
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setRightButton2ClickListener(object : TitleBar.ITitleBarClickMultiListener {
            override fun onLeftButtonClick() {
            }

            override fun onRightButtonClick() {
            }

            override fun onRightButton2Click() {
                shareTopicPage()
            }
        })

        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setRightImageRes2Margin(35F, 8F)

        (requireView().findViewById<ConstraintLayout?>(R.id.top_container))?.minimumHeight =
            DisplayUtils.getStatusHeight(context) + DisplayUtils.dipToPx(49.5F)

    }

    override fun initListener() {
        super.initListener()


        requireView().findViewById<AnimTitleBar?>(R.id.title_bar)?.doubleClick {
            // Guarded because the double-click callback can fire after the fragment is detached.
            // It scrolls and expands without starting a refresh.
            if (isAdded) {
                seekSubFragmentToScreenTop()
                requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
            }
        }
        requireView().findViewById<AppBarLayout?>(R.id.app_bar)?.addOnOffsetChangedListener(this)


        requireView().findViewById<PullRefreshLayout?>(R.id.srl_refreshLayout)?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // The refresh layout gets a top margin of -offset, so it tracks the pull. The cover
            // grows by offset in both dimensions: a 40px pull turns 1080x648 into 1120x688.
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight)
                //随下拉偏移量移动刷新布局并放大头图
                requireView().findViewById<PullRefreshLayout?>(R.id.srl_refreshLayout)?.run {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, -offset, 0, 0)
                }
                val imageViewLayoutParams = requireView().findViewById<AppCompatImageView?>(R.id.iv_course_cover)?.layoutParams
                imageViewLayoutParams?.width = headerPlaceWidth + offset
                imageViewLayoutParams?.height = headerPlaceHeight + offset
                requireView().findViewById<AppCompatImageView?>(R.id.iv_course_cover)?.requestLayout()
                //根据偏移量设置加载图标的旋转角度
                if (!isHeaderAnimStart && offset > 0) {
                    requireView().findViewById<AppCompatImageView?>(R.id.iv_loading)?.visibility = View.VISIBLE
                    // The rotation grows with the pull fraction. For example, an offset of 50 with
                    // an extendHeight of 200 gives 90 degrees.
                    lastDegree = offset * 360F / extendHeight
                    requireView().findViewById<AppCompatImageView?>(R.id.iv_loading)?.rotation = lastDegree
                    //偏移量归零时停止加载动画
                } else if (offset <= 0) {
                    // Once the header is fully back, this hides the icon and clears any running
                    // animator.
                    stopHeaderLoading()
                }
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                super.onStateChanged(refreshLayout, oldState, newState)
                XbLog.d(TAG, "onStateChanged oldState=$oldState newState=$newState")
                if (oldState == RefreshState.ReleaseToRefresh && newState == RefreshState.RefreshReleased) {
                    // Hands control from drag-driven rotation to the animator. Any older animator
                    // is ended first, then the new one turns 360 degrees every 600 ms with
                    // repeatCount -1, meaning it repeats forever.
                    isHeaderAnimStart = true
                    rotateAnim?.end()
                    rotateAnim = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.iv_loading), "rotation", 0F, 360F)
                    rotateAnim?.duration = 600
                    rotateAnim?.interpolator = LinearInterpolator()
                    rotateAnim?.repeatCount = -1
                    rotateAnim?.start()
                } else if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) {
                    // Stops the spinner only after the finished refresh has fully returned to
                    // idle.
                    stopHeaderLoading()
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses view? instead of requireView because the view may already be gone by onDestroy.
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.removeOnOffsetChangedListener(this)
        rotateAnim?.cancel()
        rotateAnim = null
        isHeaderAnimStart = false
    }

    /**
     * AppBarLayout reports offsets of zero or less while collapsing, so the absolute value is
     * used.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        if (appBarLayoutTotalScrollRange == 0) {
            appBarLayoutTotalScrollRange = appBarLayout?.totalScrollRange ?: 0
        }

        absOffset = abs(offset)

        if (absOffset > 0) {
            // Alpha is the collapse distance divided by topCardHeight and can exceed 1. At 3x
            // density topCardHeight is 168px, so an offset of -84 gives 0.5, which is not yet
            // above the 0.5 needed to switch the follow-button style.
            val alp: Float = abs(offset) * 1.0f / topCardHeight
            requireView().findViewById<AnimTitleBar?>(R.id.title_bar)?.setTitleBarAlphaStatus(alp)
            setTopicFollowedBtnStyle(alp > 0.5f)
        } else {
            requireView().findViewById<AnimTitleBar?>(R.id.title_bar)?.setTitleBarAlphaStatus(0f)
        }
        checkTitleBarRightButtonVisible()
    }

    override fun seekToScreenTop() {
        // Stores the refresh type before scrolling and refreshing. seekToScreenTopAuto differs
        // only in the value it stores.
        currentRefreshType = 2
        scrollTopAndRefresh()
    }

    fun seekToScreenTopAuto() {
        currentRefreshType = 1
        scrollTopAndRefresh()
    }


    /**
     * Shared by the drag and state callbacks. It resets the flag so drag rotation works again, and
     * ends and drops the animator.
     */
    private fun stopHeaderLoading() {
        isHeaderAnimStart = false
        requireView().findViewById<AppCompatImageView?>(R.id.iv_loading)?.visibility = View.GONE
        rotateAnim?.end()
        rotateAnim = null
    }

}
